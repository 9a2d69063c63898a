/*
 * Read-only JPA mapping of one UI text per string id, held in ten language columns. There are no
 * setters and no method that picks a column by language, so callers choose the getter for the
 * language they need.
 */
package com.dalvilor.smarttime.data.entity;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

/**
 * Maps table staticid: one UI text per id, text in language 0 and lang1 to lang9 in the others.
 */
@Entity
@Table(name = "staticid")
public class Staticid {

    /**
     * The id is assigned, not generated, so each text is looked up by its fixed string key.
     */
    @Id
    @Column(name = "id")
    private String id;
    /**
     * Language 0 lives in text, not in a lang0 field, so language n from 1 to 9 maps to getLangn
     * and language 0 maps to getText.
     */
    @Column(name = "text")
    private String text;
    @Column(name = "lang1")
    private String lang1;
    @Column(name = "lang2")
    private String lang2;
    @Column(name = "lang3")
    private String lang3;
    @Column(name = "lang4")
    private String lang4;
    @Column(name = "lang5")
    private String lang5;
    @Column(name = "lang6")
    private String lang6;
    @Column(name = "lang7")
    private String lang7;
    @Column(name = "lang8")
    private String lang8;
    @Column(name = "lang9")
    private String lang9;

    public String getText() {
        return text;
    }

    public String getLang1() {
        return lang1;
    }

    public String getLang2() {
        return lang2;
    }

    public String getLang3() {
        return lang3;
    }

    public String getLang4() {
        return lang4;
    }

    public String getLang5() {
        return lang5;
    }

    public String getLang6() {
        return lang6;
    }

    public String getLang7() {
        return lang7;
    }

    public String getLang8() {
        return lang8;
    }

    public String getLang9() {
        return lang9;
    }
}
