/*
 * Builds the application shell around every routed view: a header with the view title, an
 * employee-select button and a role-filtered menu bar of dialogs, plus a drawer of access-checked
 * navigation links and a footer user menu. The constructor checks the licence, stores session
 * attributes and registers the layout in the VaadinSession; a missing registration later makes
 * beforeEnter send the user to the login page. The licence string is read from the service and
 * decoded in getLCString, and checkLC, checkSystem and the other licence getters parse fixed
 * positions of it. Labels come from getStaticID in the user's language, and dark mode is saved per
 * person as a mask setting. After each navigation, other live sessions of the same account may be
 * expired.
 */
package com.dalvilor.smarttime.views;

import com.flowingcode.vaadin.addons.fontawesome.FontAwesome;
import com.dalvilor.smarttime.data.entity.Generaloptions;
import com.dalvilor.smarttime.data.entity.LCTmp;
import com.dalvilor.smarttime.data.entity.MaskSettings;
import com.dalvilor.smarttime.data.entity.Password;
import com.dalvilor.smarttime.data.entity.Persstam;
import com.dalvilor.smarttime.data.entity.RequestsEntity;
import com.dalvilor.smarttime.data.entity.Substitution;
import com.dalvilor.smarttime.data.service.CrmService;
import com.dalvilor.smarttime.security.AuthenticatedUser;
import com.dalvilor.smarttime.security.SecurityUtils;
import com.dalvilor.smarttime.ui.components.DividerHorizontal;
import com.dalvilor.smarttime.ui.components.FlexBoxLayout;
import com.dalvilor.smarttime.ui.components.NCDialog;
import com.dalvilor.smarttime.ui.util.UIUtils;
import com.dalvilor.smarttime.views.dialogs.AccountDefDlg;
import com.dalvilor.smarttime.views.dialogs.BreakgrpDefDlg;
import com.dalvilor.smarttime.views.dialogs.CostDefDlg;
import com.dalvilor.smarttime.views.dialogs.CyclusDefDlg;
import com.dalvilor.smarttime.views.dialogs.DayprogDefDlg;
import com.dalvilor.smarttime.views.dialogs.HolGroupDefDlg;
import com.dalvilor.smarttime.views.dialogs.PersStammDlg;
import com.dalvilor.smarttime.views.dialogs.PrivateMsgDlg;
import com.dalvilor.smarttime.views.dialogs.ProjectsDefDlg;
import com.dalvilor.smarttime.views.dialogs.RoundingsDefDlg;
import com.dalvilor.smarttime.views.dialogs.StandinDlg;
import com.dalvilor.smarttime.views.dialogs.SubstitutionsDlg;
import com.dalvilor.smarttime.views.dialogs.TermDefDlg;
import com.dalvilor.smarttime.views.dialogs.WorkDefDlg;
import com.dalvilor.smarttime.views.forms.ChangePasswordForm;
import com.dalvilor.smarttime.views.forms.DefineMySubstitutesForm;
import com.dalvilor.smarttime.views.forms.MasksettingsForm;
import com.dalvilor.smarttime.views.forms.ProjectCreateSettingsForm;
import com.dalvilor.smarttime.views.forms.StartCalculationForm;
import com.dalvilor.smarttime.views.widgets.EmployeeSelectButton;
import com.dalvilor.smarttime.views.widgets.LanguageSelectionWidget;
import com.vaadin.flow.component.ClickEvent;
import com.vaadin.flow.component.Component;
import com.vaadin.flow.component.ComponentEventListener;
import com.vaadin.flow.component.Text;
import com.vaadin.flow.component.UI;
import com.vaadin.flow.component.applayout.AppLayout;
import com.vaadin.flow.component.applayout.DrawerToggle;
import com.vaadin.flow.component.avatar.Avatar;
import com.vaadin.flow.component.contextmenu.MenuItem;
import com.vaadin.flow.component.contextmenu.SubMenu;
import com.vaadin.flow.component.dependency.CssImport;
import com.vaadin.flow.component.html.Div;
import com.vaadin.flow.component.html.Footer;
import com.vaadin.flow.component.html.H4;
import com.vaadin.flow.component.html.NativeLabel;
import com.vaadin.flow.component.html.Span;
import com.vaadin.flow.component.icon.Icon;
import com.vaadin.flow.component.menubar.MenuBar;
import com.vaadin.flow.component.menubar.MenuBarVariant;
import com.vaadin.flow.component.orderedlayout.FlexComponent;
import com.vaadin.flow.component.orderedlayout.HorizontalLayout;
import com.vaadin.flow.component.orderedlayout.VerticalLayout;
import com.vaadin.flow.component.sidenav.SideNav;
import com.vaadin.flow.component.sidenav.SideNavItem;
import com.vaadin.flow.dom.ThemeList;
import com.vaadin.flow.router.AfterNavigationEvent;
import com.vaadin.flow.router.AfterNavigationObserver;
import com.vaadin.flow.router.BeforeEnterEvent;
import com.vaadin.flow.router.BeforeEnterObserver;
import com.vaadin.flow.router.PageTitle;
import com.vaadin.flow.server.VaadinRequest;
import com.vaadin.flow.server.VaadinService;
import com.vaadin.flow.server.VaadinSession;
import com.vaadin.flow.server.auth.AccessAnnotationChecker;
import com.vaadin.flow.shared.Registration;

import jakarta.annotation.security.PermitAll;

import java.io.Serializable;
import java.security.Principal;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.info.BuildProperties;
import org.springframework.security.authentication.AnonymousAuthenticationToken;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.core.session.SessionInformation;
import org.springframework.security.core.session.SessionRegistry;
import org.springframework.security.core.userdetails.UserDetails;

/**
 * Shell layout shared by the views; views get this instance back from the VaadinSession attribute
 * keyed by MainLayout.class, so it also carries per-user state such as the selected person id and
 * the dark-mode flag.
 */
@CssImport(value = "./styles/appstyles.css", themeFor = "vaadin-app-layout")
@PermitAll
public class MainLayout extends AppLayout implements AfterNavigationObserver, BeforeEnterObserver {
	
	/**
	 * Mask id under which this layout's own per-person settings record (the dark-mode flag) is
	 * read and written.
	 */
	String maskid = "MASK000000";
	
	private H4 viewTitle;
	private AuthenticatedUser authenticatedUser;
	private AccessAnnotationChecker accessChecker;
	private BuildProperties buildProperties;
	
	/**
	 * Starts true so the first loadAccountData call fetches the user; reloadLanguage() sets it
	 * again so the next getStaticID refetches the user and picks up a changed language.
	 */
	Boolean reloadLanguage = true;
	/**
	 * Person whose data the views show; createFooter sets it to the logged-in person, and views
	 * can change it through setSelectedPersid.
	 */
	private Long selectedpersid;
	private Boolean isDarkMode = false;
	
	CrmService service;
	/**
	 * Badge inside the requests-management nav item; created in createNavigation case 4 and filled
	 * by setTextOpenRequests, which only runs its body under the same checkLC() "1" condition that
	 * adds case 4, so the span exists whenever it is written.
	 */
	Span textOpenRequests;
	EmployeeSelectButton userSelectButton = new EmployeeSelectButton();
	MenuBar menuBar = new MenuBar();
	/**
	 * Cached user record used for rights, language and the user name; refreshed only through
	 * loadAccountData.
	 */
	Password password;
	private final SessionRegistry sessionRegistry;

	public MainLayout(CrmService service, AuthenticatedUser authenticatedUser, AccessAnnotationChecker accessChecker, SessionRegistry sessionRegistry,
							@Autowired(required = false) BuildProperties buildProperties) {
	    this.service = service;
	    this.authenticatedUser = authenticatedUser;
	    this.accessChecker = accessChecker;
	    this.sessionRegistry = sessionRegistry;
	    this.buildProperties = buildProperties;
	    
	    // Fills password before the licence check below reads its edit rights.
	    loadAccountData();
	    
	    password = authenticatedUser.get().get();
	    try {
	    	// Non-short-circuit & evaluates all three parts; the user is turned away only when
	    	// checkLC gives "F" and the account has neither edit right, e.g. licence "F" with
	    	// editMyData true still passes.
	    	if (checkLC().equals("F") & (!password.getEditOthersData()) & (!password.getEditMyData())) {
				VaadinSession.getCurrent().getSession().setAttribute("logoutError", "no licence");
				// Closing the session here means the layout is never registered below, so
				// beforeEnter also redirects any later navigation.
				VaadinSession.getCurrent().close();
				UI.getCurrent().getPage().setLocation("/login?error=nolicence");
	    	} else {
	    	// Default written first so that a missing option or a failing lookup (swallowed below)
	    	// still leaves "0" in the session.
	    	VaadinSession.getCurrent().getSession().setAttribute("dprot", "0");
	    	try {
	    		String sParameter = service.getGeneraloptionsParam("dprot").getBuffer();
	    		VaadinSession.getCurrent().getSession().setAttribute("dprot", sParameter);
	    	} catch (Exception e) {}
	    	
	    	//wcfields verarbeiten
	    	VaadinSession.getCurrent().getSession().setAttribute("wcfields", 0x0F);
			try {
				String sParameter = service.getGeneraloptionsParam("wcfields").getBuffer();
				// Only strings longer than six characters are cut to the four characters at
				// indexes 5 to 8; e.g. a nine-character buffer ending in "1010" parses as binary
				// to 10. A seven- or eight-character buffer makes substring throw and the default
				// 0x0F (15) stays; a shorter buffer is parsed whole.
				if (sParameter.length() > 6) {
					sParameter = sParameter.substring(5, 9); 
				}
				int number = Integer.parseInt(sParameter, 2);
				VaadinSession.getCurrent().getSession().setAttribute("wcfields", number);
			} catch (Exception e) {}
	    	
	    	// Registration read by beforeEnter; it only happens on this success path, so a
	    	// rejected or failing constructor leaves the attribute null.
	    	VaadinSession.getCurrent().setAttribute(MainLayout.class, this);}
	  } catch (Exception e) {
		  VaadinSession.getCurrent().getSession().setAttribute("logoutError", "no licence");
		  VaadinSession.getCurrent().close();
		  UI.getCurrent().getPage().setLocation("/login?error=nolicence");
	  }
	  
	  // Applies the stored theme before the header and drawer are built; addDrawerContent reads
	  // the settings once more at its end.
	  loadSettings();

		setPrimarySection(Section.DRAWER);
		
		addHeaderContent();
		addDrawerContent();
		
		/* Check if Password changed is required */
		if (password.getChangeRequired()) {
			callChangePassword(false);
		} else {
		    initLayout();
		}
	}
	
	/**
	 * Sets an empty full-height container with id "app-content" as the layout content.
	 */
	void initLayout() {
        VerticalLayout contentLayout = new VerticalLayout();
	    contentLayout.setId("app-content");
	    contentLayout.setHeight("100vh");
	    contentLayout.setWidthFull();
        
        setContent(contentLayout);
	}
	
    public BuildProperties getBuildProperties() {
		return buildProperties;
	}

	/**
	 * Builds the navbar as two rows: the toolbar (drawer toggle, view title, a growing spacer,
	 * employee selector) and below it the menu bar whose entries depend on licence, role and user
	 * rights.
	 */
	private void addHeaderContent() {
        DrawerToggle toggle = new DrawerToggle();
        toggle.setAriaLabel("Menu toggle"); 
        
        viewTitle = new H4();
        viewTitle.addClassNames("my-app-bar", "text-primary-contrast");
        toggle.addClassNames("my-app-bar", "text-primary-contrast");
		
		VerticalLayout spacer = new VerticalLayout();
		
		VerticalLayout vlTitle = new VerticalLayout();
        vlTitle.add(viewTitle);
		vlTitle.setAlignItems(FlexComponent.Alignment.START);
		vlTitle.setJustifyContentMode(FlexComponent.JustifyContentMode.START);
		vlTitle.setMargin(false);
		vlTitle.setSpacing(false);
		
		HorizontalLayout toolbar = new HorizontalLayout(toggle, vlTitle, spacer, userSelectButton);
		toolbar.addClassNames("bg-transparent", "p-s");
		
		Text selected = new Text("");
		
		// Copies the clicked item's text into the Text node above; this listener is shared by the
		// plain-text menu items.
		ComponentEventListener<ClickEvent<MenuItem>> listener = e -> {
		    selected.setText(e.getSource().getText());
		};
		
		// The menu bar is still filled below for other roles but stays hidden.
		if (!SecurityUtils.hasRole("ROLE_MANAGER")) menuBar.setVisible(false);
				
		menuBar.addThemeVariants(MenuBarVariant.LUMO_TERTIARY);
		
		// Licence prefix check evaluated once and reused for every system-only menu entry.
		Boolean isSystem = checkSystem();
				
		MenuItem mFile = menuBar.addItem( getStaticID("MPD000"));
		SubMenu mFileSubMenu = mFile.getSubMenu();
		// The intersection cast makes the lambda Serializable so it can be stored with the
		// component tree in the session; the same pattern is used for every menu listener.
		mFileSubMenu.addItem(getStaticID("MPB001"), (ComponentEventListener<ClickEvent<MenuItem>> & Serializable) e -> {
			NCDialog dialog = new NCDialog();
			
			StartCalculationForm form = new StartCalculationForm(service, authenticatedUser);
			
			dialog.setHeaderTitle(getStaticID("MPB001"));
			dialog.addContent(form);
			
			dialog.open();
			// The close listener is added after open(); the form closes its own dialog through it.
			form.addCloseListener(e2 -> dialog.close());
		});
		mFileSubMenu.addItem("Private Nachricht hinterlegen", (ComponentEventListener<ClickEvent<MenuItem>> & Serializable) e -> new PrivateMsgDlg(service, authenticatedUser));
		
		if (isSystem) {
			// Add menuEmployees	
			MenuItem mEmployees = menuBar.addItem(getStaticID("MPP000"));
			SubMenu mEmployeesSubMenu = mEmployees.getSubMenu();
			mEmployeesSubMenu.addItem(getStaticID("MPP001"), (ComponentEventListener<ClickEvent<MenuItem>> & java.io.Serializable) e -> new PersStammDlg(service, authenticatedUser));
		}
		
		if (isSystem) {		
			MenuItem mTerminals = menuBar.addItem(getStaticID("ID000095"));
			SubMenu mTerminalsSubMenu = mTerminals.getSubMenu();
			mTerminalsSubMenu.addItem(getStaticID("MPM002"), (ComponentEventListener<ClickEvent<MenuItem>> & Serializable) e -> new TermDefDlg(service));
			mTerminalsSubMenu.addItem("Verbindungsstatus", listener);
		}
		
		//Add menuProgram
		Password password = authenticatedUser.get().get();
		// The program menu appears for system licences or users flagged as in job; inside it, the
		// definition dialogs are system-only.
		if (isSystem | password.getInJob()) {
			MenuItem mProgram = menuBar.addItem(getStaticID("MPG000"));
			SubMenu mProgramSubMenu = mProgram.getSubMenu();
			
			if (isSystem) {
				mProgramSubMenu.addItem(getStaticID("MPG001"), (ComponentEventListener<ClickEvent<MenuItem>> & Serializable) e -> new DayprogDefDlg(service));
				mProgramSubMenu.addItem(getStaticID("MPG004"), (ComponentEventListener<ClickEvent<MenuItem>> & Serializable) e -> new CyclusDefDlg(service));
				mProgramSubMenu.addSeparator();
				
				mProgramSubMenu.addItem(getStaticID("MPG005"), (ComponentEventListener<ClickEvent<MenuItem>> & Serializable) e -> new BreakgrpDefDlg(service));
				mProgramSubMenu.addItem(getStaticID("MPG006"), (ComponentEventListener<ClickEvent<MenuItem>> & Serializable) e -> new RoundingsDefDlg(service));
				mProgramSubMenu.addSeparator();
				
				mProgramSubMenu.addItem(getStaticID("ID000203"), (ComponentEventListener<ClickEvent<MenuItem>> & Serializable) e -> new HolGroupDefDlg(service));
				mProgramSubMenu.addSeparator();
				
			}
			
            Boolean showNewProject = true;
            // Each createN* option hides its entry only when present with the exact buffer "0"; a
            // missing option keeps the entry visible.
            Generaloptions param = service.getGeneraloptionsParam("createNP");
			if (param != null && param.getBuffer().equals("0")) {
				showNewProject = false;
			}

			Boolean showNewWork = true;
            param = service.getGeneraloptionsParam("createNW");
			if (param != null && param.getBuffer().equals("0")) {
				showNewWork = false;
			}
			
			Boolean showNewCostcenter = true;
			param = service.getGeneraloptionsParam("createNC");
			if (param != null && param.getBuffer().equals("0")) {
				showNewCostcenter = false;
			}
			
			// & binds tighter than |, so this reads isSystem | rights < 2 | (inJob &
			// showNewProject); the option can only hide the item from users with rights 2 or more,
			// e.g. rights 1 and option "0" still shows it. The next two lines follow the same
			// rule.
			if (isSystem | password.getRights() < 2 | password.getInJob() & showNewProject) mProgramSubMenu.addItem(getStaticID("ST000887"), (ComponentEventListener<ClickEvent<MenuItem>> & Serializable) e -> new ProjectsDefDlg(service, false));
			if (isSystem | password.getRights() < 2 | password.getInJob() & showNewWork) {mProgramSubMenu.addItem(getStaticID("BMP003"), (ComponentEventListener<ClickEvent<MenuItem>> & Serializable) e -> new WorkDefDlg(service, false));}
			if (isSystem | password.getRights() < 2 | password.getInJob() & showNewCostcenter) mProgramSubMenu.addItem(getStaticID("MPG010"), (ComponentEventListener<ClickEvent<MenuItem>> & Serializable) e -> new CostDefDlg(service, false));
		}
		
		MenuItem mExtras = menuBar.addItem(getStaticID("MPO000"));
		SubMenu mExtrasSubMenu = mExtras.getSubMenu();

		if (isSystem) mExtrasSubMenu.addItem(getStaticID("MPO00B"), (ComponentEventListener<ClickEvent<MenuItem>> & Serializable) e -> new AccountDefDlg(service));
		mExtrasSubMenu.addItem(getStaticID("ID000825"), (ComponentEventListener<ClickEvent<MenuItem>> & Serializable) e -> {
			NCDialog dialog = new NCDialog();
			
			MasksettingsForm form = new MasksettingsForm(service, authenticatedUser);
			
			dialog.setHeaderTitle(getStaticID("ID000825"));
			dialog.addContent(form);
			// Saving validates and stores but leaves the dialog open; only the form's close
			// listener closes it, unlike the rights dialog below, which closes after saving.
			dialog.addSaveListener(e2 -> {
				form.validateAndSave();
			});
			dialog.open();
			form.addCloseListener(e2 -> {
				dialog.close();
			});
		});
		mExtrasSubMenu.addItem("Projektrechte", (ComponentEventListener<ClickEvent<MenuItem>> & Serializable) e -> {
			NCDialog dialog = new NCDialog();
			
			ProjectCreateSettingsForm form = new ProjectCreateSettingsForm(service);
			
			dialog.setHeaderTitle("Rechte");
			dialog.addContent(form);
			dialog.addSaveListener(e2 -> {
				form.validateAndSave();
				dialog.close();
			});
			
			dialog.open();
			form.addCloseListener(e2 -> dialog.close());
		});
		
		MenuItem mWebinterface = menuBar.addItem("Webinterface");
		SubMenu mWebinterfaceSubMenu = mWebinterface.getSubMenu();
		if (isSystem) mWebinterfaceSubMenu.addItem(getStaticID("SW00007"), (ComponentEventListener<ClickEvent<MenuItem>> & Serializable) e -> new SubstitutionsDlg(service, authenticatedUser));
		if (isSystem) mWebinterfaceSubMenu.addItem(getStaticID("ST000923"), (ComponentEventListener<ClickEvent<MenuItem>> & Serializable) e -> new StandinDlg(service, authenticatedUser));
				
		FlexBoxLayout wrapper = new FlexBoxLayout(menuBar);
		wrapper.addClassNames("m-0", "bg-base");
		wrapper.setWidthFull();
		
		VerticalLayout vlToolbar = new VerticalLayout(toolbar, wrapper);
		vlToolbar.addClassNames("m-0", "p-0", "bg-transparent");
		vlToolbar.setSpacing(false);
		
		toolbar.setMargin(false);
		toolbar.setWidth("100%");
		toolbar.setJustifyContentMode(FlexComponent.JustifyContentMode.CENTER);
		toolbar.setFlexGrow(1, spacer); 
		
		// false keeps the navbar out of touch-optimised (bottom) placement.
		addToNavbar(false, vlToolbar);
	}

	/**
	 * Builds the drawer: a fixed-height coloured title, a scrolling middle area of nav groups
	 * separated by dividers, and the footer user menu.
	 */
	private void addDrawerContent() {
        NativeLabel label = new NativeLabel("smart time");
        label.addClassNames("text-success-contrast", "text-2xl");
        
        VerticalLayout header = new VerticalLayout(label); 
        header.setWidthFull();
        header.setAlignItems(VerticalLayout.Alignment.CENTER);
        header.setJustifyContentMode(VerticalLayout.JustifyContentMode.CENTER);
        header.setHeight("72px");
        
        UIUtils.setBackgroundColor("#1ba0e1", header);
        		
		// Groups 1 to 3 are always added; groups 6 and 7 follow only for in-job users, group 4
		// only when checkLC() returns "1", and group 5 always ends the list.
		Div middleContent = new Div(createNavigation(1), createDivider(), createNavigation(2), createDivider(), createNavigation(3));
		Password password = authenticatedUser.get().get();
		if (password.getInJob()) middleContent.add(createDivider(), createNavigation(6), createNavigation(7));
		if (checkLC().equals("1")) middleContent.add(createDivider(), createNavigation(4));
		middleContent.add(createDivider(), createNavigation(5));
		middleContent.addClassNames("m-0", "pr-0", "bg-base");

		Component footer = createFooter();

		VerticalLayout mainLayout = new VerticalLayout();
		mainLayout.setHeight("100vh");
		mainLayout.setWidthFull();
		mainLayout.setPadding(false);
		mainLayout.setSpacing(false);
		
	    Div myheader = new Div();
	    myheader.setText("Header - Fixed Height");
	    myheader.setHeight("100px");
	    myheader.getStyle().set("background-color", "#f0f0f0");

		mainLayout.add(header);
		
	    // The middle area is given flex-grow 1 and overflow auto below, so it takes the space
	    // between title and footer and scrolls when the links do not fit.
	    middleContent.setHeight("100vh"); 
	    middleContent.setWidthFull();
	    middleContent.getStyle().set("overflow", "auto");
		mainLayout.add(middleContent); 
		
		mainLayout.setFlexGrow(1.0, middleContent);
		mainLayout.add(footer);

		addToDrawer(mainLayout); 
		
		loadSettings();
	}

	/**
	 * Returns one SideNav for the numbered group; each link is added only when the access checker
	 * allows its view (the report link in group 3 checks ROLE_USER instead). Numbers outside 1 to
	 * 7 throw IllegalStateException.
	 */
	private SideNav createNavigation(int part) {
		SideNav nav = new SideNav();
		nav.addClassNames("m-0", "p-s");
		
		SideNavItem item;
		Icon icon;
		String iconSize = "25px";
		
		switch (part) {
		case 1:
			// Add Components menu items
			if (accessChecker.hasAccess(DashView.class)) {
				icon = FontAwesome.Solid.COLUMNS.create();
				icon.setSize(iconSize);
				item = new SideNavItem(getStaticID("ID000807"), DashView.class, icon);
				nav.addItem(item);
			}
	
			if (accessChecker.hasAccess(EmployeesStatusView.class)) {
				icon = FontAwesome.Solid.BRAILLE.create();
				icon.setSize(iconSize);
				nav.addItem(new SideNavItem(getStaticID("ID000723"), EmployeesStatusView.class, icon));
			}
			break;
		case 2:
			if (accessChecker.hasAccess(MonthlyOV.class)) {
				icon = FontAwesome.Solid.CALENDAR.create();
				icon.setSize(iconSize);
				nav.addItem(new SideNavItem(getStaticID("ID000003"), MonthlyOV.class, icon));
			}
	
			if (accessChecker.hasAccess(YearlyOV.class)) {
				icon = FontAwesome.Solid.CALENDAR_DAY.create();
				icon.setSize(iconSize);
				nav.addItem(new SideNavItem(getStaticID("MPW009"), YearlyOV.class, icon));
			}
		
			if (accessChecker.hasAccess(MonthlyPlanner.class)) {
				icon = FontAwesome.Solid.CALENDAR_WEEK.create();
				icon.setSize(iconSize);
				nav.addItem(new SideNavItem(getStaticID("MPW005"), MonthlyPlanner.class, icon));
			}
		
			if (accessChecker.hasAccess(VacationReport.class)) {
				icon = FontAwesome.Solid.UMBRELLA_BEACH.create();
				icon.setSize(iconSize);
				nav.addItem(new SideNavItem(getStaticID("ID000463"), VacationReport.class, icon));
			}
			
			if (accessChecker.hasAccess(BalanceOverview.class)) {
				icon = FontAwesome.Solid.CHART_LINE.create();
				icon.setSize(iconSize);
				nav.addItem(new SideNavItem(getStaticID("ID0000808"), BalanceOverview.class, icon));
			}
			
			break;
				
		case 3:
			if (accessChecker.hasAccess(FailureAssistent.class)) {
				icon = FontAwesome.Solid.EXCLAMATION_TRIANGLE.create();
				icon.setSize(iconSize);
				nav.addItem(new SideNavItem(getStaticID("MPW001"), FailureAssistent.class, icon));
			}
			
			if (SecurityUtils.hasRole("ROLE_USER")) {
					icon = FontAwesome.Solid.FILE_ALT.create();
					icon.setSize(iconSize);
					nav.addItem(new SideNavItem(getStaticID("ID000077"), TotalReport.class, icon));
			}
					
			break;
			
		case 4 :
			// A fresh span replaces any earlier one on each call, so setTextOpenRequests always
			// writes to the badge of the latest group 4.
			textOpenRequests = new Span("");
			if (accessChecker.hasAccess(RequestsManagement.class) && checkLC().equals("1")) {
				Long persid = authenticatedUser.get().get().getPersid();
				// The management link and its count badge appear only when the service reports at
				// least one responsibility for this person; otherwise the span is never attached
				// to the page.
				if (service.checkIfIamResponsibleForRequests(persid, true)>0) {
					Icon iconReqMan = FontAwesome.Solid.PEN.create();
					iconReqMan.setSize(iconSize);
					SideNavItem navItem = new SideNavItem(getStaticID("ID000750"), RequestsManagement.class, iconReqMan);
				
					textOpenRequests.getElement().getThemeList().add("badge contrast pill");
					textOpenRequests.getElement().setAttribute("aria-label", "12 unread messages");
					textOpenRequests.addClassNames("mr-s");
					
					navItem.setSuffixComponent(textOpenRequests);
					nav.addItem(navItem);
				}
				
				/* Check if I am a standin */
				List<RequestsEntity> standinRequests = service.getRequestsToManageAsStandin(persid, null, null, true, true, true, true, 0L);
				if (standinRequests.size()>0) {
					Icon iconReqMan = FontAwesome.Solid.PERSON_BOOTH.create();
					iconReqMan.setSize(iconSize);
					SideNavItem navItem = new SideNavItem(getStaticID("ID000886"), StandInRequestsManagement.class, iconReqMan);
					nav.addItem(navItem);
				}
	
				// The create and status links are added for every user who passes the outer check,
				// whatever their responsibilities.
				Icon iconReqCreate = FontAwesome.Solid.PEN_SQUARE.create();
				iconReqCreate.setSize(iconSize);
				nav.addItem(new SideNavItem(getStaticID("ID000885"), RequestView.class, iconReqCreate));
	
				Icon iconReqStatus = FontAwesome.Solid.DOT_CIRCLE.create();
				iconReqStatus.setSize(iconSize);
				nav.addItem(new SideNavItem(getStaticID("ID000794"), MyRequestStatusView.class, iconReqStatus));
			}
			
			break;
		case 5 :
			Icon iconAbout = FontAwesome.Solid.INFO_CIRCLE.create();
			iconAbout.setSize(iconSize);
			if (accessChecker.hasAccess(AboutView.class)) {
				item = new SideNavItem(getStaticID("MPH002"), AboutView.class, iconAbout);
				nav.addItem(item);
			}
			break;
		case 6 :
			Icon iconProjectReports = FontAwesome.Solid.SCREWDRIVER.create();
			iconProjectReports.setSize(iconSize);
			if (accessChecker.hasAccess(ProjectReport.class)) {
				item = new SideNavItem(getStaticID("ST000934"), ProjectReport.class, iconProjectReports);
				nav.addItem(item);
			}
			break;
		case 7 :
			Icon iconProjectAssignedTimesReports = FontAwesome.Solid.PENCIL_RULER.create();
			iconProjectAssignedTimesReports.setSize(iconSize);
			if (accessChecker.hasAccess(ProjectReport.class)) {
				item = new SideNavItem(getStaticID("ST000886"), ProjectReportAssignedTimes.class, iconProjectAssignedTimesReports);
				nav.addItem(item);
			}
			break;
		default:
			throw new IllegalStateException("Unexpected value: " + part);
		}

		return nav;
	}

	/**
	 * Builds the footer's user menu: a single top item showing avatar and name, whose submenu
	 * holds theme toggle, optional substitutes dialog, language, password change and logout.
	 */
	private Footer createFooter() {
		Footer layout = new Footer();
		
		Password password = authenticatedUser.get().get();
		Persstam user = service.getEmployeeByPersid(password.getPersid());
		// The selected person starts as the logged-in person each time the layout is built.
		selectedpersid = password.getPersid();
				
		MenuBar userMainMenu = new MenuBar();
		userMainMenu.setThemeName("tertiary-inline contrast");
		MenuItem userMenu = userMainMenu.addItem("");
			
		HorizontalLayout layoutMenuItem;
		layoutMenuItem = new HorizontalLayout();
		
		// The entry offers the opposite of the current mode: a sun and the light label while dark,
		// a moon and the dark label while light.
		if (isDarkMode) {
			layoutMenuItem.add(FontAwesome.Regular.SUN.create(), new NativeLabel(getStaticID("ST000928")));	// Light
		} else {
			layoutMenuItem.add(FontAwesome.Regular.MOON.create(), new NativeLabel(getStaticID("ST000927")));	// Dark
		}
		userMenu.getSubMenu().addItem(layoutMenuItem, (ComponentEventListener<ClickEvent<MenuItem>> & Serializable) e -> {
			// Flips and saves the flag, then reloads the page so a new layout reads the saved
			// value in loadSettings.
			isDarkMode = !isDarkMode;
			writeSettings();
			UI.getCurrent().getPage().reload();
        });
		
        // An empty, disabled item styled with a top border serves as a separator line; the same is
        // done again further down.
        MenuItem separator1 = userMenu.getSubMenu().addItem("");
        separator1.getElement().setAttribute("style", "border-top: 1px solid #ccc; height: 1px;");
        separator1.setEnabled(false);
                
		// Passing false here asks the service a different question than the true used for the
		// drawer's management link; the entry also needs checkLC() "1".
		if (service.checkIfIamResponsibleForRequests(password.getPersid(), false)>0 && checkLC().equals("1")) {
			userMenu.getSubMenu().addItem(new HorizontalLayout(FontAwesome.Solid.MALE.create(), new NativeLabel(getStaticID("ID000905"))), (ComponentEventListener<ClickEvent<MenuItem>> & Serializable) e -> {
				NCDialog dialog = new NCDialog();
				DefineMySubstitutesForm form = new DefineMySubstitutesForm(service);

				// The employee record loaded at the top of this method is captured by the lambda
				// and handed to the form.
				form.setData(user);
				
				dialog.setHeaderTitle(getStaticID("SW00007"));
				
				dialog.addContent(form);
				
				dialog.open();
				dialog.setMaxWidth("600px");
				dialog.setWidthFull();
				form.addCloseListener(e2 -> dialog.close());
				
				dialog.addSaveListener(e2 -> {
					form.validateAndSave();
					dialog.close();
				});
			});
		}
		
		userMenu.getSubMenu().addItem(new HorizontalLayout(FontAwesome.Solid.LANGUAGE.create(), new NativeLabel(getStaticID("ID000295"))), (ComponentEventListener<ClickEvent<MenuItem>> & Serializable) e -> {
			NCDialog dialog = new NCDialog();
			LanguageSelectionWidget widget = new LanguageSelectionWidget(service, authenticatedUser);
			dialog.setHeaderTitle(getStaticID("ID000295"));
			dialog.addContent(widget);
			dialog.open();
		});
		
		userMenu.getSubMenu().addItem(new HorizontalLayout(FontAwesome.Solid.KEY.create(), new NativeLabel(getStaticID("MPO002"))), (ComponentEventListener<ClickEvent<MenuItem>> & Serializable) e -> { callChangePassword(true); });
        
        MenuItem separator = userMenu.getSubMenu().addItem("");
        separator.getElement().setAttribute("style", "border-top: 1px solid #ccc; height: 1px;");
        separator.setEnabled(false);
		
		Avatar avatar = new Avatar(user.getName());
		
		avatar.setThemeName("small");
		avatar.getElement().setAttribute("tabindex", "-1");
		
		Div div = new Div();
		div.add(avatar);
		div.add(user.getName());
		div.add(new Icon("lumo", "dropdown"));
		
        div.getElement().getStyle().set("display", "flex");
        div.getElement().getStyle().set("align-items", "center");
        div.getElement().getStyle().set("gap", "var(--lumo-space-s)");
        
        // Puts avatar, name and dropdown icon into the top item created with an empty label.
        userMenu.add(div);
		
		userMenu.getSubMenu().addItem(new HorizontalLayout(FontAwesome.Solid.PERSON_WALKING_ARROW_RIGHT.create(), new NativeLabel(getStaticID("ID000746"))), (ComponentEventListener<ClickEvent<MenuItem>> & Serializable) e -> authenticatedUser.logout());
		
		layout.add(userMainMenu);
		layout.setHeight("50px");
		layout.addClassNames("m-s");
		
		return layout;
	}
	
	Div createDivider() {
		return new DividerHorizontal();
	}

	/**
	 * Counts the person's open requests plus those of every person they substitute for, over the
	 * range "20200101" to "22221231", and shows the total in the badge; e.g. 3 own plus 2 and 1
	 * for two substituted persons shows 6.
	 */
	public void setTextOpenRequests() {
		if (checkLC().equals("1")) {
			int count = 0;
			try {
				Long myPersid = authenticatedUser.get().get().getPersid();
				List<RequestsEntity> listreqs = service.getRequestsToManage(myPersid, "20200101", "22221231", true, true, true, true, 0L);
				count = listreqs.size();
			
				
				//add requests of the persons I substitute for
				List<Substitution> listsubs = service.getPersidsISubstituteFor(myPersid);
				for (Substitution record : listsubs) {
					listreqs = service.getRequestsToManage(record.getPersid(), "20200101", "22221231", true, true, true, true, 0L);
					count = count + listreqs.size();
				}
			} catch (Exception e) {}
			textOpenRequests.setText(String.valueOf(count));		 
		} 
	}

	private String getCurrentPageTitle() {
		PageTitle title = getContent().getClass().getAnnotation(PageTitle.class);
		return title == null ? "" : title.value();
	}

	public void setViewTitle(String title) {
		viewTitle.setText(title);
	}
			
	public Boolean getIsDarkMode() {
		return isDarkMode;
	}
	
	public Long getSelectedPersid() {
		return selectedpersid;
	}
	
  	public Registration addSelectUserEvent(ComponentEventListener<ClickEvent<HorizontalLayout>> listener) {
	     return userSelectButton.addClickListener(listener);
	}
	
	/**
	 * An empty name hides the selector; otherwise mobile shows initials and desktop the full
	 * label.
	 */
	public void setSelectUser(String selectedUser, Boolean isMobile) {
		userSelectButton.setVisible(!selectedUser.isEmpty());
		if (isMobile) {
			userSelectButton.setInitials(selectedUser);
		} else {
			userSelectButton.setLabel(selectedUser);
		}
	}

	public void setSelectedPersid(Long persid) {
	    selectedpersid = persid;
	}
	
	public CrmService getDBService() {
		return service;
	}
	
	/**
	 * Stores "1" for dark and "0" for light in the settings text of this person's record under
	 * maskid, creating the record with empty filter, group 0 and empty settings when none exists.
	 */
	private void writeSettings() {
		
		String newSettings = isDarkMode?"1":"0";
				
		Long persid = authenticatedUser.get().get().getPersid();
		MaskSettings maskSettings = service.getMaskSetting(maskid, persid);
		if (maskSettings == null) {
			maskSettings = new MaskSettings();
			maskSettings.setPersid(persid);
			maskSettings.setMaskid(maskid);
			maskSettings.setAltFilter("");
			maskSettings.setFilterGroup(0);
			maskSettings.setSettings("");
		}
		
		maskSettings.setSettings(newSettings);
		
		service.writeMaskSetting(maskSettings);

	}
	
	/**
	 * Resets to light first; a missing record throws on getSettings, the exception is swallowed
	 * and neither theme nor background is changed. A stored "1" sets the dark theme and
	 * background, any other value removes it.
	 */
	private void loadSettings() {
		// Read Settings
		isDarkMode = false;
		
		MaskSettings maskSettings = service.getMaskSetting(maskid, authenticatedUser.get().get().getPersid());
		try {
			String settings = maskSettings.getSettings();
			if (settings != null) {
				ThemeList themeList = UI.getCurrent().getElement().getThemeList();
				isDarkMode = "1".equals(settings);
				
				if (isDarkMode) {
					getElement().getStyle().set("background-color", "#1A2636");
					themeList.add("dark");
				} else {
					themeList.remove("dark");
					getElement().getStyle().set("background-color", "#f2f4f6");
				}
				// Set only when settings were read; zeroes the app-layout navbar offset variable.
				getElement().getStyle().set("--_vaadin-app-layout-navbar-offset-size", "0px");
			}
		} catch(Exception e) {}
	}
	
	/**
	 * Returns "1" or "0" for the two recognised characters at index 27, and "F" otherwise; the
	 * string must be longer than 27 characters and start with "D999" or have "B" at index 8, else
	 * "F".
	 */
	public String checkLC() {
		String licence = getLCString();
		
		if (licence.length()>27) {
			String version = licence.substring(8, 9);
			if ((licence.substring(0, 4).equals("D999")) | (version.equals("B"))) {
				char webswitch = licence.charAt(27);
				if (webswitch == 'P') {
					return "1";
				} else if (webswitch == 'L') {
					return "0";
				} else {
					return "F";
				}
			} else {
				return "F";
			}
		} else {
			return "F";
		}
	}
	
	/**
	 * True only for a decoded string longer than 27 characters that starts with "D999".
	 */
	public Boolean checkSystem() {
		String licence = getLCString();
		if (licence.length()>27) {
			if ((licence.substring(0, 4).equals("D999"))) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
		
	}
	
	/**
	 * Maps the character at index 4 to a product name; an unknown character or a short string
	 * gives "F".
	 */
	public String getVersion() {
		String licence = getLCString();
		if (licence.length()>27) {
			String version = licence.substring(4, 5);
			switch (version) {
			case "A": return "smart time office +";
			case "L": return "smart time office";
			case "S": return "smart time plus";
			default: return "F";
			}
		} else {
			return "F";
		}
	}
	
	/**
	 * Takes the hex digit at index 7, writes it in binary without leading zeros and tests the
	 * character at position module (1-based); e.g. digit 5 gives "101", so module 1 is true and
	 * module 2 false. A position past the end throws inside the try and gives false, while a
	 * non-hex digit throws from parseInt outside the try.
	 */
	public Boolean isModuleActivated(int module) {
		Boolean retval = false;
		
		String licence = getLCString();
		if (licence.length()>27) {
			String hexmodules = licence.substring(7, 8);
			int decimalValue = Integer.parseInt(hexmodules, 16); // Convert hexadecimal to decimal
	        String binaryModules = Integer.toBinaryString(decimalValue); // Convert decimal to binary
	        try {
	        	if (binaryModules.substring(module-1, module).equals("1")) retval = true;
	        } catch (Exception e) {};
		}
		
		return retval;
	}
	
	/**
	 * Same bit test as isModuleActivated, read from the hex digit at index 10; e.g. digit 3 gives
	 * "11", so module 3 is out of range and false.
	 */
	public Boolean isExtrasActivated(int module) {
		Boolean retval = false;
		
		String licence = getLCString();
		if (licence.length()>27) {
			String hexmodules = licence.substring(10, 11);
			int decimalValue = Integer.parseInt(hexmodules, 16); // Convert hexadecimal to decimal
	        String binaryModules = Integer.toBinaryString(decimalValue); // Convert decimal to binary
	        try {
	        	if (binaryModules.substring(module-1, module).equals("1")) retval = true;
	        } catch (Exception e) {};
		}
		
		return retval;
	}
	
	
	/**
	 * Returns 3 when the string is too short, 999 when its first character is 'D', and otherwise
	 * parses the first four characters as a decimal number, e.g. "0025" gives 25; non-digits there
	 * throw NumberFormatException.
	 */
	public Integer getAllowedEmployees() { 
		int retval = 3;
		
		String licence = getLCString();
		if (licence.length()>27) {
			String value = licence.substring(0, 4);
			if (value.charAt(0) == 'D') { //if employee value starts with 'D' then return 999
				retval = 999;
			} else {
				retval = Integer.parseInt(value);
			}
		}
		
		return retval;
	}
		
	/**
	 * Returns "" when the service has no record, which sends every licence check above into its
	 * short-string branch.
	 */
	public String getLCString() {
		LCTmp lc = service.getLC(); 
		String licence;
		String decoded = "";
		
	    if (lc != null) {
			licence = lc.getLl();
			// decode: shift every char back by 10
			for	(int i = 0; i<licence.length(); i++ ) {
				char mychar = (char) (licence.charAt(i)-10);
				// After the shift, backslashes are turned into colons and characters above 256
				// into '0'.
				if (mychar == '\\') mychar = ':';
				if (mychar > 256) mychar = '0';
				decoded = decoded + mychar;
			}
	    }
		
		return decoded;
	}

    public void reloadLanguage() {
    	reloadLanguage = true;
    }
		
	/**
	 * Refetches the user only while reloadLanguage is set, then clears the flag so later label
	 * lookups reuse the cached record; failures are ignored and keep the old record.
	 */
	private void loadAccountData(){
		try {
			if (reloadLanguage) password = authenticatedUser.get().get();
			reloadLanguage = false;
		} catch (Exception e) {;}
	}
	
	/**
	 * Falls back to the id itself when the lookup fails, e.g. when no user record is cached, so
	 * menus still show a key instead of failing.
	 */
	public String getStaticID(String id) {
		
		String retval = id;
		loadAccountData();

		try {
			retval = service.getStaticid(id, password.getLanguage());
		} catch (Exception e) {};
		
		return retval;
	}
	
	/**
	 * Reads from the cached record, so it reflects the user as of the last loadAccountData
	 * refresh.
	 */
	public String getAutheticatedUser() {
		return password.getUser();
	}
	
	/**
	 * Reads the current user fresh on each call and returns null when nobody is authenticated.
	 */
	public Long getLoggedInPersid() {
	    return authenticatedUser.get()
	        .map(password -> password.getPersid())
	        .orElse(null);
	}
	
	@Override
	public void beforeEnter(BeforeEnterEvent event) {
		// A user turned away in the constructor gets no view (views read this layout from the session),
		// and the login ends with the HTTP session, so the login page does not send the user back here.
		if (VaadinSession.getCurrent().getAttribute(MainLayout.class) == null) {
			// Forwards before invalidating, so the navigation still has its target when the HTTP
			// session is dropped.
			event.forwardToUrl("/login?error=nolicence");
			VaadinSession.getCurrent().getSession().invalidate();
		}
	}

	@Override
	public void afterNavigation(AfterNavigationEvent event) {
	    // kill only OTHER sessions of the same account, keep this one
	    if (hasAnotherActiveSessionForCurrentUser() && (password.getEditOthersData() | password.getEditMyData())) {
	        expireOtherSessions();
	    }

	}
	
	/**
	 * Looks for any unexpired registry session of the same user name (case-insensitive) whose id
	 * differs from this request's session; anonymous or unauthenticated contexts return false at
	 * once.
	 */
	private boolean hasAnotherActiveSessionForCurrentUser() {
	    Authentication auth = SecurityContextHolder.getContext().getAuthentication();
	    if (auth == null || !auth.isAuthenticated() || auth instanceof AnonymousAuthenticationToken) {
	        return false;
	    }
	    String username = auth.getName();
	    String currentSessionId = currentHttpSessionId();

	    for (Object principal : sessionRegistry.getAllPrincipals()) {
	        String name = principalUsername(principal);
	        // Principals of unknown type give null and are skipped.
	        if (name == null || !name.equalsIgnoreCase(username)) continue;
	        for (SessionInformation si : sessionRegistry.getAllSessions(principal, /*includeExpired*/ false)) {
	            // If no current session id could be found, it is null and every live session of
	            // the account counts as another one.
	            if (!si.isExpired() && !si.getSessionId().equals(currentSessionId)) {
	                return true;
	            }
	        }
	    }
	    return false;
	}

	/* ===== Principal extractor ===== */
	private static String principalUsername(Object p) {
	    if (p instanceof UserDetails u) return u.getUsername();
	    if (p instanceof Principal pr)   return pr.getName();
	    if (p instanceof String s)       return s;
	    return null;
	}

	/* ===== Current HTTPSession-ID ===== */
	private static String currentHttpSessionId() {
	    VaadinSession vs = VaadinSession.getCurrent();
	    if (vs != null && vs.getSession() != null) {
	        return vs.getSession().getId();
	    }
	    // Fallback, falls Vaadin-Session noch nicht gebunden ist
	    VaadinRequest req = VaadinService.getCurrentRequest();
	    return req != null ? req.getWrappedSession(false).getId() : null;
	}


	/* ===== Expire OTHER sessions of the same account (exclude current) ===== */
	private void expireOtherSessions() {
	    Authentication auth = SecurityContextHolder.getContext().getAuthentication();
	    if (auth == null) return;

	    String currentId = currentHttpSessionId();

	    for (Object p : sessionRegistry.getAllPrincipals()) {
	        // equalsIgnoreCase with a null name gives false, so unrecognised principals are left
	        // alone.
	        if (auth.getName().equalsIgnoreCase(principalUsername(p))) {
	            for (SessionInformation si : sessionRegistry.getAllSessions(p, false)) {
	                if (!si.isExpired() && !si.getSessionId().equals(currentId)) {
	                    si.expireNow(); // ends the other JSESSIONs of the same account
	                }
	            }
	        }
	    }
	}

	/**
	 * When closebutton is false, the dialog cannot be dismissed by Esc, an outside click, or a
	 * close button. Only the form's close listener closes it then.
	 */
	void callChangePassword(boolean closebutton) {
		NCDialog dialog = new NCDialog();
		if (!closebutton) {
			dialog.setCloseOnEsc(false);
			dialog.setCloseOnOutsideClick(false);
			dialog.removeCloseButton();
		}
		
		// The dialog opens before the close listener is added, so the form can only close it
		// through that listener.
		ChangePasswordForm form = new ChangePasswordForm(service, authenticatedUser);
		
		dialog.setHeaderTitle(getStaticID("MPO002"));
		dialog.addContent(form);
		
		dialog.open();
		form.addCloseListener(e -> dialog.close());
	}
	
}
