/*
 * Maps rows of the dpchange table, each linking a persid to a date string and an integer dp under
 * a generated recNum key. Five named JPQL queries return all rows or the rows matching one field
 * exactly. equals, hashCode and toString all rest on recNum alone.
 */
package com.dalvilor.smarttime.data.entity;

import jakarta.persistence.Basic;
import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.NamedQueries;
import jakarta.persistence.NamedQuery;
import jakarta.persistence.Table;
import jakarta.validation.constraints.Size;

import java.io.Serializable;

@Entity
@Table(name = "dpchange")
@NamedQueries({
    // Each finder binds one named parameter, and its Java type must match the field: :recNum
    // Integer, :persid Long, :date String, :dp Integer. findByDate compares the stored text
    // exactly, so the parameter must match it character for character.
    @NamedQuery(name = "Dpchange.findAll", query = "SELECT d FROM Dpchange d"),
    @NamedQuery(name = "Dpchange.findByRecNum", query = "SELECT d FROM Dpchange d WHERE d.recNum = :recNum"),
    @NamedQuery(name = "Dpchange.findByPersid", query = "SELECT d FROM Dpchange d WHERE d.persid = :persid"),
    @NamedQuery(name = "Dpchange.findByDate", query = "SELECT d FROM Dpchange d WHERE d.date = :date"),
    @NamedQuery(name = "Dpchange.findByDp", query = "SELECT d FROM Dpchange d WHERE d.dp = :dp")})
public class Dpchange implements Serializable {

    private static final long serialVersionUID = 1L;
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "rec_num")
    private Integer recNum;
    @Column(name = "persid")
    private Long persid;
    // The date is kept as text of at most 8 characters rather than as a date type, so the queries
    // above compare it as a string.
    @Size(max = 8)
    @Column(name = "date")
    private String date;
    @Column(name = "dp")
    private Integer dp;

    public Dpchange() {
    }

    public Dpchange(Integer recNum) {
        this.recNum = recNum;
    }

    public Integer getRecNum() {
        return this.recNum;
    }

    public void setRecNum(Integer recNum) {
        this.recNum = recNum;
    }

    public Long getPersid() {
        return this.persid;
    }

    public void setPersid(Long persid) {
        this.persid = persid;
    }

    public String getDate() {
        return this.date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public Integer getDp() {
        return this.dp;
    }

    public void setDp(Integer dp) {
        this.dp = dp;
    }

    @Override
    public int hashCode() {
        // Follows the key directly: recNum 9 hashes to 9 and a null key hashes to 0.
        int hash = 0;
        hash += (recNum != null ? recNum.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof Dpchange)) {
            return false;
        }
        Dpchange other = (Dpchange) object;
        if ((this.recNum == null && other.recNum != null) || (this.recNum != null && !this.recNum.equals(other.recNum))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // For recNum 7 this yields a string ending in "Dpchange[ recNum=7 ]"; string concatenation
        // prints a null key as "recNum=null".
        return "com.dalvilor.smarttime.Dpchange[ recNum=" + recNum + " ]";
    }
    
}
