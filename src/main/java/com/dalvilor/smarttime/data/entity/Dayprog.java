/*
 * Holds one day program row as a mutable JPA entity that the grids load, edit through the setters
 * and save back. Identity rests on recNum alone, because equals and hashCode ignore every other
 * field, so an edited copy still matches the row it was loaded from.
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
 * Maps table dayprog: a day program. Times are minutes since midnight, break1 holds up to four
 * break-group codes of 3 characters each, and freeday is 'F' (work day), 'T' (free day) or 'H'
 * (holiday). Only rows with chlog='F' are current.
 */
@Entity
@Table(name = "dayprog")
public class Dayprog implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * The database assigns recNum on insert, so recNum stays null on a new instance until its
     * insert has run.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "rec_num")
    private Integer recNum;
    @Column(name = "code")
    private Integer code;
    @Column(name = "name")
    private String name;
    /**
     * The column is named short, which is a Java keyword, so the field is called short1 while the
     * mapping keeps the column name.
     */
    @Column(name = "short")
    private String short1;
    @Column(name = "color")
    private Integer color;
    @Column(name = "freeday")
    private Character freeday;
    @Column(name = "sollzeit")
    private Integer sollzeit;
    /**
     * Times count minutes since midnight, so 480 means 8:00 (480 / 60 = 8 hours, remainder 0) and
     * 1020 means 17:00.
     */
    @Column(name = "kernstart")
    private Integer kernstart;
    @Column(name = "kernende")
    private Integer kernende;
    @Column(name = "standstart")
    private Integer standstart;
    @Column(name = "standende")
    private Integer standende;
    @Column(name = "framestart")
    private Integer framestart;
    @Column(name = "frameende")
    private Integer frameende;
    /**
     * Each code takes three characters, so four codes fill at most 12. The code in slot i
     * (counting from 0) sits at characters 3*i to 3*i+2, so the second code is characters 3 to 5.
     */
    @Column(name = "break1")
    private String break1;
    @Column(name = "rounding")
    private String rounding;
    /**
     * chlog is a boxed Character, so a row without a value reads as null, and unboxing that null
     * to char would throw a NullPointerException.
     */
    @Column(name = "chlog")
    private Character chlog;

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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getShort1() {
        return short1;
    }

    public void setShort1(String short1) {
        this.short1 = short1;
    }

    public Integer getColor() {
        return color;
    }

    public void setColor(Integer color) {
        this.color = color;
    }

    public Character getFreeday() {
        return freeday;
    }

    public void setFreeday(Character freeday) {
        this.freeday = freeday;
    }

    public Integer getSollzeit() {
        return sollzeit;
    }

    public void setSollzeit(Integer sollzeit) {
        this.sollzeit = sollzeit;
    }

    public Integer getKernstart() {
        return kernstart;
    }

    public void setKernstart(Integer kernstart) {
        this.kernstart = kernstart;
    }

    public Integer getKernende() {
        return kernende;
    }

    public void setKernende(Integer kernende) {
        this.kernende = kernende;
    }

    public Integer getStandstart() {
        return standstart;
    }

    public void setStandstart(Integer standstart) {
        this.standstart = standstart;
    }

    public Integer getStandende() {
        return standende;
    }

    public void setStandende(Integer standende) {
        this.standende = standende;
    }

    public Integer getFramestart() {
        return framestart;
    }

    public void setFramestart(Integer framestart) {
        this.framestart = framestart;
    }

    public Integer getFrameende() {
        return frameende;
    }

    public void setFrameende(Integer frameende) {
        this.frameende = frameende;
    }

    public String getBreak1() {
        return break1;
    }

    public void setBreak1(String break1) {
        this.break1 = break1;
    }

    public String getRounding() {
        return rounding;
    }

    public void setRounding(String rounding) {
        this.rounding = rounding;
    }

    public Character getChlog() {
        return chlog;
    }

    public void setChlog(Character chlog) {
        this.chlog = chlog;
    }

    /**
     * The grids select items by equals, so a record loaded again compares equal by recNum alone.
     */
    @Override
    public int hashCode() {
        // For a non-null recNum the hash is recNum.hashCode(), which for an Integer is its value:
        // recNum 42 gives 42. A null recNum gives 0.
        int hash = 0;
        hash += (recNum != null ? recNum.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // The instanceof test also accepts subclasses of Dayprog and returns false for a null
        // argument.
        if (!(object instanceof Dayprog)) {
            return false;
        }
        Dayprog other = (Dayprog) object;
        // Two instances that both have a null recNum pass both tests and compare equal, so all
        // unsaved day programs match one another and share hash 0.
        if ((this.recNum == null && other.recNum != null) || (this.recNum != null && !this.recNum.equals(other.recNum))) {
            return false;
        }
        return true;
    }
}
