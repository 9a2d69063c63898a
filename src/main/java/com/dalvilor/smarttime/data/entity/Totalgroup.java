/*
 * Maps one row of the totalgroup table through JPA: an integer code, a name of up to 30
 * characters, and eight numbered pairs that each join a text column lineN of up to 50 characters
 * with an integer column fieldN. All columns use nullable wrapper types, so an unset value reads
 * back as null rather than 0. The accessors copy values in and out without checks. Identity rests
 * only on the generated rec_num key, which both equals and hashCode read.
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

import java.io.Serializable;

@Entity
@Table(name = "totalgroup")
public class Totalgroup implements Serializable {

    @Column(name = "code")
    private Integer code;
    @Column(name = "name")
    @Size(max = 30)
    private String name;
    /**
     * line1 and field1 begin the eight pairs, and every pair repeats the same mapping. The class
     * has no way to address a pair by its number, so code that walks them must call each getter by
     * name.
     */
    @Column(name = "line1" )
    @Size(max = 50)
    private String line1;
    @Column(name = "field1")
    private Integer field1;
    @Column(name = "line2")
    @Size(max = 50)
    private String line2;
    @Column(name = "field2")
    private Integer field2;
    @Column(name = "line3" )
    @Size(max = 50)
    private String line3;
    @Column(name = "field3")
    private Integer field3;
    @Column(name = "line4" )
    @Size(max = 50)
    private String line4;
    @Column(name = "field4")
    private Integer field4;
    @Column(name = "line5" )
    @Size(max = 50)
    private String line5;
    @Column(name = "field5")
    private Integer field5;
    @Column(name = "line6" )
    @Size(max = 50)
    private String line6;
    @Column(name = "field6")
    private Integer field6;
    @Column(name = "line7" )
    @Size(max = 50)
    private String line7;
    @Column(name = "field7")
    private Integer field7;
    @Column(name = "line8") 
    @Size(max = 50)
    private String line8;
    @Column(name = "field8")
    private Integer field8;

    private static final long serialVersionUID = 1L;
    /**
     * Field-level annotations put the entity in field access mode. The IDENTITY strategy leaves
     * recNum null on a new instance until the insert returns the generated key.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "rec_num")
    private Integer recNum;


    public Totalgroup() {
    }

    /**
     * Sets only the key and leaves every other column null, so such an instance equals any loaded
     * Totalgroup with the same rec_num.
     */
    public Totalgroup(Integer recNum) {
        this.recNum = recNum;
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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLine1() {
        return line1;
    }

    public void setLine1(String line1) {
        this.line1 = line1;
    }

    public Integer getField1() {
        return field1;
    }

    public void setField1(Integer field1) {
        this.field1 = field1;
    }

    public String getLine2() {
        return line2;
    }

    public void setLine2(String line2) {
        this.line2 = line2;
    }

    public Integer getField2() {
        return field2;
    }

    public void setField2(Integer field2) {
        this.field2 = field2;
    }

    public String getLine3() {
        return line3;
    }

    public void setLine3(String line3) {
        this.line3 = line3;
    }

    public Integer getField3() {
        return field3;
    }

    public void setField3(Integer field3) {
        this.field3 = field3;
    }

    public String getLine4() {
        return line4;
    }

    public void setLine4(String line4) {
        this.line4 = line4;
    }

    public Integer getField4() {
        return field4;
    }

    public void setField4(Integer field4) {
        this.field4 = field4;
    }

    public String getLine5() {
        return line5;
    }

    public void setLine5(String line5) {
        this.line5 = line5;
    }

    public Integer getField5() {
        return field5;
    }

    public void setField5(Integer field5) {
        this.field5 = field5;
    }

    public String getLine6() {
        return line6;
    }

    public void setLine6(String line6) {
        this.line6 = line6;
    }

    public Integer getField6() {
        return field6;
    }

    public void setField6(Integer field6) {
        this.field6 = field6;
    }

    public String getLine7() {
        return line7;
    }

    public void setLine7(String line7) {
        this.line7 = line7;
    }

    public Integer getField7() {
        return field7;
    }

    public void setField7(Integer field7) {
        this.field7 = field7;
    }

    public String getLine8() {
        return line8;
    }

    public void setLine8(String line8) {
        this.line8 = line8;
    }

    public Integer getField8() {
        return field8;
    }

    public void setField8(Integer field8) {
        this.field8 = field8;
    }

    @Override
    public int hashCode() {
        // Integer.hashCode returns the value itself, so rec_num 17 hashes to 17 and an unsaved
        // instance with a null key hashes to 0.
        int hash = 0;
        hash += (recNum != null ? recNum.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof Totalgroup)) {
            return false;
        }
        Totalgroup other = (Totalgroup) object;
        // Two instances with null keys fall through both conditions and compare equal. Otherwise
        // the keys must match: 5 and 5 gives true, 5 and null gives false.
        if ((this.recNum == null && other.recNum != null) || (this.recNum != null && !this.recNum.equals(other.recNum))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Prints only the key, e.g. com.dalvilor.smarttime.Totalgroup[ recNum=17 ], so code, name
        // and the pairs never appear.
        return "com.dalvilor.smarttime.Totalgroup[ recNum=" + recNum + " ]";
    }
    
}
