/*
 * Maps one row of the works table through JPA and declares named JPQL queries for loading rows.
 * Callers look a query up by name and bind the one named parameter it uses. Apart from findAll,
 * every query compares exactly one attribute for equality. The entity keeps a generated rec_num
 * key, text columns bounded by Bean Validation sizes, two Character columns and five integer
 * columns, and its equals and hashCode use the key alone.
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
@Table(name = "works")
@NamedQueries({
    // Each query name has the form Works.findByAttribute, and its parameter carries the attribute
    // name. For example, Works.findByCode binds :code to a String, while Works.findByProduktiv
    // needs a Character to match the field type.
    @NamedQuery(name = "Works.findAll", query = "SELECT w FROM Works w")
    , @NamedQuery(name = "Works.findByRecNum", query = "SELECT w FROM Works w WHERE w.recNum = :recNum")
    , @NamedQuery(name = "Works.findByCode", query = "SELECT w FROM Works w WHERE w.code = :code")
    , @NamedQuery(name = "Works.findByShortname", query = "SELECT w FROM Works w WHERE w.shortname = :shortname")
    , @NamedQuery(name = "Works.findByName", query = "SELECT w FROM Works w WHERE w.name = :name")
    , @NamedQuery(name = "Works.findByProduktiv", query = "SELECT w FROM Works w WHERE w.produktiv = :produktiv")
    , @NamedQuery(name = "Works.findByAkkord", query = "SELECT w FROM Works w WHERE w.akkord = :akkord")
    , @NamedQuery(name = "Works.findByFactor", query = "SELECT w FROM Works w WHERE w.factor = :factor")
    , @NamedQuery(name = "Works.findByFixcost", query = "SELECT w FROM Works w WHERE w.fixcost = :fixcost")
    , @NamedQuery(name = "Works.findByTime", query = "SELECT w FROM Works w WHERE w.time = :time")
    , @NamedQuery(name = "Works.findByCount", query = "SELECT w FROM Works w WHERE w.count = :count")
    , @NamedQuery(name = "Works.findByTacountak", query = "SELECT w FROM Works w WHERE w.tacountak = :tacountak")
    , @NamedQuery(name = "Works.findByTacountag", query = "SELECT w FROM Works w WHERE w.tacountag = :tacountag")
    , @NamedQuery(name = "Works.findByColor", query = "SELECT w FROM Works w WHERE w.color = :color")})
public class Works implements Serializable {

    
    private static final long serialVersionUID = 1L;
    // IDENTITY leaves recNum null on a new Works until the insert, so every unsaved instance
    // compares equal to every other unsaved one.
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "rec_num")
    private Integer recNum;
    @Size(max = 30)
    @Column(name = "code")
    private String code;
    @Size(max = 10)
    @Column(name = "shortname")
    private String shortname;
    @Size(max = 300)
    @Column(name = "name")
    private String name;
    // produktiv and akkord each hold a single Character or null, and nothing here restricts which
    // characters are allowed.
    @Column(name = "produktiv")
    private Character produktiv;
    @Column(name = "akkord")
    private Character akkord;
    // factor and fixcost are kept as text of up to 10 characters, so callers that compute with
    // them must parse the string themselves.
    @Size(max = 10)
    @Column(name = "factor")
    private String factor;
    @Size(max = 10)
    @Column(name = "fixcost")
    private String fixcost;
    @Column(name = "time")
    private Integer time;
    @Column(name = "count")
    private Integer count;
    @Column(name = "tacountak")
    private Integer tacountak;
    @Column(name = "tacountag")
    private Integer tacountag;
    @Column(name = "color")
    private Integer color;

    public Works() {
    }

    // Sets only the key, and all other attributes stay null until they are set or loaded.
    public Works(Integer recNum) {
        this.recNum = recNum;
    }



    public Integer getRecNum() {
        return recNum;
    }

    public void setRecNum(Integer recNum) {
        this.recNum = recNum;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getShortname() {
        return shortname;
    }

    public void setShortname(String shortname) {
        this.shortname = shortname;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Character getProduktiv() {
        return produktiv;
    }

    public void setProduktiv(Character produktiv) {
        this.produktiv = produktiv;
    }

    public Character getAkkord() {
        return akkord;
    }

    public void setAkkord(Character akkord) {
        this.akkord = akkord;
    }

    public String getFactor() {
        return factor;
    }

    public void setFactor(String factor) {
        this.factor = factor;
    }

    public String getFixcost() {
        return fixcost;
    }

    public void setFixcost(String fixcost) {
        this.fixcost = fixcost;
    }

    public Integer getTime() {
        return time;
    }

    public void setTime(Integer time) {
        this.time = time;
    }

    public Integer getCount() {
        return count;
    }

    public void setCount(Integer count) {
        this.count = count;
    }

    public Integer getTacountak() {
        return tacountak;
    }

    public void setTacountak(Integer tacountak) {
        this.tacountak = tacountak;
    }

    public Integer getTacountag() {
        return tacountag;
    }

    public void setTacountag(Integer tacountag) {
        this.tacountag = tacountag;
    }

    public Integer getColor() {
        return color;
    }

    public void setColor(Integer color) {
        this.color = color;
    }

    @Override
    public int hashCode() {
        int hash = 0;
        // Integer.hashCode is the value itself, so rec_num 8 gives 8 and a null key gives 0, which
        // keeps hashing consistent with equals on the key.
        hash += (recNum != null ? recNum.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof Works)) {
            return false;
        }
        Works other = (Works) object;
        // The check fails only when exactly one key is null, or when both are set and differ. Two
        // null keys pass and compare equal.
        if ((this.recNum == null && other.recNum != null) || (this.recNum != null && !this.recNum.equals(other.recNum))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Shows only the key, e.g. com.dalvilor.smarttime.data.entity.Works[ recNum=8 ].
        return "com.dalvilor.smarttime.data.entity.Works[ recNum=" + recNum + " ]";
    }
    
}
