/*
 * Spring Data JPA repository with native read queries on the projects table, each list sorted by
 * name.
 */
package com.dalvilor.smarttime.data.repository;

import com.dalvilor.smarttime.data.entity.Projects;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface ProjectsRepository extends JpaRepository<Projects, String> {
  
  @Query(value = "select * from projects "
  		+ " order by name", nativeQuery = true)
  List<Projects> getAllData();
  
  /**
   * Despite its name, this matches rec_num rather than the code column; with no row the result is
   * null.
   */
  @Query(value = "select * from projects"
    + " where rec_num=:search Limit 1",
    nativeQuery = true)
  Projects searchByCode(@Param("search") String search);

  @Query(value = "select * from projects"
      + " where name=:search Limit 1",
      nativeQuery = true)
    Projects searchByName(@Param("search") String search);


  /**
   * Case-insensitive substring match on name or code; % and _ in the search act as LIKE wildcards.
   */
  @Query(value = "select * from projects"
      + " where lower(name) like lower (concat('%',:search,'%')) or lower(code) like lower (concat('%',:search,'%')) order by name",
    nativeQuery = true)
  List<Projects> searchByPartOfName(@Param("search") String search);

  
  @Query(value = "select * from projects where active = 1 order by name",
  	    nativeQuery = true)
  List<Projects> getActiveProjects();

}
