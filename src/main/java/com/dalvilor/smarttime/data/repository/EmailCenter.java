/*
 * Builds HTML notification emails about requests and sends them over SMTP with Jakarta Mail,
 * reading server settings, sender, web address and localized texts from the database at
 * construction. Callers set the request data with setAppInfo and optionally a request ID with
 * setRequestID, then call generateEditorEmails or generateEmployeeEmails. Those resolve personnel
 * IDs to addresses, fill the recipient fields and call createAndSendEmail, which renders subject
 * and body and passes to sendEmailMessage. All of this travels through instance fields, so an
 * instance holds one message's state at a time and values left by one call carry into the next.
 * Send failures go to a monthly log table and are not thrown.
 */
package com.dalvilor.smarttime.data.repository;

import com.dalvilor.smarttime.security.AuthenticatedUser;

import jakarta.mail.Authenticator;
import jakarta.mail.BodyPart;
import jakarta.mail.Message;
import jakarta.mail.MessagingException;
import jakarta.mail.PasswordAuthentication;
import jakarta.mail.Session;
import jakarta.mail.Transport;
import jakarta.mail.internet.InternetAddress;
import jakarta.mail.internet.MimeBodyPart;
import jakarta.mail.internet.MimeMessage;
import jakarta.mail.internet.MimeMultipart;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;

public class EmailCenter {

	private String emailAddressTo = new String();
	private String msgSubject     = new String();
	private String msgText        = new String();
	/**
	 * Localized subject and footer texts keyed by staticid id, filled by getMailMessages; a
	 * missing key yields null, which string concatenation renders as "null".
	 */
	private HashMap<String, String> messages = new HashMap<String, String>();
	/**
	 * Cleared by setupEnvironment when no mail server host is configured, after which
	 * sendEmailMessage does nothing.
	 */
	private boolean isActive      = true;
	private String userName       = new String();
	private String password       = new String();
	private String hostName       = new String();
	private String hostPort       = new String();
	private String webserver      = new String();
	private String tls			  = new String();
	private Integer emailEnc      = 0;  //0=SSL , 1=starttls
	private String emailAddressFrom = new String();
        
	/**
	 * Request data from setAppInfo: index 0 selects the layout ("0", "3", "7", "9") and indexes 1
	 * to 6 hold text lines; for "3" and "9", indexes 3 and 4 are the start and end dates that
	 * buildCalendarPart parses.
	 */
	private String[] app;

	/**
	 * Set only for an accepted "3" request; makes sendEmailMessage attach an iCalendar part.
	 */
	private boolean sendICal = false;
	/**
	 * Addresses sent as BCC; replaced by generateEditorEmails and generateEmployeeEmails and
	 * otherwise kept between calls.
	 */
	private List<String> cclist = new ArrayList<String>();
        
        /**
         * Zero means no request link; a positive value is appended to the web address in request
         * emails.
         */
        Long usedRequestID = (long)0;

	private final JdbcTemplate jdbcTemplate;
        private AuthenticatedUser authenticatedUser;
	
	@Autowired
	public EmailCenter(JdbcTemplate jdbcTemplate, AuthenticatedUser authenticatedUser) {
                this.authenticatedUser = authenticatedUser;
		this.jdbcTemplate = jdbcTemplate;
		// Options and texts are read at construction, so the database must be reachable when the
		// instance is created; later option changes need another setupEnvironment call.
		setupEnvironment();
	}

	/**
	 * mailswitch 1 renders the accept text, 2 the decline text, and any other value (0 from
	 * generateEditorEmails) the request text with a web link. The accept and decline branches
	 * index app with no null check, so setAppInfo must be called first.
	 */
	public void createAndSendEmail(String emailAddressTo, int mailswitch) {

		this.emailAddressTo = emailAddressTo;
		// Reset on each call so a calendar part from an earlier accepted absence is not attached
		// again.
		sendICal = false;
		switch (mailswitch) {
		case 1: // accept
			msgSubject = messages.get("ID000836");

			// If app[0] matches none of the cases, msgText keeps its value from an earlier call
			// before the footer is appended.
			switch (app[0]) {
			case "0": // Ueberstunden
				msgText = "<html><body><div style=\"width: 500px;\"><p><strong>" + app[1] + "</strong></p><p>"
						+ app[2] + "</p><p>" + app[3] + "</p><p>" + app[4] + "</p><p>" + app[5] + "</p>";
				break;
			case "3": // Absenz
				msgText = "<html><body><div style=\"width: 500px;\"><p><strong>" + app[1] + "</strong></p><p>"
						+ app[2] + "</p><p>" + app[3] + " - " + app[4] + "</p><p>" + app[5] + "</p><p>" + app[6]
						+ "</p>";
				sendICal = true;
				break;
			case "7": // Kompensation
				msgText = "<html><body><div style=\"width: 500px;\"><p><strong>" + app[1] + "</strong></p><p>"
						+ app[2] + "</p><p>" + app[3] + "</p><p>" + app[4] + "</p><p>" + app[5] + "</p>";
				break;
			case "9": // Urlaub
				msgText = "<html><body><div style=\"width: 500px;\"><p><strong>" + app[1] + "</strong></p><p>"
						+ app[2] + "</p><p>" + app[3] + " - " + app[4] + "</p><p>" + app[5]
						+ "</p>";
				break;
			}
			msgText = msgText + "<p>" + messages.get("ID000837") + "</p></div></body></html>";
			break;
		case 2: // decline
			msgSubject = messages.get("ID000834");
			switch (app[0]) {
			case "0": // Ueberstunden
				msgText = "<html><body><div style=\"width: 500px;\"><p><strong>" + app[1] + "</strong></p><p>"
						+ app[2] + "</p><p>" + app[3] + "</p><p>" + app[4] + "</p><p>" + app[5] + "</p>";
				break;
			case "3": // Absenz
				msgText = "<html><body><div style=\"width: 500px;\"><p><strong>" + app[1] + "</strong></p><p>"
						+ app[2] + "</p><p>" + app[3] + " - " + app[4] + "</p><p>" + app[5] + "</p><p>" + app[6]
						+ "</p>";
				break;
			case "7": // Kompensation
				msgText = "<html><body><div style=\"width: 500px;\"><p><strong>" + app[1] + "</strong></p><p>"
						+ app[2] + "</p><p>" + app[3] + "</p><p>" + app[4] + "</p><p>" + app[5] + "</p>";
				break;
			case "9": // Urlaub
				msgText = "<html><body><div style=\"width: 500px;\"><p><strong>" + app[1] + "</strong></p><p>"
						+ app[2] + "</p><p>" + app[3] + " - " + app[4] + "</p><p>" + app[5]
						+ "</p>";
				break;
			}
			msgText = msgText + "<p>" + messages.get("ID000835") + "</p></div></body></html>";
			break;
		default: // request
			msgSubject = messages.get("ID000838");
			// With fewer than three entries the body is only the footer text, already closed with
			// its html tags.
			if (app != null && app.length >= 3) {
				switch (app[0]) {
				case "0": // Ueberstunden
					msgText = "<html><body><div style=\"width: 500px;\"><p><strong>" + app[1] + "</strong></p><p>"
							+ app[2] + "</p><p>" + app[3] + "</p><p>" + app[4] + "</p><p>" + app[5] + "</p>";
					break;
				case "3": // Absenz
                                // "3" falls through to share this layout with "9", placing the
                                // optional app[6] before app[5].
                                case "9": // Holiday
                                        String absence = "";
                                        try{
                                                absence=app[6];
                                        }catch (Exception ex){
                                            // do nothing, it's fine the app array is sometimes not that long and that's ok
                                        }
					msgText = "<html><body><div style=\"width: 500px;\"><p><strong>" + app[1] + "</strong></p><p>"
                                                        + app[2] + "</p><p>" + app[3] + " - " + app[4] + "</p><p>" + absence + "</p><p>" + app[5]
                                                        + "</p>";
					break;
				case "7": // Kompensation
					msgText = "<html><body><div style=\"width: 500px;\"><p><strong>" + app[1] + "</strong></p><p>"
							+ app[2] + "</p><p>" + app[3] + "</p><p>" + app[4] + "</p><p>" + app[5] + "</p>";
					break;
				}
			} else {
				msgText = "<html><body><div style=\"width: 500px;\"><p>" + messages.get("ID000835") + "</p></div></body></html>";
			}
			// The link is added only when a webserver option is set. Example: a webserver value
			// ending in "client" and request ID 42 give "client/requestsmanagement/42?continue";
			// with ID 0 the link points at the webserver value itself.
			if (webserver != null && !webserver.isEmpty()){
                                //link directly to the request, opened with query continue
                                String sublink = "";
                                    try {
                                        // A null ID makes this comparison throw, and the catch
                                        // below then leaves sublink empty.
                                        if(usedRequestID > 0){
                                        if (!webserver.substring(webserver.length() -1).equals("/"))
                                        { // manage that the final slash is not added, if already there
                                            sublink = "/";
                                        }
                                        sublink = sublink + "requestsmanagement/" + usedRequestID.toString() + "?continue";
                                        } 
                                    }catch(Exception e){
                                        // fine
                                    }
				msgText = msgText + "<p><BR><BR><a href=\"" + webserver + sublink + "\">Smart Time Plus Webclient</a></p></div></body></html>";
			}
			break;
		}

		// Sends to whatever recipient fields the caller set beforehand.
		sendEmailMessage();
	}

	/**
	 * Reads all message state from fields, so emailAddressTo, cclist, msgSubject, msgText and
	 * sendICal must be set first.
	 */
	private void sendEmailMessage() {
		Properties props = new Properties();

		if (isActive) {
			Session session;
			// it's with username
			if (userName != null && !userName.isEmpty()) {
				// SMTP authentication and the encryption settings below apply only when a user
				// name is configured.
				props.put("mail.smtp.auth", "true");
                                //default is TLSv1.2, however we allow older ones
                                String tlsProtocol;
                                // TLS option "1" selects TLSv1.1 and "2" selects TLSv1.2; any
                                // other non-empty value selects TLSv1, and an empty value selects
                                // TLSv1.2.
                                if (tls != null && !tls.isEmpty()){
                                        switch (tls){
                                                case "1":
                                                    tlsProtocol = "TLSv1.1";
                                                break;
                                                case "2":
                                                    tlsProtocol = "TLSv1.2";
                                                break;
                                                default:
                                                    tlsProtocol = "TLSv1";
                                                break;
                                        }
                                }else{
                                    tlsProtocol = "TLSv1.2";
                                }
                                
				// emailEnc 0 enables implicit SSL and 1 enables STARTTLS; any other value sets no
				// encryption property. Both cases check the server's host name against its
				// certificate.
				switch (emailEnc) {
				case 0: // SSL
					props.put("mail.smtp.ssl.enable", "true");
					props.put("mail.smtp.ssl.checkserveridentity", "true");
                                        props.put("mail.smtp.ssl.protocols", tlsProtocol);
					break;
				case 1: // starttls
					props.put("mail.smtp.starttls.enable", "true");
					props.put("mail.smtp.ssl.checkserveridentity", "true");
                                        props.put("mail.smtp.ssl.protocols", tlsProtocol);
					break;

				}

				props.put("mail.smtp.host", hostName);
				props.put("mail.smtp.port", hostPort);
                                // Read and connect timeouts of 2000 ms keep an unreachable server
                                // from blocking the calling thread for long.
                                props.put("mail.smtp.timeout", 2000);
                                props.put("mail.smtp.connectiontimeout", 2000);
				session = Session.getInstance(props, new Authenticator() {
					protected PasswordAuthentication getPasswordAuthentication() {
						return new PasswordAuthentication(userName, password);
					}
				});
			} else {
				// if no username -> without username
				props.put("mail.smtp.auth", "false");
				// Without a user name the session uses plain SMTP: no SSL property, and STARTTLS
				// is off.
				props.put("mail.smtp.starttls.enable", "false");
				props.put("mail.smtp.host", hostName);
				props.put("mail.smtp.port", hostPort);
                                props.put("mail.smtp.timeout", 2000);
                                props.put("mail.smtp.connectiontimeout", 2000);
				session = Session.getInstance(props);
			}

			try {

				Message message = new MimeMessage(session);
				message.setFrom(new InternetAddress(emailAddressFrom));
				if (!cclist.isEmpty()) {
					for (String address : cclist) {
						// Each entry is parsed as an address list and added as BCC, so these
						// recipients are hidden from the TO address and from each other.
						message.addRecipients(Message.RecipientType.BCC, InternetAddress.parse(address));
					}
				}
				// InternetAddress.parse accepts a comma-separated list, so emailAddressTo may hold
				// several addresses.
				message.setRecipients(Message.RecipientType.TO, InternetAddress.parse(emailAddressTo));
				message.setSubject(msgSubject);
				if (sendICal) {
					String type = "mixed";
					// MimeMultipart defaults to the mixed subtype; the HTML part is added before
					// the calendar part.
					MimeMultipart multipart = new MimeMultipart();
					BodyPart calendarBodyPart = buildCalendarPart();
					BodyPart messageBodyPart = buildHtmlTextPart();

					multipart.addBodyPart(messageBodyPart);
					multipart.addBodyPart(calendarBodyPart);

					message.setContent(multipart);
				} else {
					message.setContent(msgText, "text/html");
				}

				// Transport.send opens a connection with the session settings, sends the message
				// and closes the connection.
				Transport.send(message);
			} catch (MessagingException e) {
				// Failures are logged and not rethrown, so callers get no sign that sending
				// failed.
				insertMailDebugMsg(e);
			}
		} // isactive>
	}

	/**
	 * Sends one request email: the first resolved address becomes TO and the rest become BCC. For
	 * example, IDs resolving to a, b and c send to a, with b and c as BCC; if no address is found,
	 * nothing is sent.
	 */
	public void generateEditorEmails(List<String> maids) {

		List<String> emails = null;
		emails = getEmailForIDs(maids);
		String firstrec = null;
		if (emails.size() > 0) {
			firstrec = emails.get(0);
			cclist = emails;
			// cclist is now the same list object as emails, so removing the first entry keeps the
			// TO address from also getting a BCC copy.
			cclist.remove(0);
			createAndSendEmail(firstrec, 0);
		}

	}

	// sends the mail to a single employee
	public void generateEmployeeEmails(String maid, int decswitch) {
		List<String> idList = new ArrayList<String>();
		idList.add(maid);
		// Cleared so BCC recipients from an earlier editor email are not copied in.
		cclist = new ArrayList<String>();

		List<String> email = null;
		email = getEmailForIDs(idList);

		// Sends only when the employee has a stored address longer than five characters.
		if (email.size() > 0)
			createAndSendEmail(email.get(0), decswitch);
	}

	public void setupEnvironment() {
		//a.) read the messages (ID000834 - ID000839)
		//b.) read settings for connection
		getMailMessages();
		hostName = getOptionValue("mailserver");
		hostPort = getOptionValue("mailserver_port");
		userName = getOptionValue("mailserver_user");
		password = getOptionValue("mailserver_pass");
		emailAddressFrom = getOptionValue("absender");
		webserver = getOptionValue("webserver");
		tls = getOptionValue("TLS");
                
		// Without a host, mail is switched off here and does not fail at send time.
		if (hostName == null || hostName.isEmpty())
		{
			isActive = false;
                }
                
                // emailEnc stays 0 (SSL) when mailenc is unset; a non-numeric value makes
                // Integer.parseInt throw NumberFormatException out of the constructor.
                String sEmailEnc = getOptionValue("mailenc");
                if (sEmailEnc != null && !sEmailEnc.isEmpty())
                    emailEnc = Integer.parseInt(sEmailEnc);
	}

	//create the calendar part, main body is using the method specified in the appinfo array var     
	private BodyPart buildCalendarPart() {
		BodyPart calendarPart = new MimeBodyPart();
		DateFormat iCaldateFormat = new SimpleDateFormat("yyyyMMdd'T'HHmmss");
		Calendar cal = Calendar.getInstance();

		// 03.01.2017 00:00:0
		int date = Integer.valueOf(app[3].substring(0, 2));
		// app[3] and app[4] must start with dd.MM.yyyy: characters 0-1 are the day, 3-4 the month
		// and 6-9 the year. Calendar months start at zero, hence the minus one.
		int month = Integer.valueOf(app[3].substring(3, 5)) - 1;
		// it's in month -1

		int year = Integer.valueOf(app[3].substring(6, 10));

		// Only the given fields are set, so seconds and milliseconds keep the values from
		// Calendar.getInstance.
		cal.set(year, month, date, 0, 0);
		Date start = cal.getTime();

		date = Integer.valueOf(app[4].substring(0, 2));
		month = Integer.valueOf(app[4].substring(3, 5)) - 1;
		// it's in month -1

		year = Integer.valueOf(app[4].substring(6, 10));

		cal.set(year, month, date, 0, 0);
		Date end = cal.getTime();

		// Times are formatted in the JVM default time zone with no zone suffix. DTSTAMP reuses the
		// start date and SUMMARY takes app[6], so the array needs seven entries.
		String calendarContent = "BEGIN:VCALENDAR\n" + "PRODID: smart time plus webclient\n" + "VERSION:2.0\n"
				+ "BEGIN:VEVENT\n" + "DTSTAMP:" + iCaldateFormat.format(start) + "\n" + "DTSTART:"
				+ iCaldateFormat.format(start) + "\n" + "DTEND:" + iCaldateFormat.format(end)
				+ "\n" + "SUMMARY: " + app[6] + "\n" + "DESCRIPTION:\n" + "END:VEVENT\n"
				+ "END:VCALENDAR";

		try {
			calendarPart.addHeader("Content-Class", "urn:content-classes:calendarmessage");
			// The REQUEST method marks the iCalendar content as an invitation to the event.
			calendarPart.setContent(calendarContent, "text/calendar;method=REQUEST");

		} catch (MessagingException e) {
			// The part is still returned and attached even when setting it up failed.
			e.printStackTrace();
		}

		return calendarPart;
	}

	private BodyPart buildHtmlTextPart() throws MessagingException {

		MimeBodyPart descriptionPart = new MimeBodyPart();
		// Declares UTF-8 here, while the single-part path in sendEmailMessage sends text/html
		// without a charset.
		descriptionPart.setContent(msgText, "text/html; charset=utf-8");

		return descriptionPart;
	}

	// method to set the string array
	public void setAppInfo(String[] appinfo) {
		// Stores the caller's array itself, so later changes to it show up in the next email
		// built.
		app = appinfo;
	}
        
        public Boolean insertMailDebugMsg(MessagingException e){
            try{
                Date currtime = new Date();
                DateFormat yearMonth = new SimpleDateFormat("yyyyMM");
                DateFormat timestampformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                
                String currentdate = yearMonth.format(currtime);
                String timestamp = timestampformat.format(currtime);
                // Uses one log table per month, named log followed by the current yyyyMM; if that
                // table is missing, the insert fails and false is returned.
                String sql = "insert into log"+currentdate+" (datetime,computer, buffer) values (?, ?, ?)";
                String msg = e.getMessage();
                // An empty top-level message is replaced by the first chained exception's message,
                // if there is one.
                if (msg.isEmpty()){
                    Exception e2 = e.getNextException();
                    if (e2!=null){
                        msg = msg + e2.getLocalizedMessage();
                        e2 = e.getNextException();
                    }
                }
                // Cut to 150 characters, so a 200-character message keeps its first 150.
                if(msg.length() > 150)
                {
                    msg = msg.substring(0, 150);
                }
                
                try{
                    jdbcTemplate.update(sql, timestamp, "EMAIL", msg);
                }catch (Exception ex){
                    return false;
                }
                
                return true;
            }catch (Exception ex){
                // Any failure, including in formatting, yields false and no exception.
                return false;
            }
        }

	/**
	 * Builds one IN query with a placeholder for each non-empty ID. Example: ["12", "", "7"] gives
	 * "in (?,?)" with parameters 12 and 7. With no usable IDs it returns an empty list without
	 * querying. Rows come back in database order, not input order.
	 */
	public List<String> getEmailForIDs(List<String> IDs) {
		String sql = "select email from persstam where filenr in (";
		List<Object> params = new ArrayList<Object>();

		for (String id : IDs) {
			if (id != null && !id.isEmpty() ) {
				sql = sql.concat("?,");
				params.add(id);
			}
		}
		if (params.isEmpty()) {
			return new ArrayList<String>();
		}
		// Drops the trailing comma left by the loop.
		sql = sql.substring(0, sql.length() - 1);
		sql = sql.concat(")");

		List<String> emailList = new ArrayList<String>();
		List<Map<String, Object>> list = jdbcTemplate.queryForList(sql, params.toArray());
		
                for (int i =0; i< list.size();i++){
                    String email = list.get(i).get("email").toString();
                    // Addresses of five characters or fewer are left out.
                    if (email.length()>5)
                    {
                        emailList.add(email);
                    }
                }

		return emailList;
	}

	/**
	 * Returns the buffer value of the first matching row, or an empty string when no option with
	 * that id exists.
	 */
	String getOptionValue(String value) {
		String sql = "";
		String retval = "";

		sql = "select buffer from generaloptions where id=?";

		List<Map<String, Object>> list = jdbcTemplate.queryForList(sql, value);
		if (list.size() > 0) {
			retval = list.get(0).get("buffer").toString();
		}
		return retval;
	}

	public HashMap<String, String> getMailMessages() {
            String sql = "";
            
            //language
            String lang = "text";

            // The Language option picks the text column: a missing value or "0" keeps "text", and
            // any other value v selects "lang" followed by v, e.g. "2" gives lang2.
            sql = "select buffer from generaloptions where id=\"Language\"";
            List<Map<String, Object>> list = jdbcTemplate.queryForList(sql);
            if (list.size() > 0) {
                    String dblang = list.get(0).get("buffer").toString();
                    if (dblang!=null && !dblang.equals("0")){
                        lang="lang" + dblang;
                    }
            }
            
            sql = "select id, "+lang+" from staticid"+ 
			" where id in (\"ID000834\", \"ID000835\", \"ID000836\", \"ID000837\", \"ID000838\", \"ID000839\")";

            list = jdbcTemplate.queryForList(sql);
            if (list.size() > 0) {
                    // The map is replaced only when rows come back; otherwise the earlier texts
                    // stay. Rows whose text is null in the chosen column are left out, so their
                    // keys read as null later.
                    messages = new HashMap<String, String>();
                    for (int i=0;i< list.size(); i++){
                        
                        String id = list.get(i).get("id").toString();
                        Object text = list.get(i).get(lang);
                        if (text != null) {messages.put(id, text.toString());}
                    }
            }
            // Returns the field itself, so changes a caller makes to it affect later emails.
            return messages;
	}
        
        //for use externally this allows to set the current request id. with this when it is used in the email it builds a link directly to the request after log in
    public void setRequestID(Long usedRequestID) {
        // The ID stays set for all later emails from this instance until it is changed.
        this.usedRequestID = usedRequestID;
}
    
    public boolean getisActive(){
        // False when no mail server host was configured at setup.
        return isActive;
    }
}
