package com.dalvilor.smarttime.Entity;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

/**
 * A request row of table bookcorr, as far as writeAbsenceRequestToDB needs it: only its rec_num,
 * which selects the row to update.
 */
@Entity
@Table(name = "bookcorr")
public class Bookcorr {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "rec_num")
    private long recNum;

    public long getRecNum() {
        return recNum;
    }
}
