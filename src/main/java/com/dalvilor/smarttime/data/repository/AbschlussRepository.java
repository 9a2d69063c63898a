package com.dalvilor.smarttime.data.repository;

import com.dalvilor.smarttime.data.entity.Abschluss;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;

public interface AbschlussRepository extends JpaRepository<Abschluss, String> {
    /**
     * Returns at most one row for the person and month, or null when none matches.
     */
    @Query(value = "select * from abschluss where persid=:persid and yearmonth=:yearmonth Limit 1", nativeQuery = true)
    Abschluss search(@Param("persid") Long persid,@Param("yearmonth") String yearmonth);
    /**
     * Yields the row with the highest yearmonth stored for the person as one row, taken whole
     * from the table.
     */
    @Query(value = "select * from abschluss where persid=:persid order by yearmonth desc Limit 1", nativeQuery = true)

    Abschluss getLastLockedMonth(@Param("persid") Long persid);
}
