/*
 * Holds one holiday row as a mutable entity that the grids edit and save. equals and hashCode
 * compare recNum only, so any two unsaved rows, both with a null recNum, are equal and hash to 0.
 */
package com.dalvilor.smarttime.data.entity;

import jakarta.persistence.Basic;
import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

import java.io.Serializable;

/**
 * Maps table holiday: one public holiday per row. The rows of a holiday group share code and
 * sgroup (the group name); holiday is the date as yyyyMMdd.
 */
@Entity
@Table(name = "holiday")
public class Holiday implements Serializable {

    private static final long serialVersionUID = 1L;
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "rec_num")
    private Integer recNum;
    /**
     * The rows of one holiday group repeat the same code and sgroup, so code alone does not pick
     * out a single row; recNum does.
     */
    @Column(name = "code")
    private Integer code;
    @Column(name = "sgroup")
    private String sgroup;
    @Column(name = "name")
    private String name;
    /**
     * Fixed-width yyyyMMdd text sorts as a plain string in date order, because year, month and day
     * take the same positions in every value.
     */
    @Column(name = "holiday")
    private String holiday;
    /**
     * enable and halfday are free text columns, and this class places no rule on their values.
     */
    @Column(name = "enable")
    private String enable;
    @Column(name = "halfday")
    private String halfday;
    @Column(name = "type")
    private Integer type;
    @Column(name = "start")
    private String start;
    @Column(name = "end")
    private String end;

    public Integer getRecNum() {
        return recNum;
    }

    public void setRecNum(Integer recNum) {
        this.recNum = recNum;
    }

    public Integer getCode() {
        return code;
    }

    public void setCode(Integer code) {
        this.code = code;
    }

    public String getSgroup() {
        return sgroup;
    }

    public void setSgroup(String sgroup) {
        this.sgroup = sgroup;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHoliday() {
        return holiday;
    }

    public void setHoliday(String holiday) {
        this.holiday = holiday;
    }

    public String getEnable() {
        return enable;
    }

    public void setEnable(String enable) {
        this.enable = enable;
    }

    public String getHalfday() {
        return halfday;
    }

    public void setHalfday(String halfday) {
        this.halfday = halfday;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getStart() {
        return start;
    }

    public void setStart(String start) {
        this.start = start;
    }

    public String getEnd() {
        return end;
    }

    public void setEnd(String end) {
        this.end = end;
    }

    /**
     * The grids select items by equals, so a record loaded again compares equal by recNum alone.
     */
    @Override
    public int hashCode() {
        int hash = 0;
        // recNum 7 hashes to 7, because Integer.hashCode returns the int value.
        hash += (recNum != null ? recNum.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // A null argument fails the instanceof test, so equals(null) returns false.
        if (!(object instanceof Holiday)) {
            return false;
        }
        Holiday other = (Holiday) object;
        if ((this.recNum == null && other.recNum != null) || (this.recNum != null && !this.recNum.equals(other.recNum))) {
            return false;
        }
        return true;
    }
}
