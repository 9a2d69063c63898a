/*
 * Spring Data JPA repository over the standin table with native queries: all rows, or rows matched
 * on the persid column or on the person column, each given as a Long.
 */
package com.dalvilor.smarttime.data.repository;

import com.dalvilor.smarttime.data.entity.Standin;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;

public interface StandinRepository extends JpaRepository<Standin, String> {
	
	@Query(nativeQuery = true, value = "select * from standin")
	 List<Standin> getAllData();
	
	@Query(nativeQuery = true, value = "select * from standin where persid=:search")
	 List<Standin> getMyStandins(@Param("search") Long search);
	
	/**
	 * Filters on the person column rather than persid, so the same id can be looked up from the
	 * other side.
	 */
	@Query(nativeQuery = true, value = "select * from standin where person=:search")
	 List<Standin> getPersidsIStandinFor(@Param("search") Long search);

}
