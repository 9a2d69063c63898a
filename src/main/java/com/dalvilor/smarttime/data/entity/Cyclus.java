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
 * Maps table cyclus: a shift cycle of up to eight weeks. Each lweek field holds seven day-program
 * codes, each right-aligned in 4 characters. Only rows with chlog='F' are current, so a new cycle
 * starts with chlog 'F'.
 */
@Entity
@Table(name = "cyclus")
public class Cyclus implements Serializable {

    private static final long serialVersionUID = 1L;
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "rec_num")
    private Integer recNum;
    @Column(name = "code")
    private Integer code;
    @Column(name = "name")
    private String name;
    @Column(name = "lweek0")
    private String lweek0;
    @Column(name = "lweek1")
    private String lweek1;
    @Column(name = "lweek2")
    private String lweek2;
    @Column(name = "lweek3")
    private String lweek3;
    @Column(name = "lweek4")
    private String lweek4;
    @Column(name = "lweek5")
    private String lweek5;
    @Column(name = "lweek6")
    private String lweek6;
    @Column(name = "lweek7")
    private String lweek7;
    // Not set by any caller: a new cycle is saved as current ('F'), loaded rows keep their value.
    @Column(name = "chlog")
    private Character chlog = 'F';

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

    public String getLweek0() {
        return lweek0;
    }

    public void setLweek0(String lweek0) {
        this.lweek0 = lweek0;
    }

    public String getLweek1() {
        return lweek1;
    }

    public void setLweek1(String lweek1) {
        this.lweek1 = lweek1;
    }

    public String getLweek2() {
        return lweek2;
    }

    public void setLweek2(String lweek2) {
        this.lweek2 = lweek2;
    }

    public String getLweek3() {
        return lweek3;
    }

    public void setLweek3(String lweek3) {
        this.lweek3 = lweek3;
    }

    public String getLweek4() {
        return lweek4;
    }

    public void setLweek4(String lweek4) {
        this.lweek4 = lweek4;
    }

    public String getLweek5() {
        return lweek5;
    }

    public void setLweek5(String lweek5) {
        this.lweek5 = lweek5;
    }

    public String getLweek6() {
        return lweek6;
    }

    public void setLweek6(String lweek6) {
        this.lweek6 = lweek6;
    }

    public String getLweek7() {
        return lweek7;
    }

    public void setLweek7(String lweek7) {
        this.lweek7 = lweek7;
    }

    /**
     * The grids select items by equals, so a record loaded again compares equal by recNum alone.
     */
    @Override
    public int hashCode() {
        int hash = 0;
        hash += (recNum != null ? recNum.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof Cyclus)) {
            return false;
        }
        Cyclus other = (Cyclus) object;
        if ((this.recNum == null && other.recNum != null) || (this.recNum != null && !this.recNum.equals(other.recNum))) {
            return false;
        }
        return true;
    }
}
