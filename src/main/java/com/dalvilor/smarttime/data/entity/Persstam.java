/*
 * Maps the persstam table as a full employee record and adapts its stored codes for callers.
 * Yes/no flags live as short strings and are exposed as Booleans: offline, emd, eod and attc are
 * coded around "0", and injob uses "T"/"F". Several accessors use names that differ from the field
 * they reach, such as getPersid over filenr, getUserid over cardnr and getTerminalRights over
 * priv. The getters for cardnr and telephon turn null into an empty string. getInitials derives a
 * short code from a comma-separated name.
 */
package com.dalvilor.smarttime.data.entity;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;
import jakarta.validation.constraints.NotEmpty;
import jakarta.validation.constraints.Size;

import org.hibernate.annotations.NaturalId;

@Entity
@Table(name = "persstam")
public class Persstam {

    // <editor-fold defaultstate="collapsed" desc="Fields">
    @NaturalId
    @Column(name = "rec_num")
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private long rec_num;

    private String cardnr;

    @NotEmpty
    private String name = "";

    /**
     * Read back by getPersid; Password.setPersidByName copies this value into Password.persid.
     */
    @Column(name = "filenr")
    private long filenr;

    @Column(name = "reception")
    private String reception;

    private String persnr = "";

    /**
     * These defaults mark a new employee as offline, so getWTM is false, with no edit or attc
     * rights and not in job.
     */
    private String offline = "1";
    private String emd = "0";
    private String eod = "0";
    private String attc = "0";
    private String injob = "F";

    /**
     * Exposed as getTerminalRights and stored as given, with no decoding.
     */
    private String priv = "0";

    // terminal pw
    private String password = "";

    private String accesscard = "";
    private String startcyc = "";

    @Column(name = "dptmt")
    private Integer dptmt;

    @Column(name = "cost")
    private String cost;

    // working schedule
    @Size(max = 30)
    private String time1 = "1";

    @Size(max = 100)
    @Column(name = "email")
    private String email;

    @Size(max = 8)
    @Column(name = "birthday")
    private String birthday;

    @Size(max = 8)
    @Column(name = "entry")
    private String entry;

    @Size(max = 8)
    @Column(name = "leave")
    private String leave;

    @Size(max = 8)
    @Column(name = "probation")
    private String probation;

    @Size(max = 2)
    @Column(name = "hct")
    private String holCalcType;

    @Size(max = 30)
    @Column(name = "telephon")
    private String telephon;
    
    // </editor-fold>

    public String getName() {
        return name;
    }
    public String getPersonellNo() { return persnr; }
    public void setPersonellNo(String personellNo) { this.persnr = personellNo; }

    // terminal user id / card no
    public String getUserid() {
        // The replacement is written into the field, not only returned, so later reads of cardnr
        // also see an empty string.
        if (cardnr == null) {
            cardnr = "";
        }
        return cardnr;
    }
    public void setUserid(String userid) { this.cardnr = userid; }

    // terminal access rights
    public String getTerminalRights() { return priv; }
    public void setTerminalRights(String rights) { this.priv = rights; }

    // terminal password
    public String getTerminalPW() { return password; }
    public void setTerminalPW(String password) { this.password = password; }

    // transponder / card
    public String getRFID() { return accesscard; }
    public void setRFID(String rfid) { this.accesscard = rfid; }

    public String getStartCalculation() { return startcyc; }
    public void setStartCalculation(String startCalculation) { this.startcyc = startCalculation; }

    public Integer getDptmt() { return dptmt; }
    public void setDptmt(Integer dptmt) { this.dptmt = dptmt; }

    public String getCost() { return cost; }
    public void setCost(String cost) { this.cost = cost; }

    public String getWorkingSchedule() { return time1; }
    public void setWorkingSchedule(String workingSchedule) { this.time1 = workingSchedule; }

    /**
     * Inverted flag: WTM reads true only when offline equals "0".
     */
    public Boolean getWTM() {
        if (offline.equals("0")) {
            return true;
        }
        return false;
    }    
    /**
     * Only "0" reads false, so any other stored value such as "1" reads true. The same rule holds
     * for emd and attc below. A null column value throws NullPointerException.
     */
    public Boolean getEditOthersData() {
        if (eod.equals("0")) {
            return false;
        }
        return true;
    }
    public void setEditOthersData(Boolean enabled) {
        // Writes "1" or "0"; a null argument unboxes and throws NullPointerException.
        if (enabled) {
            eod = "1";
        } else {
            eod = "0";
        }
    }    
    public Boolean getEditMyData() {
        if (emd.equals("0")) {
            return false;
        }
        return true;
    }    
    public void setEditMyData(Boolean enabled) {
        if (enabled) {
            emd = "1";
        } else {
            emd = "0";
        }
    }
    public Boolean getAttc() {
        if (attc.equals("0")) {
            return false;
        }
        return true;
    }    
    public void setAttc(Boolean enabled) {
        if (enabled) {
            attc = "1";
        } else {
            attc = "0";
        }
    }
    /**
     * Unlike the flags above, only "T" reads true, and "1" or any other value reads false.
     */
    public Boolean getInJob() {
        if (injob.equals("T")) {
            return true;
        }
        return false;
    }    
    public void setInJob(Boolean enabled) {
        if (enabled) {
            injob = "T";
        } else {
            injob = "F";
        }
    }
    /**
     * Takes the first character before the first comma and, if there is a second part, its first
     * non-space character. For example, "Doe, John" splits into "Doe" and " John" and gives "DJ",
     * while "Doe" gives "D". Parts after a second comma are ignored. "Doe," gives "D" because
     * split drops trailing empty parts. An empty name, or a second part made only of spaces such
     * as "Doe, ", throws StringIndexOutOfBoundsException.
     */
    public String getInitials() {
        String[] aInitials = name.split(",");
        String initials = aInitials[0].substring(0, 1);
        if (aInitials.length > 1) {
            // remove spaces
            aInitials[1] = aInitials[1].replace(" ","");
            initials = initials + aInitials[1].substring(0, 1);
        }
        return initials;
    }
    public void setName(String name) {
        this.name = name;
    }
    /**
     * filenr is numeric here. setPersid parses the text with Long.parseLong, so null or
     * non-numeric input throws NumberFormatException and leaves filenr unchanged.
     */
    public long getPersid() { return filenr; }
    public void setPersid(String persid) {
        this.filenr = Long.parseLong(persid);
    }
    public String getEmail() { return email; }
    public void setEmail(String email) { this.email = email; }
    public String getBirthday() { return birthday; }
    public void setBirthday(String birthday) { this.birthday = birthday; }
    public String getJoinedCompany() { return entry; }
    public void setJoinedCompany(String entry) { this.entry = entry; }
    public String getLeave() { return leave; }
    public void setLeave(String leave) { this.leave = leave; }
    public String getProbation() { return probation; }
    public void setProbation(String probation) { this.probation = probation; }

    // holiday calculation type
    public String getHolCalcType() { return holCalcType; }
    public void setHolCalcType(String holCalcType) { this.holCalcType = holCalcType; }

    public Boolean getReception() {
        // Only "1" is true; a null reception column reads as false.
        return "1".equals(reception);
    }
    /**
     * Writes "1" or "0"; a null argument unboxes and throws NullPointerException.
     */
    public void setReception(Boolean reception) {
        if (reception) {
            this.reception = "1";
        } else {
            this.reception = "0";
        }
    }
    public String getTelephone() {
        // As in getUserid, null is replaced in the field itself, so the getter never returns null.
        if (telephon == null) { 
            telephon = "";
        }
        return telephon;
    }
    public void setTelephone(String telephon) { this.telephon = telephon; }
}
