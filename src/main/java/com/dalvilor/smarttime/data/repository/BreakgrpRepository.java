/*
 * Spring Data JPA repository for break groups. Every native query sees only rows whose chlog is
 * 'F'.
 */
package com.dalvilor.smarttime.data.repository;

import com.dalvilor.smarttime.data.entity.Breakgrp;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;

public interface BreakgrpRepository extends JpaRepository<Breakgrp, String> {
    @Query(value = "select * from breakgrp where chlog='F' order by name", nativeQuery = true)
    List<Breakgrp> getAllData();

    /**
     * Limit 1 returns the first exact match, or null when there is none; searchByName works the
     * same way on name.
     */
    @Query(value = "select * from breakgrp where code=:search and chlog='F' Limit 1", nativeQuery = true)
    Breakgrp searchByCode(@Param("search") String search);

    @Query(value = "select * from breakgrp where name=:search and chlog='F' Limit 1", nativeQuery = true)
    Breakgrp searchByName(@Param("search") String search);

    /**
     * Substring search that ignores case, because both name and the search text are lowered;
     * results are sorted by name.
     */
    @Query(value = "select * from breakgrp where lower(name) like lower (concat('%',:search,'%'))  and chlog='F' order by name", nativeQuery = true)
    List<Breakgrp> searchByPartOfName(@Param("search") String search);

    /**
     * Returns the single row with the highest code in the column's sort order, or null when no row
     * qualifies.
     */
    @Query(value = "select * from breakgrp where chlog='F' order by code desc limit 1", nativeQuery = true)
    Breakgrp getLastRecord();
}
