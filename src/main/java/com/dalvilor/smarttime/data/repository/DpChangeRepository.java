/*
 * Spring Data JPA repository for Dpchange entities, adding one native lookup by person ID and
 * date.
 */
package com.dalvilor.smarttime.data.repository;

import com.dalvilor.smarttime.data.entity.Dpchange;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;

public interface DpChangeRepository  extends JpaRepository<Dpchange, String> {

    /**
     * The date is bound as a string, so it must match the column's stored format; with no match
     * the result is null.
     */
    @Query(value = "select * from dpchange where persid=:persid and date=:date Limit 1", nativeQuery = true)
    Dpchange search(@Param("persid") Long persid, @Param("date") String date);
}
