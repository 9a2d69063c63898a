/*
 * Computes account totals for one person from one month table through plain JDBC, returning a list
 * of maps with shortcode, name and value. Account type 0 reads fixed balance columns in a single
 * query. Types 1 and 2 first list the configured accounts from cntnames. They then sum some
 * columns over the month, take others from the newest row up to a cut-off date, and keep only
 * nonzero results. The month table name comes from the first six characters of the date string,
 * which monthTableName checks are digits.
 */
package com.dalvilor.smarttime.data.repository;

import com.dalvilor.smarttime.views.tools.CDate;

import java.time.LocalDate;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

@Repository
public class PeriodTotalRepository {
    private final JdbcTemplate jdbcTemplate;

    @Autowired
    public PeriodTotalRepository(JdbcTemplate jdbcTemplate) {
        this.jdbcTemplate = jdbcTemplate;
    }

    @Transactional
    public List<Map<String, Object>> getAllUsedAccounts(Long persid, String date, int accounttype) {
        // Type 0 cross joins every month row dated up to today with six fixed shortcodes and
        // chooses per shortcode which column to sum. BAL is the exception: it reads saldo from the
        // person's row with the latest date up to today rather than a sum.
        if (accounttype == 0) {
            // Accounts
            String monthTable = monthTableName(date);
            String sql = "SELECT derived.shortcode, derived.name,   " +
                    "CASE derived.shortcode     " +
                    "WHEN 'IST' THEN sum(ct.ist)     " +
                    "WHEN 'SOLL' THEN sum(ct.soll)     " +
                    "WHEN 'DBAL' THEN sum(ct.dsaldo)     " +
                    "WHEN 'BAL' THEN (SELECT saldo FROM " + monthTable + " WHERE datum = (SELECT MAX(datum)  FROM " + monthTable + "  where cardnr=" + persid + " AND datum <= " + CDate.getToday() + "  ) and cardnr=" + persid + " LIMIT 1)    " +
                    "WHEN 'BKA' THEN sum(ct.hard13)     " +
                    "WHEN 'BKT' THEN sum(ct.hard14)   " +
                    "END AS value " +
                    "FROM " + monthTable + " ct " +
                    "JOIN (   SELECT 'BKT' AS shortcode, 'Pause genommen' AS name   " +
                    "UNION ALL SELECT 'BKA', 'Pausenabzug'   " +
                    "UNION ALL SELECT 'BAL', 'Kumulierter Saldo'   " +
                    "UNION ALL SELECT 'DBAL', 'Tagessaldo'   " +
                    "UNION ALL SELECT 'SOLL', 'Soll'   " +
                    "UNION ALL SELECT 'IST', 'Ist' ) AS derived ON 1=1 " +
                    "WHERE ct.cardnr = " + persid + " AND datum <= " + CDate.getToday() + " " +
                    "GROUP BY derived.shortcode, derived.name";

            return jdbcTemplate.queryForList(sql);
        } else {
            // time and counts
            List<Map<String, Object>> listAccounts = null;
            String accounttypecode = "", accountprefix, accountshortprefix;
            // Type 1 uses time columns with prefix T and cntnames type T, and type 2 uses count
            // columns with prefix C and type F. Any other type leaves both prefixes empty, so the
            // column names become the bare codes.
            if (accounttype == 1) {
                accountprefix = "time";
                accountshortprefix = "T";
                accounttypecode = "T";
            } else if (accounttype == 2) {
                accountprefix = "count";
                accountshortprefix = "C";
                accounttypecode = "F";
            } else {
                accountprefix =
                        accountshortprefix = "";
            }

            // Query the list of accounts
            String sql = "SELECT code, cnttype,name FROM cntnames WHERE type = '" + accounttypecode + "' ORDER BY code desc";
            listAccounts = jdbcTemplate.queryForList(sql);

            // Separate the accounts into two lists based on their type
            List<Integer> sumFields = new ArrayList<>();
            List<Integer> lastFields = new ArrayList<>();
            Map<String, String> shortcodeToName = new HashMap<>();

            // Each shortcode is the prefix plus the code, so code 3 of type 1 gives T3. The same
            // text is used as the column alias in the queries below, which lets result keys be
            // mapped back to names.
            for (Map<String, Object> record : listAccounts) {
                int code = Integer.parseInt(record.get("code").toString());
                String shortcode = accountshortprefix + code;
                String name = record.get("name").toString();
                shortcodeToName.put(shortcode, name);

                int cnttype = 0;
                // A null cnttype (toString throws) or a non-numeric one falls back to 0, so that
                // account is summed.
                try {
                    cnttype = Integer.parseInt(record.get("cnttype").toString());
                } catch (Exception e) {
                    // Default to 0 if parsing fails
                }

                // A cnttype of 0 means the account is summed over the month, and any other value
                // means only its latest value counts.
                if (cnttype == 0) {
                    sumFields.add(code);
                } else {
                    lastFields.add(code);
                }
            }

            // Build the SQL queries dynamically
            String table = monthTableName(date);
            // Codes [3, 1] of type 1 give "SELECT SUM(time3) AS T3, SUM(time1) AS T1 FROM ct…
            // WHERE cardnr = persid". Unlike the last-value query, this has no date limit.
            String sumSql = sumFields.stream()
                    .map(i -> "SUM(" + accountprefix + i + ") AS " + accountshortprefix + i)
                    .collect(Collectors.joining(", ", "SELECT ", " FROM " + table + " WHERE cardnr = " + persid));

            // Last-value accounts read the newest row on or before the cut-off, which is the month
            // end for past months and today otherwise.
            String lastDate = getLastAccountDate(date);
            String lastSql = lastFields.stream()
                    .map(i -> accountprefix + i + " AS " + accountshortprefix + i)
                    .collect(Collectors.joining(", ", "SELECT ", " FROM " + table + " WHERE cardnr = " + persid + " AND datum <= " + lastDate + " ORDER BY datum DESC LIMIT 1"));

            // Fetch results from the database
            Map<String, Object> sumRow = sumFields.isEmpty() ? new HashMap<>() : jdbcTemplate.queryForMap(sumSql);
            Map<String, Object> lastRow = lastFields.isEmpty() ? new HashMap<>() : jdbcTemplate.queryForMap(lastSql);

            // Combine results and filter out zero values
            List<Map<String, Object>> result = new ArrayList<>();
            // Adds a result row only when the value parses as a nonzero number, stored as a
            // double. Nulls, zeros and non-numeric values are dropped. Keys are the column
            // aliases, so the name lookup finds the cntnames name and falls back to "Unknown".
            BiConsumer<String, Object> addIfNonZero = (shortcode, value) -> {
                if (value != null) {
                    try {
                        double d = Double.parseDouble(value.toString());
                        if (d != 0) {
                            Map<String, Object> row = new HashMap<>();
                            row.put("shortcode", shortcode);
                            row.put("name", shortcodeToName.getOrDefault(shortcode, "Unknown"));
                            row.put("value", d);
                            result.add(row);
                        }
                    } catch (NumberFormatException e) {
                        // Ignore non-numeric values
                    }
                }
            };

            // Summed accounts are added to the result before last-value accounts.
            sumRow.forEach(addIfNonZero);
            lastRow.forEach(addIfNonZero);

            return result;
        }

    }

    /**
     * Treats the first six characters as the month and rejects any non-digit before they are built
     * into the table name, so 20240515 gives ct202405. A string shorter than six characters makes
     * substring throw.
     */
    private static String monthTableName(String date) {
        String month = date.substring(0, 6);
        if (!month.chars().allMatch(c -> c >= '0' && c <= '9')) {
            throw new IllegalArgumentException("Invalid month: " + month);
        }
        return "ct" + month;
    }

    /**
     * Parses the whole string with the yyyyMM pattern, so here the date must be exactly six
     * characters, unlike monthTableName. For February 2024 viewed in a later month it returns
     * 20240229. For the current or a future month it returns today, formatted as yyyyMMdd.
     */
    private String getLastAccountDate(String date) {
        YearMonth month = YearMonth.parse(date, DateTimeFormatter.ofPattern("yyyyMM"));
        LocalDate today = LocalDate.now();
        YearMonth currentMonth = YearMonth.from(today);

        LocalDate result = month.isBefore(currentMonth) ? month.atEndOfMonth() : today;
        return result.format(DateTimeFormatter.BASIC_ISO_DATE);
    }
}
