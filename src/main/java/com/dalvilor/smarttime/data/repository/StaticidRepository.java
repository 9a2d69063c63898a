/*
 * Looks up one staticid row by its id through a native query; Limit 1 yields a single entity, or
 * null when no row matches.
 */
package com.dalvilor.smarttime.data.repository;

import com.dalvilor.smarttime.data.entity.Staticid;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;

public interface StaticidRepository extends JpaRepository<Staticid, String> {

	@Query(nativeQuery = true, value = "select * from staticid where id=:id Limit 1")
	 Staticid search(@Param("id") String id);
}
