/*
 * Shows a wrapped grid of balance cards for the chosen employees, filtered by one of five colour
 * bands. The bands are bounded by four threshold time fields (lowlow, low, high, highhigh). The
 * constructor creates the employee selector, loads the thresholds from that selector's stored mask
 * settings, and renders once with type -1. Toolbar colour buttons re-render with types 0 to 4.
 * Refresh stores the thresholds as "#"-joined minutes and re-renders with the last type. The user
 * button opens a right-hand drawer holding the selector, and saving a filter there re-renders the
 * cards.
 */
package com.dalvilor.smarttime.views;

import com.flowingcode.vaadin.addons.fontawesome.FontAwesome;
import com.dalvilor.smarttime.data.entity.Password;
import com.dalvilor.smarttime.data.entity.Persstam;
import com.dalvilor.smarttime.data.service.CrmService;
import com.dalvilor.smarttime.security.AuthenticatedUser;
import com.dalvilor.smarttime.ui.components.ColorButton;
import com.dalvilor.smarttime.ui.components.DividerVertical;
import com.dalvilor.smarttime.ui.components.detailsdrawer.DetailsDrawer;
import com.dalvilor.smarttime.ui.components.detailsdrawer.DetailsDrawerHeader;
import com.dalvilor.smarttime.views.tools.CTime;
import com.dalvilor.smarttime.views.widgets.BalanceViewWidget;
import com.dalvilor.smarttime.views.widgets.EmployeesSelectView;
import com.vaadin.flow.component.Component;
import com.vaadin.flow.component.button.Button;
import com.vaadin.flow.component.dependency.CssImport;
import com.vaadin.flow.component.icon.Icon;
import com.vaadin.flow.component.orderedlayout.FlexComponent;
import com.vaadin.flow.component.orderedlayout.FlexLayout;
import com.vaadin.flow.component.orderedlayout.HorizontalLayout;
import com.vaadin.flow.component.orderedlayout.Scroller;
import com.vaadin.flow.component.orderedlayout.VerticalLayout;
import com.vaadin.flow.router.HasDynamicTitle;
import com.vaadin.flow.router.Route;
import com.vaadin.flow.server.VaadinSession;

import jakarta.annotation.security.PermitAll;

import java.util.List;

@PermitAll
@CssImport("./styles/views/statistics.css")
@Route(value = "balanceoverview",layout=MainLayout.class)
public class BalanceOverview extends VerticalLayout implements HasDynamicTitle {
	FlexLayout mainLayout = new FlexLayout();
	FlexLayout content = new FlexLayout();
	int count = 0;

	private final CrmService service;
	private AuthenticatedUser authenticatedUser;
	/**
	 * In the toolbar these fields sit between the colour buttons in the order red, lowlow, orange,
	 * low, green, high, orange, highhigh, red. Their defaults (-20:00, -05:00, 10:00, 30:00) rise
	 * from left to right.
	 */
	CTime lowlow = new CTime();
	CTime low = new CTime();
	CTime high = new CTime();
	CTime highhigh = new CTime();
	HorizontalLayout svf = new HorizontalLayout();
	/**
	 * This mask id keys the settings that the selector reads and writes for this view.
	 */
	String maskid = "MASK000006";
	EmployeesSelectView userselectlist;
	private DetailsDrawer detailsDrawer;
	private DetailsDrawerHeader detailsDrawerHeader;
	/**
	 * Holds -1 until a colour button is clicked. It is passed unchanged to BalanceViewWidget,
	 * which decides what each type means.
	 */
	int selectedType = -1;
	String title;
	Password password;
	/**
	 * This field initializer reads the session when the instance is created, before the
	 * constructor body runs, and the title lookup below uses it.
	 */
	MainLayout mainWndLayout   =  (MainLayout)VaadinSession.getCurrent().getAttribute(MainLayout.class);


	public BalanceOverview( CrmService service, AuthenticatedUser authenticatedUser) {

		this.authenticatedUser = authenticatedUser;
        this.service = service;

        password = authenticatedUser.get().get();
        title = this.mainWndLayout.getStaticID("ID0000808"); 
        // This local variable shadows the field but reads the same session attribute.
        MainLayout mainWndLayout =  (MainLayout)VaadinSession.getCurrent().getAttribute(MainLayout.class);
		if (mainWndLayout!=null) { 
			mainWndLayout.setViewTitle(title);
			mainWndLayout.setSelectUser("",false);
		} 
		
		setSizeFull();
		setHeight("100vh");
		mainLayout.setWidthFull();
		mainLayout.add(content);
		mainLayout.setHeightFull();
		svf.setWidthFull();
		svf.add(mainLayout);

		
		VerticalLayout wrappermainView = new VerticalLayout(getToolbar(),svf);
		wrappermainView.setPadding(false);
		wrappermainView.setMargin(false);
		wrappermainView.setHeight("90%");
		wrappermainView.setWidthFull();
		
		
		add(wrappermainView);

		// The selector must exist before loadSettings, which reads the stored thresholds from it.
		userselectlist = new EmployeesSelectView(service, authenticatedUser);
		userselectlist.setMaskID(maskid);
		userselectlist.setVisible(false);
		userselectlist.setHeightFull();

		userselectlist.showHideToolbar();
		// A saved filter re-renders with the current type, so the chosen colour band is kept.
		userselectlist.addSaveFilterEvent(event -> {
			updateBalanceOverview(selectedType);
		});

		setPadding(true);

		loadSettings();
		userselectlist.setMultiSelectionMode(true);
		updateBalanceOverview(selectedType);

	}

	/**
	 * Records the type first so that later refresh and filter events reuse it. All four thresholds
	 * are converted to minutes before the content is cleared, so a conversion failure is rethrown
	 * unchecked and leaves the previous cards on screen.
	 */
	public void updateBalanceOverview(int type) {
		selectedType = type;
		String thvalue1 = lowlow.getValue();
		String thvalue2 = low.getValue();
		String thvalue3 = high.getValue();
		String thvalue4 = highhigh.getValue();
		CTime ccc = new CTime();
		Integer iTHValue1 = 0, iTHValue2 = 0, iTHValue3 = 0, iTHValue4 = 0;
		try {
			iTHValue1 = ccc.convertTimeToMinutes(thvalue1.trim(),false);
			iTHValue2 = ccc.convertTimeToMinutes(thvalue2.trim(),false);
			iTHValue3 = ccc.convertTimeToMinutes(thvalue3.trim(),false);
			iTHValue4 = ccc.convertTimeToMinutes(thvalue4.trim(),false);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}

		// With no selected employees the loop does nothing, and the area is left empty after
		// removeAll.
		List<Persstam> listpersids = userselectlist.getSelectedEmployees();
		// Each call rebuilds the grid from scratch, so repeated clicks never duplicate cards.
		content.removeAll();
		content.setFlexWrap(FlexLayout.FlexWrap.WRAP);
		content.setHeight("200px");
		content.setWidthFull();
		for (int i = 0; i < listpersids.size(); i++) {
			String persid = String.valueOf(listpersids.get(i).getPersid());
			String name = listpersids.get(i).getName();
			BalanceViewWidget card = new BalanceViewWidget(service,password, persid, name, type,
					iTHValue1, iTHValue2, iTHValue3, iTHValue4);
			card.setWidth("220px");  
			card.setHeight("100px");
			// A card is shown only when its found flag is set; BalanceViewWidget decides this from
			// the type and the thresholds.
			if(card.found )
			{
				HorizontalLayout div = new HorizontalLayout(card);
				  
				content.add(div);
			}
		}
	}

	/**
	 * The five colour buttons map left to right to types 0 to 4. The two orange buttons and the
	 * two red buttons look the same but send different types.
	 */
	private Component getToolbar() {
		String minWidth = "10px";
		ColorButton redlow = new ColorButton("T:red",false,true);
		redlow.setMinWidth(minWidth);

		redlow.addClickListener(event -> {

			updateBalanceOverview(0);
		});
		ColorButton orangelow = new ColorButton("T:orange",false,true);
		orangelow.setMinWidth(minWidth);

		orangelow.addClickListener(event -> {

			updateBalanceOverview(1);
		});

		ColorButton green = new ColorButton("T:green",false,true);
		green.setMinWidth(minWidth);

		green.addClickListener(event -> {
			updateBalanceOverview(2);
		});

		ColorButton orangehigh = new ColorButton("T:orange",false,true);
		orangehigh.setMinWidth(minWidth);

		orangehigh.addClickListener(event -> {
			updateBalanceOverview(3);
		});

		ColorButton redhigh = new ColorButton("T:red",false,true);
		redhigh.setMinWidth(minWidth);

		redhigh.addClickListener(event -> {
			updateBalanceOverview(4);
		});

		Button refresh = new Button("");
		Icon refreshIcon = FontAwesome.Solid.REFRESH.create();
		refreshIcon.setSize("28px");
		refresh.setIcon(refreshIcon);
		// Settings are written before re-rendering, so edited thresholds are stored as well as
		// applied.
		refresh.addClickListener(event -> {
			writeSettings();
			updateBalanceOverview(selectedType);
		});

		Button userbutton = new Button();
		Icon userButtonIcon = FontAwesome.Solid.USER_GROUP.create();
		userButtonIcon.setSize("28px");
		userbutton.setIcon(userButtonIcon);
		userbutton.addClickListener(event -> {
			// The drawer is created lazily. Its close listener removes it and nulls the field, so
			// the next click builds and attaches a fresh drawer.
			if (detailsDrawer == null)
				svf.add(createDetailsDrawer());
			detailsDrawer.show();
			detailsDrawer.setHeightFull();
			detailsDrawer.setContent(userselectlist);
			// The footer is hidden, and changes are applied through the selector's save-filter
			// event instead.
			detailsDrawer.getFooter().setVisible(false);
			userselectlist.setVisible(true);

		});
		HorizontalLayout hl1 = new HorizontalLayout(redlow, lowlow, orangelow, low, green, high, orangehigh, highhigh,
				redhigh);
		hl1.setAlignItems(HorizontalLayout.Alignment.CENTER);
		HorizontalLayout toolbar = new HorizontalLayout(new Scroller(hl1), new DividerVertical(), refresh,
				new DividerVertical(), userbutton);
		toolbar.addClassNames("shadow-xs", "bg-base", "rounded-l", "p-s");
		toolbar.setWidthFull();
		toolbar.setJustifyContentMode(FlexComponent.JustifyContentMode.CENTER);

		return toolbar;
	}

	private DetailsDrawer createDetailsDrawer() {

		detailsDrawer = new DetailsDrawer(DetailsDrawer.Position.RIGHT);

		// Header
		detailsDrawerHeader = new DetailsDrawerHeader("");
		detailsDrawerHeader.addCloseListener(e -> {
			svf.remove(detailsDrawer);
			detailsDrawer = null;

		});
		detailsDrawer.setHeader(detailsDrawerHeader);
		detailsDrawer.setWidth("300px");

		return detailsDrawer;
	}

	/**
	 * Stores the four thresholds as minute values joined by "#", in the order lowlow, low, high,
	 * highhigh, which is the order loadSettings reads them back.
	 */
	private void writeSettings() {
		String newSettings = lowlow.getTimeInMinutes().toString() + "#" + low.getTimeInMinutes().toString() + "#"
				+ high.getTimeInMinutes().toString() + "#" + highhigh.getTimeInMinutes();
		userselectlist.writeMaskSettings_Settings(newSettings);
	}

	/**
	 * Each position is parsed on its own. For example, a stored "600#x" sets lowlow from 600
	 * minutes, while "x" fails to parse and leaves low at its default. High and highhigh also keep
	 * their defaults because those fields are missing.
	 */
	private void loadSettings() {
		// defaults, replaced by the stored mask settings where they parse
		lowlow.setValue("-20:00");
		low.setValue("-05:00");
		high.setValue("10:00");
		highhigh.setValue("30:00");
		String[] parameters = userselectlist.getMaskSettings_Settings().split("#");
		if (parameters.length > 0) {
			try {
				lowlow.setValue(CTime.getTimeByFormat(Integer.parseInt(parameters[0]), "HH:MM"));
			} catch (NumberFormatException e) {

			}
		}
		if (parameters.length > 1) {
			try {
				low.setValue(CTime.getTimeByFormat(Integer.parseInt(parameters[1]), "HH:MM"));
			} catch (NumberFormatException e) {

			}
		}
		if (parameters.length > 2) {
			try {
				high.setValue(CTime.getTimeByFormat(Integer.parseInt(parameters[2]), "HH:MM"));
			} catch (NumberFormatException e) {

			}
		}
		if (parameters.length > 3) {
			try {
				highhigh.setValue(CTime.getTimeByFormat(Integer.parseInt(parameters[3]), "HH:MM"));
			} catch (NumberFormatException e) {

			}
		}

	}
	/**
	 * Returns the title that the constructor resolved from the static id.
	 */
	public String getPageTitle() {
		return title;
	}

}
