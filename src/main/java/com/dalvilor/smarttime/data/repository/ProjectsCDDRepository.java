/*
 * Spring Data JPA repository of native queries over the monthly cdd tables of assigned project
 * time, with the month picked by the yearmonth argument. It reads rows per employee and day or per
 * month, deletes, updates and inserts by rec_num, and creates a month table.
 */
package com.dalvilor.smarttime.data.repository;

import com.dalvilor.smarttime.data.entity.ProjectsCDD;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Modifying;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.transaction.annotation.Transactional;

public interface ProjectsCDDRepository  extends JpaRepository<ProjectsCDD,String> {

	//Select records of one employee on one day
	@Query(value="select * from cdd:yearmonth where maid=:persid and date=:date", nativeQuery = true)
	List<ProjectsCDD> getalldataperday (@Param("persid") Long persid,@Param("yearmonth") Long yearmonth,@Param("date") String date);

	@Query(value="select * from cdd:yearmonth where maid in (:persids)", nativeQuery = true)
	List<ProjectsCDD> getalldatapermonth(@Param("persids")List<Long> persids,@Param("yearmonth") Long yearmonth);

	/**
	 * It takes a month argument as well, so it is an overload next to the inherited
	 * deleteById(String) rather than a replacement.
	 */
	@Transactional
	@Modifying	
	@Query(value="DELETE FROM cdd:yearmonth WHERE rec_num = :id",nativeQuery = true)
	void deleteById (Long id,Long yearmonth);

	
	@Transactional
	@Modifying	
	@Query(value="update cdd:yearmonth set time=:time,`project`=:project,`work`=:work,`fid_cost`=:cost WHERE rec_num = :id",nativeQuery = true)
	void updateRecord (Long id,Long yearmonth,String time,String project,String work,String cost);
	
 
	@Transactional
	@Modifying
	
	@Query(value="insert into cdd:yearmonth (`maid`,`date`,`time`,`project`,`work`,`fid_cost`) values (:persid,:date,:time,:project,:work,:cost)",nativeQuery = true)
	Long insertRecord(Long persid,Long yearmonth,String date,String time,String project,String work,String cost);

	/**
	 * The created layout is the one the other queries rely on: rec_num auto-increments as the key,
	 * maid and date are fixed-width text, and time is an unsigned integer defaulting to 0.
	 */
	@Transactional	
	@Modifying
	@Query(value="CREATE TABLE cdd:yearmonth (`rec_num` int(10) unsigned NOT NULL AUTO_INCREMENT,"
			+ "`maid` char(9) NOT NULL DEFAULT '',      `date` char(8) NOT NULL DEFAULT '',"
			+ "`fid_cost` char(10) DEFAULT NULL,`project` char(10) DEFAULT NULL,"
			+ "`work` char(7) DEFAULT NULL,`time` int(10) unsigned NOT NULL DEFAULT '0',PRIMARY KEY (`rec_num`))"
			+ " AUTO_INCREMENT=1 DEFAULT CHARSET=latin1",nativeQuery = true)
	void createTable(Long yearmonth);

	
}
