/*
 * Maps one row of the ptmsg table, which holds a message text for a persid together with a
 * single-character msgin code. Only the generated recNum takes part in equals and hashCode, so two
 * unsaved messages compare equal.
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
@Table(name = "ptmsg")
public class Ptmsg implements Serializable {

    private static final long serialVersionUID = 1L;
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "rec_num")
    private Integer recNum;
    /**
     * Kept here as text of up to 9 characters, unlike the Long persid in Password.
     */
    @Size(max = 9)
    @Column(name = "persid")
    private String persid;
    /**
     * Stored and returned as given; nothing here decodes it.
     */
    @Column(name = "msgin")
    private Character msgin;
    @Lob
    @Size(max = 65535)
    @Column(name = "msg1")
    private String msg1;

    public Ptmsg() {
    }

    public Ptmsg(Integer recNum) {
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

    public Character getMsgin() {
        return msgin;
    }

    public void setMsgin(Character msgin) {
        this.msgin = msgin;
    }

    /**
     * Null is replaced by "" in the field itself, so this getter never returns null.
     */
    public String getMsg1() {
        if (msg1 == null)
            msg1 = "";
        return msg1;
    }

    public void setMsg1(String msg1) {
        this.msg1 = msg1;
    }

    @Override
    public int hashCode() {
        int hash = 0;
        // Only recNum contributes, so an unsaved message hashes to 0.
        hash += (recNum != null ? recNum.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof Ptmsg)) {
            return false;
        }
        Ptmsg other = (Ptmsg) object;
        // Equal when both recNum values are null or both match; for example, recNum 3 against 3 is
        // equal, and 3 against null is not.
        if ((this.recNum == null && other.recNum != null) || (this.recNum != null && !this.recNum.equals(other.recNum))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "com.dalvilor.smarttime.Entity.Ptmsg[ recNum=" + recNum + " ]";
    }
    
}
