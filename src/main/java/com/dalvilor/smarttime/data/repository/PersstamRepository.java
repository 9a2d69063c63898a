/*
 * Holds native queries over persstam that list or count employees whose disabled flag is 'F',
 * narrowed by adgroup leadership, by group membership, by name and by optional cost and dptmt
 * filters. In adgroup_employee, rows with instance above 0 tie the given ids to an adgroup, and
 * rows with instance 0 list that adgroup's members. A filter flag of 0 turns off its IN clause, so
 * the paired list is then not used for matching.
 */
package com.dalvilor.smarttime.data.repository;

import com.dalvilor.smarttime.data.entity.Persstam;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;

public interface PersstamRepository extends JpaRepository<Persstam, String> {

    /**
     * Returns the person with id persid plus every instance-0 member of each adgroup where persid
     * has an instance above 0. The cost and dptmt filters apply only when their flag is nonzero.
     * Results are sorted by name.
     */
    @Query(value = "select * from persstam where (filenr=:persid or filenr in(select persid from adgroup_employee where instance=0 and adgroup_id in (select * from (select adgroup_id from adgroup_employee where instance > 0 and persid= :persid )AS subquery))) and (:costfilter = 0  OR `cost` IN (:groupfiltercost)) and (:depfilter = 0 OR `dptmt` IN (:groupfilterdepartment)) and disabled='F' order by name", nativeQuery = true)
    List<Persstam> getAllUsers(@Param("persid") Long persid, @Param("costfilter") Integer costfilter, @Param("groupfiltercost") List<Integer> groupfiltercost, @Param("depfilter") Integer depfilter, @Param("groupfilterdepartment") List<Integer> groupfilterdepartment);
    /**
     * Works like getAllUsers, but takes the adgroups from every id in allleaders, while persid
     * itself is still included directly.
     */
    @Query(value = "select * from persstam where (filenr=:persid or filenr in(select persid from adgroup_employee where instance=0 and adgroup_id in (select * from (select adgroup_id from adgroup_employee where instance > 0 and persid in (:allleaders) )AS subquery))) and (:costfilter = 0  OR `cost` IN (:groupfiltercost)) and (:depfilter = 0 OR `dptmt` IN (:groupfilterdepartment)) and disabled='F' order by name", nativeQuery = true)
    List<Persstam> getAllUsersWithSubstituteRights(@Param("persid")  Long persid, @Param("allleaders")  List<Long> allleaders, @Param("costfilter")  Integer costfilter, @Param("groupfiltercost")  List<Integer> groupfiltercost, @Param("depfilter")  Integer depfilter, @Param("groupfilterdepartment")  List<Integer> groupfilterdepartment);
    /**
     * Counts active employees who are members of adgroups tied to any id in allleaders, or whose
     * persid appears in apgroup_employee among allleaders. Callers can test the count for zero.
     */
    @Query(value = "select count(*) from persstam where (filenr in(select persid from adgroup_employee where instance=0 and adgroup_id in (select * from (select adgroup_id from adgroup_employee where instance > 0 and persid in (:allleaders) )AS subquery)) or filenr in (select persid from apgroup_employee where persid in (:allleaders))) and disabled='F' order by name", nativeQuery = true)
    Integer checkIfIamResponsibleForRequests(@Param("allleaders") List<Long> allleaders);



    /**
     * Lists every active employee, with no leadership or filter restriction.
     */
    @Query(value = "select * from persstam where  disabled='F' order by name", nativeQuery = true)
    List<Persstam> getAllUsers();

    /**
     * Uses the same leadership scope as getAllUsersWithSubstituteRights, narrowed by a
     * case-insensitive substring match on the name.
     */
    @Query(value = "select * from persstam where (filenr=:persid or filenr in(select persid from adgroup_employee where instance=0 and adgroup_id in (select * from (select adgroup_id from adgroup_employee where instance > 0 and persid in (:allleaders) )AS subquery))) AND lower(name) like lower (concat('%',:searchTerm,'%')) AND disabled='F' order by name", nativeQuery = true)
    List<Persstam> searchName(@Param("searchTerm") String searchTerm,@Param("persid")  Long persid, @Param("allleaders")  List<Long> allleaders);
    /**
     * This overload searches names across all active employees, without any leadership scope.
     */
    @Query(value = "select * from persstam where lower(name) like lower (concat('%',:searchTerm,'%')) AND disabled='F' order by name", nativeQuery = true)

    List<Persstam> searchName(@Param("searchTerm") String searchTerm);


    /**
     * Matches the exact name and takes the first row. Unlike the list queries, it does not exclude
     * disabled employees.
     */
    @Query(value = "select * from persstam where name =:name Limit 1", nativeQuery = true)
    Persstam searchEmployeeByName(@Param("name") String name);
    /**
     * Looks up by filenr regardless of the disabled flag.
     */
    @Query(value = "select * from persstam where filenr =:persid Limit 1", nativeQuery = true)
    Persstam searchPersid(@Param("persid") Long persid);
    @Query(value = "select * from persstam where filenr IN(:persids) order by name", nativeQuery = true)
    List<Persstam> searchPersids(@Param("persids") List<Long> persids);


    /**
     * Group members come from two union branches. Rows with perstype 0 name a person directly,
     * while rows with perstype 1 hold a department id, and all employees of that department are
     * included. The name, cost and dptmt conditions then apply as in the other list queries.
     */
    @Query(value = "select * from persstam where filenr in(SELECT persid FROM `group_employee` where group_id=:groupid and perstype=0 union all select filenr as persid from persstam where dptmt in (select persid from group_employee where group_id=:groupid and perstype=1)) AND lower(name) like lower (concat('%',:searchTerm,'%')) and (:costfilter = 0  OR `cost` IN (:groupfiltercost)) and (:depfilter = 0 OR `dptmt` IN (:groupfilterdepartment)) AND disabled='F' order by name", nativeQuery = true)
    List<Persstam> searchNameInGroup(@Param("searchTerm") String searchTerm,@Param("groupid") Long groupid, @Param("costfilter") Integer costfilter, @Param("groupfiltercost") List<Integer> groupfiltercost, @Param("depfilter") Integer depfilter, @Param("groupfilterdepartment") List<Integer> groupfilterdepartment);



    /**
     * Uses the same group membership and filters as searchNameInGroup, without the name condition.
     */
    @Query(value = "select * from persstam where filenr in(SELECT persid FROM `group_employee` where group_id=:groupid and perstype=0 union all select filenr as persid from persstam where dptmt in (select persid from group_employee where group_id=:groupid and perstype=1)) and (:costfilter = 0  OR `cost` IN (:groupfiltercost)) and (:depfilter = 0 OR `dptmt` IN (:groupfilterdepartment)) AND disabled='F' order by name", nativeQuery = true)
    List<Persstam> getAllEmployeesByGroup(@Param("groupid") Long groupid, @Param("costfilter") Integer costfilter, @Param("groupfiltercost") List<Integer> groupfiltercost, @Param("depfilter") Integer depfilter, @Param("groupfilterdepartment") List<Integer> groupfilterdepartment);

    /**
     * Counts only employees whose disabled flag is 'F'.
     */
    @Query(value = "select count(*) from persstam where `disabled`='F'", nativeQuery = true)
    int getAmountOfEmployees();
}
