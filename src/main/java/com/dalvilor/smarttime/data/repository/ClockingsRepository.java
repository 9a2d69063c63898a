/*
 * Reads and writes clockings kept in monthly tables, each named bk followed by the yyyyMM part of
 * a date, using JdbcTemplate instead of JPA. getClockings builds one SQL text from up to three
 * per-day subqueries (previous day, selected day, next day), each bounded by time values, then
 * joins clock code definitions from mcdef and maps every row into a Clockings object.
 * writeClocking inserts or updates, and deleteClocking removes by record number. Both pick their
 * table through clockingTable and report failure as false instead of throwing.
 */
package com.dalvilor.smarttime.data.repository;

import com.dalvilor.smarttime.data.entity.Clockings;
import com.dalvilor.smarttime.security.AuthenticatedUser;

import java.sql.PreparedStatement;
import java.sql.Statement;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.support.GeneratedKeyHolder;
import org.springframework.jdbc.support.KeyHolder;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

@Repository
public class ClockingsRepository {

    private final JdbcTemplate jdbcTemplate;
    private AuthenticatedUser authenticatedUser;

    @Autowired
    public ClockingsRepository(JdbcTemplate jdbcTemplate,AuthenticatedUser authenticatedUser) {

        this.authenticatedUser=authenticatedUser;

        this.jdbcTemplate = jdbcTemplate;
    }

    /**
     * Returns the clockings of one working day for a person. The day can begin on the previous
     * date (negative dayswitchPD) and can end on the next date (daySwitch above 1440). date must
     * be yyyyMMdd. terminalFilter must not be null; an empty value means no terminal restriction.
     */
    @Transactional
    public List<Clockings> getClockings(
            String date,
            Long persid,
            int dayswitchPD,
            int startTime,
            int daySwitch,
            String terminalFilter
    ) {

        // Ensure dayswitchPD is within a reasonable range
        if (dayswitchPD == 0) {
            // A zero switch falls back to startTime, so the selected date is then read from the
            // start time onward.
            dayswitchPD = startTime;
        }
        // One day is 1440, so a switch past it wraps back into the day; for example 1500 becomes
        // 60.
        if (dayswitchPD > 1440) {
            dayswitchPD -= 1440; // Adjust dayswitchPD if it exceeds a daily limit
        }
        // A zero end switch becomes 1440, the end of the date. Because 1440 is not above 1440,
        // this keeps it out of the next-day branch.
        if (daySwitch == 0) {
            daySwitch = 1440 + daySwitch;
        }
        // Calculate the "day before" and "day after" dates
        String nextday = date;
        String prevday = date;

        // Parsing throws DateTimeParseException for anything that is not yyyyMMdd, before any SQL
        // is built.
        DateTimeFormatter dateFormat = DateTimeFormatter.ofPattern("yyyyMMdd");
        LocalDate dateObj    = LocalDate.parse(date, dateFormat);
        date = dateObj.format(dateFormat);
        LocalDate dateMinus1 = dateObj.minusDays(1);
        LocalDate datePlus1  = dateObj.plusDays(1);

        prevday = dateMinus1.format(dateFormat);
        nextday = datePlus1.format(dateFormat);

        // today uses the system default zone. It keeps the next-day subquery out until that day
        // has begun.
        String today = LocalDate.now().format(dateFormat);

        // ---------------------------------------------------------
        // Format the terminalFilter
        String sqlqueryunion = "";
        String sqlquery = "";
        List<String> terminals = new ArrayList<>();
        // Each comma-separated terminal is trimmed and loses one pair of matching outer quotes, so
        // "'A', \"B\",C" yields A, B, C. The filter text then becomes " and gstn in (?,?,?) ".
        if(!terminalFilter.isEmpty()) {
            for (String terminal : terminalFilter.split(",")) {
                terminal = terminal.trim();
                if (terminal.length() >= 2
                        && ((terminal.startsWith("'") && terminal.endsWith("'"))
                        || (terminal.startsWith("\"") && terminal.endsWith("\"")))) {
                    terminal = terminal.substring(1, terminal.length() - 1);
                }
                terminals.add(terminal);
            }
            terminalFilter = " and gstn in (" + String.join(",", Collections.nCopies(terminals.size(), "?")) + ") ";
        }
        // Every subquery uses the same column list, so all union parts have the same shape.
        String fields= "rec_num,id,persid,mc,sft,date,clockst,time,sec,tripend,rndtime,orgtime,gttn,gstn,useorg,geolong,geolat," +
                "cost,work,project,errorcode";

        // The day runs past midnight: rows of the next day up to daySwitch-1440 are added.
        if(daySwitch>1440){
            if(dayswitchPD < 0) {// the movement on the previous day is relevant for this selection day

                // With dayswitchPD -120, rows of the previous day with time above 1320 are read,
                // plus every row of date itself. prevday can fall into the previous month's table.
                sqlquery= String.format (
                        "select %s from bk%s  where persid=%s  %s and date = %s  and time > %d",
                        fields,
                        prevday.substring(0, 6), persid, terminalFilter, prevday, dayswitchPD + 1440
                );
                sqlqueryunion= String.format (
                        " union all select %s from bk%s where persid=%s %s and date = %s  ",
                        fields,
                        date.substring(0, 6), persid, terminalFilter, date
                );
                sqlquery = sqlquery + sqlqueryunion;
                sqlqueryunion = "";
            }
            else{
                // This lower bound is strict (time > dayswitchPD), unlike the >= used when the day
                // ends by midnight.
                sqlquery= String.format (
                        "select %s from bk%s  where persid=%s  %s and date = %s  and time > %d", fields, date.substring(0, 6), persid, terminalFilter, date, dayswitchPD
                );
            }

            // The next day is queried only once it has begun; for daySwitch 1560 it adds rows with
            // time up to 120.
            if(Long.parseLong(nextday)<=Long.parseLong(today)) {

                sqlqueryunion= String.format (
                        " union all select %s from bk%s where persid=%s %s and date = %s  and time <= %d",
                        fields,
                        nextday.substring(0, 6), persid, terminalFilter, nextday, daySwitch-1440
                );
            }
            sqlquery = sqlquery + sqlqueryunion +" order by date,time,sec,rec_num";
        }
        else{

            if(dayswitchPD < 0){ // the movement on the previous day is relevant for this selection day

                sqlquery= String.format (
                        "select %s from bk%s  where persid=%s %s and date = %s  and time > %d",
                        fields,
                        prevday.substring(0, 6), persid, terminalFilter, prevday, dayswitchPD + 1440
                );
                // A negative daySwitch is shifted by 1440, so -60 cuts the date at 1380.
                sqlqueryunion= String.format (
                        " union all select %s from bk%s where persid=%s %s and date = %s  and time <= %d",
                        fields,
                        date.substring(0, 6), persid, terminalFilter, date, daySwitch<=0?daySwitch+1440:daySwitch
                );
                sqlquery = sqlquery + sqlqueryunion +" " ;
            }else{
                // Single-date window with a start that counts and an end that does not: 360 to
                // 1080 reads times 360 through 1079.
                sqlquery= String.format (
                        "select %s from bk%s  where persid=%s %s and date = %s  and time >= %d and time < %d"
                        , fields
                        , date.substring(0, 6), persid, terminalFilter, date, dayswitchPD, daySwitch<=0?daySwitch+1440:daySwitch
                );
                sqlquery = sqlquery +" " ;
            }

        }


        // Wraps the union as tmp1 and left-joins the mcdef rows with chlog 'F' on mc = code.
        // Clockings with no matching code are still returned, with null name, short and color. The
        // outer ORDER BY gives the final order.
        sqlquery = "select "+fields+",mcname,mcshort,mccolor from ("+sqlquery+")tmp1 left join (select name as mcname,code as mccode,short as mcshort,color as mccolor from mcdef where chlog='F')as tmp2 on tmp1.mc=tmp2.mccode order by date,time,sec";
        List<Clockings> clockingsList= new ArrayList<>();
        List<Object> params = new ArrayList<>();
        if (!terminals.isEmpty()) {
            // Every subquery repeats the filter, so the ? count is a multiple of the terminal
            // count and values are bound in cycles. With A, B and three subqueries, the six ? get
            // A,B,A,B,A,B. This relies on the filter being the only source of ? in the text.
            long placeholders = sqlquery.chars().filter(c -> c == '?').count();
            for (int p = 0; p < placeholders; p++) {
                params.add(terminals.get(p % terminals.size()));
            }
        }
        List<Map<String,Object>> clockings= jdbcTemplate.queryForList(sqlquery, params.toArray());
        for(int i=0;i<clockings.size();i++){
            Clockings clockingrecord= new Clockings();
            // rec_num, date, time and persid are read without null checks. mc defaults to "0" and
            // most text columns to "", while orgtime, rndtime and the mcdef columns stay unset
            // when null.
            clockingrecord.setRecNum(Long.parseLong(clockings.get(i).get("rec_num").toString()));
            clockingrecord.setDate(clockings.get(i).get("date").toString());
            clockingrecord.setTime(clockings.get(i).get("time").toString());
            if(clockings.get(i).get("orgtime")!=null) clockingrecord.setOrgTime(clockings.get(i).get("orgtime").toString());
            if(clockings.get(i).get("rndtime")!=null) clockingrecord.setRndTime(clockings.get(i).get("rndtime").toString());
            if(clockings.get(i).get("mc")!=null) clockingrecord.setMc(clockings.get(i).get("mc").toString());else clockingrecord.setMc("0");
            if(clockings.get(i).get("mcname")!=null) clockingrecord.setMcName(clockings.get(i).get("mcname").toString());
            if(clockings.get(i).get("mcshort")!=null) clockingrecord.setMcShort(clockings.get(i).get("mcshort").toString());
            if(clockings.get(i).get("mccolor")!=null) clockingrecord.setMcColor(clockings.get(i).get("mccolor").toString());
            clockingrecord.setPersid(Long.parseLong(clockings.get(i).get("persid").toString()));
            if(clockings.get(i).get("sft")!=null) clockingrecord.setSft(clockings.get(i).get("sft").toString());else clockingrecord.setSft("");
            if(clockings.get(i).get("gstn")!=null) clockingrecord.setGstn(clockings.get(i).get("gstn").toString());else clockingrecord.setGstn("");
            if(clockings.get(i).get("gttn")!=null) clockingrecord.setGttn(clockings.get(i).get("gttn").toString());else clockingrecord.setGttn("");
            if(clockings.get(i).get("geolong")!=null) clockingrecord.setLongitude(clockings.get(i).get("geolong").toString());else clockingrecord.setLongitude("");
            if(clockings.get(i).get("geolat")!=null) clockingrecord.setLatitude(clockings.get(i).get("geolat").toString());else clockingrecord.setLatitude("");
            if(clockings.get(i).get("project")!=null) clockingrecord.setProject(clockings.get(i).get("project").toString());else clockingrecord.setProject("");
            if(clockings.get(i).get("work")!=null) clockingrecord.setWork(clockings.get(i).get("work").toString());else clockingrecord.setWork("");
            if(clockings.get(i).get("cost")!=null) clockingrecord.setCostcenter(clockings.get(i).get("cost").toString());else clockingrecord.setCostcenter("");
            clockingsList.add(clockingrecord);
        }
        return clockingsList;
    }


    /**
     * Maps a yyyyMMdd date to bk followed by its first six digits. The parse rejects a malformed
     * date before the name is joined into SQL.
     */
    private static String clockingTable(String date) {
        DateTimeFormatter dateFormat = DateTimeFormatter.ofPattern("yyyyMMdd");
        return "bk" + LocalDate.parse(date, dateFormat).format(dateFormat).substring(0, 6);
    }

    /**
     * A record number of zero means a new row. After the insert, the generated key is written back
     * into the clocking, so a later call updates that row instead of inserting again. Exceptions
     * are printed and return false.
     */
    public Boolean writeClocking(Clockings clocking){
        Boolean retval = true;
        if (clocking.getRecNum()==0) {
            KeyHolder keyHolder = new GeneratedKeyHolder();
            try {
                // The insert stores fixed literal values in gstn and gttn, and it also writes
                // orgtime and sec, which the update leaves unchanged.
                String sql = "INSERT INTO "+clockingTable(clocking.getDate())+" (persid, date, time, orgtime,sec,mc, work, project, cost, sft,gstn,gttn) VALUES (?,?,?, ?, ?, ?, ?, ?, ?, ?,'999','1')";
                jdbcTemplate.update(connection -> {
                    PreparedStatement ps = connection.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS);
                    ps.setLong(1, clocking.getPersid());
                    ps.setString(2, clocking.getDate());
                    ps.setString(3, clocking.getTime());
                    ps.setString(4, clocking.getOrgTime());
                    ps.setInt(5, clocking.getSec());
                    ps.setString(6, clocking.getMc());
                    ps.setString(7, clocking.getWork());
                    ps.setString(8, clocking.getProject());
                    ps.setString(9, clocking.getCostcenter());
                    ps.setString(10, clocking.getSft());
                    return ps;
                }, keyHolder);
                // A missing generated key returns false even though the insert statement ran.
                Number generatedId = keyHolder.getKey();
                if (generatedId != null) {
                    clocking.setRecNum(generatedId.longValue());
                } else {
                    // Tangani jika generatedId adalah null
                    retval = false;
                }

            } catch (Exception ex) {
                ex.printStackTrace(); // Untuk debugging
                retval=false;
            }
        } else{
            try {
                // Matches rec_num only in the table of the clocking's current date, so the row
                // must already be in that month's table. sft is always set to '-1'.
                String sql = "UPDATE "+clockingTable(clocking.getDate())+" SET persid = ?, date = ?, time = ?, mc = ?, work = ?, project = ?, cost = ?, sft = '-1' WHERE rec_num = ?";
                jdbcTemplate.update(sql,
                        clocking.getPersid(),
                        clocking.getDate(),
                        clocking.getTime(),
                        clocking.getMc(),
                        clocking.getWork(),
                        clocking.getProject(),
                        clocking.getCostcenter(),
                        clocking.getRecNum()
                );
            } catch (Exception ex) {
                ex.printStackTrace(); // Untuk debugging
                retval=false;
            }
        }
        return retval;
    }
    /**
     * Returns true whenever no exception occurs, including when no row matched the rec_num.
     */
    public Boolean deleteClocking(Clockings clocking){
        String sql="";
        Boolean retval=true;
        try{
                    if(clocking.getRecNum()>0){
                        sql="delete from "+clockingTable(clocking.getDate())+" where rec_num=?";
                        jdbcTemplate.update(sql, clocking.getRecNum());
                    } else {
                        jdbcTemplate.update(sql);
                    }
            }
            catch (Exception ex){
               return false;
            }
        return retval;
    }


}
