/*
 * Shows a month-by-month table of time records (ProjectsCDD) for the chosen employees, with an
 * optional filter on projects, works and cost centers. The constructor builds the grid, four
 * selector views and the toolbar, and then calls updateList. updateList uses the selected year and
 * month to rebuild the print column lists, refresh the menu labels and call createGridData.
 * createGridData loads the month's rows from CrmService for the chosen employee IDs and drops rows
 * that fail an active filter. The month arrows, the menus, the refresh button, the employee
 * selector's save event and the delete icon in each row change the shared state (iSelectedYear,
 * iSelectedMonth, the selections) and then call updateList again.
 */
package com.dalvilor.smarttime.views;

import com.flowingcode.vaadin.addons.fontawesome.FontAwesome;
import com.dalvilor.smarttime.data.entity.Cost;
import com.dalvilor.smarttime.data.entity.Persstam;
import com.dalvilor.smarttime.data.entity.Projects;
import com.dalvilor.smarttime.data.entity.ProjectsCDD;
import com.dalvilor.smarttime.data.entity.Works;
import com.dalvilor.smarttime.data.service.CrmService;
import com.dalvilor.smarttime.security.AuthenticatedUser;
import com.dalvilor.smarttime.ui.components.DividerVertical;
import com.dalvilor.smarttime.ui.components.detailsdrawer.DetailsDrawer;
import com.dalvilor.smarttime.ui.components.detailsdrawer.DetailsDrawerHeader;
import com.dalvilor.smarttime.ui.util.FontSize;
import com.dalvilor.smarttime.ui.util.TextColor;
import com.dalvilor.smarttime.ui.util.UIUtils;
import com.dalvilor.smarttime.views.tools.CDate;
import com.dalvilor.smarttime.views.tools.CTime;
import com.dalvilor.smarttime.views.widgets.CostSelectView;
import com.dalvilor.smarttime.views.widgets.EmployeesSelectView;
import com.dalvilor.smarttime.views.widgets.ProjectsSelectView;
import com.dalvilor.smarttime.views.widgets.WorksSelectView;
import com.vaadin.flow.component.ClickEvent;
import com.vaadin.flow.component.ComponentEventListener;
import com.vaadin.flow.component.DetachEvent;
import com.vaadin.flow.component.button.Button;
import com.vaadin.flow.component.button.ButtonVariant;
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
import com.vaadin.flow.component.orderedlayout.HorizontalLayout;
import com.vaadin.flow.component.orderedlayout.Scroller;
import com.vaadin.flow.component.orderedlayout.VerticalLayout;
import com.vaadin.flow.data.renderer.ComponentRenderer;
import com.vaadin.flow.router.HasDynamicTitle;
import com.vaadin.flow.router.Route;
import com.vaadin.flow.server.VaadinSession;

import jakarta.annotation.security.PermitAll;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component
@Scope("prototype")
@Route(value = "ProjectReporAT", layout = MainLayout.class)
@PermitAll
@CssImport.Container({@CssImport(themeFor = "vaadin-grid", value = "./styles/views/grid_no_padding.css"),
        @CssImport(value = "./styles/components/grid.css", themeFor = "vaadin-grid")})
public class ProjectReportAssignedTimes extends VerticalLayout implements HasDynamicTitle {

    // Passed to the employee selector through setMaskID in the constructor.
    String maskid = "MASK000008";
    // Only default names: when the constructor finds a MainLayout, it replaces each entry with the
    // text that getStaticID returns for the matching ID. updateList indexes the array with
    // iSelectedMonth - 1, so the array must keep exactly 12 entries.
    String[] monthNames = {"Januar", "Februar", "März", "April", "Mai", "Juni", 
    "Juli", "August", "September", "Oktober", "November", "Dezember"};
    // Starts at 0; getToolbar sets the year and month to today's, and it runs before the first
    // updateList, which would fail on a month of 0.
    Integer iSelectedYear = 0;
    Integer iSelectedMonth = 0;
    // Fixed at the year of construction; setYear counts its offsets from this value and not from
    // the year currently selected.
    Integer currentYear;

    // Captured once, when the view is created; it sets the starting year and month and the range
    // of the year menu.
    Date datetoday = new Date();
    // Holds the grid and, while it is open, the details drawer beside it.
    HorizontalLayout svf = new HorizontalLayout();

    // Holds the rows the grid shows; createGridData replaces the list with the one returned by the
    // service, and that result may be null.
    List<ProjectsCDD> tablerows = new ArrayList<>();
    EmployeesSelectView userselectlist;
    ProjectsSelectView projectSelectView;
    WorksSelectView worksSelectView;
    CostSelectView costcentersSelectView;
    // The listeners call OnPrevMonth and OnNextMonth, which step the month and wrap the year.
    Button prevMonth = new Button(FontAwesome.Solid.CIRCLE_LEFT.create(), (ComponentEventListener<ClickEvent<Button>>)event->OnPrevMonth(event));
    Button nextMonth = new Button(FontAwesome.Solid.CIRCLE_RIGHT.create(), (ComponentEventListener<ClickEvent<Button>>)event->OnNextMonth(event));

    MenuBar monthMenuBar = new MenuBar();
    // The label here is only a starting value; each updateList overwrites both menu labels with
    // the selected month and year.
    MenuItem itemMonth = monthMenuBar.addItem("Juli");
    MenuBar yearMenuBar = new MenuBar();
    MenuItem itemYear = yearMenuBar.addItem("2022");

    Button projectFilterButton = new Button();
    Button workFilterButton = new Button();
    Button costcenterFilterButton = new Button();

    // Four parallel lists: index i in each list describes the same print column (header, field
    // name, alignment code, width). updateList rebuilds all four lists together.
    List<String> printColumnHeaders = new ArrayList<>();
    List<String> printColumnNames = new ArrayList<>();
    List<Integer> printColumnAlignment = new ArrayList<>();
    List<Integer> printColumnWidth = new ArrayList<>();


    Grid<ProjectsCDD> grid; 
    CrmService service;
    // The view keeps a single drawer at a time; it is null whenever no drawer is attached, and the
    // close listener sets it back to null.
    private DetailsDrawer detailsDrawer;
    private DetailsDrawerHeader detailsDrawerHeader;
    MainLayout mainWndLayout = null;
    String title;

    private AuthenticatedUser authenticatedUser;

    
    // The whole view is built only when the session holds a MainLayout; without one, the grid,
    // selectors and title stay null and no rows load.
    public ProjectReportAssignedTimes(CrmService service, AuthenticatedUser authenticatedUser)
    {
        this.service = service;   
        this.authenticatedUser = authenticatedUser;
        // The session's MainLayout supplies the texts shown for IDs (getStaticID) and takes the
        // view title.
        mainWndLayout = (MainLayout)VaadinSession.getCurrent().getAttribute(MainLayout.class);
        if (mainWndLayout != null) {
            title = mainWndLayout.getStaticID("ST000934");
            mainWndLayout.setViewTitle(title);
            mainWndLayout.setSelectUser("",false);

            // monthids[i] gives the label for monthNames[i], so both arrays must keep the same
            // length and order.
            String[] monthids = {"ID000017", "ID000018", "ID000019", "ID000020", "ID000021", "ID000022", 
            "ID000023", "ID000024", "ID000025", "ID000026", "ID000027", "ID000028"};
            for (int i=0; i<monthNames.length; i++) {
                monthNames[i] = mainWndLayout.getStaticID(monthids[i]);
            }
            
            // createGrid needs mainWndLayout for its column headers, so it can run only inside
            // this null check.
            grid = createGrid();
            grid.setWidthFull();

            grid.addThemeVariants(GridVariant.LUMO_COLUMN_BORDERS);
            grid.addThemeVariants(GridVariant.LUMO_ROW_STRIPES);

            setSizeFull();
            setPadding(false);

            initProjectFilterButton();
            initWorkFilterButton();
            initCostcenterFilterButton();

            //Employees table
            userselectlist = new EmployeesSelectView(service, authenticatedUser);            
            // The employee selector starts hidden and opens in the details drawer when the
            // user-group button is clicked.
            userselectlist.setMaskID(maskid);
            userselectlist.setVisible(false);
            userselectlist.setHeightFull();
            userselectlist.setMultiSelectionMode(true);
            userselectlist.showHideToolbar();
            // Saving the employee filter reloads the table at once. The project, work and cost
            // center selectors have no such hook, so their choices apply on the next updateList
            // (for example the refresh button).
            userselectlist.addSaveFilterEvent((ComponentEventListener<EmployeesSelectView.FilterSaveEvent>)(ComponentEventListener<?>)event->updateList());

            //Projects table
            projectSelectView = new ProjectsSelectView(service);
            projectSelectView.setVisible(false);
            projectSelectView.setHeightFull();
            projectSelectView.setMultiSelectionMode(true);
            projectSelectView.showHideToolbar();

            //Works table
            worksSelectView = new WorksSelectView(service);
            worksSelectView.setVisible(false);            
            worksSelectView.setHeightFull();
            worksSelectView.setMultiSelectionMode(true);
            worksSelectView.showHideToolbar();

            //Cost centers tables
            costcentersSelectView = new CostSelectView(service);
            costcentersSelectView.setVisible(false);
            costcentersSelectView.setHeightFull();
            costcentersSelectView.setMultiSelectionMode(true);
            costcentersSelectView.showHideToolbar();

            setWidth("100%");
            setHeight("100vh");

            svf.setWidthFull();
            svf.setHeight("100vh");
            svf.add(grid);

            // getToolbar must run before updateList: it sets the current year and month and builds
            // the month menu from the monthNames already replaced above.
            VerticalLayout wrappermainView = new VerticalLayout(getToolbar(), svf);
            wrappermainView.setPadding(false);
            wrappermainView.setMargin(false);
            wrappermainView.setHeight("90%");
            wrappermainView.setWidthFull();

            add(wrappermainView);

            // The grid grows to the height of all its rows, so the surrounding layout scrolls
            // instead of the grid.
            grid.setAllRowsVisible(true);
            
            setPadding(true);

            // First load: it uses the month and year that getToolbar set and an empty employee
            // selection.
            updateList();
        }
    }

    // Each cell value comes from a lambda; the name columns call the service for every row they
    // render, with no caching in this class.
    Grid<ProjectsCDD> createGrid()
    {            
        Grid<ProjectsCDD> grid = new Grid<>();
        // Sortable columns compare the strings the lambdas return, so sorting follows the
        // displayed text: names, dd.MM.yy dates and formatted times.
        grid.addColumn(item->setEmployeeName(item)).setHeader(mainWndLayout.getStaticID("ID000002")).setKey("EMPLOYEE").setTextAlign(ColumnTextAlign.START).setAutoWidth(true).setFlexGrow(1).setSortable(true);
        grid.addColumn(item->setDate(item)).setHeader(mainWndLayout.getStaticID("ID000271")).setKey("DATE").setTextAlign(ColumnTextAlign.START).setAutoWidth(true).setFlexGrow(1).setSortable(true);;
        grid.addColumn(item->setProjectName(item)).setHeader(mainWndLayout.getStaticID("ID000747")).setKey("PROJECT").setTextAlign(ColumnTextAlign.START).setAutoWidth(true).setFlexGrow(1).setSortable(true);;
        grid.addColumn(item->setWorkName(item)).setHeader(mainWndLayout.getStaticID("ID000138")).setKey("WORK").setTextAlign(ColumnTextAlign.START).setAutoWidth(true).setFlexGrow(1).setSortable(true);;
        grid.addColumn(item->setCostCenterName(item)).setHeader(mainWndLayout.getStaticID("ID000139")).setKey("COSTCENTER").setTextAlign(ColumnTextAlign.START).setAutoWidth(true).setFlexGrow(1).setSortable(true);;
        // The time column has a fixed width (80px) and flex grow 0, so the text columns take the
        // spare width.
        grid.addColumn(item->setTime(item)).setHeader(mainWndLayout.getStaticID("ID000081")).setKey("DAILYWORKTIME").setWidth("80px").setTextAlign(ColumnTextAlign.CENTER).setFlexGrow(0).setSortable(true);;
        // An action column with no header and no key: each cell is a trash icon from removeRecord.
        grid.addColumn(new ComponentRenderer<>(item -> removeRecord(item))).setWidth("80px").setTextAlign(ColumnTextAlign.CENTER).setFlexGrow(0);
                
        grid.addThemeVariants(GridVariant.LUMO_COLUMN_BORDERS);
        grid.addThemeVariants(GridVariant.LUMO_ROW_STRIPES);

        grid.setHeight("100%");
        grid.setWidth("98%");
        
        grid.addThemeName("ncgrid-xs");

        return grid;	
    }

    // Returns the name of the employee whose ID is the row's maid, or an empty string.
    private String setEmployeeName(ProjectsCDD cddrecord) {
        String sValue = "";
        try {
            // If maid is not a number, or the lookup fails, the exception is swallowed and the
            // cell stays blank instead of breaking the grid.
            Persstam record = service.getEmployeeByPersid(Long.parseLong(cddrecord.getMaid()));
            if (record != null) {
                sValue = record.getName();
            }
        } catch (Exception e) {
        }        
        return sValue;
    }

    // The cost center, project and work name lookups share one pattern: look up by code and return
    // the name, or "" when nothing matches. Unlike setEmployeeName they catch no exceptions.
    private String setCostCenterName(ProjectsCDD cddrecord) {
        Cost record = service.getCostcenterByCode(cddrecord.getFidCost());
        String sValue = "";
        if (record != null) {
            sValue = record.getName();
        }
        return sValue;
    }

    private String setProjectName(ProjectsCDD cddrecord) {
        Projects record = service.getProjectByCode(cddrecord.getProject());
        String sValue = "";
        if (record != null) {
            sValue = record.getName();
        }
        return sValue;
    }

    private String setWorkName(ProjectsCDD cddrecord) {
        Works record = service.getWorkByCode(cddrecord.getWork());
        String sValue = "";
        if (record != null) {
            sValue = record.getName();
        }
        return sValue;
    }

    // Integer.valueOf throws if the stored time is not a whole number; the result is formatted by
    // CTime with the "HH:MM" pattern.
    private String setTime(ProjectsCDD cddrecord) {
        String sValue = CTime.getTimeByFormat(Integer.valueOf(cddrecord.getTime()), "HH:MM");
        return sValue;
    }

    // The stored date string is reformatted by CDate into a two-digit-year display, such as
    // dd.MM.yy.
    private String setDate(ProjectsCDD cddrecord) {
        String sValue = cddrecord.getDate();
        sValue = CDate.getDateByFormat(sValue, "dd.MM.yy");
        return sValue;
    }

    // Creates the drawer on the right, 300px wide, with an empty title; callers add it to svf and
    // fill in the content.
    private DetailsDrawer createDetailsDrawer() {
        detailsDrawer = new DetailsDrawer(DetailsDrawer.Position.RIGHT);
    
        detailsDrawerHeader = new DetailsDrawerHeader("");
    
        // Closing removes the drawer from svf and clears the field, so the next filter or user
        // button builds a new drawer.
        detailsDrawerHeader.addCloseListener((ComponentEventListener<ClickEvent<Button>>)(ComponentEventListener<?>)event->{ 
            svf.remove(detailsDrawer);
            detailsDrawer = null;
            }
            );   
        
        detailsDrawer.setHeader(detailsDrawerHeader);
        detailsDrawer.setWidth("300px");
        
        return detailsDrawer;
    }

    // Reads MainLayout again from the session, so the code requires it to be present, as the
    // constructor's check ensures. The button starts with the warning theme, and createGridData
    // swaps it to success while a project filter is active.
    private void initProjectFilterButton() {
        MainLayout mainWndLayout = (MainLayout)VaadinSession.getCurrent().getAttribute(MainLayout.class);
        projectFilterButton.setIcon(FontAwesome.Solid.FILTER.create());
        projectFilterButton.setText(mainWndLayout.getStaticID("ID000747"));
        projectFilterButton.addThemeVariants(ButtonVariant.LUMO_WARNING);
        projectFilterButton.setWidthFull();
        
        projectFilterButton.addClickListener((ComponentEventListener<ClickEvent<Button>>)(ComponentEventListener<?>)event->{
            // The same show sequence appears in all four drawer buttons: attach a drawer if none
            // exists, then swap in this button's selector and hide the footer.
            if (detailsDrawer == null) {
                svf.add(createDetailsDrawer());
            }
            detailsDrawer.show();
            detailsDrawer.setHeightFull();
            // setContent swaps the selector shown in the existing drawer, so only one selector is
            // visible at a time.
            detailsDrawer.setContent(projectSelectView);
            detailsDrawer.getFooter().setVisible(false);
            projectSelectView.setVisible(true);
        }
        );
        projectFilterButton.setVisible(true);
    }

    // Same pattern as the project button, but it opens the works selector and follows the works
    // selection.
    private void initWorkFilterButton() {
        MainLayout mainWndLayout = (MainLayout)VaadinSession.getCurrent().getAttribute(MainLayout.class);
        workFilterButton.setIcon(FontAwesome.Solid.FILTER.create());
        workFilterButton.setText(mainWndLayout.getStaticID("ID000138"));
        workFilterButton.addThemeVariants(ButtonVariant.LUMO_WARNING);
        workFilterButton.setWidthFull();

         
        workFilterButton.addClickListener((ComponentEventListener<ClickEvent<Button>>)(ComponentEventListener<?>)event->{
            if (detailsDrawer == null) {
                svf.add(createDetailsDrawer());
            }
            detailsDrawer.show();
            detailsDrawer.setHeightFull();
            detailsDrawer.setContent(worksSelectView);
            detailsDrawer.getFooter().setVisible(false);
            worksSelectView.setVisible(true);
        }
        );
        workFilterButton.setVisible(true);
    }

    // Uses the mainWndLayout field set in the constructor, which is non-null whenever this method
    // runs.
    private void initCostcenterFilterButton() {
        costcenterFilterButton.setIcon(FontAwesome.Solid.FILTER.create());
        costcenterFilterButton.setText(mainWndLayout.getStaticID("ID000139"));
        costcenterFilterButton.addThemeVariants(ButtonVariant.LUMO_WARNING);
        costcenterFilterButton.setWidthFull();

        costcenterFilterButton.addClickListener((ComponentEventListener<ClickEvent<Button>>)(ComponentEventListener<?>)event->{
            if (detailsDrawer == null) {
                svf.add(createDetailsDrawer());
            }
            detailsDrawer.show();
            detailsDrawer.setHeightFull();
            detailsDrawer.setContent(costcentersSelectView);
            detailsDrawer.getFooter().setVisible(false);
            costcentersSelectView.setVisible(true);
        }
        );
        costcenterFilterButton.setVisible(true);
    }

    // Reloads the view for the current state: it rebuilds the print column lists, updates the menu
    // labels, then fetches and filters the rows. Every change of month, year, employee filter or
    // record ends here.
    private void updateList() {

        printColumnHeaders.clear();
        printColumnNames.clear();
        printColumnAlignment.clear();
        printColumnWidth.clear();
        tablerows.clear();

        // Eight print columns, each 200 wide; five headers come from getStaticID and three are
        // fixed strings.
        int defaultwidth = 200;
        printColumnAlignment.add(0);
        printColumnHeaders.add("Mitarbeiter");
        printColumnNames.add("employee");
        printColumnWidth.add(defaultwidth);

        printColumnAlignment.add(0);
        printColumnHeaders.add("Datum");
        printColumnNames.add("date");
        printColumnWidth.add(defaultwidth);

        printColumnAlignment.add(0);
        printColumnHeaders.add(mainWndLayout.getStaticID("ID000747"));
        printColumnNames.add("project");
        printColumnWidth.add(defaultwidth);

        printColumnAlignment.add(0);
        printColumnHeaders.add(mainWndLayout.getStaticID("ID000138"));
        printColumnNames.add("work");
        printColumnWidth.add(defaultwidth);

        printColumnAlignment.add(0);
        printColumnHeaders.add(mainWndLayout.getStaticID("ID000139"));
        printColumnNames.add("costcenter");
        printColumnWidth.add(defaultwidth);

        // The three time and percentage columns use alignment code 2 and the five text columns use
        // 0.
        printColumnAlignment.add(2);
        printColumnHeaders.add("Projektzeit");
        printColumnNames.add("projecttime");
        printColumnWidth.add(defaultwidth);

        printColumnAlignment.add(2);
        printColumnHeaders.add("Arbeitszeit");
        printColumnNames.add("DAILYWORKTIME");
        printColumnWidth.add(defaultwidth);

        printColumnAlignment.add(2);
        printColumnHeaders.add("Prozent");
        printColumnNames.add("percentage");
        printColumnWidth.add(defaultwidth);


        itemYear.setText(iSelectedYear.toString());
        // Needs iSelectedMonth to be from 1 to 12; the month handlers keep it in that range.
        itemMonth.setText(monthNames[iSelectedMonth-1]);

        // createGridData replaces tablerows; the grid is then pointed at the new list.
        createGridData(false);
        grid.setItems(tablerows);
        grid.addThemeName("ncgrid-xs");
    }

    // Builds the month's rows from the selected employees and filters, and sets each filter
    // button's color to show whether that filter is active. The convertData argument is not read
    // in this body.
    void createGridData(Boolean convertData)
    {
        // The IDs of the selected employees; with none selected the list is empty and goes to the
        // service as it is.
        List<Persstam> employeerecords = userselectlist.getSelectedEmployees();
        List<Long> persids = new ArrayList<>();

        for (int i = 0; i < employeerecords.size(); i++) {
            persids.add(Long.valueOf(employeerecords.get(i).getPersid()));
        }

        String projects = projectSelectView.getSelectedProjectsAsString();
        // An empty selection becomes "0", the marker the row filter below treats as "no filter",
        // and the button shows the warning theme. A non-empty selection shows success.
        if (projects.isEmpty()) {
            projectFilterButton.addThemeVariants(ButtonVariant.LUMO_WARNING);
            projectFilterButton.removeThemeVariants(ButtonVariant.LUMO_SUCCESS);
            projects = "0";
        }
        else {
            projectFilterButton.removeThemeVariants(ButtonVariant.LUMO_WARNING);
            projectFilterButton.addThemeVariants(ButtonVariant.LUMO_SUCCESS);
        }

        String works = worksSelectView.getSelectedWorksAsString();
        if (works.isEmpty()) {
            workFilterButton.addThemeVariants(ButtonVariant.LUMO_WARNING);
            workFilterButton.removeThemeVariants(ButtonVariant.LUMO_SUCCESS);
            works = "0";
        }
        else {
            workFilterButton.removeThemeVariants(ButtonVariant.LUMO_WARNING);
            workFilterButton.addThemeVariants(ButtonVariant.LUMO_SUCCESS);
        }

        String costcenters = costcentersSelectView.getSelectedCostCentersAsString();
        if (costcenters.isEmpty()) {
            costcenterFilterButton.addThemeVariants(ButtonVariant.LUMO_WARNING);
            costcenterFilterButton.removeThemeVariants(ButtonVariant.LUMO_SUCCESS);
            costcenters = "0";
        }
        else {
            costcenterFilterButton.removeThemeVariants(ButtonVariant.LUMO_WARNING);
            costcenterFilterButton.addThemeVariants(ButtonVariant.LUMO_SUCCESS);
        }

        // The service gets the first day of the selected month as yyyyMMdd: year 2024 and month 3
        // give "20240301".
        tablerows = service.getAllCDDData(persids, String.format("%04d%02d01", iSelectedYear, iSelectedMonth));
        
        //Add contents to table
        if (tablerows != null) {
            // Keeps the rows of the selected projects, works and cost centers; "0" keeps them all.
            List<String> projectIds = Arrays.asList(projects.split(",")), workIds = Arrays.asList(works.split(",")), costcenterIds = Arrays.asList(costcenters.split(","));
            // A row is dropped if it fails any active filter. Example: projects "P1,P2", works "0"
            // and cost centers "0" keep a P1 row for any work or cost center, and drop a P3 row.
            tablerows.removeIf(cdd -> !projectIds.contains("0") && !projectIds.contains(cdd.getProject())
                    || !workIds.contains("0") && !workIds.contains(cdd.getWork())
                    || !costcenterIds.contains("0") && !costcenterIds.contains(cdd.getFidCost()));
            grid.setItems(tablerows);

            for (ProjectsCDD cdd: tablerows) {
            }   
        }
    }

    // Formats a minute total with CTime ("HH:MM") as a bold italic label, right-aligned in a
    // shaded row.
    HorizontalLayout createTotalValue(Integer value)
    {
        TextColor color = TextColor.SUCCESS_CONTRAST;        
        var label = UIUtils.createLabel(FontSize.M, color, CTime.getTimeByFormat(value, "HH:MM"));        
        label.addClassName("bold-text");
        label.addClassName("italic-text");
        
        var wrapper = new HorizontalLayout(label);
        wrapper.addClassNames("pr-m");
        wrapper.addClassNames("bg-contrast-50");
        wrapper.setJustifyContentMode(FlexComponent.JustifyContentMode.END);
        wrapper.setDefaultVerticalComponentAlignment(FlexComponent.Alignment.CENTER);
        
        return wrapper;
    }

    @Override
    protected void onDetach(DetachEvent detachEvent) {
         super.onDetach(detachEvent); 
    }
  
    // Builds the month menu, sets the starting year and month from today, builds the year menu,
    // and lays them out between the arrow buttons, followed by the employee and refresh buttons.
    private com.vaadin.flow.component.Component getToolbar() { 
        final SubMenu subMenuMonth = itemMonth.getSubMenu();
        // The submenu passes zero-based indexes (0 to 11); setMonth adds one, so the first entry
        // selects month 1.
        subMenuMonth.addItem(monthNames[0], (ComponentEventListener<ClickEvent<MenuItem>>)(ComponentEventListener<?>)event->setMonth(0));
        subMenuMonth.addItem(monthNames[1], (ComponentEventListener<ClickEvent<MenuItem>>)(ComponentEventListener<?>)event->setMonth(1));
        subMenuMonth.addItem(monthNames[2], (ComponentEventListener<ClickEvent<MenuItem>>)(ComponentEventListener<?>)event->setMonth(2));
        subMenuMonth.addItem(monthNames[3], (ComponentEventListener<ClickEvent<MenuItem>>)(ComponentEventListener<?>)event->setMonth(3));
        subMenuMonth.addItem(monthNames[4], (ComponentEventListener<ClickEvent<MenuItem>>)(ComponentEventListener<?>)event->setMonth(4));
        subMenuMonth.addItem(monthNames[5], (ComponentEventListener<ClickEvent<MenuItem>>)(ComponentEventListener<?>)event->setMonth(5));
        subMenuMonth.addItem(monthNames[6], (ComponentEventListener<ClickEvent<MenuItem>>)(ComponentEventListener<?>)event->setMonth(6));
        subMenuMonth.addItem(monthNames[7], (ComponentEventListener<ClickEvent<MenuItem>>)(ComponentEventListener<?>)event->setMonth(7));
        subMenuMonth.addItem(monthNames[8], (ComponentEventListener<ClickEvent<MenuItem>>)(ComponentEventListener<?>)event->setMonth(8));
        subMenuMonth.addItem(monthNames[9], (ComponentEventListener<ClickEvent<MenuItem>>)(ComponentEventListener<?>)event->setMonth(9));
        subMenuMonth.addItem(monthNames[10], (ComponentEventListener<ClickEvent<MenuItem>>)(ComponentEventListener<?>)event->setMonth(10));
        subMenuMonth.addItem(monthNames[11], (ComponentEventListener<ClickEvent<MenuItem>>)(ComponentEventListener<?>)event->setMonth(11));


        // Sets both currentYear and the selected year from today; the year menu below is labelled
        // relative to this value.
        currentYear = iSelectedYear = Integer.parseInt(new SimpleDateFormat("yyyy").format(datetoday));
        iSelectedMonth = Integer.parseInt(new SimpleDateFormat("MM").format(datetoday));
        final SubMenu subMenuYear = itemYear.getSubMenu();
        // Eleven year entries, from next year down to nine years back, with a divider after next
        // year. Each passes its offset from currentYear to setYear; with 2024 as the current year,
        // the entry "2022" passes -2.
        subMenuYear.addItem(Integer.toString(iSelectedYear+1), (ComponentEventListener<ClickEvent<MenuItem>>)(ComponentEventListener<?>)event->setYear(1));
        subMenuYear.addItem(new Hr());
        subMenuYear.addItem(Integer.toString(iSelectedYear+0), (ComponentEventListener<ClickEvent<MenuItem>>)(ComponentEventListener<?>)event->setYear(0));
        subMenuYear.addItem(Integer.toString(iSelectedYear-1), (ComponentEventListener<ClickEvent<MenuItem>>)(ComponentEventListener<?>)event->setYear(-1));
        subMenuYear.addItem(Integer.toString(iSelectedYear-2), (ComponentEventListener<ClickEvent<MenuItem>>)(ComponentEventListener<?>)event->setYear(-2));
        subMenuYear.addItem(Integer.toString(iSelectedYear-3), (ComponentEventListener<ClickEvent<MenuItem>>)(ComponentEventListener<?>)event->setYear(-3));
        subMenuYear.addItem(Integer.toString(iSelectedYear-4), (ComponentEventListener<ClickEvent<MenuItem>>)(ComponentEventListener<?>)event->setYear(-4));
        subMenuYear.addItem(Integer.toString(iSelectedYear-5), (ComponentEventListener<ClickEvent<MenuItem>>)(ComponentEventListener<?>)event->setYear(-5));
        subMenuYear.addItem(Integer.toString(iSelectedYear-6), (ComponentEventListener<ClickEvent<MenuItem>>)(ComponentEventListener<?>)event->setYear(-6));
        subMenuYear.addItem(Integer.toString(iSelectedYear-7), (ComponentEventListener<ClickEvent<MenuItem>>)(ComponentEventListener<?>)event->setYear(-7));
        subMenuYear.addItem(Integer.toString(iSelectedYear-8), (ComponentEventListener<ClickEvent<MenuItem>>)(ComponentEventListener<?>)event->setYear(-8));
        subMenuYear.addItem(Integer.toString(iSelectedYear-9), (ComponentEventListener<ClickEvent<MenuItem>>)(ComponentEventListener<?>)event->setYear(-9));
        yearMenuBar.setWidth("auto");


        // The arrows surround the two menus so the month steps and the direct menu choice sit
        // together.
        HorizontalLayout hl1 = new HorizontalLayout(prevMonth, monthMenuBar, yearMenuBar, nextMonth);
        hl1.setHeightFull();
        hl1.setJustifyContentMode(FlexComponent.JustifyContentMode.CENTER);
        hl1.setDefaultVerticalComponentAlignment(FlexComponent.Alignment.CENTER);

        Icon userButtonIcon = FontAwesome.Solid.USER_GROUP.create();
        userButtonIcon.setSize("28px");   
        // Opens the employee selector in the drawer; saving its filter reloads the table through
        // the listener set in the constructor.
        Button userbutton = new Button (userButtonIcon, (ComponentEventListener<ClickEvent<Button>>)(ComponentEventListener<?>)event->{
            if (detailsDrawer == null) {
                svf.add(createDetailsDrawer());
            }
            detailsDrawer.show();
            detailsDrawer.setHeightFull();
            detailsDrawer.setContent(userselectlist);
            detailsDrawer.getFooter().setVisible(false);
            userselectlist.setVisible(true);
        });

        Icon refreshButtonIcon = FontAwesome.Solid.REFRESH.create();
        refreshButtonIcon.setSize("28px");   
        // Reloads the table with the current selections, which is how changes in the project, work
        // and cost center selectors take effect.
        Button refreshButton = new Button (refreshButtonIcon, (ComponentEventListener<ClickEvent<Button>>)(ComponentEventListener<?>)event->{
            updateList();
        });

        var spacer1 = new HorizontalLayout();
		var spacer2 = new HorizontalLayout();
        
        HorizontalLayout inlayToolbar = new HorizontalLayout();
        // The Scroller lets the toolbar contents scroll sideways instead of being squeezed when
        // the view is narrow.
        HorizontalLayout toolbar = new HorizontalLayout(new Scroller(inlayToolbar));

        inlayToolbar.add(spacer1, hl1, spacer2, new DividerVertical(), userbutton, new DividerVertical(), refreshButton);

        inlayToolbar.setHeightFull();
		inlayToolbar.setDefaultVerticalComponentAlignment(FlexComponent.Alignment.CENTER);
        // The two spacers share the free width equally, which keeps the month and year controls
        // centered.
        inlayToolbar.setFlexGrow(1, spacer1);
		inlayToolbar.setFlexGrow(1, spacer2);
        
        toolbar.addClassNames("shadow-xs", "bg-base", "rounded-l", "p-s");
        toolbar.setWidth("100%");
		toolbar.setJustifyContentMode(FlexComponent.JustifyContentMode.CENTER);

        return toolbar;
    }

    // Returns the title read from getStaticID in the constructor; it stays null when no MainLayout
    // was found.
    @Override
    public String getPageTitle() {
        return this.title;
    }

    // Builds the trash icon cell for one grid row; clicking it deletes that row's record through
    // the service and reloads the table.
    private com.vaadin.flow.component.Component removeRecord(ProjectsCDD cddrecord) {
        VerticalLayout verticalLayout = new VerticalLayout();
        verticalLayout.setSizeFull();
        // The lambda captures this row's record, so each cell deletes only its own row.
        ProjectsCDD hashrecord = cddrecord;
        Icon icon = FontAwesome.Regular.TRASH_CAN.create();
        icon.setSize("15px");
        icon.setColor("red");
        verticalLayout.add(icon);		

        verticalLayout.setAlignItems(FlexComponent.Alignment.CENTER);
        verticalLayout.addClassNames("m-0", "p-0");
        verticalLayout.setSpacing(false);

        // The whole cell is clickable, not just the icon; updateList then fetches the month again,
        // so the deleted row disappears.
        verticalLayout.addClickListener((ComponentEventListener<ClickEvent<VerticalLayout>>)(ComponentEventListener<?>)event->{
                    service.deleteCDDRecord(hashrecord);
                    updateList();
                });            
        return verticalLayout;
    }
    

    // The offset is counted from the year of construction: with currentYear 2024, setYear(-2)
    // selects 2022 whatever year was shown before.
    private void setYear(int iCurrent) {
        iSelectedYear = currentYear + iCurrent;
        updateList();
    }

    // Turns the menu's zero-based index into a month from 1 to 12 (index 11 gives 12) and keeps
    // the selected year.
    private void setMonth(Integer month) {
        month +=1;
        iSelectedMonth = month;
        updateList();
    }

    // Steps back one month and wraps into the previous year: January 2024 becomes December 2023.
    private void OnPrevMonth(ClickEvent event) {
        iSelectedMonth--;
        if (iSelectedMonth == 0) {
            iSelectedMonth = 12;
            iSelectedYear--;
        }
        updateList();
    }

    // Steps forward one month and wraps into the next year: December 2024 becomes January 2025.
    private void OnNextMonth(ClickEvent event) {
        iSelectedMonth++;
        if (iSelectedMonth == 13) {
            iSelectedMonth = 1;
            iSelectedYear++;
        }
        updateList();
    }
}
