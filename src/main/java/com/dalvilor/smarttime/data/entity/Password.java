/*
 * Maps one row of the password table to a login account and turns its stored codes into the values
 * the application reads. Numeric rights become a Role set in getRoles. The access and
 * change-required flags are kept as "1"/"0" strings behind Boolean accessors. Per-person flags
 * such as in-job, edit rights, attc and reception are not stored here. They are read from and
 * written to the linked PersstamForPassword, which owns the one-to-one join by matching its filenr
 * to this row's persid. setPersidByName fills persid from an employee found through CrmService.
 */
package com.dalvilor.smarttime.data.entity;

import com.dalvilor.smarttime.data.Role;
import com.dalvilor.smarttime.data.service.CrmService;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.OneToOne;
import jakarta.persistence.Table;
import jakarta.validation.constraints.Size;

import java.util.HashSet;
import java.util.Set;

import org.hibernate.annotations.NaturalId;

@Entity
@Table(name = "password")
public class Password {

    // <editor-fold defaultstate="collapsed" desc="Fields">
    @Size(max = 30)
    @Column(name = "user")
    private String user;
    @Size(max = 50)
    @Column(name = "password")
    private String password;
    @Column(name = "sgroup")
    @SuppressWarnings("DefaultAnnotationParam")
    private Integer sgroup;
    @Column(name = "persid")
    @SuppressWarnings("DefaultAnnotationParam")
    private Long persid;
    @Size(max = 5)
    @Column(name = "level")
    private String level;
    @Column(name = "leveltype")
    private Character leveltype;
    @Column(name = "directstore")
    private Character directstore;
    /**
     * Held in the column named lang and defaults to 6, which getRoles turns into USER alone.
     */
    @Column(name = "lang")
    @SuppressWarnings("DefaultAnnotationParam")
    private Integer rights = 6;
    @Column(name = "enabled")
    private Character enabled;
    @Size(max = 100)
    @Column(name = "sdescribe")
    private String sdescribe;
    @Size(max = 255)
    @Column(name = "reception")
    private String reception;
    /**
     * Stored as a string; getChangeRequired and getAccess read only "1" as true, so any other
     * value reads false, and a null column value makes them throw NullPointerException on equals.
     */
    @Column(name = "changerequired")
    private String changerequired = "0";
    @Column(name = "access")
    private String access = "0";
    @Column(name = "language")
    @SuppressWarnings("DefaultAnnotationParam")
    private int language;
    /**
     * Identity-generated primary key. The getter boxes the long and setRecNum unboxes it, so
     * passing null throws NullPointerException.
     */
    @NaturalId
    @Column(name = "rec_num")
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private long recNum;

    /**
     * Inverse side of the one-to-one: PersstamForPassword.password owns the join, so assigning
     * this field alone writes no column. It is null when no persstam row has a filenr equal to
     * this persid.
     */
    @OneToOne(mappedBy = "password")
    public PersstamForPassword persstam;

    // </editor-fold>
    public Long getRecNum() {
        return recNum;
    }

    public void setRecNum(Long recNum) {
        this.recNum = recNum;
    }

    public String getUser() {
        return user;
    }

    // <editor-fold defaultstate="collapsed" desc="getter/setter">
    public String getName() {
        // Of the accessors that go through persstam, only this one checks for a missing link; it
        // returns null instead of throwing.
        if (persstam != null) {
            return persstam.getName();
        }
        return null;
    }
    
    /**
     * Like the other persstam delegations below, this dereferences persstam directly and throws
     * NullPointerException when no linked row was loaded.
     */
    public Boolean getInJob() {
        return persstam.getInJob();
    }

    public Boolean getWTM() {
        return persstam.getWTM();
    }
    //emd = can edit my data
    public Boolean getEditMyData() {
        return persstam.getEditMyDataD();
    }

    public void setEditMyData(Boolean enabled) {
        persstam.setEditMyData(enabled);
    }
    //eod = can edit others data
    public Boolean getEditOthersData() {
        return persstam.getEditOthersData();
    }

    public void setEditOthersData(Boolean enabled) {
        persstam.setEditOthersData(enabled);
    }

    public Boolean getRequestOthers() {
        return false;
    }

    public Boolean getAttc() {
        return persstam.getAttc();
    }

    public void setAttc(Boolean attc) {
        persstam.setAttc(attc);
    }

    public Long getPersid() {
        return persid;
    }

    public void setPersid(Long persid) {
        this.persid = persid;
    }

    /**
     * On a match, persid takes the employee's Persstam.getPersid value, which is its filenr, and
     * true is returned. On no match, persid is reset to 0 and false is returned, so a failed
     * lookup still overwrites any earlier id.
     */
    public Boolean setPersidByName(String name, CrmService dataService) {
        Persstam employee = dataService.getEmployeeByName(name);
        if (employee != null) {
            persid = employee.getPersid();
            return true;
        } else {
            persid = 0L;
            return false;
        }
    }

    public int getLanguage() {
        return language;
    }

    public void setLanguage(int language) {
        this.language = language;
    }

    public Integer getRights() {
        return rights;
    }

    public void setRights(Integer rights) {
        this.rights = rights;
    }

    public String getPassword() {
        return password;
    }

    // </editor-fold>
    public void setPassword(String password) {
        this.password = password;
    }

    public Set<Role> getRoles() {
        Set<Role> rolesSet = new HashSet<>();
        // Cases fall through, so a lower code collects every role listed after it. 0 gives ADMIN,
        // MANAGER, EDITOR, REPORTER and USER; 2 gives EDITOR, REPORTER and USER; 6 gives USER; 5
        // gives PLANNER only. An unlisted code such as 4 gives an empty set, and a null rights
        // value unboxes to a NullPointerException.
        switch (getRights()) {
            case 0:
                rolesSet.add(Role.ADMIN);
            case 1:
                rolesSet.add(Role.MANAGER);
            case 2:
                rolesSet.add(Role.EDITOR);
            case 3:
                rolesSet.add(Role.REPORTER);
            case 6:
                rolesSet.add(Role.USER);
                break;
            case 5:
                rolesSet.add(Role.PLANNER);
                break;
        }
        return rolesSet;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public Integer getSgroup() {
        return sgroup;
    }

    public void setSgroup(Integer sgroup) {
        this.sgroup = sgroup;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public Character getEnabled() {
        return enabled;
    }

    public void setEnabled(Character enabled) {
        this.enabled = enabled;
    }

    public Boolean getReception() {
        return persstam.getReception();
    }

    public void setReception(Boolean reception) {
        persstam.setReception(reception);
    }

    public Boolean getAccess() {
        return access.equals("1");
    }

    /**
     * Stores "1" for true and "0" for false; a null argument unboxes and throws
     * NullPointerException, and the same holds for setChangeRequired.
     */
    public void setAccess(Boolean access) {
        if (access) {
            this.access = "1";
        } else {
            this.access = "0";
        }
    }

    public Boolean getChangeRequired() {
        return changerequired.equals("1");
    }

    public void setChangeRequired(Boolean value) {
        if (value) {
            changerequired = "1";
        } else {
            changerequired = "0";
        }
    }

}
