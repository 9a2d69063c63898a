/*
 * Maps one clocking row for a persid: an eight-character date, a time with rounded and original
 * variants, seconds, an optional geo position, and project, work and cost-center codes. getSec,
 * getMc, getProject, getWork and getCostcenter replace null (and, for mc, an empty value) with a
 * default and store it back in the field. getReadableTime, getRndTime, getLong and getLat catch
 * every exception and fall back to an empty string or 0.0. The mcname, mcshort and mccolor fields
 * start as empty strings and are filled through setters.
 */
package com.dalvilor.smarttime.data.entity;

import com.dalvilor.smarttime.views.tools.CTime;

import jakarta.persistence.Basic;
import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Transient;
import jakarta.validation.constraints.Digits;
import jakarta.validation.constraints.Size;

@Entity
public class Clockings {
       
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "rec_num")
    private Long recNum;
    @Column(name = "id")
    private Integer id;
    @Digits(integer = 9, fraction = 0)
    @Column(name = "persid")
    private Long persid;
    @Column(name = "mc")
    private String mc;
    /**
     * Initialised to an empty string so the getters return "" rather than null until a setter
     * runs.
     */
    private String mcname="";
    private String mcshort="";
    private String mccolor="";
    @Column(name = "sft")
    private String sft;
    @Size(max = 8)
    @Column(name = "date")
    private String date;
    @Column(name = "clockst")
    private Integer clockst;
    @Column(name = "time")
    private String time;
    @Column(name = "sec")
    private Integer sec;
    @Column(name = "tripend")
    private Integer tripend;
    @Column(name = "rndtime")
    private String rndtime;
    @Column(name = "orgtime")
    private String orgtime;
    @Column(name = "gttn")
    private String gttn;
    @Column(name = "gstn")
    private String gstn;
    @Column(name = "useorg")
    private Integer useorg;
    @Size(max = 20)
    @Column(name = "geolong")
    private String geolong;
    @Size(max = 20)
    @Column(name = "geolat")
    private String geolat;
    @Size(max = 20)
    @Column(name = "cost")
    private String cost;
    @Size(max = 20)
    @Column(name = "work")
    private String work;
    @Size(max = 20)
    @Column(name = "project")
    private String project;
    @Column(name = "errorcode")
    private Character errorcode;
    @Column(name = "mobilets")
    private Integer mobilets;

    @Transient
    public long getRecNum(){
        return recNum;
    }
    
    public void setRecNum(long rn){
        this.recNum = rn;
    }

    public Long getPersid() {
        return persid;
    }

    public void setPersid(Long persid) {
        this.persid = persid;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    // date is stored as yyyyMMdd, shown as dd.MM.yyyy
    public String getReadableDate()
    {
        // Needs at least 8 characters: a null date throws NullPointerException and a shorter one
        // throws StringIndexOutOfBoundsException. Positions 6 to 8 give the day, 4 to 6 the month
        // and 0 to 4 the year.
        return date.substring(6, 8)+"."+date.substring(4, 6)+"."+date.substring(0,4);
    }
    
    public String getSft() {
        return sft;
    }

    public void setSft(String sft) {
        this.sft = sft;
    }
    
    public String getGstn() {
        return gstn;
    }

    public void setGstn(String gstn) {
        this.gstn = gstn;
    }

    public String getGttn() {
        return gttn;
    }

    public void setGttn(String gttn) {
        this.gttn = gttn;
    }
    
    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public Integer getSec() {
        // The 0 is written back into the field, so after this call the entity itself holds 0
        // rather than null.
        if (this.sec==null) this.sec=0;
        return sec;
    }

    public void setSec(Integer sec) {
        this.sec = sec;
    }    
    
    public void setOrgTime(String time)
    {
        this.orgtime=time;
    }
    
    public void setRndTime(String time)
    {
        this.rndtime=time;
    }
    
    public String getReadableTime()
    {
        String sTime="";
        // Any exception from CTime, including one caused by a null or badly formed time, is caught
        // and leaves the empty string as the result.
        try
        {
             sTime= CTime.getTimeByFormat(time, "HH:MM");
        }
        catch (Exception ex){};
        return sTime;
    }
    
    public String getOrgTime()
    {
        return this.orgtime;
    }
    
    public String getRndTime()
    {
        // Uses the same fallback as getReadableTime, applied to rndtime; getOrgTime, by contrast,
        // returns orgtime unformatted.
        String sTime="";
        try
        {
             sTime= CTime.getTimeByFormat(rndtime, "HH:MM");
        }
        catch (Exception ex){};
        return sTime;
    }
    
    public Double getLong()
    {
        // Double.parseDouble throws on null or non-numeric text; both cases end in the catch, so a
        // missing position reads as 0.0 rather than null.
        Double retval=0.0;
        try
        {
            retval=Double.parseDouble(this.geolong);
        }
        catch (Exception ex){};
        return retval;
    }
    
    public Double getLat()
    {
        Double retval=0.0;
        try
        {
            retval=Double.parseDouble(this.geolat);
        }
        catch (Exception ex){};
        return retval;
    }
    
    public String getGeoTextID()
    {
        // Always returns an empty string; no field feeds it.
        return "";
    }
    
    public void setLongitude(String longitude)
    {
        this.geolong=longitude;
    }
    
    public void setLatitude(String latitude)
    {
        this.geolat=latitude;
    }
    
    public void setMc(String mc)
    {
        this.mc=mc;
    }
    
    public String getMc()
    {
        // Null becomes "0" and so does an empty string; the default is stored in mc, so later
        // reads of the field see "0" as well.
        if (mc==null) mc="0";
        if (mc.isEmpty()) mc="0";        
        return mc;
    }
    
    public void setMcShort(String mcshort)
    {
        this.mcshort=mcshort;
    }
    
    public String getMcShort()
    {
        return mcshort;
    }
    
    public void setMcColor(String mccolor)
    {
        this.mccolor=mccolor;
    }
    
    public String getMcColor()
    {
        return mccolor;
    }    
        
    public void setMcName(String mcname)
    {
        this.mcname=mcname;
    }
    
    public String getMcname()
    {   
        return mcname;
    }

    public void setProject(String project)
    {
        this.project=project;
    }
    
    public String getProject()
    {
        // Null becomes an empty string, which is stored back in project; getWork and getCostcenter
        // do the same for their fields.
        if (project==null) project="";
        return project;
    }
        
    public void setWork(String work)
    {
        this.work=work;
    }
    
    public String getWork()
    {
        if (work==null) work="";
        return work;
    }
    
    public void setCostcenter(String cost)
    {
        // The costcenter accessors read and write the cost field, which is mapped to the cost
        // column.
        this.cost=cost;
    }
    
    public String getCostcenter()
    {
        if (cost==null) cost="";
        return cost;
    }

}
