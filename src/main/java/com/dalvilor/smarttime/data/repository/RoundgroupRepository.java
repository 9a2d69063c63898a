package com.dalvilor.smarttime.data.repository;

import com.dalvilor.smarttime.data.entity.Rndgroup;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;

public interface RoundgroupRepository extends JpaRepository<Rndgroup, String> {
	
	/**
	 * Grouping by name returns one row per name. MySQL does not define which row of a group is
	 * returned.
	 */
	@Query(nativeQuery = true, value = "select * from rndgroup group by name  order by name")
	 List<Rndgroup> getAllData();

	/**
	 * A code can have several rows, ordered by entryno elsewhere. Ordering by entryno here makes
	 * Limit 1 return the first of them.
	 */
	@Query(nativeQuery = true, value = "select * from rndgroup where code=:search order by entryno Limit 1")
	 Rndgroup searchOneByCode(@Param("search") String search);
	
	@Query(nativeQuery = true, value = "select * from rndgroup where code=:search order by entryno")
	 List<Rndgroup> searchAllByCode(@Param("search") String search);
	
	@Query(nativeQuery = true, value = "select * from rndgroup where name=:search Limit 1")
	 Rndgroup searchByName(@Param("search") String search);
	
	@Query(nativeQuery = true, value = "select * from rndgroup where lower(name) like lower (concat('%',:search,'%')) group by name order by name")
	 List<Rndgroup> searchByPartOfName(@Param("search") String search);
	
	/**
	 * Returns the row with the highest code. The code column is an int, so the order is numeric.
	 */
	@Query(nativeQuery = true, value = "select * from rndgroup order by code desc limit 1")
	 Rndgroup getLastRecord();
	
}
