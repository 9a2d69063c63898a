/*
 * Shows one employee's year as a grid with twelve month rows and 31 day columns. Each cell shows
 * day-program and MC or MCP colors that CrmService.getYearlyData returns month by month, and a
 * part name sets its background. updateList rebuilds the row maps, the legend and any month
 * recalculation tasks. It does nothing until the constructor sets init, and after that the year
 * controls, the filter checkboxes, employee selection, the progress task and the absence and
 * request widgets call it again. A cell click either picks a date range for the open absence
 * editor or opens the absence or open request found on that day, and the filter choices are stored
 * through the employee list's mask settings.
 */
package com.dalvilor.smarttime.views;

import com.flowingcode.vaadin.addons.fontawesome.FontAwesome;
import com.dalvilor.smarttime.data.entity.Absence;
import com.dalvilor.smarttime.data.entity.Dayprog;
import com.dalvilor.smarttime.data.entity.Mcdef;
import com.dalvilor.smarttime.data.entity.Password;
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
import com.dalvilor.smarttime.ui.components.detailsdrawer.DetailsDrawer;
import com.dalvilor.smarttime.ui.components.detailsdrawer.DetailsDrawerHeader;
import com.dalvilor.smarttime.views.tools.CDate;
import com.dalvilor.smarttime.views.tools.CalculationBagckgroundTask;
import com.dalvilor.smarttime.views.tools.NCTools;
import com.dalvilor.smarttime.views.widgets.AbsenceRequestWidget;
import com.dalvilor.smarttime.views.widgets.EmployeesSelectView;
import com.dalvilor.smarttime.views.widgets.LegendCard;
import com.dalvilor.smarttime.views.widgets.RequestsManagerVLayout;
import com.vaadin.flow.component.AttachEvent;
import com.vaadin.flow.component.ClickEvent;
import com.vaadin.flow.component.DetachEvent;
import com.vaadin.flow.component.UI;
import com.vaadin.flow.component.accordion.Accordion;
import com.vaadin.flow.component.button.Button;
import com.vaadin.flow.component.checkbox.Checkbox;
import com.vaadin.flow.component.confirmdialog.ConfirmDialog;
import com.vaadin.flow.component.contextmenu.MenuItem;
import com.vaadin.flow.component.contextmenu.SubMenu;
import com.vaadin.flow.component.dependency.CssImport;
import com.vaadin.flow.component.grid.ColumnTextAlign;
import com.vaadin.flow.component.grid.Grid;
import com.vaadin.flow.component.grid.GridVariant;
import com.vaadin.flow.component.html.Hr;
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
import com.vaadin.flow.function.ValueProvider;
import com.vaadin.flow.router.HasDynamicTitle;
import com.vaadin.flow.router.Route;
import com.vaadin.flow.server.VaadinSession;
import com.vaadin.flow.shared.Registration;

import jakarta.annotation.security.PermitAll;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import software.xdev.vaadin.grid_exporter.GridExporter;

/**
 * The prototype scope makes Spring create a new view for each lookup. The route places the view
 * inside MainLayout, and the stylesheet is imported into vaadin-grid's shadow scope, which is
 * where the part names set by the day columns' part name generators apply.
 */
@Component
@Scope("prototype")
@Route(value = "YearlyOV", layout = MainLayout.class)
@PermitAll
@CssImport(themeFor = "vaadin-grid", value = "./styles/components/grid.css")
public class YearlyOV extends VerticalLayout implements HasDynamicTitle {

    /**
     * Browser body widths below this many pixels count as mobile. The flag is passed to
     * MainLayout.setSelectUser and makes selectUser hide the details drawer.
     */
    public static final int MOBILE_BREAKPOINT = 520;
    /**
     * Set in onAttach and removed again in onDetach.
     */
    private Registration resizeListener;
    /**
     * Changed only by the resize listener and the client-details callback in onAttach, so it stays
     * false for the whole constructor run.
     */
    Boolean ismobile = false;
    /**
     * The employee whose year is shown. updateList does nothing while it is null, and the part
     * name generator reads its start, join and leave dates to shade days outside the employment
     * window.
     */
    Persstam selectedUserrecord = null;
    /**
     * Stores the range picked on the grid as zero-padded MM/dd strings, so plain string comparison
     * orders two days of the same year. An empty start means no range is marked, and updateList
     * resets both.
     */
    String selectedStartDate = "";
    String selectedEndDate = "";
    /**
     * Holds twelve maps with January at index 0. Each map carries MONTH, MONTH# and per-day keys
     * such as DPS05, MCC#05 or SELECTED05. updateList replaces the list, and cell clicks change it
     * in place before handing it to the grid again.
     */
    List<HashMap<String, String>> rows = new ArrayList<>();
    /**
     * False while the next accepted click sets the start date and true while it sets the end date.
     */
    Boolean pickEndDate = false;
    /**
     * Rows are string maps, so every column reads its value by key instead of through a bean
     * property.
     */
    Grid<HashMap<String, String>> maingrid = new Grid<>();
    HorizontalLayout svf = new HorizontalLayout();
    /**
     * Assigned by getProgressLayout during construction; updateList queues month recalculations on
     * it.
     */
    CalculationBagckgroundTask progressLayout = null;
    /**
     * Passed to the employee list, which then reads and writes the filter settings for this mask.
     */
    String maskid = "MASK000002";
    Date datetoday = new Date();
    String[] monthNames = {"Januar", "Februar",  "März", "April","Mai", "Juni", "Juli", "August", "September", "Oktober", "November", "Dezember"};

    /**
     * The calendar year of datetoday, set once in getToolbar. setYear offsets from this value, not
     * from the year being shown.
     */
    Integer currentYear;
    /**
     * The year being shown. getToolbar sets it before the first updateList, and afterwards the
     * arrows and the year menu move it.
     */
    Integer iSelectedYear = 0;
    /**
     * Holds yyyyMMdd strings that the part name generator matches against each cell's date.
     * Checking the school-holiday box fills the list, and unchecking it empties the list.
     */
    ArrayList<String> listSchoolHolidays = new ArrayList<>();
    /**
     * Masked MC definitions keyed by code. When a code is found here, getShowinwebas gives the
     * code whose color and name are shown instead.
     */
    Map<Integer,Mcdef> listMaskedCodes;

    EmployeesSelectView userselectlist;
    MenuBar yearMenuBar = new MenuBar();
    /**
     * getToolbar fills its submenu, and each updateList run that passes its guards replaces its
     * text with the selected year.
     */
    MenuItem itemYear = yearMenuBar.addItem("2022");
    Checkbox cbMCs = new Checkbox();
    Checkbox cbDayprograms = new Checkbox();
    Checkbox cbSH = new Checkbox();
    Checkbox cbSL = new Checkbox();

    CrmService service;
    private DetailsDrawer detailsDrawer;
    private DetailsDrawerHeader detailsDrawerHeader;
    FlexLayout legendContent = new FlexLayout();
    VerticalLayout vlLegend = new VerticalLayout();
    Scroller scrollerLegend = new Scroller();
    private AuthenticatedUser authenticatedUser;
    AbsenceRequestWidget absence ;
    RequestsManagerVLayout rmlOR;
    /**
     * Stays false until the constructor has finished building. Checkbox listeners that fire during
     * construction therefore neither reload the grid nor store settings, because updateList and
     * writeSettings are gated on it.
     */
    Boolean init = false;
    /**
     * When true, updateList narrows the day columns to 15px and setField draws bare color buttons
     * instead of text buttons.
     */
    Boolean slimLayout = false;
    /**
     * Tracks whether the absence widget is open. Cell clicks pick date ranges only while it is
     * true, and most handlers show the legend accordion exactly when it is false.
     */
    Boolean absencePartIsVisible = false;
    Accordion accordion = new Accordion();
    /**
     * Field initializers run before the constructor body, so this reads the MainLayout stored in
     * the current VaadinSession while the view is being created.
     */
    MainLayout mainWndLayout = (MainLayout) VaadinSession.getCurrent().getAttribute(MainLayout.class);
    Password password;
    String title;

    /**
     * The order of steps matters here. Evaluating getToolbar sets the years and registers the
     * checkbox listeners, loadSettings then sets the checkboxes while init is still false, and
     * only after that is init set and the first updateList run. Optional.get throws if
     * AuthenticatedUser yields no user.
     */
    public YearlyOV(CrmService service, AuthenticatedUser authenticatedUser) {

        this.service = service;
        this.authenticatedUser = authenticatedUser;
        this.password = authenticatedUser.get().get();

        title = mainWndLayout.getStaticID("MPW009");

        absence = new AbsenceRequestWidget(service,authenticatedUser);
        // The request manager is created hidden with management enabled. Managing a request
        // reloads the grid with checkdays false, so no recalculation is queued.
        rmlOR = new RequestsManagerVLayout(service,authenticatedUser,mainWndLayout.getStaticID("ID000878"), FontAwesome.Solid.PEN_TO_SQUARE.create(),10);
        rmlOR.enableCanManage();
        rmlOR.setVisible(false);
        rmlOR.rsw.addRequestManagedListener(e -> updateList(false));

        // The codes of free day programs and, in a separate list, holiday day programs. The part
        // name generator compares them with the code stored under each day's DP# key.
        List<Dayprog> freeDayPrograms = service.getAllFreeDayPrograms(false);
        ArrayList<Integer> listFreeDayPrograms = new ArrayList<>();
        for (Dayprog freeDayProgram : freeDayPrograms) {
            listFreeDayPrograms.add(freeDayProgram.getCode());
        }

        List<Dayprog> holidayDayPrograms = service.getAllFreeDayPrograms(true);
        ArrayList<Integer> listHolidayDayPrograms = new ArrayList<>();
        for (Dayprog holidayDayProgram : holidayDayPrograms) {
            listHolidayDayPrograms.add(holidayDayProgram.getCode());
        }

        List<Mcdef> list = service.getAllMaskedMCs();
        // Collectors.toMap throws IllegalStateException if two masked definitions share a code.
        listMaskedCodes = list.stream().collect(Collectors.toMap(Mcdef::getCode, m->m));

        vlLegend.addClassNames("m-0","p-0");

        if (cbSH.getValue())
            LoadSchoolHolidays();

        // The frozen first column shows the month name, and every row gets the same part name,
        // main-column.
        maingrid.addColumn((ValueProvider<HashMap<String, String>, String>) e -> e.get("MONTH"))
                    .setHeader(mainWndLayout.getStaticID("ID000534"))
                    .setKey("MONTH")
                    .setAutoWidth(true)
                    .setFlexGrow(1)
                    .setFrozen(true)
                    .setTextAlign(ColumnTextAlign.CENTER)
                    .setPartNameGenerator( (SerializableFunction<HashMap<String, String>, String>) e -> "main-column");

        // Captured once here. The free-day coloring below uses this value, while the holiday
        // coloring asks MainLayout again on every call.
        Boolean isDarkMode;
        if (mainWndLayout!=null) {
            mainWndLayout.setViewTitle(title);
            isDarkMode = mainWndLayout.getIsDarkMode();
        } else {
            isDarkMode = false;
        }
        // Adds day columns keyed D01 to D31 with headers 1 to 31. Months with fewer days still
        // have these cells, and the part name generator styles them doesnotexist.
        for (int i=1;i<=31;i++) {
            String field = "D" + String.format("%02d",i);
            String day = Integer.toString(i);
            // Each cell renders the component built by setField and takes its tooltip from
            // setTooltip, and both read the row map under field's two-digit day suffix.
            maingrid.addColumn(new ComponentRenderer<>(e -> setField(e,field)))
                    .setKey(field)
                    .setHeader(day)
                    .setWidth("40px")
                    .setTextAlign(ColumnTextAlign.CENTER)
                    .setTooltipGenerator((SerializableFunction<HashMap<String, String>, String>) e -> setTooltip(e,field))
                    .setPartNameGenerator((SerializableFunction<HashMap<String, String>, String>) record -> {
                        // Picks one part name per cell, and each later check overwrites the
                        // earlier ones. The order is school holiday, free day, holiday, MCP value,
                        // selection, then out-of-window and nonexistent days, so the last matching
                        // check wins.
                        String color = "";
                        try {
                            // Builds the key for the school-holiday list from year, month and day.
                            // MONTH# 3 becomes 03, field D05 adds 05, and the selected year is put
                            // in front, giving the year followed by 0305.
                            String date = record.get("MONTH#");
                            if (date.length() < 2)
                                date = "0" + date;
                            String doM = field.substring(1);
                            if (doM.length() < 2)
                                doM = "0" + doM;
                            date = date + doM;
                            date = iSelectedYear.toString() + date;
                            if (listSchoolHolidays.contains(date))
                                color = "schoolholiday";

                            // A day without loaded data has no DP# key, so parseInt throws here.
                            // The outer catch then applies only the window and month-length
                            // checks, and a schoolholiday color set just before is kept unless
                            // those checks override it.
                            if (listFreeDayPrograms.contains(Integer.parseInt(record.get("DP#" + field.substring(1)))))
                                if (isDarkMode)
                                    color = "weekend-dark";
                                else
                                    color = "weekend-light";

                            if (listHolidayDayPrograms.contains(Integer.parseInt(record.get("DP#" + field.substring(1)))))
                                if (mainWndLayout.getIsDarkMode())
                                    color = "holiday-dark";
                                else
                                    color = "holiday-light";
                            // MCPC holds the MCP color string that updateList copied from the
                            // data. The day is marked requested only when that value parses as a
                            // positive integer, and any other value is caught and leaves the color
                            // unchanged.
                            try {
                                if ((Boolean) cbMCs.getValue()) {
                                    if (Integer.parseInt(record.get("MCPC" + field.substring(1))) > 0)
                                        color = "requested";
                                }
                            } catch (NumberFormatException e) {
                                //no color
                            }
                            // The SELECTED keys are written by cell clicks while picking a range
                            // and reset to 0 by removePreviousSelection.
                            try {
                                if (Integer.parseInt(record.get("SELECTED" + field.substring(1))) > 0)
                                    color = "selected";
                            } catch (NumberFormatException e) {
                                //no color
                            }
                            try {
                                // Builds the cell's yyyyMMdd date so it can be compared as text
                                // with the employee's dates. Equal-length digit strings order the
                                // same way the dates do.
                                String localDate = String.format("%04d%02d%02d", iSelectedYear, Integer.parseInt(record.get("MONTH#")), Integer.parseInt(day));
                                String employeestart = selectedUserrecord.getStartCalculation();
                                String companyjoined = selectedUserrecord.getJoinedCompany();
                                String companyleft = selectedUserrecord.getLeave();
                                // The later of the join date and the calculation start becomes the
                                // first day of the window, and an empty join date falls back to
                                // the calculation start.
                                if (companyjoined.isEmpty() | employeestart.compareTo(companyjoined) > 0)
                                    companyjoined = employeestart; //für die ersten Tage eines Monats besser

                                if (companyjoined.compareTo(localDate) > 0)
                                    color = "outofbounce";
                                // An empty leave date is replaced by a value that sorts after any
                                // date shown, so the window is not cut off at the end. A real
                                // leave date on the 10th of a month shades the 11th onward as
                                // outofbounce.
                                if (companyleft.isEmpty())  //avoid empty value
                                    companyleft = "21991231";
                                if (companyleft.compareTo(localDate) < 0)
                                    color = "outofbounce";

                                // Runs after the window checks, so a day such as February 30 is
                                // styled doesnotexist even when it also lies outside the window.
                                int maxDays = CDate.getDaysofMonth(Integer.parseInt(record.get("MONTH#")), iSelectedYear);
                                if (maxDays < Integer.parseInt(day))
                                    color = "doesnotexist";
                            } catch (Exception e) {
                                int iii = 0;
                            }
                            return color;
                        }
                        catch (Throwable e) {
                            // Reached when an earlier step threw, for example on a day without DP#
                            // data. Repeating only the window and month-length checks keeps empty
                            // cells shaded correctly.
                            try {
                                String localDate = String.format("%04d%02d%02d", iSelectedYear, Integer.parseInt(record.get("MONTH#")), Integer.parseInt(day));
                                String employeestart = selectedUserrecord.getStartCalculation();
                                String companyjoined = selectedUserrecord.getJoinedCompany();
                                String companyleft = selectedUserrecord.getLeave();
                                if (companyjoined.isEmpty() | employeestart.compareTo(companyjoined) > 0)
                                    companyjoined = employeestart; //für die ersten Tage eines Monats besser

                                if (companyjoined.compareTo(localDate) > 0)
                                    color = "outofbounce";
                                if (companyleft.isEmpty())  //avoid empty value
                                    companyleft = "21991231";
                                if (companyleft.compareTo(localDate) < 0)
                                    color = "outofbounce";

                                int maxDays = CDate.getDaysofMonth(Integer.parseInt(record.get("MONTH#")), iSelectedYear);
                                if (maxDays < Integer.parseInt(day))
                                    color = "doesnotexist";

                            } catch (Exception e1) {
                                int iii = 0;
                            }
                        }
                        return color;
                    });
        }
        maingrid.setSizeFull();
        maingrid.addThemeVariants(GridVariant.LUMO_COLUMN_BORDERS);
        // Grid row selection is switched off, because day ranges are marked through SELECTED keys
        // in the row maps instead.
        maingrid.setSelectionMode(Grid.SelectionMode.NONE);
        maingrid.addThemeName("ncgrid-xs");

        setSizeFull();
        setHeight("100vh");

        // The employee list stays hidden until showUserSelection puts it into the details drawer.
        // Its mask id is set before loadSettings reads the settings through it.
        userselectlist = new EmployeesSelectView(service,  authenticatedUser);
        this.userselectlist.setMaskID(maskid);
        this.userselectlist.setVisible(false);
        this.userselectlist.setHeightFull();

        // Two listeners watch the same selection, and both first close the absence and request
        // panels. The identity check lets the second one skip selectUser once the first has
        // already switched the employee.
        this.userselectlist.grid.asSingleSelect().addValueChangeListener(e -> {
            absencePartIsVisible = false;
            absence.setVisible(absencePartIsVisible);
            rmlOR.setVisible(false);
            accordion.setVisible(!absencePartIsVisible);

            // A null value, such as on deselection, reaches selectUser, which ignores it.
            if (selectedUserrecord != e.getValue())
                selectUser(e.getValue());
        });

        this.userselectlist.grid.addSelectionListener(event -> {
            absencePartIsVisible = false;
            absence.setVisible(absencePartIsVisible);
            rmlOR.setVisible(false);
            accordion.setVisible(!absencePartIsVisible);

            if (selectedUserrecord != event.getFirstSelectedItem().orElse(null))
                event.getFirstSelectedItem().ifPresent(this::selectUser);
        });
        this.userselectlist.showHideToolbar();

        svf.setWidthFull();
        svf.setHeightFull();

        absence.setVisible(false);
        rmlOR.setVisible(false);
        // Closing the absence widget only brings the legend back; the grid is not reloaded.
        absence.addCloseListener(e-> {
            absencePartIsVisible = false;
            absence.setVisible(absencePartIsVisible);
            accordion.setVisible(!absencePartIsVisible);
        });

        // A saved absence change closes the widget and reloads the grid with checkdays false.
        absence.addChangeAbsenceListener(e-> {
            absencePartIsVisible = false;
            absence.setVisible(absencePartIsVisible);
            accordion.setVisible(!absencePartIsVisible);
            updateList(false);
        });
        // The grid, the absence widget and the request manager stack in one column, and
        // showUserSelection adds the details drawer to svf beside that column.
        VerticalLayout vlGrid = new VerticalLayout(maingrid,absence,rmlOR);
        vlGrid.setPadding(false);
        svf.add(vlGrid);

        FlexBoxLayout fbl = new FlexBoxLayout();
        fbl.setWidth("100%");
        fbl.setBackgroundColor("var(--lumo-shade-5pct)");
        fbl.addClassNames("shadow-xs", "rounded-l", "padding-l-s", "padding-r-s");

        // The legend scrolls inside a 100px-high area, and updateList refills legendContent within
        // it.
        scrollerLegend.setContent(vlLegend);

        vlLegend.setMaxHeight("100px");
        accordion.add(mainWndLayout.getStaticID("ID000593"), scrollerLegend);
        accordion.addClassNames("m-s");
        fbl.add(accordion);

        // Evaluating getToolbar here sets currentYear and iSelectedYear and registers the checkbox
        // listeners before loadSettings changes any checkbox.
        VerticalLayout wrappermainView = new VerticalLayout(getToolbar(), getProgressLayout(),svf , fbl);
        wrappermainView.setPadding(false);
        wrappermainView.setMargin(false);
        wrappermainView.setHeight("90%");
        wrappermainView.setWidthFull();

        add(wrappermainView);

        setPadding(true);

        // The checkbox listeners fire here but stop in updateList because init is still false. The
        // school-holiday listener still loads its dates when that box ends up checked.
        loadSettings();

        if (mainWndLayout!=null) {
            // If the employee remembered in MainLayout cannot be selected in the list, the drawer
            // opens so the user can choose, and no data is loaded yet. Otherwise that employee is
            // shown and the year is loaded with recalculation checks.
            if (this.userselectlist.setSelectedUser(mainWndLayout.getSelectedPersid()) == false) {
                showUserSelection();
                init = true;
            } else {
                selectedUserrecord = this.userselectlist.getUserRecord(mainWndLayout.getSelectedPersid());
                if (selectedUserrecord != null) {
                    if (ismobile) {
                        mainWndLayout.setSelectUser(selectedUserrecord.getInitials(), ismobile);
                    } else {
                        mainWndLayout.setSelectUser(selectedUserrecord.getName(), ismobile);
                    }
                }

                // This listener is registered only when an employee was preselected; MainLayout's
                // select-user event then reopens the drawer.
                mainWndLayout.addSelectUserEvent(e -> showUserSelection());
                init = true;
                updateList(true);
            }
        }
        else
            UI.getCurrent().navigate(YearlyOV.class);
    }

    /**
     * Builds the component for one day cell from the row map. If the day has MC or MCP data and
     * the MC filter is on, an optional day-program button is followed by the MC view, or by the
     * MCP view when there is no MC. Otherwise the day program is shown if its filter is on. The
     * card also receives the click handler that picks ranges or opens the day's booking.
     */
    private com.vaadin.flow.component.Component setField(HashMap<String, String> record, String field) {
        HorizontalLayout card = new HorizontalLayout();

        // field is D plus two digits, so substring(1) gives the day suffix used by every per-day
        // key; for example, D07 reads MCC07 and MCPC07.
        String mccolor = record.get("MCC" + field.substring(1));
        String mcpcolor = record.get("MCPC" + field.substring(1));

        HorizontalLayout hl = new HorizontalLayout();
        hl.setPadding(false);
        hl.setSpacing(false);

        Boolean added = false;
        Boolean foundMC = false;
        Boolean foundMCP = false;
        if (mccolor != null) {
            if (!mccolor.isEmpty()) {
                foundMC = true;
            }
        }
        if (mcpcolor != null) {
            if (!mcpcolor.isEmpty())
                foundMCP = true;
        }

        // With the MC filter off, days that carry MC or MCP data fall back to showing their day
        // program, if that filter is on.
        if (foundMC | foundMCP) {   //found MC or MCP
            if ((Boolean) cbMCs.getValue()) {

                if ((Boolean) cbDayprograms.getValue()) {
                    hl.add(new ColorButton(record.get("DPC" + field.substring(1)),false,false));
                    added = true;
                }

                // When a day has both an MC and an MCP, the MC takes the cell and the MCP is not
                // drawn.
                if (foundMC) { //display mc first before mcp to pick up the more relevant code
                    String mcall = record.get("MCALL"+field.substring(1));
                    // MCALL holds all MC codes of the day separated by #. A single code needs only
                    // the one button, while several codes add a strip of extra colors.
                    String mccodes[] = mcall.split("#");
                    VerticalLayout vl;
                    if (slimLayout) {
                        vl = new VerticalLayout();
                        // In slim layout the colored button is added only for a single code. With
                        // several codes the strip built below carries every color.
                        if (mccodes.length == 1)
                            vl.add(new ColorButton(mccolor,false,false));
                        vl.setWidth("10px");
                        vl.setHeight("25px");
                        vl.setSpacing(false);
                        vl.setPadding(false);
                        vl.setMargin(false);
                        vl.setAlignItems(FlexComponent.Alignment.CENTER);
                        vl.setJustifyContentMode(FlexComponent.JustifyContentMode.START);

                    }
                    else
                        vl = new ColoredTextButton(record.get("MCS" + field.substring(1)), mccolor, true, false);  //always display the first mc code

                    // With MCALL 12#15 the strip gets two colors. A masked code is first replaced
                    // by its getShowinwebas value, and a code that ends up negative adds no color.
                    if (mccodes.length>1) { //when second mc, add more colors
                        List<String> listCodes = new ArrayList<>();
                        for (int i=0;i<mccodes.length;i++) {
                            String code = mccodes[i];
                            Mcdef mcrecord = listMaskedCodes.get(Integer.parseInt(code));
                            if (mcrecord!=null)
                                code = mcrecord.getShowinwebas().toString();
                            if (Integer.parseInt(code)>=0) {
                                var mcdata = service.getMCDataByCode(code);
                                listCodes.add(mcdata.getColor().toString());
                            }
                        }
                        HorizontalLayout separator = new HorizontalLayout();
                        separator.setSpacing(false);
                        separator.addClassNames("bg-transparent");
                        separator.setWidth("12px");

                        // The normal layout adds a 12px gap and widens the wrapper to 35px to fit
                        // the text button and the strip, while slim layout keeps it 10px wide.
                        HorizontalLayout wrapper = new HorizontalLayout(vl);
                        if (slimLayout)
                            wrapper.setWidth("10px");
                        else {
                            wrapper.add(separator);
                            wrapper.setWidth("35px");
                        }
                        wrapper.setSpacing(false);

                        wrapper.add(NCTools.createMultiColorVerticalLayout(listCodes.toArray(new String[0])));
                        hl.add(wrapper);

                    }
                    else
                        hl.add(vl);
                }
                else {
                    // Only an MCP is present here, so it is shown with its own color and, in the
                    // normal layout, its short text.
                    VerticalLayout vl;
                    if (slimLayout) {
                        vl = new VerticalLayout();
                        vl.add(new ColorButton(mcpcolor,false,false));
                        vl.setWidth("10px");
                        vl.setHeight("25px");
                        vl.setSpacing(false);
                        vl.setPadding(false);
                        vl.setMargin(false);
                        vl.setAlignItems(FlexComponent.Alignment.CENTER);
                        vl.setJustifyContentMode(FlexComponent.JustifyContentMode.START);

                    }
                    else
                        vl = new ColoredTextButton(record.get("MCPS" + field.substring(1)),mcpcolor,true,false);
                    hl.add(vl);
                    added = true;
                }
            }
            else //is filtered only daysprogs?
                if ((Boolean) cbDayprograms.getValue()) {
                    String dpcolor= record.get("DPC" + field.substring(1));
                    if (slimLayout)
                        hl.add(new ColorButton(dpcolor,false,false));
                    else
                        hl.add(new ColoredTextButton(record.get("DPS" + field.substring(1)),dpcolor,true,false));
                    added = true;
                }
        }
        else {
            hl = new HorizontalLayout();
            if ((Boolean) cbDayprograms.getValue()) {
                String dpcolor= record.get("DPC" + field.substring(1));
                if (slimLayout)
                    hl.add(new ColorButton(dpcolor,false,false));
                else
                    hl.add(new ColoredTextButton(record.get("DPS" + field.substring(1)),dpcolor,true,false));
                added = true;
            }
        }
        // Any cell for which added is still false gets a transparent button. The MC branch leaves
        // added unchanged, so it also receives this button unless the day-program button was added
        // first.
        if (!added)
            hl.add(new ColorButton("T:transparent",false,false));

        card.setAlignItems(FlexComponent.Alignment.CENTER);
        card.setJustifyContentMode(FlexComponent.JustifyContentMode.CENTER);

        hl.setAlignItems(FlexComponent.Alignment.CENTER);
        card.add(hl);
        card.addClickListener(e -> {

            // Range picking needs the absence widget to be open, in edit mode and allowing edits.
            // In every other state a click looks up what is booked on the clicked day.
            if (absencePartIsVisible && absence.isEditMode()) {
                if (absence.isEditingAllowed()) {
                    DateTimeFormatter formatterLong = DateTimeFormatter.ofPattern("MM/dd");
                    // On the first click both pickers get the clicked date. The end picker's
                    // minimum is cleared first so the earlier start does not apply to the new end
                    // value, then it is set to the new start.
                    if (!pickEndDate) {
                        absence.datePickerEnd.setMin(null); //first date, no min and max date

                        absence.datePickerStart.setValue(LocalDate.of(iSelectedYear, Integer.parseInt(record.get("MONTH#")), Integer.parseInt(field.substring(1))));
                        absence.datePickerEnd.setValue(LocalDate.of(iSelectedYear, Integer.parseInt(record.get("MONTH#")), Integer.parseInt(field.substring(1))));

                        absence.datePickerEnd.setMin(absence.datePickerStart.getValue());

                        // The old range is cleared before the new start is stored, because
                        // removePreviousSelection reads selectedStartDate and selectedEndDate.
                        removePreviousSelection();
                        selectedStartDate = LocalDate.of(iSelectedYear, Integer.parseInt(record.get("MONTH#")), Integer.parseInt(field.substring(1))).format(formatterLong);
                        selectedEndDate = selectedStartDate;
                        record.put("SELECTED"+ field.substring(1),"1");

                    } else {
                        // On the second click the end is set. An end earlier than the start swaps
                        // the two and rewrites both pickers, so clicking 04/02 and then 03/28
                        // gives the range 03/28 to 04/02.
                        absence.datePickerEnd.setValue(LocalDate.of(iSelectedYear, Integer.parseInt(record.get("MONTH#")), Integer.parseInt(field.substring(1))));

                        selectedEndDate = LocalDate.of(iSelectedYear, Integer.parseInt(record.get("MONTH#")), Integer.parseInt(field.substring(1))).format(formatterLong);

                        // MM/dd strings compare correctly as text because both the month and the
                        // day are zero-padded.
                        if (selectedEndDate.compareTo(selectedStartDate)<0) {
                            String tmpdate = selectedEndDate;
                            selectedEndDate = selectedStartDate;
                            selectedStartDate = tmpdate;
                            absence.datePickerEnd.setMin(null); //first date, no min and max date

                            String[] dateArrayStart = selectedStartDate.split("/");
                            String[] dateArrayEnd = selectedEndDate.split("/");

                            absence.datePickerStart.setValue(LocalDate.of(iSelectedYear, Integer.parseInt(dateArrayStart[0]), Integer.parseInt(dateArrayStart[1])));
                            absence.datePickerEnd.setValue(LocalDate.of(iSelectedYear, Integer.parseInt(dateArrayEnd[0]), Integer.parseInt(dateArrayEnd[1])));

                            absence.datePickerEnd.setMin(absence.datePickerStart.getValue());
                        }

                        String[] dateArrayStart = selectedStartDate.split("/");
                        String[] dateArrayEnd = selectedEndDate.split("/");
                        // Marks every day of the range across months. For 03/28 to 04/02, March
                        // gets SELECTED28 to SELECTED31 and April gets SELECTED01 and SELECTED02.
                        // Months in between are marked 01 to 31, and keys beyond a month's length
                        // are written too, but those cells stay styled doesnotexist.
                        for (int k = Integer.parseInt(dateArrayStart[0]); k <= Integer.parseInt(dateArrayEnd[0]); k++) {

                            // rows runs from January to December, so month k sits at index k-1.
                            HashMap<String, String> monthrecord = rows.get(k-1);
                            int start = 1;
                            int end = 31;

                            if (Integer.parseInt(monthrecord.get("MONTH#")) == Integer.parseInt(dateArrayStart[0]))
                                start = Integer.parseInt(dateArrayStart[1]);

                            if (Integer.parseInt(monthrecord.get("MONTH#")) == Integer.parseInt(dateArrayEnd[0]))
                                end = Integer.parseInt(dateArrayEnd[1]);

                            for (int j= start;j<=end;j++) {

                                monthrecord.put("SELECTED"+ String.format("%02d",j),"1");

                            }
                        }
                    }
                    // Flipped only by accepted clicks, and updateList resets it to false.
                    pickEndDate = !pickEndDate;

                    // Setting the list again re-renders the cells so the SELECTED part names
                    // appear.
                    maingrid.setItems(rows);

                }
            } else {
                // First looks for an absence on the clicked day with the MC code from MCC#. If
                // there is none, it looks for an open request with the MCP code from MCPC# and
                // copies it into a new Absence the widget can show. With neither, the widget is
                // cleared and hidden.
                Absence absencerecord = null;
                RequestsEntity requestrecord = null;
                DateTimeFormatter formatterLong = DateTimeFormatter.ofPattern("yyyyMMdd");
                String date = LocalDate.of(iSelectedYear, Integer.parseInt(record.get("MONTH#")), Integer.parseInt(field.substring(1))).format(formatterLong);
                String mc = record.get("MCC#" + field.substring(1));
                List<Absence> absences = service.getAbsence(date, date, mainWndLayout.getSelectedPersid().toString(), mc);
                Boolean isRequest = false;
                if (absences.size() == 0) {

                    mc = record.get("MCPC#" + field.substring(1));
                    List<RequestsEntity> lRequests =  service.getMyOpenRequests(mainWndLayout.getSelectedPersid(),date,date,mc);
                    if (lRequests.size()>0) {
                        requestrecord = lRequests.get(0);
                        absencerecord = new Absence();
                        absencerecord.setStartDate(requestrecord.getDateFrom());
                        absencerecord.setEndDate(requestrecord.getDateTo());
                        absencerecord.setAbscode(requestrecord.getMCCode());
                        absencerecord.setPersid(mainWndLayout.getSelectedPersid());
                        absencerecord.setRecNum(requestrecord.getRecNum());
                        isRequest = true;
                    }
                    else {
                        absence.setData(null);
                        absence.resetStatuses();
                        absencePartIsVisible = false;
                        absence.setVisible(false);
                        rmlOR.setVisible(false);
                        accordion.setVisible(!absencePartIsVisible);
                    }
                } else {
                    absencerecord = absences.get(0);
                }

                if (absencerecord != null) {
                    absencePartIsVisible = true;
                    absence.setVisible(absencePartIsVisible);
                    rmlOR.setVisible(false);
                    accordion.setVisible(!absencePartIsVisible);

                    // The type values are passed as they stand: 1 for a request, 11 or 2 for one's
                    // own absence depending on getEditMyData, and 11 for another person's absence
                    // when getEditOthersData allows. In every other case the widget keeps its
                    // previous type.
                    if (isRequest)
                        absence.setType(1,true);
                    else
                        if (password.getPersid().equals(mainWndLayout.getSelectedPersid())) {
                            if (password.getEditMyData())
                                absence.setType(11,true);
                            else
                                absence.setType(2,true);
                        }
                        else if (password.getEditOthersData())
                            absence.setType(11,true);

                    if (!absence.setData(absencerecord)) {
                        ConfirmDialog dialog = new ConfirmDialog();
                        dialog.setHeader(mainWndLayout.getStaticID("ID000620"));
                        dialog.setText(mainWndLayout.getStaticID("ID000879"));
                        dialog.setConfirmText("OK");
                        dialog.open();

                    }else if (requestrecord != null) {
                        String responsablePerson = requestrecord.getCLevel();
                        if (requestrecord.getStandin().isEmpty() & responsablePerson.contains("*"+password.getPersid()+"*")) {
                            // Loads only the request with this record number over a wide date
                            // span, then shows the manager at half height in place of the absence
                            // widget.
                            rmlOR.updateList("19990101","21991231",true,true,true,true,requestrecord.getRecNum());
                            rmlOR.setHeight("50%");
                            rmlOR.setVisible(true);
                            absencePartIsVisible = false;
                            absence.setVisible(absencePartIsVisible);
                        }else
                            absence.setRequestRecord(requestrecord);
                    }
                }
            }
        });
        card.setPadding(false);
        card.setSpacing(false);
        card.setWidthFull();

        return card;
    }

    /**
     * Clears the SELECTED keys over the stored MM/dd range, walking the months the same way the
     * click handler marks them, and returns at once when no start is stored. It depends on rows
     * being the list the range was marked in, which holds because updateList clears both dates
     * whenever it replaces rows.
     */
    private void removePreviousSelection() {
        if (selectedStartDate.isEmpty())
            return;
        String[] dateArrayStart = selectedStartDate.split("/");
        String[] dateArrayEnd = selectedEndDate.split("/");
        for (int k = Integer.parseInt(dateArrayStart[0]); k <= Integer.parseInt(dateArrayEnd[0]); k++) {

            HashMap<String, String> monthrecord = rows.get(k-1);
            int start = 1;
            int end = 31;
            if (Integer.parseInt(monthrecord.get("MONTH#")) == Integer.parseInt(dateArrayStart[0]))
                start = Integer.parseInt(dateArrayStart[1]);

            if (Integer.parseInt(monthrecord.get("MONTH#")) == Integer.parseInt(dateArrayEnd[0]))
                end = Integer.parseInt(dateArrayEnd[1]);

            for (int j= start;j<=end;j++) {
                monthrecord.put("SELECTED"+ String.format("%02d",j),"0");
            }
        }
    }

    /**
     * Joins the names of all MC codes of the day with line breaks. Only days that have an MC,
     * viewed with the MC filter on, get any text, so a day with only an MCP gets an empty tooltip.
     * A code that throws or ends up negative is skipped without affecting the others.
     */
    private String setTooltip(HashMap<String, String> e, String field) {
        String tooltip = "";
        String mccolor = e.get("MCC" + field.substring(1));
        String mcpcolor = e.get("MCPC" + field.substring(1));

        Boolean added = false;
        Boolean foundMC = false;
        Boolean foundMCP = false;
        if (mccolor != null && !mccolor.isEmpty())
            foundMC = true;

        if (mcpcolor != null && !mcpcolor.isEmpty())
            foundMCP = true;

        if (foundMC | foundMCP) {
            if ((Boolean) cbMCs.getValue()) {
                if (foundMC) {
                    String mcall = e.get("MCALL" + field.substring(1));
                    String mccodes[] = mcall.split("#");
                    if (mccodes.length>0) {
                        List<String> listCodes = new ArrayList<>();
                        for (int i=0;i<mccodes.length;i++) {
                            // Data is fetched for the raw code and fetched again if the code is
                            // masked, so the tooltip names the code the day is shown as.
                            var mcdata = service.getMCDataByCode(mccodes[i]);
                            String code = mccodes[i];
                            try {
                                Mcdef mcrecord = listMaskedCodes.get(Integer.parseInt(code));
                                if (mcrecord != null) {
                                    code = mcrecord.getShowinwebas().toString();
                                    mcdata = service.getMCDataByCode(code);
                                }

                                if (Integer.parseInt(code) >= 0) {
                                    if (!tooltip.isEmpty())
                                        tooltip = tooltip + "\n";
                                    try {
                                        tooltip = tooltip + mcdata.getName();
                                    }
                                    catch (Exception jsonException)
                                    {}
                                }
                            }
                            catch (Exception mcException ) {
                                //ignore
                            }
                        }
                    }
                }
            }
        }
        return tooltip;
    }

    /**
     * Makes the given employee current in MainLayout and in the absence widget, then reloads the
     * year with recalculation checks; a null argument is ignored. When the user views another
     * person without edit or request rights on others, the absence widget is reset and hidden.
     */
    public void selectUser(Persstam userdata) {
        if (userdata!=null) {
            mainWndLayout.setSelectUser(userdata.getName(), ismobile);
            mainWndLayout.setSelectedPersid(userdata.getPersid());

            selectedUserrecord = userdata;

            absence.setSelectedPersid(mainWndLayout.getSelectedPersid());

            if (!password.getPersid().equals(mainWndLayout.getSelectedPersid())) {
                if (password.getEditOthersData() == false & password.getRequestOthers() == false) {
                    absencePartIsVisible = false;
                    absence.resetStatuses();
                    rmlOR.setVisible(false);
                    absence.setVisible(absencePartIsVisible);
                    accordion.setVisible(!absencePartIsVisible);
                }
            }

            if (ismobile)
                detailsDrawer.hide();

            updateList(true);
        }
    }

    /**
     * Creates the right-side drawer. Closing it removes it from svf and drops the reference, so
     * showUserSelection builds a new drawer the next time.
     */
    private DetailsDrawer createDetailsDrawer() {
        // main layout
        detailsDrawer = new DetailsDrawer(DetailsDrawer.Position.RIGHT);

        // header
        detailsDrawerHeader = new DetailsDrawerHeader("");
        detailsDrawerHeader.addCloseListener(buttonClickEvent -> {
            svf.remove(detailsDrawer);
            detailsDrawer = null;
        });
        detailsDrawer.setHeader(detailsDrawerHeader);
        detailsDrawer.setWidth("300px");
        return detailsDrawer;
    }
    /**
     * Opens the drawer holding the employee list, creating the drawer if there is none, and hides
     * its footer.
     */
    void showUserSelection()
    {
        if (detailsDrawer==null)
            svf.add(createDetailsDrawer());

        detailsDrawer.isVisible = true;

        // The grid was given full size, so this copies its 100% height to the drawer.
        detailsDrawer.setHeight(maingrid.getHeight());

        detailsDrawer.show();
        detailsDrawer.setContent(this.userselectlist);
        detailsDrawer.getFooter().setVisible(false);
        this.userselectlist.setVisible(true);
    }

    /**
     * Rebuilds all twelve month rows for the selected year and employee. It clears any day range,
     * loads each month clipped to the employment window, and queues recalculation for months with
     * missing days when checkdays is true. It then copies each returned day into its row, rebuilds
     * the legend and hands the rows to the grid. Only year changes, employee changes and the first
     * load pass true, so the task-finished listener does not queue tasks again.
     */
    private void updateList(Boolean checkdays) {

        if(init == false)
            return;
        if (selectedUserrecord!=null) {

            selectedEndDate = "";
            selectedStartDate = "";
            pickEndDate = false;

            itemYear.setText(iSelectedYear.toString());

            String year = "";
            year = iSelectedYear.toString();

            rows = new ArrayList<>();

            // Index 0 is the month column, so indexes 1 to 31 are the day columns.
            var columns = maingrid.getColumns();

            for (int i=1;i<=31;i++) {
                if (slimLayout)
                    columns.get(i).setWidth("15px");
                else
                    columns.get(i).setWidth("40px");
            }

            // Each month row starts with only MONTH and MONTH#. Days for which the service returns
            // nothing get no per-day keys, and the cell code treats them as empty.
            for (Integer i = 1 ; i<=12 ; i++) {
                HashMap<String, String> fakeBean = new HashMap<>();
                fakeBean.put("MONTH",monthNames[i-1]);
                fakeBean.put("MONTH#", i.toString());
                rows.add(fakeBean);
            }

            List<Map<String, Object>> listdata = new ArrayList<>();

            Boolean backgroundtaskstarted = false;
            for (int i=0;i<12;i++) {

                YearMonth yearMonth = YearMonth.of(Integer.parseInt(year), i+1); // Year and month

                int daysInMonth = yearMonth.lengthOfMonth(); // Get the number of days in the month

                // For February of a leap year the range runs from the 1st to the 29th, and the
                // code below then narrows it to the employment window before querying.
                String formatStart = String.format("%04d%02d01", Integer.parseInt(year),i+1);
                String formatEnd = String.format("%04d%02d%02d", Integer.parseInt(year),i+1,daysInMonth);
                List<Map<String, Object>> monthdata = new ArrayList<>();

                // If anything in this block throws, monthdata stays empty, but any bounds narrowed
                // so far are still used in the day count below.
                try {
                    String employeestart = selectedUserrecord.getStartCalculation();
                    String companyjoined = selectedUserrecord.getJoinedCompany();
                    String companyleft = selectedUserrecord.getLeave();
                    if (companyjoined.isEmpty() | employeestart.compareTo(companyjoined) > 0)
                        companyjoined = employeestart; //für die ersten Tage eines Monats besser

                    // A join date on the 15th of March moves March's query start to that day, and
                    // the other months keep their full range unless the leave date cuts them.
                    if (companyjoined.compareTo(formatStart)>0)
                        formatStart = companyjoined;
                    if (companyleft.isEmpty())  //avoid empty value
                        companyleft = "21991231";
                    if (companyleft.compareTo(formatEnd)<0)
                        formatEnd = companyleft;

                    monthdata = service.getYearlyData(mainWndLayout.getSelectedPersid(), formatStart, formatEnd);
                }
                catch (Exception e) {

                }
                DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyyMMdd");
                LocalDate startDate = LocalDate.parse(formatStart, formatter);
                LocalDate endDate = LocalDate.parse(formatEnd, formatter);

                long daysBetween = ChronoUnit.DAYS.between(startDate, endDate) + 1;
                // daysBetween includes the end day. Jan 1 to Jan 31 gives 31, so a month is queued
                // for calculation only when it returns fewer rows than that. A month outside the
                // employment window has its start after its end, gives no positive count and is
                // never queued.
                if (checkdays & daysBetween>monthdata.size() & daysBetween>0) {
                    // The main task is initialized and shown once per run, on the first month that
                    // needs work; later months only add tasks to it.
                    if(!backgroundtaskstarted) {
                        backgroundtaskstarted = true;
                        progressLayout.initMainTask();
                        progressLayout.setVisible(true);
                    }
                    progressLayout.addCalculationTask(mainWndLayout.getSelectedPersid(), monthNames[i], formatStart, formatEnd, 0);
                }

                listdata.addAll(monthdata);
            }

            // Builds one legend entry per distinct code in the order first seen, plus a count of
            // days for each code. MC and MCP codes share one count map, so a code that appears as
            // both is listed once, with the combined count and the color and names of its first
            // occurrence.
            List<HashMap<String, String>> legendListDP = new ArrayList<>();
            HashMap<String,Integer> legendDataDP = new HashMap<>();

            List<HashMap<String, String>> legendListMC = new ArrayList<>();
            HashMap<String,Integer> legendDataMC = new HashMap<>();

            for (int i=0;i<listdata.size();i++) {

                String date = listdata.get(i).get("date").toString();
                // The month digits of the yyyyMMdd date pick the row and the day digits form the
                // key suffix. A date on March 15 goes to row 2, under keys such as DPS15 and
                // MCC#15.
                int row = Integer.parseInt(date.substring(4,6)) -1;

                String mcname = "";
                if (listdata.get(i).get("mcname")!=null)
                    mcname = listdata.get(i).get("mcname").toString();

                String mcshort = "";
                if (listdata.get(i).get("mcshort")!=null)
                    mcshort = listdata.get(i).get("mcshort").toString();

                String mccolor = "";
                if (listdata.get(i).get("mccolor")!=null)
                    mccolor = listdata.get(i).get("mccolor").toString();

                String mccode = "";
                if (listdata.get(i).get("mccode")!=null) {
                    mccode = listdata.get(i).get("mccode").toString();
                    Integer code = legendDataMC.get(mccode);
                    if(code!=null) {
                        legendDataMC.put(mccode, code + 1);
                    }
                    else
                    {
                        legendDataMC.put(mccode,1);
                        HashMap<String, String> fakeBean = new HashMap<>();
                        fakeBean.put("MC#",mccode);
                        fakeBean.put("MCC",mccolor);
                        fakeBean.put("MCS",mcshort);
                        fakeBean.put("MCN",mcname);
                        legendListMC.add(fakeBean);
                    }
                }

                String mcpname = "";
                if (listdata.get(i).get("mcpname")!=null)
                    mcpname = listdata.get(i).get("mcpname").toString();

                String mcpshort = "";
                if (listdata.get(i).get("mcpshort")!=null)
                    mcpshort = listdata.get(i).get("mcpshort").toString();

                String mcpcolor = "";
                if (listdata.get(i).get("mcpcolor")!=null)
                    mcpcolor = listdata.get(i).get("mcpcolor").toString();

                String mcall = "";
                if (listdata.get(i).get("mcall")!=null)
                    mcall = listdata.get(i).get("mcall").toString();

                String mcpcode = "";
                if (listdata.get(i).get("mcpcode")!=null) {
                    mcpcode = listdata.get(i).get("mcpcode").toString();
                    Integer code = legendDataMC.get(mcpcode);
                    if(code!=null) {
                        legendDataMC.put(mcpcode, code + 1);
                    }
                    else
                    {
                        legendDataMC.put(mcpcode,1);
                        HashMap<String, String> fakeBean = new HashMap<>();
                        fakeBean.put("MC#",mcpcode);
                        fakeBean.put("MCC",mcpcolor);
                        fakeBean.put("MCS",mcpshort);
                        fakeBean.put("MCN",mcpname);
                        legendListMC.add(fakeBean);
                    }
                }
                String dpshort = "";
                if (listdata.get(i).get("dpshort")!=null)
                    dpshort = listdata.get(i).get("dpshort").toString();

                String dpcolor = "";
                if (listdata.get(i).get("dpcolor")!=null)
                    dpcolor = listdata.get(i).get("dpcolor").toString();

                String dpname = "";
                if (listdata.get(i).get("dpname")!=null)
                    dpname = listdata.get(i).get("dpname").toString();
                String dpcode = "";
                if (listdata.get(i).get("dpcode")!=null) {
                    dpcode = listdata.get(i).get("dpcode").toString();
                    Integer code = legendDataDP.get(dpcode);
                    if(code!=null) {
                        legendDataDP.put(dpcode, code + 1);
                    }
                    else
                    {
                        legendDataDP.put(dpcode,1);
                        HashMap<String, String> fakeBean = new HashMap<>();
                        fakeBean.put("DP#",dpcode);
                        fakeBean.put("DPC",dpcolor);
                        fakeBean.put("DPS",dpshort);
                        fakeBean.put("DPN",dpname);
                        legendListDP.add(fakeBean);
                    }
                }

                String fieldDPS = "DPS"+date.substring(6,8);
                HashMap<String, String> fakeBean = rows.get(row);
                fakeBean.put(fieldDPS,dpshort);
                String fieldDPCode = "DP#"+date.substring(6,8);
                fakeBean.put(fieldDPCode,dpcode);
                String fieldDPC = "DPC"+date.substring(6,8);
                fakeBean.put(fieldDPC,dpcolor);
                String fieldMCS = "MCS"+date.substring(6,8);
                fakeBean.put(fieldMCS,mcshort);
                String fieldMCC = "MCC"+date.substring(6,8);
                fakeBean.put(fieldMCC,mccolor);
                String fieldMCAll = "MCALL"+date.substring(6,8);
                fakeBean.put(fieldMCAll,mcall);  //MCALL01
                String fieldMCCode  = "MCC#"+date.substring(6,8);
                fakeBean.put(fieldMCCode,mccode); //MCC#01
                String fieldMCPS = "MCPS"+date.substring(6,8);
                fakeBean.put(fieldMCPS,mcpshort);
                String fieldMCPC = "MCPC"+date.substring(6,8);
                fakeBean.put(fieldMCPC,mcpcolor);
                String fieldMCPCode = "MCPC#"+date.substring(6,8);
                fakeBean.put(fieldMCPCode,mcpcode);
            }

            // Legend cards are rebuilt from scratch on each run, MC cards first when that filter
            // is on, then day-program cards when that filter is on.
            legendContent.removeAll();
            legendContent.setFlexWrap(FlexLayout.FlexWrap.WRAP);

            vlLegend.add(legendContent);

            if ((Boolean) cbMCs.getValue()) {
                for (int i=0;i<legendListMC.size();i++) {
                    legendContent.add(new LegendCard(legendListMC.get(i).get("MCN"),
                            legendListMC.get(i).get("MCS"),
                            legendDataMC.get(legendListMC.get(i).get("MC#")).toString(),
                            legendListMC.get(i).get("MCC")));
                }
            }
            if ((Boolean) cbDayprograms.getValue()) {
                for (int i=0;i<legendListDP.size();i++) {
                    legendContent.add(new LegendCard(legendListDP.get(i).get("DPN"),
                            legendListDP.get(i).get("DPS"),
                            legendDataDP.get(legendListDP.get(i).get("DP#")).toString(),
                            legendListDP.get(i).get("DPC")));
                }
            }

            // Handing the new list to the grid re-renders every cell and recomputes every part
            // name and tooltip.
            maingrid.setItems(rows);
        }
    }

    /**
     * Builds the toolbar and, as side effects, sets currentYear and iSelectedYear from datetoday
     * and wires every filter checkbox. The constructor must therefore call it before loadSettings
     * and before the first updateList.
     */
    private com.vaadin.flow.component.Component getToolbar() {

        Button prevYear = new Button(FontAwesome.Solid.CIRCLE_ARROW_LEFT.create(), e -> OnPrevYear(e));
        Button nextYear = new Button(FontAwesome.Solid.CIRCLE_ARROW_RIGHT.create(), e -> OnNextYear(e));

        HorizontalLayout hl3 = new HorizontalLayout();
        hl3.setAlignItems(FlexComponent.Alignment.CENTER);

        var cib = new CombiImageButton(FontAwesome.Regular.CALENDAR.create(),FontAwesome.Solid.PEN.create()); //create & edit absence

        // Both years start at the year of datetoday. For that year Y, the menu lists Y+1, a
        // divider, and then Y down to Y-9.
        currentYear = iSelectedYear = Integer.parseInt( new SimpleDateFormat("yyyy").format(datetoday));
        SubMenu subMenuYear = itemYear.getSubMenu();

        // Each menu entry passes an offset from currentYear, so it jumps to a fixed year even
        // after the arrows have moved iSelectedYear.
        subMenuYear.addItem(Integer.toString(iSelectedYear +1),e->setYear(1));
        subMenuYear.addItem(new Hr());
        subMenuYear.addItem(Integer.toString(iSelectedYear),e->setYear(0));
        subMenuYear.addItem(Integer.toString(iSelectedYear -1),e->setYear(-1));
        subMenuYear.addItem(Integer.toString(iSelectedYear -2),e->setYear(-2));
        subMenuYear.addItem(Integer.toString(iSelectedYear -3),e->setYear(-3));
        subMenuYear.addItem(Integer.toString(iSelectedYear -4),e->setYear(-4));
        subMenuYear.addItem(Integer.toString(iSelectedYear -5),e->setYear(-5));
        subMenuYear.addItem(Integer.toString(iSelectedYear -6),e->setYear(-6));
        subMenuYear.addItem(Integer.toString(iSelectedYear -7),e->setYear(-7));
        subMenuYear.addItem(Integer.toString(iSelectedYear -8),e->setYear(-8));
        subMenuYear.addItem(Integer.toString(iSelectedYear -9),e->setYear(-9));
        yearMenuBar.setWidth("auto");

        var print = new Button("");
        print.setIcon(FontAwesome.Solid.PRINT.create());
        // The exporter's checked exceptions are rethrown as RuntimeException.
        print.addClickListener(e->
        {
            try {
                GridExporter.newWithDefaults(maingrid).open();
            } catch (Exception ex) {
                throw new RuntimeException(ex);
            }
        });

        HorizontalLayout hl1 = new HorizontalLayout(prevYear, yearMenuBar, nextYear);
        hl1.setAlignItems(FlexComponent.Alignment.CENTER);

        cbDayprograms.setLabel(mainWndLayout.getStaticID("ID000068"));
        // Each checkbox listener reloads with checkdays false and then stores all four flags. The
        // store is skipped before init, so loadSettings does not write back what it has just read.
        cbDayprograms.addValueChangeListener(e-> {
            updateList(false);
            if (init)
                writeSettings();

        });

        cbMCs.setLabel(mainWndLayout.getStaticID("MPK004"));
        cbMCs.addValueChangeListener(e-> {
            updateList(false);
            if (init)
                writeSettings();
        });
        // Set after the listener is registered, so the listener runs but stops in updateList,
        // because init is still false during construction.
        cbMCs.setValue(true);

        cbSH.setLabel(mainWndLayout.getStaticID("MPG008"));
        // Unchecking empties the holiday list. Checking appends the dates through
        // LoadSchoolHolidays, which clears nothing first.
        cbSH.addValueChangeListener(e-> {
            if (cbSH.getValue())
                LoadSchoolHolidays();
            else
                listSchoolHolidays.clear();
            updateList(false);
            if (init)
                writeSettings();
        });

        cbSL.setLabel(mainWndLayout.getStaticID("ID000877"));
        cbSL.addValueChangeListener(e-> {
            // The slim flag takes effect only through the updateList call that follows, which
            // resizes the columns and redraws the cells.
            if ((Boolean) cbSL.getValue()==true)
                slimLayout = true;
            else
                slimLayout = false;
            updateList(false);
            if (init)
                writeSettings();
        });
        cbSL.setValue(false);

        VerticalLayout filter = new VerticalLayout(cbDayprograms,cbMCs, cbSH,cbSL);
        filter.addClassNames("shadow-xs", "bg-contrast-5", "rounded-l", "mt-xs", "mb-xs", "mr-m", "p-0");
        filter.setSpacing(false);
        filter.setVisible(false);
        Icon filterButtonIcon = FontAwesome.Solid.GEAR.create();
        filterButtonIcon.setSize("28px");
        Button filterButton = new Button(filterButtonIcon);

        // Opening the filter panel hides the year navigation and the action area and turns the
        // gear into a close icon; closing the panel reverses both.
        filterButton.addClickListener(e -> {
            filterButton.setIcon(filter.isVisible() ? FontAwesome.Solid.GEAR.create() : FontAwesome.Solid.CLOSE.create());

            hl3.setVisible(filter.isVisible() );
            hl1.setVisible(filter.isVisible());
            filter.setVisible(!filter.isVisible());
        });

        HorizontalLayout hl2 = new HorizontalLayout(filter,new DividerVertical(),filterButton);
        hl2.setAlignItems(FlexComponent.Alignment.CENTER);

        // Toggles the absence editor for a new entry, and forces it closed when another person is
        // shown and the user has no edit or request rights on others. Opening it resets the
        // widget, clears its data and disables removal. It then selects type 10 when the user may
        // edit the shown person's data directly, and type 0 otherwise.
        cib.addClickListener(e-> {
            if (!password.getPersid().equals(mainWndLayout.getSelectedPersid()))
            {
                if (password.getEditOthersData()== false & password.getRequestOthers() == false)
                    absencePartIsVisible = false;
                else
                    absencePartIsVisible = !absencePartIsVisible;
            }
            else
                absencePartIsVisible = !absencePartIsVisible;

            rmlOR.setVisible(false);
            absence.setVisible(absencePartIsVisible);
            accordion.setVisible(!absencePartIsVisible);
            if (absencePartIsVisible) {
                Long selectedpersid = mainWndLayout.getSelectedPersid();
                absence.resetStatuses();
                absence.setHeaderText(mainWndLayout.getStaticID("ID000609"));
                absence.setSelectedPersid(selectedpersid);
                absence.enableRemoveAbsence(false);
                absence.setData(null);
                Boolean isRequest = true;
                if (password.getPersid().equals(selectedpersid)) {
                    if (password.getEditMyData()) {
                        absence.enableEditAbsence(true);
                        isRequest = false;
                    }
                } else if (password.getEditOthersData()) {
                    absence.enableEditAbsence(true);
                    isRequest = false;
                }
                if (isRequest)
                {
                    absence.setType(0,true);
                }
                else
                {
                    absence.setType(10,true);
                }
            }
        });
        // The create button is added once, based on the employee selected when the toolbar is
        // built. Own data needs getEditMyData or checkLC returning 1, and another employee needs
        // edit or request rights on others.
        if (mainWndLayout!=null) {
            Boolean addButton = false;
            //current user is selected user
            if (password.getPersid().equals(mainWndLayout.getSelectedPersid())) {
                if (password.getEditMyData())
                    addButton = true; //my data
                else {
                    if (mainWndLayout.checkLC().equals("1")) {
                        addButton = true; //my data
                    }
                }
            }
            // a different employee is selected, check, if edit or request data is granted to me
            else if (password.getEditOthersData() || password.getRequestOthers()){
                addButton = true;
            }
            if (addButton)
                hl3.add(new DividerVertical(), cib);
        }
        HorizontalLayout toolbar = new HorizontalLayout(new Scroller(hl1),hl3,print,hl2);
        toolbar.addClassNames("shadow-xs","bg-base","rounded-l","p-s");
        toolbar.setWidth("100%");
        toolbar.setJustifyContentMode(FlexComponent.JustifyContentMode.CENTER);

        return toolbar;
    }
    /**
     * With currentYear Y, setYear(-3) shows Y-3 regardless of which year was shown before.
     */
    private void setYear(int offset)
    {
        iSelectedYear = currentYear + offset;
        updateList(true);
    }

    /**
     * The arrows move the shown year by one, without bounds, and reload with recalculation checks,
     * as setYear does.
     */
    private void OnPrevYear(ClickEvent event) {
        iSelectedYear--;
        updateList(true);
    }

    private void OnNextYear(ClickEvent event) {
        iSelectedYear++;
        updateList(true);
    }

    /**
     * Expands each school holiday range through CDate.getDateRange and appends every day to the
     * list. Matches in the part name generator depend on these entries having the same yyyyMMdd
     * form as its keys.
     */
    void LoadSchoolHolidays() {
        List<SchoolHoliday> schoolHolidays =  service.getAllSchoolHolidays();
        for (int i=0;i<schoolHolidays.size();i++) {
            String startdate = schoolHolidays.get(i).getFromDate();
            String enddate = schoolHolidays.get(i).getToDate();
            List<String> dateRange = CDate.getDateRange(startdate, enddate);

            for (String date : dateRange) {
                listSchoolHolidays.add(date);
            }
        }
    }

    /**
     * Created hidden. When its tasks finish, the grid reloads with checkdays false, so
     * recalculated months are shown without queueing new tasks.
     */
    private CalculationBagckgroundTask getProgressLayout() {
        progressLayout = new CalculationBagckgroundTask();
        progressLayout.setVisible(false);
        progressLayout.addTaskFinishedListener(e->updateList(false));
        return progressLayout;
    }

    /**
     * Stores four flags joined by #, in the order MC, day programs, school holidays and slim
     * layout. MC and school holidays on gives 1#0#1#0.
     */
    private void writeSettings()
    {
        String useMCs = (Boolean) cbMCs.getValue() ? "1" : "0";
        String useDPs = (Boolean) cbDayprograms.getValue() ? "1" : "0";
        String useSH = (Boolean) cbSH.getValue() ? "1" : "0";
        String useSL = (Boolean) cbSL.getValue() ? "1" : "0";

        String newSettings = useMCs+"#"+useDPs+"#"+useSH+"#"+useSL;

        userselectlist.writeMaskSettings_Settings(newSettings);

    }

    /**
     * Reads the same four flags by position. A stored value with fewer than four parts turns on MC
     * and school holidays and leaves the other boxes unchanged.
     */
    private void loadSettings()
    {
        String parameters[] = userselectlist.getMaskSettings_Settings().split("#");
        if (parameters.length>3)
        {
            cbMCs.setValue("1".equals(parameters[0]));
            cbDayprograms.setValue("1".equals(parameters[1]));
            cbSH.setValue("1".equals(parameters[2]));
            cbSL.setValue("1".equals(parameters[3]));
        }
        else
        {
            cbMCs.setValue(true);
            cbSH.setValue(true);
        }
    }

    /**
     * Registers a resize listener that only updates ismobile, then checks the body width once.
     * When that check changes the mobile state, the header label is refreshed, and on mobile the
     * legend accordion is closed.
     */
    @Override
    protected void onAttach(AttachEvent attachEvent) {
        super.onAttach(attachEvent);

        getUI().ifPresent(ui -> {
            Page page = ui.getPage();
            resizeListener = page.addBrowserWindowResizeListener((BrowserWindowResizeListener) event ->
                    ismobile = event.getWidth() < MOBILE_BREAKPOINT);

            page.retrieveExtendedClientDetails(details -> {
                int width = details.getBodyClientWidth();
                if (ismobile != (width < MOBILE_BREAKPOINT)) {
                    ismobile = (width < MOBILE_BREAKPOINT);

                    if (selectedUserrecord != null)
                        mainWndLayout.setSelectUser(selectedUserrecord.getName(),ismobile);
                    if (ismobile)
                        accordion.close();
                }

            });
        });
    }


    /**
     * Removes the listener registered in onAttach; resizeListener is set there only when a UI was
     * present at attach time.
     */
    @Override
    protected void onDetach(DetachEvent detachEvent) {
        resizeListener.remove();
        super.onDetach(detachEvent);
    }

    /**
     * Returns the title resolved in the constructor from MainLayout's static texts.
     */
    public String getPageTitle() {
        return title;
    }

}
