/*
 * Maps rows of the masksettings table that tie a persid and maskid to an optional alternative
 * group, filter and settings string. The generated column id is held in the field rec_num. Two
 * getters substitute defaults for null: getFilterGroup returns 0 and getSettings returns an empty
 * string.
 */
package com.dalvilor.smarttime.data.entity;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

import org.hibernate.annotations.NaturalId;

@Entity
@Table(name = "masksettings")
public class MaskSettings {
    @Id
    @Column(name = "id")
    @NaturalId
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private long rec_num;

    private Long persid;
    private String maskid;
    private Integer altgroupid;
    private String altfilter;
    private String settings;

    public long getRecNum(){
        return rec_num;
    }

    public void setRecNum(long rec_num){
        this.rec_num=rec_num;
    }
    public long getFilterGroup() {
        // Unboxes the Integer and widens it to long, so 12 gives 12L and null gives 0L; the setter
        // takes an Integer, so the two accessors use different types.
        return altgroupid == null ? 0L : altgroupid;
    }

    public void setFilterGroup(Integer altgroupid) {
        this.altgroupid=altgroupid;
    }

    public Long getPersid() {
        return persid;
    }

    public void setPersid(Long persid) {
        this.persid=persid;
    }

    public String getMaskid() {
        return maskid;
    }

    public void setMaskid(String maskid) {
        this.maskid=maskid;
    }

    public String getAltFilter() {
        return altfilter;
    }

    public void setAltFilter(String altfilter) {
        this.altfilter=altfilter;
    }

    public String getSettings() {
        // Writes "" into the field itself, not only into the return value, so after this call the
        // entity holds an empty string instead of null.
        if(settings==null){
            settings="";
        }
        return settings;
    }

    public void setSettings(String settings) {
        this.settings=settings;
    }
}
