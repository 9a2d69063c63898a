/*
 * Spring Data JPA repository for Holiday rows, which carry a code and a group name sgroup.
 * getAllData and searchByPartOfName group by sgroup, so they return one row per group, and the
 * partial search is a case-insensitive substring match. searchAllByCode returns every row of one
 * code in rec_num order, while the single-result searches return only the first match.
 */
package com.dalvilor.smarttime.data.repository;

import com.dalvilor.smarttime.data.entity.Holiday;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;

public interface HolidayRepository extends JpaRepository<Holiday, String> {
    @Query(value = "select * from holiday  group by sgroup order by sgroup", nativeQuery = true)
    List<Holiday> getAllData();

    @Query(value = "select * from holiday where code=:search Limit 1", nativeQuery = true)
    Holiday searchOneByCode(@Param("search") String search);

    @Query(value = "select * from holiday where code=:search order by rec_num", nativeQuery = true)
    List<Holiday> searchAllByCode(@Param("search") String search);

    @Query(value = "select * from holiday where sgroup=:search Limit 1", nativeQuery = true)
    Holiday searchByName(@Param("search") String search);

    @Query(value = "select * from holiday where lower(sgroup) like lower (concat('%',:search,'%')) group by sgroup order by sgroup", nativeQuery = true)
    List<Holiday> searchByPartOfName(@Param("search") String search);

    @Query(value = "select * from holiday order by code desc limit 1", nativeQuery = true)
    Holiday getLastRecord();
}
