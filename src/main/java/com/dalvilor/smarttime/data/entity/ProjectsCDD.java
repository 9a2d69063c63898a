/*
 * Maps one row of the cdd table: an entry holding a maid code, a date string and an int time,
 * optionally tagged with cost, project and work codes. The full constructor sets just the columns
 * marked required, and the other codes stay null until set. Equality and hashing depend on recNum
 * alone, as in the other entities here.
 */
package com.dalvilor.smarttime.data.entity;

import jakarta.persistence.Basic;
import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;
import jakarta.validation.constraints.NotNull;
import jakarta.validation.constraints.Size;

import java.io.Serializable;

@Entity
@Table(name = "cdd")
public class ProjectsCDD implements Serializable {

    private static final long serialVersionUID = 1L;
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "rec_num")
    private Long recNum;
    @Basic(optional = false)
    @NotNull
    @Size(min = 1, max = 9)
    @Column(name = "maid")
    private String maid;
    /**
     * Same rule as maid, with 1 to 8 characters; kept as text and not parsed.
     */
    @Basic(optional = false)
    @NotNull
    @Size(min = 1, max = 8)
    @Column(name = "date")
    private String date;
    @Size(max = 10)
    @Column(name = "fid_cost")
    private String fidCost;
    @Size(max = 10)
    @Column(name = "project")
    private String project;
    @Size(max = 7)
    @Column(name = "work")
    private String work;
    /**
     * A primitive int, so an entry whose time was never set persists as 0 rather than null.
     */
    @Basic(optional = false)
    @NotNull
    @Column(name = "time")
    private int time;

    public ProjectsCDD() {
    }

    public ProjectsCDD(Long recNum) {
        this.recNum = recNum;
    }

    /**
     * Takes the recNum, maid, date and time values; fidCost, project and work stay null until set.
     */
    public ProjectsCDD(Long recNum, String maid, String date, int time) {
        this.recNum = recNum;
        this.maid = maid;
        this.date = date;
        this.time = time;
    }

    public Long getRecNum() {
        return recNum;
    }

    public void setRecNum(Long recNum) {
        this.recNum = recNum;
    }

    public String getMaid() {
        return maid;
    }

    public void setMaid(String maid) {
        this.maid = maid;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getFidCost() {
        return fidCost;
    }

    public void setFidCost(String fidCost) {
        this.fidCost = fidCost;
    }

    public String getProject() {
        return project;
    }

    public void setProject(String project) {
        this.project = project;
    }

    public String getWork() {
        return work;
    }

    public void setWork(String work) {
        this.work = work;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    @Override
    public int hashCode() {
        int hash = 0;
        // Only recNum contributes, and an unsaved entry hashes to 0 until its identity key is
        // assigned.
        hash += (recNum != null ? recNum.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof ProjectsCDD)) {
            return false;
        }
        ProjectsCDD other = (ProjectsCDD) object;
        // Two entries with null recNum compare equal, and entries with ids 7 and 7 are equal
        // whatever their maid or time.
        if ((this.recNum == null && other.recNum != null) || (this.recNum != null && !this.recNum.equals(other.recNum))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "ProjectsCDD[ recNum=" + recNum + " ]";
    }
}
