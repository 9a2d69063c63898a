/*
 * Reads terminal definitions from termdef through native queries sorted by name, either all of
 * them or those whose name contains the search text regardless of case.
 */
package com.dalvilor.smarttime.data.repository;

import com.dalvilor.smarttime.data.entity.TermDef;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;

public interface TermdefRepository extends JpaRepository<TermDef, String> {


  @Query(nativeQuery = true,
          value = "select * from termdef order by name")
  List<TermDef> getTerminals();

  @Query(nativeQuery = true,
          value = "select * from termdef where lower(name) like lower (concat('%',:searchTerm,'%')) order by name")
  List<TermDef> searchName(@Param("searchTerm") String searchTerm);
  
  /**
   * Sorts by code descending and takes one row, giving the largest code, or null when the table is
   * empty.
   */
  @Query(nativeQuery = true, value = "select * from termdef order by code desc limit 1")
  public TermDef getLastTerminal();

}
