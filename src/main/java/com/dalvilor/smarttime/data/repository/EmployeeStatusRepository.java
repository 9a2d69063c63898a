/*
 * Lists employees whose rows for today or yesterday in the month tables ct<yyyyMM> pass a chosen
 * hard15/mc filter, joined with persstam for file number and name and sorted by name. getStatus
 * derives both table names with tableMonth, turns the comma-separated ID string into bind values
 * with splitIds, and builds one UNION query per filter type. Rows with no matching persstam name
 * are dropped by the "name is not null" condition after the left join.
 */
package com.dalvilor.smarttime.data.repository;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

@Repository
public class EmployeeStatusRepository {

	private final JdbcTemplate jdbcTemplate;

	@Autowired
	public EmployeeStatusRepository(JdbcTemplate jdbcTemplate) {
		this.jdbcTemplate = jdbcTemplate;
	}

	@Transactional
	public List<Map<String, Object>> getStatus(int type, String today, String yesterday, String timemorning,
			String timeaftermidnight, String persids) {
		String sql = "";
		// Today and yesterday can fall in different month tables, as on the first day of a month,
		// so each date picks its own table.
		String todayMonth = tableMonth(today);
		String yesterdayMonth = tableMonth(yesterday);
		List<Object> ids = splitIds(persids);
		// One ? per ID; the list appears twice in the SQL, once in each half of the union.
		StringBuilder placeholders = new StringBuilder();
		for (int i = 0; i < ids.size(); i++) {
			placeholders.append(i == 0 ? "?" : ",?");
		}
		String idList = placeholders.toString();
		List<Object> params = new ArrayList<Object>();
		// Parameter order must follow the placeholders: today and timemorning, the IDs, then
		// yesterday and timeaftermidnight, then the IDs again.
		params.add(today);
		params.add(timemorning);
		params.addAll(ids);
		params.add(yesterday);
		params.add(timeaftermidnight);
		params.addAll(ids);
		switch (type) {
		// all, without status filter
		case (-1):
			// Today's table contributes rows with hard12 at or before timemorning, and yesterday's
			// table contributes rows whose hard11 is later than timeaftermidnight. UNION also
			// removes duplicate rows.
			sql = "select filenr,name,mc,hard15 as noclockings from (select cardnr, mc, hard12, hard11, hard15"
					+ " from ct" + todayMonth + " where datum = ? and hard12 <= ?"
					+ "  and cardnr in (" + idList + ")"
					+ " union select cardnr, mc, hard12, hard11, hard15" + " from ct" + yesterdayMonth
					+ " where datum = ? and ? < hard11  and cardnr in ("
					+ idList + ")" + ")cttable"
					+ " left join persstam on cttable.cardnr = filenr where name is not null ";

			sql = sql + " order by name";

			break;
		// anwesend -> MOD(hard15, 2) = 1
		case (0):
			sql = "select filenr,name,mc,hard15 as noclockings from (select cardnr, mc, hard12, hard11, hard15"
					+ " from ct" + todayMonth + " where datum = ? and hard12 <= ?"
					+ " and MOD(hard15, 2) = 1" + " and cardnr in (" + idList + ")"
					+ " union select cardnr, mc, hard12, hard11, hard15" + " from ct" + yesterdayMonth
					+ " where datum = ? and ?"
					+ "< hard11  and MOD(hard15, 2) = 1" + " AND cardnr in (" + idList + ")" + ")cttable"
					+ " left join persstam on cttable.cardnr = filenr where name is not null ";

			sql = sql + " order by name";
			
			break;

		// in pause -> hard15 > 0 AND MOD(hard15, 2) = 0
		case (1):
			sql = "select filenr,name,mc,hard15 as noclockings from (select cardnr, mc, hard12, hard11, hard15"
					+ " from ct" + todayMonth + " where datum = ? and hard12 <= ?"
					+ " and hard15 > 0 AND MOD(hard15, 2) = 0" + " and cardnr in (" + idList + ")"
					+ " union select cardnr, mc, hard12, hard11, hard15" + " from ct" + yesterdayMonth
					+ " where datum = ? and ?"
					+ "< hard11  and hard15 > 0 AND MOD(hard15, 2) = 0" + " and cardnr in (" + idList + ")"
					+ ")cttable" + " left join persstam on cttable.cardnr = filenr where name is not null ";

			sql = sql + " order by name";

			break;

		// out done -> hard15 =0 AND mc=-1
		case (2):
			sql = "select filenr,name,mc,hard15 as noclockings from (select cardnr, mc, hard12, hard11, hard15"
					+ " from ct" + todayMonth + " where datum = ? and hard12 <= ?"
					+ " and hard15 =0 AND mc=-1" + " and cardnr in (" + idList + ")"
					+ " union select cardnr, mc, hard12, hard11, hard15" + " from ct" + yesterdayMonth
					+ " where datum = ? and ?"
					+ "< hard11 and hard15 =0 AND mc=-1" + " and cardnr in (" + idList + ")" + ")cttable"
					+ " left join persstam on cttable.cardnr = filenr where name is not null ";

			sql = sql + " order by name";
			
			break;

		// out not done -> hard15 =0 AND mc > 0
		case (3):
			sql = "select filenr,name,mc,hard15 as noclockings from (select cardnr, mc, hard12, hard11, hard15"
					+ " from ct" + todayMonth + " where datum = ? and hard12 <= ?"
					+ " and hard15 =0 AND mc > 0 " + " and cardnr in (" + idList + ")"
					+ " union select cardnr, mc, hard12, hard11, hard15" + " from ct" + yesterdayMonth
					+ " where datum = ? and ?"
					+ "< hard11  " + " and hard15 =0 AND mc > 0" + " and cardnr in (" + idList + ")" + ")cttable"
					+ " left join persstam on cttable.cardnr = filenr where name is not null ";

			sql = sql + " order by name";
			
			break;

		// wieder auf arbeit
		case (4):

			// Any even hard15 matches here, zero included, so this type also returns rows that
			// types 1, 2 and 3 match.
			sql = "select filenr,name,mc,hard15 as noclockings from (select cardnr, mc, hard12, hard11, hard15"
					+ " from ct" + todayMonth + " where datum = ? and hard12 <= ?"
					+ " and MOD(hard15, 2) = 0"
					+ " and cardnr in (" + idList + ")"
					+ " union select cardnr, mc, hard12, hard11, hard15" + " from ct" + yesterdayMonth
					+ " where datum = ? and ?"
					+ "< hard11 " + " and MOD(hard15, 2) = 0" + " AND cardnr in (" + idList + ")" + ")cttable"
					+ " left join persstam on cttable.cardnr = filenr where name is not null ";

			sql = sql + " order by name";
			
			break;

		}
		return jdbcTemplate.queryForList(sql, params.toArray());
	}

	/**
	 * Takes the first six characters, the yyyyMM part of the date. They must be digits because
	 * they are pasted into a table name, which cannot be a bind parameter. A date shorter than six
	 * characters makes substring throw.
	 */
	private static String tableMonth(String date) {
		String month = date.substring(0, 6);
		if (!month.chars().allMatch(Character::isDigit)) {
			throw new IllegalArgumentException("Invalid date: " + date);
		}
		return month;
	}

	/**
	 * Splits on commas, trims, strips one pair of matching single or double quotes and drops empty
	 * parts; for example "'12', \"7\" ,,3" gives 12, 7 and 3.
	 */
	private static List<Object> splitIds(String persids) {
		List<Object> ids = new ArrayList<Object>();
		for (String part : persids.split(",")) {
			String id = part.trim();
			if (id.length() >= 2 && ((id.startsWith("'") && id.endsWith("'"))
					|| (id.startsWith("\"") && id.endsWith("\"")))) {
				id = id.substring(1, id.length() - 1);
			}
			if (!id.isEmpty()) {
				ids.add(id);
			}
		}
		return ids;
	}
}
