/*
 * Spring Data JPA repository whose two native queries read rows of the absent table for the given
 * persons. One variant also narrows the rows to a single absence code.
 */
package com.dalvilor.smarttime.data.repository;

import com.dalvilor.smarttime.data.entity.Absence;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface AbsencesRepository extends JpaRepository<Absence, String> {

    /**
     * Matches absences that span the whole range, starting on or before startDate and ending on or
     * after endDate. The persid String is bound as one value inside the in list.
     */
    @Query(value = "select * from absent where fromdate <= :startDate AND todate >=:endDate AND persid in (:persids) and abscode=:mc", nativeQuery = true)
    List<Absence> getAbsences(
                             @Param("startDate") String startDate,
                                @Param("endDate") String endDate,
                                @Param("persids") String persid,
                                @Param("mc") String mc
    );

    /**
     * Same span match as above, without the abscode filter.
     */
    @Query(value = "select * from absent where fromdate <= :startDate AND todate >=:endDate AND persid in (:persids)", nativeQuery = true)
    List<Absence> getAbsences(
            @Param("startDate") String startDate,
            @Param("endDate") String endDate,
            @Param("persids") String persid
    );



}
