/*
 * Reads report definitions from the report table and the data they show from the monthly ct
 * tables, persstam and vacation, returning each row as a map from column name to value. Callers
 * pass the wanted column list as SQL text in cols. The month table is named from the first six
 * characters of a date string.
 */
package com.dalvilor.smarttime.data.repository;

import com.dalvilor.smarttime.views.tools.NCDatePicker;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

@Repository
public class ReportRepository 
{

	private final JdbcTemplate jdbcTemplate; 
	
	@Autowired 
	public ReportRepository(JdbcTemplate jdbcTemplate){ 
		this.jdbcTemplate = jdbcTemplate; 
	}

	@Transactional
	public List<Map<String, Object>> getReports()
	{
		String sql="select rec_num as code, name, pageformat as reporttype "
				+ "from report "
				+ "order by name";		
				
		return jdbcTemplate.queryForList(sql);		
	}
	
	@Transactional
	public List<Map<String, Object>> getReportsForEmployees()
	{
		String sql="select rec_num as code, name, pageformat as reporttype "
				+ "from report "
				+ "where reptype='w' order by name";
		
		List<Map<String, Object>> list= jdbcTemplate.queryForList(sql);
				
		return list;
	}

	@Transactional
	public List<Map<String, Object>> getGeneralReportData(String reportcode)
	{
		String sql="select pageformat as reporttype,header as reporttitle, date as orientation from report where rec_num=?";
	
		return jdbcTemplate.queryForList(sql, reportcode);				
	}

	@Transactional
	public List<Map<String, Object>> getReportFieldsDefinition(String reportcode)
	{
		// The report row stores up to 30 columns as numbered field, header and format columns. The
		// union turns slot i into one row, binding reportcode once per slot, and listflds supplies
		// the name and table for each field code.
		String sql= "select fieldcode,field,columnheader,format,dbname as tablename from("; 
		String innerunion="";
		List<Object> args = new ArrayList<Object>();
		
		for (int i = 0; i<30;i++) {
			if (!innerunion.isEmpty())		 
				innerunion+=" UNION ALL ";				
			
			innerunion+="SELECT '"+Integer.toString(i)+"' as col, field"+Integer.toString(i)+" as fieldcode, header"+Integer.toString(i)+
			" as columnheader,format"+Integer.toString(i)+" as format"+
			" FROM `report` where rec_num=?";				
			args.add(reportcode);
		}
		
		// col is text, so the cast makes slot 10 sort after slot 9 instead of after slot 1.
		sql+=innerunion + ")tbl left join listflds on fieldcode= code order by cast(col as signed)";
				
		return jdbcTemplate.queryForList(sql, args.toArray());				
		
	}

	@Transactional
	public List<Map<String, Object>> getMonthlyData(String date,Long persid,String cols )
	{
		// e.g. date "20240315" reads table ct202403.
		String sql="select "+cols+" from ct" + Integer.parseInt(date.substring(0, 6)) + " where cardnr="+persid+" order by datum"; 
		
		return jdbcTemplate.queryForList(sql);	
	}

	/**
	 * Starts with the ct table of start's month. When cols is not empty, it adds one UNION per
	 * further month up to end's month, each with the same two date bounds, then selects cols from
	 * the result. Each pass moves the picker one month on and uses the first six characters of its
	 * database-formatted date as the table suffix; UNION drops duplicate rows.
	 */
	@Transactional
	public List<Map<String, Object>> getPeriodData(String start,String end,Long persid,String cols)
	{
		String date=start;
		String overallsql ="select "+cols+" from (";
		
		NCDatePicker dp = new NCDatePicker("");
		String sql="select * from ct" + Integer.parseInt(date.substring(0, 6)) + " where datum >= ? AND datum <= ? AND cardnr="+persid;
		List<Object> args = new ArrayList<Object>();
		args.add(start);
		args.add(end);
		
		dp.setValue(start);
		Boolean stop = false;
		
		do
		{
			dp.setValue(((LocalDate) dp.getValue()).plusMonths(1));
			date= dp.getDBFormatedDate();
			// The loop stops at the first month whose six-character prefix, read as a number,
			// exceeds end's.
			if (Integer.parseInt(dp.getDBFormatedDate().substring(0, 6))<=Integer.parseInt(end.substring(0, 6))) {
				if (cols.isEmpty()) {
					sql="select "+cols+" from ct" + date.substring(0, 6) + " where datum >= ? AND datum <= ? AND cardnr="+persid;
					args.clear();
				}
				else
					sql+=" union (select * from ct" + date.substring(0, 6) + " where datum >= ? AND datum <= ? AND cardnr="+persid + ") ";				
				args.add(start);
				args.add(end);
			}
			else
				stop=true;
		} while (!stop);			
		
		sql+=" order by datum";
		overallsql+= sql+")tmp";
		return jdbcTemplate.queryForList(overallsql, args.toArray());	
		
	}
	
	@Transactional
	public List<Map<String, Object>> getDailyData(String date,Long persid,String cols)
	{
		// Limit 1 returns at most one row for that employee and day.
		String sql="select "+cols+" from ct" + Integer.parseInt(date.substring(0, 6)) + " where cardnr="+persid +" and datum=? Limit 1";
		return jdbcTemplate.queryForList(sql, date);	
	}
	
	@Transactional
	public List<Map<String, Object>> getEmployeeData(Long persid,String cols)
	{
		// Master data of one employee, matched on filenr.
		String sql="select "+cols+" from persstam where filenr="+persid;
		return jdbcTemplate.queryForList(sql);	
	}
	
	@Transactional
	public List<Map<String, Object>> getVacationData(String persids,String year)
	{
		// Ids are normalized by numberList before entering the IN list. COALESCE turns missing
		// vacation values into empty strings, and persstam adds the name used for sorting.
		String sql="select "
				+ "persid,name,year,"
				+ "COALESCE(r_takeover,'') as r_takeover,COALESCE(r_holidays,'') as r_holidays,COALESCE(r_addextra,'') r_addextra,COALESCE(r_add,'') as r_add,"
				+ "COALESCE(r_corr,'') as r_corr,COALESCE(r_all,'') as r_all,COALESCE(r_taken,'') as r_taken,COALESCE(r_planned,'') as r_planned,COALESCE(r_left,'') as r_left,"
				+ "COALESCE(r_requested,'') as r_requested,COALESCE(r_fromleft,'') as r_fromleft from"
				+ "(select persid,year,r_takeover,r_holidays,r_addextra,r_add,r_corr,r_all,r_taken,r_planned,r_left,r_requested,r_fromleft "
				+ "from vacation where persid in ("+numberList(persids)+") and year =?)tbl left join persstam on persid=filenr order by name";
		return jdbcTemplate.queryForList(sql, year);			
	}

	/**
	 * Same normalization as in ProjectReportRepository: each comma-separated entry is parsed as a
	 * BigDecimal and rewritten, and non-numeric input throws NumberFormatException.
	 */
	private static String numberList(String values) {
		List<String> numbers = new ArrayList<String>();
		for (String value : values.split(","))
			numbers.add(new BigDecimal(value.trim()).toPlainString());
		return String.join(",", numbers);
	}
	
	  
}
