/*
 * Maps rows of the group_employee table, each linking a groupId to a persid with a
 * single-character perstype, keyed by a database-generated recNum. The named queries let callers
 * look rows up by any one column. Equality and hashing rest on recNum alone, so an instance gains
 * its lasting identity only once the database assigns the key on insert.
 */
package com.dalvilor.smarttime.Entity;

import jakarta.persistence.Basic;
import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.NamedQueries;
import jakarta.persistence.NamedQuery;
import jakarta.persistence.Table;

import java.io.Serializable;

@Entity
@Table(name = "group_employee")
@NamedQueries({
    // Each findBy query binds one named parameter spelled like its field, for example
    // findByGroupId needs setParameter("groupId", value); findAll takes none.
    @NamedQuery(name = "GroupEmployee.findAll", query = "SELECT g FROM GroupEmployee g"),
    @NamedQuery(name = "GroupEmployee.findByRecNum", query = "SELECT g FROM GroupEmployee g WHERE g.recNum = :recNum"),
    @NamedQuery(name = "GroupEmployee.findByGroupId", query = "SELECT g FROM GroupEmployee g WHERE g.groupId = :groupId"),
    @NamedQuery(name = "GroupEmployee.findByPersid", query = "SELECT g FROM GroupEmployee g WHERE g.persid = :persid"),
    @NamedQuery(name = "GroupEmployee.findByPerstype", query = "SELECT g FROM GroupEmployee g WHERE g.perstype = :perstype")})
public class GroupEmployee implements Serializable {

    private static final long serialVersionUID = 1L;
    
    // With IDENTITY the database column supplies the value on insert, so a new instance holds null
    // here until then.
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "rec_num")
    private Integer recNum;
    @Column(name = "group_id")
    private Integer groupId;
    @Column(name = "persid")
    private Integer persid;
    @Column(name = "perstype")
    private Character perstype;

    public GroupEmployee() {
    }

    // Sets only the key and leaves every other field null.
    public GroupEmployee(Integer recNum) {
        this.recNum = recNum;
    }

    public Integer getRecNum() {
        return recNum;
    }

    public void setRecNum(Integer recNum) {
        this.recNum = recNum;
    }

    public Integer getGroupId() {
        return groupId;
    }

    public void setGroupId(Integer groupId) {
        this.groupId = groupId;
    }

    public Integer getPersid() {
        return persid;
    }

    public void setPersid(Integer persid) {
        this.persid = persid;
    }

    public Character getPerstype() {
        return perstype;
    }

    public void setPerstype(Character perstype) {
        this.perstype = perstype;
    }

    @Override
    public int hashCode() {
        // Only recNum feeds the hash, so an instance with a null recNum hashes to 0 and its hash
        // changes once the key is assigned; this matters for unsaved instances kept in hash-based
        // collections.
        int hash = 0;
        hash += (recNum != null ? recNum.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof GroupEmployee)) {
            return false;
        }
        GroupEmployee other = (GroupEmployee) object;
        // Returns false when exactly one key is null or the keys differ; every field other than
        // recNum is ignored.
        if ((this.recNum == null && other.recNum != null) || (this.recNum != null && !this.recNum.equals(other.recNum))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "com.dalvilor.smarttime.GroupEmployee[ recNum=" + recNum + " ]";
    }
    
}
