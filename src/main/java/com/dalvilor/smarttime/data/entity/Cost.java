/*
 * Maps one row of the cost table, keyed by a database-generated recNum. Each row holds a code,
 * short and long names, two single-character flags, factor and fixcost as text, several Integer
 * counters and a color. The named queries give one lookup per column, each binding a parameter
 * named like its field. Equality, hashing and toString use recNum only, and no method converts or
 * checks the stored values.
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
@Table(name = "cost")
@NamedQueries({
    // findAll takes no parameter; every findBy query needs setParameter with the field's name, for
    // example findByCode binds :code. Each compares with =, so a null parameter matches no row
    // under SQL null rules.
    @NamedQuery(name = "Cost.findAll", query = "SELECT c FROM Cost c"),
    @NamedQuery(name = "Cost.findByRecNum", query = "SELECT c FROM Cost c WHERE c.recNum = :recNum"),
    @NamedQuery(name = "Cost.findByCode", query = "SELECT c FROM Cost c WHERE c.code = :code"),
    @NamedQuery(name = "Cost.findByShortname", query = "SELECT c FROM Cost c WHERE c.shortname = :shortname"),
    @NamedQuery(name = "Cost.findByName", query = "SELECT c FROM Cost c WHERE c.name = :name"),
    @NamedQuery(name = "Cost.findByProduktiv", query = "SELECT c FROM Cost c WHERE c.produktiv = :produktiv"),
    @NamedQuery(name = "Cost.findByAkkord", query = "SELECT c FROM Cost c WHERE c.akkord = :akkord"),
    @NamedQuery(name = "Cost.findByFactor", query = "SELECT c FROM Cost c WHERE c.factor = :factor"),
    @NamedQuery(name = "Cost.findByFixcost", query = "SELECT c FROM Cost c WHERE c.fixcost = :fixcost"),
    @NamedQuery(name = "Cost.findByTime", query = "SELECT c FROM Cost c WHERE c.time = :time"),
    @NamedQuery(name = "Cost.findByCount", query = "SELECT c FROM Cost c WHERE c.count = :count"),
    @NamedQuery(name = "Cost.findByTacountak", query = "SELECT c FROM Cost c WHERE c.tacountak = :tacountak"),
    @NamedQuery(name = "Cost.findByTacountag", query = "SELECT c FROM Cost c WHERE c.tacountag = :tacountag"),
    @NamedQuery(name = "Cost.findByColor", query = "SELECT c FROM Cost c WHERE c.color = :color")})
public class Cost implements Serializable {

    private static final long serialVersionUID = 1L;    
    // With IDENTITY, recNum stays null on a new instance until the insert returns the generated
    // key.
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "rec_num")
    private Integer recNum;
    // code allows up to 30 characters, shortname 10 and name 300; longer values fail @Size
    // validation.
    @Size(max = 30)
    @Column(name = "code")
    private String code;
    @Size(max = 10)
    @Column(name = "shortname")
    private String shortname;
    @Size(max = 300)
    @Column(name = "name")
    private String name;
    // produktiv and akkord each hold a single character or null.
    @Column(name = "produktiv")
    private Character produktiv;
    @Column(name = "akkord")
    private Character akkord;
    // factor and fixcost are text of at most 10 characters; they are stored as given, so any
    // numeric use needs parsing by the caller.
    @Size(max = 10)
    @Column(name = "factor")
    private String factor;
    @Size(max = 10)
    @Column(name = "fixcost")
    private String fixcost;
    // time, count, tacountak, tacountag and color are nullable Integer columns that are read and
    // written without change.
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

    public Cost() {
    }

    // Sets only the key and leaves every other field null.
    public Cost(Integer recNum) {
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
        // A null recNum hashes to 0; otherwise the hash is the key's own value, so recNum 7 hashes
        // to 7.
        hash += (recNum != null ? recNum.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof Cost)) {
            return false;
        }
        Cost other = (Cost) object;
        // Returns false when exactly one key is null or the keys differ; all other fields are
        // ignored, so two instances with recNum 7 are equal.
        if ((this.recNum == null && other.recNum != null) || (this.recNum != null && !this.recNum.equals(other.recNum))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // The output holds only the key, for example com.dalvilor.smarttime.data.entity.Cost[
        // recNum=7 ].
        return "com.dalvilor.smarttime.data.entity.Cost[ recNum=" + recNum + " ]";
    }
    
}
