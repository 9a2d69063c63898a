/*
 * Maps each row of the mcdef table to one Mcdef instance through JPA. The mapping annotations sit
 * on fields, so the persistence provider reads and writes the fields directly rather than through
 * the getters and setters. The class-level named queries each select every row, or the rows where
 * one attribute equals a bound parameter, and callers run them by name through an EntityManager.
 * The database generates the rec_num key on insert, and when Bean Validation is active the field
 * constraints are checked before rows are written. Equality, hashing and the string form depend
 * only on that key.
 */
package com.dalvilor.smarttime.data.entity;

import jakarta.persistence.Basic;
import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.NamedQueries;
import jakarta.persistence.NamedQuery;
import jakarta.persistence.Table;
import jakarta.validation.constraints.Digits;
import jakarta.validation.constraints.NotNull;
import jakarta.validation.constraints.Size;

import java.io.Serializable;

/**
 *
 * Das Model für absence codes. 
 *
 */
@Entity
@Table(name = "mcdef")
@NamedQueries({
    // Each query names a Java field, not a column, so findByShort1 filters on the column short and
    // findByApgroupId on apgroup_id. The bound parameter must have the field's Java type, for
    // example a Character for findByCtrl1 and an Integer for findByCode. findByRecNum matches at
    // most one row because recNum is the primary key, while the other filters can return any
    // number of rows, including none.
    @NamedQuery(name = "Mcdef.findAll", query = "SELECT m FROM Mcdef m")
    , @NamedQuery(name = "Mcdef.findByRecNum", query = "SELECT m FROM Mcdef m WHERE m.recNum = :recNum")
    , @NamedQuery(name = "Mcdef.findByCode", query = "SELECT m FROM Mcdef m WHERE m.code = :code")
    , @NamedQuery(name = "Mcdef.findByName", query = "SELECT m FROM Mcdef m WHERE m.name = :name")
    , @NamedQuery(name = "Mcdef.findByShort1", query = "SELECT m FROM Mcdef m WHERE m.short1 = :short1")
    , @NamedQuery(name = "Mcdef.findByCCount", query = "SELECT m FROM Mcdef m WHERE m.cCount = :cCount")
    , @NamedQuery(name = "Mcdef.findByTCount", query = "SELECT m FROM Mcdef m WHERE m.tCount = :tCount")
    , @NamedQuery(name = "Mcdef.findByFunction", query = "SELECT m FROM Mcdef m WHERE m.function = :function")
    , @NamedQuery(name = "Mcdef.findByPriority", query = "SELECT m FROM Mcdef m WHERE m.priority = :priority")
    , @NamedQuery(name = "Mcdef.findByCtrl1", query = "SELECT m FROM Mcdef m WHERE m.ctrl1 = :ctrl1")
    , @NamedQuery(name = "Mcdef.findByCtrl2", query = "SELECT m FROM Mcdef m WHERE m.ctrl2 = :ctrl2")
    , @NamedQuery(name = "Mcdef.findByCtrl3", query = "SELECT m FROM Mcdef m WHERE m.ctrl3 = :ctrl3")
    , @NamedQuery(name = "Mcdef.findByCtrl4", query = "SELECT m FROM Mcdef m WHERE m.ctrl4 = :ctrl4")
    , @NamedQuery(name = "Mcdef.findByCtrl5", query = "SELECT m FROM Mcdef m WHERE m.ctrl5 = :ctrl5")
    , @NamedQuery(name = "Mcdef.findByCtrl6", query = "SELECT m FROM Mcdef m WHERE m.ctrl6 = :ctrl6")
    , @NamedQuery(name = "Mcdef.findByCtrl7", query = "SELECT m FROM Mcdef m WHERE m.ctrl7 = :ctrl7")
    , @NamedQuery(name = "Mcdef.findByAbscode", query = "SELECT m FROM Mcdef m WHERE m.abscode = :abscode")
    , @NamedQuery(name = "Mcdef.findByAbscalc", query = "SELECT m FROM Mcdef m WHERE m.abscalc = :abscalc")
    , @NamedQuery(name = "Mcdef.findByAbshours", query = "SELECT m FROM Mcdef m WHERE m.abshours = :abshours")
    , @NamedQuery(name = "Mcdef.findByHours", query = "SELECT m FROM Mcdef m WHERE m.hours = :hours")
    , @NamedQuery(name = "Mcdef.findByHolstat", query = "SELECT m FROM Mcdef m WHERE m.holstat = :holstat")
    , @NamedQuery(name = "Mcdef.findByIllstat", query = "SELECT m FROM Mcdef m WHERE m.illstat = :illstat")
    , @NamedQuery(name = "Mcdef.findByFrompkapp", query = "SELECT m FROM Mcdef m WHERE m.frompkapp = :frompkapp")
    , @NamedQuery(name = "Mcdef.findByFromsave", query = "SELECT m FROM Mcdef m WHERE m.fromsave = :fromsave")
    , @NamedQuery(name = "Mcdef.findByAbsvalid1", query = "SELECT m FROM Mcdef m WHERE m.absvalid1 = :absvalid1")
    , @NamedQuery(name = "Mcdef.findByAbsvalid2", query = "SELECT m FROM Mcdef m WHERE m.absvalid2 = :absvalid2")
    , @NamedQuery(name = "Mcdef.findByAbsvalid3", query = "SELECT m FROM Mcdef m WHERE m.absvalid3 = :absvalid3")
    , @NamedQuery(name = "Mcdef.findByAbsvalid4", query = "SELECT m FROM Mcdef m WHERE m.absvalid4 = :absvalid4")
    , @NamedQuery(name = "Mcdef.findByColor", query = "SELECT m FROM Mcdef m WHERE m.color = :color")
    , @NamedQuery(name = "Mcdef.findBySendtolevel", query = "SELECT m FROM Mcdef m WHERE m.sendtolevel = :sendtolevel")
    , @NamedQuery(name = "Mcdef.findBySteps", query = "SELECT m FROM Mcdef m WHERE m.steps = :steps")
    , @NamedQuery(name = "Mcdef.findByChlog", query = "SELECT m FROM Mcdef m WHERE m.chlog = :chlog")
    , @NamedQuery(name = "Mcdef.findByChdate", query = "SELECT m FROM Mcdef m WHERE m.chdate = :chdate")
    , @NamedQuery(name = "Mcdef.findByChtime", query = "SELECT m FROM Mcdef m WHERE m.chtime = :chtime")
    , @NamedQuery(name = "Mcdef.findByChby", query = "SELECT m FROM Mcdef m WHERE m.chby = :chby")
    , @NamedQuery(name = "Mcdef.findByInclbreak", query = "SELECT m FROM Mcdef m WHERE m.inclbreak = :inclbreak")
    , @NamedQuery(name = "Mcdef.findByInclacc", query = "SELECT m FROM Mcdef m WHERE m.inclacc = :inclacc")
    , @NamedQuery(name = "Mcdef.findByFrmstart", query = "SELECT m FROM Mcdef m WHERE m.frmstart = :frmstart")
    , @NamedQuery(name = "Mcdef.findByFrmend", query = "SELECT m FROM Mcdef m WHERE m.frmend = :frmend")
    , @NamedQuery(name = "Mcdef.findByFrmstart2", query = "SELECT m FROM Mcdef m WHERE m.frmstart2 = :frmstart2")
    , @NamedQuery(name = "Mcdef.findByFrmend2", query = "SELECT m FROM Mcdef m WHERE m.frmend2 = :frmend2")
    , @NamedQuery(name = "Mcdef.findByInuse", query = "SELECT m FROM Mcdef m WHERE m.inuse = :inuse")
    , @NamedQuery(name = "Mcdef.findByUsefrom", query = "SELECT m FROM Mcdef m WHERE m.usefrom = :usefrom")
    , @NamedQuery(name = "Mcdef.findByApgroupId", query = "SELECT m FROM Mcdef m WHERE m.apgroupId = :apgroupId")
    , @NamedQuery(name = "Mcdef.findByLongfield", query = "SELECT m FROM Mcdef m WHERE m.longfield = :longfield")
    , @NamedQuery(name = "Mcdef.findByDetailedres", query = "SELECT m FROM Mcdef m WHERE m.detailedres = :detailedres")
    , @NamedQuery(name = "Mcdef.findByShowinsoftterm", query = "SELECT m FROM Mcdef m WHERE m.showinsoftterm = :showinsoftterm")})
public class Mcdef implements Serializable {

    // Bean Validation accepts at most four integer digits and no fraction here, so 9999 passes and
    // 12345 fails. A null value passes because nothing marks the field as required. Declaring it
    // before serialVersionUID does not affect the mapping.
    @Digits(integer = 4, fraction = 0)
    @Column(name = "showinwebas")
    private Integer showinwebas;

    // Fixed version for Java serialization; changing it makes instances serialized earlier fail to
    // deserialize.
    private static final long serialVersionUID = 1L;
    // The database assigns this key on insert, so a new instance has a null recNum until the
    // insert happens. @Basic(optional = false) tells the provider the column cannot be null.
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "rec_num")
    private Long recNum;
    // An Integer has at most ten digits, so a limit of 255 integer digits rejects no non-null
    // value; null passes as well.
    @Digits(integer = 255, fraction = 0)
    @Column(name = "code")
    private Integer code;
    // Size limits like this one are checked only by Bean Validation. A longer value is rejected at
    // validation rather than cut short, and null is allowed.
    @Size(max = 5)
    @Column(name = "name")
    private String name;
    // short is a reserved word in Java, so the field is named short1 while the column stays short;
    // queries and accessors use short1.
    @Size(max = 3)
    @Column(name = "short")
    private String short1;
    // The accessors are spelled getCCount and setCCount, but JPQL refers to the field name cCount,
    // as findByCCount does.
    @Size(max = 35)
    @Column(name = "c_count")
    private String cCount;
    @Size(max = 35)
    @Column(name = "t_count")
    private String tCount;
    // function and priority are plain Integers with no constraints, so null and any int value are
    // accepted.
    @Column(name = "function")
    private Integer function;
    @Column(name = "priority")
    private Integer priority;
    // Each ctrl column maps to a single Character. None of the seven carries a constraint, so any
    // of them may be null.
    @Column(name = "ctrl1")
    private Character ctrl1;
    @Column(name = "ctrl2")
    private Character ctrl2;
    @Column(name = "ctrl3")
    private Character ctrl3;
    @Column(name = "ctrl4")
    private Character ctrl4;
    @Column(name = "ctrl5")
    private Character ctrl5;
    @Column(name = "ctrl6")
    private Character ctrl6;
    @Column(name = "ctrl7")
    private Character ctrl7;
    @Size(max = 3)
    @Column(name = "abscode")
    private String abscode;
    @Size(max = 5)
    @Column(name = "abscalc")
    private String abscalc;
    @Column(name = "abshours")
    private Integer abshours;
    @Column(name = "hours")
    private Integer hours;
    @Column(name = "holstat")
    private Character holstat;
    @Column(name = "illstat")
    private Character illstat;
    @Column(name = "frompkapp")
    private Character frompkapp;
    @Column(name = "fromsave")
    private Character fromsave;
    @Column(name = "absvalid1")
    private Character absvalid1;
    @Column(name = "absvalid2")
    private Character absvalid2;
    @Column(name = "absvalid3")
    private Character absvalid3;
    @Column(name = "absvalid4")
    private Character absvalid4;
    @Column(name = "color")
    private Integer color;
    // Required in two ways: @NotNull makes validation reject null before a write, and
    // @Basic(optional = false) marks the column non-nullable for the provider. Of the three
    // constructors, only the three-argument one sets it.
    @Basic(optional = false)
    @NotNull
    @Column(name = "sendtolevel")
    private Character sendtolevel;
    @Column(name = "steps")
    private Character steps;
    @Column(name = "chlog")
    private Character chlog;
    // Only the length of at most eight characters is checked; the content is not parsed.
    @Size(max = 8)
    @Column(name = "chdate")
    private String chdate;
    @Size(max = 4)
    @Column(name = "chtime")
    private String chtime;
    @Size(max = 10)
    @Column(name = "chby")
    private String chby;
    @Column(name = "inclbreak")
    private Character inclbreak;
    @Column(name = "inclacc")
    private Character inclacc;
    // The four frm fields share a six-character limit, and nothing here compares a start value
    // with its end value.
    @Size(max = 6)
    @Column(name = "frmstart")
    private String frmstart;
    @Size(max = 6)
    @Column(name = "frmend")
    private String frmend;
    @Size(max = 6)
    @Column(name = "frmstart2")
    private String frmstart2;
    @Size(max = 6)
    @Column(name = "frmend2")
    private String frmend2;
    @Column(name = "inuse")
    private Character inuse;
    @Size(max = 8)
    @Column(name = "usefrom")
    private String usefrom;
    // The field apgroupId maps the column apgroup_id; JPQL uses apgroupId.
    @Size(max = 10)
    @Column(name = "apgroup_id")
    private String apgroupId;
    @Size(max = 150)
    @Column(name = "longfield")
    private String longfield;
    @Column(name = "detailedres")
    private Character detailedres;
    // Like sendtolevel, this must be non-null before a persist or update passes validation.
    @Basic(optional = false)
    @NotNull
    @Column(name = "showinsoftterm")
    private Character showinsoftterm;

    // JPA needs a no-argument constructor to build instances when it loads rows; every field
    // starts as null.
    public Mcdef() {
    }

    // Leaves sendtolevel and showinsoftterm null, so an instance built only with this constructor
    // fails validation on persist until both are set.
    public Mcdef(Long recNum) {
        this.recNum = recNum;
    }

    // Sets the key and both @NotNull fields, the minimum an instance needs to pass validation.
    public Mcdef(Long recNum, Character sendtolevel, Character showinsoftterm) {
        this.recNum = recNum;
        this.sendtolevel = sendtolevel;
        this.showinsoftterm = showinsoftterm;
    }

    public Long getRecNum() {
        return recNum;
    }

    // Changing the key changes both hashCode and equals. An instance already stored in a HashSet,
    // or used as a HashMap key, can then no longer be found there.
    public void setRecNum(Long recNum) {
        this.recNum = recNum;
    }

    public Integer getCode() {
        return code;
    }

    public void setCode(Integer code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getShort1() {
        return short1;
    }

    public void setShort1(String short1) {
        this.short1 = short1;
    }

    public String getCCount() {
        return cCount;
    }

    public void setCCount(String cCount) {
        this.cCount = cCount;
    }

    public String getTCount() {
        return tCount;
    }

    public void setTCount(String tCount) {
        this.tCount = tCount;
    }

    public Integer getFunction() {
        return function;
    }

    public void setFunction(Integer function) {
        this.function = function;
    }

    public Integer getPriority() {
        return priority;
    }

    public void setPriority(Integer priority) {
        this.priority = priority;
    }

    public Character getCtrl1() {
        return ctrl1;
    }

    public void setCtrl1(Character ctrl1) {
        this.ctrl1 = ctrl1;
    }

    public Character getCtrl2() {
        return ctrl2;
    }

    public void setCtrl2(Character ctrl2) {
        this.ctrl2 = ctrl2;
    }

    public Character getCtrl3() {
        return ctrl3;
    }

    public void setCtrl3(Character ctrl3) {
        this.ctrl3 = ctrl3;
    }

    public Character getCtrl4() {
        return ctrl4;
    }

    public void setCtrl4(Character ctrl4) {
        this.ctrl4 = ctrl4;
    }

    public Character getCtrl5() {
        return ctrl5;
    }

    public void setCtrl5(Character ctrl5) {
        this.ctrl5 = ctrl5;
    }

    public Character getCtrl6() {
        return ctrl6;
    }

    public void setCtrl6(Character ctrl6) {
        this.ctrl6 = ctrl6;
    }

    public Character getCtrl7() {
        return ctrl7;
    }

    public void setCtrl7(Character ctrl7) {
        this.ctrl7 = ctrl7;
    }

    public String getAbscode() {
        return abscode;
    }

    public void setAbscode(String abscode) {
        this.abscode = abscode;
    }

    public String getAbscalc() {
        return abscalc;
    }

    public void setAbscalc(String abscalc) {
        this.abscalc = abscalc;
    }

    public Integer getAbshours() {
        return abshours;
    }

    public void setAbshours(Integer abshours) {
        this.abshours = abshours;
    }

    public Integer getHours() {
        return hours;
    }

    public void setHours(Integer hours) {
        this.hours = hours;
    }

    public Character getHolstat() {
        return holstat;
    }

    public void setHolstat(Character holstat) {
        this.holstat = holstat;
    }

    public Character getIllstat() {
        return illstat;
    }

    public void setIllstat(Character illstat) {
        this.illstat = illstat;
    }

    public Character getFrompkapp() {
        return frompkapp;
    }

    public void setFrompkapp(Character frompkapp) {
        this.frompkapp = frompkapp;
    }

    public Character getFromsave() {
        return fromsave;
    }

    public void setFromsave(Character fromsave) {
        this.fromsave = fromsave;
    }

    public Character getAbsvalid1() {
        return absvalid1;
    }

    public void setAbsvalid1(Character absvalid1) {
        this.absvalid1 = absvalid1;
    }

    public Character getAbsvalid2() {
        return absvalid2;
    }

    public void setAbsvalid2(Character absvalid2) {
        this.absvalid2 = absvalid2;
    }

    public Character getAbsvalid3() {
        return absvalid3;
    }

    public void setAbsvalid3(Character absvalid3) {
        this.absvalid3 = absvalid3;
    }

    public Character getAbsvalid4() {
        return absvalid4;
    }

    public void setAbsvalid4(Character absvalid4) {
        this.absvalid4 = absvalid4;
    }

    public Integer getColor() {
        return color;
    }

    public void setColor(Integer color) {
        this.color = color;
    }

    public Character getSendtolevel() {
        return sendtolevel;
    }

    public void setSendtolevel(Character sendtolevel) {
        this.sendtolevel = sendtolevel;
    }

    public Character getSteps() {
        return steps;
    }

    public void setSteps(Character steps) {
        this.steps = steps;
    }

    public Character getChlog() {
        return chlog;
    }

    public void setChlog(Character chlog) {
        this.chlog = chlog;
    }

    public String getChdate() {
        return chdate;
    }

    public void setChdate(String chdate) {
        this.chdate = chdate;
    }

    public String getChtime() {
        return chtime;
    }

    public void setChtime(String chtime) {
        this.chtime = chtime;
    }

    public String getChby() {
        return chby;
    }

    public void setChby(String chby) {
        this.chby = chby;
    }

    public Character getInclbreak() {
        return inclbreak;
    }

    public void setInclbreak(Character inclbreak) {
        this.inclbreak = inclbreak;
    }

    public Character getInclacc() {
        return inclacc;
    }

    public void setInclacc(Character inclacc) {
        this.inclacc = inclacc;
    }

    public String getFrmstart() {
        return frmstart;
    }

    public void setFrmstart(String frmstart) {
        this.frmstart = frmstart;
    }

    public String getFrmend() {
        return frmend;
    }

    public void setFrmend(String frmend) {
        this.frmend = frmend;
    }

    public String getFrmstart2() {
        return frmstart2;
    }

    public void setFrmstart2(String frmstart2) {
        this.frmstart2 = frmstart2;
    }

    public String getFrmend2() {
        return frmend2;
    }

    public void setFrmend2(String frmend2) {
        this.frmend2 = frmend2;
    }

    public Character getInuse() {
        return inuse;
    }

    public void setInuse(Character inuse) {
        this.inuse = inuse;
    }

    public String getUsefrom() {
        return usefrom;
    }

    public void setUsefrom(String usefrom) {
        this.usefrom = usefrom;
    }

    public String getApgroupId() {
        return apgroupId;
    }

    public void setApgroupId(String apgroupId) {
        this.apgroupId = apgroupId;
    }

    public String getLongfield() {
        return longfield;
    }

    public void setLongfield(String longfield) {
        this.longfield = longfield;
    }

    public Character getDetailedres() {
        return detailedres;
    }

    public void setDetailedres(Character detailedres) {
        this.detailedres = detailedres;
    }

    public Character getShowinsoftterm() {
        return showinsoftterm;
    }

    public void setShowinsoftterm(Character showinsoftterm) {
        this.showinsoftterm = showinsoftterm;
    }

    public Integer getShowinwebas() {
        return showinwebas;
    }

    public void setShowinwebas(Integer showinwebas) {
        this.showinwebas = showinwebas;
    }

    @Override
    public int hashCode() {
        // The hash comes from recNum alone, and a null key gives 0. Every unsaved instance
        // therefore hashes to 0 and falls into the same bucket of a hash-based collection.
        int hash = 0;
        hash += (recNum != null ? recNum.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof Mcdef)) {
            // instanceof is false for null, so equals(null) returns false here.
            return false;
        }
        Mcdef other = (Mcdef) object;
        // Trace: when both instances have a null recNum, both conditions are false and the method
        // falls through to true, so they compare equal. With recNum 7 and 8, the second condition
        // is true and the result is false. Two loaded rows with the same recNum are equal even if
        // every other field differs.
        if ((this.recNum == null && other.recNum != null) || (this.recNum != null && !this.recNum.equals(other.recNum))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Prints the class name and key only, for example
        // com.dalvilor.smarttime.data.entity.Mcdef[ recNum=7 ], or recNum=null before insert.
        return "com.dalvilor.smarttime.data.entity.Mcdef[ recNum=" + recNum + " ]";
    }
    
}
