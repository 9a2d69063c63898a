/*
 * Handles leave and booking-correction requests stored in the bookcorr table: new booking or
 * absence requests are written there and emailed to the first approval level, and an editor's
 * accept, deny or cancel decision on a stored request is applied. A decision fills the next free
 * level column, then either hands the request to the next approvers in its approval group or
 * closes it by setting finished and, on acceptance, changing the booking (bk…), absence (absent)
 * and calendar (ct…) tables. Planned absences are kept as a code in the hard18 column of the
 * monthly ct tables, written by addPlannedEntries and cleared by removePlannedEntries. Table names
 * are built from yyyyMMdd strings, and missing month or year tables are created on demand. Errors
 * are swallowed by the executeInsert variants but reach the caller from safeDBUpdateQuery and the
 * select helper.
 */
package com.dalvilor.smarttime.data.repository;

import com.dalvilor.smarttime.Entity.Bookcorr;
import com.dalvilor.smarttime.data.entity.Absence;
import com.dalvilor.smarttime.data.entity.Clockings;
import com.dalvilor.smarttime.data.entity.Password;
import com.dalvilor.smarttime.security.AuthenticatedUser;
import com.dalvilor.smarttime.views.tools.CDate;

import java.sql.PreparedStatement;
import java.sql.Statement;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.support.GeneratedKeyHolder;
import org.springframework.jdbc.support.KeyHolder;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

@Repository
public class ManageRequestRepository {

	/**
	 * Shared by every helper; each SQL statement in this class runs through this template.
	 */
	private final JdbcTemplate jdbcTemplate;
	/**
	 * Supplies the deciding editor's persid and is handed on to RequestToolsRepository and
	 * EmailCenter, which are created per call.
	 */
	private AuthenticatedUser authenticatedUser;
	
	Long recordIDUsedForInsert = (long) 0;

	@Autowired
	public ManageRequestRepository(JdbcTemplate jdbcTemplate, AuthenticatedUser authenticatedUser){
		this.authenticatedUser = authenticatedUser;
		this.jdbcTemplate=jdbcTemplate;
	}

	/**
	 * Entry point for an editor's decision; the status codes from the caller are mapped to the
	 * decision codes that decideApplication expects.
	 */
	@Transactional
	public Integer manageRequest(long reqid, String remark, int status) {
		String returnString="";
		// get temporary parameters
		Optional<Password> optional = authenticatedUser.get();
		// Optional.get throws NoSuchElementException when no user is authenticated, so this method
		// needs a logged-in editor.
		Password password = optional.get();
		Long persidOfManager = password.getPersid();
		String sql="";

		Integer retval = -1;
		// Mapping: status 0 becomes decision 1 (accept), 1 becomes 0 (deny), 2 becomes -1
		// (cancel); any other status does nothing and returns -1.
		switch (status){
			case 0: 
			retval = decideApplication(reqid, 1, persidOfManager, remark);
				break;
			case 1:
				retval = decideApplication(reqid, 0, persidOfManager, remark);
				break;
			case 2: 
			retval = decideApplication(reqid, -1, persidOfManager, remark);
			break;
		}
		return retval;
	}

	/** 
	 * this method evaluates the highest level and decides if the session is finished. 
	 * The application is moved the into next apgroup, the last editor decides and if 
	 * necessary the booking matrix is altered according to the decision.
	 * @param rec_num
	 * @return -1 for any error, 1 for moving the application or 2 for finished decision
 	 */
	public Integer decideApplication(long rec_num, int dec, Long editorID, String remark){
		Integer retval=1;
		// The app array below is indexed by this select list: 2 datefrom, 3 dateto, 4 persid, 5
		// timefrom, 7 fct, 8 clevel, 9 to 13 level1 to level5, 15 type, 16 standin, 17 finished,
		// 22 flevel, 23 project.
		String sqlquery = "select `rec_num`,`timestamp`,`datefrom`,  `dateto`,  `persid`,  `timefrom`,  `timeto`,  `fct`,  `clevel`,  `level1`,  `level2`,  `level3`,  `level4`,  `level5`,  `info`,  `type`,  `standin`,  `finished`,  `assigned`,  `antragsid`,  `rec_save`,  `storno`,  `flevel`,  `project`,  `cost`,  `file` from bookcorr where rec_num = "+ rec_num;
		String[][] apps = executeStaticSelectQuery(sqlquery);
		// Assumes the request exists; with no matching row apps is empty and this index throws.
		String[] app = apps[0];
		String[] appinfo=null;
		RequestToolsRepository reqTools = new RequestToolsRepository(jdbcTemplate, authenticatedUser);
		// Built once here because the deny and the final accept emails both use it; the forwarding
		// branch rebuilds it.
		appinfo = reqTools.generateHumanReadableAppInfo(app, Integer.valueOf(app[15]), true);
		String[] apppath = {app[9], app[10],app[11],app[12],app[13]};
		// clevel holds the current editors as "*id*id*", so splitting yields an empty first
		// element before the ids.
		String[] actEditors = app[8].split("\\*");
		String status = app[17];
		// Index 22 is the flevel column of the select list; a value of "1" ends the decision with
		// -1 below.
		String deleted = app[22];
		String projectstring=app[23];
		if (app[16]!=null & !app[16].isEmpty()){ // a stand-in is set: resolve the stand-in entry first
			String[] args = null;
			String sql = "";
			// Only accept and deny are handled here; for cancel (-1) sql stays empty and
			// processing continues with the regular logic below.
			switch(dec){
				case 0:
				sql="update bookcorr set `standin` = '',finished=2,level1=?";
				if (!remark.isEmpty()){
					sql+=", info=?";
					args = new String[] {app[16],remark, String.valueOf(rec_num)};
				} else {
					args = new String[] {app[16],String.valueOf(rec_num)};
				}
				sql+=" where rec_num=?";
				break;
				case 1:
				sql="update bookcorr set `standin` = ''";
				if (!remark.isEmpty()){
					sql+=", info=?";
					args = new String[] {remark, String.valueOf(rec_num)};
				} else {
					args = new String[] {String.valueOf(rec_num)};
				}
				sql+=" where rec_num=?";
				break;
			}
			if (!sql.isEmpty()){
				safeDBUpdateQuery(sql, args);
				return retval;
			}
		}
		if (!Arrays.asList(actEditors).contains(editorID)){
		}
		// Requests already accepted (1) or denied (2) are refused; a cancelled request (3) is not
		// blocked here.
		if (status!=null){if (status.equals("1") | status.equals("2")){return -1;}} //-1:already decided
		if (deleted!=null){if (deleted.equals("1")) {return -1;}} // already deleted request
		// count the levels that have already been decided
		int count=1;
		for (String id : apppath) {
			if (id != null) {
				if (!id.isEmpty()){if (!id.equals("")){if (!id.equals("0")) {
					count++;
				}}}
			}
		}
		String instance = String.valueOf(count);// level filled by this decision
		String nextinstance = String.valueOf(count+1);
		String fct;
		// Absence types use their absence code to find the approval group; booking types 0 and 7
		// use the fixed code -100, the same code writeBookingRequestToDB uses for the first level.
		if (!app[15].equals("0") && !app[15].equals("7")){
			fct = app[7];
		} else {
			fct = "-100";
		}
		// Approvers of the request owner (app[4]) at the level after the one being filled;
		// editorID is not used by the lookup.
		List<String> nextids = personLastInLine(editorID, fct, Long.parseLong(app[4]), nextinstance);
		// Used to detect a chain whose only next approver is the applicant, which is treated as
		// the end of the chain.
		List<String> ownid = new ArrayList<String>();
		ownid.add(app[4]);
		String sql;
		String[] args;
		switch(dec){
			case -1: //Request is cancelled by editor - therefore the application is set to finished state 3
			// A cancelled planned absence (type 3) has its hard18 markers removed from the
			// calendar; a cancelled absence deletion (type 9) needs no table change but still
			// returns 2.
			if (app[15].equals("3")){ // delete planned Absent values in calendar (set NULL in hard18)
				removePlannedEntries(app[2], app[3], app[4]);
				retval=2;
			} else if (app[15].equals("9")){
				retval=2;
			}
			setApplicationStatus(rec_num, "3");
			// Records the cancelling editor in the first empty level; args follow the ? order:
			// editor, optional info, rec_num.
			sql = "update bookcorr set level"+instance+" = ?";
			if (!remark.isEmpty()){
				sql+=", info=?";
				args = new String[] {editorID.toString(), remark, String.valueOf(rec_num)};
			} else {
				args = new String[] {editorID.toString(), String.valueOf(rec_num)};
			}
			sql+=" where rec_num=?";
			safeDBUpdateQuery(sql, args);
			break;

			case 0: //Request is denied by editor - therefore the application is set to finished state 2
			{
			if (app[15].equals("3")){ // delete planned Absent values in calendar (set NULL in hard18)
				removePlannedEntries(app[2], app[3], app[4]);
				retval=2;
			} else if (app[15].equals("9")){
				retval=2;
			}
			// Denied requests get finished=2; the calendar cleanup for type 3 matches the cancel
			// branch above.
			setApplicationStatus(rec_num, "2");
			sql = "update bookcorr set level"+instance+" = ?";
			args= null;
			if (!remark.isEmpty()){
				sql+=", info=?";
				args = new String[] {editorID.toString(), remark, String.valueOf(rec_num)};
			} else {
				args = new String[] {editorID.toString(), String.valueOf(rec_num)};
			}
			sql+=" where rec_num=?";
			safeDBUpdateQuery(sql, args);
			// The applicant is notified with code 2 (denied) only when email sending is active.
			EmailCenter emc = new EmailCenter(jdbcTemplate, authenticatedUser);
			if(emc.getisActive()) {
				emc.setAppInfo(appinfo);
				emc.generateEmployeeEmails(app[4],2); // 2 for denied
			}
			}
			break;
			
			case 1: //Request is accepted by editor 
			// With further approvers the request moves on; if there are none, or the only one is
			// the applicant, the decision is final. Example: nextids ["42"] with applicant 42
			// finalizes.
			if (!nextids.isEmpty() & !nextids.equals(ownid)) //-> generate email to next persid/group in editor_line
			{
				// The next approvers become the new clevel, e.g. ["5","9"] gives "*5*9*".
				String nextid = generateClevelString(nextids);
				sql = "update bookcorr set level"+instance+" = ?, clevel = ?";
				args= null;
				if (!remark.isEmpty()){
					sql+=", info=?";
					args = new String[] {editorID.toString(), nextid, remark, String.valueOf(rec_num)};
				} else {
					args = new String[] {editorID.toString(), nextid, String.valueOf(rec_num)};
				}
				sql+=" where rec_num=?";
				safeDBUpdateQuery(sql, args);
				// The leading "*" makes the first element of this list empty; the remaining
				// elements are the next approvers who receive the email.
				String[] ids = nextid.split("\\*");
				List<String> sendToIDList = Arrays.asList(ids); //must become a list
				int appswitch = Integer.valueOf(app[15]);
				appinfo = reqTools.generateHumanReadableAppInfo(app, appswitch, true);
				EmailCenter emc = new EmailCenter(jdbcTemplate, authenticatedUser);
				
				if(emc.getisActive()) {
					emc.setAppInfo(appinfo);
					emc.generateEditorEmails(sendToIDList);
				}
			}
			else
			{
				int type = Integer.parseInt(app[15]);
				// Booking tables are split by month: the first six characters (yyyyMM) of datefrom
				// are appended to "bk".
				String bktable = "bk"+app[2].substring(0, 6);
				switch(type){
					// The project column holds "project<#>work<#>cost"; split drops trailing empty
					// parts, so "P1<#>W2<#>" gives project P1, work W2 and an empty cost center.
					case 0: // add booking
					String project="";
					String work="";
					String costcenter="";
					if(projectstring!=null&&!projectstring.isEmpty()){
						String[] projectparameter = projectstring.split("<#>");
						if (projectparameter.length>0){
							project = projectparameter[0];
							if (projectparameter.length>1){
								work = projectparameter[1];
							}
							if (projectparameter.length>2){
								costcenter = projectparameter[2];
							}
						}
					}
					// The id value 31 is written as a constant into every approved booking; gstn
					// and gttn start at 0. Insert errors are swallowed, so the request is still
					// closed if this fails.
					sql = "insert into "+bktable+" (`persid`,`id`,`mc`,`date`,`time`,`gstn`,`gttn`,`project`,`work`,`cost`) values (?, "+31+", ?,?,?,0, 0,?,?,?)";
					executeInsert(sql, new String[] {app[4], app[7], app[2], app[5], project, work, costcenter});
					break;
					case 3: // Planning Absence so no other information is needed)
					// An empty timefrom is stored as "0" in the absent time column.
					if (app[5].isEmpty()){
						app[5]="0";
					}
					sql = "insert into absent (`persid`,`abscode`,`fromdate`,`todate`,`time`) values (?,?,?,?,?)";
					executeInsert(sql, new String[] {app[4], app[7], app[2], app[3], app[5]});
					// Once the absence is entered in the absent table, its planned hard18 markers
					// for the same range are cleared.
					removePlannedEntries(app[2], app[3], app[4]);
					break;
					case 7: //delete booking from booking table
					// limit 1 removes only one matching booking when several rows share persid,
					// date, time and code.
					sql = "delete from "+bktable+" where persid=? and date=? and time=? and mc=? limit 1";
					executeInsert(sql, new String[] {app[4], app[2], app[5], app[7]});
					break;
					case 9: //delete planned absent from absent and calendar table
					// Deletes one matching absence row, then clears its planned markers from the
					// calendar.
					sql = "delete from absent where persid=? and fromdate=? and todate=? and abscode=? limit 1";
					executeInsert(sql, new String[] {app[4], app[2], app[3], app[7]});
					removePlannedEntries(app[2], app[3], app[4]);
					break;
				}
				// Any accepted type, including types without a case above, ends with finished=1
				// and the editor in the first empty level.
				retval=2;
				setApplicationStatus(rec_num, "1");
				sql = "update bookcorr set level"+instance+" = ?";
				args = null;
				if (!remark.isEmpty()){
					sql+=", info=?";
					args = new String[] {editorID.toString(), remark, String.valueOf(rec_num)};
				} else {
					args = new String[] {editorID.toString(), String.valueOf(rec_num)};
				}
				sql+=" where rec_num=?";
				safeDBUpdateQuery(sql, args);

				// info is read back after the update, so remark now holds the stored text: the new
				// remark if one was given, else the earlier info.
				sql = "select persid,info,datefrom,dateto from bookcorr where rec_num="+rec_num;
				String[][] result = executeStaticSelectQuery(sql);
				String maid = result[0][0];
				remark = result[0][1];
				String start = result[0][2];
				String end = result[0][3];
				// A dateto stored as the text "null" is treated as a one-day request.
				if (end.equals("null")){
					end = start;
				}
				if (!remark.isEmpty()){
					//add new entry to chmsg table
					do{
						String date = start;
						// check if table for this year exist, if not create
						if (!dbTableExists("chmsg"+date.substring(0, 4))) {
							sql="CREATE TABLE `chmsg"+date.substring(0, 4)+"` (`rec_num` int(11) NOT NULL auto_increment,`persid` varchar(9) default NULL,`cmtdate` varchar(8) default NULL,`cmtfrom` varchar(30) default NULL,`remark` text,`user` varchar(20) default NULL,`stat` varchar(5) default NULL,`linked` varchar(10) default NULL,`sysacc` char(1) NOT NULL default '0',PRIMARY KEY  (`rec_num`))";
							executeInsert(sql);
						}
						String tablename = "chmsg"+date.substring(0, 4);
						String[] saveargs = new String[]{maid, editorID.toString(), date, remark};
						sql = "insert into "+tablename+" (persid, cmtfrom, cmtdate, remark) values (?, ?, ?, ?)";
						safeDBUpdateQuery(sql, saveargs);
						CDate tool = new CDate();
						// The loop relies on nextday advancing the yyyyMMdd string; string
						// comparison of equal-length yyyyMMdd values follows date order.
						start = tool.nextday(start);
					} while(start.compareTo(end)<=0);
				}
				// The applicant is notified with code 1 (accepted) when email sending is active.
				EmailCenter emc = new EmailCenter(jdbcTemplate, authenticatedUser);
				if(emc.getisActive()) {
					emc.setAppInfo(appinfo);
					emc.generateEmployeeEmails(app[4],1); // 1 for accept
				}
			}
			break;

		}
		return retval;
	}

	/**
	 * True when a person who named maid as substitute, with a todate up to today, appears in
	 * actEditors; ids are compared as strings against the split clevel entries.
	 */
	boolean isSubstitution(Long maid, String[] actEditors){
		LocalDate today = LocalDate.now();
		DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyyMMdd");
		String today_string = today.format(formatter);
		boolean test = false;
		String sql = "select persid from substitution where substitution="+maid+" and todate <= '"+today_string+"'";
		String[][] result = executeStaticSelectQuery(sql);
		for (String[]row : result){
			if (Arrays.asList(actEditors).contains(row[0])){
				test=true;
			}
		}
		return test;
	}

	/**
	 * Delegates to getsendToID; editorID does not affect the result.
	 */
	List<String> personLastInLine(Long editorID, String fct, Long maid, String instance){
		List<String> sendToIDs = getsendToID(maid, fct, instance);
		return sendToIDs;
	}

	/** get own of sendtList from mcdef
	 * get entry from apgroup_id
	 * extract entry with instance
	 *
	 * */
	List<String> getsendToID(Long maid, String fct, String instance){
		// Empty when fct has no mcdef row with chlog='F' or the group has no members at this
		// instance, which makes an accept final.
		List<String> editorIDs = new ArrayList<String>();
		// Only the first mcdef row for the code is used to choose the approval group.
		String sql = "select apgroup_id from mcdef where chlog='F' and code="+fct;
		String[][] resultmain = executeStaticSelectQuery(sql);
		if(resultmain.length>0){
			String apgroup = resultmain[0][0];
			sql = "select persid from apgroup_employee where apgroup_id="+apgroup+" and instance="+instance;
			String[][] result = executeStaticSelectQuery(sql);
			if(result.length>0){
				for (String[]ids : result){
					// A persid of "0" in the approval group stands for the applicant's own
					// adgroup, resolved at the same instance by getInstanceForGroup.
					if (ids[0].equals("0")){
						List<String> idfield = getInstanceForGroup(maid, instance);
						for (String id : idfield) {
							editorIDs.add(id);
						}
					} else if (!ids[0].isEmpty()){
						editorIDs.add(ids[0]);
					}
				}
			}
		}
		return editorIDs;
	}

	/**
	 * Clears hard18 for maid from beginn to ende, both yyyyMMdd, in each monthly ct table of the
	 * range; returns true even when updates fail, since executeInsert swallows errors.
	 */
	boolean removePlannedEntries(String beginn, String ende, String maid){
		//first calculate all months and days in between
		CDate temp = new CDate();
		int begy = Integer.valueOf(beginn.substring(0,4));
		int endy = Integer.valueOf(ende.substring(0,4));
		int begm = Integer.valueOf(beginn.substring(4,6));
		int endm = Integer.valueOf(ende.substring(4,6));
		// Visits every month of the range in order, e.g. month 11 of one year to month 2 of the
		// next gives months 11, 12, 1, 2 with one update each.
		for(int i=begy; i<=endy; i++){
			int firstMonth = (i==begy) ? begm : 1;
			int lastMonth = (i==endy) ? endm : 12;
			for(int j=firstMonth; j<=lastMonth; j++){
				String ym = String.valueOf(i)+String.format("%02d",j);
				String startymd = ym+"01";
				// Full months run from day 01 to the last day; the month length is always at least
				// 28, so the unpadded day still gives eight characters.
				int endday = CDate.getDaysofMonth(Integer.parseInt(ym.substring(4,6)), Integer.parseInt(ym.substring(0,4)));
				String endymd = ym + String.valueOf(endday);
				// The first and last months are narrowed to the exact beginn and ende days.
				if(i==begy & j==begm) {
					startymd = beginn;
				}
				if(i==endy & j==endm){
					endymd = ende;
				}
				// A missing month table makes the update fail silently.
				String sqlquery = "update ct"+ym+" set hard18=NULL where datum<=? and datum>=? and cardnr=?";
				executeInsert(sqlquery, new String[] {endymd, startymd, maid});
			}
		}
		return true;
	}

	/**
	 * Queues a recalculation row in calcta; returns true whether or not the insert succeeded.
	 */
	boolean setCalculationFlag(String id, String beginn, String ende, String reqid){
		String sqlquery = "insert into calcta (persid, date, todate, reqid) values (?, ?, ?, ?)";
		executeInsert(sqlquery, new String[] {id, beginn, ende, reqid});
		return true;
	}

	/**
	 * Joins ids as "*a*b*"; an empty list gives "*".
	 */
	String generateClevelString(List<String> ids){
		String idstring ="";
		for (String id : ids) {
			idstring = idstring.concat("*"+id);
		}
		return idstring.concat("*");
	}

	/**
	 * Executes a modifying query; any error is swallowed.
	 * @param sql
	 * @return true on success, false on any error
	 */
	private boolean executeInsert(String sql) {

		try{
			this.jdbcTemplate.update(sql);
		}
		catch (Exception ex){
			return false;
		}
		return true;
	}

	/**
	 * Executes a modifying query with ? parameters; any error is swallowed.
	 * @param sql
	 * @param args
	 * @return true on success, false on any error
	 */
	private boolean executeInsert(String sql, String[] args) {

		try{
			this.jdbcTemplate.update(sql, args);
		}
		catch (Exception ex){
			return false;
		}
		return true;
	}

	/**
	 * Executes an insert query with ? parameters
	 * @param sql
	 * @param args
	 * @param returnRecNo
	 * @return the generated record id if requested, 0 otherwise or on any error
	 */
	private Long executeInsert(String sql, String[] args, Boolean returnRecNo) {

		Long usedRecordID = (long) 0;

		// Collects the auto-increment key the database returns for the inserted row.
		KeyHolder keyHolder = new GeneratedKeyHolder();

		try{
			this.jdbcTemplate.update(connection -> {
				// Every argument is bound as a string, in order, to the ? placeholders.
				PreparedStatement ps = connection.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS);
				for (int i = 0; i < args.length; i++) {
					ps.setString(i + 1, args[i]);
				}
				return ps;
			}, keyHolder);
			if (returnRecNo) {
				// A missing key makes getKey return null and this line throw, which the catch
				// turns into 0; callers treat a key above 0 as success.
				usedRecordID = keyHolder.getKey().longValue();
			}
		}
		catch (Exception ex){
			return (long) 0;
		}
		return usedRecordID;
	}

	/**
	 * Writes the finished code into the request; the result is true even if the update failed.
	 */
	boolean setApplicationStatus(long rec_num, String status){
		String sqlquery = "update bookcorr set finished="+status+" where rec_num="+rec_num;
		executeInsert(sqlquery);
		return true;
	}

	/**
	 * Converts a query result into rows of strings with null values as ""; columns follow the
	 * select list order, and an empty result gives an empty array. Query errors are not caught
	 * here and reach the caller.
	 */
	private String[][] executeStaticSelectQuery(String sqlquery){


			List<Map<String, Object>> result = this.jdbcTemplate.queryForList(sqlquery);
			int columnCount = 0;
			if(result.size()>0){
				// The column count is taken from the first row, so every row gets the same width.
				columnCount=result.get(0).size();
			}
			ArrayList<String[]> rows = new ArrayList<String[]>();
			// Column names are gathered in first-seen order so that index i means the same column
			// in every row.
			Set<String> names = new LinkedHashSet<String>();
			for (Map<String, Object> map : result) {
				names.addAll(map.keySet());
			}
			List<String> nameList = new ArrayList<String>(names);
			for (int rowno=0; rowno<result.size(); rowno++){
				String[] row = new String[columnCount];
				for (int i=0; i<columnCount; i++){
					if (result.get(rowno).get(nameList.get(i)) == null){
						row[i]="";
					}
					else {
						row[i] = result.get(rowno).get(nameList.get(i)).toString();
					}
				}
				rows.add(row);
			}
			String[][] queryData = rows.toArray(new String[rows.size()][columnCount]);
			return queryData;

	}

	/**
	 * method returns persid from adgroup by an instance
	 * @param maid
	 * @param instance
	 * @return
	 */
	List<String> getInstanceForGroup(Long maid, String instance){
		// Returns the members at the given instance of maid's own adgroup, found through maid's
		// instance 0 row; an employee without such a row approves their own request.
		List<String> editorIDs = new ArrayList<String>();
		String apgroup=null;
		String sql = "select adgroup_id from adgroup_employee where persid="+maid+" and instance=0";
		String[][] result = executeStaticSelectQuery(sql);
		if (result.length<1){
			editorIDs.add(maid.toString());//no assigned group, so send to maid
		} else{
			apgroup=result[0][0];
			// When the group has no member at this instance the list stays empty.
			sql = "select persid from adgroup_employee where adgroup_id="+apgroup+" and instance="+instance;
			result = executeStaticSelectQuery(sql);
			if (result.length>0){
				for (String[]ids : result){
					editorIDs.add(ids[0]);
				}
			}
		}
		return editorIDs;
	}

	/**
	 * Probes the table with a describe statement; any error, including a missing table, yields
	 * false.
	 */
	boolean dbTableExists(String tableName){
		boolean exists=false;
		try{
		jdbcTemplate.execute("describe " + tableName);
			exists=true;
		} catch (Exception ex){
			return false;
		}
	return exists;
	}

	/**
	 * Unlike executeInsert, errors are not caught here and reach the caller.
	 */
	void safeDBUpdateQuery(String preparedStatement, String[] args){
		jdbcTemplate.update(preparedStatement, args);
	}

	/**
	 * writes a clocking entry to the booking request table
	 */
	public Boolean writeBookingRequestToDB(Clockings clocking, String info, Integer type){
		// Becomes true only when the insert returns a generated key above 0; the notification
		// below is attempted even when the insert failed.
		Boolean retval = false;
		String returnString="";

		Long persid = clocking.getPersid();
		String cost = clocking.getCostcenter();
		if(cost==null){cost="";};
		String work = clocking.getWork();
		if(work==null){work="";};
		String project = clocking.getProject();
		if(project==null){project="";};
		// "?" characters are stripped from project, work and cost before they are joined into
		// "project<#>work<#>cost", the format decideApplication splits again.
		project = project.replace("?", "");
		work = work.replace("?", "");
		cost = cost.replace("?", "");
		String projectstring = String.format("%s<#>%s<#>%s", project, work, cost);
		String localdate = clocking.getDate();
		String localtime = clocking.getTime();
		String mc = clocking.getMc();
		String idstring ="";
		// First-level approvers for bookings come from the fixed code -100, the code
		// decideApplication also uses for booking types.
		List<String> ids = getResponsablePerson(persid, -100);
		// generate idstring by ids
		for (String id : ids) {
			idstring = idstring.concat("*"+id);
		}
		idstring+="*";
		// The substitutes are added after clevel was built, so substitutes are emailed but are not
		// stored as current editors.
		ids = getResponsableEmail(ids);

		String sql = "INSERT INTO `bookcorr` (`datefrom`, `persid` , `timefrom` , `fct` , `clevel` , `info` , `type` , `standin` , `finished` ,`flevel`,`project` )" +
				"VALUES ( ?, ?, ?, ?, ?, ?, ?, '', '0', '0', ?)";
		String[] args = {String.valueOf(localdate), String.valueOf(persid), String.valueOf(localtime), String.valueOf(mc),
				idstring, String.valueOf(info), type.toString(), projectstring};

		Long usedRecordID = (long) 0;
		usedRecordID = executeInsert(sql, args, true);
		if(usedRecordID>0){
			retval=true;
		}

		/**
		 * write email
		 */

		int appswitch = 0; //case booking
		// Message fields for the booking case (appswitch 0): date, persid, time, code and info.
		String[] request = {"0", localdate,persid.toString(),localtime,mc, info};
		String[] appinfo = null;
		RequestToolsRepository reqTools = new RequestToolsRepository(jdbcTemplate, authenticatedUser);
		appinfo = reqTools.generateHumanReadableAppInfo(request, appswitch, false);
		EmailCenter emc = new EmailCenter(jdbcTemplate, authenticatedUser);
		if(emc.getisActive()) {
			emc.setAppInfo(appinfo);
			emc.setRequestID(usedRecordID);
			if(ids.size()>0) {
				emc.generateEditorEmails(ids);
			}
		}
		return retval;
	}

	/**
	 * Stores a new absence request or overwrites the one passed as request, marks planned absences
	 * (type 3) in the calendar and emails the first-level approvers with their substitutes;
	 * returns 1 on success, else -1.
	 */
	public Integer writeAbsenceRequestToDB(Bookcorr request, Absence absence, Long standin, String remark, Integer type){
		Integer returnValue= -1;
		long rec_num = -1; // error
		Long persid = absence.getPersid();
		String localstart = absence.getStartDate();
		String localend = absence.getEndDate();
		String info = remark;
		String localtime = absence.getTime().toString();
		int mc = absence.getAbscode();
		String idstring ="";

		List<String> ids = getResponsablePerson(persid, mc);
		// generate idstring by ids
		for (String id : ids) {
			idstring = idstring.concat("*"+id);
		}
		idstring+="*";
		ids = getResponsableEmail(ids);

		String sql="";

		Long reqid = (long) 0; // reqid == 0 -> no request saved, set value -> inserted or edited request

		String sStandin = standin.toString();
		if (standin.equals(0L)){
			sStandin="";
		}
		//save request, set times and exit
		if (request==null){
			// antragsid is concatenated into the SQL from the absence's record number; the
			// generated key becomes reqid, 0 on failure.
			sql = "INSERT INTO `bookcorr` (`datefrom`, `dateto`,`persid` , `fct` , `clevel` , `info` , `type` , `standin` , `finished` ,`flevel`,`timefrom`,`antragsid`  )" +
					"VALUES ( ?, ?, ?, ?, ?, ?, ?, ?, '0', '0', ?,"+ absence.getRecNum()+")";
			String[] args = new String[]{String.valueOf(localstart), String.valueOf(localend), String.valueOf(persid), String.valueOf(mc),
					idstring, String.valueOf(info), String.valueOf(type), sStandin, localtime};
			reqid = executeInsert(sql, args, true);

		} else {
			rec_num = request.getRecNum();
			reqid = rec_num;
			// Editing resets finished and flevel to 0 and writes a new clevel, so the approval
			// starts again from the first level; antragsid is not changed.
			sql = "update `bookcorr` set `datefrom`=?, `dateto`=?,`persid`=? , `fct`=? , `clevel`=? , `info`=? , `type`=? , `standin`=? , `finished`=? ,`flevel`=?,`timefrom`=? " +
					"where rec_num=?";
			String[] args = new String[]{localstart, localend, persid.toString(), String.valueOf(mc), idstring, info, String.valueOf(type), sStandin, "0", "0", localtime, String.valueOf(rec_num)};
			safeDBUpdateQuery(sql, args);
		}

		/** save as entry in temporarily planned calendar - if type 3 -> only planned absent
		 * */

		if (type==3){
			// Only type 3 (planned absence) marks the days in hard18 and queues a calcta
			// recalculation; the result is 1 only if the calcta insert succeeds.
			addPlannedEntries(localstart, localend, String.valueOf(mc), persid);
			// generate calcta to calculate the total time fast
			sql="insert into calcta (persid, date, todate,returnmsg,reqid) values (?, ?, ?, 1, ?)";
			if (executeInsert(sql, new String[] {String.valueOf(persid), localstart, localend, String.valueOf(reqid)})){
				returnValue=1;
			};
		} else{
			// Other types report success regardless of whether the insert or update worked.
			returnValue=1;
		}
		// Message fields for absences: start, end, persid, time, code and info.
		String[] requestmsg = {"0", localstart, localend, persid.toString(), localtime, Integer.toString(mc), info};

		String[] appinfo = null;
		RequestToolsRepository reqTools = new RequestToolsRepository(jdbcTemplate, authenticatedUser);
		appinfo = reqTools.generateHumanReadableAppInfo(requestmsg, type, false);
		EmailCenter emc = new EmailCenter(jdbcTemplate, authenticatedUser);
		if(emc.getisActive()) {
			emc.setAppInfo(appinfo);
			emc.setRequestID(reqid);
			if(ids.size()>0) {
				emc.generateEditorEmails(ids);
			}
		}

		return returnValue;
	}

	/**
	 * return persids of all administrators who are responsable for the persid of the requester
	 * @param ownerofrequest
	 * @return
	 */
	private List<String> getResponsablePerson(Long ownerofrequest, int mccode){
		String apgroup_id;
		// The "+" before the code is read by SQL as a unary plus, so code -100 yields
		// "code=+-100", which still equals -100.
		String sql = "select apgroup_id from mcdef where chlog='F' and code=+"+mccode;
		List<String> persids = new ArrayList<String>();
		String[][] result = executeStaticSelectQuery(sql);
		if (result.length > 0) {
			String[] record = result[0];
			apgroup_id = record[0];
			// Only instance 1 members are read, i.e. the first approval level.
			sql = "select persid from apgroup_employee where apgroup_id=" + apgroup_id + " and instance=1";
			result = executeStaticSelectQuery(sql);
			for (int i = 0; i < result.length; i++) {
				String persid = result[i][0];
				// "0" is resolved to the requester's own adgroup at instance 1; other ids, empty
				// ones included, are added as they are.
				if (persid.equals("0")) {
					List<String> idfield = getInstanceForGroup(ownerofrequest, "1");
					for (String id : idfield) {
						persids.add(id);
					}
				} else {
					persids.add(persid);
				}
			}
		}

		return persids;
	}

	/** if substitution exist, substituion is added to sendToIDs
	 * @param sendToIDList
	 * @return
	 */
	private List<String> getResponsableEmail(List<String> sendToIDList){
		// Adds the substitutes whose todate is today or later to the given list and returns that
		// same list; the list must accept add, and an id may appear twice.
		String maids = "";
		LocalDate today = LocalDate.now();
		DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyyMMdd");
		String today_string = today.format(formatter);
		for(String id: sendToIDList){
			maids=maids+id+",";
		}
		// An empty list is returned unchanged without a query.
		if(!maids.equals("")) {
			maids = maids.substring(0, maids.length() - 1);
			//now search for substitutions of these ids
			String sql = "select substitution from substitution where persid in ("+maids+") and todate >= "+today_string;
			String[][]result = executeStaticSelectQuery(sql);
			for (String[] row : result){
				sendToIDList.add(row[0]);
			}
		}
		return sendToIDList;
	}

	/** add plannedEntries for persid by inserting the hard18 field of calendar table
	 * @param beginn
	 * @param ende
	 * @param fct
	 * @param maid
	 */
	public Boolean addPlannedEntries(String beginn,  String ende, String fct, Long maid){

		// Only the first and last month tables are created here; months in between are created
		// through the recursive call in the day handler.
		String begym = beginn.substring(0, 6);
		String endym = ende.substring(0, 6);
		if (!dbTableExists("ct"+begym)) {
			String sql = "CREATE TABLE `ct"+begym+"` (`rec_num` int(11) NOT NULL auto_increment,`cardnr` char(9) default NULL,`datum` char(8) default NULL,`cost` char(7) default NULL,`project` char(10) default NULL,`ist` int(11) default NULL,`soll` int(11) default NULL,`dsaldo` int(11) default NULL,`saldo` int(11) default NULL,`mc` int(11) default NULL,`mcex` char(15) default NULL,`absent` int(11) default NULL, `cholidays` char(3) default NULL, `cillness` char(3) default NULL, `count1` char(6) default NULL,`count2` char(6) default NULL,`count3` char(6) default NULL,`count4` char(6) default NULL,`count5` char(6) default NULL,`count6` char(6) default NULL,`count7` char(6) default NULL,`count8` char(6) default NULL,`count9` char(6) default NULL,`count10` char(6) default NULL,`count11` char(6) default NULL,`count12` char(6) default NULL,`count13` char(6) default NULL,`count14` char(6) default NULL,`count15` char(6) default NULL,`count16` char(6) default NULL,`count17` char(6) default NULL,`count18` char(6) default NULL,`count19` char(6) default NULL,`count20` char(6) default NULL,`count21` char(6) default NULL,`count22` char(6) default NULL,`count23` char(6) default NULL, `count24` char(6) default NULL,`count25` char(6) default NULL,`count26` char(6) default NULL,`count27` char(6) default NULL,`count28` char(6) default NULL,`count29` char(6) default NULL,`count30` char(6) default NULL,`count31` char(6) default NULL,`count32` char(6) default NULL,`count33` char(6) default NULL,`count34` char(6) default NULL,`count35` char(6) default NULL,`count36` char(6) default NULL,`count37` char(6) default NULL,`count38` char(6) default NULL,`count39` char(6) default NULL,`count40` char(6) default NULL,`time1` char(6) default NULL,`time2` char(6) default NULL,`time3` char(6) default NULL,`time4` char(6) default NULL,`time5` char(6) default NULL,`time6` char(6) default NULL,`time7` char(6) default NULL,`time8` char(6) default NULL, `time9` char(6) default NULL,`time10` char(6) default NULL,`time11` char(6) default NULL,`time12` char(6) default NULL,`time13` char(6) default NULL, `time14` char(6) default NULL,`time15` char(6) default NULL,`time16` char(6) default NULL,`time17` char(6) default NULL,`time18` char(6) default NULL, `time19` char(6) default NULL, `time20` char(6) default NULL, `time21` char(6) default NULL, `time22` char(6) default NULL, `time23` char(6) default NULL, `time24` char(6) default NULL, `time25` char(6) default NULL, `time26` char(6) default NULL, `time27` char(6) default NULL, `time28` char(6) default NULL, `time29` char(6) default NULL, `time30` char(6) default NULL, `time31` char(6) default NULL, `time32` char(6) default NULL, `time33` char(6) default NULL, `time34` char(6) default NULL, `time35` char(6) default NULL, `time36` char(6) default NULL, `time37` char(6) default NULL, `time38` char(6) default NULL, `time39` char(6) default NULL, `time40` char(6) default NULL, `hard1` char(6) default NULL, `hard2` char(6) default NULL, `hard3` char(6) default NULL,  `hard4` char(6) default NULL, `hard5` char(6) default NULL, `hard6` char(6) default NULL, `hard7` char(6) default NULL, `hard8` char(6) default NULL, `hard9` char(6) default NULL, `hard10` char(6) default NULL, `hard11` char(6) default NULL, `hard12` char(6) default NULL, `hard13` char(6) default NULL, `hard14` char(6) default NULL, `hard15` char(6) default NULL, `hard16` char(6) default NULL, `hard17` char(6) default NULL, `hard18` char(6) default NULL, `hard19` char(6) default NULL, `hard20` char(6) default NULL, `sall` char(1) default NULL, `correction` char(1) default NULL, PRIMARY KEY  (`rec_num`), KEY `searchstring` (`cardnr`,`datum`)) ENGINE=MyISAM DEFAULT CHARSET=latin1;";
			executeInsert(sql);
		}
		if (!dbTableExists("ct"+endym)){
			String sql = "CREATE TABLE `ct"+endym+"` (`rec_num` int(11) NOT NULL auto_increment,`cardnr` char(9) default NULL,`datum` char(8) default NULL,`cost` char(7) default NULL,`project` char(10) default NULL,`ist` int(11) default NULL,`soll` int(11) default NULL,`dsaldo` int(11) default NULL,`saldo` int(11) default NULL,`mc` int(11) default NULL,`mcex` char(15) default NULL,`absent` int(11) default NULL, `cholidays` char(3) default NULL, `cillness` char(3) default NULL, `count1` char(6) default NULL,`count2` char(6) default NULL,`count3` char(6) default NULL,`count4` char(6) default NULL,`count5` char(6) default NULL,`count6` char(6) default NULL,`count7` char(6) default NULL,`count8` char(6) default NULL,`count9` char(6) default NULL,`count10` char(6) default NULL,`count11` char(6) default NULL,`count12` char(6) default NULL,`count13` char(6) default NULL,`count14` char(6) default NULL,`count15` char(6) default NULL,`count16` char(6) default NULL,`count17` char(6) default NULL,`count18` char(6) default NULL,`count19` char(6) default NULL,`count20` char(6) default NULL,`count21` char(6) default NULL,`count22` char(6) default NULL,`count23` char(6) default NULL, `count24` char(6) default NULL,`count25` char(6) default NULL,`count26` char(6) default NULL,`count27` char(6) default NULL,`count28` char(6) default NULL,`count29` char(6) default NULL,`count30` char(6) default NULL,`count31` char(6) default NULL,`count32` char(6) default NULL,`count33` char(6) default NULL,`count34` char(6) default NULL,`count35` char(6) default NULL,`count36` char(6) default NULL,`count37` char(6) default NULL,`count38` char(6) default NULL,`count39` char(6) default NULL,`count40` char(6) default NULL,`time1` char(6) default NULL,`time2` char(6) default NULL,`time3` char(6) default NULL,`time4` char(6) default NULL,`time5` char(6) default NULL,`time6` char(6) default NULL,`time7` char(6) default NULL,`time8` char(6) default NULL, `time9` char(6) default NULL,`time10` char(6) default NULL,`time11` char(6) default NULL,`time12` char(6) default NULL,`time13` char(6) default NULL, `time14` char(6) default NULL,`time15` char(6) default NULL,`time16` char(6) default NULL,`time17` char(6) default NULL,`time18` char(6) default NULL, `time19` char(6) default NULL, `time20` char(6) default NULL, `time21` char(6) default NULL, `time22` char(6) default NULL, `time23` char(6) default NULL, `time24` char(6) default NULL, `time25` char(6) default NULL, `time26` char(6) default NULL, `time27` char(6) default NULL, `time28` char(6) default NULL, `time29` char(6) default NULL, `time30` char(6) default NULL, `time31` char(6) default NULL, `time32` char(6) default NULL, `time33` char(6) default NULL, `time34` char(6) default NULL, `time35` char(6) default NULL, `time36` char(6) default NULL, `time37` char(6) default NULL, `time38` char(6) default NULL, `time39` char(6) default NULL, `time40` char(6) default NULL, `hard1` char(6) default NULL, `hard2` char(6) default NULL, `hard3` char(6) default NULL,  `hard4` char(6) default NULL, `hard5` char(6) default NULL, `hard6` char(6) default NULL, `hard7` char(6) default NULL, `hard8` char(6) default NULL, `hard9` char(6) default NULL, `hard10` char(6) default NULL, `hard11` char(6) default NULL, `hard12` char(6) default NULL, `hard13` char(6) default NULL, `hard14` char(6) default NULL, `hard15` char(6) default NULL, `hard16` char(6) default NULL, `hard17` char(6) default NULL, `hard18` char(6) default NULL, `hard19` char(6) default NULL, `hard20` char(6) default NULL, `sall` char(1) default NULL, `correction` char(1) default NULL, PRIMARY KEY  (`rec_num`), KEY `searchstring` (`cardnr`,`datum`)) ENGINE=MyISAM DEFAULT CHARSET=latin1;";
			executeInsert(sql);
		}

		// The fct code given here becomes the hard18 value written for every day of the range.
		addPlannedEntriesDayHandler(beginn, ende, maid, fct);

		return true;
	}

	/**
	 * check if there are already entries in the ct table for the specific dates
	 * if yes -> update else -> insert
	 */
	private boolean addPlannedEntriesDayHandler(String beginn, String ende, Long maid, String fct){
		// Days are handled as integers in yyyyMMdd form, so counting up from beginn gives
		// consecutive days only within one month; ranges are therefore split by month.
		String begym = beginn.substring(0,6);
		String endym = ende.substring(0,6);
		String updatedays = "";
		ArrayList<String> insertdays = new ArrayList<String>();
		int num_beginn = Integer.parseInt(beginn);
		int num_ende = Integer.parseInt(ende);
		// Within one month each day is checked for an existing row of maid; existing days are
		// changed in one update, missing days are added in one multi-row insert.
		if (begym.equals(endym)){
			for (int i=num_beginn; i<=num_ende;i++){
				// An eight-digit day number is already eight characters long, so the padding
				// leaves it unchanged.
				String date = String.format("%-8s", i).replace(' ', '0');
				String sqlquery = "select rec_num from ct"+begym+" where datum = "+date+" and cardnr = "+maid;
				String [][] dayindb = null;
				dayindb = executeStaticSelectQuery(sqlquery);
				if(dayindb.length >0){
					updatedays = updatedays.concat(date+",");
				} else {
					insertdays.add(date);
				}
			}
			if (updatedays.length()>0) { //update all existing days at once
				updatedays = updatedays.substring(0, updatedays.length() - 1);
				String sqlquery = "update ct" + begym + " set hard18 = '" + fct + "' where cardnr = " + maid + " and datum in (" + updatedays + ")";
				executeInsert(sqlquery);
			}
			if(!insertdays.isEmpty()){
				String sqlquery = "insert into ct"+begym+" (cardnr, datum, hard18) values ";
				for (String datum : insertdays){
					sqlquery = sqlquery.concat("("+maid+", "+datum+", "+fct+"),");
				}
				// Removes the trailing comma after the last values group.
				sqlquery = sqlquery.substring(0,sqlquery.length()-1);
				executeInsert(sqlquery);
			}

		} else{
			//handle current month
			int endday =  CDate.getDaysofMonth(Integer.parseInt(beginn.substring(4,6)), Integer.parseInt(beginn.substring(0,4)));
			// The first month ends on its last day, e.g. a 30-day month gives yyyyMM30 as the loop
			// bound.
			int dateendday = Integer.parseInt(begym.concat(String.valueOf(endday)));
			for (int i=num_beginn; i<=dateendday;i++){
				String date = String.format("%-8s",i).replace(' ', '0');
				String sqlquery = "select rec_num from ct"+begym+" where datum = "+date+" and cardnr = "+maid;
				String [][] dayindb = null;
				dayindb = executeStaticSelectQuery(sqlquery);
				if(dayindb.length >0){
					updatedays = updatedays.concat(date+",");
				} else {
					insertdays.add(date);
				}
			}
			if (updatedays.length()>0) { //update
				updatedays = updatedays.substring(0, updatedays.length() - 1);
				String sqlquery = "update ct" + begym + " set hard18 = '" + fct + "' where cardnr = " + maid + " and datum in (" + updatedays + ")";
				executeInsert(sqlquery);
			}
			if (!insertdays.isEmpty()){ //insert
				String sqlquery = "insert into ct"+begym+" (cardnr, datum, hard18) values ";
				for (String datum : insertdays){
					sqlquery = sqlquery.concat("("+maid+", "+datum+", "+fct+"),");
				}
				sqlquery = sqlquery.substring(0,sqlquery.length()-1);
				executeInsert(sqlquery);
			}

			//handle months in between
			CDate tool = new CDate();
			// nextday of the first month's last day is the first day of the following month.
			String middle = tool.nextday(begym.concat(String.valueOf(endday)));
			// Each full month strictly between the first and last month is filled through
			// addPlannedEntries, which creates its table and comes back here with both ends in the
			// same month; for two adjacent months the loop does not run.
			while (middle.substring(0,6).compareTo(endym) < 0){
				String middleym = middle.substring(0,6);
				int middleend = CDate.getDaysofMonth(Integer.parseInt(middleym.substring(4,6)), Integer.parseInt(middleym.substring(0,4)));
				String middleende = middleym.concat(String.valueOf(middleend));
				addPlannedEntries(middle, middleende, fct, maid);
				middle = tool.nextday(middleende);
			}

			//handle last month
			int monthstart = Integer.parseInt(endym.concat("01"));
			// Both collections are reset so that days of the first month are not written to the
			// last month's table.
			updatedays = "";
			insertdays = null;
			insertdays = new ArrayList<String>();
			for (int i=monthstart; i<=num_ende;i++){
				String date = String.format("%-8s", i).replace(' ', '0');
				String sqlquery = "select rec_num from ct"+endym+" where datum = "+date+" and cardnr = "+maid;
				String [][] dayindb = null;
				dayindb = executeStaticSelectQuery(sqlquery);
				if(dayindb.length >0){
					updatedays = updatedays.concat(date+",");
				} else {
					insertdays.add(date);
				}
			}
			//update records
			if (updatedays.length()>0) { //update
				updatedays = updatedays.substring(0, updatedays.length() - 1);
				String sqlquery = "update ct" + endym + " set hard18 = '" + fct + "' where cardnr = " + maid + " and datum in (" + updatedays + ")";
				executeInsert(sqlquery);
			}
			if(!insertdays.isEmpty()){ //insert
				String sqlquery = "insert into ct"+endym+" (cardnr, datum, hard18) values ";
				for (String datum : insertdays){
					sqlquery = sqlquery.concat("("+maid+", "+datum+", "+fct+"),");
				}
				sqlquery = sqlquery.substring(0,sqlquery.length()-1);
				executeInsert(sqlquery);
			}
		}
		return true;
	}
}
