/*
 * Reads and writes time-tracking rows through Spring's JdbcTemplate, mostly in tables whose names
 * carry a date part: ct and bk tables named by year and month, and cdd tables named from a
 * caller's number. Table names built from caller-supplied date strings pass through tableSuffix,
 * which keeps only leading digits before they are spliced into SQL. Readers return rows as
 * column-name maps straight from queryForList, and writers return status codes, flags or generated
 * keys. addClockingOnline reads its duplicate window through getOption, which dereferences
 * VaadinSession.getCurrent(), so it must be called where a Vaadin session is current.
 */
package com.dalvilor.smarttime.data.repository;

import com.dalvilor.smarttime.data.entity.Generaloptions;
import com.dalvilor.smarttime.data.service.CrmService;
import com.dalvilor.smarttime.views.MainLayout;
import com.vaadin.flow.server.VaadinSession;

import java.sql.PreparedStatement;
import java.sql.Statement;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.support.GeneratedKeyHolder;
import org.springframework.jdbc.support.KeyHolder;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

@Repository
public class GeneralRequestsRepository {

    private final JdbcTemplate jdbcTemplate;
    @Autowired
    public GeneralRequestsRepository(JdbcTemplate jdbcTemplate) {
        this.jdbcTemplate = jdbcTemplate;
    }

    /**
     * Returns the first length characters of date after checking that each one is an ASCII digit,
     * and throws IllegalArgumentException otherwise. For example, 12345678 with length 6 yields
     * 123456, while 1234-567 yields 1234-5 and is rejected. A date shorter than length makes
     * substring throw StringIndexOutOfBoundsException.
     */
    private static String tableSuffix(String date, int length) {
        String suffix = date.substring(0, length);
        for (int i = 0; i < suffix.length(); i++) {
            char c = suffix.charAt(i);
            if (c < '0' || c > '9') {
                throw new IllegalArgumentException("Invalid date: " + date);
            }
        }
        return suffix;
    }

    /**
     * Returns one row per account for card persid on day date, each with shortcode, name and
     * value. accounttype 0 yields six fixed day values, 1 the time accounts and 2 the count
     * accounts; only these three values set the column prefixes. Both queries bind date and then
     * persid, matching the datum and cardnr placeholders.
     */
    @Transactional
    public List<Map<String, Object>> getAllAccounts(Long persid, String date, int accounttype, Boolean onlyUsed){
        String accountprefix="";
        String accountshortprefix="";
        String accounttypecode="";

        if (accounttype==0){
            String monthTable = "ct" + tableSuffix(date, 6);
            // The six label rows are joined to the day's ct row with ON 1=1, so one ct row fans
            // out into six rows, and the CASE picks the column for each shortcode; for example,
            // DBAL takes dsaldo. If no ct row matches, the list is empty. Rows are ordered by the
            // string column no, which sorts correctly only while its values stay single-digit.
            String sql =    "SELECT derived.shortcode, derived.name, " +
                            "  CASE derived.shortcode " +
                            "    WHEN 'BKT' THEN ct.hard14 " +
                            "    WHEN 'BKA' THEN ct.hard13 " +
                            "    WHEN 'BAL' THEN ct.saldo " +
                            "    WHEN 'DBAL' THEN ct.dsaldo " +
                            "    WHEN 'SOLL' THEN ct.soll " +
                            "    WHEN 'IST' THEN ct.ist " +
                            "  END AS value " +
                            "FROM "+monthTable+" ct " +
                            "JOIN ( " +
                            "  SELECT '1' as no, 'IST' AS shortcode, 'Ist' AS name " +
                            "  UNION ALL SELECT '2', 'SOLL', 'Soll' " +
                            "  UNION ALL SELECT '3','DBAL', 'Tagessaldo' " +
                            "  UNION ALL SELECT '4','BAL', 'Kumulierter Saldo' " +
                            "  UNION ALL SELECT '5','BKT', 'Pause genommen' " +
                            "  UNION ALL SELECT '6','BKA', 'Pausenabzug' " +
                            ") AS derived ON 1=1 " +
                            "WHERE ct.datum = ? " +
                            "AND ct.cardnr = ? "+
                            "order by no";
            return jdbcTemplate.queryForList(sql, date, persid);
        }else{
            // maxaccounts drives both the number series and the CASE, so the two stay in step; the
            // ct table needs columns prefix1 through prefix40 for the chosen type.
            int maxaccounts=40;
            // Type 1 reads time1 to time40 as shortcodes T1 to T40, named from cntnames rows of
            // type T; type 2 reads count1 to count40 as C1 to C40 with type F names.
            if (accounttype==1){accountprefix="time";accountshortprefix="T";accounttypecode="T";}
            if (accounttype==2){accountprefix="count";accountshortprefix="C";accounttypecode="F";}

            // The value column starts as the placeholder <CASETERM> and is replaced once the CASE
            // is built, because the same CASE text is reused as the onlyUsed filter.
            String sql =    "select CONCAT('"+accountshortprefix+"',acts.act) AS shortcode,cnt.name as name"+
                            ",<CASETERM>"+ " as value " +
                            "from ct" + tableSuffix(date, 6)+" ct JOIN ( "+
                            "SELECT "+maxaccounts+" AS act ";


            // Chains SELECT 39 down to SELECT 1 after the leading SELECT 40, giving one row per
            // account number. The LEFT JOIN keeps numbers with no cntnames entry, and their name
            // comes back null.
            for (int i=maxaccounts-1; i >= 1; i--) {
                sql +=String.format(" UNION ALL SELECT %d", i);
            }
            sql+=") AS acts LEFT JOIN cntnames cnt on acts.act=cnt.code AND cnt.type='"+accounttypecode+"'";

            sql +="WHERE ct.datum = ? " +
                    "AND ct.cardnr = ?";

            // For example, i=3 with type 1 appends WHEN 3 THEN ct.time3.
            StringBuilder caseterm= new StringBuilder(" CASE acts.act ");
            for (int i=1;i<=maxaccounts;i++)
            {
                caseterm.append(String.format(" WHEN %d THEN ct.%s%d ", i,accountprefix,i));
            }
            caseterm.append(" END ");

            sql=sql.replace("<CASETERM>",caseterm) ;

            // Repeats the CASE as a condition, so accounts whose column is 0 or NULL are dropped.
            // Here onlyUsed is unboxed, so a null Boolean throws NullPointerException.
            if(onlyUsed){
                sql +=" AND "+caseterm+" <> 0";
            }

            return jdbcTemplate.queryForList(sql, date, persid);
        }

    }

    /**
     * Builds the same kinds of rows with one UNION ALL branch per value, each carrying its own
     * datum and cardnr placeholders. For type 0 the onlyUsed filter is not applied. For types 1
     * and 2 every branch already keeps only non-zero columns, so zero accounts never appear
     * whatever onlyUsed says.
     */
    @Transactional
    private List<Map<String, Object>> getAllAccounts1(Long persid, String date, int accounttype, Boolean onlyUsed){
        String accountprefix="";
        String accountshortprefix="";
        String accounttypecode="";
        String stringOnlyUsed="";
        if(onlyUsed)
        {stringOnlyUsed="where value <> 0";}


        String month = tableSuffix(date, 6);
        List<Object> args = new ArrayList<>();

        if (accounttype==0){
            String sql = "select shortcode,name,value from (";
                        sql += "select \"IST\" as shortcode,\"Ist\" as name,ist as value from ct" + month+" where datum=? and cardnr=? UNION ALL "+
                               "select \"SOLL\" as shortcode,\"Soll\" as name,soll as value from ct" + month+" where datum=? and cardnr=? UNION ALL "+
                               "select \"DBAL\" as shortcode,\"Tagessaldo\" as name,dsaldo as value from ct" + month+" where datum=? and cardnr=? UNION ALL "+
                               "select \"BAL\" as shortcode,\"Kumulierter Saldo\" as name,saldo as value from ct" + month+" where datum=? and cardnr=? UNION ALL "+
                               "select \"BKA\" as shortcode,\"Pausenabzug\" as name,hard13 as value from ct" + month+" where datum=? and cardnr=? UNION ALL "+
                               "select \"BKT\" as shortcode,\"Pause genommen\" as name,hard14 as value from ct" + month+" where datum=? and cardnr=?"+
                                ")daten";
            // There are six branches with two placeholders each, so date and persid are added six
            // times in that order.
            for (int i = 0; i < 6; i++) {
                args.add(date);
                args.add(persid);
            }

            return jdbcTemplate.queryForList(sql, args.toArray());
        }else{
            if (accounttype==1){accountprefix="time";accountshortprefix="T";accounttypecode="T";}
            if (accounttype==2){accountprefix="count";accountshortprefix="C";accounttypecode="F";}

            String sql = "select shortcode,name,value from (select shortcode,act,value from (";
            int maxaccounts=40;
            String innerunion="";
            // For example, i=7 with type 2 gives shortcode C7, act 7 and value count7. At two
            // arguments per branch, args ends with 80 entries, and only the last branch has no
            // trailing UNION ALL.
            for (int i=1;i<=maxaccounts;i++)
            {
                innerunion="select \""+ accountshortprefix+Integer.toString(i)+"\" as shortcode,\""+Integer.toString(i)+"\" as act,"+ accountprefix+Integer.toString(i)+" as value from ct" + month+" where datum=? and cardnr=? AND "+ accountprefix+Integer.toString(i)+"<>0";
                if (i!=maxaccounts) {innerunion+=" UNION ALL ";}
                sql+=innerunion;
                args.add(date);
                args.add(persid);
            }
            sql+=")insideunion "+stringOnlyUsed+")daten  ";
            sql+="left join (select code,name from cntnames where type='"+accounttypecode+"') cntnames on act=code";

            return jdbcTemplate.queryForList(sql, args.toArray());
        }

    }



    /**
     * Returns one row per stored day from start to end inclusive for card persid, with mc, the
     * planned code hard18 and the day program hard9 each resolved to its chlog='F' definition.
     * Only the ct table of start's month is read, so days beyond that month are not returned. The
     * left joins keep days whose codes have no definition, with null columns, and the arguments
     * follow the order cardnr, lower bound, upper bound.
     */
    public  List<Map<String, Object> > getPlannerData(Long persid, String start, String end){
        String sql = "select date,mcdef.color as mccolor,mcdef.short as mcshort,mcdef.code as mccode," +
                "mcdef.name as mcname,mcplan.color as mcpcolor,mcplan.short as mcpshort," +
                "mcplan.code as mcpcode, mcplan.name as mcpname,dayprog.code as dpcode," +
                "dayprog.color as dpcolor,dayprog.short as dpshort, dayprog.name as dpname," +
                "mcall  from ";
        sql += "(select datum as date,mc,hard9 as dp ,hard18 as mcplanned,mcall from ct"+ tableSuffix(start, 6) + " where cardnr=? and datum >= ? and datum <= ? order by datum)cttmp ";
        sql +="left join (select * from mcdef where chlog='F')mcdef on mc=mcdef.code ";
        // mcdef is joined a second time under the alias mcplan so that the actual and planned
        // codes resolve independently.
        sql +="left join (select * from mcdef where chlog='F')mcplan on mcplanned=mcplan.code ";
        sql +="left join (select * from dayprog where chlog='F')dayprog on dp=dayprog.code";
        return jdbcTemplate.queryForList(sql, persid, start, end);
    }

    /**
     * Returns the same columns as getPlannerData but reads all twelve month tables of start's
     * year, so a range may span months within that year. The branches are combined with UNION,
     * which also drops duplicate rows. Each branch binds persid, start and end, so args ends with
     * 36 values in placeholder order.
     */
    private  List<Map<String, Object> > getYearlyData(Long persid, String start, String end) {
        String sql = "select date,mcdef.color as mccolor,mcdef.short as mcshort,mcdef.code as mccode, ";
        sql += "mcdef.name as mcname,mcplan.color as mcpcolor,mcplan.short as mcpshort,mcplan.code as mcpcode, ";
        sql += "mcplan.name as mcpname,mcall,dayprog.code as dpcode, ";
        sql += "dayprog.color as dpcolor,dayprog.short as dpshort, dayprog.name as dpname ";
        sql += "from (";
        String year = tableSuffix(start, 4);
        List<Object> args = new ArrayList<>();
        sql += "select datum as date,mc,hard9 as dp,hard18 as mcplanned,mcall from ct" + year + "01 where cardnr=? and datum >= ? and datum <= ? ";
        args.add(persid);
        args.add(start);
        args.add(end);
        for (int i = 2; i <= 12; i++) {
            sql += "union select datum as date,mc,hard9 as dp,hard18 as mcplanned,mcall from ct" + year + String.format("%02d", i) + " where cardnr=? and datum >= ? and datum <= ? ";
            args.add(persid);
            args.add(start);
            args.add(end);
        }
        sql += " order by date)cttmp ";
        sql += "left join (select * from mcdef where chlog='F')mcdef on mc=mcdef.code ";
        sql += "left join (select * from mcdef where chlog='F')mcplan on mcplanned=mcplan.code ";
        sql += "left join (select * from dayprog where chlog='F')dayprog on dp=dayprog.code";

        return jdbcTemplate.queryForList(sql, args.toArray());
    }

    /**
     * Records an online clocking for persid at the current local date and time in this month's bk
     * table. Returns 0 after inserting, -2 when the duplicate check finds a clocking within
     * nMinute seconds, and -1 if anything inside the try throws, including a null project, work or
     * costcenter. mc -1000 first inserts an extra row with mc 0 and empty project, work and cost,
     * and the main row is then also written with mc 0.
     */
    public int addClockingOnline(Long persid, Integer mc, Long project, Long work, Long costcenter){
        int errorcode=0;
        // duplicate check window in seconds, configured in minutes
        int nMinute=0;
        nMinute = getOption("NMINUTE");
        nMinute = nMinute *60;

        // The fallback is applied after the conversion, so a missing or zero option gives a
        // 5-second window, while an option of 2 gives 120 seconds.
        if (nMinute==0) nMinute = 5;
        LocalDate dateObj = LocalDate.now();
        LocalTime timeObj = LocalTime.now();

        // Three y letters still print a four-digit year in full, so today has eight digits and its
        // first six select the month's bk table.
        DateTimeFormatter formatterDate = DateTimeFormatter.ofPattern("yyyMMdd");
        String today = dateObj.format(formatterDate);

        int iTime = -1;
        try {
            // iTime counts minutes since midnight and time counts seconds; for example, 08:30:15
            // gives iTime 510 and time 30615. iTime is stored as both time and orgtime, with the
            // seconds kept separately.
            iTime = (timeObj.getHour() * 60) + timeObj.getMinute();
            int time = iTime * 60 + timeObj.getSecond();
            // explicitly check if the for the same personnel there is an online clocking in the given time period
            List<Map<String, Object>> list = new ArrayList<>();
            // The check runs only when project, work and costcenter sum to 0 and mc is above
            // -1000. For example, time 30615 with a 300-second window matches rows whose
            // time*60+sec lies between 30315 and 30915.
            if (project + work + costcenter == 0) {
                String checkSQL = "select rec_num from bk" + today.substring(0, 6) +
                        " where persid = " + persid +
                        " AND date = " + today + " AND time*60+sec >= " + (time - nMinute) + " AND time*60+sec <= " + (time + nMinute);
                if (mc > -1000) {
                    list = jdbcTemplate.queryForList(checkSQL);
                }

            }
            if (!list.isEmpty()) {
                return -2;
            }

            // A zero id is written as an empty string in the project, work and cost columns.
            String sProject= project.toString();
            if(project.equals(0L))
            {
                sProject="";
            }
            String sWork= work.toString();
            if(work.equals(0L))
            {
                sWork="";
            }
            String sCostCenter= costcenter.toString();
            if(costcenter.equals(0L))
            {
                sCostCenter="";
            }

            if(mc.equals(-1000))
            {
                mc=0;
                String sql = "INSERT INTO bk" + today.substring(0, 6) +
                        " (persid,date,time,sec,orgtime,mc,gstn,gttn,project,work,cost,sft) VALUES (?,?, ?,?,?,?,?,?,?,?,?,?)";
                jdbcTemplate.update(sql, persid, today, iTime, timeObj.getSecond(), iTime, mc, "999", "1","","","","0");
            }
            String sql = "INSERT INTO bk" + today.substring(0, 6) +
                    " (persid,date,time,sec,orgtime,mc,gstn,gttn,project,work,cost,sft) VALUES (?,?, ?,?,?,?,?,?,?,?,?,?)";
            jdbcTemplate.update(sql, persid, today, iTime, timeObj.getSecond(), iTime, mc, "999", "1",sProject,sWork,sCostCenter,"0");

        }
        catch (Exception ex){
            return -1;
        }
        return  errorcode;
    }

    /**
     * Looks up a general option by name through the CrmService of the MainLayout held in the
     * current Vaadin session and parses its buffer as an int, so 3 gives 3. Returns 0 when the
     * session holds no MainLayout, when the option or its buffer is null, or when the buffer is
     * not a whole number.
     */
    int getOption(String parameter) {
        int retval = 0;
        MainLayout mainWndLayout = VaadinSession.getCurrent().getAttribute(MainLayout.class);
        if (mainWndLayout != null) {
            CrmService service = mainWndLayout.getDBService();
            Generaloptions option = service.getGeneraloptionsParam(parameter);
            String sParameter = (option == null) ? null : option.getBuffer();
            if (!Objects.isNull(sParameter))
                try {
                    retval = ((sParameter == null) ? 0 : Integer.parseInt(sParameter));
                } catch (NumberFormatException e) {
                    retval = 0;
                }
        }
        return retval;
    }

    /**
     * Returns name and saldo for the person whose filenr equals persid on day date, when saldo
     * falls in the band chosen by filter and leave is on or after date, null or empty. filter 0
     * means below iThValue1, 1 to 3 the half-open ranges between consecutive thresholds, and 4 at
     * least iThValue4; any other value adds no saldo condition. Only the thresholds the chosen
     * band reads may not be null.
     */
    public List<Map<String, Object> > getBalanceData(int filter,String date,String persid, Integer iThValue1, Integer iThValue2, Integer iThValue3, Integer iThValue4) {

        String month = tableSuffix(date, 6);
        List<Object> args = new ArrayList<>();
        String sqlquery = "SELECT persstam.name, saldo FROM persstam, ct" + month + " WHERE ";
        List<String> idsToShow = new ArrayList<String>();
        // idsToShow holds just persid, so the IN list gets one placeholder; the loop writes a
        // comma before each placeholder after the first.
        idsToShow.add(persid);
        sqlquery += "filenr in (";
        for (int i = 0; i < idsToShow.size(); i++) {
            if ( i != 0)
                sqlquery += ",";
            sqlquery +=  "?";
            args.add(idsToShow.get(i));
        }
        sqlquery += ") AND ";

        switch (filter) {
            case 0:
                sqlquery += "saldo < " + iThValue1.toString() +" AND ";
                break;
            case 1:
                sqlquery += "saldo >= " + iThValue1.toString() +" AND saldo < " + iThValue2.toString() + " AND ";
                break;
            case 2:
                sqlquery += "saldo >= " + iThValue2.toString() +" AND saldo < " + iThValue3.toString() + " AND ";
                break;
            case 3:
                sqlquery += "saldo >= " + iThValue3.toString() +" AND saldo < " + iThValue4.toString() + " AND ";
                break;
            case 4:
                sqlquery += "saldo >= " + iThValue4.toString() +" AND ";
                break;
        }
        sqlquery += "(`leave` >= ? OR `leave` is NULL OR `leave`='') AND ";
        args.add(date);

        // Page 0 with 30 rows per page makes the query end in LIMIT 0 ,30, returning at most the
        // first 30 rows by name.
        int page = 0;
        int maxNoRows = 30;
        sqlquery += " filenr = ct" + month + ".cardnr AND datum = ? ORDER BY persstam.name LIMIT " + Integer.toString(page * maxNoRows) + " ," + Integer.toString(maxNoRows);
        args.add(date);
        return jdbcTemplate.queryForList(sqlquery, args.toArray());
    }

    /**
     * Splits persids on commas and trims each id. For each person and day after start up to end,
     * it sums errorcode 1 bk rows into nohkv, errorcode 3 rows into norzv and ct hard15 into
     * noclocks. Only the months of start and end are read. Rows join persstam on persid=filenr and
     * keep days not after a non-empty leave and not before startcyc, ordered by name and date.
     */
    public List<Map<String, Object> > getFailureData(String persids, String start, String end) {
        String query = "";
        String querypm = "";
        String querycm = "";

        String startMonth = tableSuffix(start, 6);
        String endMonth = tableSuffix(end, 6);
        List<String> ids = new ArrayList<>();
        // An empty persids still splits into one empty id, giving one placeholder bound to an
        // empty string.
        for (String id : persids.split(",")) {
            ids.add(id.trim());
        }
        String idPlaceholders = String.join(",", Collections.nCopies(ids.size(), "?"));
        List<Object> args = new ArrayList<>();

        // SUM ignores NULL, so each summed column totals only the rows from the branch that fills
        // it.
        query = "select  date, persid,name, sum(nohkv)as nohkv, sum(norzv)as norzv, sum(noclocks) as noclocks, mc,dp from ";
        query += "(";
        // When start and end fall in different months, the same three branches also run on start's
        // month tables, and querypm ends in Union all so that it chains into querycm.
        if (!startMonth.equals(endMonth)) {
            querypm += " SELECT date, persid, count(*) as nohkv,NULL as norzv, NULL as noclocks, NULL as mc,NULL as dp  FROM bk" +
                    startMonth + " where date > ? AND date <= ? AND errorcode = 1 and persid in (" + idPlaceholders + ") GROUP BY date, persid";
            querypm += " Union all";
            querypm += " SELECT date, persid, null as nohkv, count(*) as norzv, NULL as noclocks, NULL as mc,NULL as dp  FROM bk" +
                    startMonth + " where date > ? AND date <= ? AND errorcode = 3 and persid in(" + idPlaceholders + ") GROUP BY date, persid";
            querypm += " Union all ";
            // AND binds tighter than OR, so a ct day counts when hard15 is above 0, or when soll
            // is non-zero while ist is 0.
            querypm += " SELECT Datum as date, cardnr as persid, null as nohkv, NULL as norzv, hard15 as noclocks, mc,hard9 as dp FROM ct" +
                    startMonth + " where (hard15 > 0 OR soll <> 0 AND ist = 0) AND datum > ? AND datum <= ? AND cardnr in (" + idPlaceholders + ")";
            querypm += " Union all";
            // Each branch takes start, end and then every id, so two ids make 12 arguments per
            // month. The start-month arguments come first because querypm precedes querycm in the
            // final SQL.
            for (int i = 0; i < 3; i++) {
                args.add(start);
                args.add(end);
                args.addAll(ids);
            }

        }
        querycm += " SELECT date, persid, count(*) as nohkv,NULL as norzv, NULL as noclocks, NULL as mc ,NULL as dp FROM bk" + endMonth +
                " where date > ? AND date <= ? AND errorcode = 1 and persid in (" + idPlaceholders + ") GROUP BY date, persid";

        querycm += " Union all ";
        querycm += " SELECT date, persid, null as nohkv, count(*) as norzv, NULL as noclocks, NULL as mc ,NULL as dp FROM bk" + endMonth +
                " where date > ? AND date <= ? AND errorcode = 3 and persid in(" + idPlaceholders + ") GROUP BY date, persid";
        querycm += " Union all";
        querycm += " SELECT Datum as date, cardnr as persid, null as nohkv, NULL as norzv, hard15 as noclocks, mc ,hard9 as dp FROM ct" +
                endMonth + " where (hard15  > 0 OR soll <> 0 AND ist = 0)  AND datum > ? AND datum <= ? AND cardnr in (" + idPlaceholders + ")";
        for (int i = 0; i < 3; i++) {
            args.add(start);
            args.add(end);
            args.addAll(ids);
        }
        String filterAlreadyRead = "";

        String personelltable = "persstam";
        query += querypm + querycm;

        query += ")tst1,"+personelltable;
        query += " where persid=filenr and (`leave` = \"\" or date <= `leave`) and date >= startcyc " + filterAlreadyRead + " Group by date, persid order by name, date";
        return jdbcTemplate.queryForList(query, args.toArray());
    }


    /**
     * Inserts a row into the cdd table named by the digits of dateStr and returns the key the
     * database generated, read through a KeyHolder. Because dateStr is a Long, only digits and
     * possibly a minus sign reach the table name.
     */
    public Long insertRecord(Long dateStr, Long maid, String date, String time, String project, String work, String cost) {
        String tableName = "cdd" + dateStr.toString();
        String sql = String.format(
        "    INSERT INTO %s (maid, date, time, project, work, fid_cost)\n" +
                "    VALUES (?, ?, ?, ?, ?, ?)\n",
                tableName);

        KeyHolder keyHolder = new GeneratedKeyHolder();
        jdbcTemplate.update(connection -> {
            PreparedStatement ps = connection.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS);
            ps.setLong(1, maid);
            ps.setString(2, date);
            ps.setString(3, time);
            ps.setString(4, project);
            ps.setString(5, work);
            ps.setString(6, cost);
            return ps;
        }, keyHolder);

        return keyHolder.getKey().longValue();
    }

    /**
     * Inserts persid, start and end into calcta and returns true when the generated key is
     * positive. A missing key makes Objects.requireNonNull throw NullPointerException, and a null
     * ende throws at isEmpty.
     */
    public boolean setCalculationFlag(Long id, String beginn, String ende){
        boolean retval = false;
        // An empty end is stored as an empty value because it is bound as a parameter.
        if(ende.isEmpty())
            ende = "";

        String sql = "insert into calcta (persid, date, todate) values (?,?,?)";
        KeyHolder keyHolder = new GeneratedKeyHolder();
        // The lambda can capture only effectively final locals, and ende may be reassigned above,
        // so a final copy is bound instead.
        String finalEnde = ende;
        jdbcTemplate.update(connection -> {
            PreparedStatement ps = connection.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS);
            ps.setLong(1, id);
            ps.setString(2, beginn);
            ps.setString(3, finalEnde);

            return ps;
        }, keyHolder);
        if(Objects.requireNonNull(keyHolder.getKey()).longValue()>0L)
            retval = true;
        return retval;

    }

}
