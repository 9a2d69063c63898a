/*
 * Maps rows of the termdef table, one record per terminal, holding its number, name, type,
 * connection settings, door labels, access flags and a large free-text info field. Several columns
 * are single characters mapped to Character, while others that look numeric are kept as String.
 * Field initializers give the required columns and some optional ones starting values, so a new
 * instance already meets most of its validation constraints; of the @NotNull fields, only sn
 * starts as null. Hashing and equality rest on recNum alone.
 */
package com.dalvilor.smarttime.data.entity;

import jakarta.persistence.Basic;
import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Lob;
import jakarta.persistence.Table;
import jakarta.validation.constraints.NotNull;
import jakarta.validation.constraints.Size;

@Entity
@Table(name = "termdef")
public class TermDef {

    private static final long serialVersionUID = 1L;
    /**
     * Stays null until the database's identity column assigns it on insert; the five-argument
     * constructor can also set it directly.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "rec_num")
    private Integer recNum;
    @Column(name = "code")
    private Integer code;
    /**
     * Starts as "" rather than null, as do name, interface1 and lAccess, so a new terminal reads
     * as blank text until these are set.
     */
    @Size(max = 50)
    @Column(name = "termnr")
    private String termnr = "";
    @Size(max = 30)
    @Column(name = "name")
    private String name = "";
    @Column(name = "termtype")
    private Integer termtype;
    /**
     * interface is a reserved word in Java, so the interface column is mapped to a field named
     * interface1.
     */
    @Size(max = 5)
    @Column(name = "interface")
    private String interface1 = "";
    /**
     * The telephon column is read and written through getIPAddress and setIPAddress.
     */
    @Size(max = 50)
    @Column(name = "telephon")
    private String ipaddress;
    /**
     * Single-character flags such as access and gueltig are nullable and have no default, unlike
     * cardnr and userid.
     */
    @Column(name = "access")
    private Character access;
    @Column(name = "gueltig")
    private Character gueltig;
    @Basic(optional = false)
    @NotNull
    @Column(name = "cardnr")
    private Character cardnr = '0';
    @Basic(optional = false)
    @NotNull
    @Column(name = "userid")
    private Character userid = '0';
    @Basic(optional = false)
    @NotNull
    @Size(min = 1, max = 6)
    @Column(name = "port")
    private String port = "0";
    @Size(max = 5)
    @Column(name = "cost")
    private String cost;
    @Column(name = "online")
    private Character online;
    @Column(name = "extaccess")
    private Character extaccess;
    @Column(name = "barcode")
    private Character barcode;
    /**
     * The four door labels are optional text of up to 30 characters each with no default, so they
     * stay null until set.
     */
    @Size(max = 30)
    @Column(name = "door1")
    private String door1;
    @Size(max = 30)
    @Column(name = "door2")
    private String door2;
    @Size(max = 30)
    @Column(name = "door3")
    private String door3;
    @Size(max = 30)
    @Column(name = "door4")
    private String door4;
    @Size(max = 5)
    @Column(name = "mc")
    private String mc;
    @Size(max = 10)
    @Column(name = "password")
    private String password;
    @Size(max = 20)
    @Column(name = "l_access")
    private String lAccess = "";
    @Size(max = 10)
    @Column(name = "l_clockid")
    private String lClockid;
    @Size(max = 10)
    @Column(name = "l_userid")
    private String lUserid;
    /**
     * The interval and timezone values are kept as text of at most five characters and are not
     * parsed here.
     */
    @Size(max = 5)
    @Column(name = "interval")
    private String interval;
    @Size(max = 5)
    @Column(name = "timezone")
    private String timezone;
    @Column(name = "checked")
    private Character checked;
    @Size(max = 7)
    @Column(name = "autocc")
    private String autocc;
    @Basic(optional = false)
    @NotNull
    @Column(name = "sn")
    private String sn;
    @Size(max = 50)
    @Column(name = "mcassign")
    private String mcassign;
    @Basic(optional = false)
    @NotNull
    @Column(name = "no_att")
    private String noAtt = "0";
    @Lob
    @Size(max = 65535)
    @Column(name = "terminfo")
    private String terminfo;

    public TermDef() {
    }

    /**
     * Fills the key and every required column except sn. Passing null for cardnr, userid, port or
     * noAtt replaces the non-null default, and validation then fails.
     */
    public TermDef(Integer recNum, Character cardnr, Character userid, String port, String noAtt) {
        this.recNum = recNum;
        this.cardnr = cardnr;
        this.userid = userid;
        this.port = port;
        this.noAtt = noAtt;
    }

    public Integer getRecNum() {
        return recNum;
    }

    public void setRecNum(Integer recNum) {
        this.recNum = recNum;
    }

    public Integer getCode() {
        return code;
    }

    public void setCode(Integer code) {
        this.code = code;
    }

    public String getTermnr() {
        return termnr;
    }

    public void setTermnr(String termnr) {
        this.termnr = termnr;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getTermtype() {
        return termtype;
    }

    public void setTermtype(Integer termtype) {
        this.termtype = termtype;
    }

    public String getInterface1() {
        return interface1;
    }

    public void setInterface1(String interface1) {
        this.interface1 = interface1;
    }

    public String getIPAddress() {
        return ipaddress;
    }

    public void setIPAddress(String ipaddress) {
        this.ipaddress = ipaddress;
    }

    public Character getAccess() {
        return access;
    }

    public void setAccess(Character access) {
        this.access = access;
    }

    public Character getGueltig() {
        return gueltig;
    }

    public void setGueltig(Character gueltig) {
        this.gueltig = gueltig;
    }

    public Character getCardnr() {
        return cardnr;
    }

    public void setCardnr(Character cardnr) {
        this.cardnr = cardnr;
    }

    public Character getUserid() {
        return userid;
    }

    public void setUserid(Character userid) {
        this.userid = userid;
    }

    public String getPort() {
        return port;
    }

    public void setPort(String port) {
        this.port = port;
    }

    public String getCost() {
        return cost;
    }

    public void setCost(String cost) {
        this.cost = cost;
    }

    public Character getOnline() {
        return online;
    }

    public void setOnline(Character online) {
        this.online = online;
    }

    public Character getExtaccess() {
        return extaccess;
    }

    public void setExtaccess(Character extaccess) {
        this.extaccess = extaccess;
    }

    public Character getBarcode() {
        return barcode;
    }

    public void setBarcode(Character barcode) {
        this.barcode = barcode;
    }

    public String getDoor1() {
        return door1;
    }

    public void setDoor1(String door1) {
        this.door1 = door1;
    }

    public String getDoor2() {
        return door2;
    }

    public void setDoor2(String door2) {
        this.door2 = door2;
    }

    public String getDoor3() {
        return door3;
    }

    public void setDoor3(String door3) {
        this.door3 = door3;
    }

    public String getDoor4() {
        return door4;
    }

    public void setDoor4(String door4) {
        this.door4 = door4;
    }

    public String getMc() {
        return mc;
    }

    public void setMc(String mc) {
        this.mc = mc;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * Turns a null lAccess into "" and writes that back to the field. After one call the instance
     * holds "", so anything saved from it later stores "" instead of null.
     */
    public String getLAccess() {
        if (this.lAccess == null) lAccess = "";
        return lAccess;
    }

    public void setLAccess(String lAccess) {
        this.lAccess = lAccess;
    }

    public String getLClockid() {
        return lClockid;
    }

    public void setLClockid(String lClockid) {
        this.lClockid = lClockid;
    }

    public String getLUserid() {
        return lUserid;
    }

    public void setLUserid(String lUserid) {
        this.lUserid = lUserid;
    }

    public String getInterval() {
        return interval;
    }

    public void setInterval(String interval) {
        this.interval = interval;
    }

    public String getTimezone() {
        return timezone;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    public Character getChecked() {
        return checked;
    }

    public void setChecked(Character checked) {
        this.checked = checked;
    }

    public String getAutocc() {
        return autocc;
    }

    public void setAutocc(String autocc) {
        this.autocc = autocc;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getMcassign() {
        return mcassign;
    }

    public void setMcassign(String mcassign) {
        this.mcassign = mcassign;
    }

    public String getNoAtt() {
        return noAtt;
    }

    public void setNoAtt(String noAtt) {
        this.noAtt = noAtt;
    }

    public String getTerminfo() {
        return terminfo;
    }

    public void setTerminfo(String terminfo) {
        this.terminfo = terminfo;
    }

    /**
     * Returns recNum's hash, or 0 for an unsaved instance, which matches equals below.
     */
    @Override
    public int hashCode() {
        int hash = 0;
        hash += (recNum != null ? recNum.hashCode() : 0);
        return hash;
    }

    /**
     * Compares recNum only, so two instances with the same key are equal whatever their terminal
     * settings. Two unsaved instances, whose keys are both null, are equal as well.
     */
    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof TermDef)) {
            return false;
        }
        TermDef other = (TermDef) object;
        if ((this.recNum == null && other.recNum != null) || (this.recNum != null && !this.recNum.equals(other.recNum))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "com.dalvilor.smarttime.Termdef[ recNum=" + recNum + " ]";
    }
    
}
