/*
 * Maps a row holding a string id and a string buffer under a long rec_num key that this class
 * neither generates nor sets. With no @Table, JPA takes the table name from the entity name,
 * Generaloptions.
 */
package com.dalvilor.smarttime.data.entity;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.Id;

@Entity
public class Generaloptions {

    @Id
    @Column(name = "rec_num")
    private long rec_num;

    @Column(name = "id")
    private String id;

    @Column(name = "buffer")
    private String buffer;

    public long getRecNum() {
        return rec_num;
    }

    public String getID() {
        return id;
    }

    public void setID(String id) {
        this.id = id;
    }

    public String getBuffer() {
        return buffer;
    }

    public void setBuffer(String buffer) {
        this.buffer = buffer;
    }
    }
