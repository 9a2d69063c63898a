package com.dalvilor.smarttime.Entity;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

/**
 * Maps table groups: the display groups that a mask can be filtered by. recNum is the value kept
 * in masksettings.altgroupid.
 */
@Entity
@Table(name = "groups")
public class Groups {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "rec_num")
    private Integer recNum;
    @Column(name = "name")
    private String name;

    public Integer getRecNum() {
        return recNum;
    }

    public String getName() {
        return name;
    }
}
