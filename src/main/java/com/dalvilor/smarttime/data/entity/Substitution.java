/*
 * Maps rows of the substitution table, each linking a persid to a substitution number, with an
 * optional todate kept as raw text. Both numbers are stored as decimal strings of up to 10
 * characters, and the accessors convert them to and from Long. substitution is a required column,
 * so a row cannot be saved without it. The named queries compare the String fields, so their
 * parameters are the stored text rather than Long values.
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
import jakarta.validation.constraints.NotNull;
import jakarta.validation.constraints.Size;

import java.io.Serializable;

@Entity
@Table(name = "substitution")
@NamedQueries({
    @NamedQuery(name = "Substitution.findAll", query = "SELECT s FROM Substitution s"),
    @NamedQuery(name = "Substitution.findByRecNum", query = "SELECT s FROM Substitution s WHERE s.recNum = :recNum"),
    @NamedQuery(name = "Substitution.findByPersid", query = "SELECT s FROM Substitution s WHERE s.persid = :persid"),
    @NamedQuery(name = "Substitution.findBySubstitution", query = "SELECT s FROM Substitution s WHERE s.substitution = :substitution"),
    @NamedQuery(name = "Substitution.findByTodate", query = "SELECT s FROM Substitution s WHERE s.todate = :todate")})

public class Substitution implements Serializable {

    private static final long serialVersionUID = 1L;
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "rec_num")
    private Integer recNum;
    @Size(max = 10)
    @Column(name = "persid")
    private String persid;
    // @NotNull and @Size(min = 1) together reject null and "" at validation, and optional = false
    // tells the provider the column is not nullable.
    @Basic(optional = false)
    @NotNull
    @Size(min = 1, max = 10)
    @Column(name = "substitution")
    private String substitution;
    @Size(max = 10)
    @Column(name = "todate")
    private String todate;

    public Substitution() {
    }

    public Substitution(Integer recNum) {
        this.recNum = recNum;
    }

    // Sets the required column directly as text, bypassing the Long conversion in setSubstitution.
    public Substitution(Integer recNum, String substitution) {
        this.recNum = recNum;
        this.substitution = substitution;
    }

    public Integer getRecNum() {
        return recNum;
    }

    public void setRecNum(Integer recNum) {
        this.recNum = recNum;
    }

    // Returns null when the column is null; throws NumberFormatException when it is not a decimal number.
    public Long getPersid() {
        return this.persid == null ? null : Long.parseLong(this.persid);
    }

    // There is no null check here, unlike in the getter: a null argument throws
    // NullPointerException from toString, so persid cannot be cleared through this setter.
    // setSubstitution behaves the same way.
    public void setPersid(Long persid) {
        this.persid = persid.toString();
    }

    // Parses the stored text with Long.parseLong. If substitution was never set on the instance,
    // the field is null and parseLong throws NumberFormatException.
    public Long getSubstitution() {
        return Long.parseLong(this.substitution);
    }

    public void setSubstitution(Long substitution) {
        this.substitution = substitution.toString();
    }

    // The date stays as text of at most 10 characters and is not parsed here.
    public String getTodate() {
        return todate;
    }

    public void setTodate(String todate) {
        this.todate = todate;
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
        if (!(object instanceof Substitution)) {
            return false;
        }
        Substitution other = (Substitution) object;
        if ((this.recNum == null && other.recNum != null) || (this.recNum != null && !this.recNum.equals(other.recNum))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "com.dalvilor.smarttime.Substitution[ recNum=" + recNum + " ]";
    }
}
