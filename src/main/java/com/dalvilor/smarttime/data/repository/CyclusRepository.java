/*
 * Spring Data JPA repository for cyclus rows; every native query keeps only rows whose chlog is
 * 'F'.
 */
package com.dalvilor.smarttime.data.repository;

import com.dalvilor.smarttime.data.entity.Cyclus;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;

public interface CyclusRepository extends JpaRepository<Cyclus, String> {
    @Query(value = "select * from cyclus where chlog='F' order by name", nativeQuery = true)
    List<Cyclus> getAllData();

    /**
     * The exact code and name lookups return the first match, or null.
     */
    @Query(value = "select * from cyclus where code=:search and chlog='F' Limit 1", nativeQuery = true)
    Cyclus searchByCode(@Param("search") String search);

    @Query(value = "select * from cyclus where name=:search and chlog='F' Limit 1", nativeQuery = true)
    Cyclus searchByName(@Param("search") String search);

    /**
     * Matching ignores case because both name and the search text are lowered.
     */
    @Query(value = "select * from cyclus where lower(name) like lower (concat('%',:search,'%'))  and chlog='F' order by name", nativeQuery = true)
    List<Cyclus> searchByPartOfName(@Param("search") String search);

    /**
     * Returns the row with the highest code, or null when no row qualifies.
     */
    @Query(value = "select * from cyclus where chlog='F' order by code desc limit 1", nativeQuery = true)
    Cyclus getLastRecord();
}
