/*
 * Maps rows of the lctmp table holding two strings, lc and ll, under a database-generated key that
 * has no accessor in this class.
 */
package com.dalvilor.smarttime.data.entity;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;
import jakarta.validation.constraints.NotEmpty;

import org.hibernate.annotations.NaturalId;

@Entity
@Table(name = "lctmp")
public class LCTmp {

    @Id
    @Column(name = "rec_num")
    @NaturalId
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private long rec_num;

    @NotEmpty
    private String lc="";
    private String ll="";

    

    public String getLc() {
        return lc;
    }

    public void setLc(String lc) {
        this.lc = lc;
    }

    public String getLl() {
        return ll;
    }

    public void setLl(String ll) {
        this.ll = ll;
    }
}
