/*
 * Native-SQL repository for change comments; every query text names its table as chmsg joined with
 * the :table placeholder. Reads filter by persid and cmtdate, while adds and updates write persid,
 * cmtdate, cmtfrom and remark. The modifying methods are marked @Modifying and @Transactional.
 */
package com.dalvilor.smarttime.data.repository;

import com.dalvilor.smarttime.data.entity.ChangeComment;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Modifying;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.transaction.annotation.Transactional;

public interface ChangeCommentRepository extends JpaRepository<ChangeComment, String> {
    /**
     * Layout: rec_num is an auto-increment primary key, the other columns are short strings or
     * text, and sysacc defaults to '0'.
     */
    @Modifying
    @Transactional
    @Query(value = "CREATE TABLE chmsg:table (" +
            "  rec_num int NOT NULL AUTO_INCREMENT," +
            "  persid varchar(9) DEFAULT NULL," +
            "  cmtdate varchar(8) DEFAULT NULL," +
            "  cmtfrom varchar(30) DEFAULT NULL," +
            "  remark text," +
            "  user varchar(20) DEFAULT NULL," +
            "  stat varchar(5) DEFAULT NULL," +
            "  linked varchar(10) DEFAULT NULL," +
            "  sysacc char(1) NOT NULL DEFAULT '0'," +
            "  PRIMARY KEY (rec_num)" +
            ") ENGINE=InnoDB AUTO_INCREMENT=1", nativeQuery = true)
    void createTable(@Param("table") Long table);

    /**
     * Returns all comments for one person on one date, in no set order.
     */
    @Query(value = "select * from chmsg:table where persid=:persid and cmtdate=:date", nativeQuery = true)
    List<ChangeComment> getAllData(@Param("table") Long table, @Param("persid") Long persid, @Param("date") Long date);

    /**
     * Narrows to one cmtfrom value and keeps only the first match, or null.
     */
    @Query(value = "select * from chmsg:table where persid=:persid and cmtdate=:date and cmtfrom=:cmtfrom Limit 1", nativeQuery = true)
    ChangeComment search(@Param("table") Long table, @Param("persid") Long persid, @Param("date") Long date, @Param("cmtfrom") Long cmtfrom);

    /**
     * rec_num comes from the auto-increment, and user, stat and linked keep their defaults.
     * Returns the number of inserted rows.
     */
    @Modifying
    @Transactional
    @Query(value = "INSERT INTO chmsg:table (`persid`,`cmtdate`,`cmtfrom`,`remark`) VALUES (:persid,:cmtdate,:cmtfrom,:remark)", nativeQuery = true)
    int addData(@Param("table") Long table, @Param("persid") String persid, @Param("cmtdate") String cmtdate, @Param("cmtfrom") String cmtfrom, @Param("remark") String remark);

    /**
     * Overwrites the four data columns of the row with this rec_num. Returns the count of changed
     * rows, which is 0 when no row has that number.
     */
    @Modifying
    @Transactional
    @Query(value = "UPDATE chmsg:table set `persid`=:persid,`cmtdate`=:cmtdate,`cmtfrom`=:cmtfrom,`remark`=:remark where rec_num=:rec_num", nativeQuery = true)
    int saveData(@Param("rec_num") Integer recNum, @Param("table") Long table, @Param("persid") String persid, @Param("cmtdate") String cmtdate, @Param("cmtfrom") String cmtfrom, @Param("remark") String remark);
}
