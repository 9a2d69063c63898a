/*
 * Maps one row of the termmsg table through JPA, keyed by a rec_num value the database generates
 * on insert. Equality, hashing and the string form depend on recNum alone, so two instances with
 * the same key count as one object whatever their other columns hold. The message getters turn a
 * null message into an empty string and keep it in the field.
 */
package com.dalvilor.smarttime.data.entity;

import jakarta.persistence.Basic;
import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Lob;
import jakarta.persistence.Table;
import jakarta.validation.constraints.Size;

import java.io.Serializable;

@Entity
@Table(name = "termmsg")
public class Termmsg implements Serializable {

    /**
     * Size limits here and below are Bean Validation constraints, and the setters do not check
     * them, so an over-long persid or date is accepted until a validator runs.
     */
    @Column(name = "persid")
    @Size(max = 9)
    private String persid;
    @Column(name = "date")
    @Size(max = 8)
    private String date;
    @Column(name = "replaceorg")
    private Integer replaceorg;
    @Lob
    @Size(max = 65535)
    @Column(name = "msg1")
    private String msg1;
    @Lob
    @Size(max = 65535)
    @Column(name = "msg2")
    private String msg2;

    
    private static final long serialVersionUID = 1L;
    /**
     * The mapping annotations sit on fields, so the provider reads fields directly and bypasses
     * the getters. IDENTITY leaves recNum null until the insert.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "rec_num")
    private Integer recNum;

    public Termmsg() {
    }

    public Termmsg(Integer recNum) {
        this.recNum = recNum;
    }


    public Integer getRecNum() {
        return recNum;
    }

    public void setRecNum(Integer recNum) {
        this.recNum = recNum;
    }

    public String getPersid() {
        return persid;
    }

    public void setPersid(String persid) {
        this.persid = persid;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public Integer getReplaceorg() {
        return replaceorg;
    }

    public void setReplaceorg(Integer replaceorg) {
        this.replaceorg = replaceorg;
    }

    public String getMsg1() {
        // Stores the empty string back into msg1, so later reads of the field also see "" instead
        // of null. A null msg1 reaches the database as null only if this getter never ran.
        if (msg1 == null) msg1 = "";
        return msg1;
    }

    public void setMsg1(String msg1) {
        this.msg1 = msg1;
    }

    public String getMsg2() {
        if (msg2 == null) msg2 = "";
        return msg2;
    }

    public void setMsg2(String msg2) {
        this.msg2 = msg2;
    }

    @Override
    public int hashCode() {
        int hash = 0;
        hash += (recNum != null ? recNum.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof Termmsg)) {
            return false;
        }
        Termmsg other = (Termmsg) object;
        if ((this.recNum == null && other.recNum != null) || (this.recNum != null && !this.recNum.equals(other.recNum))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "com.dalvilor.smarttime.Termmsg[ recNum=" + recNum + " ]";
    }
    
}
