/*
 * Gives Spring Data access to the password table, keyed by a String id, with native queries that
 * list all rows sorted by user, search by part of a user name or fetch one account.
 */
package com.dalvilor.smarttime.data.repository;

import com.dalvilor.smarttime.data.entity.Password;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;

public interface PasswordRepository extends JpaRepository<Password, String>, JpaSpecificationExecutor<Password> {
    @Query(value = "select * from password order by user",nativeQuery = true)
    List<Password> getAllData();

    /**
     * Case-insensitive substring match: the search text is wrapped in % on both sides, so "ann"
     * also matches "Johann".
     */
    @Query(value = "select * from password where lower(user) like lower (concat('%',:search,'%'))  order by user",nativeQuery = true)
    List<Password> searchByPartOfName(@Param("search") String search);

    /**
     * Limit 1 keeps the result a single Password even if several rows share the same user.
     */
    @Query(value = "select * from password where user=:search Limit 1",nativeQuery = true)
    Password searchByAccount(@Param("search") String search);


    /**
     * Spring Data derives this query from the method name as an equality match on the user
     * property.
     */
    Password findByUser(String startWith);
}
