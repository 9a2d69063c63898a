/*
 * Spring Data JPA repository for substitution rows, read through native queries: every row, rows
 * by the persid column, or rows by the substitution column that have not yet ended.
 */
package com.dalvilor.smarttime.data.repository;

import com.dalvilor.smarttime.data.entity.Substitution;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;

public interface SubstitutionRepository extends JpaRepository<Substitution, String> {
	
	@Query(nativeQuery = true, value = "select * from substitution")
	 List<Substitution> getAllData();
	
	/**
	 * Matches on persid with no date filter, so substitutions that have already ended are returned
	 * too.
	 */
	@Query(nativeQuery = true, value = "select * from substitution where persid=:persid")
	 List<Substitution> getMySubstitutes(@Param("persid") Long persid);
	
	/**
	 * CURDATE()+0 yields today as a YYYYMMDD number. A substitution whose todate is today is
	 * still included.
	 */
	@Query(nativeQuery = true, value = "select * from substitution where substitution=:persid and todate>=CURDATE()+0")
	 List<Substitution> getPersidsISubstituteFor(@Param("persid") Long persid);

}
