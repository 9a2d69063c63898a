/*
 * Maps rows of the absent table: one absence per persid, with a code, from and to dates held as
 * text and an integer time, keyed by a generated rec_num. The start and end date accessors read
 * and write the fromdate and todate fields.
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
@Table(name = "absent")
public class Absence {

	@Id
        @NaturalId
        @Column(name = "rec_num")
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private long rec_num;
	private Long persid;
	private Integer abscode;
	private String fromdate;
	private String todate;
	private Integer time;
        private String exported;
        
	public long getRecNum() {
		return rec_num;
	}

	public void setRecNum(long rec_num) {
		this.rec_num = rec_num;
	}

	public Long getPersid() {
		return persid;
	}

	public void setPersid(Long persid) {
		this.persid = persid;
	}

	public Integer getAbscode() {
		return abscode;
	}

	public void setAbscode(Integer absid) {
		this.abscode = absid;
	}

	public String getStartDate() {
		return fromdate;
	}

	public void setStartDate(String startDate) {
		this.fromdate = startDate;
	}

	public String getEndDate() {
		return todate;
	}

	public void setEndDate(String endDate) {
		this.todate = endDate;
	}

	public Integer getTime() {
		return time;
	}

	public void setTime(Integer time) {
		this.time = time;
	}
    
}
