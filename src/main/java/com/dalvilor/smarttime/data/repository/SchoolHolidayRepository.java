/*
 * Spring Data JPA repository for SchoolHoliday rows keyed by String; its one native query returns
 * every row of schoolho, unfiltered and unordered.
 */
package com.dalvilor.smarttime.data.repository;

import com.dalvilor.smarttime.data.entity.SchoolHoliday;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;

public interface SchoolHolidayRepository extends JpaRepository<SchoolHoliday, String> {
	
	@Query(nativeQuery = true, value = "select * from schoolho")
	 List<SchoolHoliday> getAllSchoolHolidays();
}
