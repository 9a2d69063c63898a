/*
 * Spring Data JPA repository for Deps entities keyed by a String, adding native SQL queries on the
 * deps table for listing, exact and partial lookups and the last record.
 */
package com.dalvilor.smarttime.data.repository;

import com.dalvilor.smarttime.data.entity.Deps;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;

public interface DepsRepository extends JpaRepository<Deps, String> {

    @Query(value = "select * from deps order by name", nativeQuery = true)
    List<Deps> getAllData();
    
    /**
     * Limit 1 returns at most one row; when nothing matches, the method returns null.
     */
    @Query(value = "select * from deps where code=:search  Limit 1", nativeQuery = true)
    Deps searchByCode(@Param("search") String search);
    
    @Query(value = "select * from deps where name=:search Limit 1", nativeQuery = true)
    Deps searchByName(@Param("search") String search);

    /**
     * Case-insensitive substring match, so search "ab" finds any name containing "AB" in any case.
     */
    @Query(value = "select * from deps where lower(name) like lower (concat('%',:search,'%')) order by name", nativeQuery = true)
    List<Deps> searchByPartOfName(@Param("search") String search);
    
    /**
     * Sorting code descending makes this the row with the highest code in the column's sort order.
     */
    @Query(value = "select * from deps order by code desc limit 1", nativeQuery = true)
    Deps getLastRecord();
}
