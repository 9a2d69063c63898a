/*
 * Native-query repository for the clkremark table, read either unfiltered or by record number.
 */
package com.dalvilor.smarttime.data.repository;

import com.dalvilor.smarttime.data.entity.Clkremark;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;

public interface ClkremarkRepository extends JpaRepository<Clkremark, String> {
    @Query(value = "select * from clkremark", nativeQuery = true)
    List<Clkremark> getAllData();

    /**
     * Looks up one row by rec_num and returns null when no row has that number.
     */
    @Query(value = "select * from clkremark where rec_num=:search Limit 1", nativeQuery = true)
    Clkremark searchByID(@Param("search") String search);
}
