/*
 * Spring Data JPA repository for change log entries; every query is derived from its method name.
 */
package com.dalvilor.smarttime.data.repository;

import com.dalvilor.smarttime.data.entity.Changelog;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;

public interface ChangelogRepository extends JpaRepository<Changelog, Integer> {


    /**
     * Each finder returns the newest entries first. Between bounds are inclusive, so datefrom
     * values from dateFrom to dateTo and type codes from typeFrom to typeTo all match.
     */
    List<Changelog> findAllByOrderByTimestampDesc();
    List<Changelog> findByDatefromBetweenOrderByTimestampDesc(String dateFrom, String dateTo);
    List<Changelog> findByPersidOrderByTimestampDesc(Long persid);
    List<Changelog> findByPersidAndDatefromBetweenOrderByTimestampDesc(Long persid, String dateFrom, String dateTo);
    List<Changelog> findByTypeBetweenOrderByTimestampDesc(Integer typeFrom, Integer typeTo);
    List<Changelog> findByTypeBetweenAndDatefromBetweenOrderByTimestampDesc(Integer typeFrom, Integer typeTo, String dateFrom, String dateTo);
}
