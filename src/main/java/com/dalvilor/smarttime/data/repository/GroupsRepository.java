/*
 * Spring Data JPA repository for Groups with native queries on the groups table. The table name is
 * backquoted so the database reads it as a name rather than a keyword, getGroupByCode matches
 * rec_num, and search returns the first exact name match.
 */
package com.dalvilor.smarttime.data.repository;

import com.dalvilor.smarttime.Entity.Groups;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;

public interface GroupsRepository extends JpaRepository<Groups, String> {
    @Query(value = "select * from `groups`", nativeQuery = true)
    List<Groups> getAllData();

    @Query(value = "select * from `groups` where rec_num=:code", nativeQuery = true)
    Groups getGroupByCode(@Param("code") Long code);

    @Query(value = "select * from `groups` where name=:search Limit 1", nativeQuery = true)
    Groups search(@Param("search") String search);
}
