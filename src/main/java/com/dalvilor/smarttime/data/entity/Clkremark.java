/*
 * Reads the remark text of a clocking row. There are no setters and the database assigns recNum,
 * so remark only ever holds what a loaded row carries.
 */
package com.dalvilor.smarttime.data.entity;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

/**
 * Maps table clkremark: the geo text of a clocking.
 */
@Entity
@Table(name = "clkremark")
public class Clkremark {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "rec_num")
    private Integer recNum;
    @Column(name = "remark")
    private String remark;

    public String getRemark() {
        return remark;
    }
}
