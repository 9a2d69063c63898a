/*
 * Spring Data JPA repository for Generaloptions entities, with one native lookup by id.
 */
package com.dalvilor.smarttime.data.repository;

import com.dalvilor.smarttime.data.entity.Generaloptions;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;

public interface GeneralOptionsRepository extends JpaRepository<Generaloptions, Integer> {

    /**
     * searchTerm is bound as a string against the id column; with no match the result is null.
     */
    @Query(value = "select * from generaloptions where id = :searchTerm Limit 1 ", nativeQuery = true)
    Generaloptions search(@Param("searchTerm") String searchTerm);
}
