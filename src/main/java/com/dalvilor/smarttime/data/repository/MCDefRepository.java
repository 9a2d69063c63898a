/*
 * Spring Data JPA repository over mcdef in which every query keeps only rows with chlog='F'. The
 * lists add filters: non-zero showinwebas, showinsoftterm '1', or, for request codes, code above
 * 0, a non-null apgroup_id above '0' and function 0 or 1. searchByCode and searchByName return the
 * first match, and searchByPartOfName is a case-insensitive substring match ordered by name.
 */
package com.dalvilor.smarttime.data.repository;

import com.dalvilor.smarttime.data.entity.Mcdef;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface MCDefRepository extends JpaRepository<Mcdef, String> {
    @Query(value = "select * from mcdef  where chlog='F' order by name", nativeQuery = true)
    List<Mcdef> getAllData();

    @Query(value = "select * from mcdef  where showinwebas != 0 and chlog='F'", nativeQuery = true)
    List<Mcdef> getAllMaskedData(); // Anzeigen in Web as

    @Query(value = "select * from mcdef  where showinsoftterm='1' and chlog='F' order by name", nativeQuery = true)
    List<Mcdef> getSoftTermCodes();

    @Query(value = "select * from `mcdef` where `code` > 0 AND `apgroup_id`>'0' AND `apgroup_id` is not null AND (`function`=0 OR `function`=1) AND `chlog`='F' order by `name`", nativeQuery = true)
    List<Mcdef> getRequestCodes();


    @Query(value = "select * from mcdef where chlog='F' AND code=:search Limit 1", nativeQuery = true)
    Mcdef searchByCode(@Param("search") String search);

    @Query(value = "select * from mcdef where name=:search and chlog='F' Limit 1", nativeQuery = true)
    Mcdef searchByName(@Param("search") String search);
    @Query(value = "select * from mcdef where chlog='F' AND lower(name) like lower (concat('%',:search,'%')) order by name" , nativeQuery = true)
    List<Mcdef> searchByPartOfName(@Param("search") String search);
}
