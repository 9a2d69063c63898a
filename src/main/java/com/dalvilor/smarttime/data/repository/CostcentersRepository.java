/*
 * Spring Data JPA repository for the cost table. Unlike the neighbouring lookup repositories, its
 * queries use no chlog filter.
 */
package com.dalvilor.smarttime.data.repository;

import com.dalvilor.smarttime.data.entity.Cost;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface CostcentersRepository extends JpaRepository<Cost, String> {

    @Query(value = "select * from cost  order by name", nativeQuery = true)
    List<Cost> getAllData();

    /**
     * searchByCode matches rec_num, not the code column, and returns the first hit or null.
     */
    @Query(value = "select * from cost where rec_num=:search Limit 1", nativeQuery = true)
    Cost searchByCode(@Param("search") String search);

    @Query(value = "select * from cost where name=:search Limit 1", nativeQuery = true)
    Cost searchByName(@Param("search") String search);

    /**
     * Case-insensitive substring search over name or code, sorted by name; the same search text is
     * used for both columns.
     */
    @Query(value = "select * from cost where lower(name) like lower (concat('%',:search,'%')) or lower(code) like lower (concat('%',:search,'%'))  order by name", nativeQuery = true)
    List<Cost> searchByPartOfName(@Param("search") String search);
}
