/*
 * Assembles and runs a native SQL report of time booked on cost centers, projects and work types
 * for a set of employees over a date range, where the data lies in one table per month. Both
 * public methods normalize the id and filter lists and turn the non-zero filters into extra WHERE
 * conditions. They then union one subquery per existing month table between the start and end
 * month. Rows are summed per grouping and left-joined to the summed daily time from the ct month
 * tables to give a share in percent. Every ? in the built text gets its value from dateArgs, which
 * is filled in the same order as the subqueries appear.
 */
package com.dalvilor.smarttime.data.repository;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

@Repository
public class ProjectReportRepository {

	private final JdbcTemplate jdbcTemplate;

	@Autowired
	public ProjectReportRepository(JdbcTemplate jdbcTemplate) {
		this.jdbcTemplate = jdbcTemplate;
	}
	
	/**
	 * idsToShow, cost, proj and work are comma-separated number lists, where a filter of 0 means
	 * no filter, and the first six characters of both dates must parse as an integer. Clocked rows
	 * come from cttmp tables and assigned rows from cdd tables, as the two flags choose. Any
	 * failure, including a bad number or an unknown group column, is rethrown as
	 * IllegalStateException with the cause attached.
	 */
	@Transactional
	public List<Map<String, Object>> getProjReportData(String idsToShow, String datestart, String dateend, String cost, String proj, String work, String groupby,Boolean includesClockedProjects,Boolean includesAssignedProjects) {	

		String sql = null; 
		try
		{
			// No employee selected: no data
			if (idsToShow.isEmpty())
				return new ArrayList<Map<String, Object>>();
			List<Object> dateArgs = new ArrayList<Object>();
			// Each list is rebuilt from parsed numbers before being pasted into the SQL, e.g.
			// "012, 7" becomes "12,7"; a non-numeric or empty entry throws NumberFormatException.
			idsToShow = numberList(idsToShow);
			cost = numberList(cost);
			proj = numberList(proj);
			work = numberList(work);
			// These prefixes name the monthly tables; a date shorter than six characters makes
			// substring throw.
			String startpoint = datestart.substring(0, 6);
			String endpoint = dateend.substring(0, 6);
			String tablename = "";

			String addfilter1 = "";
			String addfilter2 = "";
			
			String costfilter1 = "";
			String costfilter2 = "";
			boolean costtest=false;
			String projfilter = "";
			boolean projtest=false;
			String workfilter = "";
			boolean worktest=false;
			
			// The check runs on the normalized text, so "00" also becomes "0" and disables the
			// cost filter.
			if (!cost.equals("0")) {
				costtest=true;
				if (cost.contains(","))
				{
					// The cttmp tables call the column cost and the cdd tables call it fid_cost,
					// so two variants are kept; project and work have the same name in both.
					costfilter1=costfilter1.concat(" cost in (" + cost + ")");
					costfilter2=costfilter2.concat(" fid_cost in (" + cost + ")");
				} else
				{
					costfilter1=costfilter1.concat(" cost = " + cost);
					costfilter2=costfilter2.concat(" fid_cost = " + cost);					
				}
			}
			
			if (!proj.equals("0")) {
				projtest=true;
				if (proj.contains(","))
				{	
					projfilter=projfilter.concat(" project in (" + proj + ")");
				} else
				{
					projfilter=projfilter.concat(" project = " + proj);
				}
			}
			
			if (!work.equals("0")) {
				worktest=true;
				if (work.contains(","))
				{
					workfilter=workfilter.concat(" work in (" + work + ")");
				} else
				{
					workfilter=workfilter.concat(" work = " + work);
				}
			}

			// multisel records that a condition is already written, so each later one is joined
			// with AND. Example: cost 5, proj 3,4 and work 0 give " AND ( cost = 5 AND  project in
			// (3,4)) ".
			boolean multisel=false;
			if (costtest || worktest || projtest)
			{
				addfilter1=addfilter1.concat(" AND (");
				addfilter2=addfilter2.concat(" AND (");
				if (costtest)
				{
					addfilter1 = addfilter1.concat(costfilter1);
					addfilter2 = addfilter2.concat(costfilter2);
					multisel=true;
				}
				
				if (projtest)
				{	
					if (multisel)
					{
						addfilter1 = addfilter1.concat(" AND " + projfilter);	
						addfilter2 = addfilter2.concat(" AND " + projfilter);	
					}
					else
					{
						addfilter1 = addfilter1.concat(projfilter);	
						addfilter2 = addfilter2.concat(projfilter);	
					}						
					multisel=true;
				}

				if (worktest)
				{	
					if (multisel)
					{
						addfilter1 = addfilter1.concat(" AND " + workfilter);
						addfilter2 = addfilter2.concat(" AND " + workfilter);	
					}
					else
					{
						addfilter1 = addfilter1.concat(workfilter);
						addfilter2 = addfilter2.concat(workfilter);	
					}					
				}
				
				addfilter1 = addfilter1.concat(") ");
				addfilter2 = addfilter2.concat(") ");
			}
										
			// Wraps the normalized ids for the IN clauses, e.g. "(12,15)".
			String idfilter = "(";
			idfilter += idsToShow;
			
			idfilter += ")";
			
			// groupby start
			if (groupby.isEmpty())
				groupby = "cardnr,datum,cost,project,work";
			// groupby goes into the SQL as text, so each comma-separated part must be one of
			// GROUPABLE_COLUMNS or the call fails.
			requireGroupableColumns(groupby);

			String ct_groupby = "";
			String joinbydate = "";
		
			// contains is a substring test. Only cardnr and datum are kept for grouping the daily
			// totals, since the totals subquery selects only datum, cardnr and ist.
			if (groupby.contains("cardnr"))
				ct_groupby = "cardnr";

			if (groupby.contains("datum")) {
				if (!ct_groupby.isEmpty())
					ct_groupby += ",";
				ct_groupby += "datum";

				// Without datum in the grouping, the totals are joined by employee alone.
				joinbydate = " AND tmp1.datum= tmp2.datum";

			}
			// groupby end
			
			String mainselect = "SELECT tmp1.rec_num as rec_num, tmp1.cardnr as persid, tmp1.datum as date, tmp1.cost as costcenter, tmp1.project as project, tmp1.work as work, tmp1.ist as time <tmp2fields> "
			    + "FROM (<innerselect>)tmp1 "
			    + "<leftjoin>";

			String selectcdd = "";
			String selectcttmp = "";

			// The loop counts integers, not calendar months: from 202312 to 202402 it also tries
			// 202313 through 202400, and only names found by dbTableExists are used.
			int startmonth = Integer.parseInt(startpoint);
			int endmonth = Integer.parseInt(endpoint);

			if (includesClockedProjects)
			{
				// Each existing cttmp table adds one bracketed subquery with two ? for the date
				// bounds, so two values are appended per table.
				for (int i = startmonth; i <= endmonth; i++) {
					tablename = "cttmp" + Integer.toString(i);													        
					if (dbTableExists(tablename)) {
				      	if (!selectcttmp.isEmpty())		 
				      		selectcttmp += " UNION ALL ";

						selectcttmp += "(select rec_num, cardnr, datum, cost, project, work, ist from " + tablename + " where "
						    + "cardnr in " + idfilter + " AND datum>= ? AND datum<= ? "  + addfilter1	 + ")";
						dateArgs.add(datestart);
						dateArgs.add(dateend);
					}
				}
			}
			
			if (includesAssignedProjects) {									
				for (int i = startmonth; i <= endmonth; i++) {
					tablename = "cdd" + Integer.toString(i);
					if (dbTableExists(tablename)) {
				      	if (!selectcdd.isEmpty())		 
				      		selectcdd += " UNION ALL ";

						// The cdd columns are aliased to the cttmp names so that the two unions
						// line up column by column.
						selectcdd += "(select rec_num, maid as cardnr, date as datum , fid_cost as cost, project, work, time as ist from " + tablename + " where "
							+ "maid in " + idfilter + " AND date>= ? AND date<= ? "  + addfilter2 + ")";
						dateArgs.add(datestart);
						dateArgs.add(dateend);
					}				 			    
				}
			}

			// A range without any month table holds no data
			if (selectcttmp.isEmpty() && selectcdd.isEmpty())
				return new ArrayList<Map<String, Object>>();

			// The inner select sums ist over the chosen grouping across both sources; the <union
			// all> placeholder between them is settled further down.
			sql = mainselect;
			sql = sql.replace("<innerselect>",
			    "SELECT rec_num, cardnr, datum, cost, project,WORK , sum( ist ) AS ist " +
					    "FROM (" + selectcttmp + " <union all> " + selectcdd + ")tmp11 GROUP BY " + groupby);
			
			// Without cardnr or datum in the grouping there is nothing to match daily totals on,
			// so the worktime and percentage columns and the join are dropped.
			if (ct_groupby.isEmpty()) {
				sql = sql.replace("<tmp2fields>", "");
				sql = sql.replace("<leftjoin>", "");
			} else {
				// percentage is the grouped time over the summed daily time, e.g. 120 of 480 gives
				// 25.
				sql = sql.replace("<tmp2fields>", ", tmp2.ist worktime, tmp1.ist/tmp2.ist*100 as percentage");

				String leftjoin = "";
				// The totals come from the ct tables of the same months with the same date bounds.
				// Their values are appended after all inner-select values because the join follows
				// the inner select in the text.
				for (int i = startmonth; i <= endmonth; i++) {
					tablename = "ct" + Integer.toString(i);
					if (dbTableExists(tablename)) {
				      	if (!leftjoin.isEmpty())		 
				      		leftjoin += " UNION ALL ";

						leftjoin += "( select datum,cardnr,ist from  " + tablename + " " + "where cardnr in " + idfilter
    					+ " AND datum>= ? AND datum<= ?)";
						dateArgs.add(datestart);
						dateArgs.add(dateend);
					}
			  	}
				sql = sql.replace("<leftjoin>", "LEFT JOIN (" +
						"select datum,cardnr,sum(ist)as ist from (" + leftjoin + ")tmp2 GROUP BY " + ct_groupby + ")"
				  		+ "tmp2 " +
					    "ON tmp1.cardnr = tmp2.cardnr <joinbydate>");
			}
						
			// The keyword is written only when both sources produced subqueries; otherwise the
			// placeholder is removed and the single source stands alone.
			if (selectcttmp.isEmpty() || selectcdd.isEmpty())	 
				sql = sql.replace("<union all>", "");			
			else
				sql = sql.replace("<union all>", "union all");

			// <joinbydate> is part of the join text, so it can be replaced only after that text
			// has been inserted.
			sql = sql.replace("<joinbydate>",joinbydate);
	 
			return jdbcTemplate.queryForList(sql, dateArgs.toArray());
	
		}
		catch(Exception e) { throw new IllegalStateException("The project data could not be read", e); }			
	}

	/**
	 * Uses the same filtering and month walk as getProjReportData, but reads only the cdd tables,
	 * always groups by cardnr,datum,cost,project,work and always joins the daily ct totals by
	 * employee and date.
	 */
	@Transactional
	public List<Map<String, Object>> getAssignedProjectData(String idsToShow, String datestart, String dateend, String cost, String proj, String work) {	

		Boolean includesAssignedProjects=true;
		String sql = null; 
		try
		{
			// No employee selected: no data
			if (idsToShow.isEmpty())
				return new ArrayList<Map<String, Object>>();
			List<Object> dateArgs = new ArrayList<Object>();
			idsToShow = numberList(idsToShow);
			cost = numberList(cost);
			proj = numberList(proj);
			work = numberList(work);
			String startpoint = datestart.substring(0, 6);
			String endpoint = dateend.substring(0, 6);
			String tablename = "";

			String addfilter1 = "";
			String addfilter2 = "";
			
			String costfilter1 = "";
			String costfilter2 = "";
			boolean costtest=false;
			String projfilter = "";
			boolean projtest=false;
			String workfilter = "";
			boolean worktest=false;
			
			if (!cost.equals("0")) {
				costtest=true;
				if (cost.contains(","))
				{
					costfilter1=costfilter1.concat(" cost in (" + cost + ")");
					costfilter2=costfilter2.concat(" fid_cost in (" + cost + ")");
				} else
				{
					costfilter1=costfilter1.concat(" cost = " + cost);
					costfilter2=costfilter2.concat(" fid_cost = " + cost);					
				}
			}
			
			if (!proj.equals("0")) {
				projtest=true;
				if (proj.contains(","))
				{	
					projfilter=projfilter.concat(" project in (" + proj + ")");
				} else
				{
					projfilter=projfilter.concat(" project = " + proj);
				}
			}
			
			if (!work.equals("0")) {
				worktest=true;
				if (work.contains(","))
				{
					workfilter=workfilter.concat(" work in (" + work + ")");
				} else
				{
					workfilter=workfilter.concat(" work = " + work);
				}
			}

			boolean multisel=false;
			if (costtest || worktest || projtest)
			{
				addfilter1=addfilter1.concat(" AND (");
				addfilter2=addfilter2.concat(" AND (");
				if (costtest)
				{
					addfilter1 = addfilter1.concat(costfilter1);
					addfilter2 = addfilter2.concat(costfilter2);
					multisel=true;
				}
				
				if (projtest)
				{	
					if (multisel)
					{
						addfilter1 = addfilter1.concat(" AND " + projfilter);	
						addfilter2 = addfilter2.concat(" AND " + projfilter);	
					}
					else
					{
						addfilter1 = addfilter1.concat(projfilter);	
						addfilter2 = addfilter2.concat(projfilter);	
					}						
					multisel=true;
				}

				if (worktest)
				{	
					if (multisel)
					{
						addfilter1 = addfilter1.concat(" AND " + workfilter);
						addfilter2 = addfilter2.concat(" AND " + workfilter);	
					}
					else
					{
						addfilter1 = addfilter1.concat(workfilter);
						addfilter2 = addfilter2.concat(workfilter);	
					}					
				}
				
				addfilter1 = addfilter1.concat(") ");
				addfilter2 = addfilter2.concat(") ");
			}
										
			String idfilter = "(";
			idfilter += idsToShow;
			
			idfilter += ")";
			
			String joinbydate = "";
					
			joinbydate = " AND tmp1.datum= tmp2.datum";
			
			String mainselect = "SELECT tmp1.rec_num as rec_num, tmp1.cardnr as persid, tmp1.datum as date, tmp1.cost as costcenter, tmp1.project as project, tmp1.work as work, tmp1.ist as time <tmp2fields> "
			    + "FROM (<innerselect>)tmp1 "
			    + "<leftjoin>";

			String selectcdd = "";
			int startmonth = Integer.parseInt(startpoint);
			int endmonth = Integer.parseInt(endpoint);

			if (includesAssignedProjects) {									
				for (int i = startmonth; i <= endmonth; i++) {
					tablename = "cdd" + Integer.toString(i);
					if (dbTableExists(tablename)) {
				      	if (!selectcdd.isEmpty())		 
				      		selectcdd += " UNION ALL ";

						selectcdd += "(select rec_num, maid as cardnr, date as datum , fid_cost as cost, project, work, time as ist from " + tablename + " where "
							+ "maid in " + idfilter + " AND date>= ? AND date<= ? "  + addfilter2 + ")";
						dateArgs.add(datestart);
						dateArgs.add(dateend);
					}				 			    
				}
			}

			// A range without any month table holds no data
			if (selectcdd.isEmpty())
				return new ArrayList<Map<String, Object>>();

			sql = mainselect;
			sql = sql.replace("<innerselect>",
			    "SELECT rec_num, cardnr, datum, cost, project,WORK , sum( ist ) AS ist " +
					    "FROM (" + selectcdd + ")tmp11 GROUP BY cardnr,datum,cost,project,work");
			
			// The totals join is built unconditionally here, since the grouping always includes
			// cardnr and datum.
			sql = sql.replace("<tmp2fields>", ", tmp2.ist worktime, tmp1.ist/tmp2.ist*100 as percentage");
			String leftjoin = "";
			for (int i = startmonth; i <= endmonth; i++) {
				tablename = "ct" + Integer.toString(i);
				if (dbTableExists(tablename)) {
			      	if (!leftjoin.isEmpty())		 
			      		leftjoin += " UNION ALL ";

					leftjoin += "( select datum,cardnr,ist from  " + tablename + " " + "where cardnr in " + idfilter
					+ " AND datum>= ? AND datum<= ?)";
					dateArgs.add(datestart);
					dateArgs.add(dateend);
				}
		  	}
			
			sql = sql.replace("<leftjoin>", "LEFT JOIN (" +
					"select datum,cardnr,sum(ist)as ist from (" + leftjoin + ")tmp2 GROUP BY cardnr,datum)"
			  		+ "tmp2 " +
				    "ON tmp1.cardnr = tmp2.cardnr <joinbydate>");
						
			if (selectcdd.isEmpty())	 
				sql = sql.replace("<union all>", "");			
			else
				sql = sql.replace("<union all>", "union all");

			sql = sql.replace("<joinbydate>",joinbydate);
	 
			return jdbcTemplate.queryForList(sql, dateArgs.toArray());
	
		}
		catch(Exception e) { throw new IllegalStateException("The project data could not be read", e); }			
	}



    
	/**
	 * Counts matching entries in information_schema.tables for the current schema; the result is
	 * false only when the count is 0 or no row comes back.
	 */
	Boolean dbTableExists(String tablename) {
		Boolean retval = false;
		String sql = "SELECT count(*) as table_exists FROM information_schema.tables WHERE table_schema = DATABASE() AND table_name = ?";
		List<Map<String, Object>> result = jdbcTemplate.queryForList(sql, tablename);
		if (result.size() > 0) {
			retval = !result.get(0).get("table_exists").toString().equals("0");
		}
		return retval;
	}

	private static final List<String> GROUPABLE_COLUMNS = Arrays.asList("rec_num", "cardnr", "datum", "cost", "project", "work", "ist");

	/**
	 * Each part is trimmed and lower-cased before the lookup, so " Datum" passes while "datum
	 * desc" throws IllegalArgumentException.
	 */
	private static void requireGroupableColumns(String columns) {
		for (String column : columns.split(",")) {
			if (!GROUPABLE_COLUMNS.contains(column.trim().toLowerCase()))
				throw new IllegalArgumentException("Unknown column: " + column);
		}
	}

	/**
	 * Splits on commas and re-renders each entry through BigDecimal.toPlainString, so only numeric
	 * text reaches the SQL; "1e2" becomes "100".
	 */
	private static String numberList(String values) {
		List<String> numbers = new ArrayList<String>();
		for (String value : values.split(","))
			numbers.add(new BigDecimal(value.trim()).toPlainString());
		return String.join(",", numbers);
	}

}
