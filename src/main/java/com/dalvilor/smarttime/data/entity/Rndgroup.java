/*
 * Maps rows of the rndgroup table, each carrying an integer code, entry number, date range,
 * interval size, value, booking type and rounding type, plus a name of at most 30 characters. The
 * named queries are looked up by name through the entity manager; each selects every row whose
 * single field equals the bound parameter, and findAll takes no parameter. Hashing and equality
 * rest on recNum alone, so instances are compared as database rows rather than by their content.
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
@Table(name = "rndgroup")
@NamedQueries({
    // Parameter names match the field names, so a caller binds :code with an Integer, for example.
    // No unique constraint is declared on these fields, so every query except findByRecNum can
    // return several rows.
    @NamedQuery(name = "Rndgroup.findAll", query = "SELECT r FROM Rndgroup r"),
    @NamedQuery(name = "Rndgroup.findByRecNum", query = "SELECT r FROM Rndgroup r WHERE r.recNum = :recNum"),
    @NamedQuery(name = "Rndgroup.findByCode", query = "SELECT r FROM Rndgroup r WHERE r.code = :code"),
    @NamedQuery(name = "Rndgroup.findByEntryno", query = "SELECT r FROM Rndgroup r WHERE r.entryno = :entryno"),
    @NamedQuery(name = "Rndgroup.findByName", query = "SELECT r FROM Rndgroup r WHERE r.name = :name"),
    @NamedQuery(name = "Rndgroup.findByFromdate", query = "SELECT r FROM Rndgroup r WHERE r.fromdate = :fromdate"),
    @NamedQuery(name = "Rndgroup.findByTodate", query = "SELECT r FROM Rndgroup r WHERE r.todate = :todate"),
    @NamedQuery(name = "Rndgroup.findByIntervsize", query = "SELECT r FROM Rndgroup r WHERE r.intervsize = :intervsize"),
    @NamedQuery(name = "Rndgroup.findByValue", query = "SELECT r FROM Rndgroup r WHERE r.value = :value"),
    @NamedQuery(name = "Rndgroup.findByBooktype", query = "SELECT r FROM Rndgroup r WHERE r.booktype = :booktype"),
    @NamedQuery(name = "Rndgroup.findByRoundtype", query = "SELECT r FROM Rndgroup r WHERE r.roundtype = :roundtype")})

public class Rndgroup implements Serializable {

    private static final long serialVersionUID = 1L;
    // The database's identity column assigns this on insert, so it is null on an instance built
    // with the no-argument constructor until that instance has been saved.
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "rec_num")
    private Integer recNum;
    @Column(name = "code")
    private Integer code;
    @Column(name = "entryno")
    private Integer entryno;
    // Bean Validation rejects a name longer than 30 characters when the instance is validated; a
    // null name passes.
    @Size(max = 30)
    @Column(name = "name")
    private String name;
    @Column(name = "fromdate")
    private Integer fromdate;
    @Column(name = "todate")
    private Integer todate;
    @Column(name = "intervsize")
    private Integer intervsize;
    @Column(name = "value")
    private Integer value;
    @Column(name = "booktype")
    private Integer booktype;
    @Column(name = "roundtype")
    private Integer roundtype;

    public Rndgroup() {
    }

    // Sets only the key, which is enough for equals and hashCode to treat the instance as the row
    // with that number.
    public Rndgroup(Integer recNum) {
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

    public Integer getEntryno() {
        return entryno;
    }

    public void setEntryno(Integer entryno) {
        this.entryno = entryno;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    public Integer getIntervsize() {
        return intervsize;
    }

    public void setIntervsize(Integer intervsize) {
        this.intervsize = intervsize;
    }

    public Integer getValue() {
        return value;
    }

    public void setValue(Integer value) {
        this.value = value;
    }

    public Integer getBooktype() {
        return booktype;
    }

    public void setBooktype(Integer booktype) {
        this.booktype = booktype;
    }

    public Integer getRoundtype() {
        return roundtype;
    }

    public void setRoundtype(Integer roundtype) {
        this.roundtype = roundtype;
    }

    // Uses recNum's hash, or 0 when recNum is null, so this agrees with equals: equal keys give
    // equal hashes, and all unsaved instances share hash 0.
    @Override
    public int hashCode() {
        int hash = 0;
        hash += (recNum != null ? recNum.hashCode() : 0);
        return hash;
    }

    // Two instances are equal exactly when both keys are null or both hold the same value, and all
    // other fields are ignored. So two new groups with different names compare equal until they
    // are saved.
    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof Rndgroup)) {
            return false;
        }
        Rndgroup other = (Rndgroup) object;
        if ((this.recNum == null && other.recNum != null) || (this.recNum != null && !this.recNum.equals(other.recNum))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "com.dalvilor.smarttime.data.entity.Rndgroup[ recNum=" + recNum + " ]";
    }
    
}
