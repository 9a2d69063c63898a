/*
 * Shows a month grid with one row per selected employee and one column per day, coloured by day
 * program, absence, open request, school holiday and employment limits, and lets users with edit
 * rights mark cells and save changes. updateList loads each employee's planner data from
 * CrmService into a flat map of string fields keyed by a prefix plus the two-digit day. The
 * renderers, tooltips and part-name generators built in createMainGrid read those keys. Cell click
 * handlers write to the same maps and to singlePlannedChanges, and the save listener stores those
 * entries and queues background recalculations. The constructor must run getToolbar (which sets
 * the selected year and month) and getProgressLayout before the first updateList, and the init
 * flag holds updateList back until then.
 */
package com.dalvilor.smarttime.views;

import com.flowingcode.vaadin.addons.fontawesome.FontAwesome;
import com.dalvilor.smarttime.data.entity.Absence;
import com.dalvilor.smarttime.data.entity.Dayprog;
import com.dalvilor.smarttime.data.entity.Dpchange;
import com.dalvilor.smarttime.data.entity.Mcdef;
import com.dalvilor.smarttime.data.entity.Persstam;
import com.dalvilor.smarttime.data.entity.RequestsEntity;
import com.dalvilor.smarttime.data.entity.SchoolHoliday;
import com.dalvilor.smarttime.data.service.CrmService;
import com.dalvilor.smarttime.security.AuthenticatedUser;
import com.dalvilor.smarttime.ui.components.ColorButton;
import com.dalvilor.smarttime.ui.components.ColoredTextButton;
import com.dalvilor.smarttime.ui.components.CombiImageButton;
import com.dalvilor.smarttime.ui.components.DividerVertical;
import com.dalvilor.smarttime.ui.components.FlexBoxLayout;
import com.dalvilor.smarttime.ui.components.NCNotification;
import com.dalvilor.smarttime.ui.components.detailsdrawer.DetailsDrawer;
import com.dalvilor.smarttime.ui.components.detailsdrawer.DetailsDrawerHeader;
import com.dalvilor.smarttime.views.tools.CDate;
import com.dalvilor.smarttime.views.tools.CalculationBagckgroundTask;
import com.dalvilor.smarttime.views.tools.NCDatePicker;
import com.dalvilor.smarttime.views.tools.NCTools;
import com.dalvilor.smarttime.views.widgets.AbsencePlannerSingleMarkWidget;
import com.dalvilor.smarttime.views.widgets.AbsenceRequestWidget;
import com.dalvilor.smarttime.views.widgets.EmployeesSelectView;
import com.dalvilor.smarttime.views.widgets.LegendCard;
import com.dalvilor.smarttime.views.widgets.RequestsManagerVLayout;
import com.vaadin.flow.component.AttachEvent;
import com.vaadin.flow.component.ClickEvent;
import com.vaadin.flow.component.ClientCallable;
import com.vaadin.flow.component.Component;
import com.vaadin.flow.component.DetachEvent;
import com.vaadin.flow.component.Unit;
import com.vaadin.flow.component.button.Button;
import com.vaadin.flow.component.button.ButtonVariant;
import com.vaadin.flow.component.checkbox.Checkbox;
import com.vaadin.flow.component.confirmdialog.ConfirmDialog;
import com.vaadin.flow.component.contextmenu.MenuItem;
import com.vaadin.flow.component.contextmenu.SubMenu;
import com.vaadin.flow.component.dependency.CssImport;
import com.vaadin.flow.component.grid.ColumnTextAlign;
import com.vaadin.flow.component.grid.FooterRow;
import com.vaadin.flow.component.grid.Grid;
import com.vaadin.flow.component.grid.GridVariant;
import com.vaadin.flow.component.html.Div;
import com.vaadin.flow.component.html.Hr;
import com.vaadin.flow.component.html.NativeLabel;
import com.vaadin.flow.component.html.Span;
import com.vaadin.flow.component.icon.Icon;
import com.vaadin.flow.component.menubar.MenuBar;
import com.vaadin.flow.component.orderedlayout.FlexComponent;
import com.vaadin.flow.component.orderedlayout.HorizontalLayout;
import com.vaadin.flow.component.orderedlayout.Scroller;
import com.vaadin.flow.component.orderedlayout.VerticalLayout;
import com.vaadin.flow.component.page.BrowserWindowResizeListener;
import com.vaadin.flow.component.page.Page;
import com.vaadin.flow.data.provider.ListDataProvider;
import com.vaadin.flow.data.renderer.ComponentRenderer;
import com.vaadin.flow.router.HasDynamicTitle;
import com.vaadin.flow.router.Route;
import com.vaadin.flow.server.VaadinSession;
import com.vaadin.flow.shared.Registration;

import jakarta.annotation.security.PermitAll;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import software.xdev.vaadin.grid_exporter.GridExporter;

/**
 * Route into MainLayout, open to any signed-in user under PermitAll. The imported grid stylesheet
 * themes vaadin-grid, so the part names returned by the day columns' generators ("schoolholiday",
 * "selected", "outofbounce" and others) must have matching rules there to show colours.
 */
@PermitAll
@Route(value = "MonthlyPlanner", layout = MainLayout.class)


@CssImport(
		  themeFor = "vaadin-grid",
		  value = "./styles/components/grid.css")

public class MonthlyPlanner extends VerticalLayout implements HasDynamicTitle {

	/**
	 * Width in pixels: a window narrower than this sets ismobile in onAttach.
	 */
	public static final int MOBILE_BREAKPOINT = 520;
	/**
	 * Set in onAttach and removed in onDetach.
	 */
	private Registration resizeListener;

	/**
	 * Built in getToolbar. The save listener adds the error and primary variants to it when its
	 * background tasks finish, and OnRefreshButtonClicked removes them again.
	 */
	Button refreshButton;
	/**
	 * Toggles the single-cell marking widget. It is built in getToolbar and stays hidden unless
	 * the user has an edit right and extras flag 2 is active.
	 */
	CombiImageButton cibSingleSelection;

	/**
	 * Recomputed from the browser width on attach and on every window resize.
	 */
	Boolean ismobile = false;

	/**
	 * Row that holds the current two-click range selection. removePreviousSelection uses it to
	 * clear the SELECTED flags again.
	 */
	RecordWrapper selectedRecord = null;
	/**
	 * Inclusive day numbers (1-31) of the range selected in selectedRecord. They stay -1 until the
	 * first range click.
	 */
	Integer selectedStartCol = -1;
	Integer selectedEndCol = -1;	

	/**
	 * Replaced by a fresh grid on every updateList call, so code that needs the current grid must
	 * read this field at the time it runs.
	 */
	Grid<RecordWrapper> maingrid = new Grid<>();
	/**
	 * Backing list of dataProvider. It is cleared and refilled in place, so the same provider can
	 * be attached to each newly created grid.
	 */
	List<RecordWrapper> rows = new ArrayList<RecordWrapper>();
	ListDataProvider<RecordWrapper> dataProvider = new ListDataProvider<RecordWrapper>(rows);
	/**
	 * Two-click range state: false means the next cell click sets the start day, true means it
	 * sets the end day. It flips after every range click.
	 */
	Boolean pickEndDate = false;

	/**
	 * Container that lets updateList swap the old grid for a new one in the same place.
	 */
	Div wrapperMainGrid = new Div();

	/**
	 * Horizontal strip that holds the grid column and, once opened, the employee-selection drawer.
	 */
	HorizontalLayout svf = new HorizontalLayout();
	/**
	 * Dates as yyyyMMdd strings. LoadSchoolHolidays fills it when cbSH is checked and the cbSH
	 * listener clears it when unchecked. The part-name generator tests cell dates against it.
	 */
	ArrayList<String> listSchoolHolidays = new ArrayList<>();

	Grid.Column<RecordWrapper> nameColumn;
	/**
	 * Day columns in day order, so index 0 is day 1. The legend footer finds a day's column
	 * through this list.
	 */
	ArrayList<Grid.Column<RecordWrapper>> dayOfMonthColumns;
	
	/**
	 * Mask id given to the employee list. Settings are stored and read per mask.
	 */
	String maskid = "MASK000003";

	/**
	 * Read once in getToolbar to set the starting year and month.
	 */
	Date datetoday = new Date();
	/**
	 * Indexed by month minus one. The constructor overwrites these defaults with text from
	 * getStaticID.
	 */
	String[] monthNames = { "Januar", "Februar", "März", "April", "Mai", "Juni", "Juli", "August", "September",
			"Oktober", "November", "Dezember" };
	/**
	 * Maps a code to its definition. When a cell's absence code is a key here, the definition's
	 * showinwebas value is shown in its place. Collectors.toMap throws IllegalStateException if
	 * the service returns two entries with the same code.
	 */
	Map<Integer, Mcdef> listMaskedCodes;

	/**
	 * Set by getProgressLayout while the constructor builds the layout. updateList shows it and
	 * queues calculations on it when a person's data looks incomplete.
	 */
	CalculationBagckgroundTask progressLayout = null;

	/**
	 * Year at construction. setYear adds its menu offset to this value, not to the selected year.
	 */
	Integer currentYear;
	Integer iSelectedYear = 0;
	/**
	 * Month 1-12. All date strings built from these two values use the yyyyMMdd form.
	 */
	Integer iSelectedMonth = 0;

	EmployeesSelectView userselectlist;

	/**
	 * Pending single-cell edits keyed by "persid#yyyyMMdd", with values
	 * "persid#yyyyMMdd#TYPE#code" where TYPE is MC or DP. Marking the same cell again replaces the
	 * earlier entry, and the map is cleared whenever cibSingleSelection is toggled.
	 */
	Map<String, String> singlePlannedChanges;
	
	// Lokales Menü für die Monatsauswahl
	MenuBar monthMenuBar = new MenuBar();
	/**
	 * Placeholder text. updateList replaces it with the selected month name.
	 */
	MenuItem itemMonth = monthMenuBar.addItem("Juli");

	MenuBar yearMenuBar = new MenuBar();
	/**
	 * Placeholder text. updateList replaces it with the selected year.
	 */
	MenuItem itemYear = yearMenuBar.addItem("2022");

	Button userbutton = new Button();

	/**
	 * Together with the next four, these are display options that writeSettings saves as a
	 * five-flag string and loadSettings restores.
	 */
	Checkbox cbMCs = new Checkbox();
	Checkbox cbDayprograms = new Checkbox();
	Checkbox cbSL = new Checkbox();
	Checkbox cbSH = new Checkbox();
	Checkbox cbLegend = new Checkbox();

	/*
	 * MC/MCPs: show or not Dayprogs: show or not School holidays: show or not Slim
	 * layout
	 */

	CrmService service;

	// Seitenteile
	private DetailsDrawer detailsDrawer;
	private DetailsDrawerHeader detailsDrawerHeader;

	AbsenceRequestWidget absence;
	AbsencePlannerSingleMarkWidget absencePlannerSingleMarkWidget;
	RequestsManagerVLayout  		rmlOR;

	/**
	 * Mirrors whether the absence panel is shown. Cell clicks use it to choose between selecting
	 * cells and opening existing records.
	 */
	Boolean absencePartIsVisible = false;
	/**
	 * Mirrors whether the single-cell marking widget is shown. While true, a cell click writes the
	 * selected code into that cell.
	 */
	Boolean absencePlannerSingleMarkWidgetIsVisible = false;
	
	private AuthenticatedUser authenticatedUser;

	/**
	 * Stays false until the constructor has finished. Until then updateList returns at once and
	 * the checkbox listeners skip writeSettings, so setting checkbox values during setup neither
	 * rebuilds the grid nor overwrites the stored settings.
	 */
	Boolean init = false;
	/**
	 * Day program codes that the part-name generator paints as weekend cells.
	 */
	ArrayList<Integer> listFreeDayPrograms = new ArrayList<Integer>();
	/**
	 * Day program codes that the part-name generator paints as holiday cells. This test runs after
	 * the weekend test, so holiday colouring wins.
	 */
	ArrayList<Integer> listHolidayDayPrograms = new ArrayList<Integer>();

	/**
	 * Set by the cbSL listener. When true, cells show small colour buttons and updateList uses
	 * 15px columns instead of 40px.
	 */
	Boolean slimLayout = false;
	Boolean showLegend = true;

	/**
	 * Read from the session at field initialisation, so it is already set when the constructor
	 * body runs.
	 */
	MainLayout mainWndLayout = (MainLayout) VaadinSession.getCurrent().getAttribute(MainLayout.class);
	
	/**
	 * Returned by getPageTitle and shown as the view title.
	 */
	String title;

	/*
	 * Hauptklasse / Konstruktor Initionales Layout und Initialisierung
	 */
	public MonthlyPlanner(CrmService service, AuthenticatedUser authenticatedUser) {

		// Backend initialisieren
		this.service = service;

		// Used to check edit rights on every cell click.
		this.authenticatedUser = authenticatedUser;
		
		// Page title text looked up from the main layout's text table.
		title = mainWndLayout.getStaticID("MPW005");// Monatsplanung
		
		// Text ids for the twelve month names, in month order. The loop below puts each result at
		// the same index in monthNames.
		String[] monthids = {"ID000017","ID000018",
				"ID000019","ID000020",
				"ID000021","ID000022",
				"ID000023","ID000024",
				"ID000025","ID000026",
				"ID000027","ID000028"
				};
		
		for (int i=0;i<monthNames.length;i++) {
			monthNames[i] = mainWndLayout.getStaticID(monthids[i]);
		}

		// The single-cell marking widget starts hidden and is shown through cibSingleSelection.
		absencePlannerSingleMarkWidget = new AbsencePlannerSingleMarkWidget(service,authenticatedUser);
		absencePlannerSingleMarkWidget.setVisible(false);
		
		// Einblenden der Eingabemaske für Abwesenheit
		absence = new AbsenceRequestWidget(this.service,this.authenticatedUser);
		
		// Hole die Liste der offenen Abwesenheitsmeldungen oder -anträge
		rmlOR = new RequestsManagerVLayout(this.service,this.authenticatedUser, mainWndLayout.getStaticID("ID000878"),
				FontAwesome.Solid.PEN_TO_SQUARE.create(),10);
		// Lets this request list act on requests, not only show them. A cell click for which the
		// current user is a responsible person fills it.
		rmlOR.enableCanManage();
		
		rmlOR.setVisible(false);

	    // After a request is handled in the list, reload without the missing-days check so that no
	    // recalculation is queued.
	    rmlOR.rsw.addRequestManagedListener(event -> updateList(false));

		if (mainWndLayout != null) {
			mainWndLayout.setViewTitle(title);
			mainWndLayout.setSelectUser("", false);
		}
		
		// Starts empty. Cell clicks fill it while the marking widget is open, and the save
		// listener reads it.
		singlePlannedChanges = new HashMap<String, String>();

		// getAllFreeDayPrograms(false) gives the codes for weekend colouring. The call with true
		// below gives the codes for holiday colouring.
		List<Dayprog> freeDayPrograms = service.getAllFreeDayPrograms(false);
		for (Dayprog freeDayProgram : freeDayPrograms) {
			listFreeDayPrograms.add(freeDayProgram.getCode());
		}

		List<Dayprog> holidayDayPrograms = service.getAllFreeDayPrograms(true);
		for (Dayprog holidayDayProgram : holidayDayPrograms) {
			listHolidayDayPrograms.add(holidayDayProgram.getCode());
		}

		List<Mcdef> list = service.getAllMaskedMCs();
		// Builds a lookup from code to definition so the renderer and tooltip can map codes
		// without a query.
		listMaskedCodes = list.stream().collect(Collectors.toMap(Mcdef::getCode, m -> m));

		// Builds the first grid. updateList replaces it whenever the view is rebuilt.
		maingrid = createMainGrid();

		wrapperMainGrid.setSizeFull();
		wrapperMainGrid.add(maingrid);

		setSizeFull();

		initUserButton();

		// Erzeugen der Benutzerliste
		userselectlist = new EmployeesSelectView(this.service ,this.authenticatedUser);

		// Must be set before loadSettings, which reads the settings stored under this mask.
		userselectlist.setMaskID(maskid);
		
		userselectlist.setVisible(false);

		userselectlist.setHeightFull();
		// Ausblenden der Toolbar
		userselectlist.showHideToolbar();

		// Saving the employee filter reloads the rows with the missing-days check, which can start
		// background calculations.
		userselectlist.addSaveFilterEvent(event -> {
			updateList(true);
		});

		// Fills the browser viewport height.
		setHeight("100vh");

		// Hier wird die Tabelle und das Seitenpanel eingebunden
		svf.setWidthFull();
		svf.setHeightFull();

		absence.setVisible(false);
		rmlOR.setVisible(false);
		
		// Closing the absence panel hides it and the request list but leaves the grid as it is.
		absence.addCloseListener(event -> {
			absencePartIsVisible = false;
			rmlOR.setVisible(false);
			absence.setVisible(absencePartIsVisible);
		});

		// After an absence is saved, the panel is hidden and the list reloaded with the day check,
		// so changed days can be recalculated.
		absence.addChangeAbsenceListener(event -> {
			// Nach dem Speichern Panel ausblenden und Liste aktualisieren
			absencePartIsVisible = false;
			rmlOR.setVisible(false);
			absence.setVisible(absencePartIsVisible);
			updateList(true);
		});

		absencePlannerSingleMarkWidget.addCloseListener(event -> {
			absencePlannerSingleMarkWidgetIsVisible = false;
			rmlOR.setVisible(false);
			absencePlannerSingleMarkWidget.setVisible(absencePlannerSingleMarkWidgetIsVisible);
		});
		
		// Saves every pending marking and then queues recalculations. MC entries become Absence
		// records for one day and DP entries become Dpchange records. Past or current dates are
		// reduced to one entry per person, the earliest one. Future dates are kept one entry per
		// change.
		absencePlannerSingleMarkWidget.addSaveAbsenceListener(event -> {
			// Schreibe die geplanten Änderungen und sammle die nötigen Neuberechnungen
			Map<String, String> calculationListPast = new HashMap<String, String>();
			Map<String, String> calculationListFuture = new HashMap<String, String>();
			for (Map.Entry<String, String> map : singlePlannedChanges.entrySet()) {
				// write Changes to db
				String record = map.getValue();
				// Splits a stored change into persid, date, type and code, the order used when the
				// click handler built the string.
				String array[] = record.split("#");

				String persid = array[0];
				String date = array[1]; //yyyyMMdd
				String type = array[2];
				String value = array[3];
				
				// A type other than MC or DP writes nothing, but still falls through to the
				// recalculation grouping below.
				switch (type) {
				// Abwesenheitsänderung, nur Änderung in der Abwesenheit
				case "MC":
					// Speichere als Abwesenheitsänderung
					Absence absence = new Absence();
					absence.setStartDate(date);
					absence.setEndDate(date);
					absence.setPersid(Long.parseLong(persid));
					absence.setAbscode(Integer.parseInt(value));
					service.writeAbsence(absence, mainWndLayout.getAutheticatedUser());
					break;
				// Änderung des Tagesprogramms, daher Erstellen von Dpchange
				case "DP":
					// Speichere als DPChange
					Dpchange dpchange = new Dpchange();
					dpchange.setDate(date);
					dpchange.setPersid(Long.parseLong(persid));
					dpchange.setDp(Integer.parseInt(value));	
					service.writeDPChange(dpchange);
					break;
				}
				
				// Both strings are zero-padded yyyyMMdd, so comparing them as text gives date
				// order. A change dated today counts as past.
				LocalDate currentDate = LocalDate.now(); // Get the current date
				DateTimeFormatter formatterLong = DateTimeFormatter.ofPattern("yyyyMMdd");
				String today = currentDate.format(formatterLong);
				
				if (today.compareTo(date)<0) {
					// Future date value, collect separately
					calculationListFuture.put(record, record);
					continue;
				}
				
				// Jeder Benutzer nur einmal
				// Prüfe ob ein Datensatz schon vorhanden ist, dann ist der nötige Zeitraum größer
				String calcrecord = calculationListPast.get(persid);
				// Falls noch nicht vorhanden dann schreibe den aktuellen Datensatz
				if (calcrecord==null) {
					calculationListPast.put(persid, record);
					continue;
				}
				// Der Datensatz ist vorhanden, prüfe ob der aktuelle früher ist
				String[] cmparray = calcrecord.split("#");
				String cmpdate = cmparray[1]; //yyyyMMdd
				if (cmpdate.compareTo(date)>0) {
					// Wenn der zu prüfende Datensatz früher ist, dann erstelle einen neuen Eintrag
					calculationListPast.put(persid, record);
				}
			}
			
			// A new task object, separate from progressLayout. Its finished events do not reload
			// the grid. They only highlight the refresh button.
			CalculationBagckgroundTask task = new CalculationBagckgroundTask();
			// Starte den Hintergrundtask
			task.initMainTask();
			final Object someLock = new Object();
			// Durchlaufe alle Einträge
			AtomicInteger opentasks = new AtomicInteger();
			for (Map.Entry<String, String> map : calculationListPast.entrySet()) {
				opentasks.getAndIncrement();
				String record = map.getValue();
				String array[] = record.split("#");
				String persid = array[0];
				String date = array[1]; //yyyyMMdd
				// Als Zusatzinformationen kann ein Text übergeben werden
				task.addCalculationTask(Long.parseLong(persid), "", date, date,0);
				task.addTaskFinishedListener(taskEvent->{
					if (opentasks.decrementAndGet()==0) {
						// Alle Hintergrundaufgaben fertig: Aktualisieren-Button hervorheben
						refreshButton.addThemeVariants(ButtonVariant.LUMO_ERROR);
						refreshButton.addThemeVariants(ButtonVariant.LUMO_PRIMARY);
					}
				});
			}		
			for (Map.Entry<String, String> map : calculationListFuture.entrySet()) {
				opentasks.getAndIncrement();
				String record = map.getValue();
				String array[] = record.split("#");
				String persid = array[0];
				String date = array[1]; //yyyyMMdd
				// Als Zusatzinformationen kann ein Text übergeben werden
				task.addCalculationTask(Long.parseLong(persid), "", date, date,0);
				task.addTaskFinishedListener(taskEvent->{
					if (opentasks.decrementAndGet()==0) {
						// Alle Hintergrundaufgaben fertig: Aktualisieren-Button hervorheben
						refreshButton.addThemeVariants(ButtonVariant.LUMO_ERROR);
						refreshButton.addThemeVariants(ButtonVariant.LUMO_PRIMARY);
					}
				});
			}		
			
			// Hides the widget and deselects its toolbar button after saving. The pending map is
			// cleared on the next toggle of cibSingleSelection.
			absencePlannerSingleMarkWidgetIsVisible = false;
			rmlOR.setVisible(false);
			absencePlannerSingleMarkWidget.setVisible(absencePlannerSingleMarkWidgetIsVisible);
			cibSingleSelection.setSelected(false);
		});
		
		// The grid only shows rows and never owns them: updateList refills rows and refreshes this
		// provider.
		maingrid.setDataProvider(dataProvider);

		// The grid sits above the three panels, which stay hidden until the toolbar toggles them.
		VerticalLayout vlGrid = new VerticalLayout(wrapperMainGrid, absencePlannerSingleMarkWidget, absence, rmlOR);
		vlGrid.setPadding(false);
		vlGrid.setSizeFull();
		
		svf.add(vlGrid);

		// Shaded bar placed under the grid strip.
		FlexBoxLayout fbl = new FlexBoxLayout();
		fbl.setWidth("100%");
		fbl.setBackgroundColor("var(--lumo-shade-5pct)");
		fbl.addClassNames("shadow-xs", "rounded-l", "padding-l-s", "padding-r-s");

		// Java evaluates the arguments left to right, so getToolbar sets iSelectedYear and
		// iSelectedMonth before getProgressLayout sets progressLayout. The later updateList needs
		// both.
		VerticalLayout wrappermainView = new VerticalLayout(getToolbar(), getProgressLayout(), svf, fbl);
		wrappermainView.setPadding(false);
		wrappermainView.setMargin(false);
		wrappermainView.setHeight("90%");
		wrappermainView.setWidthFull();
		
		add(wrappermainView);

		setPadding(true);

		// Runs while init is still false, so the checkbox changes it makes trigger neither a
		// rebuild nor a settings write.
		loadSettings();
		// From here on, updateList runs and checkbox changes are saved.
		init = true;
		userselectlist.setMultiSelectionMode(true);
		// First load for the current month, with the missing-days check so that absent data can be
		// calculated.
		updateList(true);
		
		
	}

	/**
	 * Builds a new grid with a frozen name column and 31 day columns keyed D01 to D31, and stores
	 * them in nameColumn and dayOfMonthColumns. Each day cell is rendered by setField, its tooltip
	 * comes from setTooltip, and its CSS part comes from the chain of checks below. In that chain
	 * a later match overrides an earlier one: school holiday, weekend, holiday, request, selected,
	 * out of bounds. For example, a selected cell on a weekend gets "selected".
	 */
	@SuppressWarnings("serial")
	Grid<RecordWrapper> createMainGrid() {
		Grid<RecordWrapper> maingrid = new Grid<>();

		// Erzeugen der Namensspalte
		nameColumn = maingrid.addColumn(new ComponentRenderer<>(item -> setName((RecordWrapper) item)))
				.setHeader("Name").setAutoWidth(true).setKey("name-column").setFlexGrow(1).setFrozen(true).setPartNameGenerator(item->{
					// One fixed part name for every name cell, styled by the imported grid
					// stylesheet.
					return "main-column";
				});

		dayOfMonthColumns = new ArrayList<Grid.Column<MonthlyPlanner.RecordWrapper>>();

		// Hauptteil
		for (int i = 1; i <= 31; i++) {
			// For i=5 the key is "D05". field.substring(1) then gives "05", the same two-digit
			// suffix that updateList uses for every per-day field key.
			String field = String.format("D%02d", i);
			String day = Integer.toString(i);
			Grid.Column<RecordWrapper> column = 
					maingrid
					.addColumn(new ComponentRenderer<>(item -> setField((RecordWrapper) item, field)))
					.setKey(field)
					.setHeader(day)
					.setWidth("40px")
					.setTextAlign(ColumnTextAlign.CENTER);
			// The tooltip is built on demand from the row's absence codes for that day.
			column.setTooltipGenerator(recordWrapper->setTooltip(recordWrapper , field));
			column.setPartNameGenerator(item->{
				RecordWrapper record = (RecordWrapper) item;
				String color = "";
				try { 
					// Datum der Zelle im Format yyyyMMdd
					String date = iSelectedMonth.toString();
					if (date.length() < 2)
						date = "0" + date;

					String doM = field.substring(1);
					if (doM.length() < 2)
						doM = "0" + doM;

					date = date + doM;
					date = iSelectedYear.toString() + date;

					// Check schoolholidays
					if (listSchoolHolidays.contains(date)) {
						color = "schoolholiday";
					}

					// Days without data hold null or an empty string. Integer.parseInt throws
					// NumberFormatException on both, so the catch leaves such cells without
					// weekend colouring.
					try {
						if (listFreeDayPrograms.contains(Integer.parseInt(record.getField("DP#" + field.substring(1))))) {
							if (mainWndLayout.getIsDarkMode())
								color = "weekend-dark";
							else
								color = "weekend-light";
						}
					} catch (NumberFormatException e) {
					}
					// Check for public holidays
					try {
						if (listHolidayDayPrograms.contains(Integer.parseInt(record.getField("DP#" + field.substring(1))))) {
							if (mainWndLayout.getIsDarkMode())	
								color = "holiday-dark";
							else
								color = "holiday-light";
						}
					} catch (NumberFormatException e) {
					}
					
					// Prüfe auf Anträge
					try {
						// Request colouring applies only while absences are shown, and only when
						// the request colour field parses as a positive number.
						if (cbMCs.getValue()) {
							if (Integer.parseInt(record.getField("MCPC" + field.substring(1)))>0) {
								color = "requested";
							}
						}
					} catch (NumberFormatException e) {
					}
					

					// Prüfe ob die aktuelle Zelle ausgewählt ist und passe die Hintergrundfarbe an
					try {
					// updateList never sets SELECTED fields. Only the range selection writes "1"
					// and removePreviousSelection writes "0", so a rebuilt row starts unselected.
					if (Integer.parseInt(record.getField("SELECTED" + field.substring(1)))>0) {
						color = "selected";
					}} catch (NumberFormatException e) {
					}
					// Prüfe ob die aktuelle Zelle außerhalb der Eintrittsgrenzen liegt und passe die Hintergrundfarbe an
					try {
						// Checked last so that days outside employment always look greyed,
						// whatever else applies to them.
						if (Integer.parseInt(record.getField("OUTOFBOUNCE" + field.substring(1)))>0) {
							color = "outofbounce";
						}} catch (NumberFormatException e) {
					}
				
				} catch (Throwable e) {
				}
				return color;
			});
			dayOfMonthColumns.add(column);
		}

		// Setze das Thema
		maingrid.addThemeVariants(GridVariant.LUMO_COLUMN_BORDERS);

		// Keine Zeilenauswahl
		maingrid.setSelectionMode(Grid.SelectionMode.NONE);
	
		// Theme name defined in the imported grid stylesheet.
		maingrid.addThemeName("ncgrid-xs");
		
		maingrid.setSizeFull();

		return maingrid;
	}

	
	private void OpenCloseLegend(ClickEvent event) {
	}

	// Creates a render for the name column
	private Component setName(RecordWrapper wrapperrecord) {

		// Row fields as built by updateList. NAME and PERSID are always present.
		Map<String, String> record = wrapperrecord.fields;
		HorizontalLayout card = new HorizontalLayout();

		// Shows the employee name.
		card.add(new NativeLabel(record.get("NAME")));
		
		card.addClickListener(
				event->{
					
					
					// The name click only matters in edit mode when no person is chosen yet: it
					// picks this row's person and sets the absence type. With edit rights for that
					// person it also enables editing in the absence widget.
					Long selectedpersid = Long.parseLong(record.get("PERSID"));
					
					Boolean checkIfRequestOrManageAbsence = false;
					
					// getSelectedPersid() below zero means the absence widget has no person yet,
					// so this click fixes it.
					if (absence.isEditMode()) {
						// Prüfe absence.selectpersid
						if (absence.getSelectedPersid()<0) {
							absence.setSelectedPersid(selectedpersid);
							checkIfRequestOrManageAbsence = true;
						}
					}
					
					Boolean isRequest = true;
					// The user may edit their own row only with EditMyData, and other rows only
					// with EditOthersData. Without the matching right the click stays on the
					// request path.
					if (authenticatedUser.get().get().getPersid().equals(selectedpersid)) {
						if (authenticatedUser.get().get().getEditMyData()) {
							absence.enableEditAbsence(true);
							isRequest = false;
						}
	 				} else if (authenticatedUser.get().get().getEditOthersData()) {
						absence.enableEditAbsence(true);
						isRequest = false;
					}
					// Type 0 is used on the request path and type 10 on the manage path, the same
					// pair the cell click uses.
					if (checkIfRequestOrManageAbsence) {
						if (isRequest) {
							absence.setType(0,true);
						} else {
							absence.setType(10,true);
						}
					}
				});
		
		// Gleiche Grid Breite
		card.addClassNames("p-0");
		// Fills the name column so the whole area is clickable.
		card.setWidthFull();
		
		return card;
	}
	
	// Creates a render for a date cell
	private Component setField(RecordWrapper recordWrapper, String field) {
		HorizontalLayout card = new HorizontalLayout();
		Map<String, String> record = recordWrapper.fields;

		// Im Slim Mode werden Buttons dargestellt im Vollmodus wird der Name des
		// Fehltags dargestellt
		String mccolor = record.get("MCC" + field.substring(1)); 	// Kann null sein !!! Vorbereiten
		String mcpcolor = record.get("MCPC" + field.substring(1)); 	// Kann null sein !!! Vorbereiten
		
		Boolean added = false;

		// Both flags need a non-null, non-empty colour. updateList stores "" for days with no
		// code, so such days count as empty.
		Boolean foundMC = false;
		Boolean foundMCP = false;
		if (mccolor != null)
			if (!mccolor.isEmpty())
				foundMC = true;
		
		if (mcpcolor != null)
			if (!mcpcolor.isEmpty())
				foundMCP = true;		
		
		// A cell with absence data but absences switched off drops to the day-program branch
		// below.
		if (foundMC | foundMCP) {
			if (cbMCs.getValue()) {
			
				// The day-program colour is shown before the absence when both options are on.
				if (cbDayprograms.getValue()) {
					card.add(new ColorButton(record.get("DPC" + field.substring(1)),false,false));
				}
					
				VerticalLayout vl;
				// Check if MC(s) are available
				if (foundMC) {
			
					String mcall = record.get("MCALL" + field.substring(1));
					// MCALL holds codes separated by "#". A single marking stores code plus "#",
					// for example "12#", which splits to one element because String.split drops
					// trailing empty strings.
					String mccodes[] = mcall.split("#"); 
	
					if (slimLayout) {
						vl = new VerticalLayout();
						// In slim layout a single colour button is shown only for one code. For
						// several codes the colour strip built below is used instead.
						if (mccodes.length == 1) 
							vl.add(new ColorButton(mccolor, false,false));		
						vl.setWidth("10px");
						vl.setHeight("25px");
						vl.setSpacing(false);
						vl.setPadding(false);
						vl.setMargin(false);
						vl.setAlignItems(Alignment.CENTER);
						vl.setJustifyContentMode(JustifyContentMode.START);
					} else {
						vl = new ColoredTextButton(record.get("MCS" + field.substring(1)), mccolor,true,false);		
					}
	
					// Several codes on one day: each is mapped through listMaskedCodes, negative
					// results are skipped, and the colours of the rest are stacked in a strip next
					// to the main button.
					if (mccodes.length > 1) {
						List<String> listCodes = new ArrayList<String>();
						for (int i=0;i<mccodes.length;i++) {
							String code = mccodes[i];
							// Integer.parseInt fails if MCALL ever holds a non-numeric part.
							Mcdef mcrecord  = listMaskedCodes.get(Integer.parseInt(code));
							if (mcrecord!=null) {
								// Verwende den freigegeben Code
								code = mcrecord.getShowinwebas().toString();
							} 
							
							if (Integer.parseInt(code)>=0) {
								// One service lookup per code on every render of this cell.
								Mcdef mcdata = service.getMCDataByCode(code);
								listCodes.add(mcdata.getColor().toString());
							}
						}
						
						HorizontalLayout separator = new HorizontalLayout();
						separator.setSpacing(false);
						separator.addClassNames("bg-transparent");
						separator.setWidth("12px");

						
						// Slim layout keeps the strip within 10px. Full layout adds a 12px gap and
						// widens to 35px.
						HorizontalLayout wrapper = new HorizontalLayout(vl);
						if (slimLayout)
							wrapper.setWidth("10px");
						else { 
							wrapper.add(separator);
							wrapper.setWidth("35px");
						}
						
						wrapper.setSpacing(false);
						wrapper.add(NCTools.createMultiColorVerticalLayout(listCodes.toArray(new String[0]))	);

						card.add(wrapper);
						
					} else {
						card.add(vl);
					}
					
					added = true;

				} else {
					
					// No absence, only a request: its colour or short text is shown the same way
					// as a single absence.
					if (slimLayout) {
						vl = new VerticalLayout();
						vl.add(new ColorButton(mcpcolor,false,false));
						vl.setWidth("10px");
						vl.setHeight("25px");
						vl.setSpacing(false);
						vl.setPadding(false);
						vl.setMargin(false);
						vl.setAlignItems(Alignment.CENTER);
						vl.setJustifyContentMode(JustifyContentMode.START);
					} else
						vl = new ColoredTextButton(record.get("MCPS" + field.substring(1)), mcpcolor,true,false);

					card.add(vl);
					added = true;
				}

			} else {
				// Absences are switched off, so the day program is shown instead when enabled.
				if (cbDayprograms.getValue()) {
					String dpcolor = record.get("DPC" + field.substring(1));
					if (slimLayout)
						card.add(new ColorButton(dpcolor,false,false));
					else
						card.add(new ColoredTextButton(record.get("DPS" + field.substring(1)), dpcolor,true,false));
					added = true;
				} 
					
			}
					
		} else {
			// Prüfe auf Dayprog
			card = new HorizontalLayout();
			
			if (cbDayprograms.getValue()) {
				String dpcolor = record.get("DPC" + field.substring(1));
				if (slimLayout)
					card.add(new ColorButton(dpcolor,false,false));
				else
					card.add(new ColoredTextButton(record.get("DPS" + field.substring(1)), dpcolor,true,false));
				added = true;
			} 
			
		}

		// A transparent button keeps empty cells the same height as filled ones.
		if (!added) {
			// Add a empty button
			card.add(new ColorButton("T:transparent",false,false));
		}
		
		// Centres the cell content.
		card.setAlignItems(Alignment.CENTER);
		card.setJustifyContentMode(JustifyContentMode.CENTER);

		// Selektiere den Text (Fehltag Text)
		card.addClickListener(
				event->{
					
					// Cell click. In edit mode it first fixes which person and type the absence
					// widget works with. Then it either marks the cell (single-cell widget),
					// extends a two-click range (absence panel), or, outside both modes, opens the
					// stored absence or open request for that day.
					Long selectedpersid = Long.parseLong(recordWrapper.getField("PERSID"));
					// Pruefe ob ein Edit von Abwesenheiten möglich ist
					Boolean checkIfRequestOrManageAbsence = false;
					
					// While waiting for the end date of a range with a person already fixed, a
					// click on another person's row is ignored, so a range never spans rows.
					if (absence.isEditMode()) {
						// Ist dann der persid angegeben? Dann darf nur ein neuer Eintrag angegeben
						// werden
						if (pickEndDate & absence.getSelectedPersid()>0) {
							// Check if we try to pick a EndDate for another person
							if (selectedpersid.equals(absence.getSelectedPersid())) {
							} else {
								return;
							}
						} else {
							checkIfRequestOrManageAbsence = true;
						}
					}					
					
					Boolean isRequest = true;
					// Prüfen, ob hier von Request oder Manage gefordert wird, dann entsprechend entweder AbwesenheitsRequest oder Manage öffnen
					if (authenticatedUser.get().get().getPersid().equals(selectedpersid)) {
						if (authenticatedUser.get().get().getEditMyData()) {
							absence.enableEditAbsence(true);
							isRequest = false;
						}
	 				} else if (authenticatedUser.get().get().getEditOthersData()) {
						absence.enableEditAbsence(true);
						isRequest = false;
					}
					
					// On the request path the person is forced to the current user. Clicking
					// someone else's row then shows an error notification, and a request is still
					// opened for the current user.
					if (checkIfRequestOrManageAbsence) {
						if (isRequest) {
							if (authenticatedUser.get().get().getPersid().equals(selectedpersid)) {
								absence.setSelectedPersid(selectedpersid);
							} else {
							// Setze aktuellen Benutzer
								absence.setSelectedPersid(authenticatedUser.get().get().getPersid());
								NCNotification notification = new NCNotification();
								List<String> list = new ArrayList<String>();
								list.add(mainWndLayout.getStaticID("ID000880")); //Sie können keinen Antrag für einen anderen Benutzer stellen!
								notification.setMultiLineErrorText(list);
								notification.open();
							} 
					
							absence.setType(0,true);
						} else {
							absence.setSelectedPersid(selectedpersid);
							absence.setType(10,true);
						}			
					}
					
					// Marking or range selection applies when the single-cell widget is open, or
					// when the absence panel is open in edit mode. Even then,
					// absence.isEditingAllowed() must agree.
					if (absencePlannerSingleMarkWidgetIsVisible | (absencePartIsVisible && absence.isEditMode())) {
						if (absence.isEditingAllowed()) {

							if (absencePlannerSingleMarkWidgetIsVisible) {
								// get selected mark
								Mcdef mc = absencePlannerSingleMarkWidget.getSelectedMC();
								Dayprog dayprog = absencePlannerSingleMarkWidget.getSelectedDayProg();
								// With day programs shown and a program chosen in the widget, the
								// click sets the day program. Otherwise it sets the chosen absence
								// code, or the widget is told that no code is selected.
								if (cbDayprograms.getValue() & dayprog!=null) {
									// Set selected day program
									// Check access rights
									Boolean allowEditmyData = authenticatedUser.get().get().getEditMyData() && authenticatedUser.get().get().getPersid().equals(selectedpersid);
									Boolean allowEdtOthersData = authenticatedUser.get().get().getEditOthersData() && !authenticatedUser.get().get().getPersid().equals(selectedpersid);
									if (allowEditmyData || allowEdtOthersData) {
										// Updates the row in memory so the cell repaints at once.
										// The database is written only by the save listener.
										recordWrapper.setField("DPS" + field.substring(1), dayprog.getShort1());
										recordWrapper.setField("DPC" + field.substring(1), dayprog.getColor().toString());
										dataProvider.refreshItem(recordWrapper);
										// Year, two-digit month and the field's two-digit day
										// together give yyyyMMdd.
										String date = String.format("%04d%02d%s", iSelectedYear,iSelectedMonth ,field.substring(1));
										String dayprogrecord = recordWrapper.getField("PERSID")  + "#" + date + "#" + "DP" + "#" + dayprog.getCode();
										// Keyed by person and date, so marking the same cell again
										// replaces the earlier pending change. This applies across
										// DP and MC as well.
										singlePlannedChanges.put(recordWrapper.getField("PERSID") +  "#" + date,dayprogrecord);
									}
								} else {
									if (mc!=null) {
										// Check access rights
										Boolean allowEditmyData = authenticatedUser.get().get().getEditMyData() && authenticatedUser.get().get().getPersid().equals(selectedpersid);
										Boolean allowEdtOthersData = authenticatedUser.get().get().getEditOthersData() && !authenticatedUser.get().get().getPersid().equals(selectedpersid);
										if (allowEditmyData || allowEdtOthersData) {
											recordWrapper.setField("MCS" + field.substring(1), mc.getShort1());
											recordWrapper.setField("MCC" + field.substring(1), mc.getColor().toString());
											// A trailing "#" makes MCALL split into exactly one
											// code in setField.
											recordWrapper.setField("MCALL" + field.substring(1), mc.getCode() + "#");
											dataProvider.refreshItem(recordWrapper);
											String date = String.format("%04d%02d%s", iSelectedYear,iSelectedMonth ,field.substring(1));
											String absencerecord = recordWrapper.getField("PERSID") + "#"  + date + "#" + "MC" + "#" + mc.getCode();
											// add to list
											singlePlannedChanges.put(recordWrapper.getField("PERSID") + "#"  + date, absencerecord);
										}
									} else {
										absencePlannerSingleMarkWidget.noFunctionCodeSelected();
									}
								}
							} else {
								// Select range, repeat for each cell
								NCDatePicker usePicker = absence.datePickerStart;
								// First click: clear the old highlight and fix start and end on
								// this day, for example day 12. The end picker then may not go
								// below day 12.
								if (!pickEndDate) {
									removePreviousSelection();
									absence.datePickerStart.setValue(LocalDate.of(iSelectedYear, iSelectedMonth, Integer.parseInt(field.substring(1))));
									absence.datePickerEnd.setMin((LocalDate) absence.datePickerStart.getValue());
									selectedRecord =recordWrapper;
									selectedStartCol = Integer.parseInt(field.substring(1));
									selectedEndCol = selectedStartCol;
									
									selectedRecord.setField("SELECTED" + field.substring(1), "1");
								} else {
									// Second click: for example, a click on day 8 after day 12
									// swaps the values to start 8 and end 12. The end minimum is
									// cleared, both pickers are reset, and the minimum is set
									// again to the new start.
									selectedEndCol = Integer.parseInt(field.substring(1));
									if (selectedEndCol<selectedStartCol) {
										int tmpdate = selectedEndCol;
										selectedEndCol = selectedStartCol;
										selectedStartCol = tmpdate;
										absence.datePickerEnd.setMin(null);
										absence.datePickerStart.setValue(LocalDate.of(iSelectedYear, iSelectedMonth, selectedStartCol));
										absence.datePickerEnd.setValue(LocalDate.of(iSelectedYear, iSelectedMonth, selectedEndCol));
										absence.datePickerEnd.setMin((LocalDate) absence.datePickerStart.getValue());
									} else {
										absence.datePickerEnd.setValue(LocalDate.of(iSelectedYear, iSelectedMonth, Integer.parseInt(field.substring(1))));
									}
									// Sets SELECTED for every day from start to end inclusive,
									// days 08 to 12 in the example. The part-name generator then
									// paints them "selected".
									for (int k=selectedStartCol;k<=selectedEndCol;k++) {
										selectedRecord.setField("SELECTED" + String.format("%02d",k), "1");
									}
									
								}
								// Flips between picking the start and the end, and repaints the
								// row that holds the selection.
								pickEndDate = !pickEndDate;
								dataProvider.refreshItem(selectedRecord);
							}
						}
					} else {
					
						// Neither marking nor range mode: look up a stored absence for this person
						// and day with the cell's absence code (MCC#). If none exists, look for an
						// open request with the request code (MCPC#).
						Absence absencerecord = null;
						RequestsEntity requestrecord = null;
						// Suche nach einem noch nicht gespeicherten Antrag
						DateTimeFormatter formatterLong = DateTimeFormatter.ofPattern("yyyyMMdd");
						String date = LocalDate.of(iSelectedYear, iSelectedMonth, Integer.parseInt(field.substring(1))).format(formatterLong);
						String mc = recordWrapper.getField("MCC#" + field.substring(1));
						List<Absence> absences = service.getAbsence(date, date, selectedpersid.toString(), mc);
						isRequest = false;
						// No stored absence: an open request is turned into a temporary Absence
						// carrying the request's range, code and record number. With neither, the
						// absence panel is hidden.
						if (absences.size()==0) {
							// Check if request is open
							mc = recordWrapper.getField("MCPC#" + field.substring(1));
							List<RequestsEntity> lRequests = service.getMyOpenRequests(selectedpersid,date, date, mc);
							if (lRequests.size()>0) {
								requestrecord = lRequests.get(0);
								absencerecord = new Absence();
								absencerecord.setStartDate(requestrecord.getDateFrom());
								absencerecord.setEndDate(requestrecord.getDateTo());
								absencerecord.setAbscode(requestrecord.getMCCode());
								absencerecord.setPersid(selectedpersid);
								absencerecord.setRecNum(requestrecord.getRecNum());
								absence.setData(absencerecord);
								
								isRequest = true;
							} else {
								absence.setData(null);
								absencePartIsVisible=false;
								absence.setVisible(absencePartIsVisible);
							}
						// Es wurde eine Abwesenheit gefunden
						} else {
							absencerecord = 
					        		   absences.get(0);
						}
														
						// A record was found: the panel opens and the legend footers are removed.
						// Type 1 is used for a request, 11 when the user may edit the absence, and
						// 2 for the user's own absence without EditMyData.
						if (absencerecord !=null) {
							// Wenn Record vorhanden, dann zeige das Einblenden rechts
							absencePartIsVisible = true;
							maingrid.removeAllFooterRows();
							absence.setVisible(absencePartIsVisible);
							if (isRequest) {
								absence.setType(1,true);
							} else {
								if (authenticatedUser.get().get().getPersid().equals(selectedpersid)) {
									if (authenticatedUser.get().get().getEditMyData()) {
										absence.setType(11,true);
									} else {
										absence.setType(2,true);
									}
								} else if (authenticatedUser.get().get().getEditOthersData()) {
									absence.setType(11,true);
								}
							}
							// setData returns false when the widget rejects the record. A dialog
							// is shown and the view stays as it was.
							if (!absence.setData(absencerecord)) {
								// Weis hier einen Dialog mit dem Fehler an 
								ConfirmDialog dialog = new ConfirmDialog();

								dialog.setHeader(mainWndLayout.getStaticID("ID000620"));
								dialog.setText(mainWndLayout.getStaticID("ID000879"));

								dialog.setConfirmText("OK");
								dialog.open();								
								// Bleibe auf der alten Seite 
							} else if (requestrecord != null) {
								String responsablePerson = requestrecord.getCLevel();
								if (requestrecord.getStandin().isEmpty() & responsablePerson.contains("*" + authenticatedUser.get().get().getPersid() + "*")) {
									//RequestsRecord ermittelt, prüfe ob dieser Antrag aus einer Liste verwaltet werden kann 
									rmlOR.updateList("19990101","21991231",false,false,true,true,requestrecord.getRecNum());
									rmlOR.setHeight("50%");
									rmlOR.setVisible(true);
									absencePartIsVisible=false;
									absence.setVisible(absencePartIsVisible);
								} else {
									absence.setRequestRecord(requestrecord);
								}
							}
						}
					}
					
					});
		// No gap between button parts inside the cell.
		card.setSpacing(false);

		// Gleiche Grid Breite
		card.addClassNames("p-0", "m-0");
		// Fills the column so the whole cell is clickable.
		card.setWidthFull();
		
		return card;
	}
	
	/**
	 * Writes "0" into every SELECTED field of the stored range and repaints that row. It does
	 * nothing before the first selection, when selectedRecord is still null.
	 */
	private void removePreviousSelection() {
		if (selectedRecord!=null) {
			for (int k=selectedStartCol;k<=selectedEndCol;k++) {
				selectedRecord.setField("SELECTED" + String.format("%02d",k), "0");
			}
			maingrid.getDataCommunicator().refresh(selectedRecord);
		}
	}
	
	// Creates the tooltip for a date cell
	private String setTooltip(RecordWrapper recordWrapper, String field) {
		String tooltip  = "";

		String mccolor = recordWrapper.getField("MCC" + field.substring(1)); 	// Kann null sein !!! Vorbereiten
		String mcpcolor = recordWrapper.getField("MCPC" + field.substring(1)); 	// Kann null sein !!! Vorbereiten
		
		Boolean added = false;

		Boolean foundMC = false;
		Boolean foundMCP = false;
		if (mccolor != null)
			if (!mccolor.isEmpty())
				foundMC = true;
		
		if (mcpcolor != null)
			if (!mcpcolor.isEmpty())
				foundMCP = true;		
		
		if (foundMC | foundMCP) {
			if (cbMCs.getValue()) {

				if (foundMC) {
					String mcall = recordWrapper.getField("MCALL" + field.substring(1));

					String mccodes[] = mcall.split("#"); 
	
					if (mccodes.length>0) {
						for (int i=0;i<mccodes.length;i++) {
							// This looks up the raw code first. A masked code is looked up again
							// under its shown code below.
							Mcdef mcdata = service.getMCDataByCode(mccodes[i]);
						
							String code = mccodes[i];
							// get masked codes
							Mcdef mcrecord  = listMaskedCodes.get(Integer.parseInt(code));
							if (mcrecord!=null) {
								// Verwende den freigegeben Code
								code = mcrecord.getShowinwebas().toString();
								mcdata = service.getMCDataByCode(code);
							} 
							
						if (Integer.parseInt(code)>=0) {
							if (!tooltip .isEmpty())
								tooltip  += "\n";
							// A failed lookup makes getName throw. The catch leaves that code out
							// of the tooltip.
							try {
								tooltip += mcdata.getName();
							} catch (Exception e) {}
						}
						}
					}
				}
					
			}
					
		} 

		return tooltip ;
	}
	
	/**
	 * Builds the right-hand drawer. Closing it removes the drawer from svf and clears the field,
	 * so the next user-button click builds a new one.
	 */
	private DetailsDrawer createDetailsDrawer() {
		detailsDrawer = new DetailsDrawer(DetailsDrawer.Position.RIGHT);

		detailsDrawerHeader = new DetailsDrawerHeader("");
		detailsDrawerHeader.addCloseListener(event -> {
			svf.remove(detailsDrawer);
			detailsDrawer = null;
		});

		detailsDrawer.setHeader(detailsDrawerHeader);
		detailsDrawer.setWidth("300px");

		return detailsDrawer;
	}
	
	/**
	 * The group button opens the employee-selection drawer next to the grid. The drawer is created
	 * on first use and shown again on later clicks.
	 */
	private void initUserButton() {
		// Button für das Auswahlfenster der Personen (Kleines Icon mit 2 Personen)
		userbutton.setIcon(FontAwesome.Solid.USER_GROUP.create());
		userbutton.addClickListener(event -> {
			if (detailsDrawer == null) {
				svf.add(createDetailsDrawer());
			}
			detailsDrawer.show();
			// Copies the grid's height setting, "100%" from setSizeFull, so the drawer matches it.
			detailsDrawer.setHeight(maingrid.getHeight());
			detailsDrawer.setContent(userselectlist);
			detailsDrawer.getFooter().setVisible(false);
			userselectlist.setVisible(true);
		
		});
		userbutton.setVisible(true);
		
	}
	
	/**
	 * Rebuilds the view for the selected month. It creates a new grid, sets day-column visibility
	 * and headers, builds one row per selected employee with its employment limits and day data,
	 * and optionally fills legend footers. With checkdays true, a person who has fewer data rows
	 * than expected days gets a background calculation. The calculation's finished event calls
	 * this method again with false.
	 */
	private void updateList(Boolean checkdays) {
	
		// Returns before construction has finished, when the grid, menus and progress layout are
		// not all ready.
		if (!init)
			return;
		
		// A fresh grid discards the old footers and column settings. The shared dataProvider keeps
		// the rows.
		wrapperMainGrid.remove(maingrid);
		maingrid = createMainGrid();
		maingrid.setDataProvider(dataProvider);
		wrapperMainGrid.add(maingrid);

		rmlOR.setVisible(false);
		// Hidden first, and shown again below only if a person's data looks incomplete.
		progressLayout.setVisible(false);

		itemYear.setText(iSelectedYear.toString());
		itemMonth.setText(monthNames[iSelectedMonth - 1]);

		String monthyear = "";

		monthyear = String.format("%04d%02d", iSelectedYear, iSelectedMonth);

		rows.clear();
		
		// Number of days in the selected month, from 28 to 31.
		int maxDaysPerMonth = CDate.getDaysofMonth(iSelectedMonth,iSelectedYear);
		
		// Index 0 is the name column, so columns.get(i) is the column for day i.
		List<Grid.Column<RecordWrapper>> columns = maingrid.getColumns();
		
		// Tagesspalten: Sichtbarkeit, Breite und Kopfzeile (Tag und Wochentag)
		for (Integer i = 1; i <= 31; i++) {
			
			Boolean visible = true;
			// Days past the month's end are hidden, for example day 31 in a 30-day month.
			if (i>maxDaysPerMonth)
				visible  = false;
			
			columns.get(i).setVisible(visible);
			if (slimLayout)
				columns.get(i).setWidth("15px");
			else
				columns.get(i).setWidth("40px");
			NCDatePicker ncDatePicker = new NCDatePicker("");
			// Builds each header from the day number and the first two letters of its weekday
			// name.
			String date = String.format("%04d%02d%02d",iSelectedYear, iSelectedMonth,i);
			String dow = ncDatePicker.getDayOfWeekAsString(date );
			Span line1 = new Span(i.toString());
			Span line2 = new Span(dow.substring(0, 2));
			Div header = new Div(line1, line2);
			int iDOW = ncDatePicker.getDayOfWeek(date);
			header.getStyle().set("display", "flex").set("flex-direction", "column").set("line-height", "1.2");
			// Days for which getDayOfWeek returns 6 or 7 get a highlighted header.
			if (iDOW == 6 || iDOW == 7) {
				header.getStyle()
					 			.set("background-color", "#6060ff")
					            .set("font-weight", "bold")
					            .set("border-radius", "4px")
				                .set("display", "flex")
				                .set("flex-direction", "column")
				                .set("line-height", "1.2");
			}
			line2.getStyle().set("font-size", "var(--lumo-font-size-xxs)");
			columns.get(i).setHeader(header);
			Integer ii = i;
		
		}
		
		// The people chosen in the employee list. Each gets one row, in list order.
		List<Persstam> listpersids = userselectlist.getSelectedEmployees();
		
		// The legend lists hold one entry per "code#date" key, with colour, short text and name.
		// The count maps store how many selected people have that code on that day.
		List<HashMap<String, String>> legendListDP = new ArrayList<HashMap<String, String>>();
		HashMap<String,Integer> legendDataDP = new HashMap<String,Integer>();

		List<HashMap<String, String>> legendListMC = new ArrayList<HashMap<String, String>>();
		HashMap<String,Integer> legendDataMC = new HashMap<String,Integer>();
		
		Boolean backgroundtaskstarted =	false;
		for (int j = 0; j < listpersids.size(); j++) {
			String start = monthyear + "01"; 	//Datum im Format yyyyMMdd
			// maxDaysPerMonth is always two digits (28-31), so plain concatenation gives a valid
			// yyyyMMdd month end.
			String end = monthyear + maxDaysPerMonth; 	//Datum im Format yyyyMMdd
			
			Long persid = listpersids.get(j).getPersid();
			
			// Gleich die Persdata miteinbeziehen
			String employeestart = listpersids.get(j).getStartCalculation();
			String companyjoined = listpersids.get(j).getJoinedCompany(); 
			String companyleft = listpersids.get(j).getLeave();
			if (companyjoined == null)
				companyjoined = "";
			if (companyleft == null)
				companyleft = "";
			// The later of the calculation start and the joining date counts as the start of
			// employment. An empty joining date is replaced by the calculation start.
			if (companyjoined.isEmpty() | employeestart.compareTo(companyjoined)>0)
				companyjoined = employeestart;
				
			// The range is clamped to the month. For example, joining on day 10 of the shown month
			// moves start to yyyyMM10. An empty leaving date counts as open-ended.
			if (companyjoined.compareTo(start)>0)
				start = companyjoined;
			
			if (companyleft.isEmpty())
				companyleft = "21991231";
				
			if (companyleft.compareTo(end)<0)
				end = companyleft;
			
			List<Map<String, Object>> listdata = new ArrayList<Map<String, Object>>();
			// If the query fails, the list stays empty. The row then shows no data, and with
			// checkdays the person looks incomplete.
			try {
				listdata = service.getPlannerData(persid,start,end);
			} catch (Exception e) {
			}
			// The row's field map. It begins with PERSID and NAME, and the per-day keys are added
			// below.
			Map<String, String> fakeBean = new HashMap<String, String>();
			fakeBean.put("PERSID", persid.toString());
			fakeBean.put("NAME", listpersids.get(j).getName());
			
			// Setze die Zellen außerhalb der Beschäftigung auf Ausgraumodus
			if (start.compareTo(end)>0)
				start = end;
			
			// Days before the start are out of bounds. A start on day 10 gives lastDayToMark 9, so
			// days 01-09 are greyed.
			int lastDayToMark = Integer.parseInt(start.substring(6, 8))-1;
			int maxDays = maxDaysPerMonth  - lastDayToMark;
			for (int k=1;k<=lastDayToMark;k++) {
				String field = "OUTOFBOUNCE" + String.format("%02d",k);
				fakeBean.put(field, "1");
			}

			// Days after the end are out of bounds. An end on day 20 in a 30-day month greys days
			// 21-30.
			int lastDayOfWork = Integer.parseInt(end.substring(6, 8));
			for (int k=lastDayOfWork;k<maxDaysPerMonth;k++) {
				String field = "OUTOFBOUNCE" + String.format("%02d",k+1);
				fakeBean.put(field, "1");
			}
			
			// Anzahl der einzusammelnden Tage
			int visibleDays = maxDays - lastDayToMark;

			int notVisibleDaysAtTheEnd = maxDays-lastDayOfWork;
			
			// A range collapsed to one day greys that day as well and expects one day less. A
			// start and end on day 15 gives zero expected rows.
			if (start.equals(end)) {
				String field = "OUTOFBOUNCE" + start.substring(6, 8);
				fakeBean.put(field, "1");
				visibleDays--;
			}
			
			visibleDays-=notVisibleDaysAtTheEnd;
			
			// Fewer returned rows than expected days: queue a calculation for this person's range
			// and show the progress panel. The main task is started only once per call, and
			// further people are added to it.
			if (checkdays & (listdata.size() < visibleDays)) { // Prüfe ob die Anzahl der Datensätze passt
				// Starte das Rechnen im Hintergrund
				progressLayout.setVisible(true);
				if (!backgroundtaskstarted) {
					backgroundtaskstarted 	= true;
					// Starte den Hintergrundtask
					progressLayout.initMainTask();
				}
				progressLayout.addCalculationTask(persid, listpersids.get(j).getName(),start,end, 1);  
			}

			// Every returned day writes its fields under the day suffix taken from characters 6-8
			// of the date. Missing values become "".
			for (int i = 0; i < listdata.size(); i++) {
				String date = listdata.get(i).get("date").toString(); 	//Datum im Format yyyyMMdd
				String mcname = ""; 									//Text der MC(s)
				if (listdata.get(i).get("mcname") != null)
					mcname = listdata.get(i).get("mcname").toString();
				String mcshort = "";
				if (listdata.get(i).get("mcshort") != null)
					mcshort = listdata.get(i).get("mcshort").toString(); 	// Kurzname der MC(s)
				String mccolor = "";
				if (listdata.get(i).get("mccolor") != null)
					mccolor = listdata.get(i).get("mccolor").toString(); 	// Hintergrundfarbe der MC(s)
				String mcall = "";
				if (listdata.get(i).get("mcall") != null)
					mcall = listdata.get(i).get("mcall").toString(); 		// Alle MC-Codes, getrennt durch #
				String mccode = "";
				if (listdata.get(i).get("mccode") != null) {
					mccode = listdata.get(i).get("mccode").toString(); 	
					// Counts per code and day. For example, two people with code 5 on day 03 give
					// "5#yyyyMM03" the value 2. The first occurrence also adds a legend entry.
					String cmp = mccode + "#" + date;
					Integer code = legendDataMC.get(cmp);
					if (code!=null) {
						legendDataMC.put(cmp, code+1);
					} else {
						legendDataMC.put(cmp, 1);
						HashMap<String,String> fakeRecord = new HashMap<String,String>();
						fakeRecord.put("MC#", cmp);
						fakeRecord.put("MCC", mccolor);
						fakeRecord.put("MCS", mcshort);
						fakeRecord.put("MCN", mcname);
						legendListMC.add(fakeRecord);
					}
				}
				String mcpname = ""; 									//Text der MCPs
				if (listdata.get(i).get("mcpname") != null)
					mcpname = listdata.get(i).get("mcpname").toString();
				String mcpshort = "";
				if (listdata.get(i).get("mcpshort") != null)
					mcpshort = listdata.get(i).get("mcpshort").toString();
				String mcpcolor = "";
				if (listdata.get(i).get("mcpcolor") != null)
					mcpcolor = listdata.get(i).get("mcpcolor").toString();
				String mcpcode = "";
				if (listdata.get(i).get("mcpcode") != null) {
					mcpcode = listdata.get(i).get("mcpcode").toString();
					String cmp = mcpcode + "#" + date;
					// Requests share the absence count map, so a request code equal to an absence
					// code on the same day adds to the same count.
					Integer code = legendDataMC.get(cmp);
					if (code!=null) {
						legendDataMC.put(cmp, code+1);
					} else {
						legendDataMC.put(cmp, 1);
						HashMap<String,String> fakeRecord = new HashMap<String,String>();
						fakeRecord.put("MC#", cmp);
						fakeRecord.put("MCC", mcpcolor);
						fakeRecord.put("MCS", mcpshort);
						fakeRecord.put("MCN", mcpname);
						legendListMC.add(fakeRecord);
					}
				}
				String dpshort = "";
				if (listdata.get(i).get("dpshort") != null)
					dpshort = listdata.get(i).get("dpshort").toString();
				String dpcolor = "";
				if (listdata.get(i).get("dpcolor") != null)
					dpcolor = listdata.get(i).get("dpcolor").toString();
				String dpname = "";
				if (listdata.get(i).get("dpname") != null)
					dpname = listdata.get(i).get("dpname").toString();
				String dpcode = "";
				if (listdata.get(i).get("dpcode") != null) {
					dpcode = listdata.get(i).get("dpcode").toString();
					String cmp = dpcode + "#" + date;
					Integer code = legendDataDP.get(cmp);
					if (code!=null) {
						legendDataDP.put(cmp, code+1);
					} else {
						legendDataDP.put(cmp, 1);
						HashMap<String,String> fakeRecord = new HashMap<String,String>();
						fakeRecord.put("DP#", cmp);
						fakeRecord.put("DPC", dpcolor);
						fakeRecord.put("DPS", dpshort);
						fakeRecord.put("DPN", dpname);
						legendListDP.add(fakeRecord);
					}
				}
				
				// Daytime program
				String fieldDPS = "DPS" + date.substring(6, 8);
				// Stores the day program's short text, code and colour under DPS, DP# and DPC.
				fakeBean.put(fieldDPS, dpshort);
				String fieldDPCode = "DP#" + date.substring(6, 8);
				fakeBean.put(fieldDPCode, dpcode);
				String fieldDPC = "DPC" + date.substring(6, 8);
				fakeBean.put(fieldDPC, dpcolor);
				
				// Absense
				String fieldMCS = "MCS" + date.substring(6, 8);
				fakeBean.put(fieldMCS, mcshort);
				// "MCC" holds the absence colour and "MCC#" holds its code. These two keys are
				// different and must not be mixed up.
				String fieldMCC = "MCC" + date.substring(6, 8);
				fakeBean.put(fieldMCC, mccolor);
				String fieldMCAll = "MCALL" + date.substring(6, 8);
				fakeBean.put(fieldMCAll, mcall);
				String fieldMCCode = "MCC#" + date.substring(6, 8);
				fakeBean.put(fieldMCCode, mccode);
				String fieldMCPS = "MCPS" + date.substring(6, 8);
				// Absence Requests
				fakeBean.put(fieldMCPS, mcpshort);
				// "MCPC" holds the request colour. The part-name generator reads it as a number,
				// and the click handler reads the code from "MCPC#".
				String fieldMCPC = "MCPC" + date.substring(6, 8);
				fakeBean.put(fieldMCPC, mcpcolor);
				String fieldMCPCode = "MCPC#" + date.substring(6, 8);
				fakeBean.put(fieldMCPCode, mcpcode);
			}
			// The row index is the wrapper id. Equality goes by id, so a rebuilt row with the same
			// index equals the old one for refreshItem.
			RecordWrapper recordWrapper = new RecordWrapper(String.valueOf(j), fakeBean);
			rows.add(recordWrapper);
		}
		
		// Legend footers, built only when cbLegend is checked. Absence codes add rows at the
		// bottom and day programs at the top. Each row shows a LegendCard and per-day counts. All
		// rows share a limit of 7 distinct codes, and codes beyond it are left out.
		if (cbLegend.getValue()) {
			HashMap<String,FooterRow> footerRows = new HashMap<String,FooterRow>();
			maingrid.removeAllFooterRows();
			int maxfooterrows = 7;
			if (cbMCs.getValue()) {
				for (int i=0;i<legendListMC.size();i++) {
					String cmp = legendListMC.get(i).get("MC#");
					String splitstrings[] = cmp.split("#");
					FooterRow footer = footerRows.get(splitstrings[0]);
					if (footer == null) {
						if (footerRows.size()<maxfooterrows) {
							footer = maingrid.appendFooterRow();
							footerRows.put(splitstrings[0],footer);
							footer.getCell(nameColumn).setComponent(new LegendCard(legendListMC.get(i).get("MCN"),legendListMC.get(i).get("MCS"),"",legendListMC.get(i).get("MCC")));
						}
					}
	
					if (footer != null) {
						// Characters 6-8 of the date give the day, and
						// dayOfMonthColumns.get(day-1) is that day's column.
						int col = Integer.parseInt(splitstrings[1].substring(6, 8));
						Grid.Column<RecordWrapper> column = dayOfMonthColumns.get(col-1);
						Integer count = legendDataMC.get(cmp);
						footer.getCell(column).setText(count.toString());
					}
				}
			}
			if (cbDayprograms.getValue()) {
				for (int i=0;i<legendListDP.size();i++) {
					String cmp = legendListDP.get(i).get("DP#");
					String splitstrings[] = cmp.split("#");
					// Day program keys get a "DP" prefix so they do not collide with an absence
					// code of the same number.
					FooterRow footer = footerRows.get("DP" + splitstrings[0]);
					if (footer == null) {
						if (footerRows.size()<maxfooterrows) {
							footer = maingrid.prependFooterRow();
							footerRows.put("DP" + splitstrings[0],footer);
							footer.getCell(nameColumn).setComponent(new LegendCard(legendListDP.get(i).get("DPN"),legendListDP.get(i).get("DPS"),"",legendListDP.get(i).get("DPC")));
						}
					}
	
					if (footer != null) {
						int col = Integer.parseInt(splitstrings[1].substring(6, 8));
						Grid.Column<RecordWrapper> column = dayOfMonthColumns.get(col-1);
						Integer count = legendDataDP.get(cmp);
						footer.getCell(column).setText(count.toString());
					}
				}
			}
		}
		
		// Pushes the refilled rows to the new grid.
		dataProvider.refreshAll();
	}

	/**
	 * Builds the toolbar: month navigation, year and month menus, display checkboxes, and the
	 * action buttons for absences, people, refresh and export. It also sets the selected year and
	 * month from today's date, which the first updateList relies on.
	 */
	private Component getToolbar() {

		Button prevMonth = new Button(FontAwesome.Solid.CIRCLE_ARROW_LEFT.create(), event -> OnPrevMonth(event));
		Button nextMonth = new Button(FontAwesome.Solid.CIRCLE_ARROW_RIGHT.create(), event -> OnNextMonth(event));

		Icon refreshButtonIcon = FontAwesome.Solid.REFRESH.create();
		refreshButtonIcon.setSize("28px");
		
		refreshButton = new Button(refreshButtonIcon, event -> OnRefreshButtonClicked(event));
		
		// Lokales Menü um weitere Aktionen durchzuführen
		HorizontalLayout hl4 = new HorizontalLayout();

		CombiImageButton cib = new CombiImageButton(FontAwesome.Regular.CALENDAR.create(), FontAwesome.Solid.PEN.create());
		cibSingleSelection = new CombiImageButton(FontAwesome.Solid.TABLE_CELLS.create(), FontAwesome.Solid.PEN.create());
		cibSingleSelection.setVisible(false);

		
		// Menu item i calls setMonth(i), which selects month i+1.
		SubMenu subMenuMonth = itemMonth.getSubMenu();
		subMenuMonth.addItem(monthNames[0], event -> setMonth(0));
		subMenuMonth.addItem(monthNames[1], event -> setMonth(1));
		subMenuMonth.addItem(monthNames[2], event -> setMonth(2));
		subMenuMonth.addItem(monthNames[3], event -> setMonth(3));
		subMenuMonth.addItem(monthNames[4], event -> setMonth(4));
		subMenuMonth.addItem(monthNames[5], event -> setMonth(5));
		subMenuMonth.addItem(monthNames[6], event -> setMonth(6));
		subMenuMonth.addItem(monthNames[7], event -> setMonth(7));
		subMenuMonth.addItem(monthNames[8], event -> setMonth(8));
		subMenuMonth.addItem(monthNames[9], event -> setMonth(9));
		subMenuMonth.addItem(monthNames[10], event -> setMonth(10));
		subMenuMonth.addItem(monthNames[11], event -> setMonth(11));

		// Both values come from the date taken at construction.
		currentYear = iSelectedYear = Integer.parseInt(new SimpleDateFormat("yyyy").format(datetoday));
		iSelectedMonth = Integer.parseInt(new SimpleDateFormat("MM").format(datetoday));

		SubMenu subMenuYear = itemYear.getSubMenu();
		// The year menu offers next year, this year and the nine years before it. Each offset is
		// applied to currentYear.
		subMenuYear.addItem(Integer.toString(iSelectedYear + 1), event -> setYear(1));
		subMenuYear.addItem(new Hr());
		subMenuYear.addItem(Integer.toString(iSelectedYear + 0), event -> setYear(0));
		subMenuYear.addItem(Integer.toString(iSelectedYear - 1), event -> setYear(-1));
		subMenuYear.addItem(Integer.toString(iSelectedYear - 2), event -> setYear(-2));
		subMenuYear.addItem(Integer.toString(iSelectedYear - 3), event -> setYear(-3));
		subMenuYear.addItem(Integer.toString(iSelectedYear - 4), event -> setYear(-4));
		subMenuYear.addItem(Integer.toString(iSelectedYear - 5), event -> setYear(-5));
		subMenuYear.addItem(Integer.toString(iSelectedYear - 6), event -> setYear(-6));
		subMenuYear.addItem(Integer.toString(iSelectedYear - 7), event -> setYear(-7));
		subMenuYear.addItem(Integer.toString(iSelectedYear - 8), event -> setYear(-8));
		subMenuYear.addItem(Integer.toString(iSelectedYear - 9), event -> setYear(-9));

		monthMenuBar.setWidth("auto");
		yearMenuBar.setWidth(100, Unit.PIXELS);

		Button print = new Button("");

		print.setIcon(FontAwesome.Solid.PRINT.create());
		// Reads maingrid at click time, so the export always uses the current grid even after a
		// rebuild. Failures are rethrown unchecked.
		print.addClickListener(event1 -> {
		    try {
				GridExporter.newWithDefaults(maingrid).open();
			} catch (Exception ex) {
				 throw new RuntimeException(ex);
			}
		});
				
		
		HorizontalLayout hl1 = new HorizontalLayout(prevMonth, monthMenuBar, yearMenuBar, nextMonth);

		// Every display checkbox rebuilds the grid without the day check and, once init is set,
		// saves the settings. The day-program box also shows or hides the program selector in the
		// marking widget.
		cbDayprograms.setLabel(mainWndLayout.getStaticID("ID000068"));
		cbDayprograms.addValueChangeListener(
				event -> {
					absencePlannerSingleMarkWidget.showDayprogSelector(cbDayprograms.getValue());
					updateList(false); 
					if (init)
						writeSettings();
				});
		
		cbMCs.setLabel(mainWndLayout.getStaticID("MPK004"));
		cbMCs.addValueChangeListener(
				event -> {
					updateList(false);
					if (init)
						writeSettings();
				});
		// Runs before init is set, so it only sets the default.
		cbMCs.setValue(true);

		cbSH.setLabel(mainWndLayout.getStaticID("MPG008"));
		cbSH.addValueChangeListener(
				event -> {
					// Turning school holidays on loads all ranges from the service. Turning them
					// off clears the list.
					if (cbSH.getValue())
						LoadSchoolHolidays();
					else
						listSchoolHolidays.clear();
					updateList(false);
					if (init)
						writeSettings();
				});

		
		cbSL.setLabel(mainWndLayout.getStaticID("ID000877")); // Schmaler Kalender
		cbSL.addValueChangeListener(
				event -> {
					if (cbSL.getValue()) {
						slimLayout = true;						
					} else {
						slimLayout = false;
					}
					updateList(false);
					if (init)
						writeSettings();
				});
		cbSL.setValue(false);		

		cbLegend.setLabel(mainWndLayout.getStaticID("ID000630")); // Legende
		cbLegend.addValueChangeListener(
				event -> {
					if (cbLegend.getValue()) {
						showLegend = true;						
					} else {
						showLegend = false;
					}
					updateList(false);
					if (init)
						writeSettings();
				});
		// Default value. loadSettings may change it afterwards.
		cbLegend.setValue(false);		

		// Lokales Filtermenü
		VerticalLayout filter = new VerticalLayout(cbDayprograms,cbMCs,cbSH,cbSL,cbLegend);
		filter.addClassNames("shadow-xs", "bg-contrast-5", "rounded-l", "mt-xs", "mb-xs", "mr-m", "p-0");

		filter.setSpacing(false);
		filter.setWidth("200px");
		filter.setVisible(false);
		
		Button filterButton = new Button(FontAwesome.Solid.GEAR.create());
		// The filter panel and the navigation and action groups are shown in turn. The icon
		// becomes a close mark while the filter panel is open.
		filterButton.addClickListener(event -> {
			filterButton.setIcon(filter.isVisible() ? FontAwesome.Solid.GEAR.create() : FontAwesome.Solid.CLOSE.create());
			hl4.setVisible(filter.isVisible());
			hl1.setVisible(filter.isVisible());
			filter.setVisible(!filter.isVisible());

		});
	
		userbutton.setWidth("auto");

		// Toggles the absence panel. Opening it removes the legend footers and resets the widget
		// to manage type without a record. Closing it also closes the marking widget.
		cib.addClickListener(event -> {
			absencePartIsVisible = !absencePartIsVisible;
			absence.setVisible(absencePartIsVisible);
			// The marking toggle is shown only to users with an edit right and with extras flag 2
			// active.
			if ((authenticatedUser.get().get().getEditMyData() |
			authenticatedUser.get().get().getEditOthersData()) && mainWndLayout.isExtrasActivated(2))
				cibSingleSelection.setVisible(absencePartIsVisible);
			
			absence.resetStatuses();
			
			// Bei Einblenden der rechten Spalte
			if (absencePartIsVisible) {
				// Leere die Fußzeilen der Legende
				maingrid.removeAllFooterRows();
				// und den Absencewiget
				absence.enableRemoveAbsence(false);
				absence.setData(null);
				absence.setType(10,false);
			} else {
				absencePlannerSingleMarkWidgetIsVisible=false;
				absencePlannerSingleMarkWidget.setVisible(false);
			}
		});

		// Switches between the marking widget and the absence panel. Every toggle drops pending
		// markings that were not saved, while marked cells keep their new look until the next
		// rebuild.
		cibSingleSelection.addClickListener(event -> {
			absencePlannerSingleMarkWidgetIsVisible = !absencePlannerSingleMarkWidgetIsVisible;			
			absence.setVisible(!absencePlannerSingleMarkWidgetIsVisible);
			absencePlannerSingleMarkWidget.setVisible(absencePlannerSingleMarkWidgetIsVisible);
			
			absence.resetStatuses();
			
			// Bei Einblenden der rechten Spalte
			if (absencePlannerSingleMarkWidgetIsVisible) {
				// Leere die Fußzeilen der Legende
				absencePlannerSingleMarkWidget.resetStatuses();
				maingrid.removeAllFooterRows();
				absencePlannerSingleMarkWidget.setType(10,false);				
			}	
			cibSingleSelection.setSelected(absencePlannerSingleMarkWidgetIsVisible);
			singlePlannedChanges.clear();
			absencePlannerSingleMarkWidget.showDayprogSelector(cbDayprograms.getValue());
		});

		
		// Check for mode from Login
		if (mainWndLayout != null) {
			Boolean addButton = false;
			// Check if a user can edit his own absence records
			if (authenticatedUser.get().get().getEditMyData())
				addButton = true;
			if (mainWndLayout.checkLC().equals("1"))
				addButton = true;
			if (authenticatedUser.get().get().getEditOthersData())
				addButton = true;

			if (addButton)
				hl4.add(new DividerVertical(), cibSingleSelection, cib);
		}		

		// These tools are always present, whatever the user's rights.
		hl4.add(new DividerVertical(), userbutton, refreshButton, print, new DividerVertical());
		hl4.setAlignItems(FlexComponent.Alignment.CENTER);
		
		HorizontalLayout master = new HorizontalLayout();
		master.add(new Scroller(hl1),hl4,filter,filterButton);
		
		master.addClassNames("shadow-xs", "bg-base", "rounded-l", "p-s", "justify-center");
		master.setWidthFull();
		return master;
	}
	
	/**
	 * For example, offset -1 selects the year before currentYear, even after other years have been
	 * picked.
	 */
	private void setYear(int offset) {
		iSelectedYear = currentYear + offset;
		updateList(true);
	}

	/**
	 * Takes a zero-based menu index. Index 0 selects month 1.
	 */
	private void setMonth(int offset) {
		iSelectedMonth = offset + 1;
		updateList(true);
	}

	/**
	 * Removes the highlight added by finished save tasks, then reloads with the day check.
	 */
	private void OnRefreshButtonClicked(ClickEvent event) {
		
		refreshButton.removeThemeVariants(ButtonVariant.LUMO_ERROR);
		refreshButton.removeThemeVariants(ButtonVariant.LUMO_PRIMARY);

		updateList(true);
	}
	
	/**
	 * Going back from month 1 wraps to month 12 of the previous year.
	 */
	private void OnPrevMonth(ClickEvent event) {
		iSelectedMonth--;
		if (iSelectedMonth == 0) {
			iSelectedMonth = 12;
			iSelectedYear--;
		}
		updateList(true);
	}

	/**
	 * Going forward from month 12 wraps to month 1 of the next year.
	 */
	private void OnNextMonth(ClickEvent event) {
		iSelectedMonth++;
		if (iSelectedMonth == 13) {
			iSelectedMonth = 1;
			iSelectedYear++;
		}
		updateList(true);
	}

	/**
	 * Expands each school holiday range into its single days with CDate.getDateRange. Overlapping
	 * ranges add a date twice, which does not change the contains test.
	 */
	void LoadSchoolHolidays() {
		List<SchoolHoliday> schoolHolidays = service.getAllSchoolHolidays();
		for (int i = 0; i < schoolHolidays.size(); i++) {
			String startdate = schoolHolidays.get(i).getFromDate();
			String enddate = schoolHolidays.get(i).getToDate();

			List<String> dateRange = CDate.getDateRange(startdate, enddate);
			for (String date : dateRange)
				listSchoolHolidays.add(date);
		}
	}
	
	
	/**
	 * When a background calculation finishes, the grid reloads without the day check, so the same
	 * people are not queued again at once.
	 */
	private CalculationBagckgroundTask getProgressLayout() {
		progressLayout = new CalculationBagckgroundTask();
		progressLayout.addTaskFinishedListener(task->{
			updateList(false);	
		});
		
		return progressLayout;
	}
		
	/**
	 * Order is MCs, day programs, school holidays, slim layout, legend. For example "1#0#1#0#1".
	 * loadSettings reads the same positions.
	 */
	private void writeSettings() {
		String useMCs=cbMCs.getValue()?"1":"0";
		String useDPs=cbDayprograms.getValue()?"1":"0";
		String useSH=cbSH.getValue()?"1":"0";
		String useSL=cbSL.getValue()?"1":"0";
		String showLegend=cbLegend.getValue()?"1":"0";
		
		String newSettings=useMCs+"#"+useDPs+"#"+useSH+"#"+useSL+"#"+showLegend;
		
		userselectlist.writeMaskSettings_Settings(newSettings);
	}
	
	/**
	 * Fewer than four parts restores the defaults, absences and school holidays on. With exactly
	 * four parts, the legend defaults to on.
	 */
	private void loadSettings() {
		String parameters[] = userselectlist.getMaskSettings_Settings().split("#");
		
		if (parameters.length>3) {
				cbMCs.setValue("1".equals(parameters[0]));
				cbDayprograms.setValue("1".equals(parameters[1]));
				cbSH.setValue("1".equals(parameters[2]));
				cbSL.setValue("1".equals(parameters[3]));
			if (parameters.length>4) {
				cbLegend.setValue("1".equals(parameters[4]));
			} else {
				cbLegend.setValue(true);
			}
		} else {
			cbMCs.setValue(true);
			cbSH.setValue(true);
		}
		
		
		
	}
	
	/**
	 * Sets ismobile from every window resize and once from the initial body width.
	 */
	@Override
	protected void onAttach(AttachEvent attachEvent) {
		super.onAttach(attachEvent);
		getUI().ifPresent(ui -> {
			Page page = ui.getPage();
			// The intersection cast makes the lambda serializable together with the session.
			resizeListener = page.addBrowserWindowResizeListener((BrowserWindowResizeListener & Serializable) event -> {
				ismobile = event.getWidth() < MOBILE_BREAKPOINT;
			});
			page.retrieveExtendedClientDetails((details) -> {
				int width = details.getBodyClientWidth();
				if (ismobile != (width < MOBILE_BREAKPOINT)) {
					ismobile = width < MOBILE_BREAKPOINT;
					if (ismobile) {
						
					}
				}
			});
		});
	}

	/**
	 * Removes the resize listener added in onAttach before detaching.
	 */
	@Override
	protected void onDetach(DetachEvent detachEvent) {
		resizeListener.remove();
		super.onDetach(detachEvent);
	}

	/**
	 * Browser code can call this through the element's server proxy. It only prints the value.
	 */
	@ClientCallable
	public void columnVisibilityChanged(boolean isVisible) {
		System.out.println("Column visibility changed: " + isVisible);
	}
	
	
	/**
	 * A grid row: a fixed id plus the mutable field map that renderers and click handlers share.
	 * The constructor keeps the given map itself, so updateList's map and the wrapper are the same
	 * object.
	 */
	public static class RecordWrapper 
	
	{
		private final String id;
		private final Map<String, String> fields;

		public RecordWrapper(String id, Map<String, String> fields) {
			this.id = id;
			this.fields = fields;
		}

		/*
		 * Returns the field with the given key.
		 */
		public String getField(String key) {
			// Returns null for keys never set. Cell code treats null like "" as no data.
			return fields.get(key);
		}

		public void setField(String key, String value) {
			fields.put(key, value);
		}


		/**
		 * Equality and hash use only the id, so two wrappers with the same row index match even if
		 * their fields differ.
		 */
		@Override
		public boolean equals(Object obj) {
			if (this == obj) {
				return true;
			}
			if (!(obj instanceof RecordWrapper)) {
				return false;
			}
			RecordWrapper other = (RecordWrapper) obj;
			return Objects.equals(id, other.id);
		}

		@Override
		public int hashCode() {
			return Objects.hash(id);
		}
		
	}
	


	/**
	 * Title set in the constructor from the localized text.
	 */
	@Override
	public String getPageTitle() {
		return title ;
	}
}
