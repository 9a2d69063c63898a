/*
 * Spring Data JPA repository for Works rows with native queries that list all rows by name, fetch
 * one row by rec_num or by exact name, or search name and code.
 */
package com.dalvilor.smarttime.data.repository;

import com.dalvilor.smarttime.data.entity.Works;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface WorksRepository extends JpaRepository<Works, String> {

	@Query(nativeQuery = true, value = "select * from works  order by name")
	List<Works> getAllData();

	/**
	 * Matches the rec_num column, not code; Limit 1 returns a single entity or null.
	 */
	@Query(nativeQuery = true, value = "select * from works where rec_num=:search Limit 1")
	Works searchByCode(@Param("search") String search);

	@Query(nativeQuery = true, value = "select * from works where name=:search Limit 1")
	Works searchByName(@Param("search") String search);

	/**
	 * Case-insensitive substring match on either name or code, so text found in either column
	 * returns the row; results are sorted by name.
	 */
	@Query(nativeQuery = true, value = "select * from works where lower(name) like lower (concat('%',:search,'%')) or lower(code) like lower (concat('%',:search,'%'))  order by name")
	List<Works> searchByPartOfName(@Param("search") String search);

}
