/*
 * Shows one employee's month as a grid of days. Around the grid sit a toolbar for choosing the
 * month and year, display toggles, a lock button that closes the month, a side drawer with day
 * details and an optional legend of period account totals. The constructor builds the toolbar,
 * which seeds the selected year and month from today, then the grid and the legend, and then
 * either opens the employee picker or loads the data. Every navigation, toggle, selection and
 * refresh event ends in updateList, the single reload path. Shared state lives in fields: the
 * selected year and month, the chosen employee, the lock flag and two toggles saved as mask
 * settings. While the view is attached, the window width switches the grid between one card column
 * and the full column set.
 */
package com.dalvilor.smarttime.views;

import com.flowingcode.vaadin.addons.fontawesome.FontAwesome;
import com.dalvilor.smarttime.data.entity.Abschluss;
import com.dalvilor.smarttime.data.entity.ChangeComment;
import com.dalvilor.smarttime.data.entity.Dayprog;
import com.dalvilor.smarttime.data.entity.Mcdef;
import com.dalvilor.smarttime.data.entity.MonthlyOVData;
import com.dalvilor.smarttime.data.entity.Password;
import com.dalvilor.smarttime.data.entity.Persstam;
import com.dalvilor.smarttime.data.service.CrmService;
import com.dalvilor.smarttime.security.AuthenticatedUser;
import com.dalvilor.smarttime.ui.components.ColoredTextButton;
import com.dalvilor.smarttime.ui.components.CombiImageButton;
import com.dalvilor.smarttime.ui.components.DividerHorizontal;
import com.dalvilor.smarttime.ui.components.DividerVertical;
import com.dalvilor.smarttime.ui.components.FlexBoxLayout;
import com.dalvilor.smarttime.ui.components.NCDialog;
import com.dalvilor.smarttime.ui.components.detailsdrawer.DetailsDrawer;
import com.dalvilor.smarttime.ui.components.detailsdrawer.DetailsDrawerHeader;
import com.dalvilor.smarttime.ui.layout.size.Bottom;
import com.dalvilor.smarttime.ui.layout.size.Right;
import com.dalvilor.smarttime.ui.layout.size.Top;
import com.dalvilor.smarttime.ui.layout.size.Vertical;
import com.dalvilor.smarttime.ui.util.FontSize;
import com.dalvilor.smarttime.ui.util.LineHeight;
import com.dalvilor.smarttime.ui.util.TextColor;
import com.dalvilor.smarttime.ui.util.UIUtils;
import com.dalvilor.smarttime.ui.util.css.BorderRadius;
import com.dalvilor.smarttime.ui.util.css.Overflow;
import com.dalvilor.smarttime.ui.util.css.PointerEvents;
import com.dalvilor.smarttime.views.forms.EditDailyComments;
import com.dalvilor.smarttime.views.tools.CTime;
import com.dalvilor.smarttime.views.widgets.AccountCard;
import com.dalvilor.smarttime.views.widgets.ClockingsGadgetMO;
import com.dalvilor.smarttime.views.widgets.DailyOverview;
import com.dalvilor.smarttime.views.widgets.EmployeesSelectView;
import com.vaadin.flow.component.AttachEvent;
import com.vaadin.flow.component.ClickEvent;
import com.vaadin.flow.component.DetachEvent;
import com.vaadin.flow.component.accordion.Accordion;
import com.vaadin.flow.component.button.Button;
import com.vaadin.flow.component.button.ButtonVariant;
import com.vaadin.flow.component.confirmdialog.ConfirmDialog;
import com.vaadin.flow.component.contextmenu.MenuItem;
import com.vaadin.flow.component.contextmenu.SubMenu;
import com.vaadin.flow.component.dependency.CssImport;
import com.vaadin.flow.component.grid.ColumnTextAlign;
import com.vaadin.flow.component.grid.Grid;
import com.vaadin.flow.component.grid.GridSingleSelectionModel;
import com.vaadin.flow.component.grid.GridVariant;
import com.vaadin.flow.component.html.Hr;
import com.vaadin.flow.component.html.NativeLabel;
import com.vaadin.flow.component.icon.Icon;
import com.vaadin.flow.component.menubar.MenuBar;
import com.vaadin.flow.component.orderedlayout.FlexComponent;
import com.vaadin.flow.component.orderedlayout.FlexLayout;
import com.vaadin.flow.component.orderedlayout.HorizontalLayout;
import com.vaadin.flow.component.orderedlayout.Scroller;
import com.vaadin.flow.component.orderedlayout.VerticalLayout;
import com.vaadin.flow.component.page.BrowserWindowResizeListener;
import com.vaadin.flow.component.page.Page;
import com.vaadin.flow.data.renderer.ComponentRenderer;
import com.vaadin.flow.function.SerializableFunction;
import com.vaadin.flow.router.HasDynamicTitle;
import com.vaadin.flow.router.Route;
import com.vaadin.flow.server.VaadinSession;
import com.vaadin.flow.shared.Registration;

import jakarta.annotation.security.PermitAll;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.jasperreports.engine.design.JasperDesign;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component
@Scope("prototype")
@Route(value = "MonthlyOV", layout = MainLayout.class)
@PermitAll
@CssImport.Container({
		@CssImport(themeFor = "vaadin-grid", value = "./styles/components/grid.css"),
		@CssImport(value = "./styles/font.css")})

public class MonthlyOV extends VerticalLayout implements HasDynamicTitle {
	JasperDesign jasperDesign = null;
	int numColumns;
	// Date of the day last opened in the drawer; once it is set, every updateList also refreshes
	// the daily overview for that date.
	String selecteddate;
	// Selected period as yyyyMM text, rebuilt by updateList, e.g. year 2024 and month 3 give
	// "202403"; both the lock check and the close-month action use it.
	String monthyear="";
	HorizontalLayout svf = new HorizontalLayout();
	Date datetoday = new Date();
	// Fallback month labels; the constructor overwrites every entry with getStaticID text before
	// the toolbar menu is built from them.
	String[] monthNames = {"Januar", "Februar", "März", "April", "Mai", "Juni", "Juli",
			"August", "September", "Oktober", "November", "Dezember"};
	Persstam selectedUserRecord;

	Integer currentYear;
	Button bTotalOv = new Button();
	Button bRefresh = new Button();

	// Zero until getToolbar seeds them from today's date; iSelectedMonth is 1-based (1 to 12)
	// wherever it is read.
	Integer iSelectedYear = 0;
	Integer iSelectedMonth = 0;
	Grid<MonthlyOVData> grid = new Grid(MonthlyOVData.class);
	Grid<HashMap<String,String>> accountgrid = new Grid();
	EmployeesSelectView userselectlist;

	Button prevMonth = new Button(FontAwesome.Solid.CIRCLE_LEFT.create(),
			event -> OnPrevMonth(event));
	Button nextMonth = new Button(FontAwesome.Solid.CIRCLE_RIGHT.create(),
			event -> OnNextMonth(event));

	MenuBar monthMenuBar = new MenuBar();
	// The initial item texts are replaced by updateList with the selected month name and year on
	// each reload.
	MenuItem itemMonth = monthMenuBar.addItem("Juli");

	MenuBar yearMenuBar = new MenuBar();
	MenuItem itemYear = yearMenuBar.addItem("2022");

	CombiImageButton cib = new CombiImageButton();
	// True when the last stored closing for the employee is at or after the selected month; while
	// true, the lock button opens no dialog.
	Boolean locked = false;

	DailyOverview dailyOverview;
	CrmService service;

	// Width in pixels below which updateVisibleColumns switches to the single card column.
	public static final int MOBILE_BREAKPOINT = 520;
	private Registration resizeListener;

	private DetailsDrawer detailsDrawer = null;
	private DetailsDrawerHeader detailsDrawerHeader;
	boolean ismobile=false;
	// Both toggles are restored by loadSettings and stored by writeSettings in the form "x#y".
	Boolean allClockings = false;
	Boolean showTotals = false;

	private AuthenticatedUser authenticatedUser;

	FlexLayout legendContent = new FlexLayout();
	VerticalLayout vlLegend = new VerticalLayout();
	String maskid = "MASK000001";

	// Guards updateList until the constructor has finished choosing a user; any earlier call
	// returns at once.
	boolean init = false;
	Accordion accordion = new Accordion();

	// Read from the session when the instance is created, so the main layout must already be
	// stored there.
	MainLayout mainWndLayout = (MainLayout) VaadinSession.getCurrent().getAttribute(MainLayout.class);
	VerticalLayout wrappermap = new VerticalLayout();
	Button bShowGeoData = new Button();
	String title = "";
	Password password;

	public MonthlyOV(CrmService service, AuthenticatedUser authenticatedUser) {
		jasperDesign = new JasperDesign();
		numColumns = 3;

		this.service = service;
		this.authenticatedUser = authenticatedUser;
		// The logged-in user's record; its persid decides which comment counts as the user's own
		// in setCommentInfo.
		password = authenticatedUser.get().get();
		// Twelve text ids, one per month in calendar order, resolved through getStaticID into
		// monthNames.
		String[] monthids = {
				"ID000017", "ID000018",
				"ID000019","ID000020",
				"ID000021","ID000022",
				"ID000023","ID000024",
				"ID000025","ID000026",
				"ID000027","ID000028"};

		for (int i=0; i < monthNames.length; i++){
			monthNames[i] = mainWndLayout.getStaticID(monthids[i]);
		}


		setSizeFull();
		setPadding(false);

		dailyOverview = new DailyOverview(service, authenticatedUser);

		// A change inside the daily overview only marks the refresh button with the error and
		// primary variants; the grid reloads when the user clicks that button.
		dailyOverview.addDataChangeListener(event -> {
			bRefresh.addThemeVariants(ButtonVariant.LUMO_ERROR);
			bRefresh.addThemeVariants(ButtonVariant.LUMO_PRIMARY);
		});
		// A refresh request from the daily overview reloads the whole month directly, without
		// waiting for the refresh button.
		dailyOverview.addRefreshListener(event -> {
			updateList();

		});

		userselectlist = new EmployeesSelectView(service, authenticatedUser);
		userselectlist.setMaskID(maskid);
		userselectlist.setVisible(false);
		userselectlist.setHeightFull();
		// Picking a row in the employee list loads that employee; selectUser ignores the null
		// value sent when the selection is cleared.
		userselectlist.grid.asSingleSelect().addValueChangeListener(event -> {
			selectUser((Persstam) event.getValue());
		});
		userselectlist.showHideToolbar();

		wrappermap.addClassNames("bg-base", "m-0", "p-0");
		wrappermap.setVisible(false);
		svf.add(configureGrid(),wrappermap);
		svf.setHeightFull();
		svf.setWidthFull();


		vlLegend.addClassNames("m-0","p-0");
		// Must run before getToolbar below, because the details button picks its initial plus or
		// minus icon from allClockings.
		loadSettings();

		Scroller scrollerLegend = new Scroller();
		FlexBoxLayout fbl = new FlexBoxLayout();
		fbl.setWidth("100%");
		fbl.setBackgroundColor("var(--lumo-shade-5pct)");
		fbl.addClassNames("shadow-xs", "rounded-l","padding-l-s","padding-r-s");

		scrollerLegend.setContent(vlLegend);
		vlLegend.setMaxHeight("100px");

		accordion.add(mainWndLayout.getStaticID("ID000593"), scrollerLegend);
		accordion.addClassNames("m-s");

		fbl.add(accordion);

		
		// getToolbar is evaluated here, which also sets iSelectedYear and iSelectedMonth to today.
		// That has to happen before the updateList call further down, which indexes monthNames
		// with iSelectedMonth - 1.
		VerticalLayout wrappermainView=
				new VerticalLayout(getToolbar(), svf, fbl);
		wrappermainView.setPadding(false);
		wrappermainView.setMargin(false);
		wrappermainView.setHeight("90%");
		wrappermainView.setWidthFull();
		
		add(wrappermainView);
		
		add(wrappermainView);
		setWidth("100%");
		setHeight("100vh");

		// View Title

		title = mainWndLayout.getStaticID("ID000003");
		// If the stored persid cannot be selected in the list, the picker opens and data loads
		// only after a choice. Otherwise the known employee's name (initials on mobile) is shown
		// and the month loads at once.
		if (mainWndLayout != null) {
			mainWndLayout.setViewTitle(title);
			if (!userselectlist.setSelectedUser(mainWndLayout.getSelectedPersid())) {
				showUserSelection();
				init=true;
			} else {
				selectedUserRecord = userselectlist.getUserRecord(mainWndLayout.getSelectedPersid());
				if (selectedUserRecord != null) {
					String name;
					if (ismobile){
						name = selectedUserRecord.getInitials();
					} else {
						name = selectedUserRecord.getName();
					}
					mainWndLayout.setSelectUser(name, ismobile);
				}
				// The main layout's select-user action reopens the employee picker.
				mainWndLayout.addSelectUserEvent(event -> {
					showUserSelection();
				});
				init = true;
				updateList();
			}
		}
		//color the table
		List<Dayprog> freeDayPrograms = service.getAllFreeDayPrograms(false);
		// Codes of free day programs and of holiday programs are collected once, from
		// getAllFreeDayPrograms(false) and getAllFreeDayPrograms(true).
		ArrayList<Integer> listFreeDayPrograms= new ArrayList();
		for(Dayprog freeDayProgram : freeDayPrograms) {
			listFreeDayPrograms.add(freeDayProgram.getCode());
		}
		List<Dayprog> holidayDayPrograms = service.getAllFreeDayPrograms(true);
		ArrayList<Integer> listHolidayDayPrograms= new ArrayList();
		for(Dayprog holidayDayProgram : holidayDayPrograms) {
			listHolidayDayPrograms.add(holidayDayProgram.getCode());
		}

		// Gives each row a CSS part name from its day program code. The free-day list is checked
		// first, so a code present in both lists gets the weekend style. The dark or light variant
		// follows the main layout's mode, and any other day gets no part name. Example: dayprog
		// "5" found only in the holiday list, in light mode, yields "holiday-light".
		grid.setPartNameGenerator((SerializableFunction) item -> {
			MonthlyOVData dailyData = (MonthlyOVData) item;
			if (dailyData.getDayprog() != null &&
					listFreeDayPrograms.contains(Integer.parseInt(dailyData.getDayprog()))) {
				if (mainWndLayout.getIsDarkMode()) {
					return "weekend-dark";
				}
				return "weekend-light";
			}
			if (dailyData.getDayprog() != null &&
					listHolidayDayPrograms.contains(Integer.parseInt(dailyData.getDayprog()))) {
				if (mainWndLayout.getIsDarkMode()) {
					return "holiday-dark";
				}
				return "holiday-light";
			}

			return "";
		});

	}
	// Adds the drawer to the split view only if it does not exist yet, then swaps its content to
	// the employee list and hides the day overview and the drawer footer.
	void showUserSelection(){
		if (detailsDrawer == null) {
			svf.add(createDetailsDrawer());
		}
		detailsDrawer.isVisible = true;
		detailsDrawer.setHeight(grid.getHeight());
		detailsDrawer.show();
		detailsDrawer.setContent(userselectlist);
		dailyOverview.setVisible(false);
		detailsDrawer.getFooter().setVisible(false);
		userselectlist.setVisible(true);
	}

	// Stores the chosen employee in the main layout too, because the other methods read the persid
	// from there. On mobile the drawer is hidden so the grid becomes visible again.
	void selectUser(Persstam userdata) {
		if (userdata != null) {
			selectedUserRecord = userdata;
			mainWndLayout.setSelectUser(userdata.getName(), ismobile);
			mainWndLayout.setSelectedPersid(userdata.getPersid());
			if (ismobile) {
				detailsDrawer.hide();
			}
			updateList();
		}
	}


	// Closing through the header removes the drawer from the split view and clears the field, so
	// the next showDetails or showUserSelection builds a new drawer.
	private DetailsDrawer createDetailsDrawer() {
		detailsDrawer = new DetailsDrawer(DetailsDrawer.Position.RIGHT);
		detailsDrawerHeader = new DetailsDrawerHeader("");
		detailsDrawerHeader.addCloseListener(buttonClickEvent -> {
			svf.remove(detailsDrawer);
			dailyOverview.setVisible(false);
			detailsDrawer = null;
		});
		detailsDrawer.setHeader(detailsDrawerHeader);
		detailsDrawer.setWidth("300px");
		return detailsDrawer;
	}



	// Opens or reuses the drawer for a clicked day. The split view's height is saved and restored
	// around adding the drawer. The header shows the readable date, and the date is remembered so
	// later reloads refresh the same overview.
	private void showDetails(MonthlyOVData monthlyOVData) {

		if (detailsDrawer == null) {
			String height = svf.getHeight();
			svf.add(createDetailsDrawer());
			svf.setHeight(height);
		}
		detailsDrawer.isVisible = true;
		detailsDrawer.show();
		detailsDrawerHeader.setTitle(monthlyOVData.getReadableDate());
		selecteddate = monthlyOVData.getDate();
		dailyOverview.updateView(mainWndLayout.getSelectedPersid(), monthlyOVData.getDate());
		detailsDrawer.setContent(dailyOverview);
		dailyOverview.setVisible(true);
	}


	// Builds the column set whose order updateVisibleColumns relies on: column 0 is the mobile
	// card column, hidden by default, and all the others are desktop columns. setColumns() with no
	// arguments first drops the columns generated from the bean class.
	private Grid configureGrid() {
		grid.addClassNames("Customers-grid");
		grid.setSizeFull();
		grid.setColumns();
		grid.addItemClickListener(event -> {
			showDetails(event.getItem());
		});

		grid.addColumn(new ComponentRenderer<>(item -> getMobileTemplate(item)))
				.setVisible(false);


		grid.addColumn(new ComponentRenderer<>(item -> setDayInfo(item)))
				.setHeader(mainWndLayout.getStaticID("ID000271")).setAutoWidth(true).setFrozen(true)
				.setFlexGrow(0);

		// Comment marker column; its tooltip lists every comment for the day.
		grid.addColumn(new ComponentRenderer<>(item -> setCommentInfo(item))).setAutoWidth(true)
				.setFlexGrow(0)
				.setFrozen(true)
				.setTooltipGenerator(MonthlyOVData -> setCommentTooltip(MonthlyOVData));

		// Shared fixed width for the five time columns.
		String sizeTimeValue = "70px";
		grid.addColumn(new ComponentRenderer<>(item -> setClockings(item)))
				.setHeader(mainWndLayout.getStaticID("ID000743"))
				.setWidth("200px")
				.setTextAlign(ColumnTextAlign.CENTER)
				.setFrozen(true)
				.setFlexGrow(0);

		grid.addColumn(MonthlyOVData::getTimeZ0)
				.setHeader(mainWndLayout.getStaticID("ID000012"))
				.setWidth(sizeTimeValue)
				.setTextAlign(ColumnTextAlign.END)
				.setFlexGrow(0);

		grid.addColumn(new ComponentRenderer<>(item -> flexRegTime(item)))
				.setHeader(mainWndLayout.getStaticID("ID000013"))
				.setWidth(sizeTimeValue)
				.setTextAlign(ColumnTextAlign.END)
				.setFlexGrow(0);
		grid.addColumn(MonthlyOVData::getTimeZ2)
				.setHeader(mainWndLayout.getStaticID("ID000014"))
				.setWidth(sizeTimeValue)
				.setTextAlign(ColumnTextAlign.END)
				.setFlexGrow(0);
		grid.addColumn(new ComponentRenderer<>(item -> setBalanceField(item)))
				.setHeader(mainWndLayout.getStaticID("ID000036"))
				.setWidth(sizeTimeValue)
				.setTextAlign(ColumnTextAlign.END)
				.setFlexGrow(0);
		grid.addColumn(MonthlyOVData::getTimeZ4)
				.setHeader(mainWndLayout.getStaticID("ID000182"))
				.setWidth(sizeTimeValue)
				.setTextAlign(ColumnTextAlign.END)
				.setFlexGrow(0);




		grid.addColumn(new ComponentRenderer<>(item -> createMCInfoStandard(item)))
				.setHeader(mainWndLayout.getStaticID("ID000057"))
				.setFlexGrow(1);
		grid.addThemeVariants(GridVariant.LUMO_COLUMN_BORDERS);
		grid.addThemeVariants(GridVariant.LUMO_ROW_STRIPES);
		grid.addThemeName("ncgrid-xs");

		// Deselection is disabled, so clicking the selected row again does not clear it.
		GridSingleSelectionModel<MonthlyOVData> singleSelect =
				(GridSingleSelectionModel<MonthlyOVData>) grid.getSelectionModel();
		singleSelect.setDeselectAllowed(false);

		return  grid;
	}
	// Renders the balance from Z3. The raw value is parsed as an integer, or stays 0 if it is not
	// numeric. When it equals -60039 the cell stays empty; otherwise getTimeZ3 is shown, in error
	// color when it contains a minus sign (e.g. "-01:30") and in success color otherwise.
	private HorizontalLayout setBalanceField(MonthlyOVData dailyData){
		TextColor color =TextColor.SUCCESS;
		int iTime=0;
		try{
			iTime = Integer.parseInt(dailyData.getZ3());
		}catch(NumberFormatException e){
		}
		String sTime="";
		if (iTime != -60039) {
			sTime = dailyData.getTimeZ3();
			if (sTime.contains("-")) {
				color = TextColor.ERROR;
			}
		}
		NativeLabel balance = UIUtils.createLabel(FontSize.M, color, sTime);
		balance.addClassName("bold-text");

		HorizontalLayout wrapper = new HorizontalLayout(balance);
		wrapper.addClassNames("bg-transparent");
		wrapper.setJustifyContentMode(JustifyContentMode.END);
		wrapper.setDefaultVerticalComponentAlignment(Alignment.END);
		return wrapper;
	}

	// Shows the first two characters of the readable date on a button colored by the day program.
	private com.vaadin.flow.component.Component setDayInfo(MonthlyOVData dailyData) {

		VerticalLayout verticalLayout = new VerticalLayout(
				new ColoredTextButton(dailyData.getReadableDate().substring(0,2), dailyData.getDPColor(),
						true,true));

		verticalLayout.setSizeFull();
		verticalLayout.setAlignItems(FlexComponent.Alignment.CENTER);
		verticalLayout.getStyle().set("padding-bottom", "0").set("padding-top","0");
		verticalLayout.setSpacing(false);
		return verticalLayout;
	}


	// The icon color signals whether the day has comments: grey when at least one exists,
	// transparent otherwise. This queries the service once per rendered row.
	private com.vaadin.flow.component.Component setCommentInfo(MonthlyOVData dailyData) {
		VerticalLayout verticalLayout = new VerticalLayout();
		verticalLayout.setSizeFull();
		List<ChangeComment> loadCommentsForIcon = service.getAllComments(mainWndLayout.getSelectedPersid(), dailyData.getDate());
		Icon icon = FontAwesome.Regular.NOTE_STICKY.create();
		icon.setSize("15px");
		if (! loadCommentsForIcon.isEmpty()) {
			icon.setColor("grey");
		} else {
			icon.setColor("transparent");
		}
		verticalLayout.add(icon);
		verticalLayout.setAlignItems(FlexComponent.Alignment.CENTER);
		verticalLayout.addClassNames("m-0","p-0");
		verticalLayout.setSpacing(false);
		verticalLayout.addClickListener(event -> {
			// Reloaded on click, so the dialog sees comments written since the row was rendered.
			List<ChangeComment> comments = service.getAllComments(mainWndLayout.getSelectedPersid(), dailyData.getDate());
			ChangeComment comment = null;
			// take the user's own comment out of the list
			Long myPersid = password.getPersid();

			// Authors with non-numeric ids are skipped. The loop breaks right after remove, so the
			// list is not iterated further once it has been changed. The remaining comments are
			// passed to the form separately from the user's own one.
			for (ChangeComment record : comments) {
				try {
					if (Long.parseLong(record.getCmtfrom()) == myPersid) {
						comment = record;
						comments.remove(record);
						break;
					}
				} catch (NumberFormatException e) {
				}
			}
			// With no own comment yet, a new one is started for the selected employee and day,
			// authored by the logged-in user, with an empty remark.
			if (comment==null){
			comment = new ChangeComment();
			comment.setCmtdate(dailyData.getDate());
			comment.setPersid(mainWndLayout.getSelectedPersid());
			comment.setCmtfrom(myPersid.toString());
			comment.setRemark("");
			comment.setSysacc('0');
			}
			NCDialog dialog = new NCDialog();
			EditDailyComments form = new EditDailyComments(comments, comment);
			HorizontalLayout vl = new HorizontalLayout(form);
			dialog.setHeaderTitle("Nachricht");
			dialog.addContent(vl);
			// Effectively final copy so the save listener can use the comment.
			ChangeComment finalComment = comment;
			dialog.addSaveListener(saveEvent -> {
				String newmsg = form.getInformation();

				// Writes when there is text, or when the comment already has a record number.
				// Clearing an existing comment therefore stores an empty remark, while an empty
				// new comment is never written.
				if (!newmsg.isEmpty() | finalComment.getRecNum() != null) {
					finalComment.setRemark(newmsg);
					service.writeComment(finalComment);
					// The icon is re-added so its color reflects the new text without re-rendering
					// the grid.
					verticalLayout.removeAll();
					if (newmsg.isEmpty()) {
						icon.setColor("transparent");
					} else {
						icon.setColor("grey");
					}
					verticalLayout.add(icon);
				}
				dialog.close();
			});
			// Deleting only empties the form's text; the change is stored by a later save.
			dialog.addDeleteListener(event1 -> {
				form.emptyText();
			});

			dialog.open();

		});
		return verticalLayout;
	}

	// Joins all comments of the day, separated by a dashed line, each headed by its author's name
	// and a colon. If the author id is not numeric or the lookup throws, the raw author id is used
	// as the heading instead.
	private String setCommentTooltip(MonthlyOVData dailyData) {
		StringBuilder tooltip = new StringBuilder();
		List<ChangeComment> comments = service.getAllComments(mainWndLayout.getSelectedPersid(), dailyData.getDate());
		for (ChangeComment record : comments) {
			if (!tooltip.isEmpty()) {
				tooltip.append("\n----------------------------------\n");
			}
			try {
				Persstam persstam = service.getEmployeeByPersid(Long.parseLong(record.getCmtfrom()));
				tooltip.append(persstam.getName()).append(":\n");
			} catch (Exception e) {
				tooltip.append(record.getCmtfrom()).append(":\n");
			}
			tooltip.append(record.getRemark());
		}
		return tooltip.toString();
	}


	// Builds one clockings widget per rendered row; if a row has geo data, the map button becomes
	// visible. updateList hides that button first on each reload.
	private com.vaadin.flow.component.Component setClockings(MonthlyOVData monthlyOVData) {

		ClockingsGadgetMO grid =
				new ClockingsGadgetMO(service,
						mainWndLayout.getSelectedPersid(), monthlyOVData.getDate(),
						monthlyOVData.getDayStart(), monthlyOVData.getDayEnd(), allClockings);
		if (grid.includesGeoData){
			bShowGeoData.setVisible(true);
		}
		grid.getStyle().set("padding-bottom", "0").set("padding-top","0");
		grid.setSpacing(Bottom.XS);
		grid.setSpacing(Top.XS);
		return grid;
	}

	// Shows at most the first two lines of getTimeZ1, right-aligned; e.g. "08:00\n07:45" gives two
	// labels, and any third line is dropped.
	private VerticalLayout flexRegTime(MonthlyOVData monthlyOVData) {
		VerticalLayout vl = new VerticalLayout();
		vl.setWidthFull();

		String time = monthlyOVData.getTimeZ1();
		//split string on line breaks
		String[] aTime = time.split("\n");

		if (aTime.length > 0) {
			vl.add(new NativeLabel(aTime[0]));
		}
		if (aTime.length > 1) {
			vl.add(new NativeLabel(aTime[1]));
		}
		vl.setJustifyContentMode(JustifyContentMode.END);
		vl.setDefaultHorizontalComponentAlignment(Alignment.END);
		vl.addClassNames("p-s", "m-xs");
		vl.setSpacing(false);
		vl.setMargin(false);

		return vl;
	}

    // Desktop variant: the full MC name, and names on multi-code buttons.
    private com.vaadin.flow.component.Component createMCInfoStandard(MonthlyOVData dailyData) {
    	return createMCInfo(dailyData, false);
    }
		// getAllMCs holds codes separated by '#'. With two or more codes, each is looked up and
		// shown with its name and color, or with colors only on mobile. With one code, or if
		// anything in the lookup throws, a single button with the row's MC name (short name on
		// mobile) and color is returned. Example: "A#B" yields two lookups and a two-part button.
		private com.vaadin.flow.component.Component createMCInfo(MonthlyOVData dailyData, Boolean ismobile) {
		String mcname = dailyData.getMCName();
		if (ismobile) {
			mcname = dailyData.getMCShort();
		}
		VerticalLayout vl = null;
		try {
			String mcall = dailyData.getAllMCs();
			String[] mccodes = mcall.split("#");
			if (mccodes.length > 1) {
				List<String> listCodes = new ArrayList<>();
				List<String> listNames = new ArrayList<>();

				for (int i = 0; i < mccodes.length; i++) {
					Mcdef mcdata = service.getMCDataByCode(mccodes[i]);
					listNames.add(mcdata.getName());
					listCodes.add(mcdata.getColor().toString());
				}
				if (ismobile) {
					vl = new ColoredTextButton(null, listCodes.toArray(new String[0]));
				} else {
					vl = new ColoredTextButton(listNames.toArray(new String[0]), listCodes.toArray(new String[0]));
				}
			} else {
				vl = new ColoredTextButton(mcname, dailyData.getMCColor(), ismobile, true);
			}
		}catch (Exception e){
			vl = new ColoredTextButton(mcname, dailyData.getMCColor(), ismobile, true);
		}
		return vl;
	}

	// Central reload. It returns early before init or when no employee is chosen. It then updates
	// the menu labels and the period key, rebuilds the map, recomputes the lock, and reloads the
	// grid and the optional totals legend. Finally it refreshes an open day overview. Exceptions
	// while loading are swallowed, and the grid then keeps its previous items.
	private void updateList() {
		if (!init){
			return;
		}
		if (detailsDrawer != null && dailyOverview.isVisible()) {
		}

		if (selectedUserRecord==null){
			return;
		}
		// Hidden here; the clockings renderers show it again for days that have geo data.
		bShowGeoData. setVisible(false);
		itemYear.setText(iSelectedYear.toString());
		itemMonth.setText(monthNames[iSelectedMonth-1]);
		// The zero padding keeps the text comparison below in date order.
		monthyear= String.format("%04d%02d", iSelectedYear, iSelectedMonth);

		// A new map for the selected employee and month replaces the previous one on each reload.
		wrappermap.removeAll();
		MapView map = new MapView(service, authenticatedUser);
		wrappermap.add(map);
		map.showMap(mainWndLayout.getSelectedPersid(), iSelectedYear, iSelectedMonth);

		cib.setSelected(false);
		cib.setIcon1(FontAwesome.Regular.CALENDAR_DAYS.create());

		// The period counts as locked when the last stored closing's yearmonth is the same or
		// later: last "202405" against "202403" compares as >= 0, so March is locked.
		Abschluss record = service.getLastAbschluss(mainWndLayout.getSelectedPersid());
		locked = false;
		if (record!=null){
			if ( record.getYearmonth().compareTo(monthyear) >= 0){
				locked = true;
			}
		}
		if (locked) {
			cib.setIcon2(FontAwesome.Solid.LOCK.create());
		} else {
			cib.setIcon2(FontAwesome.Solid.LOCK_OPEN.create());
		}

		try {
			if (mainWndLayout.getSelectedPersid() != null) {
				try {

					List<MonthlyOVData> list = service.getMonthlyOVData(Long.parseLong(monthyear), mainWndLayout.getSelectedPersid());
					grid.setItems(list);
				}catch (Exception e){
				}




				// The legend is cleared and, when totals are on, rebuilt from three account
				// queries with types 0, 1 and 2.
				legendContent.removeAll();
				legendContent.setFlexWrap(FlexLayout.FlexWrap.WRAP);
				vlLegend.add(legendContent);
				if (showTotals) {
					String date = monthyear;
					try {
						List<Map<String, Object>> usedAccounts = service.getAllUsedPeriodAccounts(mainWndLayout.getSelectedPersid(), date, 0);
						for (int i = 0; i < usedAccounts.size(); i++) {
							String shortcode = usedAccounts.get(i).get("shortcode").toString();
							String account = "";
							try {
								account = usedAccounts.get(i).get("name").toString();
							} catch (Exception e) {
								e.printStackTrace();
							}
							String value = "0";
							if (usedAccounts.get(i).get("value") != null) {
								value = usedAccounts.get(i).get("value").toString();
							}
							// Values of the first two groups are parsed as double, cut to int and
							// formatted as HHH:MM; e.g. "90.7" becomes 90 before formatting. A
							// missing value counts as 0.
							double dValue = Double.parseDouble(value);
							legendContent.add(
									new AccountCard(account, shortcode, CTime.getTimeByFormat((int) dValue, "HHH:MM"))
							);
						}
						usedAccounts = service.getAllUsedPeriodAccounts(mainWndLayout.getSelectedPersid(), date, 1);
						for (int i = 0; i < usedAccounts.size(); i++) {
							String shortcode = usedAccounts.get(i).get("shortcode").toString();
							String account = "";
							try {
								if (usedAccounts.get(i).get("name")!=null) account = usedAccounts.get(i).get("name").toString();
							} catch (Exception e) {
								e.printStackTrace();
							}
							String value = "0";
							if (usedAccounts.get(i).get("value") != null) {
								value = usedAccounts.get(i).get("value").toString();
							}
							double dValue = Double.parseDouble(value);
							legendContent.add(
									new AccountCard(account, shortcode, CTime.getTimeByFormat((int) dValue, "HHH:MM"))
							);
						}
						// Values of the third group are shown as returned, without time
						// formatting.
						usedAccounts = service.getAllUsedPeriodAccounts(mainWndLayout.getSelectedPersid(), date, 2);
						for (int i = 0; i < usedAccounts.size(); i++) {
							String shortcode = usedAccounts.get(i).get("shortcode").toString();
							String account = "";
							try {
								Object name = usedAccounts.get(i).get("name");
								if (name!=null) account = name.toString();
							} catch (Exception e) {
								e.printStackTrace();
							}
							String value = "0";
							if (usedAccounts.get(i).get("value") != null) {
								value = usedAccounts.get(i).get("value").toString();
							}
							legendContent.add(
									new AccountCard(account, shortcode, value)
							);
						}
					} catch (Exception e) {
					}
				}
				// The legend accordion is visible only while totals are on.
				accordion.setVisible(showTotals);
				if (selecteddate !=null) {
					dailyOverview.updateView(mainWndLayout.getSelectedPersid(), selecteddate);
				}
			}
		}catch (Exception e){
		}
	}

	// Registers a window resize listener and also asks once for the current body width, so the
	// column layout matches the screen as soon as the view is shown. onDetach removes the listener
	// again.
	@Override
	protected void onAttach(AttachEvent attachEvent) {
		super.onAttach(attachEvent);
		getUI().ifPresent(ui -> {
			Page page = ui.getPage();
			resizeListener = page
					.addBrowserWindowResizeListener(
							(BrowserWindowResizeListener) event -> {
								updateVisibleColumns(event.getWidth());
							});
			page.retrieveExtendedClientDetails((Page.ExtendedClientDetailsReceiver) details -> {
				updateVisibleColumns(details.getBodyClientWidth());
			});
		});
	}

	@Override
	protected void onDetach(DetachEvent detachEvent) {
		resizeListener.remove();

		super.onDetach(detachEvent);

	}


	// Builds the toolbar and wires its handlers, and is called once from the constructor. Besides
	// the layout, it seeds the selected year and month from today and fixes currentYear, the base
	// from which the year menu offsets are counted.
	private com.vaadin.flow.component.Component getToolbar() {
		SubMenu subMenuMonth = itemMonth.getSubMenu();
		// Menu entries pass a 0-based index; setMonth converts it to 1 to 12, e.g. setMonth(0)
		// selects month 1.
		subMenuMonth.addItem(monthNames[0], event -> {
			setMonth(0);
		});
		subMenuMonth.addItem(monthNames[1], event -> {
			setMonth(1);

		});
		subMenuMonth.addItem(monthNames[2], event -> {setMonth(2);});
		subMenuMonth.addItem(monthNames[3], event -> {setMonth(3);});
		subMenuMonth.addItem(monthNames[4], event -> {setMonth(4);});
		subMenuMonth.addItem(monthNames[5], event -> {setMonth(5);});
		subMenuMonth.addItem(monthNames[6], event -> {setMonth(6);});
		subMenuMonth.addItem(monthNames[7], event -> {setMonth(7);});
		subMenuMonth.addItem(monthNames[8], event -> {setMonth(8);});
		subMenuMonth.addItem(monthNames[9], event -> {setMonth(9);});
		subMenuMonth.addItem(monthNames[10], event -> {setMonth(10);});
		subMenuMonth.addItem(monthNames[11], event -> {setMonth(11);});

		// currentYear stays fixed for the view's lifetime. The year menu lists next year, a
		// divider, then the current year and nine years back, eleven years in all.
		currentYear = iSelectedYear = Integer.parseInt(new SimpleDateFormat("yyyy").format(datetoday));
		iSelectedMonth = Integer.parseInt(new SimpleDateFormat("MM").format(datetoday));
		SubMenu subMenuYear = itemYear.getSubMenu();
		subMenuYear.addItem(Integer.toString(iSelectedYear+1), event -> {
			setYear(1);
		});
		subMenuYear.addItem(new Hr());
		subMenuYear.addItem(Integer.toString(iSelectedYear+0), event -> {
			setYear(0);
		});
		subMenuYear.addItem(Integer.toString(iSelectedYear-1), event -> {
			setYear(-1);
		});
		subMenuYear.addItem(Integer.toString(iSelectedYear-2), event -> {setYear(-2);});
		subMenuYear.addItem(Integer.toString(iSelectedYear-3), event -> {setYear(-3);});
		subMenuYear.addItem(Integer.toString(iSelectedYear-4), event -> {setYear(-4);});
		subMenuYear.addItem(Integer.toString(iSelectedYear-5), event -> {setYear(-5);});
		subMenuYear.addItem(Integer.toString(iSelectedYear-6), event -> {setYear(-6);});
		subMenuYear.addItem(Integer.toString(iSelectedYear-7), event -> {setYear(-7);});
		subMenuYear.addItem(Integer.toString(iSelectedYear-8), event -> {setYear(-8);});
		subMenuYear.addItem(Integer.toString(iSelectedYear-9), event -> {setYear(-9);});
		yearMenuBar.setWidth("auto") ;

		Icon iconTotalOV = FontAwesome.Solid.TH_LIST.create();
		iconTotalOV.setSize("28px");
		bTotalOv.setIcon(iconTotalOV);
		// Toggles the totals legend, reloads so the legend is built or hidden, and stores the
		// setting.
		bTotalOv.addClickListener(event -> {
			showTotals = !showTotals;
			if (showTotals){
				bTotalOv.addThemeVariants(ButtonVariant.LUMO_SUCCESS);
			} else {
				bTotalOv.removeThemeVariants(ButtonVariant.LUMO_SUCCESS);
			}
			updateList();
			writeSettings();
		});

		Icon iconRefresh = FontAwesome.Solid.REFRESH.create();
		iconRefresh.setSize("28px");
		bRefresh.setIcon(iconRefresh);
		// Clears the change marker set by the daily overview listener, then reloads.
		bRefresh.addClickListener(event -> {
			bRefresh.removeThemeVariants(ButtonVariant.LUMO_ERROR);
			bRefresh.removeThemeVariants(ButtonVariant.LUMO_PRIMARY);
			updateList();
		});

		Button bDetails =  new Button();
		// A one-element array, so the click lambda can replace the icon it holds; the icon shows
		// minus when all clockings are shown and plus otherwise.
		Icon iconDetails[] = new Icon[1];
		iconDetails[0] = FontAwesome.Regular.SQUARE_MINUS.create();
		if (allClockings==false) {
			iconDetails[0] = FontAwesome.Regular.SQUARE_PLUS.create();
		}
		iconDetails[0].setSize("28px");
		bDetails.setIcon(iconDetails[0]);
		// Toggling all clockings changes what each row's clockings widget receives, so the grid is
		// reloaded and the setting stored.
		bDetails.addClickListener(event -> {

			allClockings=!allClockings;
			if (allClockings) {
				iconDetails[0] = FontAwesome.Regular.SQUARE_MINUS.create();
			} else {
				iconDetails[0] = FontAwesome.Regular.SQUARE_PLUS.create();
			}
			iconDetails[0].setSize("28px");
			bDetails.setIcon(iconDetails[0]);
			updateList();
			writeSettings();
		});

		Icon icongeodata = FontAwesome.Solid.LOCATION_DOT.create();
		icongeodata.setSize("28px");
		bShowGeoData.setIcon(icongeodata);
		bShowGeoData.addThemeVariants(ButtonVariant.LUMO_WARNING);
		// Shows or hides the map panel next to the grid.
		bShowGeoData.addClickListener(event -> {
			wrappermap.setVisible(!wrappermap.isVisible());
		});

		// Closing the month is offered only while it is unlocked. Confirming stores a closing
		// record for the selected employee and the current monthyear, then switches to the locked
		// icon without a reload.
		cib.addClickListener(event -> {
			if (locked == false) {
				ConfirmDialog cfdialog = new ConfirmDialog();
				cfdialog.setHeader(mainWndLayout.getStaticID("ID000850"));
				cfdialog.setText(mainWndLayout.getStaticID("ID000882"));

				cfdialog.setCancelable(true);
				cfdialog.setCancelText(mainWndLayout.getStaticID("ID000130"));
				cfdialog.addCancelListener(cancelEvent -> {
				});
				cfdialog.setConfirmText(mainWndLayout.getStaticID("ST000816"));
				cfdialog.addConfirmListener(confirmEvent -> {
					Abschluss abschluss = new Abschluss();
					abschluss.setPersid(mainWndLayout.getSelectedPersid());
					abschluss.setYearmonth(monthyear);
					service.writeAbschluss(abschluss);
					locked = true;
					cib.setIcon2(FontAwesome.Solid.LOCK.create());
				});
				cfdialog.open();
			}
		});

		HorizontalLayout  hlperiod=new HorizontalLayout(
				bShowGeoData,
				prevMonth,
				monthMenuBar, yearMenuBar
				, nextMonth
		);
hlperiod.setAlignItems(Alignment.CENTER);
		HorizontalLayout  hl1=new HorizontalLayout(
				new Scroller(hlperiod)
				,new DividerVertical()
				, bDetails, bTotalOv
				, bRefresh,new DividerVertical()
				, cib
		);



		hl1.setWidthFull();
		hl1.addClassNames("p-s", "justify-center");
		HorizontalLayout toolbar = new HorizontalLayout( hl1 );
		toolbar.addClassNames("shadow-xs", "bg-base", "rounded-l", "p-s");
		toolbar.setWidth("100%");
		toolbar.setJustifyContentMode(JustifyContentMode.CENTER);
		return toolbar;
	}

	// The offset is counted from currentYear, not from the year shown; e.g. with currentYear 2024,
	// setYear(-2) selects 2022.
	private void setYear(int yearMod) {
		iSelectedYear = currentYear + yearMod;
		updateList();
	}

	private void setMonth(Integer month) {
		iSelectedMonth = month+1;
		updateList();
	}
	// Stepping back from January wraps to December of the previous year, e.g. 1/2024 becomes
	// 12/2023.
	private void OnPrevMonth(ClickEvent event) {
		iSelectedMonth--;
		if (iSelectedMonth ==0 ){
			iSelectedMonth = 12;
			iSelectedYear--;
		}
		updateList();

	}

	// Stepping past December wraps to January of the next year, e.g. 12/2024 becomes 1/2025.
	private void OnNextMonth(ClickEvent event) {
		iSelectedMonth++;
		if (iSelectedMonth ==13 ){
			iSelectedMonth = 1;
			iSelectedYear++;
		}
		updateList();
	}

	// On desktop this column is hidden, so an empty template is returned and no card content is
	// built.
	private MonthlyOVMobileTemplate getMobileTemplate(MonthlyOVData dailyData) {
		if (ismobile) {
			return new MonthlyOVMobileTemplate(dailyData);
		} else {
			return new MonthlyOVMobileTemplate();
		}
	}

	// Switches layout at MOBILE_BREAKPOINT, e.g. width 400 is mobile and 800 is not. Only crossing
	// the breakpoint updates the user label, closes the legend on mobile and refreshes all rows,
	// so renderers that read ismobile rebuild. Column visibility and padding are applied on every
	// call.
	private void updateVisibleColumns(int width) {
		if (ismobile !=(width < MOBILE_BREAKPOINT)) {
			ismobile = width < MOBILE_BREAKPOINT;
			if (selectedUserRecord != null) {
				mainWndLayout.setSelectUser(selectedUserRecord.getName(), ismobile);
			}
			if (ismobile){
				accordion.close();
			}
			grid.getDataProvider().refreshAll();
		}

		List<Grid.Column<MonthlyOVData>> columns = grid.getColumns();
		// Column 0 is the card column from configureGrid; either it alone or all the other columns
		// are visible.
		columns.get(0).setVisible(ismobile);

		for (int i = 1; i < columns.size(); i++) {
			columns.get(i).setVisible(!ismobile);
		}

		if (ismobile) {
			setPadding(false);
			setSpacing(false);
		} else {
			setPadding(true);
			setSpacing(true);
		}

	}

	@Override
	public String getPageTitle() {
		return title;
	}

	// Card shown in the single mobile column: the day button and MC info on the left, and the
	// day's clockings and account values on the right. It reads state of the enclosing view
	// (service, allClockings, the selected persid) and, like setClockings, can make the map button
	// visible.
	private class MonthlyOVMobileTemplate extends FlexBoxLayout {
		private MonthlyOVData dailyData;

		public MonthlyOVMobileTemplate() {
			super();
		}
		public MonthlyOVMobileTemplate(MonthlyOVData dailyData) {
			super();
			this.dailyData=dailyData;
			UIUtils.setLineHeight(LineHeight.M, this);
			// Pointer events are off, so taps on the card reach the grid row and its item click
			// listener.
			UIUtils.setPointerEvents(PointerEvents.NONE, this);

			setPadding(Vertical.S);
			setSpacing(Right.L);

			FlexBoxLayout column = new FlexBoxLayout(
				getClockings(),
				getAccounts()
			);

			UIUtils.setBorderRadius(BorderRadius.M, column);
			column.setFlexDirection(FlexDirection.COLUMN);
			column.setOverflow(Overflow.HIDDEN);
			column.setMinWidth("150px");
			VerticalLayout vl = new VerticalLayout(
					new ColoredTextButton(dailyData.getReadableDate().substring(0,2), dailyData.getDPColor(),
							true,true),
					MonthlyOV.this.createMCInfo(dailyData,true)
			);
			vl.setWidth("50px");
			FlexBoxLayout fbl = new FlexBoxLayout(
				vl,
				column
			);
			fbl.setHeight("95%");
			fbl.setBackgroundColor("transparent");
			fbl.setWidthFull();
			add(fbl);
			column.setWidthFull();
			setAlignItems(Alignment.CENTER);

		}

		private com.vaadin.flow.component.Component getClockings() {
			VerticalLayout wrapper = new VerticalLayout();
			ClockingsGadgetMO clockings =
					new ClockingsGadgetMO(MonthlyOV.this.service,
							mainWndLayout.getSelectedPersid(), dailyData.getDate(),
							dailyData.getDayStart(), dailyData.getDayEnd(), allClockings);
			clockings.addClassNames("m-0");
			if (clockings.includesGeoData){
				bShowGeoData.setVisible(true);
			}
			wrapper.addClassNames("m-0","p-0");
			wrapper.add(clockings, new DividerHorizontal());
			return wrapper;
		}

		/**
		 * Three label rows for Z0, Z1 and Z2, plus a total from Z3 shown in error color when it
		 * contains a minus sign and in success color otherwise.
		 */
		private com.vaadin.flow.component.Component getAccounts() {
			VerticalLayout vl = new VerticalLayout();
			TextColor usedTextColorAccountname = TextColor.BODY;
			TextColor usedTextColorAccountvalue = TextColor.BODY;

			NativeLabel accountname = UIUtils.createLabel(FontSize.XS,
					usedTextColorAccountname, "Soll");
			NativeLabel accountvalue = UIUtils.createLabel(FontSize.M,
					usedTextColorAccountvalue, dailyData.getTimeZ0());
			accountvalue.addClassName("courier-font");
			accountvalue.addClassName("bold-text");

			FlexBoxLayout wrapper = new FlexBoxLayout(accountname, accountvalue);
			wrapper.setAlignItems(Alignment.BASELINE);
			wrapper.setFlexGrow(1, accountname);
			wrapper.setWidth("150px");
			vl.add(wrapper);

			NativeLabel accountname1 = UIUtils.createLabel(FontSize.XS,
					usedTextColorAccountname, "Ist");
			NativeLabel accountvalue1 = UIUtils.createLabel(
					 usedTextColorAccountvalue, dailyData.getTimeZ1());
			accountvalue1.addClassName("courier-font");
			accountvalue1.addClassName("bold-text");

			FlexBoxLayout wrapper1 = new FlexBoxLayout(accountname1, accountvalue1);
			wrapper1.setAlignItems(Alignment.BASELINE);
			wrapper1.setFlexGrow(1, accountname1);
			wrapper1.setWidth("150px");
			vl.add(wrapper1);
			NativeLabel accountname2 = UIUtils.createLabel(FontSize.XS,
					usedTextColorAccountname, "Saldo");
			NativeLabel accountvalue2 = UIUtils.createLabel(FontSize.M,
					usedTextColorAccountvalue, dailyData.getTimeZ2());
			accountvalue2.addClassName("courier-font");
			accountvalue2.addClassName("bold-text");

			FlexBoxLayout wrapper2 = new FlexBoxLayout(accountname2, accountvalue2);
			wrapper2.setAlignItems(Alignment.BASELINE);
			wrapper2.setFlexGrow(1, accountname2);
			wrapper2.setWidth("150px");
			vl.add(wrapper2);

			vl.setMargin(false);
			vl.setSpacing(false);


			TextColor color =TextColor.SUCCESS;
			String sTime = dailyData.getTimeZ3();

			if (sTime.contains("-")) {
				color = TextColor.ERROR;
			}

			HorizontalLayout wrapper3 = new HorizontalLayout(
					vl,
					new VerticalLayout(
							UIUtils.createLabel(FontSize.S, "Gesamtsaldo"),
							UIUtils.createLabel(FontSize.L, color, sTime)
					)
			);
			wrapper3.addClassNames("bg-transparent");
			return wrapper3;
		}

	}


	// Stores the toggles as "allClockings#showTotals" with 1 or 0, e.g. "1#0" when all clockings
	// are shown and totals are off.
	private void writeSettings(){

		String newSetting = (allClockings) ? "1" : "0";
		newSetting += "#";
		newSetting += (showTotals) ? "1" : "0";

		userselectlist.writeMaskSettings_Settings(newSetting);
	}

	// Reads the format written by writeSettings; missing parts keep the field defaults of false,
	// and the totals button variant is synced to the loaded value. Example: "0#1" turns totals on,
	// and a value without '#' sets only allClockings.
	private void loadSettings(){

		String setting = userselectlist.getMaskSettings_Settings();
		String[] parameters = setting.split("#");
		if (parameters.length>0){
			allClockings = "1".equals(parameters[0]);
		}
		if (parameters.length>1){
			showTotals = "1".equals(parameters[1]);
		}
		if (showTotals){
			bTotalOv.addThemeVariants(ButtonVariant.LUMO_SUCCESS);
		} else {
			bTotalOv.removeThemeVariants(ButtonVariant.LUMO_SUCCESS);
		}
	}

}
