/*
 * Maps one row of the breakgrp table to a plain bean keyed by a database-generated recNum. Flags
 * are single Character values, the numeric settings are Integer values, and the text fields carry
 * @Size bounds that Bean Validation checks when it runs on the entity. No method computes anything
 * from the values, so their meaning lives in the code that reads them. Equality and hashing use
 * recNum alone.
 */
package com.dalvilor.smarttime.data.entity;

import jakarta.persistence.Basic;
import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;
import jakarta.validation.constraints.Size;

import java.io.Serializable;

@Entity
@Table(name = "breakgrp")
public class Breakgrp implements Serializable {

    private static final long serialVersionUID = 1L;
    
    /**
     * The IDENTITY strategy leaves recNum null on a new instance until the insert returns the key
     * generated by the column.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "rec_num")
    private Integer recNum;
    @Column(name = "code")
    private Integer code;
    @Size(max = 30)
    @Column(name = "name")
    private String name;
    /**
     * Each Character field holds one character or null; the wrapper type lets a NULL column value
     * load without error.
     */
    @Column(name = "payed")
    private Character payed;
    @Column(name = "autobreak")
    private Character autobreak;
    @Column(name = "mintotake")
    private Integer mintotake;
    /**
     * fromdate and todate are held as Integer, unlike the text dates kept by Absence and
     * Clockings.
     */
    @Column(name = "fromdate")
    private Integer fromdate;
    @Column(name = "todate")
    private Integer todate;
    @Column(name = "punish")
    private Character punish;
    @Column(name = "granted")
    private Integer granted;
    @Column(name = "aftermin")
    private Integer aftermin;
    @Column(name = "chlog")
    private Character chlog;
    @Size(max = 8)
    @Column(name = "chdate")
    private String chdate;
    @Size(max = 4)
    @Column(name = "chtime")
    private String chtime;
    @Size(max = 10)
    @Column(name = "chby")
    private String chby;
    @Column(name = "paiedbrk")
    private Character paiedbrk;
    @Column(name = "inclacc")
    private Character inclacc;
    @Column(name = "redatend")
    private Character redatend;

    /**
     * JPA needs the no-argument constructor to build instances when it loads rows.
     */
    public Breakgrp() {
    }

    /**
     * Sets only the key and leaves every other field null.
     */
    public Breakgrp(Integer recNum) {
        this.recNum = recNum;
    }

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

    public Character getPayed() {
        return payed;
    }

    public void setPayed(Character payed) {
        this.payed = payed;
    }

    public Character getAutobreak() {
        return autobreak;
    }

    public void setAutobreak(Character autobreak) {
        this.autobreak = autobreak;
    }

    public Integer getMintotake() {
        return mintotake;
    }

    public void setMintotake(Integer mintotake) {
        this.mintotake = mintotake;
    }

    public Integer getFromdate() {
        return fromdate;
    }

    public void setFromdate(Integer fromdate) {
        this.fromdate = fromdate;
    }

    public Integer getTodate() {
        return todate;
    }

    public void setTodate(Integer todate) {
        this.todate = todate;
    }

    public Character getPunish() {
        return punish;
    }

    public void setPunish(Character punish) {
        this.punish = punish;
    }

    public Integer getGranted() {
        return granted;
    }

    public void setGranted(Integer granted) {
        this.granted = granted;
    }

    public Integer getAftermin() {
        return aftermin;
    }

    public void setAftermin(Integer aftermin) {
        this.aftermin = aftermin;
    }

    public Character getChlog() {
        return chlog;
    }

    public void setChlog(Character chlog) {
        this.chlog = chlog;
    }

    public String getChdate() {
        return chdate;
    }

    public void setChdate(String chdate) {
        this.chdate = chdate;
    }

    public String getChtime() {
        return chtime;
    }

    public void setChtime(String chtime) {
        this.chtime = chtime;
    }

    public String getChby() {
        return chby;
    }

    public void setChby(String chby) {
        this.chby = chby;
    }

    public Character getPaiedbrk() {
        return paiedbrk;
    }

    public void setPaiedbrk(Character paiedbrk) {
        this.paiedbrk = paiedbrk;
    }

    public Character getInclacc() {
        return inclacc;
    }

    public void setInclacc(Character inclacc) {
        this.inclacc = inclacc;
    }

    public Character getRedatend() {
        return redatend;
    }

    public void setRedatend(Character redatend) {
        this.redatend = redatend;
    }

    @Override
    public int hashCode() {
        // A null recNum hashes to 0; a stored row hashes to its key's own hash, so recNum 42 gives
        // 42.
        int hash = 0;
        hash += (recNum != null ? recNum.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof Breakgrp)) {
            return false;
        }
        Breakgrp other = (Breakgrp) object;
        // Returns false when exactly one key is null or the keys differ; two instances with the
        // same recNum are equal even if every other field differs.
        if ((this.recNum == null && other.recNum != null) || (this.recNum != null && !this.recNum.equals(other.recNum))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Prints only the key, so recNum 5 gives com.dalvilor.smarttime.data.entity.Breakgrp[
        // recNum=5 ].
        return "com.dalvilor.smarttime.data.entity.Breakgrp[ recNum=" + recNum + " ]";
    }
    
}
