/*
 * Spring Data JPA repository for day programs; every native query keeps only rows whose chlog is
 * 'F'.
 */
package com.dalvilor.smarttime.data.repository;

import com.dalvilor.smarttime.data.entity.Dayprog;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;

public interface DayprogRepository extends JpaRepository<Dayprog, String> {
    @Query(value = "select * from dayprog where chlog='F' order by name", nativeQuery = true)
    List<Dayprog> getAllData();

    /**
     * The exact code and name lookups return the first match, or null.
     */
    @Query(value = "select * from dayprog where code=:search and chlog='F' Limit 1", nativeQuery = true)
    Dayprog searchByCode(@Param("search") String search);

    @Query(value = "select * from dayprog where name=:search and chlog='F' Limit 1", nativeQuery = true)
    Dayprog searchByName(@Param("search") String search);

    /**
     * Substring search that ignores case, sorted by name.
     */
    @Query(value = "select * from dayprog where lower(name) like lower (concat('%',:search,'%'))  and chlog='F' order by name", nativeQuery = true)
    List<Dayprog> searchByPartOfName(@Param("search") String search);

    /**
     * Returns the row with the highest code, or null when no row qualifies.
     */
    @Query(value = "select * from dayprog where chlog='F' order by code desc limit 1", nativeQuery = true)
    Dayprog getLastRecord();

    /**
     * The row count comes back as a String holding the number of rows with chlog 'F'.
     */
    @Query(value = "select count(*) from dayprog where chlog='F'", nativeQuery = true)
    String getAmountOfDayprogs();

    /**
     * Compares the freeday column with the caller's value as given, so only rows equal to it are
     * returned.
     */
    @Query(value = "select * from dayprog where chlog='F' AND freeday=:filterdayprograms", nativeQuery = true)
    List<Dayprog> getAllFreeDayPrograms(@Param("filterdayprograms") String freeDay);
}
