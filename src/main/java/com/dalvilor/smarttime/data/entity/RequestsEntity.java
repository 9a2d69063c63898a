/*
 * Maps each row of the bookcorr table to a read-mostly object whose fields the persistence
 * provider fills directly, because @Id sits on a field. Callers can change only username, project,
 * info, finished, standin and the unmapped requestManager; every other field keeps what was
 * loaded. getMCName and getStandin turn a null column into an empty string, so callers can use
 * that text without a null check.
 */
package com.dalvilor.smarttime.data.entity;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;
import jakarta.persistence.Temporal;
import jakarta.persistence.TemporalType;
import jakarta.persistence.Transient;

import java.util.Date;

import org.hibernate.annotations.NaturalId;

@Entity
@Table(name="bookcorr")
public class RequestsEntity {

    @Id
    @NaturalId
    @Column(name = "rec_num")
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private long rec_num;

    /**
     * datefrom, dateto and timefrom are kept as raw column text; nothing here parses or checks
     * their format.
     */
    @Column(name="datefrom")
    private String datefrom;

    @Column(name = "timestamp")
    @Temporal(TemporalType.TIMESTAMP)
    private Date timestamp;

    @Column(name = "ts")
    @Temporal(TemporalType.TIMESTAMP)
    private Date ts;

    @Column(name="dateto")
    private String dateto;

    @Column(name="timefrom")
    private String timefrom;

    /**
     * The fct column is exposed under the name mccode and read through getMCCode.
     */
    @Column(name = "fct")
    private Integer mccode;

    @Column(name="persid")
    private Long persid;

    @Column(name="mcname")
    private String mcname;

    @Column(name="username")
    private String username;

    @Column(name="type")
    private String type;

    @Column(name="clevel")
    private String clevel;

    @Column(name="level1")
    private String level1;

    @Column(name="level2")
    private String level2;

    @Column(name="level3")
    private String level3;

    @Column(name="level4")
    private String level4;

    @Column(name="level5")
    private String level5;

    @Column(name = "project")
    private String project;

    @Column(name = "info")
    private String info;

    @Column(name = "standin")
    private String standin;

    @Column(name = "finished")
    private String finished;

    @Transient
    private String requestManager;

    public RequestsEntity() {
    }

    public String getRequestManager() {
        return requestManager;
    }

    public void setRequestManager(String requestManager) {
        this.requestManager = requestManager;
    }

    public long getRecNum() {
        return rec_num;
    }

    public Long getPersid() {
        return persid;
    }

    /**
     * Returns the timestamp column, while getCreationTimestamp below returns the separate ts
     * column; the two are read independently and nothing here keeps them in any order.
     */
    public Date getLastTimestamp() {
        return timestamp;
    }
    public Date getCreationTimestamp() {
        return ts;
    }

    public String getDateFrom() {
        return datefrom;
    }

    public String getDateTo() {
        return dateto;
    }

    public String getTimeFrom() {
        return timefrom;
    }

    public String getUserName() {
        return username;
    }

    public void setUserName(String username) {
        this.username = username;
    }

    public Integer getMCCode() {
        return mccode;
    }

    /**
     * A null mcname becomes "", so a row with no name yields an empty string rather than null;
     * getStandin treats the standin column the same way.
     */
    public String getMCName() {
        if (mcname == null) return "";
        return mcname;
    }

    public String getType() {
        return type;
    }

    public String getCLevel() {
        return clevel;
    }

    public String getLevel1() {
        return level1;
    }

    public String getLevel2() {
        return level2;
    }

    public String getLevel3() {
        return level3;
    }

    public String getLevel4() {
        return level4;
    }

    public String getLevel5() {
        return level5;
    }

    public String getProject() {
        return project;
    }

    public void setProject(String project) {
        this.project = project;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getFinished() {
        return finished;
    }

    public void setFinished(String finished) {
        this.finished = finished;
    }

    public String getStandin() {
        if (standin == null) return "";
        return standin;
    }

    public void setStandin(String standin) {
        this.standin = standin;
    }
}
