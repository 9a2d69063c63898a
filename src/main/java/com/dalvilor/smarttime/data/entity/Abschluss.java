package com.dalvilor.smarttime.data.entity;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

/**
 * Maps table abschluss: one closed (locked) month per row. Only id, persid and yearmonth are
 * mapped, because getLastLockedMonth selects exactly these three columns.
 */
@Entity
@Table(name = "abschluss")
public class Abschluss {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "id")
    private Integer id;
    @Column(name = "persid")
    private Long persid;
    @Column(name = "yearmonth")
    private String yearmonth;

    public void setPersid(Long persid) {
        this.persid = persid;
    }

    public String getYearmonth() {
        return yearmonth;
    }

    public void setYearmonth(String yearmonth) {
        this.yearmonth = yearmonth;
    }
}
