/*
 * Maps one comment row tied to a persid, with a comment date, an author text, a long remark and a
 * required sysacc flag, keyed by a generated recNum. With no @Table, the table name is taken from
 * the entity name. persid is stored as text but read and written through Long accessors that
 * convert in each direction. Equality and hashing rest on recNum alone.
 */
package com.dalvilor.smarttime.data.entity;

import jakarta.persistence.Basic;
import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Lob;
import jakarta.validation.constraints.NotNull;
import jakarta.validation.constraints.Size;

import java.io.Serializable;

@Entity
public class ChangeComment implements Serializable {

    private static final long serialVersionUID = 1L;
    
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "rec_num")
    private Integer recNum;
    @Size(max = 9)
    @Column(name = "persid")
    private String persid;
    @Size(max = 8)
    @Column(name = "cmtdate")
    private String cmtdate;
    @Size(max = 30)
    @Column(name = "cmtfrom")
    private String cmtfrom;
    @Lob
    @Size(max = 65535)
    @Column(name = "remark")
    private String remark;
    @Basic(optional = false)
    @NotNull
    @Column(name = "sysacc")
    private Character sysacc;

    public ChangeComment() {
    }
    public ChangeComment(String tablename)
    {
    
    }
    
    public ChangeComment(Integer recNum) {
        this.recNum = recNum;
    }

    public Integer getRecNum() {
        return recNum;
    }

    public void setRecNum(Integer recNum) {
        this.recNum = recNum;
    }

    /**
     * Returns null when persid is null; Long.parseLong throws NumberFormatException when persid is not numeric.
     */
    public Long getPersid() {
        return persid == null ? null : Long.parseLong(persid);
    }

    /**
     * Stores persid.toString(), so a null argument throws NullPointerException before any field
     * changes.
     */
    public void setPersid(Long persid) {
        this.persid = persid.toString();
    }

    public String getCmtdate() {
        return cmtdate;
    }

    public void setCmtdate(String cmtdate) {
        this.cmtdate = cmtdate;
    }

    public String getCmtfrom() {
        return cmtfrom;
    }

    public void setCmtfrom(String cmtfrom) {
        this.cmtfrom = cmtfrom;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public Character getSysacc() {
        return sysacc;
    }

    public void setSysacc(Character sysacc) {
        this.sysacc = sysacc;
    }

    @Override
    public int hashCode() {
        int hash = 0;
        // A null recNum hashes to 0; otherwise the key's own hash is used, and equals compares the
        // same key.
        hash += (recNum != null ? recNum.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof ChangeComment)) {
            return false;
        }
        ChangeComment other = (ChangeComment) object;
        if ((this.recNum == null && other.recNum != null) || (this.recNum != null && !this.recNum.equals(other.recNum))) {
            return false;
        }
        return true;
    }
}
