/*
 * Shows the live status of a chosen set of employees in one of three layouts: a card per employee
 * (viewType 0), one shared status table (1), or four tables with one per status (2). Toolbar
 * status buttons set selectionFilter, and updateUsersStatus re-renders whichever layout viewType
 * picks. The employees come from an EmployeesSelectView shown in a right-hand drawer, and its save
 * event triggers the same re-render. A second drawer builds a comma-separated terminal-code filter
 * that only the card layout uses. The chosen layout is saved and restored through the mask
 * settings of that select list, so the constructor loads it before the first render.
 */
package com.dalvilor.smarttime.views;

import com.flowingcode.vaadin.addons.fontawesome.FontAwesome;
import com.dalvilor.smarttime.data.entity.Password;
import com.dalvilor.smarttime.data.entity.Persstam;
import com.dalvilor.smarttime.data.service.CrmService;
import com.dalvilor.smarttime.security.AuthenticatedUser;
import com.dalvilor.smarttime.ui.components.DividerVertical;
import com.dalvilor.smarttime.ui.components.IconHeader;
import com.dalvilor.smarttime.ui.components.detailsdrawer.DetailsDrawer;
import com.dalvilor.smarttime.ui.components.detailsdrawer.DetailsDrawerHeader;
import com.dalvilor.smarttime.views.widgets.EmployeeStatusWidget;
import com.dalvilor.smarttime.views.widgets.EmployeesSelectView;
import com.dalvilor.smarttime.views.widgets.EmployeesStatusWidget;
import com.dalvilor.smarttime.views.widgets.StatusSelecter;
import com.dalvilor.smarttime.views.widgets.TerminalsFilterView;
import com.vaadin.flow.component.Component;
import com.vaadin.flow.component.button.Button;
import com.vaadin.flow.component.button.ButtonVariant;
import com.vaadin.flow.component.dependency.CssImport;
import com.vaadin.flow.component.grid.Grid;
import com.vaadin.flow.component.icon.Icon;
import com.vaadin.flow.component.icon.VaadinIcon;
import com.vaadin.flow.component.orderedlayout.FlexLayout;
import com.vaadin.flow.component.orderedlayout.HorizontalLayout;
import com.vaadin.flow.component.orderedlayout.Scroller;
import com.vaadin.flow.component.orderedlayout.VerticalLayout;
import com.vaadin.flow.router.HasDynamicTitle;
import com.vaadin.flow.router.Route;
import com.vaadin.flow.server.VaadinSession;

import jakarta.annotation.security.PermitAll;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

@PermitAll
@CssImport(value = "./styles/views/statistics.css")
@Route(value = "employeesstatus", layout = MainLayout.class)
public class EmployeesStatusView extends VerticalLayout implements HasDynamicTitle {
	private final CrmService service;
	FlexLayout mainLayout = new FlexLayout(); // Use FlexLayout

	/**
	 * Holds the per-employee cards for viewType 0; it is cleared and rebuilt on every render.
	 */
	FlexLayout contentSingleStatus = new FlexLayout();
	/**
	 * Holds the four per-status panels for viewType 2.
	 */
	FlexLayout contentWidgtestStatus = new FlexLayout();

	private Button viewButton = new Button();

	private Button terminalFilter;

	/**
	 * The single table used for viewType 1. It receives the selection filter as its status type.
	 */
	EmployeesStatusWidget employeesStatusWidget;

	/**
	 * These four tables are only shown in viewType 2, each fixed to one status (0 to 3) whatever
	 * the toolbar filter is.
	 */
	EmployeesStatusWidget employeesStatusWidgetGreen;	
	EmployeesStatusWidget employeesStatusWidgetBlue;
	EmployeesStatusWidget employeesStatusWidgetRed;
	EmployeesStatusWidget employeesStatusWidgetYellow;

	HorizontalLayout svf = new HorizontalLayout();
	/**
	 * Both drawers are created lazily on the first click of their toolbar button and are then only
	 * shown or hidden.
	 */
	private DetailsDrawer detailsDrawerEmployees = null;
	
	private DetailsDrawer detailsDrawerTerminals = null;	
	private DetailsDrawerHeader detailsDrawerHeaderEmployees;
	private DetailsDrawerHeader detailsDrawerHeaderTerminals;
	TerminalsFilterView terminalsFilterView;
	/**
	 * Comma-separated terminal codes passed to each new card. It stays empty until the refresh
	 * button in the terminal drawer is pressed.
	 */
	String sTerminalFilter = "";

	/**
	 * -1 shows every status; 0 to 3 keep only employees whose status equals that number.
	 */
	int selectionFilter = -1;

	EmployeesSelectView userselectlist;
	
	StatusSelecter green;
	StatusSelecter blue;
	StatusSelecter red;
	StatusSelecter orange;
	StatusSelecter all;
	Password password;
	AuthenticatedUser authenticatedUser;
	
	/**
	 * 0 is cards, 1 is a single table, 2 is four tables. Any other value makes updateUsersStatus
	 * do nothing.
	 */
	int viewType = 0;
	
	String maskid = "MASK000005";
	
	private String title = "";
	
	/**
	 * Read from the session when the view is built; the constructor's text lookups use this field.
	 */
	MainLayout mainWndLayout = (MainLayout) VaadinSession.getCurrent().getAttribute(MainLayout.class);		
	
	public EmployeesStatusView(CrmService service,AuthenticatedUser authenticatedUser) {

		this.authenticatedUser=authenticatedUser;
		password = authenticatedUser.get().get();

		this.service = service;
		
		title = this.mainWndLayout.getStaticID("ID000723");
		
		// The second argument is what each selector is built with. The click handlers in
		// getToolbar set selectionFilter to 0 to 3 separately, and to -1 for "all".
		green = new StatusSelecter(this.mainWndLayout.getStaticID("ID000349"),0);
		blue = new StatusSelecter(this.mainWndLayout.getStaticID("ID000351"),1);
		red = new StatusSelecter(this.mainWndLayout.getStaticID("ID000352"),2);
		orange = new StatusSelecter(this.mainWndLayout.getStaticID("ID000350"),3);
		all = new StatusSelecter(this.mainWndLayout.getStaticID("ID000548"),99);

		MainLayout mainWndLayout = (MainLayout) VaadinSession.getCurrent().getAttribute(MainLayout.class);
		// Call mainWndLayout methods
		if (mainWndLayout != null) {
			mainWndLayout.setSelectUser("", false);
			mainWndLayout.setViewTitle(title);
		}
		
		setSizeFull();
		setHeight("100vh");


		mainLayout.setWidthFull();
		mainLayout.setHeightFull(); // Ensure mainLayout takes full height

		mainLayout.add( contentSingleStatus);

		svf.setHeightFull();
		svf.setWidthFull();
		svf.add(mainLayout);




		// getToolbar runs here, before loadSettings, because it assigns terminalFilter, which the
		// viewType branches below hide.
		VerticalLayout wrappermainView = new VerticalLayout(getToolbar(), svf);
		wrappermainView.setPadding(false); // Set padding false
		wrappermainView.setMargin(false); // Set margin false
		wrappermainView.setHeight("90%");
		wrappermainView.setWidthFull();
		add(wrappermainView);

		
		setPadding(true);
		
		
		employeesStatusWidget = new EmployeesStatusWidget(service, authenticatedUser);
		employeesStatusWidget.addClassNames("p-0");
		employeesStatusWidget.enableClassNames();


		
		employeesStatusWidgetGreen = new EmployeesStatusWidget(service, authenticatedUser);
		employeesStatusWidgetGreen.addClassNames("p-0");

		employeesStatusWidgetBlue = new EmployeesStatusWidget(service, authenticatedUser);
		employeesStatusWidgetBlue.addClassNames("p-0");

		employeesStatusWidgetRed = new EmployeesStatusWidget(service, authenticatedUser);
		employeesStatusWidgetRed.addClassNames("p-0");

		employeesStatusWidgetYellow = new EmployeesStatusWidget(service, authenticatedUser);
		employeesStatusWidgetYellow.addClassNames("p-0");
		
		userselectlist = new EmployeesSelectView(service, authenticatedUser);
		userselectlist.setReception(password.getReception());
		userselectlist.setMaskID(maskid);
		userselectlist.setVisible(false);
		userselectlist.setHeightFull();
		userselectlist.setMultiSelectionMode(true);
		userselectlist.showHideToolbar();
		// Saving the employee selection re-renders the current layout with the current status
		// filter.
		userselectlist.addSaveFilterEvent(e -> updateUsersStatus(selectionFilter));
		
		mainLayout.add(employeesStatusWidget, contentWidgtestStatus);
		
		// Needs userselectlist to exist, since the stored settings are read through it. A restored
		// viewType of 1 or 2 then gets the icon and hidden terminal filter that the view button
		// would have set. Case 0 keeps the toolbar defaults.
		loadSettings();
		if (viewType == 1) {
			viewButton.setIcon(new Icon("vaadin", "grid-big"));
			terminalFilter.setVisible(false);
		} else if (viewType == 2) {
			viewButton.setIcon(new Icon("vaadin", "grid-small-o"));
			terminalFilter.setVisible(false);
		}

		// First render, with selectionFilter still -1; the line after marks "all" to match.
		updateUsersStatus(selectionFilter);
		setSelection(all);
		
		// Built after the first render, so the first cards get an empty terminal filter. selectAll
		// only changes the grid; sTerminalFilter is filled when refresh is pressed.
		terminalsFilterView=new TerminalsFilterView(service);
		terminalsFilterView.setHeightFull();
		terminalsFilterView.grid.asSingleSelect().addValueChangeListener(e -> {
			updateUsersStatus(selectionFilter);
		});
		terminalsFilterView.grid.setSelectionMode(Grid.SelectionMode.MULTI);
		terminalsFilterView.selectAll();
		terminalsFilterView.addClassNames("p-0", "pt-s");	


	}

	/**
	 * Dispatches on viewType and leaves exactly one of the three containers visible. The terminal
	 * drawer is hidden in the table layouts because only cards use the terminal filter.
	 */
	public void updateUsersStatus(int type)
	{
		switch (viewType) {
			case 0:
				updateWidgetView(type);
				contentSingleStatus.setVisible(true);
				employeesStatusWidget.setVisible(false);
				contentWidgtestStatus.setVisible(false);
				break;
			case 1:
				updateTableView(type);
				contentSingleStatus.setVisible(false);
				contentWidgtestStatus.setVisible(false);
				employeesStatusWidget.setVisible(true);

				if (detailsDrawerTerminals != null)
					detailsDrawerTerminals.setVisible(false);
				break;
			case 2:
				updateMultiTableView();
				contentSingleStatus.setVisible(false);
				employeesStatusWidget.setVisible(false);
				contentWidgtestStatus.setVisible(true);
	
				if (detailsDrawerTerminals != null)
					detailsDrawerTerminals.setVisible(false);
				break;
			default:
				break;
		}
	}	

	/**
	 * Rebuilds every card from the current employee selection. Each EmployeeStatusWidget is
	 * constructed with the person id, name and terminal filter, and exposes status and isVisble
	 * afterwards. Only cards passing the filter are added to contentSingleStatus.
	 */
	private void updateWidgetView(int type)
	{
		
		List<Persstam> listpersids = userselectlist.getSelectedEmployees();
		
		String sPersIDs = "";
		
		contentSingleStatus.removeAll();
		contentSingleStatus.setFlexWrap(FlexLayout.FlexWrap.WRAP); // Enable FlexWrap
		contentSingleStatus.setWidthFull();
		contentSingleStatus.setHeight("200px");
				
		for(int i=0;i<listpersids.size();i++)
		{
			if (!sPersIDs.isEmpty())
				sPersIDs += ",";
			
			Long persid=listpersids.get(i).getPersid();
			
			String name = listpersids.get(i).getName();
			
			sPersIDs += persid;
			
			EmployeeStatusWidget card = new EmployeeStatusWidget(service, authenticatedUser, persid,name,false,sTerminalFilter);
			card.enableClassNames();
			card.setWidth("220px");
			card.setHeight("100px");
			
			// Dark mode is read once per card, and the hover listeners capture that value.
			// Toggling dark mode therefore changes card colours only on the next rebuild.
			MainLayout mainWndLayout = (MainLayout) VaadinSession.getCurrent().getAttribute(MainLayout.class);		
		    Boolean isDarkMode;
		    if (mainWndLayout != null)
		    	isDarkMode = mainWndLayout.getIsDarkMode();
		    else
		    	isDarkMode = false;
			if (isDarkMode)
				card.getStyle().set("background-color", "#233348");
			else
				card.getStyle().set("background-color", "white");		
				
			card.getStyle().set("transition", "background-color 0.5s ease");
			
			// faire cel pour changer le background du widget en mouse over

			card.getElement().addEventListener("mouseover", e -> {
				if (isDarkMode)
					card.getStyle().set("background-color", "#5278A9");
				else
					card.getStyle().set("background-color", "#D8E1EC");
			});
	
			card.getElement().addEventListener("mouseout", e -> {
				if (isDarkMode)
					card.getStyle().set("background-color", "#233348");
				else
					card.getStyle().set("background-color", "white");
			});

			card.addClickListener(e -> {
			});	

			// With type -1 every visible card is kept. With type 2, a card whose status is 2 is
			// added, while one with status 0 is skipped. A card with isVisble false is never
			// added.
			if ((type < 0 | type == card.status) & card.isVisble) {
				// Wrap the card in a HorizontalLayout
				HorizontalLayout div = new HorizontalLayout(card);
				contentSingleStatus.add(div);
			}	
			
		}

	}
	
	
	/**
	 * The widget's held ids are emptied before updateUsersStatus hands it the new selection and
	 * filter.
	 */
	private void updateTableView(int type)
	{	
		
		List<Persstam> listpersids = userselectlist.getSelectedEmployees();
				
		employeesStatusWidget.emptyPersIDs();
		
		employeesStatusWidget.updateUsersStatus(type,listpersids);
	}

	
	
	/**
	 * Rebuilds the four status panels. The selection filter is not used here; each table gets its
	 * own fixed status through setWidgetData.
	 */
	private void updateMultiTableView()
	{
		
		contentWidgtestStatus.removeAll();
		contentWidgtestStatus.setFlexWrap(FlexLayout.FlexWrap.WRAP); // Enable FlexWrap
		
		contentWidgtestStatus.setWidthFull();
		// This aligns the children of the whole view, not just the panel container.
		setAlignItems(Alignment.CENTER);
		
		contentWidgtestStatus.setAlignItems(Alignment.CENTER);
		contentWidgtestStatus.setFlexWrap(FlexLayout.FlexWrap.WRAP);
		contentWidgtestStatus.setJustifyContentMode(JustifyContentMode.CENTER);

		// Read from the underlying HTTP session rather than from VaadinSession attributes. When it
		// equals "1" the blue and yellow panels are left out, matching the selectors hidden in
		// getToolbar.
		String value = (String)VaadinSession.getCurrent().getSession().getAttribute("dprot");				
		
		VerticalLayout divGreen = new VerticalLayout(createWidgetHeader(mainWndLayout.getStaticID("ID000349")),employeesStatusWidgetGreen);		
		contentWidgtestStatus.add(divGreen);		
		setWidgetSize(divGreen);

		if (!value.equals("1"))
		{
			VerticalLayout divBlue = new VerticalLayout(createWidgetHeader(mainWndLayout.getStaticID("ID000351")),employeesStatusWidgetBlue);
			contentWidgtestStatus.add(divBlue);
			setWidgetSize(divBlue);
		}
		
		VerticalLayout divRed = new VerticalLayout(createWidgetHeader(mainWndLayout.getStaticID("ID000352")),employeesStatusWidgetRed);
		contentWidgtestStatus.add(divRed);
		setWidgetSize(divRed);
		if (!value.equals("1"))
		{
			VerticalLayout divYellow = new VerticalLayout(createWidgetHeader(mainWndLayout.getStaticID("ID000350")),employeesStatusWidgetYellow);
			contentWidgtestStatus.add(divYellow);
			setWidgetSize(divYellow);
		} 
		// All four tables are refreshed, including ones whose panel was not added.
		setWidgetData(employeesStatusWidgetGreen,0);
		setWidgetData(employeesStatusWidgetBlue,1);
		setWidgetData(employeesStatusWidgetRed,2);
		setWidgetData(employeesStatusWidgetYellow,3);
	}
	
	
	IconHeader createWidgetHeader(String headerText) {
		
	    final IconHeader header = new IconHeader(VaadinIcon.INFO_CIRCLE_O, headerText);
	    header.addClassNames("ml-m", "mb-0");
	    return header;
	}
	
	
	
	void setWidgetSize(VerticalLayout widget)
	{
		widget.setWidth("600px");
		widget.setHeight("400px");
	}
	
	/**
	 * Loads the selected employees into the given table for one status and applies the same dark
	 * or light background as the cards, without hover effects.
	 */
	void setWidgetData(EmployeesStatusWidget card,int type)
	{
		List<Persstam> listpersids = userselectlist.getSelectedEmployees();
		card.updateUsersStatus(type,listpersids);		
		
		card.enableClassNames();	
		card.setHeight("300px");
		
		MainLayout mainWndLayout = (MainLayout) VaadinSession.getCurrent().getAttribute(MainLayout.class);		
	    Boolean isDarkMode;
	    if (mainWndLayout != null)
	    	isDarkMode = mainWndLayout.getIsDarkMode();
	    else
	    	isDarkMode = false;
		if (isDarkMode)
			card.getStyle().set("background-color", "#233348");
		else
			card.getStyle().set("background-color", "white");		
		

	}
	
	/**
	 * Builds the toolbar: the status selectors, the view-cycling button, and the buttons that open
	 * the terminal and employee drawers. Each selector click sets selectionFilter, marks itself as
	 * the selected one and re-renders.
	 */
	private Component getToolbar() {		
				
		Button clockinInOut=new Button("");
		clockinInOut.setIcon(FontAwesome.Solid.ARROW_RIGHT.create());

		green.addClickListener(e -> { 
			try {
				selectionFilter = 0;
				setSelection(green);
				updateUsersStatus(selectionFilter);
		    } 
		    catch (Exception ex) {
		        throw new RuntimeException(ex);
		    }
		});

		blue.addClickListener(e -> { 
			selectionFilter = 1;
			setSelection(blue);
			updateUsersStatus(selectionFilter);
		});
		
		red.addClickListener(e -> { 
			selectionFilter = 2;
			setSelection(red);
			updateUsersStatus(selectionFilter);
		});

		orange.addClickListener(e -> { 
			selectionFilter = 3;
			setSelection(orange);
			updateUsersStatus(selectionFilter);
		});

		all.addClickListener(e -> { 
			selectionFilter = -1;
			setSelection(all);
			updateUsersStatus(selectionFilter);
		});
		
		HorizontalLayout hl1 = new HorizontalLayout(green);

		// The same "dprot" rule as the multi-table view, so hidden selectors match hidden panels.
		String value = (String)VaadinSession.getCurrent().getSession().getAttribute("dprot");	
		
		if (!value.equals("1"))
		{		
			hl1.add(blue);
		}
		
		hl1.add(red);

		if (!value.equals("1"))
		{
			hl1.add(orange);
		}
		
		hl1.add(all);
		hl1.setAlignItems(Alignment.CENTER);
		hl1.addClassNames("m-s");
		
		Icon terminalFilterButtonIcon = FontAwesome.Solid.FILTER.create();
		terminalFilterButtonIcon.setSize("28px");
		
		// Closes the employee drawer first, so at most one drawer is open after a click. The
		// header field is checked because it is created together with its drawer. On the first
		// click the drawer is built through createDetailsDrawer, which assigns
		// detailsDrawerTerminals before it is sized and filled.
		terminalFilter = new Button(terminalFilterButtonIcon, e -> {

			if (detailsDrawerHeaderEmployees!=null)
				detailsDrawerEmployees.setVisible(false);
			
			if (detailsDrawerTerminals==null)
			{
		
				svf.add(createDetailsDrawer());
				detailsDrawerTerminals.setHeight("800px");
				detailsDrawerTerminals.show();
				detailsDrawerTerminals.setContent(terminalsFilterView);
	
			}
			detailsDrawerTerminals.setVisible(true);	        
	    });
		
		
		viewButton.setIcon(FontAwesome.Regular.FILE_LINES.create());

		// Cycles 0 to 1 to 2 and back to 0. The terminal filter is hidden on entering 1, stays
		// hidden in 2, and returns only on going back to cards. The new type is saved before the
		// re-render.
		viewButton.addClickListener(e->
		{
			switch (viewType) {
				case 0:
					viewType = 1;
					viewButton.setIcon(new Icon("vaadin", "grid-big"));
					terminalFilter.setVisible(false);
					break;
				case 1:
					viewType = 2;
					viewButton.setIcon(new Icon("vaadin", "grid-small-o"));
					break;
				case 2:
					viewType = 0;
					viewButton.setIcon(FontAwesome.Regular.FILE_LINES.create());
					terminalFilter.setVisible(true);
					break;
				default:
					break;
			}
	    
			writeSettings();	        
			
			updateUsersStatus(selectionFilter);

		});

		Icon userButtonIcon = FontAwesome.Solid.USER_GROUP.create();
		userButtonIcon.setSize("28px");

		// Mirrors the terminal button: it hides the other drawer and builds this one once. The
		// select list hidden in the constructor is made visible only when its drawer is first
		// created.
		Button userbutton = new Button(userButtonIcon, e -> {

			if (detailsDrawerHeaderTerminals!=null)
				detailsDrawerTerminals.setVisible(false);
			
	        if (detailsDrawerEmployees==null)
			{

				detailsDrawerEmployees =  new DetailsDrawer(DetailsDrawer.Position.RIGHT);
				
				detailsDrawerHeaderEmployees = new DetailsDrawerHeader("");
		        detailsDrawerHeaderEmployees.addCloseListener(closeEvent -> {
		        	detailsDrawerEmployees.setVisible(false);
		        });
		   

		        detailsDrawerEmployees.setHeader(detailsDrawerHeaderEmployees);
				
				svf.add(detailsDrawerEmployees);
				detailsDrawerEmployees.show();
				detailsDrawerEmployees.setHeightFull();
				detailsDrawerEmployees.setContent(userselectlist);
				detailsDrawerEmployees.setWidth("300px");

				userselectlist.setVisible(true);
			}
	        detailsDrawerEmployees.setVisible(true);	        
	    });
		

		HorizontalLayout toolbar = new HorizontalLayout();
		
		try {
			toolbar.add(new Scroller(hl1),new DividerVertical(),viewButton);
		} catch(Exception err) {}
		
		try {
			toolbar.add(new DividerVertical(),terminalFilter,new DividerVertical(),userbutton);
		} catch(Exception err) {}
		
		
		toolbar.addClassNames("shadow-xs", "bg-base", "rounded-l", "p-s");
		toolbar.setWidth("100%");
		toolbar.setJustifyContentMode(JustifyContentMode.CENTER);
		return toolbar;
	}
	
	
	/**
	 * Compares by identity, so exactly the matching selector is marked selected. A component that
	 * is not one of the five leaves all of them unselected.
	 */
	void setSelection(Component comp)
	{
		StatusSelecter[] aSelectors =  {green,blue,red,orange,all};
		
		for(int i = 0; i < aSelectors.length; i++)
		{
			if (aSelectors[i]==comp)
			{
				aSelectors[i].setSelected(true);
			}
			else
				aSelectors[i].setSelected(false);
		}	
		
	}




	/**
	 * Assigns the terminal drawer and header fields as a side effect as well as returning the
	 * drawer. Select all and deselect all only change the grid selection; the refresh button
	 * applies it.
	 */
	private DetailsDrawer createDetailsDrawer() {

		detailsDrawerTerminals =  new DetailsDrawer(DetailsDrawer.Position.RIGHT);
		
		// Header
		detailsDrawerHeaderTerminals = new DetailsDrawerHeader("");
		
		
		detailsDrawerHeaderTerminals.addCloseListener(e -> {
			detailsDrawerTerminals.setVisible(false);
		 
		});
		
		Button selectAllButton=new Button();
		selectAllButton.setIcon(new Icon("vaadin", "check-square-o"));
		selectAllButton.addClickListener(e-> {
			terminalsFilterView.selectAll();
		});
		selectAllButton.addThemeVariants(ButtonVariant.LUMO_TERTIARY);
		
		Button deSelectAllButton=new Button();
		deSelectAllButton.setIcon(new Icon("vaadin", "thin-square"));
		deSelectAllButton.addClickListener(e-> {
			terminalsFilterView.unSelectAll();
		});
		deSelectAllButton.addThemeVariants(ButtonVariant.LUMO_TERTIARY);
		
		Button refresh=new Button();
		refresh.setIcon(new Icon("vaadin", "refresh"));
		refresh.addClickListener(e-> {
			// Joins the "code" value of each selected row with commas; codes A and B give "A,B",
			// and no selection gives "". It then calls updateWidgetView directly, because only
			// cards take the filter.
			Set<HashMap<String, String>> selection = terminalsFilterView.grid.getSelectedItems();
			List<HashMap<String, String>> list = new ArrayList<>(selection);
			sTerminalFilter = "";
			for (int i = 0; i < list.size(); i++) {
				HashMap<String, String> bean = list.get(i);
				if (!sTerminalFilter.isEmpty())
					sTerminalFilter+=",";
				sTerminalFilter+=bean.get("code");
			}
			
			updateWidgetView(selectionFilter);
		});
		
		// add two custom components to the default header
		detailsDrawerHeaderTerminals.addComponent1(new HorizontalLayout(selectAllButton,deSelectAllButton));
		detailsDrawerHeaderTerminals.addComponent2(new HorizontalLayout(refresh));

		detailsDrawerTerminals.setHeader(detailsDrawerHeaderTerminals);
		
		detailsDrawerTerminals.setWidth("300px");
		
		return detailsDrawerTerminals;
	}	
	
	/**
	 * Saves only the view type, as its decimal text.
	 */
	private void writeSettings()
	{
		String newSettings = String.valueOf(viewType);
		
		userselectlist.writeMaskSettings_Settings(newSettings);
	}
	
	/**
	 * Uses the first "#"-separated field. "2#x" restores viewType 2, and an empty or non-numeric
	 * field falls back to 0.
	 */
	private void loadSettings()
	{
		String settings = userselectlist.getMaskSettings_Settings();
		
		String[] parameters = settings.split("#");
		if (parameters.length > 0)
		{

			try {
				viewType=Integer.parseInt(parameters[0]);

			} catch (NumberFormatException e) {
				viewType = 0;
			}
			
		}

	}

	/**
	 * Returns the title looked up once in the constructor.
	 */
	@Override
	public String getPageTitle() {
		return title;
	}
}
