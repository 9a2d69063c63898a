/*
 * Loads the per-day rows of one person's month as MonthlyOVData entities for a monthly overview,
 * using one native query that joins day-program and MC labels onto each day.
 */
package com.dalvilor.smarttime.data.repository;

import com.dalvilor.smarttime.data.entity.MonthlyOVData;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;

public interface MonthlyOVDataRepository extends JpaRepository<MonthlyOVData, Integer> {

    /**
     * The inner query renames the month columns to z0–z6, takes the day program from hard9 and
     * adds hard13 and hard14 into z4, while z5 is always 0. Left joins add short name, name and
     * color from the mcdef and dayprog rows whose chlog is 'F', so days with no matching code keep
     * null labels instead of being dropped.
     */
    @Query(value = "select tbl1.rec_num,persid,date,tp,tbl2.short as dpshort,tbl2.color as dpcolor,tblmc.color as mccolor,tblmc.name as mcname,tblmc.short as mcshort,mcall,z0,z1,z2,z3,z4,0 as z5,z6,hard11,hard12 from(" +
            "select rec_num,cardnr as persid,datum as date,hard9 as tp " +
            ",Soll AS Z0,Ist AS Z1,DSaldo AS Z2,Saldo AS Z3,format(Hard13+Hard14,0) AS Z4,MC,mcall,ist AS Z6,hard11,hard12  " +
            "from ct:yearmonth " +
            "WHERE cardnr=:persid  " +
            "order by datum" +
            ")tbl1 left join (select * from mcdef where chlog='F')tblmc on tbl1.mc=tblmc.code  left join (select code,name,short,color from dayprog where chlog='F')tbl2 on tbl1.tp=tbl2.code " +
            "order by date",nativeQuery = true)
    List<MonthlyOVData> getData(@Param("yearmonth")long yearmonth, @Param("persid")Long persid);



}
