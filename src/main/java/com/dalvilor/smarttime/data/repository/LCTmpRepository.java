/*
 * Spring Data JPA repository whose getLC returns one row of the lctmp table, or null when the
 * table is empty.
 */
package com.dalvilor.smarttime.data.repository;

import com.dalvilor.smarttime.data.entity.LCTmp;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;

public interface LCTmpRepository extends JpaRepository<LCTmp, String> {
     @Query(value = "select * from lctmp limit 1", nativeQuery = true)
     LCTmp getLC();
}
