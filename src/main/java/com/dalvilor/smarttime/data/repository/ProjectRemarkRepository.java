/*
 * Gives Spring Data access to project remarks in pjremark, either as a full unfiltered listing or
 * as a single remark tied to one clock record.
 */
package com.dalvilor.smarttime.data.repository;

import com.dalvilor.smarttime.data.entity.ProjectRemark;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;

public interface ProjectRemarkRepository extends JpaRepository<ProjectRemark, String> {

    @Query(value = "select * from pjremark",nativeQuery = true)
    List<ProjectRemark> getAllData();
    /**
     * Finds the remark for one clock record of a given table and date. Limit 1 keeps the result
     * single when several rows match.
     */
    @Query(value = "select * from pjremark where tablename = :tablename AND date=:date and clockrecid=:recordid Limit 1",nativeQuery = true)
    ProjectRemark search(@Param("tablename") String tablename,@Param("date") String date,@Param("recordid") Long recordid);

}
