/*
 * Carries one countcorr row between the database and its callers. A caller sets cardnr and datum,
 * fills the summary fields and any of the numbered time and count accounts through the setters,
 * and then saves the entity. The numbered fields are separate columns, not a collection, so
 * account n is read or written by calling getTimeN/setTimeN or getCountN/setCountN by name. The
 * class exposes no accessor for recNum and no setter for mc.
 */
package com.dalvilor.smarttime.data.entity;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

/**
 * Maps table countcorr: the manual account corrections of one employee (cardnr) on one day
 * (datum, yyyyMMdd as a number), with 99 time accounts and 99 count accounts held as text.
 */
@Entity
@Table(name = "countcorr")
public class MonthlyCounter {

    /**
     * IDENTITY leaves the key to the database on insert, so recNum is null on any instance not yet
     * saved. The class does not override equals or hashCode, so two instances compare equal only
     * when they are the same object.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "rec_num")
    private Integer recNum;
    /**
     * cardnr is a boxed Long, so a row can hold null here, and two values must be compared with
     * equals, because == compares the Long objects.
     */
    @Column(name = "cardnr")
    private Long cardnr;
    /**
     * As a number, yyyyMMdd keeps date order, since value = year*10000 + month*100 + day and a
     * later year always outweighs any month and day. For month 3 of year y, the values run from
     * y*10000+301 to y*10000+331.
     */
    @Column(name = "datum")
    private Long datum;
    /**
     * mc has only a getter, so a new instance is saved with mc still null, and only a loaded row
     * carries a stored value.
     */
    @Column(name = "mc")
    private Integer mc;
    /**
     * soll, dsaldo and saldo are boxed Integer values. A loaded row may give null, and unboxing
     * that null into an int throws a NullPointerException.
     */
    @Column(name = "soll")
    private Integer soll;
    @Column(name = "dsaldo")
    private Integer dsaldo;
    @Column(name = "saldo")
    private Integer saldo;
    /**
     * The account values are text, so any arithmetic on them needs parsing by the caller. An
     * account that was never set stays null.
     */
    @Column(name = "time1")
    private String time1;
    @Column(name = "time2")
    private String time2;
    @Column(name = "time3")
    private String time3;
    @Column(name = "time4")
    private String time4;
    @Column(name = "time5")
    private String time5;
    @Column(name = "time6")
    private String time6;
    @Column(name = "time7")
    private String time7;
    @Column(name = "time8")
    private String time8;
    @Column(name = "time9")
    private String time9;
    @Column(name = "time10")
    private String time10;
    @Column(name = "time11")
    private String time11;
    @Column(name = "time12")
    private String time12;
    @Column(name = "time13")
    private String time13;
    @Column(name = "time14")
    private String time14;
    @Column(name = "time15")
    private String time15;
    @Column(name = "time16")
    private String time16;
    @Column(name = "time17")
    private String time17;
    @Column(name = "time18")
    private String time18;
    @Column(name = "time19")
    private String time19;
    /**
     * Fields time1 to time99 map one-to-one to the columns with the same suffix. A field that is
     * removed or renumbered takes its column out of every insert and select made through this
     * entity.
     */
    @Column(name = "time20")
    private String time20;
    @Column(name = "time21")
    private String time21;
    @Column(name = "time22")
    private String time22;
    @Column(name = "time23")
    private String time23;
    @Column(name = "time24")
    private String time24;
    @Column(name = "time25")
    private String time25;
    @Column(name = "time26")
    private String time26;
    @Column(name = "time27")
    private String time27;
    @Column(name = "time28")
    private String time28;
    @Column(name = "time29")
    private String time29;
    @Column(name = "time30")
    private String time30;
    @Column(name = "time31")
    private String time31;
    @Column(name = "time32")
    private String time32;
    @Column(name = "time33")
    private String time33;
    @Column(name = "time34")
    private String time34;
    @Column(name = "time35")
    private String time35;
    @Column(name = "time36")
    private String time36;
    @Column(name = "time37")
    private String time37;
    @Column(name = "time38")
    private String time38;
    @Column(name = "time39")
    private String time39;
    @Column(name = "time40")
    private String time40;
    @Column(name = "time41")
    private String time41;
    @Column(name = "time42")
    private String time42;
    @Column(name = "time43")
    private String time43;
    @Column(name = "time44")
    private String time44;
    @Column(name = "time45")
    private String time45;
    @Column(name = "time46")
    private String time46;
    @Column(name = "time47")
    private String time47;
    @Column(name = "time48")
    private String time48;
    @Column(name = "time49")
    private String time49;
    @Column(name = "time50")
    private String time50;
    @Column(name = "time51")
    private String time51;
    @Column(name = "time52")
    private String time52;
    @Column(name = "time53")
    private String time53;
    @Column(name = "time54")
    private String time54;
    @Column(name = "time55")
    private String time55;
    @Column(name = "time56")
    private String time56;
    @Column(name = "time57")
    private String time57;
    @Column(name = "time58")
    private String time58;
    @Column(name = "time59")
    private String time59;
    @Column(name = "time60")
    private String time60;
    @Column(name = "time61")
    private String time61;
    @Column(name = "time62")
    private String time62;
    @Column(name = "time63")
    private String time63;
    @Column(name = "time64")
    private String time64;
    @Column(name = "time65")
    private String time65;
    @Column(name = "time66")
    private String time66;
    @Column(name = "time67")
    private String time67;
    @Column(name = "time68")
    private String time68;
    @Column(name = "time69")
    private String time69;
    @Column(name = "time70")
    private String time70;
    @Column(name = "time71")
    private String time71;
    @Column(name = "time72")
    private String time72;
    @Column(name = "time73")
    private String time73;
    @Column(name = "time74")
    private String time74;
    @Column(name = "time75")
    private String time75;
    @Column(name = "time76")
    private String time76;
    @Column(name = "time77")
    private String time77;
    @Column(name = "time78")
    private String time78;
    @Column(name = "time79")
    private String time79;
    @Column(name = "time80")
    private String time80;
    @Column(name = "time81")
    private String time81;
    @Column(name = "time82")
    private String time82;
    @Column(name = "time83")
    private String time83;
    @Column(name = "time84")
    private String time84;
    @Column(name = "time85")
    private String time85;
    @Column(name = "time86")
    private String time86;
    @Column(name = "time87")
    private String time87;
    @Column(name = "time88")
    private String time88;
    @Column(name = "time89")
    private String time89;
    @Column(name = "time90")
    private String time90;
    @Column(name = "time91")
    private String time91;
    @Column(name = "time92")
    private String time92;
    @Column(name = "time93")
    private String time93;
    @Column(name = "time94")
    private String time94;
    @Column(name = "time95")
    private String time95;
    @Column(name = "time96")
    private String time96;
    @Column(name = "time97")
    private String time97;
    @Column(name = "time98")
    private String time98;
    /**
     * The time accounts end at 99. The count accounts that follow are numbered again from 1, so
     * time5 and count5 are separate columns.
     */
    @Column(name = "time99")
    private String time99;
    /**
     * The count accounts are also held as text and follow the same suffix-to-column rule as the
     * time accounts.
     */
    @Column(name = "count1")
    private String count1;
    @Column(name = "count2")
    private String count2;
    @Column(name = "count3")
    private String count3;
    @Column(name = "count4")
    private String count4;
    @Column(name = "count5")
    private String count5;
    @Column(name = "count6")
    private String count6;
    @Column(name = "count7")
    private String count7;
    @Column(name = "count8")
    private String count8;
    @Column(name = "count9")
    private String count9;
    @Column(name = "count10")
    private String count10;
    @Column(name = "count11")
    private String count11;
    @Column(name = "count12")
    private String count12;
    @Column(name = "count13")
    private String count13;
    @Column(name = "count14")
    private String count14;
    @Column(name = "count15")
    private String count15;
    @Column(name = "count16")
    private String count16;
    @Column(name = "count17")
    private String count17;
    @Column(name = "count18")
    private String count18;
    @Column(name = "count19")
    private String count19;
    @Column(name = "count20")
    private String count20;
    @Column(name = "count21")
    private String count21;
    @Column(name = "count22")
    private String count22;
    @Column(name = "count23")
    private String count23;
    @Column(name = "count24")
    private String count24;
    @Column(name = "count25")
    private String count25;
    @Column(name = "count26")
    private String count26;
    @Column(name = "count27")
    private String count27;
    @Column(name = "count28")
    private String count28;
    @Column(name = "count29")
    private String count29;
    @Column(name = "count30")
    private String count30;
    @Column(name = "count31")
    private String count31;
    @Column(name = "count32")
    private String count32;
    @Column(name = "count33")
    private String count33;
    @Column(name = "count34")
    private String count34;
    @Column(name = "count35")
    private String count35;
    @Column(name = "count36")
    private String count36;
    @Column(name = "count37")
    private String count37;
    @Column(name = "count38")
    private String count38;
    @Column(name = "count39")
    private String count39;
    @Column(name = "count40")
    private String count40;
    @Column(name = "count41")
    private String count41;
    @Column(name = "count42")
    private String count42;
    @Column(name = "count43")
    private String count43;
    @Column(name = "count44")
    private String count44;
    @Column(name = "count45")
    private String count45;
    @Column(name = "count46")
    private String count46;
    @Column(name = "count47")
    private String count47;
    @Column(name = "count48")
    private String count48;
    @Column(name = "count49")
    private String count49;
    @Column(name = "count50")
    private String count50;
    @Column(name = "count51")
    private String count51;
    @Column(name = "count52")
    private String count52;
    @Column(name = "count53")
    private String count53;
    @Column(name = "count54")
    private String count54;
    @Column(name = "count55")
    private String count55;
    @Column(name = "count56")
    private String count56;
    @Column(name = "count57")
    private String count57;
    @Column(name = "count58")
    private String count58;
    @Column(name = "count59")
    private String count59;
    @Column(name = "count60")
    private String count60;
    @Column(name = "count61")
    private String count61;
    @Column(name = "count62")
    private String count62;
    @Column(name = "count63")
    private String count63;
    @Column(name = "count64")
    private String count64;
    @Column(name = "count65")
    private String count65;
    @Column(name = "count66")
    private String count66;
    @Column(name = "count67")
    private String count67;
    @Column(name = "count68")
    private String count68;
    @Column(name = "count69")
    private String count69;
    @Column(name = "count70")
    private String count70;
    @Column(name = "count71")
    private String count71;
    @Column(name = "count72")
    private String count72;
    @Column(name = "count73")
    private String count73;
    @Column(name = "count74")
    private String count74;
    @Column(name = "count75")
    private String count75;
    @Column(name = "count76")
    private String count76;
    @Column(name = "count77")
    private String count77;
    @Column(name = "count78")
    private String count78;
    @Column(name = "count79")
    private String count79;
    @Column(name = "count80")
    private String count80;
    @Column(name = "count81")
    private String count81;
    @Column(name = "count82")
    private String count82;
    @Column(name = "count83")
    private String count83;
    @Column(name = "count84")
    private String count84;
    @Column(name = "count85")
    private String count85;
    @Column(name = "count86")
    private String count86;
    @Column(name = "count87")
    private String count87;
    @Column(name = "count88")
    private String count88;
    @Column(name = "count89")
    private String count89;
    @Column(name = "count90")
    private String count90;
    @Column(name = "count91")
    private String count91;
    @Column(name = "count92")
    private String count92;
    @Column(name = "count93")
    private String count93;
    @Column(name = "count94")
    private String count94;
    @Column(name = "count95")
    private String count95;
    @Column(name = "count96")
    private String count96;
    @Column(name = "count97")
    private String count97;
    @Column(name = "count98")
    private String count98;
    /**
     * count99 is the last mapped column, and no field lies beyond it.
     */
    @Column(name = "count99")
    private String count99;

    /**
     * Returns the stored object as it is, so a null cardnr comes back as null, not 0.
     */
    public Long getCardnr() {
        return cardnr;
    }

    /**
     * On a managed, loaded instance, changing cardnr moves that correction row to another card
     * number at the next flush; it does not create a new row.
     */
    public void setCardnr(Long cardnr) {
        this.cardnr = cardnr;
    }

    /**
     * The parts can be split with integer division: datum / 10000 is the year, (datum / 100) % 100
     * the month and datum % 100 the day. A value ending in 1231 gives month 12 and day 31.
     */
    public Long getDatum() {
        return datum;
    }

    /**
     * The value must keep the yyyyMMdd layout for numeric comparisons with other datum values to
     * follow date order.
     */
    public void setDatum(Long datum) {
        this.datum = datum;
    }

    /**
     * This getter is the only way code reaches mc, which it can only read.
     */
    public Integer getMc() {
        return mc;
    }

    public Integer getSoll() {
        return soll;
    }

    /**
     * Accepts null because the field is boxed, and the column then receives null on save.
     */
    public void setSoll(Integer soll) {
        this.soll = soll;
    }

    public Integer getDsaldo() {
        return dsaldo;
    }

    /**
     * A setter only changes the field. Nothing reaches the database until the entity is saved, or
     * until the transaction flushes if the entity is managed.
     */
    public void setDsaldo(Integer dsaldo) {
        this.dsaldo = dsaldo;
    }

    public Integer getSaldo() {
        return saldo;
    }

    public void setSaldo(Integer saldo) {
        this.saldo = saldo;
    }

    /**
     * Every n from 1 to 99 has the same pair: getTimeN returns field timeN and setTimeN stores its
     * argument, with no parsing, trimming or validation.
     */
    public String getTime1() {
        return time1;
    }

    /**
     * Passing null clears this account, and the column is written as null on the next save.
     */
    public void setTime1(String time1) {
        this.time1 = time1;
    }

    public String getTime2() {
        return time2;
    }

    public void setTime2(String time2) {
        this.time2 = time2;
    }

    public String getTime3() {
        return time3;
    }

    public void setTime3(String time3) {
        this.time3 = time3;
    }

    public String getTime4() {
        return time4;
    }

    public void setTime4(String time4) {
        this.time4 = time4;
    }

    public String getTime5() {
        return time5;
    }

    public void setTime5(String time5) {
        this.time5 = time5;
    }

    public String getTime6() {
        return time6;
    }

    public void setTime6(String time6) {
        this.time6 = time6;
    }

    public String getTime7() {
        return time7;
    }

    public void setTime7(String time7) {
        this.time7 = time7;
    }

    public String getTime8() {
        return time8;
    }

    public void setTime8(String time8) {
        this.time8 = time8;
    }

    public String getTime9() {
        return time9;
    }

    public void setTime9(String time9) {
        this.time9 = time9;
    }

    public String getTime10() {
        return time10;
    }

    public void setTime10(String time10) {
        this.time10 = time10;
    }

    public String getTime11() {
        return time11;
    }

    public void setTime11(String time11) {
        this.time11 = time11;
    }

    public String getTime12() {
        return time12;
    }

    public void setTime12(String time12) {
        this.time12 = time12;
    }

    public String getTime13() {
        return time13;
    }

    public void setTime13(String time13) {
        this.time13 = time13;
    }

    public String getTime14() {
        return time14;
    }

    public void setTime14(String time14) {
        this.time14 = time14;
    }

    public String getTime15() {
        return time15;
    }

    public void setTime15(String time15) {
        this.time15 = time15;
    }

    public String getTime16() {
        return time16;
    }

    public void setTime16(String time16) {
        this.time16 = time16;
    }

    public String getTime17() {
        return time17;
    }

    public void setTime17(String time17) {
        this.time17 = time17;
    }

    public String getTime18() {
        return time18;
    }

    public void setTime18(String time18) {
        this.time18 = time18;
    }

    public String getTime19() {
        return time19;
    }

    public void setTime19(String time19) {
        this.time19 = time19;
    }

    public String getTime20() {
        return time20;
    }

    public void setTime20(String time20) {
        this.time20 = time20;
    }

    public String getTime21() {
        return time21;
    }

    public void setTime21(String time21) {
        this.time21 = time21;
    }

    public String getTime22() {
        return time22;
    }

    public void setTime22(String time22) {
        this.time22 = time22;
    }

    public String getTime23() {
        return time23;
    }

    public void setTime23(String time23) {
        this.time23 = time23;
    }

    public String getTime24() {
        return time24;
    }

    public void setTime24(String time24) {
        this.time24 = time24;
    }

    public String getTime25() {
        return time25;
    }

    public void setTime25(String time25) {
        this.time25 = time25;
    }

    public String getTime26() {
        return time26;
    }

    public void setTime26(String time26) {
        this.time26 = time26;
    }

    public String getTime27() {
        return time27;
    }

    public void setTime27(String time27) {
        this.time27 = time27;
    }

    public String getTime28() {
        return time28;
    }

    public void setTime28(String time28) {
        this.time28 = time28;
    }

    public String getTime29() {
        return time29;
    }

    public void setTime29(String time29) {
        this.time29 = time29;
    }

    public String getTime30() {
        return time30;
    }

    public void setTime30(String time30) {
        this.time30 = time30;
    }

    public String getTime31() {
        return time31;
    }

    public void setTime31(String time31) {
        this.time31 = time31;
    }

    public String getTime32() {
        return time32;
    }

    public void setTime32(String time32) {
        this.time32 = time32;
    }

    public String getTime33() {
        return time33;
    }

    public void setTime33(String time33) {
        this.time33 = time33;
    }

    public String getTime34() {
        return time34;
    }

    public void setTime34(String time34) {
        this.time34 = time34;
    }

    public String getTime35() {
        return time35;
    }

    public void setTime35(String time35) {
        this.time35 = time35;
    }

    public String getTime36() {
        return time36;
    }

    public void setTime36(String time36) {
        this.time36 = time36;
    }

    public String getTime37() {
        return time37;
    }

    public void setTime37(String time37) {
        this.time37 = time37;
    }

    public String getTime38() {
        return time38;
    }

    public void setTime38(String time38) {
        this.time38 = time38;
    }

    public String getTime39() {
        return time39;
    }

    public void setTime39(String time39) {
        this.time39 = time39;
    }

    public String getTime40() {
        return time40;
    }

    public void setTime40(String time40) {
        this.time40 = time40;
    }

    public String getTime41() {
        return time41;
    }

    public void setTime41(String time41) {
        this.time41 = time41;
    }

    public String getTime42() {
        return time42;
    }

    public void setTime42(String time42) {
        this.time42 = time42;
    }

    public String getTime43() {
        return time43;
    }

    public void setTime43(String time43) {
        this.time43 = time43;
    }

    public String getTime44() {
        return time44;
    }

    public void setTime44(String time44) {
        this.time44 = time44;
    }

    public String getTime45() {
        return time45;
    }

    public void setTime45(String time45) {
        this.time45 = time45;
    }

    public String getTime46() {
        return time46;
    }

    public void setTime46(String time46) {
        this.time46 = time46;
    }

    public String getTime47() {
        return time47;
    }

    public void setTime47(String time47) {
        this.time47 = time47;
    }

    public String getTime48() {
        return time48;
    }

    public void setTime48(String time48) {
        this.time48 = time48;
    }

    public String getTime49() {
        return time49;
    }

    public void setTime49(String time49) {
        this.time49 = time49;
    }

    /**
     * No accessor takes an index, so choosing account n at runtime needs a switch over n or
     * reflection over the method names.
     */
    public String getTime50() {
        return time50;
    }

    public void setTime50(String time50) {
        this.time50 = time50;
    }

    public String getTime51() {
        return time51;
    }

    public void setTime51(String time51) {
        this.time51 = time51;
    }

    public String getTime52() {
        return time52;
    }

    public void setTime52(String time52) {
        this.time52 = time52;
    }

    public String getTime53() {
        return time53;
    }

    public void setTime53(String time53) {
        this.time53 = time53;
    }

    public String getTime54() {
        return time54;
    }

    public void setTime54(String time54) {
        this.time54 = time54;
    }

    public String getTime55() {
        return time55;
    }

    public void setTime55(String time55) {
        this.time55 = time55;
    }

    public String getTime56() {
        return time56;
    }

    public void setTime56(String time56) {
        this.time56 = time56;
    }

    public String getTime57() {
        return time57;
    }

    public void setTime57(String time57) {
        this.time57 = time57;
    }

    public String getTime58() {
        return time58;
    }

    public void setTime58(String time58) {
        this.time58 = time58;
    }

    public String getTime59() {
        return time59;
    }

    public void setTime59(String time59) {
        this.time59 = time59;
    }

    public String getTime60() {
        return time60;
    }

    public void setTime60(String time60) {
        this.time60 = time60;
    }

    public String getTime61() {
        return time61;
    }

    public void setTime61(String time61) {
        this.time61 = time61;
    }

    public String getTime62() {
        return time62;
    }

    public void setTime62(String time62) {
        this.time62 = time62;
    }

    public String getTime63() {
        return time63;
    }

    public void setTime63(String time63) {
        this.time63 = time63;
    }

    public String getTime64() {
        return time64;
    }

    public void setTime64(String time64) {
        this.time64 = time64;
    }

    public String getTime65() {
        return time65;
    }

    public void setTime65(String time65) {
        this.time65 = time65;
    }

    public String getTime66() {
        return time66;
    }

    public void setTime66(String time66) {
        this.time66 = time66;
    }

    public String getTime67() {
        return time67;
    }

    public void setTime67(String time67) {
        this.time67 = time67;
    }

    public String getTime68() {
        return time68;
    }

    public void setTime68(String time68) {
        this.time68 = time68;
    }

    public String getTime69() {
        return time69;
    }

    public void setTime69(String time69) {
        this.time69 = time69;
    }

    public String getTime70() {
        return time70;
    }

    public void setTime70(String time70) {
        this.time70 = time70;
    }

    public String getTime71() {
        return time71;
    }

    public void setTime71(String time71) {
        this.time71 = time71;
    }

    public String getTime72() {
        return time72;
    }

    public void setTime72(String time72) {
        this.time72 = time72;
    }

    public String getTime73() {
        return time73;
    }

    public void setTime73(String time73) {
        this.time73 = time73;
    }

    public String getTime74() {
        return time74;
    }

    public void setTime74(String time74) {
        this.time74 = time74;
    }

    public String getTime75() {
        return time75;
    }

    public void setTime75(String time75) {
        this.time75 = time75;
    }

    public String getTime76() {
        return time76;
    }

    public void setTime76(String time76) {
        this.time76 = time76;
    }

    public String getTime77() {
        return time77;
    }

    public void setTime77(String time77) {
        this.time77 = time77;
    }

    public String getTime78() {
        return time78;
    }

    public void setTime78(String time78) {
        this.time78 = time78;
    }

    public String getTime79() {
        return time79;
    }

    public void setTime79(String time79) {
        this.time79 = time79;
    }

    public String getTime80() {
        return time80;
    }

    public void setTime80(String time80) {
        this.time80 = time80;
    }

    public String getTime81() {
        return time81;
    }

    public void setTime81(String time81) {
        this.time81 = time81;
    }

    public String getTime82() {
        return time82;
    }

    public void setTime82(String time82) {
        this.time82 = time82;
    }

    public String getTime83() {
        return time83;
    }

    public void setTime83(String time83) {
        this.time83 = time83;
    }

    public String getTime84() {
        return time84;
    }

    public void setTime84(String time84) {
        this.time84 = time84;
    }

    public String getTime85() {
        return time85;
    }

    public void setTime85(String time85) {
        this.time85 = time85;
    }

    public String getTime86() {
        return time86;
    }

    public void setTime86(String time86) {
        this.time86 = time86;
    }

    public String getTime87() {
        return time87;
    }

    public void setTime87(String time87) {
        this.time87 = time87;
    }

    public String getTime88() {
        return time88;
    }

    public void setTime88(String time88) {
        this.time88 = time88;
    }

    public String getTime89() {
        return time89;
    }

    public void setTime89(String time89) {
        this.time89 = time89;
    }

    public String getTime90() {
        return time90;
    }

    public void setTime90(String time90) {
        this.time90 = time90;
    }

    public String getTime91() {
        return time91;
    }

    public void setTime91(String time91) {
        this.time91 = time91;
    }

    public String getTime92() {
        return time92;
    }

    public void setTime92(String time92) {
        this.time92 = time92;
    }

    public String getTime93() {
        return time93;
    }

    public void setTime93(String time93) {
        this.time93 = time93;
    }

    public String getTime94() {
        return time94;
    }

    public void setTime94(String time94) {
        this.time94 = time94;
    }

    public String getTime95() {
        return time95;
    }

    public void setTime95(String time95) {
        this.time95 = time95;
    }

    public String getTime96() {
        return time96;
    }

    public void setTime96(String time96) {
        this.time96 = time96;
    }

    public String getTime97() {
        return time97;
    }

    public void setTime97(String time97) {
        this.time97 = time97;
    }

    public String getTime98() {
        return time98;
    }

    public void setTime98(String time98) {
        this.time98 = time98;
    }

    /**
     * This is the last time-account accessor. There is no time100, so a loop over the time
     * accounts must stop at 99.
     */
    public String getTime99() {
        return time99;
    }

    public void setTime99(String time99) {
        this.time99 = time99;
    }

    /**
     * The count accounts repeat the time pattern: getCountN and setCountN for n from 1 to 99, with
     * the text passed in and out unchanged.
     */
    public String getCount1() {
        return count1;
    }

    /**
     * The class declares no constructor, so only the implicit default one exists, and every new
     * instance starts with all 198 account fields null.
     */
    public void setCount1(String count1) {
        this.count1 = count1;
    }

    public String getCount2() {
        return count2;
    }

    public void setCount2(String count2) {
        this.count2 = count2;
    }

    public String getCount3() {
        return count3;
    }

    public void setCount3(String count3) {
        this.count3 = count3;
    }

    public String getCount4() {
        return count4;
    }

    public void setCount4(String count4) {
        this.count4 = count4;
    }

    public String getCount5() {
        return count5;
    }

    public void setCount5(String count5) {
        this.count5 = count5;
    }

    public String getCount6() {
        return count6;
    }

    public void setCount6(String count6) {
        this.count6 = count6;
    }

    public String getCount7() {
        return count7;
    }

    public void setCount7(String count7) {
        this.count7 = count7;
    }

    public String getCount8() {
        return count8;
    }

    public void setCount8(String count8) {
        this.count8 = count8;
    }

    public String getCount9() {
        return count9;
    }

    public void setCount9(String count9) {
        this.count9 = count9;
    }

    public String getCount10() {
        return count10;
    }

    public void setCount10(String count10) {
        this.count10 = count10;
    }

    public String getCount11() {
        return count11;
    }

    public void setCount11(String count11) {
        this.count11 = count11;
    }

    public String getCount12() {
        return count12;
    }

    public void setCount12(String count12) {
        this.count12 = count12;
    }

    public String getCount13() {
        return count13;
    }

    public void setCount13(String count13) {
        this.count13 = count13;
    }

    public String getCount14() {
        return count14;
    }

    public void setCount14(String count14) {
        this.count14 = count14;
    }

    public String getCount15() {
        return count15;
    }

    public void setCount15(String count15) {
        this.count15 = count15;
    }

    public String getCount16() {
        return count16;
    }

    public void setCount16(String count16) {
        this.count16 = count16;
    }

    public String getCount17() {
        return count17;
    }

    public void setCount17(String count17) {
        this.count17 = count17;
    }

    public String getCount18() {
        return count18;
    }

    public void setCount18(String count18) {
        this.count18 = count18;
    }

    public String getCount19() {
        return count19;
    }

    public void setCount19(String count19) {
        this.count19 = count19;
    }

    public String getCount20() {
        return count20;
    }

    public void setCount20(String count20) {
        this.count20 = count20;
    }

    public String getCount21() {
        return count21;
    }

    public void setCount21(String count21) {
        this.count21 = count21;
    }

    public String getCount22() {
        return count22;
    }

    public void setCount22(String count22) {
        this.count22 = count22;
    }

    public String getCount23() {
        return count23;
    }

    public void setCount23(String count23) {
        this.count23 = count23;
    }

    public String getCount24() {
        return count24;
    }

    public void setCount24(String count24) {
        this.count24 = count24;
    }

    public String getCount25() {
        return count25;
    }

    public void setCount25(String count25) {
        this.count25 = count25;
    }

    public String getCount26() {
        return count26;
    }

    public void setCount26(String count26) {
        this.count26 = count26;
    }

    public String getCount27() {
        return count27;
    }

    public void setCount27(String count27) {
        this.count27 = count27;
    }

    public String getCount28() {
        return count28;
    }

    public void setCount28(String count28) {
        this.count28 = count28;
    }

    public String getCount29() {
        return count29;
    }

    public void setCount29(String count29) {
        this.count29 = count29;
    }

    public String getCount30() {
        return count30;
    }

    public void setCount30(String count30) {
        this.count30 = count30;
    }

    public String getCount31() {
        return count31;
    }

    public void setCount31(String count31) {
        this.count31 = count31;
    }

    public String getCount32() {
        return count32;
    }

    public void setCount32(String count32) {
        this.count32 = count32;
    }

    public String getCount33() {
        return count33;
    }

    public void setCount33(String count33) {
        this.count33 = count33;
    }

    public String getCount34() {
        return count34;
    }

    public void setCount34(String count34) {
        this.count34 = count34;
    }

    public String getCount35() {
        return count35;
    }

    public void setCount35(String count35) {
        this.count35 = count35;
    }

    public String getCount36() {
        return count36;
    }

    public void setCount36(String count36) {
        this.count36 = count36;
    }

    public String getCount37() {
        return count37;
    }

    public void setCount37(String count37) {
        this.count37 = count37;
    }

    public String getCount38() {
        return count38;
    }

    public void setCount38(String count38) {
        this.count38 = count38;
    }

    public String getCount39() {
        return count39;
    }

    public void setCount39(String count39) {
        this.count39 = count39;
    }

    public String getCount40() {
        return count40;
    }

    public void setCount40(String count40) {
        this.count40 = count40;
    }

    public String getCount41() {
        return count41;
    }

    public void setCount41(String count41) {
        this.count41 = count41;
    }

    public String getCount42() {
        return count42;
    }

    public void setCount42(String count42) {
        this.count42 = count42;
    }

    public String getCount43() {
        return count43;
    }

    public void setCount43(String count43) {
        this.count43 = count43;
    }

    public String getCount44() {
        return count44;
    }

    public void setCount44(String count44) {
        this.count44 = count44;
    }

    public String getCount45() {
        return count45;
    }

    public void setCount45(String count45) {
        this.count45 = count45;
    }

    public String getCount46() {
        return count46;
    }

    public void setCount46(String count46) {
        this.count46 = count46;
    }

    public String getCount47() {
        return count47;
    }

    public void setCount47(String count47) {
        this.count47 = count47;
    }

    public String getCount48() {
        return count48;
    }

    public void setCount48(String count48) {
        this.count48 = count48;
    }

    public String getCount49() {
        return count49;
    }

    public void setCount49(String count49) {
        this.count49 = count49;
    }

    public String getCount50() {
        return count50;
    }

    public void setCount50(String count50) {
        this.count50 = count50;
    }

    public String getCount51() {
        return count51;
    }

    public void setCount51(String count51) {
        this.count51 = count51;
    }

    public String getCount52() {
        return count52;
    }

    public void setCount52(String count52) {
        this.count52 = count52;
    }

    public String getCount53() {
        return count53;
    }

    public void setCount53(String count53) {
        this.count53 = count53;
    }

    public String getCount54() {
        return count54;
    }

    public void setCount54(String count54) {
        this.count54 = count54;
    }

    public String getCount55() {
        return count55;
    }

    public void setCount55(String count55) {
        this.count55 = count55;
    }

    public String getCount56() {
        return count56;
    }

    public void setCount56(String count56) {
        this.count56 = count56;
    }

    public String getCount57() {
        return count57;
    }

    public void setCount57(String count57) {
        this.count57 = count57;
    }

    public String getCount58() {
        return count58;
    }

    public void setCount58(String count58) {
        this.count58 = count58;
    }

    public String getCount59() {
        return count59;
    }

    public void setCount59(String count59) {
        this.count59 = count59;
    }

    public String getCount60() {
        return count60;
    }

    public void setCount60(String count60) {
        this.count60 = count60;
    }

    public String getCount61() {
        return count61;
    }

    public void setCount61(String count61) {
        this.count61 = count61;
    }

    public String getCount62() {
        return count62;
    }

    public void setCount62(String count62) {
        this.count62 = count62;
    }

    public String getCount63() {
        return count63;
    }

    public void setCount63(String count63) {
        this.count63 = count63;
    }

    public String getCount64() {
        return count64;
    }

    public void setCount64(String count64) {
        this.count64 = count64;
    }

    public String getCount65() {
        return count65;
    }

    public void setCount65(String count65) {
        this.count65 = count65;
    }

    public String getCount66() {
        return count66;
    }

    public void setCount66(String count66) {
        this.count66 = count66;
    }

    public String getCount67() {
        return count67;
    }

    public void setCount67(String count67) {
        this.count67 = count67;
    }

    public String getCount68() {
        return count68;
    }

    public void setCount68(String count68) {
        this.count68 = count68;
    }

    public String getCount69() {
        return count69;
    }

    public void setCount69(String count69) {
        this.count69 = count69;
    }

    public String getCount70() {
        return count70;
    }

    public void setCount70(String count70) {
        this.count70 = count70;
    }

    public String getCount71() {
        return count71;
    }

    public void setCount71(String count71) {
        this.count71 = count71;
    }

    public String getCount72() {
        return count72;
    }

    public void setCount72(String count72) {
        this.count72 = count72;
    }

    public String getCount73() {
        return count73;
    }

    public void setCount73(String count73) {
        this.count73 = count73;
    }

    public String getCount74() {
        return count74;
    }

    public void setCount74(String count74) {
        this.count74 = count74;
    }

    public String getCount75() {
        return count75;
    }

    public void setCount75(String count75) {
        this.count75 = count75;
    }

    public String getCount76() {
        return count76;
    }

    public void setCount76(String count76) {
        this.count76 = count76;
    }

    public String getCount77() {
        return count77;
    }

    public void setCount77(String count77) {
        this.count77 = count77;
    }

    public String getCount78() {
        return count78;
    }

    public void setCount78(String count78) {
        this.count78 = count78;
    }

    public String getCount79() {
        return count79;
    }

    public void setCount79(String count79) {
        this.count79 = count79;
    }

    public String getCount80() {
        return count80;
    }

    public void setCount80(String count80) {
        this.count80 = count80;
    }

    public String getCount81() {
        return count81;
    }

    public void setCount81(String count81) {
        this.count81 = count81;
    }

    public String getCount82() {
        return count82;
    }

    public void setCount82(String count82) {
        this.count82 = count82;
    }

    public String getCount83() {
        return count83;
    }

    public void setCount83(String count83) {
        this.count83 = count83;
    }

    public String getCount84() {
        return count84;
    }

    public void setCount84(String count84) {
        this.count84 = count84;
    }

    public String getCount85() {
        return count85;
    }

    public void setCount85(String count85) {
        this.count85 = count85;
    }

    public String getCount86() {
        return count86;
    }

    public void setCount86(String count86) {
        this.count86 = count86;
    }

    public String getCount87() {
        return count87;
    }

    public void setCount87(String count87) {
        this.count87 = count87;
    }

    public String getCount88() {
        return count88;
    }

    public void setCount88(String count88) {
        this.count88 = count88;
    }

    public String getCount89() {
        return count89;
    }

    public void setCount89(String count89) {
        this.count89 = count89;
    }

    public String getCount90() {
        return count90;
    }

    public void setCount90(String count90) {
        this.count90 = count90;
    }

    public String getCount91() {
        return count91;
    }

    public void setCount91(String count91) {
        this.count91 = count91;
    }

    public String getCount92() {
        return count92;
    }

    public void setCount92(String count92) {
        this.count92 = count92;
    }

    public String getCount93() {
        return count93;
    }

    public void setCount93(String count93) {
        this.count93 = count93;
    }

    public String getCount94() {
        return count94;
    }

    public void setCount94(String count94) {
        this.count94 = count94;
    }

    public String getCount95() {
        return count95;
    }

    public void setCount95(String count95) {
        this.count95 = count95;
    }

    public String getCount96() {
        return count96;
    }

    public void setCount96(String count96) {
        this.count96 = count96;
    }

    public String getCount97() {
        return count97;
    }

    public void setCount97(String count97) {
        this.count97 = count97;
    }

    public String getCount98() {
        return count98;
    }

    public void setCount98(String count98) {
        this.count98 = count98;
    }

    /**
     * This is the last count-account accessor. A loop over the count accounts must stop at 99.
     */
    public String getCount99() {
        return count99;
    }

    public void setCount99(String count99) {
        this.count99 = count99;
    }
}
