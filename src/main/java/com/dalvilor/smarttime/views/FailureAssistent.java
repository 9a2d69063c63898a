/*
 * Lists, for one chosen month, each employee-day whose clock data fails at least one of four
 * checks switched on by checkboxes, and lets the user open that day in a dialog or export the list
 * as a PDF. The month and year controls, the employee picker and the checkboxes all end in
 * updateList, which queries the service, marks each day against the checks and refills the grid.
 * updateList also rebuilds the print column lists and tablerows, which createJasperPrint reads
 * later, so a PDF always matches the last list shown. The checkbox choices are stored as a
 * '#'-joined string through the employee picker and read back when the view is built.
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
import com.dalvilor.smarttime.data.entity.Password;
import com.dalvilor.smarttime.data.entity.Persstam;
import com.dalvilor.smarttime.data.service.CrmService;
import com.dalvilor.smarttime.security.AuthenticatedUser;
import com.dalvilor.smarttime.ui.components.DividerVertical;
import com.dalvilor.smarttime.ui.components.NCDialog;
import com.dalvilor.smarttime.ui.components.detailsdrawer.DetailsDrawer;
import com.dalvilor.smarttime.ui.components.detailsdrawer.DetailsDrawerHeader;
import com.dalvilor.smarttime.views.tools.CDate;
import com.dalvilor.smarttime.views.tools.NCTools;
import com.dalvilor.smarttime.views.widgets.DailyOverview;
import com.dalvilor.smarttime.views.widgets.EmployeesSelectView;
import com.vaadin.flow.component.AbstractField;
import com.vaadin.flow.component.ClickEvent;
import com.vaadin.flow.component.ComponentEventListener;
import com.vaadin.flow.component.DetachEvent;
import com.vaadin.flow.component.HasValue;
import com.vaadin.flow.component.Unit;
import com.vaadin.flow.component.button.Button;
import com.vaadin.flow.component.checkbox.Checkbox;
import com.vaadin.flow.component.contextmenu.MenuItem;
import com.vaadin.flow.component.contextmenu.SubMenu;
import com.vaadin.flow.component.dependency.CssImport;
import com.vaadin.flow.component.grid.ColumnTextAlign;
import com.vaadin.flow.component.grid.Grid;
import com.vaadin.flow.component.grid.GridSingleSelectionModel;
import com.vaadin.flow.component.grid.GridVariant;
import com.vaadin.flow.component.html.Anchor;
import com.vaadin.flow.component.html.Hr;
import com.vaadin.flow.component.icon.Icon;
import com.vaadin.flow.component.menubar.MenuBar;
import com.vaadin.flow.component.notification.Notification;
import com.vaadin.flow.component.orderedlayout.FlexComponent;
import com.vaadin.flow.component.orderedlayout.HorizontalLayout;
import com.vaadin.flow.component.orderedlayout.Scroller;
import com.vaadin.flow.component.orderedlayout.VerticalLayout;
import com.vaadin.flow.function.SerializableFunction;
import com.vaadin.flow.function.ValueProvider;
import com.vaadin.flow.router.HasDynamicTitle;
import com.vaadin.flow.router.Route;
import com.vaadin.flow.server.VaadinSession;
import com.vaadin.flow.server.streams.DownloadHandler;

import jakarta.annotation.security.PermitAll;

import java.awt.Color;
import java.io.File;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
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

/**
 * Prototype scope gives each opened view its own instance, so the selected month, rows and
 * exported file are never shared between views.
 */
@Component
@Scope("prototype")
@Route(value = "FailureAssistent", layout = MainLayout.class)
@PermitAll
@CssImport.Container({
        @CssImport(themeFor = "vaadin-grid", value = "./styles/views/grid_no_padding.css"),
        @CssImport(value = "./styles/components/grid.css", themeFor = "vaadin-grid") })
public class FailureAssistent extends VerticalLayout implements HasDynamicTitle {
    // UI components
    Grid<HashMap<String, String>> maingrid = new Grid<>();
    // Holds placeholder names only until the constructor replaces all twelve entries with text
    // from MainLayout; index 0 is January, so callers subtract one from the 1-based selected
    // month.
    String monthNames[] = { "Januar", "Februar", "März", "April", "Mai", "Juni",
            "Juli", "August", "September", "Oktober", "November", "Dezember" };
    // Passed to the employee picker, which uses it to file this view's saved filter and checkbox
    // settings.
    String maskid = "MASK000010";

    HorizontalLayout svf = new HorizontalLayout(); // split view container
    int monthcounter = 0;
    // Taken once when the view is created; getToolbar reads the starting month and year from it,
    // so a view left open past midnight keeps that start.
    Date datetoday = new Date();
    // The rows last shown in the grid; createJasperPrint feeds this list to the report, so it must
    // only be replaced by updateList.
    List<HashMap<String, String>> tablerows = new ArrayList<HashMap<String, String>>();

    // print tools
    List<String> printColumnHeaders = new ArrayList<String>();
    // The four print lists are parallel: entry i of each describes the same report column, and
    // updateList always adds to all four together.
    List<String> printColumnNames = new ArrayList<String>();
    // Codes 0, 1 and 2 are indexes into the style list built in createJasperPrint: left, default
    // and right alignment.
    List<Integer> printColumnAlignment = new ArrayList<Integer>();
    List<Integer> printColumnWidth = new ArrayList<Integer>();
    // The hidden anchor and file of the most recent PDF export, kept so the next export or
    // detaching the view can delete the file.
    Anchor printAnchor;
    File printFile;

    // Fixed base year for the year menu; setYear adds its offset to this value, not to the
    // currently selected year.
    Integer currentYear;
    // Selected year and 1-based month; both start at 0 and only become valid once getToolbar fills
    // them from datetoday.
    Integer iSelectedYear = 0;
    Integer iSelectedMonth = 0;

    // Employee picker shown in the side drawer; its selection limits the query and it also stores
    // this view's checkbox settings.
    EmployeesSelectView userselectlist;

    // Steps back one month, wrapping into the previous year.
    Button prev = new Button(FontAwesome.Solid.CIRCLE_LEFT.create(),
            (ComponentEventListener<ClickEvent<Button>> & Serializable) event -> {
                OnPrev(event);
            });

    Button next = new Button(FontAwesome.Solid.CIRCLE_RIGHT.create(),
            (ComponentEventListener<ClickEvent<Button>> & Serializable) event -> {
                OnNext(event);
            });

    MenuBar yearMenuBar = new MenuBar();
    // The texts given here are only shown until the first updateList call sets the real selected
    // year and month.
    MenuItem itemYear = yearMenuBar.addItem("2022");

    MenuBar monthMenuBar = new MenuBar();
    MenuItem itemMonth = monthMenuBar.addItem("Juli");

    CrmService service;
    private DetailsDrawer detailsDrawer;
    private DetailsDrawerHeader detailsDrawerHeader;

    String ctfields = "";
    String psfields = "";

    List<HashMap<String, String>> colList = new ArrayList<HashMap<String, String>>();

    // Settings
    Checkbox oddSelector = new Checkbox();
    Checkbox noStatusSelector = new Checkbox();
    Checkbox incoreSelector = new Checkbox();
    Checkbox outofframeSelector = new Checkbox();

    private AuthenticatedUser authenticatedUser;
    Password password;

    String title;
    // Stays false until the constructor has built the toolbar and picker, so updateList ignores
    // calls made before then.
    Boolean init = false;

    // Read from the session as the view is created; the constructor and updateList fetch all
    // labels through it.
    MainLayout mainWndLayout = (MainLayout) VaadinSession.getCurrent().getAttribute(MainLayout.class);

    // Builds grid, picker and toolbar, then loads settings and fills the list; getToolbar must run
    // before updateList because it sets the selected month that updateList uses as an array index.
    public FailureAssistent(CrmService service, AuthenticatedUser authenticatedUser) {
        this.service = service;
        this.authenticatedUser = authenticatedUser;
        this.password = (Password) authenticatedUser.get().get();

        String[] monthids = { "ID000017", "ID000018", "ID000019", "ID000020", "ID000021", "ID000022",
                "ID000023", "ID000024", "ID000025", "ID000026", "ID000027", "ID000028" };

        // Replaces each placeholder month name with the label looked up by the matching ID,
        // position by position.
        for (int i = 0; i < this.monthNames.length; i++)
            this.monthNames[i] = mainWndLayout.getStaticID(monthids[i]);

        this.title = mainWndLayout.getStaticID("MPW001");

        // This local copy shadows the field and is null-checked before the title and user selector
        // are set.
        MainLayout mainWndLayout = (MainLayout) VaadinSession.getCurrent().getAttribute(MainLayout.class);
        if (mainWndLayout != null) {
            mainWndLayout.setViewTitle(this.title);
            mainWndLayout.setSelectUser("", false);
        }

        this.maingrid.setHeight("80%");
        this.maingrid.setWidthFull();
        this.maingrid.addThemeVariants(GridVariant.LUMO_COLUMN_BORDERS);
        this.maingrid.addThemeVariants(GridVariant.LUMO_ROW_STRIPES);

        // Each column reads one key of the row map built in updateList; the part name lets the
        // grid stylesheet style the name column.
        this.maingrid.addColumn(
                (ValueProvider<HashMap<String, String>, String> & Serializable) item -> item.get("name"))
                .setHeader(mainWndLayout.getStaticID("ID000091"))
                .setAutoWidth(true)
                .setFlexGrow(1)
                .setPartNameGenerator(
                        (SerializableFunction<HashMap<String, String>, String> & Serializable) item -> "main-column");

        this.maingrid.addColumn(
                (ValueProvider<HashMap<String, String>, String> & Serializable) item -> item.get("date"))
                .setHeader(mainWndLayout.getStaticID("ID000271"))
                .setAutoWidth(true)
                .setFlexGrow(1);

        // The four check columns always exist; a cell shows 1 only when that check is switched on
        // and applies to the day, otherwise the key is absent and the cell stays blank.
        this.maingrid.addColumn(
                (ValueProvider<HashMap<String, String>, String> & Serializable) item -> item.get("odd"))
                .setHeader(mainWndLayout.getStaticID("ST000905"))
                .setTextAlign(ColumnTextAlign.CENTER)
                .setAutoWidth(true)
                .setFlexGrow(1);

        this.maingrid.addColumn(
                (ValueProvider<HashMap<String, String>, String> & Serializable) item -> item.get("nostatus"))
                .setHeader(mainWndLayout.getStaticID("ST000906"))
                .setTextAlign(ColumnTextAlign.CENTER)
                .setAutoWidth(true)
                .setFlexGrow(1);

        this.maingrid.addColumn(
                (ValueProvider<HashMap<String, String>, String> & Serializable) item -> item.get("incore"))
                .setHeader(mainWndLayout.getStaticID("ST000903"))
                .setTextAlign(ColumnTextAlign.CENTER)
                .setAutoWidth(true)
                .setFlexGrow(1);

        this.maingrid.addColumn(
                (ValueProvider<HashMap<String, String>, String> & Serializable) item -> item.get("outofframe"))
                .setHeader(mainWndLayout.getStaticID("ST000904"))
                .setTextAlign(ColumnTextAlign.CENTER)
                .setAutoWidth(true)
                .setFlexGrow(1);

        GridSingleSelectionModel<HashMap<String, String>> singleSelect = (GridSingleSelectionModel<HashMap<String, String>>) this.maingrid
                .getSelectionModel();
        // Clicking the selected row again does not clear it, so the selection only changes to
        // another row or when the items are reloaded.
        singleSelect.setDeselectAllowed(false);
        // selecting a row opens the daily overview of that employee and day; reloading the list
        // clears the selection, which opens nothing
        this.maingrid.asSingleSelect()
                .addValueChangeListener(
                        (HasValue.ValueChangeListener<? super AbstractField.ComponentValueChangeEvent<Grid<HashMap<String, String>>, HashMap<String, String>>> & Serializable) event -> {
                            if (event.getValue() == null)
                                return;
                            final NCDialog dlg = new NCDialog();
                            final DailyOverview dovw = new DailyOverview(service, authenticatedUser);
                            dovw.setMinWidth("300px");
                            dovw.setMinHeight("400px");
                            dovw.hideAccounts();
                            dlg.addContent(dovw);
                            dlg.open();
                            dlg.setHeaderTitle("Information");
                            // The hidden persid and dbdate keys carry the raw employee id and
                            // date; the shown date key is only the formatted copy.
                            dovw.updateView(Long.valueOf((String) event.getValue().get("persid")),
                                    event.getValue().get("dbdate").toString());
                        });

        setSizeFull();

        setPadding(false);

        // The picker starts hidden and is only shown once the user opens the drawer;
        // multi-selection lets several employees be checked at once.
        this.userselectlist = new EmployeesSelectView(this.service, authenticatedUser);
        this.userselectlist.setMaskID(this.maskid);
        this.userselectlist.setVisible(false);
        this.userselectlist.setHeightFull();
        this.userselectlist.showHideToolbar();
        // Saving the picker's filter reloads the list with the new employee selection.
        this.userselectlist.addSaveFilterEvent(
                (ComponentEventListener<EmployeesSelectView.FilterSaveEvent> & Serializable) e -> updateList());
        this.userselectlist.setMultiSelectionMode(true);

        setWidth("100%");
        setHeight("100vh");

        svf.setHeightFull();
        svf.setWidthFull();
        svf.add(maingrid);

        // getToolbar is called here, which also sets iSelectedMonth and iSelectedYear to today's
        // month and year.
        VerticalLayout wrappermainView = new VerticalLayout(getToolbar(), this.svf);

        wrappermainView.setPadding(false);
        wrappermainView.setMargin(false);
        wrappermainView.setHeight("90%");
        wrappermainView.setWidthFull();

        add(wrappermainView);

        this.maingrid.setHeight("100%");

        this.setPadding(true);

        // From here on updateList runs; setting the flag before loadSettings lets the checkbox
        // listeners fired while loading already refresh the list.
        this.init = true;

        // Each loaded checkbox that changes from its default fires its listener, which reloads the
        // list and writes the settings again; the last write matches the fully loaded state. The
        // explicit updateList after it makes sure the grid is filled even when no checkbox
        // changed.
        loadSettings();
        updateList();
    }

    // Builds a right-hand drawer and stores it in the field; the close button removes it from the
    // split view and clears the field, so the next click on the user button builds a fresh one.
    private DetailsDrawer createDetailsDrawer() {
        this.detailsDrawer = new DetailsDrawer(DetailsDrawer.Position.RIGHT);

        this.detailsDrawerHeader = new DetailsDrawerHeader("");
        this.detailsDrawerHeader.addCloseListener(
                (ComponentEventListener<ClickEvent<Button>> & Serializable) e -> {
                    this.svf.remove(this.detailsDrawer);
                    this.detailsDrawer = null;
                });
        this.detailsDrawer.setHeader(this.detailsDrawerHeader);

        this.detailsDrawer.setWidth("300px");

        return this.detailsDrawer;
    }

    // Recomputes the month range, queries failure data for the picked employees, marks every day
    // against the four checks and keeps only days that fail an enabled check. It also rebuilds the
    // print column lists: name and date always, then one column per enabled check, in the same
    // order as the checks.
    private void updateList() {

        if (!this.init)
            return;

        // Every report column gets this width; createJasperPrint passes it on unchanged.
        int defaultwidth = 200;

        this.printColumnHeaders.clear();
        this.printColumnNames.clear();
        this.printColumnAlignment.clear();
        this.printColumnWidth.clear();
        this.tablerows.clear();

        this.printColumnHeaders.add(mainWndLayout.getStaticID("ID000091"));
        this.printColumnNames.add("name");
        this.printColumnWidth.add(defaultwidth);
        // Name uses code 0 and date code 1; each check column added below uses code 2.
        this.printColumnAlignment.add(0);

        this.printColumnHeaders.add(mainWndLayout.getStaticID("ID000271"));
        this.printColumnNames.add("date");
        this.printColumnWidth.add(defaultwidth);
        this.printColumnAlignment.add(1);

        this.itemYear.setText(this.iSelectedYear.toString());
        // Throws if the month is still 0, which is why the init guard and the call order in the
        // constructor matter.
        this.itemMonth.setText(this.monthNames[this.iSelectedMonth - 1]);

        String monthyear = "";
        // Pads the month to two digits so the range strings are always yyyyMMdd; year 2024 with
        // month 3 gives 202403.
        if (this.iSelectedMonth < 10)
            monthyear = this.iSelectedYear.toString() + "0" + this.iSelectedMonth.toString();
        else
            monthyear = this.iSelectedYear.toString() + this.iSelectedMonth.toString();

        // getFailureData excludes the start day, so the range starts at day "00".
        String start = monthyear + "00";
        String end = monthyear + "31";

        LocalDate date = LocalDate.now();
        DateTimeFormatter formatterDate = DateTimeFormatter.ofPattern("yyyMMdd");
        String today = date.format(formatterDate);
        // Both bounds are fixed-width yyyyMMdd strings, so string order equals date order.
        // Example: February 2024 viewed on 20240215 gives start 20240200 and end 20240231, which
        // is clamped to 20240215.
        if (end.compareTo(today) > 0) {
            end = today;
        }
        // A month wholly after today makes start greater than the clamped end; both are then set
        // to today, e.g. viewing 202612 on 20240215 sets start and end to 20240215.
        if (start.compareTo(end) > 0) {
            start = end;
        }
        // The picker's current selection; an empty selection produces an empty id string.
        List<Persstam> listpersids = this.userselectlist.getSelectedEmployees();

        List<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();

        // get pers filter
        String persids = "";
        // Joins the employee ids with commas, e.g. ids 12, 15 and 40 give 12,15,40, with no
        // trailing comma.
        for (int k = 0; k < listpersids.size(); k++) {
            if (!persids.isEmpty())
                persids += ",";
            persids += String.valueOf(listpersids.get(k).getPersid());
        }

        List<Map<String, Object>> listdata = new ArrayList<Map<String, Object>>();
        // If the query throws, listdata stays empty, the grid shows no rows and the error is shown.
        try {
            // Each returned map is read below through the keys noclocks, mc, nohkv, norzv, name,
            // persid and date.
            listdata = this.service.getFailureData(persids, start, end);
        } catch (Exception e) {
            Notification.show("Error: " + e.getMessage());
        }

        Integer oddFilter = 0;
        // Each enabled checkbox sets its filter factor to 1 and appends a report column; a
        // disabled one leaves the factor 0, which later cancels that check in the row test.
        if (this.oddSelector.getValue() == true) {
            oddFilter = 1;
            this.printColumnHeaders.add(mainWndLayout.getStaticID("ST000905"));
            this.printColumnNames.add("odd");
            this.printColumnWidth.add(defaultwidth);
            this.printColumnAlignment.add(2);
        }

        Integer noStatusFilter = 0;
        if (this.noStatusSelector.getValue() == true) {
            noStatusFilter = 1;
            this.printColumnHeaders.add(mainWndLayout.getStaticID("ST000906"));
            this.printColumnNames.add("nostatus");
            this.printColumnWidth.add(defaultwidth);
            this.printColumnAlignment.add(2);
        }

        Integer incoreFilter = 0;
        if (this.incoreSelector.getValue() == true) {
            incoreFilter = 1;
            this.printColumnHeaders.add(mainWndLayout.getStaticID("ST000903"));
            this.printColumnNames.add("incore");
            this.printColumnWidth.add(defaultwidth);
            this.printColumnAlignment.add(2);
        }

        Integer outofframeFilter = 0;
        if (this.outofframeSelector.getValue() == true) {
            outofframeFilter = 1;
            this.printColumnHeaders.add(mainWndLayout.getStaticID("ST000904"));
            this.printColumnNames.add("outofframe");
            this.printColumnWidth.add(defaultwidth);
            this.printColumnAlignment.add(2);
        }

        // Each record is one employee-day; the four flags are worked out first and then weighed
        // against the enabled filters.
        for (int i = 0; i < listdata.size(); i++) {

            Integer nostatus = 0;
            Integer incore = 0;
            Integer outofframe = 0;
            Integer odd = 0;

            // Parsed as a double and cut to an int, so a value returned as 3.0 still counts as 3
            // clockings.
            int noClocks = (int) Double.parseDouble(listdata.get(i).get("noclocks").toString());

            // An odd count such as 3 marks the day as odd; 0, 2 or 4 do not.
            if (noClocks % 2 == 1)
                odd = 1;

            // The no-status flag needs both zero clockings and an mc value that is null, blank or
            // not above 0; a day with no clockings but mc of 2 is not flagged.
            if (noClocks == 0) {
                if (listdata.get(i).get("mc") == null)
                    nostatus = 1;
                else if (listdata.get(i).get("mc").toString().isEmpty())
                    nostatus = 1;
                else if (Integer.parseInt(listdata.get(i).get("mc").toString()) <= 0)
                    nostatus = 1;
            }

            // Both flags only test whether the column holds any value at all; the value itself is
            // not read.
            if (listdata.get(i).get("nohkv") != null)
                incore = 1;

            if (listdata.get(i).get("norzv") != null)
                outofframe = 1;

            // keep the row if at least one enabled check applies
            if ((noStatusFilter * nostatus) + (incoreFilter * incore) + (outofframeFilter * outofframe)
                    + (oddFilter * odd) > 0) {
                HashMap<String, String> fieldrecord = new HashMap<String, String>();

                // Every kept row gets name, persid, dbdate and date, whichever check caused it to
                // be kept.
                fieldrecord.put("name", listdata.get(i).get("name").toString());
                fieldrecord.put("persid", listdata.get(i).get("persid").toString());
                fieldrecord.put("dbdate", listdata.get(i).get("date").toString());
                // Turns the raw date into day.month.two-digit year for display and the report;
                // dbdate keeps the original for the daily overview.
                fieldrecord.put("date", CDate.getDateByFormat(listdata.get(i).get("date").toString(), "dd.MM.yy"));

                // Only checks that are both enabled and apply get a key, e.g. with odd and incore
                // enabled and a day flagged only as odd, the row carries odd=1 and no incore key.
                if ((oddFilter * odd) > 0)
                    fieldrecord.put("odd", odd.toString());

                if ((noStatusFilter * nostatus) > 0)
                    fieldrecord.put("nostatus", nostatus.toString());

                if ((incoreFilter * incore) > 0)
                    fieldrecord.put("incore", incore.toString());

                if ((outofframeFilter * outofframe) > 0)
                    fieldrecord.put("outofframe", outofframe.toString());

                rows.add(fieldrecord);
            }

        }

        this.tablerows.clear();
        // The new list replaces the old one, so createJasperPrint reads exactly the rows given to
        // the grid.
        this.tablerows = rows;

        // Resetting the items clears the grid selection, which the selection listener ignores
        // because its value is null.
        this.maingrid.setItems(rows);

        this.maingrid.addThemeName("ncgrid-xs");
    }

    @Override
    protected void onDetach(DetachEvent detachEvent) {
        super.onDetach(detachEvent);
        if (this.printAnchor != null) {
            remove(this.printAnchor);
            this.printFile.delete();
            this.printAnchor = null;
            this.printFile = null;
        }
    }

    // Builds the month and year navigation, the export, employee and filter buttons and the
    // checkbox panel, and wires their listeners. It also sets iSelectedMonth and iSelectedYear
    // from datetoday, so it must run before the first updateList.
    private com.vaadin.flow.component.Component getToolbar() {

        // The formatted month is 01 to 12, giving a 1-based value that matches the rest of the
        // view.
        this.iSelectedMonth = Integer.parseInt(new SimpleDateFormat("MM").format(this.datetoday));

        SubMenu subMenuMonth = this.itemMonth.getSubMenu();
        // Each item passes its zero-based index, which setMonth turns into a 1-based month.
        subMenuMonth.addItem(this.monthNames[0],
                (ComponentEventListener<ClickEvent<MenuItem>> & Serializable) event -> setMonth(0));
        subMenuMonth.addItem(this.monthNames[1],
                (ComponentEventListener<ClickEvent<MenuItem>> & Serializable) event -> setMonth(1));
        subMenuMonth.addItem(this.monthNames[2],
                (ComponentEventListener<ClickEvent<MenuItem>> & Serializable) event -> setMonth(2));
        subMenuMonth.addItem(this.monthNames[3],
                (ComponentEventListener<ClickEvent<MenuItem>> & Serializable) event -> setMonth(3));
        subMenuMonth.addItem(this.monthNames[4],
                (ComponentEventListener<ClickEvent<MenuItem>> & Serializable) event -> setMonth(4));
        subMenuMonth.addItem(this.monthNames[5],
                (ComponentEventListener<ClickEvent<MenuItem>> & Serializable) event -> setMonth(5));
        subMenuMonth.addItem(this.monthNames[6],
                (ComponentEventListener<ClickEvent<MenuItem>> & Serializable) event -> setMonth(6));
        subMenuMonth.addItem(this.monthNames[7],
                (ComponentEventListener<ClickEvent<MenuItem>> & Serializable) event -> setMonth(7));
        subMenuMonth.addItem(this.monthNames[8],
                (ComponentEventListener<ClickEvent<MenuItem>> & Serializable) event -> setMonth(8));
        subMenuMonth.addItem(this.monthNames[9],
                (ComponentEventListener<ClickEvent<MenuItem>> & Serializable) event -> setMonth(9));
        subMenuMonth.addItem(this.monthNames[10],
                (ComponentEventListener<ClickEvent<MenuItem>> & Serializable) event -> setMonth(10));
        subMenuMonth.addItem(this.monthNames[11],
                (ComponentEventListener<ClickEvent<MenuItem>> & Serializable) event -> setMonth(11));

        this.monthMenuBar.setWidth("auto");

        // The year menu labels below are fixed from this year when the toolbar is built.
        this.currentYear = Integer.parseInt(new SimpleDateFormat("yyyy").format(this.datetoday));
        this.iSelectedYear = this.currentYear;

        SubMenu subMenuYear = this.itemYear.getSubMenu();
        // Offers next year, then the current year and nine earlier ones; each item passes its
        // offset, e.g. with a current year of 2025 the item labelled 2023 calls setYear(-2).
        subMenuYear.addItem(Integer.toString(iSelectedYear + 1),
                (ComponentEventListener<ClickEvent<MenuItem>> & Serializable) event -> setYear(1));
        subMenuYear.addItem(new Hr());
        subMenuYear.addItem(Integer.toString(iSelectedYear + 0),
                (ComponentEventListener<ClickEvent<MenuItem>> & Serializable) event -> setYear(0));
        subMenuYear.addItem(Integer.toString(iSelectedYear - 1),
                (ComponentEventListener<ClickEvent<MenuItem>> & Serializable) event -> setYear(-1));
        subMenuYear.addItem(Integer.toString(iSelectedYear - 2),
                (ComponentEventListener<ClickEvent<MenuItem>> & Serializable) event -> setYear(-2));
        subMenuYear.addItem(Integer.toString(iSelectedYear - 3),
                (ComponentEventListener<ClickEvent<MenuItem>> & Serializable) event -> setYear(-3));
        subMenuYear.addItem(Integer.toString(iSelectedYear - 4),
                (ComponentEventListener<ClickEvent<MenuItem>> & Serializable) event -> setYear(-4));
        subMenuYear.addItem(Integer.toString(iSelectedYear - 5),
                (ComponentEventListener<ClickEvent<MenuItem>> & Serializable) event -> setYear(-5));
        subMenuYear.addItem(Integer.toString(iSelectedYear - 6),
                (ComponentEventListener<ClickEvent<MenuItem>> & Serializable) event -> setYear(-6));
        subMenuYear.addItem(Integer.toString(iSelectedYear - 7),
                (ComponentEventListener<ClickEvent<MenuItem>> & Serializable) event -> setYear(-7));
        subMenuYear.addItem(Integer.toString(iSelectedYear - 8),
                (ComponentEventListener<ClickEvent<MenuItem>> & Serializable) event -> setYear(-8));
        subMenuYear.addItem(Integer.toString(iSelectedYear - 9),
                (ComponentEventListener<ClickEvent<MenuItem>> & Serializable) event -> setYear(-9));

        this.yearMenuBar.setWidth(100, Unit.PIXELS);

        Button print = new Button("");

        Icon printIcon = FontAwesome.Solid.FILE_PDF.create();
        printIcon.setSize("28px");
        print.setIcon(printIcon);

        print.addClickListener(
                (ComponentEventListener<ClickEvent<Button>> & Serializable) event -> {

                    // A random 50-character name keeps exports from different views from
                    // overwriting each other's file.
                    String reportname = NCTools.getRandomString(50);

                    JasperPrint jp = null;
                    try {

                        jp = createJasperPrint(false);

                        // The PDF is written under the relative pdf folder, so that folder must
                        // exist in the working directory.
                        JasperExportManager.exportReportToPdfFile(jp, "pdf/" + reportname + ".pdf");
                        File file = new File("pdf/" + reportname + ".pdf");

                        // Only one exported file per view is kept: the previous anchor is removed
                        // and its file deleted before the new one is linked.
                        if (this.printAnchor != null) {
                            remove(this.printAnchor);
                            this.printFile.delete();
                        }
                        Anchor hidden = createDownloadAnchorForFile(file, "pdf");
                        add(hidden);
                        this.printAnchor = hidden;
                        this.printFile = file;
                        // Clicking the hidden anchor from the browser starts the download without
                        // the user seeing the link.
                        hidden.getElement().callJsFunction("click");

                    } catch (ClassNotFoundException ex) {
                        throw new RuntimeException(ex);
                    } catch (JRException ex) {
                        throw new RuntimeException(ex);
                    }
                });

        Button userbutton = new Button("");

        Icon userButtonIcon = FontAwesome.Solid.USER_GROUP.create();
        userButtonIcon.setSize("28px");
        userbutton.setIcon(userButtonIcon);

        userbutton.addClickListener(
                (ComponentEventListener<ClickEvent<Button>> & Serializable) event -> {
                    // The drawer is created only when none is open; after it has been closed the
                    // field is null and a new one is built.
                    if (this.detailsDrawer == null) {
                        svf.add(createDetailsDrawer());
                    }
                    this.detailsDrawer.show();
                    this.detailsDrawer.setHeightFull();
                    this.detailsDrawer.setContent(this.userselectlist);
                    this.detailsDrawer.getFooter().setVisible(false);
                    // The picker was added hidden in the constructor and becomes visible only once
                    // placed in the drawer.
                    this.userselectlist.setVisible(true);
                });

        userbutton.setVisible(true);

        String selectWidth = "250px";

        this.oddSelector.setWidth(selectWidth);
        this.noStatusSelector.setWidth(selectWidth);
        this.incoreSelector.setWidth(selectWidth);
        this.outofframeSelector.setWidth(selectWidth);

        VerticalLayout filter = new VerticalLayout(this.oddSelector, this.noStatusSelector,
                this.incoreSelector, this.outofframeSelector);
        filter.addClassNames("shadow-xs", "bg-contrast-5", "rounded-l", "m-l", "p-0");
        filter.setVisible(false);
        filter.setSpacing(false);

        HorizontalLayout hl1 = new HorizontalLayout(this.prev, this.monthMenuBar, this.yearMenuBar, this.next);

        Button filterButton = new Button("");
        Icon filterButtonIcon = FontAwesome.Solid.GEAR.create();
        filterButtonIcon.setSize("28px");
        filterButton.setIcon(filterButtonIcon);
        // toggles between the month navigation and the filter checkboxes
        filterButton.addClickListener(
                (ComponentEventListener<ClickEvent<Button>> & Serializable) event -> {

                    // The visibility is read before it is flipped: when the panel is open the icon
                    // goes back to the gear and the navigation reappears; when it is closed the
                    // icon becomes a close mark and the navigation hides.
                    filterButton
                            .setIcon(filter.isVisible() ? FontAwesome.Solid.GEAR.create() : FontAwesome.Solid.CLOSE.create());
                    hl1.setVisible(filter.isVisible());
                    filter.setVisible(!filter.isVisible());
                });

        HorizontalLayout toolbar = new HorizontalLayout(new Scroller(hl1), new DividerVertical(), print,
                new DividerVertical(), userbutton, new DividerVertical(), filter, filterButton);
        toolbar.addClassNames("shadow-xs", "bg-base", "rounded-l", "p-s");
        toolbar.setWidthFull();
        toolbar.setJustifyContentMode(FlexComponent.JustifyContentMode.CENTER);

        this.oddSelector.setLabel(mainWndLayout.getStaticID("ST000905"));
        // Each checkbox change first reloads the list with the new check set and then stores all
        // four choices.
        this.oddSelector.addValueChangeListener(
                (HasValue.ValueChangeListener<? super AbstractField.ComponentValueChangeEvent<Checkbox, Boolean>> & Serializable) event -> {
                    updateList();
                    writeSettings();
                });

        this.noStatusSelector.setLabel(mainWndLayout.getStaticID("ST000906"));
        this.noStatusSelector.addValueChangeListener(
                (HasValue.ValueChangeListener<? super AbstractField.ComponentValueChangeEvent<Checkbox, Boolean>> & Serializable) event -> {
                    updateList();
                    writeSettings();
                });

        this.incoreSelector.setLabel(mainWndLayout.getStaticID("ST000903"));
        this.incoreSelector.addValueChangeListener(
                (HasValue.ValueChangeListener<? super AbstractField.ComponentValueChangeEvent<Checkbox, Boolean>> & Serializable) event -> {
                    updateList();
                    writeSettings();
                });

        this.outofframeSelector.setLabel(mainWndLayout.getStaticID("ST000904"));
        this.outofframeSelector.addValueChangeListener(
                (HasValue.ValueChangeListener<? super AbstractField.ComponentValueChangeEvent<Checkbox, Boolean>> & Serializable) event -> {
                    updateList();
                    writeSettings();
                });

        return toolbar;
    }

    private void setYear(int i) {
        // The offset is counted from the year the view was opened, so picking the same menu item
        // always gives the same year, whatever Prev or Next did before.
        this.iSelectedYear = this.currentYear + i;

        updateList();
    }

    // Moving back from January gives December of the year before, e.g. month 1 of 2024 becomes
    // month 12 of 2023.
    private void OnPrev(ClickEvent<Button> event) {

        this.iSelectedMonth--;

        if (this.iSelectedMonth == 0) {

            this.iSelectedMonth = 12;
            this.iSelectedYear--;
        }

        updateList();

    }

    // Moving on from December gives January of the next year, e.g. month 12 of 2024 becomes month
    // 1 of 2025.
    private void OnNext(ClickEvent<Button> event) {

        this.iSelectedMonth++;
        if (this.iSelectedMonth == 13) {

            this.iSelectedMonth = 1;
            this.iSelectedYear++;

        }

        updateList();

    }

    // Receives the zero-based menu index and stores it as a 1-based month, e.g. index 6 selects
    // month 7.
    private void setMonth(Integer month) {
        month++;
        this.iSelectedMonth = month;

        updateList();
    }

    // Stores the four checkboxes as 1 or 0 joined by '#', in the fixed order odd, no status,
    // incore, out of frame, e.g. 1#0#1#1.
    private void writeSettings() {
        String useMCs = this.oddSelector.getValue() == true ? "1" : "0";
        String useDPs = this.noStatusSelector.getValue() == true ? "1" : "0";
        String useSH = this.incoreSelector.getValue() == true ? "1" : "0";
        String useSL = this.outofframeSelector.getValue() == true ? "1" : "0";

        String newSettings = useMCs + "#" + useDPs + "#" + useSH + "#" + useSL;

        this.userselectlist.writeMaskSettings_Settings(newSettings);

    }

    // Reads the string written by writeSettings and sets each checkbox from its position; any
    // position missing from the stored string turns its checkbox on.
    private void loadSettings() {

        // A stored value with only two fields, such as 1#0, sets the first two boxes from it and
        // switches the last two on.
        String[] parameters = this.userselectlist.getMaskSettings_Settings().split("#");

        if (parameters.length > 0)
            this.oddSelector.setValue(parameters[0].equals("1"));
        else
            this.oddSelector.setValue(true);

        if (parameters.length > 1)
            this.noStatusSelector.setValue(parameters[1].equals("1"));
        else
            this.noStatusSelector.setValue(true);

        if (parameters.length > 2)
            this.incoreSelector.setValue(parameters[2].equals("1"));
        else
            this.incoreSelector.setValue(true);

        if (parameters.length > 3)
            this.outofframeSelector.setValue(parameters[3].equals("1"));
        else
            this.outofframeSelector.setValue(true);

    }

    // Returns the title looked up once in the constructor.
    public String getPageTitle() {
        return this.title;
    }

    // Builds a DynamicJasper report whose columns come from the print lists filled by updateList
    // and whose rows are tablerows, using the CSV template or a portrait or landscape template.
    // The export button always passes false.
    JasperPrint createJasperPrint(Boolean isCSV) throws ClassNotFoundException, JRException {
        JasperPrint jp = null;

        FastReportBuilder drb = new FastReportBuilder();
        Style defStyleLeft = new StyleBuilder(true).setBorderBottom(Border.THIN()).setStretching(Stretching.RELATIVE_TO_TALLEST_OBJECT).setStretchWithOverflow(true).setPaddingBottom(3).setPaddingTop(3)
                .build();
        defStyleLeft.setHorizontalAlign(HorizontalAlign.LEFT);
        defStyleLeft.setFont(Font.VERDANA_SMALL);

        Style defStyleRight = new StyleBuilder(true).setBorderBottom(Border.THIN()).setStretching(Stretching.RELATIVE_TO_TALLEST_OBJECT).setStretchWithOverflow(true).setPaddingBottom(3).setPaddingTop(3)
                .build();
        defStyleRight.setHorizontalAlign(HorizontalAlign.RIGHT);
        defStyleRight.setFont(Font.VERDANA_SMALL);

        // Index positions match the alignment codes from updateList: 0 left, 1 null so the column
        // keeps its default style, 2 right.
        List<Style> alignment = new ArrayList<Style>();
        alignment.add(defStyleLeft);
        alignment.add(null);
        alignment.add(defStyleRight);

        StyleBuilder headerStyleBuilder = new StyleBuilder(true).setBorderBottom(Border.PEN_2_POINT()).setPaddingBottom(10).setPaddingTop(0);
        Style headerStyle = headerStyleBuilder.build();
        headerStyle.setHorizontalAlign(HorizontalAlign.CENTER);
        headerStyle.setFont(Font.VERDANA_SMALL_BOLD);
        // Colours are set twice; the later calls win, so headers end with a light grey background
        // and black text.
        headerStyle.setBackgroundColor(Color.GRAY);
        headerStyle.setTextColor(Color.DARK_GRAY);
        headerStyle.setBackgroundColor(Color.LIGHT_GRAY);
        headerStyle.setTextColor(Color.BLACK);

        // Column i takes its header, field key, width and style from entry i of the parallel
        // lists; the field key is the row map key set in updateList.
        for (int i = 0; i < this.printColumnHeaders.size(); i++) {

            int columnwidth = this.printColumnWidth.get(i);

            drb.addColumn(this.printColumnHeaders.get(i),
                    this.printColumnNames.get(i),
                    String.class.getName(),
                    columnwidth,
                    alignment.get(this.printColumnAlignment.get(i)), headerStyle);
        }

        // Name and date make two columns, so the landscape template is only chosen when at least
        // three checks are enabled, giving five or more columns.
        int reportorientation = 1;
        if (this.printColumnHeaders.size() < 5)
            reportorientation = 0;

        if (isCSV)
            drb.setTemplateFile("tmpl/stp_csv.jrxml");
        else {

            if (reportorientation == 0)
                drb.setTemplateFile("tmpl/stp_p.jrxml");
            else
                drb.setTemplateFile("tmpl/stp_l.jrxml");

        }

        Map<String, Object> params = new HashMap<>();
        params.put("reportname", this.title);
        params.put("SHOWHEADERBOXES", 0);

        List<Map<String, Object>> psdata = null;

        String iDs = "";
        String values = "";

        DynamicReport dr = drb.setUseFullPageWidth(true).setPrintBackgroundOnOddRows(true).build();
        // Rows are taken from tablerows at the time of printing, so the PDF shows exactly what the
        // grid showed after the last updateList.
        JRDataSource ds = new JRBeanCollectionDataSource(this.tablerows);
        try {
            jp = DynamicJasperHelper.generateJasperPrint(dr, new ClassicLayoutManager(), ds, params);
        } catch (JRException e) {

            throw new RuntimeException(e);
        }

        return jp;
    }

    // Builds a hidden anchor that serves the file under its own name; the download attribute makes
    // the browser save it rather than open it.
    static Anchor createDownloadAnchorForFile(final File file, String type) {

        Anchor anchor = new Anchor(DownloadHandler.forFile(file, file.getName()), "");

        anchor.getElement().setAttribute("download", file.getName());
        anchor.getStyle().set("display", "none");
        return anchor;
    }
}
