/*
 * Read-only JPA mapping of one school-holiday period: a generated key plus the two date strings.
 * Only getters are exposed, so rows are loaded from the database and are never built or changed
 * here.
 */
package com.dalvilor.smarttime.data.entity;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

/**
 * Maps table schoolho: one school-holiday period per row, both dates as yyyyMMdd strings.
 */
@Entity
@Table(name = "schoolho")
public class SchoolHoliday {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "rec_num")
    private Integer recNum;
    @Column(name = "fromdate")
    private String fromdate;
    @Column(name = "todate")
    private String todate;

    /**
     * Returns the stored text unparsed, or null if the column is null; any date parsing or range
     * check is left to callers.
     */
    public String getFromDate() {
        return fromdate;
    }

    public String getToDate() {
        return todate;
    }
}
