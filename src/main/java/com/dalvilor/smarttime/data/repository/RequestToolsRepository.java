/*
 * Converts a request row, passed as a String array, into a human-readable array: request type
 * code, type label, person name, formatted date or dates, optionally a formatted time, and
 * function name. generateHumanReadableAppInfo picks the array indexes by the db flag and the type
 * code, then resolves names through getMAName and getFctName, which query persstam and mcdef with
 * JdbcTemplate. Labels come from getAppNames, which reads the configured language from
 * generaloptions and loads that column of staticid for a fixed set of ids. A missing label falls
 * back to a literal written in the code.
 */
package com.dalvilor.smarttime.data.repository;

import com.dalvilor.smarttime.security.AuthenticatedUser;
import com.dalvilor.smarttime.views.tools.CDate;
import com.dalvilor.smarttime.views.tools.CTime;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

@Repository
public class RequestToolsRepository {
  
  private final JdbcTemplate jdbcTemplate;
  
  private AuthenticatedUser authenticatedUser;
  
  @Autowired
  public RequestToolsRepository(JdbcTemplate jdbcTemplate, AuthenticatedUser authenticatedUser) {
    this.authenticatedUser = authenticatedUser;
    this.jdbcTemplate = jdbcTemplate;
  }
  
  // The field layout of app differs depending on whether it comes from the database (db) or not
  @Transactional
  public String[] generateHumanReadableAppInfo(String app[], int appswitch, boolean db) {
	  
	  CDate cDate = new CDate();
	  CTime cTime = new CTime();
	  String label = "";
	  
	  HashMap<String, String> UILang = getAppNames();    

	  // getAppNames returns null when staticid holds none of the ids; an empty map then makes
	  // every lookup miss and use its fallback literal.
	  if (UILang == null) {UILang = new HashMap<>();}
	  // Database layout: app[2] and app[3] are the two dates, app[4] the person id, app[5] the
	  // time and app[7] the function code.
	  if (db) {
		  int iextratime = 0;
		  // An empty time becomes 0; any other non-numeric text throws NumberFormatException.
		  if (!app[5].isEmpty()) {iextratime = Integer.parseInt(app[5]);}
		  
	      switch (appswitch) {
	      // Type 9 yields six elements, with both dates but no time.
	      case 9:
			  label = UILang.get("ID000797");
			  if (label == null)  {label = "Stornierungsantrag";}
		  
			  String[] app4 = {
					  String.valueOf(appswitch),
					  label, 
					  getMAName(app[4]),
					  cDate.getDateByFormat(app[2], "dd.MM.yyyy"),
					  cDate.getDateByFormat(app[3], "dd.MM.yyyy"),
					  getFctName(app[7])
					  
			  };

	        return app4;
  
	       // Type 3 yields seven elements: both dates and the time.
	       case 3:
		 	  label = UILang.get("ID000796");
			  if (label == null)  {label = "Abwesenheitsantrag";}
		  
			  String[] app2 = {
					  String.valueOf(appswitch),
					  label, 
					  getMAName(app[4]),
					  cDate.getDateByFormat(app[2], "dd.MM.yyyy"),
					  cDate.getDateByFormat(app[3], "dd.MM.yyyy"),
					  cTime.getTimeByFormat(Integer.valueOf(iextratime), "HH:MM"),
					  getFctName(app[7])
					  
			    };

		        return app2;
		        
	       case 7:
			  	label = UILang.get("ID000753");
			  	if (label == null)  {label = "Buchungsstornierung";}
				  String[] app3 = {
						  String.valueOf(appswitch),
						  label, 
						  getMAName(app[4]),
						  cDate.getDateByFormat(app[2], "dd.MM.yyyy"),
						  cTime.getTimeByFormat(Integer.valueOf(iextratime), "HH:MM"),
						  getFctName(app[7])
						  
				  };
		        return app3;

		    // Any other type, such as 1, has the type 7 shape but the ID000795 label.
		    default:
				 label = UILang.get("ID000795");
				 if (label == null)  {label = "Buchungsantrag";}
		  	 
				 String[] app1 = {
						 String.valueOf(appswitch),
						 label, 
						 getMAName(app[4]),
						 cDate.getDateByFormat(app[2], "dd.MM.yyyy"),
						 cTime.getTimeByFormat(Integer.valueOf(iextratime), "HH:MM"),
						 getFctName(app[7])
						 
				 };
		        return app1;
	      }


	  } else {
		  
	      // Here the indexes shift per type and the time is parsed directly, so an empty or
	      // non-numeric time throws NumberFormatException.
	      switch (appswitch) {
		  
	       // Dates are app[1] and app[2], person app[3], time app[4], function app[5].
	       case 3:
				  label = UILang.get("ID000796");
				  if (label == null)  {label = "Abwesenheitsantrag";}
			  
				  String[] app2 = {
						  String.valueOf(appswitch),
						  label, 
						  getMAName(app[3]),
						  cDate.getDateByFormat(app[1], "dd.MM.yyyy"),
						  cDate.getDateByFormat(app[2], "dd.MM.yyyy"),
						  cTime.getTimeByFormat(Integer.valueOf(Integer.parseInt(app[4])), "HH:MM"),
						  getFctName(app[5])
						  
				    };

			        return app2;
			        
	       // Date app[0], person app[1], time app[2], function app[3].
	       case 7:
				    label = UILang.get("ID000753");
					if (label == null)  {label = "Buchungsstornierung";}
					  String[] app3 = {
							  String.valueOf(appswitch),
							  label, 
							  getMAName(app[1]),
							  cDate.getDateByFormat(app[0], "dd.MM.yyyy"),
							  cTime.getTimeByFormat(Integer.valueOf(Integer.parseInt(app[2])), "HH:MM"),
							  getFctName(app[3])
							  
					  };
			        return app3;
			        
	       // Same indexes as type 3; unlike the database branch, type 9 here also carries the
	       // time, giving seven elements.
	       case 9:
				  label = UILang.get("ID000797");
				  if (label == null)  {label = "Stornierungsantrag";}
			  
				  String[] app4 = {
						  String.valueOf(appswitch),
						  label, 
						  getMAName(app[3]),
						  cDate.getDateByFormat(app[1], "dd.MM.yyyy"),
						  cDate.getDateByFormat(app[2], "dd.MM.yyyy"),
						  cTime.getTimeByFormat(Integer.valueOf(Integer.parseInt(app[4])), "HH:MM"),
						  getFctName(app[5])
						  
				  };

			        return app4;
	  
			    // Date app[1], person app[2], time app[3], function app[4].
			    default:
					 label = UILang.get("ID000795");
					 if (label == null)  {label = "Buchungsantrag";}
			  	 
					 String[] app1 = {
							 String.valueOf(appswitch),
							 label, 
							 getMAName(app[2]),
							 cDate.getDateByFormat(app[1], "dd.MM.yyyy"),
							 cTime.getTimeByFormat(Integer.valueOf(Integer.parseInt(app[3])), "HH:MM"),
							 getFctName(app[4])
							 
					 };
			        return app1;
		     }

	  }
	  
	}

  /**
   * Null, empty, "0" and "-1" return an empty string without a query, as does a code with no mcdef
   * row; a DataAccessException is not caught here and reaches the caller.
   */
  public String getFctName(String code){
 	 
	 String name = "";
	  

	 if (code == null || code.equals("0") || code.isEmpty() || code.equals("-1")) {
 		 return name;
 	 }
 	 

 	String sql = "select name from mcdef where code = ? and chlog='F' limit 1";

 	List<Map<String, Object>> list = jdbcTemplate.queryForList(sql, code);
 	 
 	 if (list.size() > 0) {
 		 
 		 name = list.get(0).get("name").toString();
 		 
 	 }

 	 return name;

  }

  /**
   * Null, empty or "0" and an unknown filenr give an empty string, while a DataAccessException
   * gives null, which then ends up in the caller's array.
   */
  public String getMAName(String id){
	  	
	try { 
	 
		String name = "";

		if (id == null || id.equals("0") || id.isEmpty()) {
	  		 return name;
	  	}

		String sql = "select name from persstam where filenr = ? limit 1";

		List<Map<String, Object>> list = jdbcTemplate.queryForList(sql, id);

		if (list.size() > 0) {

			name = list.get(0).get("name").toString();
		  		 
		}
		  
		return name;
		 
		} catch (DataAccessException e) {

			return null;
		}

  }
 
  public HashMap<String, String> getAppNames(){

	    HashMap<String, String> langarray = null;
		
		String lang = "text";
		String sql = "select buffer from generaloptions where id=\"Language\"";
	 	  
	 	List<Map<String, Object>> list = jdbcTemplate.queryForList(sql);
	 	  
	 	if (list.size() > 0) {

	 	String dblang = list.get(0).get("buffer").toString();
	 		 
	 	    // A buffer of "0" keeps the text column; any other value, e.g. "2", selects column
	 	    // lang2.
	 	    if (dblang != null &&  !(dblang.equals("0")) ) {    
	  		  lang = "lang" + dblang;
	 	    } 

	 	}
		
		sql = "select id, " + lang + " from staticid where id in (\"ID000796\", \"ID000753\", \"ID000797\", \"ID000795\", \"ID000352\", \"ID000444\", \"ID000445\")";

		list = jdbcTemplate.queryForList(sql);		

		if (list.size() > 0) {
		 	
			langarray = new HashMap<>();
			for (int i=0; i < list.size(); i++) {

				String id = list.get(i).get("id").toString();
				Object text = list.get(i).get(lang);
		 		// Ids with a null text stay absent, so the caller's fallback literal is used for
		 		// them.
		 		if (text != null) {langarray.put(id, text.toString());}

			}

		}
	    // Null when no staticid row matched, otherwise a map that may hold fewer than seven
	    // entries.
	    return langarray;

	}

}
