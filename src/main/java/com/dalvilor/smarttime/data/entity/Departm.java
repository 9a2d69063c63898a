/*
 * Maps one row of the departm table to a JPA entity made of plain columns: a database-generated
 * key recNum, Integer settings, short tp codes, five sum labels, five check codes, the chlog,
 * chdate, chtime, chby and pworktime columns, and the text columns formel1 through formel100. The
 * class computes nothing from its data. Each setter stores its argument unchanged and each getter
 * returns the field. Length limits come from the @Size annotations and are checked only when Bean
 * Validation runs, not when a setter is called. Identity rests on recNum alone, since equals,
 * hashCode and toString read no other field.
 */
package com.dalvilor.smarttime.data.entity;

import jakarta.persistence.Basic;
import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;
import jakarta.validation.constraints.Size;

@Entity
@Table(name = "departm")
public class Departm {

    private static final long serialVersionUID = 1L;
    /**
     * IDENTITY means the database assigns the key when the row is inserted. On a new instance
     * recNum is null until the provider has written the row and copied the generated value back.
     * Until then the instance has hash 0 and equals any other unsaved Departm, and after the
     * insert its hash becomes the key.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "rec_num")
    private Integer recNum;
    @Size(max = 30)
    @Column(name = "name")
    private String name;
    /**
     * Integer wrappers rather than int let a SQL NULL in code, calctype, endcalc, flex, saldomax
     * or saldomin load as null. Any caller that unboxes one of these, for example in arithmetic or
     * a comparison with an int, gets a NullPointerException on such a row.
     */
    @Column(name = "code")
    private Integer code;
    @Column(name = "calctype")
    private Integer calctype;
    @Column(name = "endcalc")
    private Integer endcalc;
    @Column(name = "flex")
    private Integer flex;
    @Column(name = "saldomax")
    private Integer saldomax;
    @Column(name = "saldomin")
    private Integer saldomin;
    /**
     * tpprehol and tphol to tphol6 share a five-character limit. A value of six characters fails
     * validation, while null and the empty string pass. The numbering runs tphol, tphol2 to
     * tphol6, with no tphol1 field, so the first of the series has no digit in its name.
     */
    @Size(max = 5)
    @Column(name = "tpprehol")
    private String tpprehol;
    @Size(max = 5)
    @Column(name = "tphol")
    private String tphol;
    @Size(max = 5)
    @Column(name = "tphol2")
    private String tphol2;
    @Size(max = 5)
    @Column(name = "tphol3")
    private String tphol3;
    @Size(max = 5)
    @Column(name = "tphol4")
    private String tphol4;
    @Size(max = 5)
    @Column(name = "tphol5")
    private String tphol5;
    @Size(max = 5)
    @Column(name = "tphol6")
    private String tphol6;
    /**
     * holgroup and cyclus are nullable Integer columns like the ones above. The same unboxing rule
     * applies: reading a NULL column gives null, not 0.
     */
    @Column(name = "holgroup")
    private Integer holgroup;
    @Column(name = "cyclus")
    private Integer cyclus;
    /**
     * sumtime0 to sumtime4 are numbered from 0, as are sum00 to sum04 and check00 to check04
     * below, while formel starts at 1 and tphol at an unnumbered first entry. Code that builds
     * accessor or column names from an index must use the right base for each group, or it will be
     * off by one.
     */
    @Column(name = "sumtime0")
    private Integer sumtime0;
    @Column(name = "sumtime1")
    private Integer sumtime1;
    @Column(name = "sumtime2")
    private Integer sumtime2;
    @Column(name = "sumtime3")
    private Integer sumtime3;
    @Column(name = "sumtime4")
    private Integer sumtime4;
    /**
     * The five sum columns allow up to 35 characters each. That is a wider limit than the
     * five-character check columns that follow, so values cannot be copied between the two groups
     * without a length check.
     */
    @Size(max = 35)
    @Column(name = "sum00")
    private String sum00;
    @Size(max = 35)
    @Column(name = "sum01")
    private String sum01;
    @Size(max = 35)
    @Column(name = "sum02")
    private String sum02;
    @Size(max = 35)
    @Column(name = "sum03")
    private String sum03;
    @Size(max = 35)
    @Column(name = "sum04")
    private String sum04;
    /**
     * check00 to check04 allow at most five characters each, the same limit as the tp columns.
     * Null and empty values pass validation.
     */
    @Size(max = 5)
    @Column(name = "check00")
    private String check00;
    @Size(max = 5)
    @Column(name = "check01")
    private String check01;
    @Size(max = 5)
    @Column(name = "check02")
    private String check02;
    @Size(max = 5)
    @Column(name = "check03")
    private String check03;
    @Size(max = 5)
    @Column(name = "check04")
    private String check04;
    /**
     * schoolhol is a nullable Integer like the other numeric settings, so a NULL column loads as
     * null.
     */
    @Column(name = "schoolhol")
    private Integer schoolhol;
    /**
     * Each formel column is a string of at most 50 characters. This class neither parses nor
     * checks the content, only its length. formel1 to formel15 are declared here and formel16 to
     * formel100 come after pworktime, all with the same limit, giving one hundred such columns in
     * total.
     */
    @Size(max = 50)
    @Column(name = "formel1")
    private String formel1;
    @Size(max = 50)
    @Column(name = "formel2")
    private String formel2;
    @Size(max = 50)
    @Column(name = "formel3")
    private String formel3;
    @Size(max = 50)
    @Column(name = "formel4")
    private String formel4;
    @Size(max = 50)
    @Column(name = "formel5")
    private String formel5;
    @Size(max = 50)
    @Column(name = "formel6")
    private String formel6;
    @Size(max = 50)
    @Column(name = "formel7")
    private String formel7;
    @Size(max = 50)
    @Column(name = "formel8")
    private String formel8;
    @Size(max = 50)
    @Column(name = "formel9")
    private String formel9;
    @Size(max = 50)
    @Column(name = "formel10")
    private String formel10;
    @Size(max = 50)
    @Column(name = "formel11")
    private String formel11;
    @Size(max = 50)
    @Column(name = "formel12")
    private String formel12;
    @Size(max = 50)
    @Column(name = "formel13")
    private String formel13;
    @Size(max = 50)
    @Column(name = "formel14")
    private String formel14;
    @Size(max = 50)
    @Column(name = "formel15")
    private String formel15;
    /**
     * A Character field maps to a single-character column. Because it is the wrapper type, a NULL
     * column loads as null rather than as the char value zero.
     */
    @Column(name = "chlog")
    private Character chlog;
    /**
     * chdate and chtime are stored as strings of at most 8 and 4 characters. This class does not
     * parse or format them, so any conversion to a date or time type happens outside it, and any
     * text within the length limit is accepted here.
     */
    @Size(max = 8)
    @Column(name = "chdate")
    private String chdate;
    @Size(max = 4)
    @Column(name = "chtime")
    private String chtime;
    @Size(max = 10)
    @Column(name = "chby")
    private String chby;
    /**
     * pworktime is a string column of at most ten characters, not a number, so any arithmetic on
     * it needs a conversion outside this class.
     */
    @Size(max = 10)
    @Column(name = "pworktime")
    private String pworktime;
    @Size(max = 50)
    @Column(name = "formel16")
    private String formel16;
    @Size(max = 50)
    @Column(name = "formel17")
    private String formel17;
    @Size(max = 50)
    @Column(name = "formel18")
    private String formel18;
    @Size(max = 50)
    @Column(name = "formel19")
    private String formel19;
    @Size(max = 50)
    @Column(name = "formel20")
    private String formel20;
    @Size(max = 50)
    @Column(name = "formel21")
    private String formel21;
    @Size(max = 50)
    @Column(name = "formel22")
    private String formel22;
    @Size(max = 50)
    @Column(name = "formel23")
    private String formel23;
    @Size(max = 50)
    @Column(name = "formel24")
    private String formel24;
    @Size(max = 50)
    @Column(name = "formel25")
    private String formel25;
    @Size(max = 50)
    @Column(name = "formel26")
    private String formel26;
    @Size(max = 50)
    @Column(name = "formel27")
    private String formel27;
    @Size(max = 50)
    @Column(name = "formel28")
    private String formel28;
    @Size(max = 50)
    @Column(name = "formel29")
    private String formel29;
    @Size(max = 50)
    @Column(name = "formel30")
    private String formel30;
    @Size(max = 50)
    @Column(name = "formel31")
    private String formel31;
    @Size(max = 50)
    @Column(name = "formel32")
    private String formel32;
    @Size(max = 50)
    @Column(name = "formel33")
    private String formel33;
    @Size(max = 50)
    @Column(name = "formel34")
    private String formel34;
    @Size(max = 50)
    @Column(name = "formel35")
    private String formel35;
    @Size(max = 50)
    @Column(name = "formel36")
    private String formel36;
    @Size(max = 50)
    @Column(name = "formel37")
    private String formel37;
    @Size(max = 50)
    @Column(name = "formel38")
    private String formel38;
    @Size(max = 50)
    @Column(name = "formel39")
    private String formel39;
    @Size(max = 50)
    @Column(name = "formel40")
    private String formel40;
    @Size(max = 50)
    @Column(name = "formel41")
    private String formel41;
    @Size(max = 50)
    @Column(name = "formel42")
    private String formel42;
    @Size(max = 50)
    @Column(name = "formel43")
    private String formel43;
    @Size(max = 50)
    @Column(name = "formel44")
    private String formel44;
    @Size(max = 50)
    @Column(name = "formel45")
    private String formel45;
    @Size(max = 50)
    @Column(name = "formel46")
    private String formel46;
    @Size(max = 50)
    @Column(name = "formel47")
    private String formel47;
    @Size(max = 50)
    @Column(name = "formel48")
    private String formel48;
    @Size(max = 50)
    @Column(name = "formel49")
    private String formel49;
    @Size(max = 50)
    @Column(name = "formel50")
    private String formel50;
    @Size(max = 50)
    @Column(name = "formel51")
    private String formel51;
    @Size(max = 50)
    @Column(name = "formel52")
    private String formel52;
    @Size(max = 50)
    @Column(name = "formel53")
    private String formel53;
    @Size(max = 50)
    @Column(name = "formel54")
    private String formel54;
    @Size(max = 50)
    @Column(name = "formel55")
    private String formel55;
    @Size(max = 50)
    @Column(name = "formel56")
    private String formel56;
    @Size(max = 50)
    @Column(name = "formel57")
    private String formel57;
    @Size(max = 50)
    @Column(name = "formel58")
    private String formel58;
    @Size(max = 50)
    @Column(name = "formel59")
    private String formel59;
    @Size(max = 50)
    @Column(name = "formel60")
    private String formel60;
    @Size(max = 50)
    @Column(name = "formel61")
    private String formel61;
    @Size(max = 50)
    @Column(name = "formel62")
    private String formel62;
    @Size(max = 50)
    @Column(name = "formel63")
    private String formel63;
    @Size(max = 50)
    @Column(name = "formel64")
    private String formel64;
    @Size(max = 50)
    @Column(name = "formel65")
    private String formel65;
    @Size(max = 50)
    @Column(name = "formel66")
    private String formel66;
    @Size(max = 50)
    @Column(name = "formel67")
    private String formel67;
    @Size(max = 50)
    @Column(name = "formel68")
    private String formel68;
    @Size(max = 50)
    @Column(name = "formel69")
    private String formel69;
    @Size(max = 50)
    @Column(name = "formel70")
    private String formel70;
    @Size(max = 50)
    @Column(name = "formel71")
    private String formel71;
    @Size(max = 50)
    @Column(name = "formel72")
    private String formel72;
    @Size(max = 50)
    @Column(name = "formel73")
    private String formel73;
    @Size(max = 50)
    @Column(name = "formel74")
    private String formel74;
    @Size(max = 50)
    @Column(name = "formel75")
    private String formel75;
    @Size(max = 50)
    @Column(name = "formel76")
    private String formel76;
    @Size(max = 50)
    @Column(name = "formel77")
    private String formel77;
    @Size(max = 50)
    @Column(name = "formel78")
    private String formel78;
    @Size(max = 50)
    @Column(name = "formel79")
    private String formel79;
    @Size(max = 50)
    @Column(name = "formel80")
    private String formel80;
    @Size(max = 50)
    @Column(name = "formel81")
    private String formel81;
    @Size(max = 50)
    @Column(name = "formel82")
    private String formel82;
    @Size(max = 50)
    @Column(name = "formel83")
    private String formel83;
    @Size(max = 50)
    @Column(name = "formel84")
    private String formel84;
    @Size(max = 50)
    @Column(name = "formel85")
    private String formel85;
    @Size(max = 50)
    @Column(name = "formel86")
    private String formel86;
    @Size(max = 50)
    @Column(name = "formel87")
    private String formel87;
    @Size(max = 50)
    @Column(name = "formel88")
    private String formel88;
    @Size(max = 50)
    @Column(name = "formel89")
    private String formel89;
    @Size(max = 50)
    @Column(name = "formel90")
    private String formel90;
    @Size(max = 50)
    @Column(name = "formel91")
    private String formel91;
    @Size(max = 50)
    @Column(name = "formel92")
    private String formel92;
    @Size(max = 50)
    @Column(name = "formel93")
    private String formel93;
    @Size(max = 50)
    @Column(name = "formel94")
    private String formel94;
    @Size(max = 50)
    @Column(name = "formel95")
    private String formel95;
    @Size(max = 50)
    @Column(name = "formel96")
    private String formel96;
    @Size(max = 50)
    @Column(name = "formel97")
    private String formel97;
    @Size(max = 50)
    @Column(name = "formel98")
    private String formel98;
    @Size(max = 50)
    @Column(name = "formel99")
    private String formel99;
    @Size(max = 50)
    @Column(name = "formel100")
    private String formel100;

    /**
     * JPA needs a no-argument constructor to create instances when it loads rows and then fills
     * the fields directly. On an instance built here every field, the key included, is null.
     */
    public Departm() {
    }

    /**
     * Sets only the key and leaves every other field null. Such an instance equals and hashes the
     * same as a fully loaded row with the same recNum, because both methods read only the key.
     */
    public Departm(Integer recNum) {
        this.recNum = recNum;
    }

    /**
     * Returns null on a new instance until the database has generated the key on insert.
     */
    public Integer getRecNum() {
        return recNum;
    }

    /**
     * Changing the key also changes hashCode and equals. An instance already stored in a HashSet
     * or used as a HashMap key before the change will no longer be found by lookups afterwards.
     */
    public void setRecNum(Integer recNum) {
        this.recNum = recNum;
    }

    public String getName() {
        return name;
    }

    /**
     * Stores any string, including one longer than 30 characters. The limit is enforced only when
     * the entity is validated.
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * May return null when the code column is NULL, so unboxing to int needs a null check first.
     */
    public Integer getCode() {
        return code;
    }

    public void setCode(Integer code) {
        this.code = code;
    }

    public Integer getCalctype() {
        return calctype;
    }

    public void setCalctype(Integer calctype) {
        this.calctype = calctype;
    }

    public Integer getEndcalc() {
        return endcalc;
    }

    public void setEndcalc(Integer endcalc) {
        this.endcalc = endcalc;
    }

    public Integer getFlex() {
        return flex;
    }

    public void setFlex(Integer flex) {
        this.flex = flex;
    }

    public Integer getSaldomax() {
        return saldomax;
    }

    public void setSaldomax(Integer saldomax) {
        this.saldomax = saldomax;
    }

    public Integer getSaldomin() {
        return saldomin;
    }

    public void setSaldomin(Integer saldomin) {
        this.saldomin = saldomin;
    }

    public String getTpprehol() {
        return tpprehol;
    }

    public void setTpprehol(String tpprehol) {
        this.tpprehol = tpprehol;
    }

    public String getTphol() {
        return tphol;
    }

    public void setTphol(String tphol) {
        this.tphol = tphol;
    }

    public String getTphol2() {
        return tphol2;
    }

    public void setTphol2(String tphol2) {
        this.tphol2 = tphol2;
    }

    public String getTphol3() {
        return tphol3;
    }

    public void setTphol3(String tphol3) {
        this.tphol3 = tphol3;
    }

    public String getTphol4() {
        return tphol4;
    }

    public void setTphol4(String tphol4) {
        this.tphol4 = tphol4;
    }

    public String getTphol5() {
        return tphol5;
    }

    public void setTphol5(String tphol5) {
        this.tphol5 = tphol5;
    }

    public String getTphol6() {
        return tphol6;
    }

    public void setTphol6(String tphol6) {
        this.tphol6 = tphol6;
    }

    public Integer getHolgroup() {
        return holgroup;
    }

    public void setHolgroup(Integer holgroup) {
        this.holgroup = holgroup;
    }

    public Integer getCyclus() {
        return cyclus;
    }

    public void setCyclus(Integer cyclus) {
        this.cyclus = cyclus;
    }

    /**
     * Returns the stored Integer as is. A NULL column yields null, not 0, so sums over sumtime0 to
     * sumtime4 must handle missing values.
     */
    public Integer getSumtime0() {
        return sumtime0;
    }

    public void setSumtime0(Integer sumtime0) {
        this.sumtime0 = sumtime0;
    }

    public Integer getSumtime1() {
        return sumtime1;
    }

    public void setSumtime1(Integer sumtime1) {
        this.sumtime1 = sumtime1;
    }

    public Integer getSumtime2() {
        return sumtime2;
    }

    public void setSumtime2(Integer sumtime2) {
        this.sumtime2 = sumtime2;
    }

    public Integer getSumtime3() {
        return sumtime3;
    }

    public void setSumtime3(Integer sumtime3) {
        this.sumtime3 = sumtime3;
    }

    public Integer getSumtime4() {
        return sumtime4;
    }

    public void setSumtime4(Integer sumtime4) {
        this.sumtime4 = sumtime4;
    }

    /**
     * Returns the label exactly as stored. Any value up to 35 characters passes validation, and
     * null also passes.
     */
    public String getSum00() {
        return sum00;
    }

    public void setSum00(String sum00) {
        this.sum00 = sum00;
    }

    public String getSum01() {
        return sum01;
    }

    public void setSum01(String sum01) {
        this.sum01 = sum01;
    }

    public String getSum02() {
        return sum02;
    }

    public void setSum02(String sum02) {
        this.sum02 = sum02;
    }

    public String getSum03() {
        return sum03;
    }

    public void setSum03(String sum03) {
        this.sum03 = sum03;
    }

    public String getSum04() {
        return sum04;
    }

    public void setSum04(String sum04) {
        this.sum04 = sum04;
    }

    /**
     * Like the other check accessors, returns the raw string with no trimming or case change
     * applied.
     */
    public String getCheck00() {
        return check00;
    }

    public void setCheck00(String check00) {
        this.check00 = check00;
    }

    public String getCheck01() {
        return check01;
    }

    public void setCheck01(String check01) {
        this.check01 = check01;
    }

    public String getCheck02() {
        return check02;
    }

    public void setCheck02(String check02) {
        this.check02 = check02;
    }

    public String getCheck03() {
        return check03;
    }

    public void setCheck03(String check03) {
        this.check03 = check03;
    }

    public String getCheck04() {
        return check04;
    }

    public void setCheck04(String check04) {
        this.check04 = check04;
    }

    /**
     * Returns null when the column is NULL, as with every Integer accessor in this class.
     */
    public Integer getSchoolhol() {
        return schoolhol;
    }

    public void setSchoolhol(Integer schoolhol) {
        this.schoolhol = schoolhol;
    }

    /**
     * Returns the stored text unchanged. The class has no method that combines or evaluates the
     * formel fields, so each one is read and written on its own.
     */
    public String getFormel1() {
        return formel1;
    }

    public void setFormel1(String formel1) {
        this.formel1 = formel1;
    }

    public String getFormel2() {
        return formel2;
    }

    public void setFormel2(String formel2) {
        this.formel2 = formel2;
    }

    public String getFormel3() {
        return formel3;
    }

    public void setFormel3(String formel3) {
        this.formel3 = formel3;
    }

    public String getFormel4() {
        return formel4;
    }

    public void setFormel4(String formel4) {
        this.formel4 = formel4;
    }

    public String getFormel5() {
        return formel5;
    }

    public void setFormel5(String formel5) {
        this.formel5 = formel5;
    }

    public String getFormel6() {
        return formel6;
    }

    public void setFormel6(String formel6) {
        this.formel6 = formel6;
    }

    public String getFormel7() {
        return formel7;
    }

    public void setFormel7(String formel7) {
        this.formel7 = formel7;
    }

    public String getFormel8() {
        return formel8;
    }

    public void setFormel8(String formel8) {
        this.formel8 = formel8;
    }

    public String getFormel9() {
        return formel9;
    }

    public void setFormel9(String formel9) {
        this.formel9 = formel9;
    }

    public String getFormel10() {
        return formel10;
    }

    public void setFormel10(String formel10) {
        this.formel10 = formel10;
    }

    public String getFormel11() {
        return formel11;
    }

    public void setFormel11(String formel11) {
        this.formel11 = formel11;
    }

    public String getFormel12() {
        return formel12;
    }

    public void setFormel12(String formel12) {
        this.formel12 = formel12;
    }

    public String getFormel13() {
        return formel13;
    }

    public void setFormel13(String formel13) {
        this.formel13 = formel13;
    }

    public String getFormel14() {
        return formel14;
    }

    public void setFormel14(String formel14) {
        this.formel14 = formel14;
    }

    public String getFormel15() {
        return formel15;
    }

    public void setFormel15(String formel15) {
        this.formel15 = formel15;
    }

    /**
     * Returns null when the column is NULL, because the field is a Character wrapper.
     */
    public Character getChlog() {
        return chlog;
    }

    public void setChlog(Character chlog) {
        this.chlog = chlog;
    }

    /**
     * Returns the raw stored string of at most eight characters. No date parsing happens here.
     */
    public String getChdate() {
        return chdate;
    }

    /**
     * Accepts any string. A value longer than eight characters passes the setter and fails only at
     * validation.
     */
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

    public String getPworktime() {
        return pworktime;
    }

    public void setPworktime(String pworktime) {
        this.pworktime = pworktime;
    }

    /**
     * formel16 is reached through its own getter, like every other formel field. There is no
     * indexed access to the series.
     */
    public String getFormel16() {
        return formel16;
    }

    public void setFormel16(String formel16) {
        this.formel16 = formel16;
    }

    public String getFormel17() {
        return formel17;
    }

    public void setFormel17(String formel17) {
        this.formel17 = formel17;
    }

    public String getFormel18() {
        return formel18;
    }

    public void setFormel18(String formel18) {
        this.formel18 = formel18;
    }

    public String getFormel19() {
        return formel19;
    }

    public void setFormel19(String formel19) {
        this.formel19 = formel19;
    }

    public String getFormel20() {
        return formel20;
    }

    public void setFormel20(String formel20) {
        this.formel20 = formel20;
    }

    public String getFormel21() {
        return formel21;
    }

    public void setFormel21(String formel21) {
        this.formel21 = formel21;
    }

    public String getFormel22() {
        return formel22;
    }

    public void setFormel22(String formel22) {
        this.formel22 = formel22;
    }

    public String getFormel23() {
        return formel23;
    }

    public void setFormel23(String formel23) {
        this.formel23 = formel23;
    }

    public String getFormel24() {
        return formel24;
    }

    public void setFormel24(String formel24) {
        this.formel24 = formel24;
    }

    public String getFormel25() {
        return formel25;
    }

    public void setFormel25(String formel25) {
        this.formel25 = formel25;
    }

    public String getFormel26() {
        return formel26;
    }

    public void setFormel26(String formel26) {
        this.formel26 = formel26;
    }

    public String getFormel27() {
        return formel27;
    }

    public void setFormel27(String formel27) {
        this.formel27 = formel27;
    }

    public String getFormel28() {
        return formel28;
    }

    public void setFormel28(String formel28) {
        this.formel28 = formel28;
    }

    public String getFormel29() {
        return formel29;
    }

    public void setFormel29(String formel29) {
        this.formel29 = formel29;
    }

    public String getFormel30() {
        return formel30;
    }

    public void setFormel30(String formel30) {
        this.formel30 = formel30;
    }

    public String getFormel31() {
        return formel31;
    }

    public void setFormel31(String formel31) {
        this.formel31 = formel31;
    }

    public String getFormel32() {
        return formel32;
    }

    public void setFormel32(String formel32) {
        this.formel32 = formel32;
    }

    public String getFormel33() {
        return formel33;
    }

    public void setFormel33(String formel33) {
        this.formel33 = formel33;
    }

    public String getFormel34() {
        return formel34;
    }

    public void setFormel34(String formel34) {
        this.formel34 = formel34;
    }

    public String getFormel35() {
        return formel35;
    }

    public void setFormel35(String formel35) {
        this.formel35 = formel35;
    }

    public String getFormel36() {
        return formel36;
    }

    public void setFormel36(String formel36) {
        this.formel36 = formel36;
    }

    public String getFormel37() {
        return formel37;
    }

    public void setFormel37(String formel37) {
        this.formel37 = formel37;
    }

    public String getFormel38() {
        return formel38;
    }

    public void setFormel38(String formel38) {
        this.formel38 = formel38;
    }

    public String getFormel39() {
        return formel39;
    }

    public void setFormel39(String formel39) {
        this.formel39 = formel39;
    }

    public String getFormel40() {
        return formel40;
    }

    public void setFormel40(String formel40) {
        this.formel40 = formel40;
    }

    public String getFormel41() {
        return formel41;
    }

    public void setFormel41(String formel41) {
        this.formel41 = formel41;
    }

    public String getFormel42() {
        return formel42;
    }

    public void setFormel42(String formel42) {
        this.formel42 = formel42;
    }

    public String getFormel43() {
        return formel43;
    }

    public void setFormel43(String formel43) {
        this.formel43 = formel43;
    }

    public String getFormel44() {
        return formel44;
    }

    public void setFormel44(String formel44) {
        this.formel44 = formel44;
    }

    public String getFormel45() {
        return formel45;
    }

    public void setFormel45(String formel45) {
        this.formel45 = formel45;
    }

    public String getFormel46() {
        return formel46;
    }

    public void setFormel46(String formel46) {
        this.formel46 = formel46;
    }

    public String getFormel47() {
        return formel47;
    }

    public void setFormel47(String formel47) {
        this.formel47 = formel47;
    }

    public String getFormel48() {
        return formel48;
    }

    public void setFormel48(String formel48) {
        this.formel48 = formel48;
    }

    public String getFormel49() {
        return formel49;
    }

    public void setFormel49(String formel49) {
        this.formel49 = formel49;
    }

    /**
     * formel50 and every other formel accessor behave the same way: they return the field
     * unchanged, null included.
     */
    public String getFormel50() {
        return formel50;
    }

    public void setFormel50(String formel50) {
        this.formel50 = formel50;
    }

    public String getFormel51() {
        return formel51;
    }

    public void setFormel51(String formel51) {
        this.formel51 = formel51;
    }

    public String getFormel52() {
        return formel52;
    }

    public void setFormel52(String formel52) {
        this.formel52 = formel52;
    }

    public String getFormel53() {
        return formel53;
    }

    public void setFormel53(String formel53) {
        this.formel53 = formel53;
    }

    public String getFormel54() {
        return formel54;
    }

    public void setFormel54(String formel54) {
        this.formel54 = formel54;
    }

    public String getFormel55() {
        return formel55;
    }

    public void setFormel55(String formel55) {
        this.formel55 = formel55;
    }

    public String getFormel56() {
        return formel56;
    }

    public void setFormel56(String formel56) {
        this.formel56 = formel56;
    }

    public String getFormel57() {
        return formel57;
    }

    public void setFormel57(String formel57) {
        this.formel57 = formel57;
    }

    public String getFormel58() {
        return formel58;
    }

    public void setFormel58(String formel58) {
        this.formel58 = formel58;
    }

    public String getFormel59() {
        return formel59;
    }

    public void setFormel59(String formel59) {
        this.formel59 = formel59;
    }

    public String getFormel60() {
        return formel60;
    }

    public void setFormel60(String formel60) {
        this.formel60 = formel60;
    }

    public String getFormel61() {
        return formel61;
    }

    public void setFormel61(String formel61) {
        this.formel61 = formel61;
    }

    public String getFormel62() {
        return formel62;
    }

    public void setFormel62(String formel62) {
        this.formel62 = formel62;
    }

    public String getFormel63() {
        return formel63;
    }

    public void setFormel63(String formel63) {
        this.formel63 = formel63;
    }

    public String getFormel64() {
        return formel64;
    }

    public void setFormel64(String formel64) {
        this.formel64 = formel64;
    }

    public String getFormel65() {
        return formel65;
    }

    public void setFormel65(String formel65) {
        this.formel65 = formel65;
    }

    public String getFormel66() {
        return formel66;
    }

    public void setFormel66(String formel66) {
        this.formel66 = formel66;
    }

    public String getFormel67() {
        return formel67;
    }

    public void setFormel67(String formel67) {
        this.formel67 = formel67;
    }

    public String getFormel68() {
        return formel68;
    }

    public void setFormel68(String formel68) {
        this.formel68 = formel68;
    }

    public String getFormel69() {
        return formel69;
    }

    public void setFormel69(String formel69) {
        this.formel69 = formel69;
    }

    public String getFormel70() {
        return formel70;
    }

    public void setFormel70(String formel70) {
        this.formel70 = formel70;
    }

    public String getFormel71() {
        return formel71;
    }

    public void setFormel71(String formel71) {
        this.formel71 = formel71;
    }

    public String getFormel72() {
        return formel72;
    }

    public void setFormel72(String formel72) {
        this.formel72 = formel72;
    }

    public String getFormel73() {
        return formel73;
    }

    public void setFormel73(String formel73) {
        this.formel73 = formel73;
    }

    public String getFormel74() {
        return formel74;
    }

    public void setFormel74(String formel74) {
        this.formel74 = formel74;
    }

    public String getFormel75() {
        return formel75;
    }

    public void setFormel75(String formel75) {
        this.formel75 = formel75;
    }

    public String getFormel76() {
        return formel76;
    }

    public void setFormel76(String formel76) {
        this.formel76 = formel76;
    }

    public String getFormel77() {
        return formel77;
    }

    public void setFormel77(String formel77) {
        this.formel77 = formel77;
    }

    public String getFormel78() {
        return formel78;
    }

    public void setFormel78(String formel78) {
        this.formel78 = formel78;
    }

    public String getFormel79() {
        return formel79;
    }

    public void setFormel79(String formel79) {
        this.formel79 = formel79;
    }

    public String getFormel80() {
        return formel80;
    }

    public void setFormel80(String formel80) {
        this.formel80 = formel80;
    }

    public String getFormel81() {
        return formel81;
    }

    public void setFormel81(String formel81) {
        this.formel81 = formel81;
    }

    public String getFormel82() {
        return formel82;
    }

    public void setFormel82(String formel82) {
        this.formel82 = formel82;
    }

    public String getFormel83() {
        return formel83;
    }

    public void setFormel83(String formel83) {
        this.formel83 = formel83;
    }

    public String getFormel84() {
        return formel84;
    }

    public void setFormel84(String formel84) {
        this.formel84 = formel84;
    }

    public String getFormel85() {
        return formel85;
    }

    public void setFormel85(String formel85) {
        this.formel85 = formel85;
    }

    public String getFormel86() {
        return formel86;
    }

    public void setFormel86(String formel86) {
        this.formel86 = formel86;
    }

    public String getFormel87() {
        return formel87;
    }

    public void setFormel87(String formel87) {
        this.formel87 = formel87;
    }

    public String getFormel88() {
        return formel88;
    }

    public void setFormel88(String formel88) {
        this.formel88 = formel88;
    }

    public String getFormel89() {
        return formel89;
    }

    public void setFormel89(String formel89) {
        this.formel89 = formel89;
    }

    public String getFormel90() {
        return formel90;
    }

    public void setFormel90(String formel90) {
        this.formel90 = formel90;
    }

    public String getFormel91() {
        return formel91;
    }

    public void setFormel91(String formel91) {
        this.formel91 = formel91;
    }

    public String getFormel92() {
        return formel92;
    }

    public void setFormel92(String formel92) {
        this.formel92 = formel92;
    }

    public String getFormel93() {
        return formel93;
    }

    public void setFormel93(String formel93) {
        this.formel93 = formel93;
    }

    public String getFormel94() {
        return formel94;
    }

    public void setFormel94(String formel94) {
        this.formel94 = formel94;
    }

    public String getFormel95() {
        return formel95;
    }

    public void setFormel95(String formel95) {
        this.formel95 = formel95;
    }

    public String getFormel96() {
        return formel96;
    }

    public void setFormel96(String formel96) {
        this.formel96 = formel96;
    }

    public String getFormel97() {
        return formel97;
    }

    public void setFormel97(String formel97) {
        this.formel97 = formel97;
    }

    public String getFormel98() {
        return formel98;
    }

    public void setFormel98(String formel98) {
        this.formel98 = formel98;
    }

    public String getFormel99() {
        return formel99;
    }

    public void setFormel99(String formel99) {
        this.formel99 = formel99;
    }

    /**
     * Last getter of the formel series, and like the others it returns the field as stored.
     */
    public String getFormel100() {
        return formel100;
    }

    /**
     * Stores the value without checking it, like every setter here. Over-long text surfaces only
     * when validation runs on persist or update.
     */
    public void setFormel100(String formel100) {
        this.formel100 = formel100;
    }

    /**
     * Derived from recNum only. Integer.hashCode returns the value itself, so recNum 7 gives 7 and
     * a null key gives 0. This keeps hashCode consistent with equals, which also compares only
     * recNum.
     */
    @Override
    public int hashCode() {
        // Starting from 0 and adding the key's hash leaves the result equal to that hash, for
        // example 0 + 7 = 7.
        int hash = 0;
        hash += (recNum != null ? recNum.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof Departm)) {
            return false;
        }
        Departm other = (Departm) object;
        // Traced cases: 7 vs 7 passes, 7 vs 8 returns false through Integer.equals, and null vs 7
        // returns false through the first clause. 7 vs null returns false because
        // Integer.equals(null) is false. null vs null skips both clauses and reaches the final
        // return, so two unsaved instances compare equal.
        if ((this.recNum == null && other.recNum != null) || (this.recNum != null && !this.recNum.equals(other.recNum))) {
            return false;
        }
        // Reaching this point means the keys matched or were both null. No other column is
        // compared, so two objects with the same recNum but different names or formel values are
        // equal.
        return true;
    }

    /**
     * Reads only recNum, so printing an instance never touches the other columns and prints the
     * same text for all objects with the same key.
     */
    @Override
    public String toString() {
        // Only the key is printed, for example "com.dalvilor.smarttime.data.entity.Departm[
        // recNum=7 ]", or "recNum=null" before the row is inserted.
        return "com.dalvilor.smarttime.data.entity.Departm[ recNum=" + recNum + " ]";
    }
}
