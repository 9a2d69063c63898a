/*
 * Native queries over termmsg: the whole table, or one row by persid, where Limit 1 without
 * ordering takes whichever match the database returns first, and null comes back when none
 * matches.
 */
package com.dalvilor.smarttime.data.repository;

import com.dalvilor.smarttime.data.entity.Termmsg;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;

public interface TermMsgRepository extends JpaRepository<Termmsg, String> {

	@Query(nativeQuery = true, value = "select * from termmsg")
	List<Termmsg> getAllData();
	
	@Query(nativeQuery = true, value = "select * from termmsg where persid=:search Limit 1")
	 Termmsg search(@Param("search") Long persid);
}
