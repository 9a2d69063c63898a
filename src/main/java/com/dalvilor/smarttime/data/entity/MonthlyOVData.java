/*
 * Holds one JPA-mapped row of overview data and turns some of its stored strings into display
 * forms. The class has no setters and its annotations sit on fields, so the provider fills the
 * fields directly. Callers read either the raw strings or derived values: a reordered date, z
 * values converted to clock time through CTime, and a styled Vaadin button.
 */
package com.dalvilor.smarttime.data.entity;

import com.dalvilor.smarttime.views.tools.CTime;
import com.vaadin.flow.component.button.Button;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.Id;

@Entity
public class MonthlyOVData {

    /**
     * This is a primitive long, so an instance not loaded from the database has key 0 rather than
     * null.
     */
    @Id
    @Column(name = "rec_num")
    private long rec_num;
    @Column(name = "persid")
    private String persid;
    @Column(name = "date")
    private String date;
    /**
     * The field is dayprog but the column is tp; JPQL must use dayprog.
     */
    @Column(name = "tp")
    private String dayprog;
    @Column(name = "mccolor")
    private String mccolor;
    @Column(name = "mcshort")
    private String mcshort;
    @Column(name = "mcname")
    private String mcname;
    @Column(name = "mcall")
    private String mcall;
    @Column(name = "dpcolor")
    private String dpcolor;
    @Column(name = "dpshort")
    private String dpshort;
    @Column(name = "z0")
    private String z0;
    @Column(name = "z1")
    private String z1;
    @Column(name = "z2")
    private String z2;
    @Column(name = "z3")
    private String z3;
    @Column(name = "z4")
    private String z4;
    @Column(name = "z5")
    private String z5;
    @Column(name = "z6")
    private String z6;
    @Column(name = "hard12")
    private String hard12;
    @Column(name = "hard11")
    private String hard11;

    public long getRecNum() {
        return rec_num;
    }

    public String getPersid() {
        return persid;
    }

    public String getDate() {
        return date;
    }
    
    /**
     * Reorders characters 0-3, 4-5 and 6-7 as 6-7.4-5.0-3, so YYYYMMDD becomes DD.MM.YYYY. A null
     * date throws NullPointerException, and one shorter than eight characters throws
     * StringIndexOutOfBoundsException.
     */
    public String getReadableDate() {
       return date.substring(6, 8)+ "." + date.substring(4, 6) + "." + date.substring(0,4);
    }

    public String getDayprog() {
        return dayprog;
    }

    public String getMCColor() {
        return mccolor;
    }
    
    public String getMCShort() {
        return mcshort;
    }

    public String getMCName() {
        return mcname;
    }
    
    public String getAllMCs() {
        return mcall;
    }
    
    /**
     * Builds a new Vaadin Button on every call, with its background style set to red.
     */
    public Button getMCColorButton() {
       Button cButton = new Button();
       cButton.getStyle().set("background", "red");
       return(cButton);
    }

    public String getDPColor() {
        return dpcolor;
    }

    public String getDPShort() {
        return dpshort;
    }

    public String getZ0() {
        return z0;
    }
    
    public Integer getIZ0() {
        // Integer.parseInt throws NumberFormatException if z0 is null or not a decimal integer;
        // "480" gives 480.
        return Integer.parseInt(z0);
    }

    public String getZ1() {
        return z1;
    }

    public String getZ2() {
        return z2;
    }

    public String getZ3() {
        return z3;
    }

    public String getZ4() {
        return z4;
    }

    public String getZ5() {
        return z5;
    }

    public String getZ6() {
        return z6;
    }

    public String getDayStart() {
        return hard12;
    }
    
    public String getDayEnd() {
        return hard11;
    }
    
    public String getTimeZ0() {
        return ConvertToClocktime(z0);
    }
    
    public String getTimeZ1() {
        return ConvertToClocktime(z1);
    }
    
    public String getTimeZ2() {
        return ConvertToClocktime(z2);
    }
    
    public String getTimeZ3() {
        return ConvertToClocktime(z3);
    }
    
    public String getTimeZ4() {
        // Writes "0" into z4 itself when it is null, so later getZ4 calls also return "0". The
        // other getTimeZ methods pass a null value to CTime unchanged.
        if( z4 == null) {
            z4 = "0";
        }
        return ConvertToClocktime(z4);
    }
    
    public String getTimeZ5() {
        return ConvertToClocktime(z5);
    }
    
    public String getTimeZ6() {
        return ConvertToClocktime(z6);
    }
    
    //--- helper to convert a stored time value to clock time
    private String ConvertToClocktime(String sourcetime) {
        // Every getTimeZ method goes through here with the fixed pattern "HH:MM", so changing the
        // pattern changes all seven.
        return CTime.getTimeByFormat(sourcetime, "HH:MM");
    }

}
