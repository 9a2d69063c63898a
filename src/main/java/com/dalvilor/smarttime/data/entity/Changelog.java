/*
 * Records one change event as a row of changelog. Callers fill the fields through the setters and
 * save the entity. The class has no getters, so this code only writes these rows and never reads
 * them. The database assigns recNum on insert.
 */
package com.dalvilor.smarttime.data.entity;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

import java.time.Instant;

/**
 * Maps table changelog: one row per change of a clocking, an absence or an account correction.
 * The derived queries of ChangelogRepository use the field names timestamp, persid, datefrom and
 * type.
 */
@Entity
@Table(name = "changelog")
public class Changelog {

    /**
     * The annotations sit on the fields, so JPA uses field access: mappings and query property
     * names bind to the field names, not to the setter names.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "rec_num")
    private Integer recNum;
    @Column(name = "timestamp")
    private Instant timestamp;
    @Column(name = "persid")
    private Long persid;
    @Column(name = "datefrom")
    private String datefrom;
    @Column(name = "dateto")
    private String dateto;
    @Column(name = "timefrom")
    private String timefrom;
    @Column(name = "timeto")
    private String timeto;
    @Column(name = "persname")
    private String persname;
    @Column(name = "fct")
    private String fct;
    /**
     * type is a boxed Integer, so a row saved without calling setType stores null here rather than
     * 0.
     */
    @Column(name = "type")
    private Integer type;
    @Column(name = "user")
    private String user;

    public void setTimestamp(Instant timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * persid is a boxed Long, so two values must be compared with equals; == compares the Long
     * objects.
     */
    public void setPersid(Long persid) {
        this.persid = persid;
    }

    public void setDatefrom(String datefrom) {
        this.datefrom = datefrom;
    }

    public void setDateto(String dateto) {
        this.dateto = dateto;
    }

    public void setTimefrom(String timefrom) {
        this.timefrom = timefrom;
    }

    public void setTimeto(String timeto) {
        this.timeto = timeto;
    }

    public void setPersname(String persname) {
        this.persname = persname;
    }

    public void setFct(String fct) {
        this.fct = fct;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public void setUser(String user) {
        this.user = user;
    }
}
