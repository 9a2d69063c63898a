/*
 * Maps one row of the deps table to a mutable bean with a database-generated integer key, an
 * integer code, short text fields and nineteen text columns, qual1 to qual19. Each column field
 * has a plain getter and setter that store and return the value unchanged. Length limits are left
 * to the @Size constraints, which apply only when Bean Validation runs. equals and hashCode look
 * only at recNum, so the other fields can change without changing how instances compare.
 */
package com.dalvilor.smarttime.data.entity;

import jakarta.persistence.Basic;
import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;
import jakarta.validation.constraints.Size;

import java.io.Serializable;

/**
 * JPA Entity for the deps table
 */
@Entity
@Table(name = "deps")

public class Deps implements Serializable {

    /**
     * Fixed serial version for the Serializable contract; if it changes, instances serialized
     * under the old value fail to deserialize.
     */
    private static final long serialVersionUID = 1L;
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "rec_num")
    private Integer recNum;

    /**
     * Nullable integer column with no constraint in this class, unlike the text fields around it.
     */
    @Column(name = "code")
    private Integer code;

    @Size(max = 10)
    @Column(name = "shortname")
    private String shortname;

    /**
     * At 32 characters, name has the widest limit of any field in the class.
     */
    @Size(max = 32)
    @Column(name = "name")
    private String name;

    /**
     * soll, saldo, ist, kappp and savetime are each strings of at most 20 characters; this class
     * never parses or formats them, so their format is set by whatever code writes them.
     */
    @Size(max = 20)
    @Column(name = "soll")
    private String soll;

    @Size(max = 20)
    @Column(name = "saldo")
    private String saldo;

    @Size(max = 20)
    @Column(name = "ist")
    private String ist;

    @Size(max = 20)
    @Column(name = "kappp")
    private String kappp;

    @Size(max = 20)
    @Column(name = "savetime")
    private String savetime;

    /**
     * Stored as an integer with no constraint, while holidayto beside it is a string capped at 8
     * characters.
     */
    @Column(name = "holidaymin")
    private Integer holidaymin;

    @Size(max = 8)
    @Column(name = "holidayto")
    private String holidayto;

    @Size(max = 24)
    @Column(name = "minma")
    private String minma;

    /**
     * qual1 to qual19 share one shape: a nullable string of at most 26 characters under a column
     * of the same name, each with its own getter and setter and no indexed access, so code that
     * walks them must name each field.
     */
    @Size(max = 26)
    @Column(name = "qual1")
    private String qual1;

    @Size(max = 26)
    @Column(name = "qual2")
    private String qual2;

    @Size(max = 26)
    @Column(name = "qual3")
    private String qual3;

    @Size(max = 26)
    @Column(name = "qual4")
    private String qual4;

    @Size(max = 26)
    @Column(name = "qual5")
    private String qual5;

    @Size(max = 26)
    @Column(name = "qual6")
    private String qual6;

    @Size(max = 26)
    @Column(name = "qual7")
    private String qual7;

    @Size(max = 26)
    @Column(name = "qual8")
    private String qual8;

    @Size(max = 26)
    @Column(name = "qual9")
    private String qual9;

    @Size(max = 26)
    @Column(name = "qual10")
    private String qual10;

    @Size(max = 26)
    @Column(name = "qual11")
    private String qual11;

    @Size(max = 26)
    @Column(name = "qual12")
    private String qual12;

    @Size(max = 26)
    @Column(name = "qual13")
    private String qual13;

    @Size(max = 26)
    @Column(name = "qual14")
    private String qual14;

    @Size(max = 26)
    @Column(name = "qual15")
    private String qual15;

    @Size(max = 26)
    @Column(name = "qual16")
    private String qual16;

    @Size(max = 26)
    @Column(name = "qual17")
    private String qual17;

    @Size(max = 26)
    @Column(name = "qual18")
    private String qual18;

    @Size(max = 26)
    @Column(name = "qual19")
    private String qual19;

    /**
     * JPA needs this no-argument constructor to build instances when loading rows; every field
     * starts null.
     */
    public Deps() {
    }

    /**
     * Builds an instance that carries only a key, with every other column null; equals and
     * hashCode treat it the same as a loaded instance with that recNum.
     */
    public Deps(Integer recNum) {
        this.recNum = recNum;
    }

    public Integer getRecNum() {
        return this.recNum;
    }

    /**
     * hashCode depends on recNum, so changing it while the instance sits in a HashSet or HashMap
     * leaves the instance stored under its old hash, where lookups no longer find it.
     */
    public void setRecNum(Integer recNum) {
        this.recNum = recNum;
    }

    public Integer getCode() {
        return this.code;
    }

    public void setCode(Integer code) {
        this.code = code;
    }

    public String getShortname() {
        return this.shortname;
    }

    public void setShortname(String shortname) {
        this.shortname = shortname;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSoll() {
        return this.soll;
    }

    public void setSoll(String soll) {
        this.soll = soll;
    }

    public String getSaldo() {
        return this.saldo;
    }

    public void setSaldo(String saldo) {
        this.saldo = saldo;
    }

    public String getIst() {
        return this.ist;
    }

    public void setIst(String ist) {
        this.ist = ist;
    }

    public String getKappp() {
        return this.kappp;
    }

    public void setKappp(String kappp) {
        this.kappp = kappp;
    }

    public String getSavetime() {
        return this.savetime;
    }

    public void setSavetime(String savetime) {
        this.savetime = savetime;
    }

    public Integer getHolidaymin() {
        return this.holidaymin;
    }

    public void setHolidaymin(Integer holidaymin) {
        this.holidaymin = holidaymin;
    }

    public String getHolidayto() {
        return this.holidayto;
    }

    public void setHolidayto(String holidayto) {
        this.holidayto = holidayto;
    }

    public String getMinma() {
        return this.minma;
    }

    public void setMinma(String minma) {
        this.minma = minma;
    }

    public String getQual1() {
        return this.qual1;
    }

    public void setQual1(String qual1) {
        this.qual1 = qual1;
    }

    public String getQual2() {
        return this.qual2;
    }

    public void setQual2(String qual2) {
        this.qual2 = qual2;
    }

    public String getQual3() {
        return this.qual3;
    }

    public void setQual3(String qual3) {
        this.qual3 = qual3;
    }

    public String getQual4() {
        return this.qual4;
    }

    public void setQual4(String qual4) {
        this.qual4 = qual4;
    }

    public String getQual5() {
        return this.qual5;
    }

    public void setQual5(String qual5) {
        this.qual5 = qual5;
    }

    public String getQual6() {
        return this.qual6;
    }

    public void setQual6(String qual6) {
        this.qual6 = qual6;
    }

    public String getQual7() {
        return this.qual7;
    }

    public void setQual7(String qual7) {
        this.qual7 = qual7;
    }

    public String getQual8() {
        return this.qual8;
    }

    public void setQual8(String qual8) {
        this.qual8 = qual8;
    }

    public String getQual9() {
        return this.qual9;
    }

    public void setQual9(String qual9) {
        this.qual9 = qual9;
    }

    public String getQual10() {
        return this.qual10;
    }

    public void setQual10(String qual10) {
        this.qual10 = qual10;
    }

    public String getQual11() {
        return this.qual11;
    }

    public void setQual11(String qual11) {
        this.qual11 = qual11;
    }

    public String getQual12() {
        return this.qual12;
    }

    public void setQual12(String qual12) {
        this.qual12 = qual12;
    }

    public String getQual13() {
        return this.qual13;
    }

    public void setQual13(String qual13) {
        this.qual13 = qual13;
    }

    public String getQual14() {
        return this.qual14;
    }

    public void setQual14(String qual14) {
        this.qual14 = qual14;
    }

    public String getQual15() {
        return this.qual15;
    }

    public void setQual15(String qual15) {
        this.qual15 = qual15;
    }

    public String getQual16() {
        return this.qual16;
    }

    public void setQual16(String qual16) {
        this.qual16 = qual16;
    }

    public String getQual17() {
        return this.qual17;
    }

    public void setQual17(String qual17) {
        this.qual17 = qual17;
    }

    public String getQual18() {
        return this.qual18;
    }

    public void setQual18(String qual18) {
        this.qual18 = qual18;
    }

    public String getQual19() {
        return this.qual19;
    }

    public void setQual19(String qual19) {
        this.qual19 = qual19;
    }

    @Override
    public int hashCode() {
        // Integer.hashCode returns the value itself, so recNum 42 hashes to 42 and a null key
        // hashes to 0; this agrees with equals, which also looks only at recNum.
        int hash = 0;
        hash += (recNum != null ? recNum.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof Deps)) {
            return false;
        }
        // The cast cannot fail here because instanceof has already returned false for null and for
        // any type that is not Deps or a subclass.
        Deps other = (Deps) object;
        // Returns false when this key is null but the other is set, or when this key is set and
        // Integer.equals rejects the other; for example, 5 against 7 or 5 against null both return
        // false.
        if ((this.recNum == null && other.recNum != null) || (this.recNum != null && !this.recNum.equals(other.recNum))) {
            return false;
        }
        return true;
    }

    }
