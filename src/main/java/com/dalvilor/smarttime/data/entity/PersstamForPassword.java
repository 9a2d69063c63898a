/*
 * Maps a reduced view of the persstam table that owns the one-to-one link to a Password account.
 * It joins its filenr column to password.persid. It carries only the name, the card number and the
 * flag columns that Password exposes, and decodes them as Persstam does: emd, eod and attc are
 * false only for "0", WTM is true only when offline is "0", and only "T" means in job. Password
 * delegates to it, so flags changed through Password land on these fields.
 */
package com.dalvilor.smarttime.data.entity;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.OneToOne;
import jakarta.persistence.Table;
import jakarta.validation.constraints.NotEmpty;

import org.hibernate.annotations.NaturalId;

@Entity
@Table(name = "persstam")
public class PersstamForPassword {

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
     * Marked read-only because the password join column maps the same filenr column. It is read as
     * text here, so getPersid returns a String rather than Persstam's long.
     */
    @Column(name = "filenr", insertable = false, updatable = false)
    private String filenr = "";

    @Column(name = "reception")
    private String reception;

    private String offline = "1";
    private String emd = "0";
    private String eod = "0";
    private String attc = "0";
    private String injob = "F";

    
    /**
     * Owning side of the association: the filenr column of this row is matched against the persid
     * column of password, not against its primary key.
     */
    @OneToOne
    @JoinColumn(name="filenr", referencedColumnName = "persid")
    private Password password;
    
    // </editor-fold>

    public String getUserid() { return cardnr; }
    public void setUserid(String userid) { this.cardnr = userid; }
    
    public String getName() { return name; }
    public Boolean getWTM() {
        if (offline.equals("0")) {
            return true;
        }
        return false;
    }    
    public Boolean getEditOthersData() {
        if (eod.equals("0")) {
            return false;
        }
        return true;
    }
    public void setEditOthersData(Boolean enabled) {
        if (enabled) {
            eod = "1";
        } else {
            eod = "0";
        }
    }    
    /**
     * Password.getEditMyData calls this method under this exact name.
     */
    public Boolean getEditMyDataD() {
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
     * Same derivation as Persstam.getInitials: "Doe, John" gives "DJ", and an empty name throws
     * StringIndexOutOfBoundsException.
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
    public String getPersid() { return filenr; }
    
    public Boolean getReception() {
        // Only "1" is true; a null reception reads as false.
        return "1".equals(reception);
    }
    /**
     * Writes "1" or "0"; a null argument unboxes and throws NullPointerException.
     */
    public void setReception(Boolean value) {
        if (value) {
            this.reception = "1";
        } else {
            this.reception = "0";
        }
    }
}
