/*
 * Spring Data JPA repository that reads request rows from bookcorr as RequestsEntity through
 * native SQL. Every query left-joins mcdef rows with chlog 'F' on fct = code to supply mcname, and
 * sorts by ts with the newest first. Queries over the person's own requests return the persid
 * parameter as persid and an empty username. Queries over other people's requests left-join
 * persstam on persid = filenr to fill username. Open requests are those with finished '0', handled
 * ones those with finished above 0.
 */
package com.dalvilor.smarttime.data.repository;

import com.dalvilor.smarttime.data.entity.RequestsEntity;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;

public interface RequestsRepository extends JpaRepository<RequestsEntity, Long> {

    /**
     * Date window test: a row with no dateto must start inside the window, and a row with a dateto
     * must overlap it. With window 10..20, a request 5..12 matches because 12 >= 10 and 5 <= 20,
     * while a single-day request on 5 does not. Rows with flevel '1' are left out, and only the
     * listed request types are returned.
     */
    @Query(nativeQuery = true, value = "SELECT booktmp.rec_num,:persid as persid, fct, '' as username,datefrom,dateto,timefrom,name as mcname,type,clevel,level1,level2,level3,level4,level5,info,project,standin,finished,timestamp,ts "
    		+ "FROM (SELECT rec_num,timestamp,ts,datefrom,dateto,timefrom,fct,type,clevel,level1,level2,level3,level4,level5,info,project,standin,finished FROM `bookcorr` "
    		+ "where persid=:persid and finished='0' and flevel<>'1'"
    		+ "and((dateto is null and datefrom <= :enddate and datefrom >= :startdate) or (dateto is not null and dateto >= :startdate and datefrom <=:enddate)) "
    		+ "and `type` in (:fltrrequesttype) )booktmp left join (select * from mcdef where chlog='F')mctmp on booktmp.fct=mctmp.code ORDER BY ts desc")
    List<RequestsEntity> getMyOpenRequests(@Param("persid") Long persid, @Param("startdate") String startdate, @Param("enddate") String enddate, @Param("fltrrequesttype") List<Integer> fltrrequesttype);

    /**
     * Overload that ignores request type and window overlap: a row must cover the whole start..end
     * span and match function code mc. A row with a null dateto never matches, since dateto >=
     * :end is not true for null.
     */
    @Query(nativeQuery = true, value = "SELECT booktmp.rec_num,:persid as persid, fct, '' as username,datefrom,dateto,timefrom,name as mcname,type,clevel,level1,level2,level3,level4,level5,info,project,standin,finished,timestamp,ts "
    		+ "FROM (SELECT rec_num,timestamp,ts,datefrom,dateto,timefrom,fct,type,clevel,level1,level2,level3,level4,level5,info,project,standin,finished FROM `bookcorr` "
    		+ "where persid=:persid and finished='0' and flevel<>'1' and datefrom <=:start and dateto >= :end and fct=:mc)booktmp left join (select * from mcdef where chlog='F')mctmp on booktmp.fct=mctmp.code ORDER BY ts desc")
    List<RequestsEntity> getMyOpenRequests(@Param("persid") Long persid, @Param("start") String start, @Param("end") String end, @Param("mc") String mc);
    
    /**
     * Handled requests of the person, with finished above 0; unlike the open-request query it has
     * no flevel filter.
     */
    @Query(nativeQuery = true, value = "SELECT booktmp.rec_num,:persid as persid, fct, '' as username,datefrom,dateto,timefrom,name as mcname,type,clevel,level1,level2,level3,level4,level5,info,project,standin,finished,timestamp,ts "
    		+ "FROM (SELECT rec_num,timestamp,ts,datefrom,dateto,timefrom,fct,type,clevel,level1,level2,level3,level4,level5,info,project,standin,finished FROM `bookcorr` "
    		+ "where persid=:persid and finished >0 and((dateto is null and datefrom <= :enddate and datefrom >= :startdate) or (dateto is not null and dateto >= :startdate and datefrom <=:enddate)) "
    		+ "and `type` in (:fltrrequesttype) )booktmp left join (select * from mcdef where chlog=\"F\")mctmp on booktmp.fct=mctmp.code ORDER BY ts desc")
    List<RequestsEntity> getMyManagedRequests(@Param("persid") Long persid, @Param("startdate") String startdate, @Param("enddate") String enddate, @Param("fltrrequesttype") List<Integer> fltrrequesttype);
    
    /**
     * Open requests of any person where clevel holds the given persid between asterisks: persid 42
     * builds the pattern %*42*%, which matches *3*42* but not *142*. Rows with a standin set are
     * excluded, and a requestid of 0 or below turns off the rec_num filter.
     */
    @Query(nativeQuery = true, value = "SELECT tmp.rec_num,persid,fct,name as username, datefrom,dateto,timefrom,mcname,type,clevel,level1,level2,level3,level4,level5,info,project,standin,finished,timestamp,ts "
    		+ "FROM (SELECT booktmp.rec_num,timestamp,ts,fct,persid,datefrom,dateto,timefrom,name as mcname,type,clevel,level1,level2,level3,level4,level5,info,project,standin,finished "
    		+ "FROM (SELECT rec_num ,timestamp,ts,persid,datefrom,dateto,timefrom,fct,type,clevel,level1,level2,level3,level4,level5,info,project,standin,finished FROM `bookcorr` "
    		+ "where finished='0' and flevel<>'1' and clevel like concat('%*',:persid,'*%') and((dateto is null and datefrom <= :enddate and datefrom >= :startdate) or (dateto is not null and dateto >= :startdate and datefrom <=:enddate)) "
    		+ "and `type` in (:fltrrequesttype) and (standin is NULL or standin=0)and (:requestid <= 0 or rec_num=:requestid))booktmp left join (select * from mcdef where chlog='F')mctmp on booktmp.fct=mctmp.code)tmp "
    		+ "left join persstam on persid=filenr ORDER BY ts desc")
    List<RequestsEntity> getRequestsToManage(@Param("persid") Long persid, @Param("startdate") String startdate, @Param("enddate") String enddate, 
    		@Param("fltrrequesttype") List<Integer> fltrrequesttype, @Param("requestid") Long requestid);
    
    /**
     * Open requests whose standin equals persid, in the date window and request types. A null
     * startdate disables the date window, a requestid of 0 or below the id filter.
     */
    @Query(nativeQuery = true, value = "SELECT tmp.rec_num,persid,fct,name as username, datefrom,dateto,timefrom,mcname,type,clevel,level1,level2,level3,level4,level5,info,project,standin,finished,timestamp,ts "
    		+ "FROM (SELECT booktmp.rec_num,timestamp,ts,fct,persid,datefrom,dateto,timefrom,name as mcname,type,clevel,level1,level2,level3,level4,level5,info,project,standin,finished "
    		+ "FROM (SELECT rec_num ,timestamp,ts,persid,datefrom,dateto,timefrom,fct,type,clevel,level1,level2,level3,level4,level5,info,project,standin,finished FROM `bookcorr` "
    		+ "where finished='0' and (standin =:persid) and(:startdate is null or (dateto is null and datefrom <= :enddate and datefrom >= :startdate) or (dateto is not null and dateto >= :startdate and datefrom <=:enddate)) "
    		+ "and `type` in (:fltrrequesttype) and (:requestid <= 0 or rec_num=:requestid))booktmp left join (select * from mcdef where chlog='F')mctmp on booktmp.fct=mctmp.code)tmp "
    		+ "left join persstam on persid=filenr ORDER BY ts desc")
    List<RequestsEntity> getRequestsToManageAsStandin(@Param("persid") Long persid, @Param("startdate") String startdate, @Param("enddate") String enddate,
    		@Param("fltrrequesttype") List<Integer> fltrrequesttype, @Param("requestid") Long requestid);
    
    /**
     * Handled counterpart of the approver query: finished above 0, the same clevel pattern and
     * standin exclusion, but no requestid filter.
     */
    @Query(nativeQuery = true, value = "SELECT tmp.rec_num,persid,fct,name as username, datefrom,dateto,timefrom,mcname,type,clevel,level1,level2,level3,level4,level5,info,project,standin,finished,timestamp,ts "
    		+ "FROM (SELECT booktmp.rec_num,timestamp,ts,fct,persid,datefrom,dateto,timefrom,name as mcname,type,clevel,level1,level2,level3,level4,level5,info,project,standin,finished "
    		+ "FROM (SELECT rec_num ,timestamp,ts,persid,datefrom,dateto,timefrom,fct,type,clevel,level1,level2,level3,level4,level5,info,project,standin,finished FROM `bookcorr` "
    		+ "where finished > 0 and flevel<>'1' and clevel like concat('%*',:persid,'*%') and((dateto is null and datefrom <= :enddate and datefrom >= :startdate) or (dateto is not null and dateto >= :startdate and datefrom <=:enddate)) "
    		+ "and `type` in (:fltrrequesttype) and (standin is NULL or standin=0))booktmp left join (select * from mcdef where chlog='F')mctmp on booktmp.fct=mctmp.code)tmp "
    		+ "left join persstam on persid=filenr ORDER BY ts desc")
    List<RequestsEntity> getRequestsAlreadyManaged(@Param("persid") Long persid, @Param("startdate") String startdate, @Param("enddate") String enddate, @Param("fltrrequesttype") List<Integer> fltrrequesttype);
    
}
