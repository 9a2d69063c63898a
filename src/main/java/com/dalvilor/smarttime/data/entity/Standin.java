/*
 * Maps rows of the standin table, each pairing a persid with a person; both are held as column
 * text of at most 10 characters but read and written as Long. The setters format the number as
 * decimal text and the getters parse it back, so 12345L is stored as "12345" and returned as
 * 12345, and null passes through unchanged both ways. The named queries compare the String fields,
 * so their parameters are bound as that stored text.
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
@Table(name = "standin")
@NamedQueries({
    @NamedQuery(name = "Standin.findAll", query = "SELECT s FROM Standin s"),
    @NamedQuery(name = "Standin.findByRecNum", query = "SELECT s FROM Standin s WHERE s.recNum = :recNum"),
    @NamedQuery(name = "Standin.findByPersid", query = "SELECT s FROM Standin s WHERE s.persid = :persid"),
    @NamedQuery(name = "Standin.findByPerson", query = "SELECT s FROM Standin s WHERE s.person = :person")})
public class Standin implements Serializable {

    private static final long serialVersionUID = 1L;
    // Stays null until the database's identity column assigns it on insert.
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "rec_num")
    private Integer recNum;
    // A value set through setPersid or setPerson passes validation only if its text, sign
    // included, has at most 10 characters; for example, -999999999 is exactly 10.
    @Size(max = 10)
    @Column(name = "persid")
    private String persid;
    @Size(max = 10)
    @Column(name = "person")
    private String person;

    public Standin() {
    }

    public Standin(Integer recNum) {
        this.recNum = recNum;
    }

    public Integer getRecNum() {
        return recNum;
    }

    public void setRecNum(Integer recNum) {
        this.recNum = recNum;
    }

    // Returns null when the column is null; Long.parseLong throws NumberFormatException when it is
    // not a decimal number.
    public Long getPersid() {
        return this.persid == null ? null : Long.parseLong(this.persid);
    }

    public void setPersid(Long persid) {
        this.persid = persid == null ? null : String.valueOf(persid);
    }

    public Long getPerson() {
        return this.person == null ? null : Long.valueOf(this.person);
    }

    public void setPerson(Long person) {
        this.person = person == null ? null : String.valueOf(person);
    }

    // Hashing and equality use recNum only: two null keys count as equal and both hash to 0.
    @Override
    public int hashCode() {
        int hash = 0;
        hash += (recNum != null ? recNum.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof Standin)) {
            return false;
        }
        Standin other = (Standin) object;
        if ((this.recNum == null && other.recNum != null) || (this.recNum != null && !this.recNum.equals(other.recNum))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "com.dalvilor.smarttime.Standin[ recNum=" + recNum + " ]";
    }
}
