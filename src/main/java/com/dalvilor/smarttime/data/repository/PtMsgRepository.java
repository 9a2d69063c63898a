/*
 * Reads the ptmsg table natively, either all rows or the first row for one persid.
 */
package com.dalvilor.smarttime.data.repository;

import com.dalvilor.smarttime.data.entity.Ptmsg;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;

public interface PtMsgRepository extends JpaRepository<Ptmsg,String> {	
	@Query(value="select * from ptmsg", nativeQuery = true)
	List<Ptmsg> getAllData ();
	
	/**
	 * Limit 1 keeps one row when several share the persid; no match yields null.
	 */
	@Query(value="select * from ptmsg where persid=:search Limit 1", nativeQuery = true)
	Ptmsg search (@Param("search") Long search);
	
}
