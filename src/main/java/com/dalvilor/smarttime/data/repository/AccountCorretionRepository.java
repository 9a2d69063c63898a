/*
 * Spring Data JPA repository over MonthlyCounter rows stored in the countcorr table.
 */
package com.dalvilor.smarttime.data.repository;

import com.dalvilor.smarttime.data.entity.MonthlyCounter;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;

public interface AccountCorretionRepository extends JpaRepository<MonthlyCounter, String> {
    /**
     * The persid argument is compared with the cardnr column. More than one matching row makes
     * this single-result call fail.
     */
    @Query(value = "select * from countcorr where cardnr=:persid and datum=:date", nativeQuery = true)
    MonthlyCounter search(@Param("persid") Long persid, @Param("date") String date);

}
