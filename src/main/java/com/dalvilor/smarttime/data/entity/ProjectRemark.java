/*
 * Maps one row of the pjremark table: a free-text remark tied to a clock record through clockrecid
 * and tagged with a date string and a table name. Identity rests on the generated recNum alone,
 * because equals and hashCode ignore every other field.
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
@Table(name = "pjremark")
public class ProjectRemark implements Serializable {

    private static final long serialVersionUID = 1L;
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "rec_num")
    private Long recNum;
    /**
     * A plain Long id, not a JPA relation, so nothing here loads or checks the clock record.
     */
    @Column(name = "clockrecid")
    private Long clockRecordID;
    /**
     * Kept as text of at most 8 characters, checked by bean validation and never parsed as a date.
     */
    @Size(max = 8)
    @Column(name = "date")
    private String date;
    @Size(max = 10)
    @Column(name = "tablename")
    private String table;
    @Lob
    @Size(max = 65535)
    @Column(name = "msg1")
    private String msg1;

    public ProjectRemark() {
    }

    public ProjectRemark(Long recNum) {
        this.recNum = recNum;
    }

    public Long getRecNum() {
        return recNum;
    }

    public void setRecNum(Long recNum) {
        this.recNum = recNum;
    }

    public Long getClockRecID() {
        return clockRecordID;
    }

    public void setClockRecID(Long clockRecordID) {
        this.clockRecordID = clockRecordID;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTable() {
        return table;
    }

    public void setTable(String table) {
        this.table = table;
    }

    /**
     * Null is replaced by "" and kept in the field, so this getter never returns null.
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
        // Only recNum contributes, so an unsaved instance hashes to 0 and its hash changes once
        // the identity key is assigned.
        hash += (recNum != null ? recNum.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof ProjectRemark)) {
            return false;
        }
        ProjectRemark other = (ProjectRemark) object;
        // Equal when both recNum values are null or both are equal. For example, two new remarks
        // with no id yet are equal even if their text differs, while ids 5 and 6 are not.
        if ((this.recNum == null && other.recNum != null) || (this.recNum != null && !this.recNum.equals(other.recNum))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "com.dalvilor.smarttime.Entity.ProjectRemark[ recNum=" + recNum + " ]";
    }
}
