/*
 * Shows a user's requests in a Vaadin grid and lets the user act on them; Spring registers it as a
 * component. updateRequestStatus picks a service query by a numeric type code, fills in manager
 * and requester names on each record, and loads the list into the grid. Component renderers then
 * build each cell from the record's type and status codes. Row buttons call service.manageRequest
 * with an action code. When the result is 2, a background recalculation runs before the result
 * badge appears. onAttach measures the grid in the browser, and updateVisibleColumns switches
 * between one mobile column and the full set. enableCanManage and enableCanRemove turn on the
 * action columns.
 */
package com.dalvilor.smarttime.views.widgets;

import com.flowingcode.vaadin.addons.fontawesome.FontAwesome;
import com.dalvilor.smarttime.data.entity.Mcdef;
import com.dalvilor.smarttime.data.entity.Password;
import com.dalvilor.smarttime.data.entity.Persstam;
import com.dalvilor.smarttime.data.entity.RequestsEntity;
import com.dalvilor.smarttime.data.service.CrmService;
import com.dalvilor.smarttime.security.AuthenticatedUser;
import com.dalvilor.smarttime.ui.components.Badge;
import com.dalvilor.smarttime.ui.components.CombiImageButton;
import com.dalvilor.smarttime.ui.components.FlexBoxLayout;
import com.dalvilor.smarttime.ui.components.ListItem;
import com.dalvilor.smarttime.ui.components.LoadingIndicator;
import com.dalvilor.smarttime.ui.components.NCDialog;
import com.dalvilor.smarttime.ui.util.FontSize;
import com.dalvilor.smarttime.ui.util.TextColor;
import com.dalvilor.smarttime.ui.util.UIUtils;
import com.dalvilor.smarttime.ui.util.css.lumo.BadgeColor;
import com.dalvilor.smarttime.views.MainLayout;
import com.dalvilor.smarttime.views.tools.CDate;
import com.dalvilor.smarttime.views.tools.CTime;
import com.dalvilor.smarttime.views.tools.CalculationBagckgroundTask;
import com.vaadin.flow.component.AttachEvent;
import com.vaadin.flow.component.ComponentEvent;
import com.vaadin.flow.component.ComponentEventListener;
import com.vaadin.flow.component.DetachEvent;
import com.vaadin.flow.component.dependency.CssImport;
import com.vaadin.flow.component.formlayout.FormLayout;
import com.vaadin.flow.component.grid.ColumnTextAlign;
import com.vaadin.flow.component.grid.Grid;
import com.vaadin.flow.component.html.NativeLabel;
import com.vaadin.flow.component.icon.VaadinIcon;
import com.vaadin.flow.component.orderedlayout.FlexComponent;
import com.vaadin.flow.component.orderedlayout.HorizontalLayout;
import com.vaadin.flow.component.orderedlayout.VerticalLayout;
import com.vaadin.flow.component.page.BrowserWindowResizeListener;
import com.vaadin.flow.component.page.Page;
import com.vaadin.flow.component.textfield.TextField;
import com.vaadin.flow.data.renderer.ComponentRenderer;
import com.vaadin.flow.function.SerializableConsumer;
import com.vaadin.flow.server.VaadinSession;
import com.vaadin.flow.shared.Registration;

import jakarta.annotation.security.PermitAll;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;

/**
 * The constructor receives the service and the authenticated user. All grid columns are built
 * there, once per instance.
 */
@Component
@PermitAll
@CssImport(value = "./styles/components/grid.css", themeFor = "vaadin-grid")
public class RequestsStatusWidget extends VerticalLayout {
	
	/**
	 * Column order matters. updateVisibleColumns and enableCanManage address columns by index (0
	 * mobile, 2 manage, 3 remove), and header[i] labels column i.
	 */
	private Grid<RequestsEntity> statusGrid = new Grid<>();
    CrmService service;
    AuthenticatedUser authenticatedUser;
    MainLayout mainWndLayout;
    Password password;
    /**
     * Holds the type and persid of the latest updateRequestStatus call, joined with "#".
     */
    String lastfilter = "";
    
    /**
     * Recomputed on each width measurement: true when the measured grid width is below
     * MOBILE_BREAKPOINT.
     */
    boolean ismobile = false;
    /**
     * Width in pixels, compared with strict less-than. A grid 519 px wide counts as mobile; one
     * 520 px wide does not.
     */
    public static final int MOBILE_BREAKPOINT = 520;
    /**
     * Registered in onAttach for browser resize events and removed in onDetach.
     */
    private Registration resizeListener;
    /**
     * Controls the visibility of column 2. It is set to true only by enableCanManage.
     */
    Boolean canManage = false;
    /**
     * Controls the visibility of column 3. It is read by updateVisibleColumns and set by
     * enableCanRemove.
     */
    Boolean canRemove = false;
    VerticalLayout mobilewrapper = new VerticalLayout();
    
    /**
     * Default header text, one entry per grid column in column order. The two action columns have
     * empty labels. The constructor overwrites the entries with translated text.
     */
    String header[] = {"Informationen", "Typ", "", "", "Antrag", "Antragsteller", "Bearbeiter", "Antragsdatum", "Bemerkung"};
    /**
     * Runs parallel to header: entry i is the key passed to getStaticID for column i's label.
     */
    String ids[] = {"ID000653", "ID000089", "", "", "ID000767", "ID000002", "ID000764", "ID000271", "ID000383"};
    
    @SuppressWarnings("unchecked")
	public RequestsStatusWidget(CrmService service, AuthenticatedUser authenticatedUser) {
    	
    	this.service = service;
    	this.authenticatedUser = authenticatedUser;
    	// Without an authenticated user, password and mainWndLayout stay null and the default
    	// headers remain. Any exception in the block is swallowed, so the headers translated
    	// before the failure keep their new text.
    	if (authenticatedUser != null) {
    		try {
        		this.password = authenticatedUser.get().get();    		
        		// MainLayout is stored in the Vaadin session under its own class. Its getStaticID
        		// supplies every translated label in this widget.
        		this.mainWndLayout = (MainLayout) VaadinSession.getCurrent().getAttribute(MainLayout.class);
        		for (int i = 0; i < header.length; i++) {
        			header[i] = this.mainWndLayout.getStaticID(ids[i]);
        		}
    		} catch (Exception e) {}
    		
    	}
    	
    	// The id is required because onAttach locates the grid in the browser by this id to read
    	// its width.
    	statusGrid.setId("grid");
    	
    	// Column 0 is the combined mobile cell. It stays hidden until updateVisibleColumns
    	// measures a width below the breakpoint.
    	statusGrid.addColumn(new ComponentRenderer<>(request -> getRequestInfoMobile(request))).setWidth("250px")
        .setFrozen(false).setVisible(false);    	
    	// Column 1 holds the status icon. It is frozen, so it stays in view while the other
    	// columns scroll horizontally.
    	statusGrid.addColumn(new ComponentRenderer<>(request -> getRequestTypeWrapper(request))).setWidth("100px")
        .setFrozen(true);
    	// Column 2 holds the confirm, deny and info buttons. It becomes visible through
    	// enableCanManage or updateVisibleColumns when canManage is true.
    	statusGrid.addColumn(new ComponentRenderer<>(request -> createManageButtons(request))).setWidth("150px")
        .setVisible(false);
    	// Column 3 holds the remove button. updateVisibleColumns makes it visible when canRemove
    	// is true.
    	statusGrid.addColumn(new ComponentRenderer<>(request -> createCancelButton(request))).setWidth("150px")
        .setVisible(false);
    	// Sorting compares the raw type code string, not the rendered text.
    	statusGrid.addColumn(new ComponentRenderer<>(request -> getRequestInformation(request))).setWidth("150px")
        .setSortable(true).setComparator(request -> request.getType());
    	statusGrid.addColumn(RequestsEntity::getUserName).setTextAlign(ColumnTextAlign.START).setWidth("150px")
        .setSortable(true);
    	statusGrid.addColumn(new ComponentRenderer<>(request -> getRequestManagerWrapper(request))).setTextAlign(ColumnTextAlign.START).setWidth("150px");    	
    	statusGrid.addColumn(new ComponentRenderer<>(request -> getFormatedTimeStamp(request))).setComparator(request -> request.getCreationTimestamp().toString()).setTextAlign(ColumnTextAlign.START).setWidth("150px")
        .setSortable(true);
    	statusGrid.addColumn(new ComponentRenderer<>(request -> getRequestRemarkWrapper(request))).setTextAlign(ColumnTextAlign.START).setWidth("150px");
    	
    	// This is the desktop theme. updateVisibleColumns swaps it with ncgrid-noheader for narrow
    	// widths.
    	statusGrid.addThemeName("ncgrid-xs");
    	// canManage is still false here, so detail rows start without the remark field.
    	// enableCanManage or enableCanRemove installs a new renderer.
    	statusGrid.setItemDetailsRenderer(createRequestDetailsRenderer(this.canManage));
    	this.setHeight("100vh");
    	this.setWidthFull();
    	
    	add(statusGrid);
    	
    }	
	
	/**
	 * Builds the action cell for column 2. Buttons are added only while finished is not "managed",
	 * otherwise the empty bordered layout is returned. Confirm sends action code 0 and deny sends
	 * 1.
	 */
	public com.vaadin.flow.component.Component createManageButtons(RequestsEntity request) {
    	HorizontalLayout hl = new HorizontalLayout();
    	if (!request.getFinished().equals("managed")) {
        	com.vaadin.flow.component.icon.Icon icon = new com.vaadin.flow.component.icon.Icon(VaadinIcon.CHECK_CIRCLE);
        	icon.setColor("green");
        	icon.setSize("25px");
            com.vaadin.flow.component.button.Button confirmbutton = new com.vaadin.flow.component.button.Button(icon);
            confirmbutton.addClickListener(event -> {
            	// The buttons are replaced by a loading indicator while the service call runs.
            	hl.removeAll();
            	hl.add(new LoadingIndicator());
            	// The return value selects the display. 1 shows the badge at once. 2 needs a
            	// recalculation first, and the badge appears when it finishes. Any other value
            	// leaves the loading indicator in place.
            	Integer retval = this.service.manageRequest(request.getRecNum(), request.getInfo(), 0);
            	// The in-memory record is marked before the result is known, so a re-render of
            	// this cell takes the branch at the top and shows no buttons.
            	request.setFinished("managed");
            	switch (retval) {
	            	case 1:
	                	hl.removeAll();
	                	Badge badge = new Badge(mainWndLayout.getStaticID("ID000756"),BadgeColor.SUCCESS_PRIMARY);
	            		// Clicking the badge hides the whole cell.
	            		badge.addClickListener(e -> {            		
	            			request.setFinished("managed");
	            			hl.setVisible(false);          			
	            		});
	                	hl.add(badge);            	
	            		break;            		
	            	
	            	case 2:
	            		CalculationBagckgroundTask task = new CalculationBagckgroundTask();
	            		
	            		task.initMainTask();
	            		String end = request.getDateTo();
	            		String start = request.getDateFrom();
	            		// A request without an end date is recalculated for its start day alone:
	            		// start and end both equal dateFrom.
	            		if (end == null) {
	            			end = start;
	            		}
	            		task.addCalculationTask(request.getPersid(), "", start, end, 0);
	            		// The listener runs when the background task finishes, and only then is
	            		// the loading indicator replaced.
	            		task.addTaskFinishedListener(event2 -> {
	            			hl.removeAll();
	                    	Badge badge2 = new Badge(mainWndLayout.getStaticID("ID000756"),BadgeColor.SUCCESS_PRIMARY);
	                		badge2.addClickListener(e -> {            		
	                			request.setFinished("managed");
	                			hl.setVisible(false);          			
	                		});
	                    	hl.add(badge2);            			 
	            		});
	            		break;
            	}
            	String tmpFilter = 	lastfilter;
            	String filters[] = tmpFilter.split("#");    	    	
            	
            });
            confirmbutton.addClassNames("bg-transparent");
            
            icon = new com.vaadin.flow.component.icon.Icon(VaadinIcon.CLOSE_CIRCLE);
            icon.setColor("red");
            icon.setSize("25px");
            com.vaadin.flow.component.button.Button denybutton = new com.vaadin.flow.component.button.Button(icon);
            // Deny follows confirm but sends action code 1 and uses an error-coloured badge. It
            // does not set finished before the switch; it sets it only when the badge is clicked.
            denybutton.addClickListener(event -> {
            	hl.removeAll();
            	hl.add(new LoadingIndicator());
            	Integer retval = this.service.manageRequest(request.getRecNum(), request.getInfo(), 1);
        		switch (retval) {
	            	case 1:
	                	hl.removeAll();
	                	Badge badge = new Badge(mainWndLayout.getStaticID("ID000757"),BadgeColor.ERROR_PRIMARY);
	            		badge.addClickListener(e -> {
	            			hl.setVisible(false);
	            			request.setFinished("managed");
	            		});
	                	hl.add(badge);            	
	            		break;            		
	            	
	            	case 2:
	            		CalculationBagckgroundTask task = new CalculationBagckgroundTask();
	            		
	            		task.initMainTask();
	            		String end = request.getDateTo();
	            		String start = request.getDateFrom();
	            		if (end == null) {
	            			end = start;
	            		}
	            		task.addCalculationTask(request.getPersid(), "", start, end, 0);
	            		task.addTaskFinishedListener(event2 -> {
	            			hl.removeAll();
	                    	Badge badge2 = new Badge(mainWndLayout.getStaticID("ID000757"),BadgeColor.ERROR_PRIMARY);
	                		badge2.addClickListener(e -> {            		
	                			hl.setVisible(false);
	                			request.setFinished("managed");
	                		});
	                    	hl.add(badge2);            			 
	            		});
	            		break;
            	}
	             
             });
            denybutton.addClassNames("bg-transparent");

            
            com.vaadin.flow.component.button.Button requestInfobutton = new com.vaadin.flow.component.button.Button();
            requestInfobutton.addClassNames("bg-transparent");
        	// The non-short-circuit | evaluates both equals calls and gives the same result as ||
        	// here. Only type codes "0" and "7" get a visible info button.
        	if (request.getType().equals("0") | request.getType().equals("7")) {
            	icon = new com.vaadin.flow.component.icon.Icon(VaadinIcon.QUESTION_CIRCLE);
            	icon.setColor("orange");
            	icon.setSize("25px");
            	requestInfobutton.addClickListener(event -> {
            		// Opens a dialog with the DailyOverview for the request's person and start
            		// date, with the accounts section hidden.
            		NCDialog dlg = new NCDialog();            		
            		DailyOverview dovw  = new DailyOverview(this.service, this.authenticatedUser);
            		dovw.setMinWidth("300px");
        			dovw.setMinHeight("400px");
        			dovw.hideAccounts();
        			dlg.addContent(dovw);
            		dlg.open();
            		dlg.setHeaderTitle(mainWndLayout.getStaticID("ID000620"));
        			// The overview's data is loaded after the dialog is opened and titled.
        			dovw.updateView(request.getPersid(), request.getDateFrom());
        		});

            	requestInfobutton.setIcon(icon);
        		
        	} else {
        		requestInfobutton.setVisible(false);
        	}
        	
        	hl.add(confirmbutton,denybutton, requestInfobutton);
    	}
    	
        VerticalLayout spacer = new VerticalLayout();

        VerticalLayout spaceend = new VerticalLayout();
        spaceend.setWidth("50px");
        
        hl.setFlexGrow(1.0, spacer);
        hl.setSpacing(false);
    	hl.addClassNames("bg-transparent","rounded-s","border","p-s","m-0","content-start");
    	return hl;
    }


	/**
	 * Builds the cell for column 3. The remove button appears only when level1 is null, and it
	 * sends action code 2. The info button follows the same type rule as in createManageButtons.
	 */
	public com.vaadin.flow.component.Component createCancelButton(RequestsEntity request) {
		HorizontalLayout hl = new HorizontalLayout();
		if (request.getLevel1() == null) {
	    	com.vaadin.flow.component.icon.Icon icon = FontAwesome.Regular.TRASH_CAN.create(); 
	        icon.setColor("red");
	        com.vaadin.flow.component.button.Button removebutton = new com.vaadin.flow.component.button.Button(icon);
	        removebutton.addClickListener(event -> {
	        	hl.removeAll();
	        	hl.add(new LoadingIndicator());
	        	// Results are handled as in createManageButtons. 1 shows the badge at once, 2
	        	// shows it after the recalculation, and any other value keeps the indicator. This
	        	// badge has no click handler.
	        	Integer retval = this.service.manageRequest(request.getRecNum(), request.getInfo(), 2);
	        	switch (retval) {
	            	case 1:
	                	hl.removeAll();
	                	hl.add(new Badge(mainWndLayout.getStaticID("ID000888"),BadgeColor.ERROR_PRIMARY));
	            		break;
	            	
	            	case 2:
	            		CalculationBagckgroundTask task = new CalculationBagckgroundTask();
	            		
	            		task.initMainTask();
	            		String end = request.getDateTo();
	            		String start = request.getDateFrom();
	            		if (end == null) {
	            			end = start;
	            		}
	            		task.addCalculationTask(request.getPersid(), "", start, end, 0);
	            		task.addTaskFinishedListener(eventTask -> {            			 
	            			hl.removeAll();
		                	hl.add(new Badge(mainWndLayout.getStaticID("ID000888"),BadgeColor.ERROR_PRIMARY));
	            		});
	            		break;
	            }
	        });
	        removebutton.addClassNames("bg-transparent");
	        hl.add(removebutton);
		}
		com.vaadin.flow.component.button.Button requestInfobutton = new com.vaadin.flow.component.button.Button();
        requestInfobutton.addClassNames("bg-transparent");
    	if (request.getType().equals("0") | request.getType().equals("7")) {
        	com.vaadin.flow.component.icon.Icon icon = new com.vaadin.flow.component.icon.Icon(VaadinIcon.QUESTION_CIRCLE);
        	icon.setColor("orange");
        	requestInfobutton.addClickListener(event -> {
        		NCDialog dlg = new NCDialog();            		
        		DailyOverview dovw  = new DailyOverview(this.service, this.authenticatedUser);
        		dovw.setMinWidth("300px");
    			dovw.setMinHeight("400px");
    			dovw.hideAccounts();
    			dlg.addContent(dovw);
        		dlg.open();
        		dlg.setHeaderTitle(mainWndLayout.getStaticID("ID000620"));
    			dovw.updateView(request.getPersid(), request.getDateFrom());
    		});

        	requestInfobutton.setIcon(icon);
    		
    	} else {
    		requestInfobutton.setVisible(false);
    	}
    	
		hl.add(requestInfobutton);
    	hl.setSpacing(false);
    	hl.addClassNames("bg-transparent","rounded-s","border","p-0","m-0", "content-start");
    	return hl;
	}
	
	/**
	 * Convenience overload. It queries from one year before today, formatted as yyyyMMdd, to
	 * "22221231". All four category flags are true and the request-ID filter is 0.
	 */
	public Integer updateRequestStatus(Integer type, Long persid) {
		
		LocalDate date = LocalDate.now();
		date = date.minusYears(1);
		DateTimeFormatter formatterLong = DateTimeFormatter.ofPattern("yyyyMMdd");
        String start = date.format(formatterLong);
		
        return updateRequestStatus(type, persid, start, "22221231", true, true, true, true, 0L);
	}
	
	@SuppressWarnings("deprecation")
	public Integer updateRequestStatus(Integer type, Long persid, String startDate, String endDate, Boolean addClocking, Boolean removeClocking, Boolean addAbsence, Boolean removeAbsence, Long fltrRequestID) {
		Integer count = 0;
		String tmpFilter = "";
		// For type 10 and persid 42, lastfilter becomes "10#42".
		tmpFilter = type.toString() + "#" + persid;
		lastfilter = tmpFilter;
		switch (type) {
			case 0:
				List<RequestsEntity> list = this.service.getMyOpenRequests(persid, startDate, endDate, addClocking, removeClocking, addAbsence, removeAbsence);
		    	
		    	// Looks up the requester's name for the user column. If the lookup fails, for
		    	// example on a null record, the persid digits are shown instead.
		    	Persstam employeeRecord = this.service.getEmployeeByPersid(persid);
		    	String username = "",standin = "",clevel = "";
		    	try {
		    		username = employeeRecord.getName();
		    	} catch (Exception e) {
		    		username = persid.toString();
		    	}
		    	for (RequestsEntity record : list) {
        			// cLevel holds person ids separated by "*". "*12**34" splits into "", "12",
        			// "", "34", and the empty parts are skipped, leaving ids 12 and 34.
        			clevel = record.getCLevel();
        			standin = record.getStandin();
    				List<Long> persids = new ArrayList<Long>();
    				String[] aPersIDs;
    				String persnames = "";
    				// With a standin set, the manager text is a translated label followed by the
    				// standin's name. Otherwise it is the names of all cLevel ids. Names are
    				// joined with "<BR>", which getRequestManagerWrapper splits again.
    				if (standin != null && !standin.isEmpty()) {
    					
    					// A standin value that is not a number makes Long.parseLong throw a
    					// NumberFormatException, which leaves this method.
    					persids.add(Long.parseLong(standin));
    					List<Persstam> employees = this.service.getAllEmployeesByPersid(persids);
    					persnames = persnames + this.mainWndLayout.getStaticID("ID000768");
    					for (int j = 0; j < employees.size(); j++) {
							// In the standin branch persnames already holds the label, so a "<BR>"
							// goes before the first name: label, line break, name.
							if (!persnames.isEmpty()) {
								persnames = persnames + "<BR>";
							}
    						try {
    							// A failed name lookup drops only that name. The "<BR>" added
    							// before it stays.
    							persnames = persnames + employees.get(j).getName();
    						} catch (Exception e) {}
						}
    				} else {
    					aPersIDs = clevel.split("\\*");
	    				for (int j = 0; j < aPersIDs.length; j++) {
	    					if (!aPersIDs[j].isEmpty()) {
	    						persids.add(Long.parseLong(aPersIDs[j]));
	    					}
	    				}
	    				List<Persstam> employees = this.service.getAllEmployeesByPersid(persids);
	    				for (int j = 0; j < employees.size(); j++) {
							if (!persnames.isEmpty()) {
								persnames = persnames + "<BR>";
							}
							try {
								persnames = persnames + employees.get(j).getName();
							} catch (Exception e) {}							
						}		    				
    				}
		    		record.setRequestManager(persnames);
		    		record.setUserName(username);
		    	}
		    	statusGrid.setItems(list);
		    	count = list.size();
				break;
			case 1:
				list = this.service.getMyManagedRequests(persid, startDate, endDate, addClocking, removeClocking, addAbsence, removeAbsence);
		    	
		    	employeeRecord = this.service.getEmployeeByPersid(persid);
		    	username = "";
		    	try {
		    		username = employeeRecord.getName();
		    	} catch (Exception e) {
		    		username = persid.toString();
		    	}
		    	// The manager shown is the deepest level set. The loop runs from level5 down to
		    	// level1 and stops at the first non-null id.
		    	for (int i = 0; i < list.size(); i++) {
		    		RequestsEntity record = list.get(i);
		    		String[] ids = {record.getLevel1(), record.getLevel2(), record.getLevel3(), record.getLevel4(), record.getLevel5()};
		    		String idManager = "";
		    		// With level1 "7", level2 "9" and the rest null, j=4, 3 and 2 find null, j=1
		    		// picks "9", and the loop ends. If every level is null, no manager is set.
		    		for (int j = 4; idManager.isEmpty() & j >= 0; j--) {
		    			if (ids[j] != null) {
		    				idManager = ids[j];
		    				// idManager is set before the lookup, so the loop stops even when the
		    				// lookup fails. In that case the manager stays unset.
		    				employeeRecord = this.service.getEmployeeByPersid(Long.parseLong(idManager));
							try {
			    				record.setRequestManager(employeeRecord.getName());
							} catch (Exception e) {}	
		    			}
					}
		    		// Every row in this list gets the same requester name, the one looked up for
		    		// persid.
		    		record.setUserName(username);
				}
		    	
		    	statusGrid.setItems(list);
		    	count = list.size();
				break;
			case 5:
				// The manager names are built from cLevel as in type 10. The user name is not set
				// here, so the column shows what the entity already holds.
				list = this.service.getRequestsToManageAsStandin(persid, startDate, endDate, addClocking, removeClocking, addAbsence, removeAbsence, fltrRequestID);
				for (int i = 0; i < list.size(); i++) {
		    		RequestsEntity record = list.get(i);
	    			clevel = record.getCLevel();
    				String[] aPersIDs = clevel.split("\\*");
    				List<Long> persids = new ArrayList<Long>();
    				for (int j = 0; j < aPersIDs.length; j++) {
    					if (!aPersIDs[j].isEmpty()) {
    						persids.add(Long.parseLong(aPersIDs[j]));
    					}
    				}
    				List<Persstam> employees = this.service.getAllEmployeesByPersid(persids);
    				String persnames = "";
    				for (int j = 0; j < employees.size(); j++) {
						if (!persnames.isEmpty()) {
							persnames = persnames + "<BR>";
						}
						try {
							persnames = persnames + employees.get(j).getName();
						} catch (Exception e) {}							
					}		    				
		    		record.setRequestManager(persnames);
				}
				
		    	statusGrid.setItems(list);
		    	count = list.size();
		    	// This local variable shadows the field. It reads MainLayout from the session
		    	// again and skips the refresh if none is stored.
		    	MainLayout mainWndLayout = (MainLayout) VaadinSession.getCurrent().getAttribute(MainLayout.class);
				if (mainWndLayout != null) {
		    		// Refreshes the main layout's open-requests text after the list that feeds it
		    		// was reloaded.
		    		mainWndLayout.setTextOpenRequests();
		    	}
				break;
				
			case 10:
				list = this.service.getRequestsToManage(persid, startDate, endDate, addClocking, removeClocking, addAbsence, removeAbsence, fltrRequestID);
				for (int i = 0; i < list.size(); i++) {
		    		RequestsEntity record = list.get(i);
	    			clevel = record.getCLevel();
    				String[] aPersIDs = clevel.split("\\*");
    				List<Long> persids = new ArrayList<Long>();
    				for (int j = 0; j < aPersIDs.length; j++) {
    					if (!aPersIDs[j].isEmpty()) {
    						persids.add(Long.parseLong(aPersIDs[j]));
    					}
    				}
    				List<Persstam> employees = this.service.getAllEmployeesByPersid(persids);
    				String persnames = "";
    				for (int j = 0; j < employees.size(); j++) {
						if (!persnames.isEmpty()) {
							persnames = persnames + "<BR>";
						}
						try {
							persnames = persnames + employees.get(j).getName();
						} catch (Exception e) {}							
					}		    				
		    		record.setRequestManager(persnames);
				}
				
		    	statusGrid.setItems(list);
		    	count = list.size();
		    	// Unlike case 5, this assigns the session value to the field itself, and the other
		    	// renderers read that field.
		    	mainWndLayout = (MainLayout) VaadinSession.getCurrent().getAttribute(MainLayout.class);
		    	if (mainWndLayout != null) {
		    		mainWndLayout.setTextOpenRequests();
		    	}
				break;	
				
				
			case 11:
				// The manager column uses the deepest non-null level, as in case 1. No user name
				// is set.
				list = this.service.getRequestsAlreadyManaged(persid, startDate, endDate, addClocking, removeClocking, addAbsence, removeAbsence);
		    	
		    	for (int i = 0; i < list.size(); i++) {
		    		RequestsEntity record = list.get(i);
		    		String[] ids = {record.getLevel1(), record.getLevel2(), record.getLevel3(), record.getLevel4(), record.getLevel5()};
		    		String idManager = "";
		    		for (int j = 4; idManager.isEmpty() & j >= 0; j--) {
		    			if (ids[j] != null) {
		    				idManager = ids[j];
		    				employeeRecord = this.service.getEmployeeByPersid(Long.parseLong(idManager));
							try {
			    				record.setRequestManager(employeeRecord.getName());
							} catch (Exception e) {}	
		    			}
					}
				}
		    	
		    	statusGrid.setItems(list);
		    	count = list.size();		    	
				break;
		}
		return count;
	}
	

	/**
	 * Picks an icon pair by type code: 0 pen and clock, 3 pen and suitcase, 7 trash and clock, 9
	 * trash and suitcase. Any other numeric code keeps the default CombiImageButton. A non-numeric
	 * type throws.
	 */
	private com.vaadin.flow.component.Component getRequestStatus(RequestsEntity requestdata) {
		CombiImageButton cib = new CombiImageButton();
		String statuscolor = "";
		switch (Integer.parseInt(requestdata.getType())) {
		case 0:
			cib = new CombiImageButton(
					FontAwesome.Solid.PEN.create(),
					FontAwesome.Regular.CLOCK_FOUR.create()
					);			
			break;
		case 3:
			cib = new CombiImageButton(
					FontAwesome.Solid.PEN.create(),
					FontAwesome.Solid.SUITCASE_ROLLING.create()
					);
			break;
		case 7:
			cib = new CombiImageButton(
					FontAwesome.Solid.TRASH.create(), 
					FontAwesome.Regular.CLOCK_FOUR.create());
			break;
		case 9:
			cib = new CombiImageButton(
					FontAwesome.Solid.TRASH.create(), 
					FontAwesome.Solid.SUITCASE_ROLLING.create());
			break;
		}
		
		cib.setWhiteText();
		// Status colour by finished code: 0 orange, 1 green, 2 and 3 red. A non-numeric value such
		// as "managed" falls back to 0, so orange. Any other number leaves the colour as an empty
		// string.
		int finished = 0;
		
		try {
			finished = Integer.parseInt(requestdata.getFinished());
		} catch (Exception e) {}
		
		switch (finished) {
		case 0:
			statuscolor = "orange";
			break;
		case 1:
			statuscolor = "green";
			break;
		case 2:
			statuscolor = "red";
			break;
		case 3:
			statuscolor = "red";
			break;		
		}
		FlexBoxLayout hlIcon = new FlexBoxLayout(cib);
		hlIcon.setAlignItems(FlexComponent.Alignment.CENTER);
		hlIcon.addClassNames("rounded-full", "border", "p-s", "m-0");
		hlIcon.setHeight("20px");
		hlIcon.setWidth("40px");
		hlIcon.setBackgroundColor(statuscolor);
		hlIcon.setAlignItems(FlexComponent.Alignment.CENTER);
		hlIcon.setJustifyContentMode(FlexComponent.JustifyContentMode.CENTER);
		VerticalLayout vl = new VerticalLayout(hlIcon);
		vl.setWidth("70px");
		return vl;
	}
	
	/**
	 * Builds the text lines of column 4 by type code. Codes other than 0, 3, 7 and 9 give an empty
	 * layout.
	 */
	private com.vaadin.flow.component.Component getRequestInformation(RequestsEntity requestdata) {
		
		VerticalLayout layout = new VerticalLayout();
		layout.addClassNames("ml-m","p-0");
		layout.setSpacing(false);
		int requestType = Integer.parseInt(requestdata.getType());
		
		
		switch (requestType) {
		case 0:
			layout.add(new NativeLabel(this.mainWndLayout.getStaticID("ID000795"))); 
			layout.add(new NativeLabel(CDate.getDateByFormat(requestdata.getDateFrom(),"dd.MM.yy") + " - " +  CTime.getTimeByFormat(Integer.parseInt(requestdata.getTimeFrom()),"HH:MM") + " " + requestdata.getMCName()));
			
			if (requestdata.getProject() != null && !requestdata.getProject().isEmpty()) {
				// The project field holds codes separated by "<#>" for project, work and cost
				// center. "P1<#><#>C2" gives project P1, no work line and cost center C2. Missing
				// trailing parts count as empty.
				String[] projectParameters = requestdata.getProject().split("<#>");    				
				if (projectParameters.length > 0) {
					String project = projectParameters[0];
					if (!project.isEmpty()) {
						try {
							// The code is resolved to a name. If the lookup throws, for example
							// when nothing matches, that line is left out.
							project = this.service.getProjectByCode(project).getName();
							layout.add(new NativeLabel(this.mainWndLayout.getStaticID("ID000747") + ": " + project));
						} catch (Exception e) {}    						
					}
					String work = "";
					if (projectParameters.length > 1) {
						work = projectParameters[1];
					}
					if (!work.isEmpty()) {
						try {
							work = this.service.getWorkByCode(work).getName();
							layout.add(new NativeLabel(this.mainWndLayout.getStaticID("ID000138") + ": " + work));
						} catch (Exception e) {}    						
					}
					String costcenter = "";
					if (projectParameters.length > 2) {
						costcenter = projectParameters[2];
					}
					if (!costcenter.isEmpty()) {
						try {
							costcenter = this.service.getCostcenterByCode(costcenter).getName();
							layout.add(new NativeLabel(this.mainWndLayout.getStaticID("ID000139") + ": " + costcenter));
						} catch (Exception e) {}    						
					}				
				}
			}
			break;
		case 3:
		// Types 3 and 9 share this branch. Type 9 also gets a leading label line.
		case 9:
			if (requestType == 9) {
				layout.add(new NativeLabel(this.mainWndLayout.getStaticID("ID000797")));
			}
			layout.add(new NativeLabel(requestdata.getMCName()));
			int time = 0;
			try {
				// The inner catch keeps time at 0 when timeFrom is not a number. A time of 0 adds
				// no time label.
				try {
					time = Integer.parseInt(requestdata.getTimeFrom());
				} catch (Exception e) {}
				if (time != 0) {
					layout.add(UIUtils.createLabel(FontSize.XS, TextColor.SECONDARY,CTime.getTimeByFormat(time,"HH:MM")));
				}

			} catch (Exception e) {}
			
    		layout.add(new NativeLabel(CDate.getDateByFormat(requestdata.getDateFrom(),"dd.MM.yy") + " - " +  CDate.getDateByFormat(requestdata.getDateTo(),"dd.MM.yy")));
    		
    		// The remaining-balance badge is shown only after enableCanManage and only when the
    		// request's MC definition has holstat 'T'.
    		if (canManage) {
	    		Mcdef mcdef = service.getMCDataByCode(requestdata.getMCCode().toString());
	    		if (mcdef.getHolstat().equals('T')) {
	    			List<Map<String, Object>> listdata = service.getVacationData(requestdata.getPersid().toString(), requestdata.getDateFrom());
	    			double dvalue = 0;
	    			// Each row overwrites dvalue, so the result comes from the last row that
	    			// parses, not a sum. Rows (10, 2) then (5, 1) give 4. If no row parses, it
	    			// stays 0.
	    			for (int i = 0; i < listdata.size(); i++) {
	    				try {
	    					dvalue = Double.parseDouble(listdata.get(i).get("r_left").toString());    				
	    					dvalue = dvalue - Double.parseDouble(listdata.get(i).get("r_requested").toString());   				
	    				} catch (Exception e) {}				
	    			}
	    			Badge badge = null;
	    			// A negative balance gets an error badge. Zero or positive gets a success
	    			// badge.
	    			if (dvalue < 0) {
	    				badge = new Badge("",BadgeColor.ERROR_PRIMARY);
	    			} else {
	    				badge = new Badge("",BadgeColor.SUCCESS_PRIMARY);
	    			}
	
					NativeLabel label = UIUtils.createLabel(FontSize.XXS, TextColor.SUCCESS_CONTRAST,mainWndLayout.getStaticID("ID000096") + ": " + String.valueOf(dvalue));
					badge.add(label);
					
					layout.add(badge);
	    		}
    		}
			break;
		case 7:
			layout.add(new NativeLabel(this.mainWndLayout.getStaticID("ID000753")));
			layout.add(new NativeLabel(CDate.getDateByFormat(requestdata.getDateFrom(),"dd.MM.yy") + " - " +  CTime.getTimeByFormat(Integer.parseInt(requestdata.getTimeFrom()),"HH:MM") + " " + requestdata.getMCName()));
			break;
		}
		
		return layout;
	}

	
	private com.vaadin.flow.component.Component getFormatedTimeStamp(RequestsEntity requestdata) {
		HorizontalLayout layout = new HorizontalLayout();
		layout.addClassNames("ml-m");
		// The creation timestamp is shown as day.month.year and hour:minute in the server's
		// default time zone.
		Date date = requestdata.getCreationTimestamp();
		SimpleDateFormat outputFormat = new SimpleDateFormat("dd.MM.yyyy HH:mm");        
        String formattedDate = outputFormat.format(date);
        layout.add(formattedDate);
		return layout;
	}
	
	/**
	 * Builds the same date text per type code as column 4, without labels or project lines.
	 */
	private com.vaadin.flow.component.Component getRequestDateAndPeriod(RequestsEntity requestdata) {
		HorizontalLayout layout = new HorizontalLayout();
		layout.addClassNames("ml-m");
		switch (Integer.parseInt(requestdata.getType())) {
			case 0:
				layout.add(new NativeLabel(CDate.getDateByFormat(requestdata.getDateFrom(),"dd.MM.yy") + " - " +  CTime.getTimeByFormat(Integer.parseInt(requestdata.getTimeFrom()),"HH:MM") + " " + requestdata.getMCName()));
				break;
			case 3:
				layout.add(new NativeLabel(CDate.getDateByFormat(requestdata.getDateFrom(),"dd.MM.yy") + " - " +  CDate.getDateByFormat(requestdata.getDateTo(),"dd.MM.yy")));
				break;
			case 7:
				layout.add(new NativeLabel(CDate.getDateByFormat(requestdata.getDateFrom(),"dd.MM.yy") + " - " +  CTime.getTimeByFormat(Integer.parseInt(requestdata.getTimeFrom()),"HH:MM") + " " + requestdata.getMCName()));
				break;
			case 9:
				layout.add(new NativeLabel(CDate.getDateByFormat(requestdata.getDateFrom(),"dd.MM.yy") + " - " +  CDate.getDateByFormat(requestdata.getDateTo(),"dd.MM.yy")));
				break;
		}

		return layout;
	}

	/**
	 * Replaces the detail renderer so newly created detail rows include the remark field. It also
	 * shows column 2 at once, and later width changes keep it visible because they read canManage.
	 */
	public void enableCanManage() {
		this.canManage = true;
		statusGrid.setItemDetailsRenderer(createRequestDetailsRenderer(true));
		List<Grid.Column<RequestsEntity>> columns = statusGrid.getColumns();
		columns.get(2).setVisible(this.canManage);
	}
	
	/**
	 * Passes true to the detail renderer, so detail rows get the remark field even when canManage
	 * is false. Column 3 appears on the next updateVisibleColumns call, not here.
	 */
	public void enableCanRemove() {
		this.canRemove = true;
		statusGrid.setItemDetailsRenderer(createRequestDetailsRenderer(true));
	}
	
	/**
	 * The single mobile cell: the status icon next to a ListItem with a title, the requester name
	 * and the date text. A type code without a case gives an empty layout.
	 */
	private com.vaadin.flow.component.Component getRequestInfoMobile(RequestsEntity requestdata) {
		
		HorizontalLayout layout = new HorizontalLayout();
		mobilewrapper.addClassNames("m-0");
		layout.addClassNames("ml-m");
		ListItem item = null;
		switch (Integer.parseInt(requestdata.getType())) {
		case 0:
			item = new ListItem(this.mainWndLayout.getStaticID("ID000795"), requestdata.getUserName(), CDate.getDateByFormat(requestdata.getDateFrom(),"dd.MM.yy") + " - " +  CTime.getTimeByFormat(Integer.parseInt(requestdata.getTimeFrom()),"HH:MM") + " " + requestdata.getMCName());			
			break;
		case 3:
			item = new ListItem(requestdata.getMCName(), requestdata.getUserName(), CDate.getDateByFormat(requestdata.getDateFrom(),"dd.MM.yy") + " - " +  CDate.getDateByFormat(requestdata.getDateTo(),"dd.MM.yy"));
			break;
		case 7:
			item = new ListItem(this.mainWndLayout.getStaticID("ID000753"), requestdata.getUserName(), CDate.getDateByFormat(requestdata.getDateFrom(),"dd.MM.yy") + " - " +  CTime.getTimeByFormat(Integer.parseInt(requestdata.getTimeFrom()),"HH:MM") + " " + requestdata.getMCName());
			break;
		case 9:
			item = new ListItem(this.mainWndLayout.getStaticID("ID000797") + " - " + requestdata.getMCName(), requestdata.getUserName(), CDate.getDateByFormat(requestdata.getDateFrom(),"dd.MM.yy") + " - " +  CDate.getDateByFormat(requestdata.getDateTo(),"dd.MM.yy"));
			break;
		}
		
		if (item != null) {
			layout.add(getRequestStatus(requestdata), item);
		}
		return layout;
	}
	
	private com.vaadin.flow.component.Component getRequestTypeWrapper(RequestsEntity requestdata) {
		
		HorizontalLayout layout = new HorizontalLayout();
		layout.addClassNames("ml-m");
		// Only the four listed type codes get a status icon. Other numeric codes give an empty
		// cell.
		switch (Integer.parseInt(requestdata.getType())) {
		case 0:
		case 3:
		case 7:
		case 9:
			layout.add(getRequestStatus(requestdata));
			break;
		}
		
		return layout;
	}
	
	private com.vaadin.flow.component.Component getRequestManagerWrapper(RequestsEntity requestdata) {
		
		HorizontalLayout layout = new HorizontalLayout();
		layout.addClassNames("ml-m");
		NativeLabel label = new NativeLabel();
		// Holds the names joined by updateRequestStatus. Rows where no manager was resolved keep
		// whatever the entity already carried.
		String manager = requestdata.getRequestManager();
		if (manager != null) {
			String[] names = manager.split("<BR>", -1);
			for (int i = 0; i < names.length; i++) {
				names[i] = escapeHtml(names[i]);
			}
			manager = String.join("<BR>", names);
		}
    	// updateRequestStatus joins names with exactly "<BR>". Splitting on it with limit -1 keeps
    	// empty parts, and escaping each part leaves only the separators as markup. So "A<BR>B&C"
    	// renders as A, a line break, then "B&amp;C". A null manager is passed through as null.
    	label.getElement().setProperty("innerHTML", manager);    	
		layout.add(label);	
		return layout;
	}	
	
	/**
	 * The ampersand must be replaced first. Otherwise the entities added by the later replacements
	 * would be escaped a second time. Example: "a<b" becomes "a&lt;b", not "a&amp;lt;b".
	 */
	private static String escapeHtml(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;");
	}
	
	private com.vaadin.flow.component.Component getRequestRemarkWrapper(RequestsEntity requestdata) {
		
		HorizontalLayout layout = new HorizontalLayout();
		layout.addClassNames("ml-m");
		NativeLabel label = new NativeLabel();
		// Unlike escapeHtml, this escapes only &, < and >, then turns CRLF pairs into <BR>.
		// "a<b\r\nc" becomes "a&lt;b<BR>c". A lone "\n" is not converted.
		String info = requestdata.getInfo();
		if (info != null) {
			// escape the user entered text before turning line breaks into HTML
			info = info.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\r\n", "<BR>");
		}
    	label.getElement().setProperty("innerHTML", info);    	
		layout.add(label);	
		return layout;
	}	
		
	/**
	 * At width 400, column 0 shows, columns 1 and 4 to 8 hide, headers are blanked and the grid
	 * height is 90%. At width 800 the reverse applies and the headers are restored. Columns 2 and
	 * 3 follow their flags in both modes.
	 */
	void updateVisibleColumns(int width) {
        ismobile = width < MOBILE_BREAKPOINT;
        int minusCols = 0;
        
        List<Grid.Column<RequestsEntity>> columns = statusGrid.getColumns();
        columns.get(0).setVisible(ismobile);

        if (ismobile) {
        	statusGrid.removeThemeName("ncgrid-xs");
            statusGrid.addThemeName("ncgrid-noheader");            
        } else {
        	statusGrid.removeThemeName("ncgrid-noheader");
            statusGrid.addThemeName("ncgrid-xs");
        }
        
        // Starts at 1 because column 0 was already set from ismobile above.
        for (int i = 1; i < columns.size(); i++) {
           	switch (i) {
	        	case 2:
	        		columns.get(i).setVisible(this.canManage);
	        		break;
	        	case 3:
	        		columns.get(i).setVisible(this.canRemove);
	        		break;   
	        	default:
	        		columns.get(i).setVisible(!ismobile);
           	}
        }

        if (ismobile) {
        	this.setPadding(false);
        	this.setSpacing(false);
        	statusGrid.setHeight("90%");
        	for (int i = 0; i < columns.size(); i++) {
        		columns.get(i).setHeader("");
			}
        } else {
        	this.setPadding(true);	
        	this.setSpacing(true);
        	statusGrid.setHeight("100%");
        	for (int i = 0; i < columns.size(); i++) {
        		// Relies on header having one entry per column: 9 entries for the 9 columns built
        		// in the constructor.
        		columns.get(i).setHeader(header[i]);
			}
        }
    }
	

	
    @Override
    protected void onAttach(AttachEvent attachEvent) {
        super.onAttach(attachEvent);
        // listen for browser resize event
        getUI().ifPresent(ui -> {
            Page page = ui.getPage();
            resizeListener = page
                    .addBrowserWindowResizeListener((BrowserWindowResizeListener & Serializable) e -> page
                            .executeJs("return document.getElementById($0).offsetWidth;", statusGrid.getId().get())
                            .then(Double.class, (SerializableConsumer<Double> & Serializable) width -> updateVisibleColumns(width.intValue())));
            
            // Triggers the first measurement after attach, so the columns fit the grid before any
            // resize happens.
            page.retrieveExtendedClientDetails(
                    (Page.ExtendedClientDetailsReceiver & Serializable) details -> page.executeJs("return document.getElementById($0).offsetWidth;",statusGrid.getId().get())
                            .then(Double.class,
                                    (SerializableConsumer<Double> & Serializable) width -> updateVisibleColumns(width.intValue())));

            
        });
    }
    
    
    
    @Override
    protected void onDetach(DetachEvent detachEvent) {
    	// Removes the resize registration from onAttach, so later browser resizes no longer call
    	// into this detached widget.
    	resizeListener.remove();
        super.onDetach(detachEvent);
    }
    
    
    /**
     * A component event with this widget as source. The false argument marks it as not coming from
     * the client.
     */
    public static class RequestChangedEvent extends ComponentEvent<RequestsStatusWidget> {
        public RequestChangedEvent(RequestsStatusWidget source) {
            super(source, false);
        }
    }
    
    
    /**
     * Registers a listener for RequestChangedEvent and returns the handle that removes it.
     */
    public Registration addRequestManagedListener(ComponentEventListener<RequestChangedEvent> listener) {
        return addListener(RequestChangedEvent.class, listener);
    }
    
    private ComponentRenderer<RequestDetailsFormLayout, RequestsEntity> createRequestDetailsRenderer(Boolean canManage) {
    	// A new RequestDetailsFormLayout is built for each opened detail row, with the canManage
    	// value captured when this renderer was created. setRequestInfo then fills it for the row.
    	return new ComponentRenderer<>(() -> new RequestDetailsFormLayout(this.service, this.password, canManage), (layout, request) -> {
            layout.setRequestInfo(request);
        });
    }
    
    /**
     * The panel shown when a row's details open: existing remarks as formatted text plus, for
     * managers, a field to add a new remark.
     */
    private static class RequestDetailsFormLayout extends FormLayout{
		private TextField newRemarkField = new TextField("Bemerkung");
		HorizontalLayout infoField = new HorizontalLayout();
		NativeLabel label = new NativeLabel();
		RequestsEntity requestrecord = null;
		/**
		 * Snapshot of the record's info when the panel was filled. Each edit rebuilds from it, so
		 * repeated edits replace the added line instead of stacking.
		 */
		String orgInfoText = "";
		AuthenticatedUser authenticatedUser;
		Boolean canManage = false;
		public RequestDetailsFormLayout(CrmService service, Password password, Boolean canManage) {
			this.canManage = canManage;
			infoField.addClassNames("p-m", "bg-contrast-5", "rounded-l", "m-m");
			infoField.add(label);
			// A single responsive step with 3 columns. The info box spans all three.
			setResponsiveSteps(new ResponsiveStep("0", 3));
			setColspan(infoField, 3);
			
			
	        MainLayout mainWndLayout = (MainLayout) VaadinSession.getCurrent().getAttribute(MainLayout.class);
	        // Replaces the field created at declaration with one labelled by translated text. The
	        // listener below is attached only to this new field.
	        newRemarkField = new TextField(mainWndLayout.getStaticID("ID000383"));
	        // With orgInfoText "A: ok", user "B" and typed text "fine", info becomes "A: ok\r\nB:
	        // fine". A second edit to "again" gives "A: ok\r\nB: again". Only the record in memory
	        // changes here.
	        newRemarkField.addValueChangeListener(valueEvent -> {
            	if (requestrecord != null) {
            		Persstam employeeRecord = service.getEmployeeByPersid(password.getPersid());
            		String newinfo = orgInfoText;
            		if (!newinfo.isEmpty()) {
            			newinfo = newinfo + "\r\n";
            		}
            		try {
            			// If the name lookup fails, info keeps orgInfoText plus the CRLF that was
            			// added when orgInfoText was non-empty.
            			newinfo = newinfo + employeeRecord.getName() + ": " + valueEvent.getValue();
					} catch (Exception e) {}            		
	            	requestrecord.setInfo(newinfo);
            	}
            	
            });
	        
		}
		
		public void setRequestInfo(RequestsEntity   requestrecord) {
			// The info box is added only when the record has non-empty info. The same escaping and
			// CRLF-to-<BR> step as the remark column is applied.
			if (requestrecord.getInfo() != null && !requestrecord.getInfo().isEmpty()) {
				add(infoField);
				orgInfoText = requestrecord.getInfo();
				String info = requestrecord.getInfo();
				if (info != null) {
					// escape the user entered text before turning line breaks into HTML
					info = info.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\r\n", "<BR>");
				}
				label.getElement().setProperty("innerHTML", info);
			}
			// The remark field is added only when this panel was created with canManage true.
			if (canManage) {
				add(newRemarkField);
			}
					
			// Set last. The remark listener does nothing until a record is stored here.
			this.requestrecord = requestrecord;
		}
    }

	
}
