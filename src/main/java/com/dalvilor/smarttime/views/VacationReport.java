/*
 * Shows a per-employee vacation balance table for one selected year in a Vaadin grid, and can
 * export the same rows as a PDF download. The constructor defines twelve grid columns and, for
 * each one, appends matching entries to four parallel print lists (header, key, alignment index,
 * width), which createJasperPrint later reads by index to build DynamicJasper columns. Data comes
 * from CrmService.getVacationData, keyed by the employees chosen in an EmployeesSelectView and by
 * the selected year, and is turned into string maps held in tablerows, which both the grid and the
 * report data source read. Year menu picks, the arrow buttons, saved employee filters and the
 * refresh button all reload through updateList. Each print writes a new PDF under "pdf/" and a
 * hidden anchor, and the previous pair is discarded on the next print or when the view detaches.
 */
package com.dalvilor.smarttime.views;

import ar.com.fdvs.dj.core.DynamicJasperHelper;
import ar.com.fdvs.dj.core.layout.ClassicLayoutManager;
import ar.com.fdvs.dj.domain.DynamicReport;
import ar.com.fdvs.dj.domain.Style;
import ar.com.fdvs.dj.domain.builders.FastReportBuilder;
import ar.com.fdvs.dj.domain.builders.StyleBuilder;
import ar.com.fdvs.dj.domain.constants.Border;
import ar.com.fdvs.dj.domain.constants.Font;
import ar.com.fdvs.dj.domain.constants.HorizontalAlign;
import ar.com.fdvs.dj.domain.constants.Stretching;

import com.flowingcode.vaadin.addons.fontawesome.FontAwesome;
import com.dalvilor.smarttime.data.service.CrmService;
import com.dalvilor.smarttime.security.AuthenticatedUser;
import com.dalvilor.smarttime.ui.components.DividerVertical;
import com.dalvilor.smarttime.ui.components.detailsdrawer.DetailsDrawer;
import com.dalvilor.smarttime.ui.components.detailsdrawer.DetailsDrawerHeader;
import com.dalvilor.smarttime.ui.util.FontSize;
import com.dalvilor.smarttime.ui.util.TextColor;
import com.dalvilor.smarttime.ui.util.UIUtils;
import com.dalvilor.smarttime.views.tools.NCTools;
import com.dalvilor.smarttime.views.widgets.EmployeesSelectView;
import com.vaadin.flow.component.ClickEvent;
import com.vaadin.flow.component.DetachEvent;
import com.vaadin.flow.component.Unit;
import com.vaadin.flow.component.button.Button;
import com.vaadin.flow.component.contextmenu.MenuItem;
import com.vaadin.flow.component.contextmenu.SubMenu;
import com.vaadin.flow.component.dependency.CssImport;
import com.vaadin.flow.component.grid.ColumnTextAlign;
import com.vaadin.flow.component.grid.Grid;
import com.vaadin.flow.component.grid.GridSingleSelectionModel;
import com.vaadin.flow.component.grid.GridVariant;
import com.vaadin.flow.component.html.Anchor;
import com.vaadin.flow.component.html.Hr;
import com.vaadin.flow.component.html.NativeLabel;
import com.vaadin.flow.component.icon.Icon;
import com.vaadin.flow.component.menubar.MenuBar;
import com.vaadin.flow.component.orderedlayout.FlexComponent;
import com.vaadin.flow.component.orderedlayout.HorizontalLayout;
import com.vaadin.flow.component.orderedlayout.Scroller;
import com.vaadin.flow.component.orderedlayout.VerticalLayout;
import com.vaadin.flow.data.renderer.ComponentRenderer;
import com.vaadin.flow.router.HasDynamicTitle;
import com.vaadin.flow.router.Route;
import com.vaadin.flow.server.VaadinSession;
import com.vaadin.flow.server.streams.DownloadHandler;

import jakarta.annotation.security.PermitAll;

import java.awt.Color;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperExportManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component
@Scope("prototype")
@Route(value = "VacationReport", layout = MainLayout.class)
@PermitAll

@CssImport(themeFor = "vaadin-grid", value = "./styles/views/grid_no_padding.css")
@CssImport(value = "./styles/components/grid.css", themeFor = "vaadin-grid")
public class VacationReport extends VerticalLayout implements HasDynamicTitle {
	/**
	 * Each row is a map from column key to display text, filled by createGridData with the same
	 * keys the column value providers read.
	 */
	Grid<HashMap<String, String>> maingrid = new Grid<>();
	String maskid = "MASK000004";
	/**
	 * Holds the rows currently shown; updateList replaces it, and createJasperPrint reads it, so
	 * the PDF always reflects the last loaded grid data.
	 */
	List<HashMap<String, String>> tablerows = new ArrayList<>();
	Date datetoday = new Date();
	HorizontalLayout svf = new HorizontalLayout();
	/**
	 * The anchor and file of the most recent print are kept together so removeLastPrint can drop
	 * both.
	 */
	Anchor lastPrintAnchor;
	File lastPrintFile;
	/**
	 * The four print lists are parallel: entry i of each describes the i-th report column, so they
	 * must always be appended together to keep indexes aligned.
	 */
	List<String> printColumnHeaders = new ArrayList<>();
	List<String> printColumnNames = new ArrayList<>();
	/**
	 * Values are indexes into the style list built in createJasperPrint: 0 selects the
	 * left-aligned style, 2 the right-aligned one.
	 */
	List<Integer> printColumnAlignment = new ArrayList<Integer>();
	List<Integer> printColumnWidth = new ArrayList<Integer>();
	/**
	 * Set once in getToolbar from today's date and used as the fixed base for the year submenu
	 * offsets.
	 */
	Integer currentYear;
	/**
	 * Starts at 0 but getToolbar overwrites it before the constructor's first updateList, so the
	 * first load uses the current year.
	 */
	Integer iSelectedYear = 0;
	EmployeesSelectView userselectlist;
	MenuBar yearMenuBar = new MenuBar();
	/**
	 * Its label is rewritten to the selected year on every data load, and its submenu holds the
	 * selectable years.
	 */
	MenuItem itemYear = yearMenuBar.addItem("2022");
	CrmService service;
	private DetailsDrawer detailsDrawer;
	private DetailsDrawerHeader detailsDrawerHeader;
	String ctfields = "";
	String psfields = "";
	List<HashMap<String, String>> colList = new ArrayList<>();
	private AuthenticatedUser authenticatedUser;
	String title;
	/**
	 * Read from the session when the view is created; supplies the view title and the looked-up
	 * header texts.
	 */
	MainLayout mainWndLayout = ((MainLayout) VaadinSession.getCurrent().getAttribute(MainLayout.class));

	/**
	 * Builds the grid columns and the print lists side by side, wires the employee selector and
	 * toolbar, then loads the first data set.
	 */
	public VacationReport(CrmService service, AuthenticatedUser authenticatedUser) {
		Grid.Column<HashMap<String, String>> colname;
		this.service = service;
		this.authenticatedUser = authenticatedUser;
		title = mainWndLayout.getStaticID("ID000463");
		// This local variable shadows the field with a fresh session lookup, and the null check
		// covers only the title and user-select calls below it.
		MainLayout mainWndLayout = ((MainLayout) VaadinSession.getCurrent().getAttribute(MainLayout.class));
		if (mainWndLayout != null) {
			mainWndLayout.setViewTitle(title);
			mainWndLayout.setSelectUser("", false);
		}
		maingrid.setHeight("80%");
		maingrid.setWidthFull();
		int defaultwidth = 200;

		maingrid.addThemeVariants(GridVariant.LUMO_COLUMN_BORDERS);
		maingrid.addThemeVariants(GridVariant.LUMO_ROW_STRIPES);

		// The name column stays frozen while scrolling sideways, and its part name lets the grid
		// stylesheet style its cells separately.
		colname = maingrid.addColumn(row -> row.get("name"))
				.setHeader(mainWndLayout.getStaticID("ID000091")).setFrozen(true);
		colname.setAutoWidth(true).setFlexGrow(0).setPartNameGenerator(record -> "main-column");
		// Left alignment (index 0) is used only for the name; every numeric column below uses
		// index 2 for right alignment.
		printColumnAlignment.add(0);
		printColumnHeaders.add(mainWndLayout.getStaticID("ID000091"));
		printColumnNames.add("name");
		printColumnWidth.add(defaultwidth);

		colname = maingrid.addColumn(row -> row.get("r_takeover")).setHeader(mainWndLayout.getStaticID("ID000176"))
				.setTextAlign(ColumnTextAlign.END);
		colname.setAutoWidth(true).setFlexGrow(1);
		printColumnAlignment.add(2);
		printColumnHeaders.add(mainWndLayout.getStaticID("ID000176"));
		printColumnNames.add("r_takeover");
		printColumnWidth.add(defaultwidth);

		colname = maingrid.addColumn(row -> row.get("r_holidays")).setHeader(mainWndLayout.getStaticID("ID000177"))
				.setTextAlign(ColumnTextAlign.END);
		colname.setAutoWidth(true).setFlexGrow(1);
		printColumnAlignment.add(2);
		printColumnHeaders.add(mainWndLayout.getStaticID("ID000177"));
		printColumnNames.add("r_holidays");
		printColumnWidth.add(defaultwidth);

		// The "+" prefix is added to both the grid header and the print header so the two labels
		// match.
		colname = maingrid.addColumn(row -> row.get("r_addextra")).setHeader("+" + mainWndLayout.getStaticID("ID000167"))
				.setTextAlign(ColumnTextAlign.END);
		colname.setAutoWidth(true).setFlexGrow(1);
		printColumnAlignment.add(2);
		printColumnHeaders.add("+" + mainWndLayout.getStaticID("ID000167"));
		printColumnNames.add("r_addextra");
		printColumnWidth.add(defaultwidth);

		colname = maingrid.addColumn(row -> row.get("r_add")).setHeader("+" + mainWndLayout.getStaticID("ID000177"))
				.setTextAlign(ColumnTextAlign.END);
		colname.setAutoWidth(true).setFlexGrow(1);
		printColumnAlignment.add(2);
		printColumnHeaders.add("+" + mainWndLayout.getStaticID("ID000177"));
		printColumnNames.add("r_add");
		printColumnWidth.add(defaultwidth);

		colname = maingrid.addColumn(row -> row.get("r_corr")).setHeader(mainWndLayout.getStaticID("ID000170"))
				.setTextAlign(ColumnTextAlign.END);
		colname.setAutoWidth(true).setFlexGrow(1);
		printColumnAlignment.add(2);
		printColumnHeaders.add(mainWndLayout.getStaticID("ID000170"));
		printColumnNames.add("r_corr");
		printColumnWidth.add(defaultwidth);

		// The r_all column is rendered as a coloured component through setOverall, while the print
		// list still uses the key r_all, so the PDF shows the plain string.
		colname = maingrid.addColumn(
				new ComponentRenderer<>(
						this::setOverall)
				).setHeader(mainWndLayout.getStaticID("ID000171")).setTextAlign(ColumnTextAlign.END);
		colname.setAutoWidth(true).setFlexGrow(1);
		printColumnAlignment.add(2);
		printColumnHeaders.add(mainWndLayout.getStaticID("ID000171"));
		printColumnNames.add("r_all");
		printColumnWidth.add(defaultwidth);

		colname = maingrid.addColumn(row -> row.get("r_taken")).setHeader(mainWndLayout.getStaticID("ID000172"))
				.setTextAlign(ColumnTextAlign.END);
		colname.setAutoWidth(true).setFlexGrow(1);
		printColumnAlignment.add(2);
		printColumnHeaders.add(mainWndLayout.getStaticID("ID000172"));
		printColumnNames.add("r_taken");
		printColumnWidth.add(defaultwidth);

		colname = maingrid.addColumn(row -> row.get("r_fromleft")).setHeader(mainWndLayout.getStaticID("ID000176"))
				.setTextAlign(ColumnTextAlign.END);
		colname.setAutoWidth(true).setFlexGrow(1);
		printColumnAlignment.add(2);
		printColumnHeaders.add(mainWndLayout.getStaticID("ID000176"));
		printColumnNames.add("r_fromleft");
		printColumnWidth.add(defaultwidth);

		colname = maingrid.addColumn(row -> row.get("r_planned")).setHeader(mainWndLayout.getStaticID("ID000173"))
				.setTextAlign(ColumnTextAlign.END);
		colname.setAutoWidth(true).setFlexGrow(1);
		printColumnAlignment.add(2);
		printColumnHeaders.add(mainWndLayout.getStaticID("ID000173"));
		printColumnNames.add("r_planned");
		printColumnWidth.add(defaultwidth);

		colname = maingrid.addColumn(
				new ComponentRenderer<>(
						this::setLeft)
				).setHeader(mainWndLayout.getStaticID("ID000175")).setTextAlign(ColumnTextAlign.END);
		colname.setAutoWidth(true).setFlexGrow(1);
		printColumnAlignment.add(2);
		printColumnHeaders.add(mainWndLayout.getStaticID("ID000175"));
		printColumnNames.add("r_left");
		printColumnWidth.add(defaultwidth);

		colname = maingrid.addColumn(row -> row.get("r_requested")).setHeader(mainWndLayout.getStaticID("ID000871"))
				.setTextAlign(ColumnTextAlign.END);
		colname.setAutoWidth(true).setFlexGrow(1);
		printColumnAlignment.add(2);
		printColumnHeaders.add(mainWndLayout.getStaticID("ID000871"));
		printColumnNames.add("r_requested");
		printColumnWidth.add(defaultwidth);

		// The cast relies on the grid's default single-selection model; turning off deselection
		// keeps a clicked row selected when it is clicked again.
		GridSingleSelectionModel<HashMap<String, String>> singleSelect = (GridSingleSelectionModel<HashMap<String, String>>) maingrid.getSelectionModel();
		singleSelect.setDeselectAllowed(false);
		setSizeFull();
		setPadding(false);
		// The selector starts hidden and is shown only inside the details drawer; in
		// multi-selection mode, saving its filter reloads the grid with the new employee set.
		userselectlist = new EmployeesSelectView(service, authenticatedUser);
		userselectlist.setMaskID(maskid);
		userselectlist.setVisible(false);
		userselectlist
				.setHeightFull();                            //fullheight for the user details component
		userselectlist.setMultiSelectionMode(true);
		userselectlist.showHideToolbar();
		userselectlist.addSaveFilterEvent(event -> {
			updateList();
		});
		setWidth("100%");
		setHeight("100vh");

		svf.setWidthFull();
		svf.setHeightFull();
		svf.add(maingrid);

		// getToolbar must run before updateList below, because it sets currentYear and
		// iSelectedYear.
		VerticalLayout wrappermainView = new VerticalLayout(getToolbar(), svf);
		wrappermainView.setPadding(false);
		wrappermainView.setMargin(false);
		wrappermainView.setHeight("90%");
		wrappermainView.setWidthFull();

		add(wrappermainView);
		// The grid height changes from its earlier 80% to fill svf, now that the grid sits inside
		// that layout.
		maingrid.setHeight("100%");
		setPadding(true);
		updateList();
	}

	/**
	 * Shows r_all as a bold, right-aligned label that is coloured as an error if the string
	 * contains a minus sign anywhere and as success otherwise; for example "-2.5" gets the error
	 * colour and "3.0" the success colour.
	 */
	private HorizontalLayout setOverall(HashMap<String, String> record) {
		TextColor color = TextColor.SUCCESS;
		String sValue = record.get("r_all");
		if (sValue.contains("-")) {
			color = TextColor.ERROR;
		}

		NativeLabel balance = UIUtils.createLabel(FontSize.M, color, sValue);
		balance.addClassName("bold-text");

		final HorizontalLayout wrapper = new HorizontalLayout(balance);
		wrapper.addClassNames("bg-transparent");
		wrapper.setJustifyContentMode(FlexComponent.JustifyContentMode.END);
		wrapper.setDefaultVerticalComponentAlignment(FlexComponent.Alignment.END);
		return wrapper;
	}


	/**
	 * Applies the same minus-sign colouring rule as setOverall to the r_left value.
	 */
	private HorizontalLayout setLeft(HashMap<String, String> record) {
		TextColor color = TextColor.SUCCESS;
		String sValue = record.get("r_left");
		if (sValue.contains("-")) {
			color = TextColor.ERROR;
		}

		NativeLabel balance = UIUtils.createLabel(FontSize.M, color, sValue);
		balance.addClassName("bold-text");

		final HorizontalLayout wrapper = new HorizontalLayout(balance);
		wrapper.addClassNames("bg-transparent");
		wrapper.setJustifyContentMode(FlexComponent.JustifyContentMode.END);
		wrapper.setDefaultVerticalComponentAlignment(FlexComponent.Alignment.END);
		return wrapper;
	}

	/**
	 * Builds a 300px right-hand drawer; closing it removes it from svf and clears the field, so
	 * the next click on the user button builds a new one.
	 */
	private DetailsDrawer createDetailsDrawer() {
		detailsDrawer = new DetailsDrawer(DetailsDrawer.Position.RIGHT);
		detailsDrawerHeader = new DetailsDrawerHeader("");
		detailsDrawerHeader.addCloseListener(buttonClickEvent -> {
			svf.remove(detailsDrawer);
			detailsDrawer = null;
		});
		detailsDrawer.setHeader(detailsDrawerHeader);
		detailsDrawer.setWidth("300px");
		return detailsDrawer;
	}

	private void updateList() {
		// The old list is emptied before the new list from createGridData replaces the reference.
		tablerows.clear();
		tablerows = createGridData();
		maingrid.setItems(tablerows);
		maingrid.addThemeName("ncgrid-xs");
	}

	/**
	 * Loads rows for the selected year and selected employee ids, converting each service value
	 * with toString, so every listed key must be present and non-null in each row or a
	 * NullPointerException ends the load.
	 */
	private List<HashMap<String, String>> createGridData() {
		//create list of fields for current table
		itemYear.setText(iSelectedYear.toString());
		String year = iSelectedYear.toString();
		String persids = userselectlist.getSelectedEmployeesAsString();

		List<HashMap<String, String>> rows = new ArrayList<>();
		HashMap<String, String> fieldrecord;

		List<Map<String, Object>> listdata = service.getVacationData(persids, year);

		for (int i = 0; i < listdata.size(); i++) {
			fieldrecord = new HashMap<>();

			fieldrecord.put("name", listdata.get(i).get("name").toString());
			fieldrecord.put("r_takeover", listdata.get(i).get("r_takeover").toString());
			fieldrecord.put("r_holidays", listdata.get(i).get("r_holidays").toString());
			fieldrecord.put("r_addextra", listdata.get(i).get("r_addextra").toString());
			fieldrecord.put("r_add", listdata.get(i).get("r_add").toString());
			fieldrecord.put("r_corr", listdata.get(i).get("r_corr").toString());
			fieldrecord.put("r_all", listdata.get(i).get("r_all").toString());
			fieldrecord.put("r_taken", listdata.get(i).get("r_taken").toString());
			fieldrecord.put("r_fromleft", listdata.get(i).get("r_fromleft").toString());
			fieldrecord.put("r_planned", listdata.get(i).get("r_planned").toString());
			fieldrecord.put("r_left", listdata.get(i).get("r_left").toString());
			fieldrecord.put("r_requested", listdata.get(i).get("r_requested").toString());

			rows.add(fieldrecord);
		}

		return rows;
	}

	/**
	 * Deletes the last generated PDF and removes its anchor when the view leaves the UI, before
	 * the normal detach handling.
	 */
	@Override
	protected void onDetach(DetachEvent detachEvent) {
		removeLastPrint();
		super.onDetach(detachEvent);
	}

	private com.vaadin.flow.component.Component getToolbar() {
		// Both year fields come from today's date formatted as "yyyy", so with current year Y the
		// submenu lists Y+1, a separator, then Y down to Y-9.
		currentYear = iSelectedYear = Integer.parseInt(new SimpleDateFormat("yyyy").format(datetoday));
		SubMenu subMenuYear = itemYear.getSubMenu();
		// The offsets are relative to currentYear, not to iSelectedYear, so choosing an entry
		// after stepping with the arrows still jumps to the year shown on its label.
		subMenuYear.addItem(Integer.toString(iSelectedYear + 1), event -> setYear(+1));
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

		yearMenuBar.setWidth(100, Unit.PIXELS);
		// The arrow buttons move the selected year by one in either direction with no limit, and
		// each step reloads the data.
		Button prev = new Button(FontAwesome.Solid.CIRCLE_ARROW_LEFT.create(), this::OnPrev);
		Button next = new Button(FontAwesome.Solid.CIRCLE_ARROW_RIGHT.create(), this::OnNext);
		Icon iconRUserButton = FontAwesome.Solid.USER_GROUP.create();
		iconRUserButton.setSize("28px");
		// Builds the drawer only if none exists, then shows it at the grid's height with the
		// employee selector as its content and the footer hidden.
		Button userbutton = new Button(iconRUserButton, event -> {
			if (detailsDrawer == null) {
				svf.add(createDetailsDrawer());
			}
			detailsDrawer.show();
			detailsDrawer.setHeight(maingrid.getHeight());
			detailsDrawer.setContent(userselectlist);
			detailsDrawer.getFooter().setVisible(false);
			userselectlist.setVisible(true);
		});
		Icon printIcon =  FontAwesome.Solid.PRINT.create();
		printIcon.setSize("28px");
		Button print = new Button(printIcon);
		// printGrid's failures are rethrown as unchecked exceptions so they can escape the click
		// listener.
		print.addClickListener(event -> {
			try {
				printGrid();
			} catch (Exception ex) {
				throw new RuntimeException(ex);
			}

		});

		HorizontalLayout hl1 = new HorizontalLayout(prev, yearMenuBar, next);

		Icon iconRefreshButton = FontAwesome.Solid.REFRESH.create();
		iconRefreshButton.setSize("28px");
		Button refreshButton = new Button(iconRefreshButton, event -> updateList());
		// The year controls sit in a Scroller, and vertical dividers separate print, user
		// selection and refresh.
		HorizontalLayout toolbar = new HorizontalLayout(new Scroller(hl1), new DividerVertical(), print, new DividerVertical(), userbutton, new DividerVertical(), refreshButton);

		toolbar.addClassNames("shadow-xs", "bg-base", "rounded-l", "p-s");
		toolbar.setWidth("100%");
		toolbar.setJustifyContentMode(FlexComponent.JustifyContentMode.CENTER);

		return toolbar;
	}

	/**
	 * For example, with currentYear Y an offset of -3 selects Y-3, which matches the submenu label
	 * that triggered it.
	 */
	private void setYear(int offset) {
		iSelectedYear = currentYear + offset;
		updateList();
	}

	/**
	 * Steps back one year from the current selection and reloads.
	 */
	private void OnPrev(ClickEvent event) {
		iSelectedYear--;
		updateList();
	}

	/**
	 * Steps forward one year from the current selection and reloads.
	 */
	private void OnNext(ClickEvent event) {
		iSelectedYear++;
		updateList();

	}

	/**
	 * Writes the report to a PDF with a random 50-character name under the relative "pdf/"
	 * directory, then starts the browser download through a hidden anchor.
	 */
	void printGrid() {
		String reportname = NCTools.getRandomString(50);
		JasperPrint jp = null;
		try {
			jp = createJasperPrint(false);
			JasperExportManager.exportReportToPdfFile(jp, "pdf/" + reportname + ".pdf");
			File file = new File("pdf/" + reportname + ".pdf");
			Anchor hidden = createDownloadAnchorForFile(file, "pdf");
			// The previous print is removed only after the new file and anchor exist, then the new
			// pair is recorded and the anchor is clicked from JavaScript.
			removeLastPrint();
			add(hidden);
			lastPrintAnchor = hidden;
			lastPrintFile = file;
			hidden.getElement().callJsFunction("click");
		} catch (ClassNotFoundException ex) {
			throw new RuntimeException(ex);
		} catch (JRException ex) {
			throw new RuntimeException(ex);
		}
	}

	/**
	 * Clears both fields after removing the anchor and deleting the file, so a second call does
	 * nothing.
	 */
	private void removeLastPrint() {
		if (lastPrintAnchor != null) {
			remove(lastPrintAnchor);
			lastPrintAnchor = null;
		}
		if (lastPrintFile != null) {
			lastPrintFile.delete();
			lastPrintFile = null;
		}
	}

	/**
	 * Returns the title looked up in the constructor, which the router uses as the page title.
	 */
	@Override
	public String getPageTitle() {
		return title;
	}

	/**
	 * Builds a DynamicJasper report from the print lists and the current tablerows, and returns
	 * the filled JasperPrint.
	 */
	JasperPrint createJasperPrint(Boolean isCSV) throws ClassNotFoundException, JRException {
		Style defStyleLeft;
		DynamicReport dr;
		FastReportBuilder drb = new FastReportBuilder();
		defStyleLeft = new StyleBuilder(true)
				.setBorderBottom(Border.THIN())
				.setStretching(Stretching.RELATIVE_TO_TALLEST_OBJECT).setStretchWithOverflow(true)
				.setPaddingBottom(3)
				.setPaddingTop(3)
				.build();

		defStyleLeft.setHorizontalAlign(HorizontalAlign.LEFT);
		defStyleLeft.setFont(Font.VERDANA_SMALL);

		Style defStyleRight = new StyleBuilder(true)
				.setBorderBottom(Border.THIN())
				.setStretching(Stretching.RELATIVE_TO_TALLEST_OBJECT).setStretchWithOverflow(true)
				.setPaddingBottom(3)
				.setPaddingTop(3)
				.build();

		defStyleRight.setHorizontalAlign(HorizontalAlign.RIGHT);
		defStyleRight.setFont(Font.VERDANA_SMALL);

		// The list is indexed by the printColumnAlignment values: index 0 is the left style and
		// index 2 is the right style.
		List<Style> alignment = new ArrayList<>();
		alignment.add(defStyleLeft);
		alignment.add(null);
		alignment.add(defStyleRight);

		// The later colour calls override the earlier ones, so headers end up black text on light
		// gray.
		Style headerStyle = new StyleBuilder(true)
				.setBorderBottom(Border.PEN_2_POINT())
				.setPaddingBottom(10)
				.setPaddingTop(0)
				.build();
		headerStyle.setHorizontalAlign(HorizontalAlign.CENTER);
		headerStyle.setFont(Font.VERDANA_SMALL_BOLD);
		headerStyle.setBackgroundColor(Color.GRAY);
		headerStyle.setTextColor(Color.DARK_GRAY);
		headerStyle.setBackgroundColor(Color.LIGHT_GRAY);
		headerStyle.setTextColor(Color.BLACK);

		// Adds one String column for each print entry, using its header, key, width of 200 and
		// chosen style, and the same header style for every column.
		for (int i = 0; i < printColumnHeaders.size(); i++) {
			int columnwidth = printColumnWidth.get(i);
			drb.addColumn(printColumnHeaders.get(i), printColumnNames.get(i), String.class.getName(), columnwidth, alignment.get(printColumnAlignment.get(i)), headerStyle);
		}
		//decide - portrait or landscape report
		int reportorientation = 1;
		// Fewer than five columns gives the portrait template and more gives landscape; the
		// constructor defines twelve, so PDFs use the landscape template.
		if (printColumnHeaders.size() < 5) {
			reportorientation = 0;
		}

		// When isCSV is set, the CSV template is used whatever the orientation; printGrid always
		// passes false.
		if (isCSV) {
			drb.setTemplateFile("tmpl/stp_csv.jrxml");
		} else {
			if (reportorientation == 0) {
				drb.setTemplateFile("tmpl/stp_p.jrxml");
			} else {
				drb.setTemplateFile("tmpl/stp_l.jrxml");
			}
		}

		// The report title and SHOWHEADERBOXES value reach the chosen template as report
		// parameters.
		Map<String, Object> params = new HashMap<>();
		params.put("reportname", title);

		params.put("SHOWHEADERBOXES", 0);

		List<Map<String, Object>> psdata = null;
		String iDs = "";
		String values = "";
		JasperPrint jp = null;

		dr = drb.setUseFullPageWidth(true)
				.setPrintBackgroundOnOddRows(true)
				.build();
		// The data source wraps tablerows, the same list the grid is showing.
		JRDataSource ds = new JRBeanCollectionDataSource(tablerows);

		try {
			// A JRException from filling the report is rethrown as a RuntimeException.
			jp = DynamicJasperHelper.generateJasperPrint(dr, new ClassicLayoutManager(), ds, params);
			return jp;
		} catch (JRException e) {
			throw new RuntimeException(e);
		}

	}

	/**
	 * Serves the file through DownloadHandler.forFile under its own name, and sets the download
	 * attribute and display none so it never appears on screen and is only clicked from code.
	 */
	static Anchor createDownloadAnchorForFile(File file, String type) {
		Anchor anchor = new Anchor(DownloadHandler.forFile(file, file.getName()), "");
		anchor.getElement().setAttribute("download", file.getName());
		anchor.getStyle().set("display", "none");
		return anchor;
	}


}
