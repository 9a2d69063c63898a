/*
 * Builds a project time report for a chosen date range, employee selection and project, work and
 * cost center filters, shows it in a grid with totals, and exports it as PDF or CSV through
 * DynamicJasper. The constructor builds the widgets, restores the checkbox flags with loadSettings
 * and calls updateList. updateList rebuilds the four parallel print-column lists, sets grid column
 * visibility and loads rows through createGridData(false), which keeps codes and raw integers so
 * that renderers and numeric comparators can work on them. The export buttons call
 * createJasperPrint, which reuses those print-column lists and reloads rows through
 * createGridData(true) with names and formatted times. The totals fields and every checkbox are
 * shared state, read again whenever a renderer, a query or an export runs.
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
import com.dalvilor.smarttime.data.entity.Clockings;
import com.dalvilor.smarttime.data.entity.Cost;
import com.dalvilor.smarttime.data.entity.Password;
import com.dalvilor.smarttime.data.entity.Persstam;
import com.dalvilor.smarttime.data.entity.ProjectRemark;
import com.dalvilor.smarttime.data.entity.Projects;
import com.dalvilor.smarttime.data.entity.ProjectsCDD;
import com.dalvilor.smarttime.data.entity.Works;
import com.dalvilor.smarttime.data.service.CrmService;
import com.dalvilor.smarttime.security.AuthenticatedUser;
import com.dalvilor.smarttime.ui.components.DividerHorizontal;
import com.dalvilor.smarttime.ui.components.DividerVertical;
import com.dalvilor.smarttime.ui.components.detailsdrawer.DetailsDrawer;
import com.dalvilor.smarttime.ui.components.detailsdrawer.DetailsDrawerHeader;
import com.dalvilor.smarttime.ui.util.FontSize;
import com.dalvilor.smarttime.ui.util.TextColor;
import com.dalvilor.smarttime.ui.util.UIUtils;
import com.dalvilor.smarttime.views.tools.CDate;
import com.dalvilor.smarttime.views.tools.CTime;
import com.dalvilor.smarttime.views.tools.NCDatePicker;
import com.dalvilor.smarttime.views.tools.NCTools;
import com.dalvilor.smarttime.views.widgets.CostSelectView;
import com.dalvilor.smarttime.views.widgets.EmployeesSelectView;
import com.dalvilor.smarttime.views.widgets.ProjectsSelectView;
import com.dalvilor.smarttime.views.widgets.WorksSelectView;
import com.vaadin.flow.component.ClickEvent;
import com.vaadin.flow.component.DetachEvent;
import com.vaadin.flow.component.button.Button;
import com.vaadin.flow.component.button.ButtonVariant;
import com.vaadin.flow.component.checkbox.Checkbox;
import com.vaadin.flow.component.confirmdialog.ConfirmDialog;
import com.vaadin.flow.component.dependency.CssImport;
import com.vaadin.flow.component.grid.ColumnTextAlign;
import com.vaadin.flow.component.grid.FooterRow;
import com.vaadin.flow.component.grid.Grid;
import com.vaadin.flow.component.grid.GridSingleSelectionModel;
import com.vaadin.flow.component.grid.GridVariant;
import com.vaadin.flow.component.html.Anchor;
import com.vaadin.flow.component.html.NativeLabel;
import com.vaadin.flow.component.icon.Icon;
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
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperExportManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.engine.export.JRCsvExporter;
import net.sf.jasperreports.export.SimpleCsvExporterConfiguration;
import net.sf.jasperreports.export.SimpleExporterInput;
import net.sf.jasperreports.export.SimpleWriterExporterOutput;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component
@Scope("prototype")
@Route(value = "ProjectReport", layout = MainLayout.class)
@PermitAll
@CssImport.Container({
        // Both style sheets are injected into the vaadin-grid component's shadow DOM through
        // themeFor, so their rules can reach the grid's internal cells.
        @CssImport(themeFor = "vaadin-grid", value = "./styles/views/grid_no_padding.css"),
        @CssImport(value = "./styles/components/grid.css", themeFor = "vaadin-grid")
})
public class ProjectReport extends VerticalLayout implements HasDynamicTitle {

    // Each row maps fixed keys (employee, date, clockings, project, work, costcenter, projecttime,
    // dailyworktime, percentage) to strings. Grid rows hold codes, ids and raw integers, and the
    // renderers turn them into display text.
    Grid<HashMap<String, String>> maingrid =  new Grid<>();

    // Passed to the employee selector through setMaskID before loadSettings runs, so the
    // selector's stored settings can be read and written under this value.
    String maskid = "MASK000007";
    Date datetoday = new Date();

    // Holds the grid's scroller and, while a filter drawer is open, the drawer beside it. The
    // drawer is added to and removed from this layout.
    HorizontalLayout svf = new HorizontalLayout();

    // Rows last handed to the grid. updateList clears it and then replaces it with the list that
    // createGridData returns.
    List<HashMap<String,String> > tablerows= new ArrayList<HashMap<String,String> >();

    Integer currentYear;
    Integer iSelectedYear = 0;
    // Sums of the integer-truncated time values over all rows of the latest createGridData call.
    // Each call resets both to 0 first, so grid refreshes and exports do not add to earlier
    // results.
    Integer totalWorkTime = 0;
    Integer totalProjectTime = 0;
    Double  totalPercentagTime = 0.0;

    // These flags choose the grouping dimensions and what is shown. Renderers read them when they
    // draw, so a changed box can affect freshly rendered cells before the next refresh.
    Checkbox cbIndustrialFormat;
    Checkbox cbIncludesClockedProjects;
    Checkbox cbIncludesAssignedProjects;
    Checkbox cbDate;
    Checkbox cbClockings;
    Checkbox cbRemarks;
    Checkbox cbEmployees;
    Checkbox cbCostCenter;
    Checkbox cbProject;
    Checkbox cbWork;


    // Besides selecting employees, this selector stores the '#'-separated settings string that
    // writeSettings and loadSettings use.
    EmployeesSelectView userselectlist;

    // Selectors shown in the details drawer. Their current selections are read by createGridData
    // each time rows are loaded.
    ProjectsSelectView projectSelectView;
    WorksSelectView worksSelectView;
    CostSelectView costcentersSelectView;

    // Start and end of the reported range. Their DB-formatted values go to the report query, and
    // their LocalDate values go to the report period header.
    NCDatePicker startDate;
    NCDatePicker endDate;

    // Opens the employee selector in the details drawer. It is configured in initUserButton and
    // placed by getToolbar.
    Button userbutton = new Button();

    // Filter buttons that open the matching selector in the drawer. createGridData turns each one
    // from warning to success colour when its selection is not empty.
    Button projectFilterButton = new Button();
    Button workFilterButton = new Button();
    Button costcenterFilterButton = new Button();

    // Four parallel lists with one entry per printed column at the same index: header text,
    // row-map key, alignment (0 left, 2 right) and width. updateList rebuilds them and
    // createJasperPrint reads them, so an export uses the columns of the last refresh.
    List<String>printColumnHeaders = new ArrayList<String>();
    List<String>printColumnNames = new ArrayList<String>();
    List<Integer>printColumnAlignment = new ArrayList<Integer>();
    List<Integer>printColumnWidth = new ArrayList<Integer>();

    CrmService service;

    // Null while no drawer exists. The filter buttons create it on demand, and its close listener
    // sets it back to null so that the next click builds a new one.
    private DetailsDrawer detailsDrawer;
    private DetailsDrawerHeader detailsDrawerHeader;
    // Kept so that createGridData can put total components into these columns' footer cells.
    Grid.Column <HashMap<String, String>> totalWorkTimeColumn;
    Grid.Column <HashMap<String, String>> totalProjectTimeColumn;

    // Label text fetched by ID in the constructor. It is used as the view title, the browser page
    // title and the report name parameter.
    String title;

    private AuthenticatedUser authenticatedUser;

    // Construction order matters: the checkboxes and date pickers are created first, then the grid
    // columns that read them, then the selectors, the layout, loadSettings and updateList.
    public ProjectReport(CrmService service, AuthenticatedUser authenticatedUser) {
        this.service = service;
        this.authenticatedUser = authenticatedUser;


        // The MainLayout instance is fetched from the Vaadin session, keyed by its class. Its
        // getStaticID supplies the text for the title, checkbox labels and column headers.
        MainLayout mainWndLayout =  (MainLayout) VaadinSession.getCurrent().getAttribute(MainLayout.class);

        title = mainWndLayout.getStaticID("ST000934");
        if(mainWndLayout!=null){
            mainWndLayout.setViewTitle(title);
            mainWndLayout.setSelectUser("",false);
        }

        // These two flags are passed straight to getProjReportData and choose which kinds of
        // project time the query includes.
        cbIncludesClockedProjects =new Checkbox(mainWndLayout.getStaticID("ID000875"));
        cbIncludesAssignedProjects = new Checkbox(mainWndLayout.getStaticID("ID000876"));

        // The industrial format flag is handed to CTime.getTimeByFormat wherever a time is shown,
        // exported or totalled.
        cbIndustrialFormat =new Checkbox(mainWndLayout.getStaticID("ID000426"));
        cbDate =new Checkbox(mainWndLayout.getStaticID("ID000271" ));
        cbEmployees =new Checkbox(mainWndLayout.getStaticID("ID000002"));

        cbClockings =new Checkbox("Buchungen");
        cbRemarks =new Checkbox(mainWndLayout.getStaticID("ID000383"));

        cbProject =new Checkbox(mainWndLayout.getStaticID("ID000747" ));
        cbWork =new Checkbox(mainWndLayout.getStaticID("ID000138" ));
        cbCostCenter =new Checkbox(mainWndLayout.getStaticID("ID000139" ));

        startDate = new NCDatePicker(mainWndLayout.getStaticID("ID000220"));
        endDate = new NCDatePicker(mainWndLayout.getStaticID("ID000319"));


        // The default range runs from the first of the current month to today. If today is the
        // 17th, the range covers days 1 to 17.
        startDate.setValue(LocalDate.of(LocalDate.now().getYear(), LocalDate.now().getMonth(),1));
        endDate.setValue(LocalDate.now());


        // These starting values are overwritten by loadSettings, which sets all ten flags from the
        // saved string or from its own defaults.
        cbIncludesClockedProjects.setValue(true);
        cbIncludesAssignedProjects.setValue(true);
        cbIndustrialFormat.setValue(false);


        cbEmployees.setValue(true);
        cbDate.setValue(true);
        cbClockings.setValue(true);
        cbRemarks.setValue(true);

        cbProject.setValue(true);
        cbWork.setValue(true);
        cbCostCenter.setValue(true);


        // The grid fills the wrapper. setAllRowsVisible, called later, grows it to fit all rows,
        // so the surrounding Scroller does the scrolling.
        maingrid.setWidthFull();
        maingrid.setHeightFull();
        maingrid.addThemeVariants(GridVariant.LUMO_COLUMN_BORDERS);
        maingrid.addThemeVariants(GridVariant.LUMO_ROW_STRIPES);

        // The cell shows the date formatted by setDate, while sorting compares the stored raw
        // string in the row. The order therefore follows the raw value, not the displayed text.
        maingrid.addColumn(new ComponentRenderer<>(row->setDate(row))).setComparator(row-> row.get("date")).setHeader(mainWndLayout.getStaticID("ID000271" )).setKey("date").setTextAlign(ColumnTextAlign.CENTER).setAutoWidth(true).setFlexGrow(1).setSortable(true);
        // The employee name is fetched from the service for each row as the cell is produced,
        // because grid rows hold only the persid.
        maingrid.addColumn(row -> getEmployeeName(row)).setHeader(mainWndLayout.getStaticID("ID000002")).setKey("employee").setTextAlign(ColumnTextAlign.START).setAutoWidth(true).setFlexGrow(1).setSortable(true);
        // Not sortable, since the cell is a component built from service queries. Building it also
        // writes the clocking text back into the row's "clockings" entry.
        maingrid.addColumn(new ComponentRenderer<>(row->getClockings(row))).setHeader("Buchungen").setKey("clockings").setTextAlign(ColumnTextAlign.START).setAutoWidth(true).setFlexGrow(1).setSortable(false);
        // Project, work and cost center cells turn the codes held in the row into names through a
        // service lookup for each row.
        maingrid.addColumn(row -> getProjectName(row)).setHeader(mainWndLayout.getStaticID("ID000747" )).setKey("project").setTextAlign(ColumnTextAlign.START).setAutoWidth(true).setFlexGrow(1).setSortable(true);
        maingrid.addColumn(row -> getWorkName(row)).setHeader(mainWndLayout.getStaticID( "ID000138" )).setKey("work").setTextAlign(ColumnTextAlign.START).setAutoWidth(true).setFlexGrow(1).setSortable(true);
        maingrid.addColumn(row -> getCostCenterName(row)).setHeader(mainWndLayout.getStaticID("ID000139" )).setKey("costcenter").setTextAlign(ColumnTextAlign.START).setAutoWidth(true).setFlexGrow(1).setSortable(true);


        // The comparator parses the value as a number, so "95" sorts before "480" and negative
        // values follow numeric order. This requires grid rows to hold plain
        // integer strings, which is why updateList loads them with convertData false.
        totalProjectTimeColumn = maingrid.addColumn(new ComponentRenderer<>(row->setProjectTime(row))).setComparator(row->  Long.parseLong(row.get("projecttime"))).setHeader(mainWndLayout.getStaticID("ST000886")).setKey("projecttime").setTextAlign(ColumnTextAlign.CENTER).setAutoWidth(true).setFlexGrow(1);


        Password password =authenticatedUser.get().get();

        // Same numeric comparator as the project time column. Rows must hold the raw
        // integer, not the formatted time.
        totalWorkTimeColumn = maingrid.addColumn(new ComponentRenderer<>(row->setDailyWorkTime(row))).setComparator(row->  Long.parseLong(row.get("dailyworktime"))).setHeader(mainWndLayout.getStaticID("ST000885")).setKey("dailyworktime").setTextAlign(ColumnTextAlign.CENTER).setAutoWidth(true).setFlexGrow(1);


        // Shows the row's percentage with at most two decimals and a comma separator, as produced
        // by getPercentage.
        maingrid.addColumn(new ComponentRenderer<>(row->setPercentage(row))).setHeader("%").setKey("percentage").setTextAlign(ColumnTextAlign.CENTER).setAutoWidth(true).setFlexGrow(1);


        // Deselection is turned off, so once the user picks a row, clicking it again keeps it
        // selected.
        GridSingleSelectionModel<HashMap<String, String>> singleSelect =  (GridSingleSelectionModel<HashMap<String, String>>) maingrid.getSelectionModel();
        singleSelect.setDeselectAllowed(false);

        setSizeFull();
        setPadding(false);

        // The buttons must be set up before getToolbar runs, because the toolbar only places these
        // existing fields.
        initUserButton();
        initProjectFilterButton();
        initWorkFilterButton();
        initCostcenterFilterButton();

        // Only the employee selector triggers updateList when its filter is saved. Project, work
        // and cost center choices take effect on the next refresh or month change.
        userselectlist = new EmployeesSelectView(service,authenticatedUser);
        userselectlist.setMaskID(maskid);
        userselectlist.setVisible(false);
        userselectlist.setHeightFull();
        userselectlist.setMultiSelectionMode(true);
        userselectlist.showHideToolbar();
        userselectlist.addSaveFilterEvent(event->updateList());

        projectSelectView = new ProjectsSelectView(service);
        projectSelectView.setVisible(false);
        projectSelectView.setHeightFull();
        projectSelectView.setMultiSelectionMode(true);
        projectSelectView.showHideToolbar();

        worksSelectView = new WorksSelectView(service);
        worksSelectView.setVisible(false);
        worksSelectView.setHeightFull();
        worksSelectView.setMultiSelectionMode(true);
        worksSelectView.showHideToolbar();

        costcentersSelectView = new CostSelectView(service);
        costcentersSelectView.setVisible(false);
        costcentersSelectView.setHeightFull();
        costcentersSelectView.setMultiSelectionMode(true);
        costcentersSelectView.showHideToolbar();

        setWidth("100%");
        setHeight("100vh");

        // The grid sits inside a Scroller within svf, so a drawer added to svf later appears next
        // to the scrolling grid.
        svf.setWidthFull();
        svf.setHeightFull();
        svf.add(new Scroller(maingrid));

        // The toolbar sits above the grid area inside one wrapper that takes 90% of the view
        // height.
        VerticalLayout wrappermainView = new VerticalLayout(getToolbar(), svf);
        wrappermainView.setPadding(false);
        wrappermainView.setMargin(false);
        wrappermainView.setHeight("90%");
        wrappermainView.setWidthFull();


        this.add(wrappermainView);

        maingrid.setAllRowsVisible(true);
        // add padding to body...
        setPadding(true);

        // loadSettings must run after userselectlist exists, because it reads the settings from
        // it. It must also run before updateList, because updateList reads the restored flags to
        // choose columns and grouping.
        loadSettings();

        // The first load uses the restored flags and the default month-to-date range.
        updateList();
    }

    // The row's "employee" holds a persid as a string. Parsing it and looking it up gives the
    // name, so "42" shows the name of the employee with persid 42. A non-numeric value or any
    // service failure falls into the catch and leaves the cell empty.
    private String getEmployeeName(HashMap<String, String> hashrecord){

        String sValue = "";
        try {
            Persstam record = service.getEmployeeByPersid(Long.parseLong(hashrecord.get("employee")));
            if (record!=null)
                sValue = record.getName();
        }
        catch (Exception e) {

        }


        return sValue;
    }

    // Looks up the cost center by the code in the row and returns "" when none is found. Unlike
    // getEmployeeName there is no catch here, so a service exception reaches the grid.
    private String getCostCenterName(HashMap<String, String> hashrecord){

        String sValue = "";
        Cost record = service.getCostcenterByCode(hashrecord.get("costcenter"));
        if(record!=null)
            sValue = record.getName();

        return sValue;
    }

    // Same lookup pattern for the project code. A missing project gives an empty cell.
    private String getProjectName(HashMap<String, String> hashrecord){

        String sValue = "";
        Projects record = service.getProjectByCode(hashrecord.get("project"));
       if(record!=null)
            sValue = record.getName();

        return sValue;
    }

    // Same lookup pattern for the work code. A missing work gives an empty cell.
    private String getWorkName(HashMap<String, String> hashrecord){

        String sValue = "";
        Works record = service.getWorkByCode(hashrecord.get("work"));
        if(record!=null)
            sValue = record.getName();

        return sValue;
    }

    // Colours the formatted project time red when its text contains a minus sign, which marks a
    // negative value, and green otherwise. It is right-aligned with end padding.
    private HorizontalLayout setProjectTime(HashMap<String, String> record) {

        TextColor color = TextColor.SUCCESS;
        String sValue = getProjectTime(record);
        if(sValue.contains("-"))
            color =  TextColor.ERROR;
        NativeLabel label = UIUtils.createLabel(FontSize.M, color,  sValue);
        label.addClassName("bold-text");
        HorizontalLayout wrapper = new HorizontalLayout(label);
        wrapper.addClassNames("bg-transparent", "pr-m");
        wrapper.setJustifyContentMode(FlexComponent.JustifyContentMode.END);
        wrapper.setDefaultVerticalComponentAlignment(FlexComponent.Alignment.CENTER);
        return wrapper;
    }

    // The row holds a raw integer string, and the text returned by CTime follows the industrial
    // format checkbox at render time.
    private String getProjectTime(HashMap<String, String> hashrecord) {
        return CTime.getTimeByFormat(hashrecord.get("projecttime"),  "HH:MM", cbIndustrialFormat.getValue());
    }

    // Same colouring and layout as setProjectTime, applied to the row's daily work time.
    private HorizontalLayout setDailyWorkTime(HashMap<String, String> record) {

        TextColor color = TextColor.SUCCESS;
        String sValue = getDailyWorkTime(record);
        if(sValue.contains("-"))
            color =  TextColor.ERROR;
        NativeLabel label = UIUtils.createLabel(FontSize.M, color,  sValue);
        label.addClassName("bold-text");
        HorizontalLayout wrapper = new HorizontalLayout(label);
        wrapper.addClassNames("bg-transparent", "pr-m");
        wrapper.setJustifyContentMode(FlexComponent.JustifyContentMode.END);
        wrapper.setDefaultVerticalComponentAlignment(FlexComponent.Alignment.CENTER);
        return wrapper;
    }

    // Formats the raw daily work time integer held in the row with the same CTime call as the
    // project time.
    private String getDailyWorkTime(HashMap<String, String> hashrecord) {
         return CTime.getTimeByFormat(hashrecord.get("dailyworktime"),  "HH:MM", cbIndustrialFormat.getValue());
    }


    // Centred date label in body colour without extra padding.
    private HorizontalLayout setDate(HashMap<String, String> record) {

        TextColor color = TextColor.BODY;
        String sValue = getDate(record);
        NativeLabel label = UIUtils.createLabel(FontSize.M, color,  sValue);
        label.addClassName("bold-text");
        HorizontalLayout wrapper = new HorizontalLayout(label);
        wrapper.addClassNames("bg-transparent");
        wrapper.setJustifyContentMode(FlexComponent.JustifyContentMode.CENTER);
        wrapper.setDefaultVerticalComponentAlignment(FlexComponent.Alignment.CENTER);
        return wrapper;
    }

    // The grid shows a four-digit year. Export rows are formatted separately in createGridData
    // with dd.MM.yy.
    private String getDate(HashMap<String, String> hashrecord) {

        return CDate.getDateByFormat(hashrecord.get("date"),"dd.MM.yyyy") ;
    }


    // Builds the clockings cell for one row from two sources: the employee's clockings for the
    // row's date, and the assigned-time records from getAllCDDData. Each source is kept only where
    // its project, work and cost center match the row on every grouped dimension. Times and remark
    // icons follow cbClockings, remark text follows cbRemarks. A failure inside either inner block
    // skips only that source, and a failure parsing the persid returns an empty layout.
    private VerticalLayout getClockings(HashMap<String, String> hashrecord){
        VerticalLayout vlClockings = new VerticalLayout();
        try{

            Long persid =  Long.parseLong(hashrecord.get("employee"));
            String date = hashrecord.get("date");


            String dayStart = "<na>";
            String dayEnd = "<na>";
            String project = hashrecord.get("project");
            String work = hashrecord.get("work");
            String costcenter = hashrecord.get("costcenter");

            try {
                // The same service call appears in getPrintStringClockings, so both views of a row
                // list the same clockings.
                List<Clockings> clockings = service.getClockings(persid,date,dayStart,dayEnd, "");

                String printString="";
                // printString collects the plain text shown in this cell so that it can be stored
                // back into the row.
                if(clockings!=null) {

                    // clockings come in pairs (start, end)
                    for (int i = 0; i < clockings.size(); i = i + 2) {
                        // When a dimension is not grouped its checkbox is off, so the negated flag
                        // lets every clocking pass that test. With cbProject off, for example, any
                        // project matches. The non-short-circuit | still calls equals in that
                        // case.
                        if (clockings.get(i).getProject().equals(project) | !cbProject.getValue())
                            if (clockings.get(i).getWork().equals(work) | !cbWork.getValue())
                                if (clockings.get(i).getCostcenter().equals(costcenter) | !cbCostCenter.getValue()) {

                                    // A row container is made for every matching clocking pair, so
                                    // remark text can still appear when times are hidden.
                                    HorizontalLayout hlClockingRow = new HorizontalLayout();

                                    if(cbClockings.getValue()) {

                                        String sTime = clockings.get(i).getReadableTime();
                                        printString = printString + sTime;


                                        FontSize fs = FontSize.S;
                                        NativeLabel label1 = UIUtils.createLabel(fs, TextColor.PRIMARY, sTime);


                                        // Defaults to the start time when no end clocking follows.
                                        // With three clockings, the pair at 0 and 1 shows both
                                        // times, while the lone clocking at index 2 shows its own
                                        // time twice.
                                        NativeLabel label2 = new NativeLabel(sTime);
                                        if (i + 1 < clockings.size()) {
                                            Clockings record = clockings.get(i + 1);
                                            sTime = record.getReadableTime();
                                            label2 = UIUtils.createLabel(fs, TextColor.PRIMARY, sTime);

                                            printString = printString + sTime;
                                        }

                                        // The fixed 100px width keeps the start and end labels in
                                        // a column, so icons and remarks line up across rows.
                                        HorizontalLayout hlClockings = new HorizontalLayout(label1, label2);
                                        hlClockings.setWidth("100px");
                                        hlClockingRow.add(hlClockings);
                                    }

                                    // Remarks are looked up for the start clocking of each pair
                                    // only. The icon opens a dialog with the remark text, and a
                                    // label is added when remarks are enabled.
                                    ProjectRemark pjremark = service.searchProjectRemarkClocking(clockings.get(i));
                                    if (pjremark!=null) {

                                        if (cbClockings.getValue()) {
                                            Icon infoProject = FontAwesome.Solid.MESSAGE.create();
                                            infoProject.setSize("15px");
                                            infoProject.setColor("var(--lumo-contrast-50pct)");
                                            hlClockingRow.add(infoProject);

                                            infoProject.addClickListener(event -> {
                                                ConfirmDialog cfdialog = new ConfirmDialog();
                                                cfdialog.setHeader("Info");
                                                cfdialog.setText(pjremark.getMsg1());
                                                cfdialog.setConfirmText("OK");
                                                cfdialog.open();
                                            });
                                        }
                                        if (cbRemarks.getValue()) {

                                            NativeLabel lblRemark = new NativeLabel(pjremark.getMsg1());
                                            // pre-line keeps the line breaks inside a remark while
                                            // still wrapping long lines.
                                            lblRemark.getStyle().set("white-space", "pre-line");
                                            hlClockingRow.add(lblRemark);

                                            printString = printString + pjremark.getMsg1();
                                        }
                                    }


                                    vlClockings.add(hlClockingRow);

                                    // The text collected so far, with no separators between parts,
                                    // is written into the grid row each time a pair matches. If
                                    // the assigned-time loop below stores text, it replaces this
                                    // value, because that loop starts from its own empty string.
                                    hashrecord.put("clockings",printString);
                                }
                    }
                }
            }
            catch (Exception failed) {

            }


            try {
                // Assigned-time records have no start and end times here, so only their remarks
                // are shown. The record and the lookups happen per row each time the cell renders.
                List<ProjectsCDD> records = service.getAllCDDData(persid,date);

                String printString="";
                if(records!=null) {

                    for (int i = 0; i < records.size(); i = i + 1) {
                        if (records.get(i).getProject().equals(project) | !cbProject.getValue())
                            if (records.get(i).getWork().equals(work) | !cbWork.getValue())
                                if (records.get(i).getFidCost().equals(costcenter) | !cbCostCenter.getValue()) {

                                    HorizontalLayout hlClockingRow = new HorizontalLayout();
                                    ProjectRemark pjremark = service.searchProjectRemarkAssignedTimes(records.get(i));
                                    // Unlike the clocking loop, a row is added only when the
                                    // record has a remark, so records without remarks leave no
                                    // trace in the cell.
                                    if (pjremark != null) {

                                        if(cbClockings.getValue()) {
                                            // This empty 100px box takes the place of the time
                                            // labels, so the icon lines up with the icons of
                                            // clocking rows.
                                            HorizontalLayout hlClockings = new HorizontalLayout();
                                            hlClockings.addClassNames("m-0", "p-0");
                                            hlClockings.setWidth("100px");
                                            hlClockingRow.add(hlClockings);

                                            Icon infoProject = FontAwesome.Solid.MESSAGE.create();
                                            infoProject.setSize("15px");
                                            infoProject.setColor("var(--lumo-contrast-50pct)");
                                            hlClockingRow.add(infoProject);

                                            infoProject.addClickListener(event -> {
                                                ConfirmDialog cfdialog = new ConfirmDialog();
                                                cfdialog.setHeader("Info");
                                                cfdialog.setText(pjremark.getMsg1());
                                                cfdialog.setConfirmText("OK");
                                                cfdialog.open();
                                            });
                                        }

                                        if (cbRemarks.getValue()) {

                                            NativeLabel lblRemark = new NativeLabel(pjremark.getMsg1());
                                            lblRemark.getStyle().set("white-space", "pre-line");
                                            hlClockingRow.add(lblRemark);

                                            printString = printString + pjremark.getMsg1();
                                        }
                                        vlClockings.add(hlClockingRow);

                                        // Stores the assigned-time remark text into the row,
                                        // replacing any text the clocking loop wrote earlier.
                                        hashrecord.put("clockings",printString);
                                    }


                                }
                    }
                }
            }
            catch (Exception failed) {

            }
            // Full width so that long remarks use the column's width before they wrap.
            vlClockings.setWidth("100%");
            vlClockings.setMargin(false);

        }
        catch (Exception e) {

        }

        return vlClockings;
    }
    // Builds the plain-text clockings cell for an export row from the raw query map, using keys
    // persid, date, project, work and costcenter. Pairs become "T1 - T2" with a blank line between
    // pairs, and a remark goes on its own line when times are shown. For example, two pairs where
    // the second has a remark yield "T1 - T2\n\nT3 - T4\nremark". With times hidden, remarks are
    // joined with no separator.
    private String getPrintStringClockings(Map<String, Object> hashrecord){
        String printString="";
        try{

            // A missing key makes toString throw. The outer catch then returns whatever text has
            // been built, which is still empty at this point.
            Long persid =  Long.parseLong(hashrecord.get("persid").toString());
            String date = hashrecord.get("date").toString();


            String dayStart = "<na>";
            String dayEnd = "<na>";
            String project = hashrecord.get("project").toString();
            String work = hashrecord.get("work").toString();
            String costcenter = hashrecord.get("costcenter").toString();


            try {
                List<Clockings> clockings = service.getClockings(persid,date,dayStart,dayEnd, "");


                if(clockings!=null) {

                        for (int i = 0; i < clockings.size(); i = i + 2) {
                            if (clockings.get(i).getProject().equals(project) | !cbProject.getValue())
                                if (clockings.get(i).getWork().equals(work) | !cbWork.getValue())
                                    if (clockings.get(i).getCostcenter().equals(costcenter) | !cbCostCenter.getValue()) {


                                        if(cbClockings.getValue()) {

                                            String sTime = clockings.get(i).getReadableTime();

                                            // The blank-line separator is added only between
                                            // pairs, never before the first one.
                                            if(!printString.isEmpty()) {
                                                printString = printString + "\n";
                                                printString = printString + "\n";
                                            }

                                            printString = printString + sTime;


                                            // A start clocking without an end keeps just its own
                                            // time, with no " - ".
                                            if (i + 1 < clockings.size()) {
                                                Clockings record = clockings.get(i + 1);
                                                sTime = record.getReadableTime();
                                                printString = printString + " - ";
                                                printString = printString + sTime;
                                            }

                                        }

                                        // The remark comes from the pair's start clocking, as in
                                        // getClockings.
                                        ProjectRemark pjremark = service.searchProjectRemarkClocking(clockings.get(i));
                                        if (pjremark!=null) {
                                            if (cbRemarks.getValue()) {


                                                // The newline separates a remark from the times
                                                // above it, so it is only needed when times are
                                                // printed.
                                                if(cbClockings.getValue()) {
                                                    printString = printString + "\n";
                                                }

                                                printString = printString + pjremark.getMsg1();
                                            }
                                        }


                                    }
                        }
                    }
                }
            catch (Exception failed) {

            }

            try {
                // Assigned-time records add only remarks, filtered by the same grouped dimensions
                // as the clockings.
                List<ProjectsCDD> records = service.getAllCDDData(persid,date);

                if(records!=null) {

                    for (int i = 0; i < records.size(); i = i + 1) {
                        if (records.get(i).getProject().equals(project) | !cbProject.getValue())
                            if (records.get(i).getWork().equals(work) | !cbWork.getValue())
                                if (records.get(i).getFidCost().equals(costcenter) | !cbCostCenter.getValue()){

                                    ProjectRemark pjremark = service.searchProjectRemarkAssignedTimes(records.get(i));
                                    if (pjremark != null) {


                                        if (cbRemarks.getValue()) {
                                            // As with clockings, a remark starts a new line only
                                            // when times are printed. Otherwise it is appended
                                            // directly.
                                            if(cbClockings.getValue()) {
                                                printString = printString + "\n";
                                            }
                                            printString = printString + pjremark.getMsg1();
                                        }
                                    }
                                }
                    }
                }
            }
            catch (Exception failed) {

            }

        }
        catch (Exception e) {

        }

        return printString;
    }

    // Right-aligned percentage label in body colour, with no sign-based colouring.
    private HorizontalLayout setPercentage(HashMap<String, String> record) {

        TextColor color = TextColor.BODY;
        String sValue = getPercentage(record);
        NativeLabel label = UIUtils.createLabel(FontSize.M, color,  sValue);
        label.addClassName("bold-text");
        HorizontalLayout wrapper = new HorizontalLayout(label);
        wrapper.addClassNames("bg-transparent", "pr-m");
        wrapper.setJustifyContentMode(FlexComponent.JustifyContentMode.END);
        wrapper.setDefaultVerticalComponentAlignment(FlexComponent.Alignment.CENTER);
        return wrapper;
    }

    // Cuts the text rather than rounding it, then swaps the point for a comma. "12.3456" becomes
    // "12.34" and then "12,34", "7.5" becomes "7,5", and "50" stays "50".
    private String getPercentage(HashMap<String, String> hashrecord) {

        String sValue = hashrecord.get("percentage");


        // keep at most two decimal places
        int pos = sValue.indexOf(".");
        if(pos>=0)
            if(sValue.length()>pos+3){
                sValue = sValue.substring(0,pos+3);
            }

        sValue = sValue.replace(".",",");

        return sValue;
    }


    // The drawer sits on the right at a fixed 300px. Its close listener removes it from svf and
    // clears the field, so a later button click builds a new drawer.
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

    // Shares one drawer with the filter buttons. setContent swaps in the employee selector, and
    // the footer is hidden because the selector has its own controls.
    private void initUserButton() {

        userbutton.setIcon(FontAwesome.Solid.USER_GROUP.create());
        userbutton.addClickListener(e -> {

                if (detailsDrawer == null) {
                    svf.add(createDetailsDrawer());
                }
                detailsDrawer.show();
                detailsDrawer.setHeightFull();
                detailsDrawer.setContent(userselectlist);
                detailsDrawer.getFooter().setVisible(false);
                userselectlist.setVisible(true);

        });

        userbutton.setVisible(true);
    }
    // Opens the project selector in the shared drawer. The button starts in warning colour until
    // createGridData finds a selection.
    private void initProjectFilterButton() {

        projectFilterButton.setIcon(FontAwesome.Solid.FILTER.create());
        projectFilterButton.setText("Projekte");
        projectFilterButton.addThemeVariants(ButtonVariant.LUMO_WARNING);
        projectFilterButton.setWidthFull();
        projectFilterButton.addClickListener(e -> {

            if (detailsDrawer == null) {
                svf.add(createDetailsDrawer());
            }
            detailsDrawer.show();
            detailsDrawer.setHeightFull();
            detailsDrawer.setContent(projectSelectView);
            detailsDrawer.getFooter().setVisible(false);
            projectSelectView.setVisible(true);

        });

        projectFilterButton.setVisible(true);
    }
    // Opens the work selector in the shared drawer, following the same pattern as the project
    // filter button.
    private void initWorkFilterButton() {

        workFilterButton.setIcon(FontAwesome.Solid.FILTER.create());
        workFilterButton.setText("Arbeitsgänge");
        workFilterButton.addThemeVariants(ButtonVariant.LUMO_WARNING);
        workFilterButton.setWidthFull();
        workFilterButton.addClickListener(e -> {

            if (detailsDrawer == null) {
                svf.add(createDetailsDrawer());
            }
            detailsDrawer.show();
            detailsDrawer.setHeightFull();
            detailsDrawer.setContent(worksSelectView);
            detailsDrawer.getFooter().setVisible(false);
            worksSelectView.setVisible(true);
        });

        workFilterButton.setVisible(true);
    }
    // Opens the cost center selector in the shared drawer, following the same pattern as the
    // project filter button.
    private void initCostcenterFilterButton() {

        costcenterFilterButton.setIcon(FontAwesome.Solid.FILTER.create());
        costcenterFilterButton.setText("Kostenstelle");
        costcenterFilterButton.addThemeVariants(ButtonVariant.LUMO_WARNING);
        costcenterFilterButton.setWidthFull();
        costcenterFilterButton.addClickListener(e -> {

            if (detailsDrawer == null) {
                svf.add(createDetailsDrawer());
            }
            detailsDrawer.show();
            detailsDrawer.setHeightFull();
            detailsDrawer.setContent(costcentersSelectView);
            detailsDrawer.getFooter().setVisible(false);
            costcentersSelectView.setVisible(true);
        });

        costcenterFilterButton.setVisible(true);
    }



    // Rebuilds the print column lists in a fixed order, sets which grid columns are visible, and
    // reloads the rows. Every printed column is 200 wide and uses alignment 0 (left) for text or 2
    // (right) for times.
    private void updateList() {

            printColumnHeaders.clear();
            printColumnNames.clear();
            printColumnAlignment.clear();
            printColumnWidth.clear();
            tablerows.clear();

            int defaultwidth = 200;

            if(cbEmployees.getValue()) {
                printColumnAlignment.add(0);
                printColumnHeaders.add("Mitarbeiter");
                printColumnNames.add("employee");
                printColumnWidth.add(defaultwidth);
            }

            if(cbDate.getValue()) {
                printColumnAlignment.add(0);
                printColumnHeaders.add("Datum");
                printColumnNames.add("date");
                printColumnWidth.add(defaultwidth);
            }

            // One shared column holds both clockings and remarks. Its header is "Buchungen" when
            // times are shown and "Bemerkung" when only remarks are.
            if(cbClockings.getValue()| cbRemarks.getValue()) {
                printColumnAlignment.add(0);
                if(cbClockings.getValue()){
                    printColumnHeaders.add("Buchungen");
                }
                else{
                    printColumnHeaders.add("Bemerkung");
                }

                printColumnNames.add("clockings");
                printColumnWidth.add(defaultwidth);
            }

            if(cbProject.getValue()) {
                printColumnAlignment.add(0);
                printColumnHeaders.add("Projekt");
                printColumnNames.add("project");
                printColumnWidth.add(defaultwidth);
            }

            if(cbWork.getValue()) {
                printColumnAlignment.add(0);
                printColumnHeaders.add("Arbeitsgang");
                printColumnNames.add("work");
                printColumnWidth.add(defaultwidth);
            }

            if(cbCostCenter.getValue()) {
                printColumnAlignment.add(0);
                printColumnHeaders.add("Kostenstelle");
                printColumnNames.add("costcenter");
                printColumnWidth.add(defaultwidth);
            }

            // Project time is always printed, whatever grouping is chosen.
            printColumnAlignment.add(2);
            printColumnHeaders.add("Projektzeit");
            printColumnNames.add("projecttime");
            printColumnWidth.add(defaultwidth);

            Password password = authenticatedUser.get().get();

            // Printed work time and percentage depend only on employee grouping. The grid, below,
            // also shows them when only date grouping is on, so with date alone the grid has these
            // columns and the printout does not.
            if(cbEmployees.getValue()) {

                printColumnAlignment.add(2);
                printColumnHeaders.add("Arbeitszeit");
                printColumnNames.add("dailyworktime");
                printColumnWidth.add(defaultwidth);
            }

            if(cbEmployees.getValue()) {

                printColumnAlignment.add(2);
                printColumnHeaders.add("Prozent");
                printColumnNames.add("percentage");
                printColumnWidth.add(defaultwidth);
            }


        // The visibility of each grid column follows its checkbox.
        maingrid.getColumnByKey("employee").setVisible(cbEmployees.getValue());
            maingrid.getColumnByKey("date").setVisible(cbDate.getValue());
            // The clockings cell queries by persid and date, so the column is only shown when both
            // employee and date are grouped.
            maingrid.getColumnByKey("clockings").setVisible((cbClockings.getValue()| cbRemarks.getValue()) && cbDate.getValue() && cbEmployees.getValue());
            maingrid.getColumnByKey("project").setVisible(cbProject.getValue());
            maingrid.getColumnByKey("work").setVisible(cbWork.getValue());
            maingrid.getColumnByKey("costcenter").setVisible(cbCostCenter.getValue());

            // Work time and percentage columns appear when either employees or dates are grouped.
            if(totalWorkTimeColumn!=null) {

                maingrid.getColumnByKey("dailyworktime").setVisible(cbEmployees.getValue() | cbDate.getValue());
                maingrid.getColumnByKey("percentage").setVisible(cbEmployees.getValue() | cbDate.getValue());
            }

            // false keeps ids, codes and raw integer strings in the rows, which the name renderers
            // and the Long.parseLong comparators rely on.
            tablerows = createGridData(false);

            maingrid.setItems(tablerows);
            maingrid.addThemeName("ncgrid-xs");



    }

    // Loads the report rows for the current range, selections and grouping flags. With convertData
    // true, ids and codes become names, dates become dd.MM.yy, clocking text is added, and times
    // and percentages are formatted. With false, raw values are kept. Both modes recompute the
    // totals and refresh the footer cells.
    List<HashMap<String,String> > createGridData(Boolean convertData){

        List<HashMap<String,String> > rows= new ArrayList<HashMap<String,String> >();


            // Employee selection is passed as given. An empty project, work or cost center
            // selection is replaced by "0" below before the query.
            String persids = userselectlist.getSelectedEmployeesAsString();

            String projects = projectSelectView.getSelectedProjectsAsString();
            // The filter buttons show warning colour with no selection and success colour with
            // one, so the user can see which filters are active.
            if(projects.isEmpty()) {
                projectFilterButton.addThemeVariants(ButtonVariant.LUMO_WARNING);
                projectFilterButton.removeThemeVariants(ButtonVariant.LUMO_SUCCESS);
                projects="0";
            }
            else{
                projectFilterButton.removeThemeVariants(ButtonVariant.LUMO_WARNING);
                projectFilterButton.addThemeVariants(ButtonVariant.LUMO_SUCCESS);
            }

            String works = worksSelectView.getSelectedWorksAsString();
            if(works.isEmpty()) {
                workFilterButton.addThemeVariants(ButtonVariant.LUMO_WARNING);
                workFilterButton.removeThemeVariants(ButtonVariant.LUMO_SUCCESS);
                works="0";
            }
            else{
                workFilterButton.removeThemeVariants(ButtonVariant.LUMO_WARNING);
                workFilterButton.addThemeVariants(ButtonVariant.LUMO_SUCCESS);
            }

            String costcenters = costcentersSelectView.getSelectedCostCentersAsString();
            if(costcenters.isEmpty()) {
                costcenterFilterButton.addThemeVariants(ButtonVariant.LUMO_WARNING);
                costcenterFilterButton.removeThemeVariants(ButtonVariant.LUMO_SUCCESS);
                costcenters="0";
            }
            else{
                costcenterFilterButton.removeThemeVariants(ButtonVariant.LUMO_WARNING);
                costcenterFilterButton.addThemeVariants(ButtonVariant.LUMO_SUCCESS);
            }






            // Only the checked dimensions are grouped. Employees, date and project together give
            // "cardnr, datum, project".
            List<String> groupByFilter = new ArrayList<String>();

            if(cbEmployees.getValue()) {
                groupByFilter.add("cardnr");}

            if(cbDate.getValue()) {
                groupByFilter.add("datum");}

            if(cbProject.getValue()) {
                groupByFilter.add("project");}

            if(cbWork.getValue()) {
                groupByFilter.add("work");}

            if(cbCostCenter.getValue()) {
                groupByFilter.add("cost");
            }

            // The query returns one map per grouped row with keys persid, date, costcenter,
            // project, work, time, worktime and percentage.
            List<Map<String, Object>>listdata = service.getProjReportData(
                    persids,
                    startDate.getDBFormatedDate(),
                    endDate.getDBFormatedDate(),
                    costcenters,
                    projects,
                    works,
                    groupByFilter.stream().collect(Collectors.joining(", ")),
                    cbIncludesClockedProjects.getValue(),
                    cbIncludesAssignedProjects.getValue()
            );

            // Both totals restart at 0 so each call sums only its own rows.
            totalWorkTime = totalProjectTime =0;

            for (int i = 0; i < listdata.size(); i++) {

                HashMap<String, String> fieldrecord = new HashMap<String, String>();

                // persid and date are read outside any try, so a missing key here throws out of
                // createGridData.
                String sValue = listdata.get(i).get("persid").toString();
                if(convertData){
                    Persstam record = service.getEmployeeByPersid(Long.parseLong(sValue));
                   if(record!=null)
                        sValue = record.getName();
                }
                fieldrecord.put("employee",sValue);

                String sDate = listdata.get(i).get("date").toString();
                // An empty date, such as when the query returns none, is stored as empty instead
                // of being formatted.
                if(convertData & !sDate.isEmpty())
                    sDate = CDate.getDateByFormat(sDate,"dd.MM.yy");
                fieldrecord.put("date",sDate);

                // Export rows get their clocking text here. Grid rows get theirs from the
                // getClockings renderer, which writes into the row.
                if(convertData) {
                    String printStringRemark = getPrintStringClockings(listdata.get(i));
                    fieldrecord.put("clockings", printStringRemark);
                }

                // A missing or null value for cost center, project or work throws inside its try
                // and stores "" for that field only.
                try {
                    sValue = listdata.get(i).get("costcenter").toString();
                    if(convertData){
                        Cost record = service.getCostcenterByCode(sValue);
                        if(record!=null)
                            sValue = record.getName();
                    }

                    fieldrecord.put("costcenter", sValue);
                }
                catch (Exception e) {
                    fieldrecord.put("costcenter","");
                }


                try {
                    sValue = listdata.get(i).get("project").toString();
                    if(convertData){
                        Projects record = service.getProjectByCode(sValue);
                        if(record!=null)
                            sValue = record.getName();
                    }

                    fieldrecord.put("project", sValue);
                }
                catch (Exception e) {
                    fieldrecord.put("project","");
                }

                try {
                    sValue = listdata.get(i).get("work").toString();
                    if(convertData){
                        Works record = service.getWorkByCode(sValue);
                        if(record!=null)
                            sValue = record.getName();
                    }

                    fieldrecord.put("work",sValue);
                }
                catch (Exception e) {
                    fieldrecord.put("work","");
                }

                // The time is parsed as a double and truncated toward zero, so "90.7" counts as 90
                // and "-3.5" as -3. The total adds the truncated value. On failure the field is
                // "0" and nothing is added.
                try {
                    String sTime = listdata.get(i).get("time").toString() ;
                    double d = Double.parseDouble(sTime);
                    int dailyProjectTime = (int)d;
                    totalProjectTime+=dailyProjectTime;


                    sTime = "";
                    if(convertData){
                        sTime = CTime.getTimeByFormat(dailyProjectTime,"HH:MM", cbIndustrialFormat.getValue());
                    }
                    else{
                        sTime = Integer.toString(dailyProjectTime);
                    }

                    fieldrecord.put("projecttime",sTime);
                }
                catch (Exception e) {
                    fieldrecord.put("projecttime","0");
                }


                // Percentage shares this try with the work time, so a missing worktime also sets
                // percentage to "0", even when the query supplied one.
                try {
                    String sTime = listdata.get(i).get("worktime").toString() ;
                    double d = Double.parseDouble(sTime);
                    int dailyWorkTime = (int)d;
                    totalWorkTime+=dailyWorkTime;

                    sTime = "";
                    if(convertData){
                        sTime = CTime.getTimeByFormat(dailyWorkTime, "HH:MM", cbIndustrialFormat.getValue());
                    }
                    else{
                        sTime = Integer.toString(dailyWorkTime);
                    }

                    fieldrecord.put("dailyworktime",sTime);

                    // The same two-decimal cut and comma swap as getPercentage, done here so
                    // export rows carry display text. Grid rows keep the raw value.
                    sValue = listdata.get(i).get("percentage").toString();
                    if(convertData){
                        int pos = sValue.indexOf(".");
                        if(pos>=0)
                            if(sValue.length()>pos+3){
                                sValue = sValue.substring(0,pos+3);
                            }

                        sValue = sValue.replace(".",",");
                    }

                    fieldrecord.put("percentage",sValue);
                }
                catch (Exception e) {
                    fieldrecord.put("dailyworktime","0");
                    fieldrecord.put("percentage","0");
                }

                rows.add(fieldrecord);

            }

            // setFooter must run first, because it creates the footer row that
            // getFooterRows().get(0) reads below. The plain text is then replaced by a formatted
            // component.
            if(totalWorkTimeColumn !=null) {
                totalWorkTimeColumn.setFooter(totalWorkTime.toString());
            }
            totalProjectTimeColumn.setFooter(totalProjectTime.toString());


            ((FooterRow.FooterCell) ((FooterRow) maingrid.getFooterRows().get(0)).getCell(totalProjectTimeColumn)).setComponent(createTotalValue(totalProjectTime));
            if(totalWorkTimeColumn!=null) {
                ((FooterRow.FooterCell) ((FooterRow) maingrid.getFooterRows().get(0)).getCell(totalWorkTimeColumn)).setComponent(createTotalValue(totalWorkTime));
            }


        return rows;
    }

    // Formats a total with the current industrial format flag. The italic bold label on a contrast
    // background sets totals apart from row values.
    HorizontalLayout createTotalValue(Integer value) {
        TextColor color = TextColor.SUCCESS_CONTRAST;
        NativeLabel label = UIUtils.createLabel(FontSize.M, color, CTime.getTimeByFormat(value, "HH:MM", cbIndustrialFormat.getValue()));
        label.addClassName("bold-text");
        label.addClassName("italic-text");
        HorizontalLayout wrapper = new HorizontalLayout(label);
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

    // Assembles the toolbar: month navigation with date pickers, PDF and CSV export, employee
    // selection, refresh, and two collapsible panels, one for the project, work and cost center
    // filters and one for the grouping and display flags.
    private com.vaadin.flow.component.Component getToolbar() {

        Button print = new Button("");
        Icon  printIcon = FontAwesome.Solid.FILE_PDF.create();
        printIcon.setSize("28px");
        print.setIcon(printIcon);

        print.addClickListener(event -> {

            // The name from NCTools.getRandomString(50) forms the file path under "pdf/", resolved
            // against the server's working directory, and the same path is used for export and
            // download.
            String reportname = NCTools.getRandomString(50);

            JasperPrint jp =null;
            try {
                // The columns come from the print lists filled by the last updateList, while the
                // rows are grouped by the checkboxes as they are now. A box changed without a
                // refresh can therefore make the two differ.
                jp = createJasperPrint(false);

                JasperExportManager.exportReportToPdfFile(jp,"pdf/" + reportname + ".pdf");

                File file = new File("pdf/" + reportname + ".pdf");
                Anchor hidden = createDownloadAnchorForFile(file,"pdf");
                // The hidden anchor is attached to the view and then clicked through JavaScript,
                // which starts the download without a visible link.
                add(hidden);
                hidden.getElement().callJsFunction("click");


            } catch (ClassNotFoundException ex) {
                // Checked report exceptions are wrapped, so they reach Vaadin's error handling
                // from inside the click listener.
                throw new RuntimeException(ex);
            } catch (JRException ex) {
                throw new RuntimeException(ex);
            }
        });


        Button export = new Button("");
        Icon  exportIcon = FontAwesome.Solid.FILE_CSV.create();
        exportIcon.setSize("28px");
        export.setIcon(exportIcon);
        export.addClickListener(event -> {

            String reportname = NCTools.getRandomString(50);
            JasperPrint jp =null;
            try {
                // true selects the CSV template. The same rows and columns are then written by
                // JRCsvExporter instead of the PDF exporter.
                jp = createJasperPrint(true);

                JRCsvExporter exporter = new JRCsvExporter();
                exporter.setExporterInput(new SimpleExporterInput(jp));

                exporter.setExporterOutput(new SimpleWriterExporterOutput("pdf/" + reportname + ".csv"));

                // The CSV uses ';' between fields, CRLF between records, and a byte order mark at
                // the start of the file.
                SimpleCsvExporterConfiguration cfg = new SimpleCsvExporterConfiguration();
                cfg.setFieldDelimiter(";");
                cfg.setRecordDelimiter("\r\n");
                cfg.setWriteBOM(Boolean.TRUE);
                exporter.setConfiguration(cfg);

                exporter.exportReport();

                File file = new File("pdf/" + reportname + ".csv");
                Anchor hidden = createDownloadAnchorForFile(file,"csv");
                add(hidden);
                hidden.getElement().callJsFunction("click");


            } catch (ClassNotFoundException ex) {
                throw new RuntimeException(ex);
            } catch (JRException ex) {
                throw new RuntimeException(ex);
            }
        });




        // Panel holding the three filter buttons, hidden until the filter icon is clicked.
        VerticalLayout filterProjectWorkCostcenter = new VerticalLayout(projectFilterButton,workFilterButton,costcenterFilterButton);
        filterProjectWorkCostcenter.addClassNames("bg-transparent", "rounded-s", "border", "p-s", "m-0");
        filterProjectWorkCostcenter.setSpacing(false);
        filterProjectWorkCostcenter.setVisible(false);

        Button filterButtonProjectWorkCostcenter = new Button(FontAwesome.Solid.FILTER.create());
        filterButtonProjectWorkCostcenter.addClickListener(event -> {
            // The icon is chosen before the toggle, so an open panel gets the filter icon back as
            // it closes, and a closed panel shows the close icon as it opens.
            filterButtonProjectWorkCostcenter.setIcon(filterProjectWorkCostcenter.isVisible()? FontAwesome.Solid.FILTER.create():FontAwesome.Solid.CLOSE.create());
            filterProjectWorkCostcenter.setVisible(!filterProjectWorkCostcenter.isVisible());
        });
        HorizontalLayout hlFilterProjectWorkCostcenter = new HorizontalLayout(filterProjectWorkCostcenter,filterButtonProjectWorkCostcenter);
        hlFilterProjectWorkCostcenter.setAlignItems(Alignment.CENTER);

        // The grouping and display flags sit in a second collapsible panel. Their changes apply on
        // refresh, month navigation or a saved employee filter.
        VerticalLayout filterGrouping = new VerticalLayout(
                cbIncludesClockedProjects,
                cbIncludesAssignedProjects,
                cbIndustrialFormat,
                new DividerHorizontal(),
                cbDate,
                cbEmployees,
                cbClockings,
                cbRemarks,
                new DividerHorizontal(),
                cbProject,
                cbWork,
                cbCostCenter);
        filterGrouping.addClassNames("bg-transparent", "rounded-s", "border", "p-s", "m-0");
        filterGrouping.setSpacing(false);
        filterGrouping.setVisible(false);

        Button filterButton = new Button(FontAwesome.Solid.GEAR.create());
        filterButton.addClickListener(event -> {
            // Same toggle pattern as the filter panel, using the gear icon when closed.
            filterButton.setIcon(filterGrouping.isVisible()? FontAwesome.Solid.GEAR.create():FontAwesome.Solid.CLOSE.create());
            filterGrouping.setVisible(!filterGrouping.isVisible());
        });


        HorizontalLayout hlFilterGrouping = new HorizontalLayout(filterGrouping,filterButton);
        hlFilterGrouping.setAlignItems(Alignment.CENTER);


        startDate.setMinWidth("200px");

        // Month navigation moves the range by whole months and reloads the list.
        Button prev = new Button(FontAwesome.Solid.CIRCLE_ARROW_LEFT.create(), event -> {
            OnPrev(event);
        });
        Button next = new Button(FontAwesome.Solid.CIRCLE_ARROW_RIGHT.create(), event -> {
            OnNext(event);
        });

        HorizontalLayout hl1 = new HorizontalLayout(prev, startDate,endDate, next);
        hl1.setHeightFull();
        hl1.setJustifyContentMode(FlexComponent.JustifyContentMode.CENTER);
        hl1.setDefaultVerticalComponentAlignment(FlexComponent.Alignment.CENTER);

        
        
        
        // Saving comes first, so the stored flags match the view the user just loaded.
        Button refreshButton = new Button(FontAwesome.Solid.REFRESH.create(),event -> {
            writeSettings();
            updateList();
        });

        HorizontalLayout spacer1 = new HorizontalLayout();

        HorizontalLayout spacer2 = new HorizontalLayout();

        // The toolbar content sits inside a Scroller, so on narrow screens it scrolls instead of
        // overflowing. The two flexible spacers keep the date controls centred.
        HorizontalLayout inlayToolbar = new HorizontalLayout();
        HorizontalLayout toolbar = new HorizontalLayout(new Scroller(inlayToolbar));

        inlayToolbar.add(spacer1,hl1,spacer2, new DividerVertical(),print,export,new DividerVertical(),userbutton,refreshButton, new DividerVertical(), hlFilterProjectWorkCostcenter,new DividerVertical(),hlFilterGrouping);
        inlayToolbar.setHeightFull();
        inlayToolbar.setDefaultVerticalComponentAlignment(FlexComponent.Alignment.CENTER);
        inlayToolbar.setFlexGrow(1, spacer1);
        inlayToolbar.setFlexGrow(1, spacer2);
        toolbar.addClassNames("shadow-xs","bg-base", "rounded-l", "p-s");
        toolbar.setWidth("100%");
        toolbar.setJustifyContentMode(FlexComponent.JustifyContentMode.CENTER);
        return toolbar;
    }

    // Settings are stored as '#'-separated "1"/"0" flags
    private void writeSettings() {

        // Each flag becomes "1" or "0". The order of the joined fields below must match the
        // indexes loadSettings reads.
        String date="0";
        if(cbDate.getValue()) date="1";

        String clockings="0";
        if(cbClockings.getValue()) clockings="1";

        String remarks="0";
        if(cbRemarks.getValue()) remarks="1";

        String employees="0";
        if(cbEmployees.getValue()) employees="1";


        String clockedProjects="0";
        if(cbIncludesClockedProjects.getValue()) clockedProjects="1";

        String includesAssignedProjects="0";
        if(cbIncludesAssignedProjects.getValue()) includesAssignedProjects="1";

        String industrialFormat="0";
        if(cbIndustrialFormat.getValue()) industrialFormat="1";

        String project="0";
        if(cbProject.getValue()) project="1";

        String work="0";
        if(cbWork.getValue()) work="1";

        String costCenter="0";
        if(cbCostCenter.getValue()) costCenter="1";

        // Order: date, clockings, remarks, employees, clocked projects, assigned projects,
        // project, work, cost center, industrial format. With every flag on except the industrial
        // format the string is "1#1#1#1#1#1#1#1#1#0".
        String newSettings = date +"#"+clockings+"#"+ remarks+"#"+ employees+"#" + clockedProjects + "#" +includesAssignedProjects + "#"+project  + "#"+work+"#"+costCenter+"#"+industrialFormat;

        // The selector stores the string, using the mask ID set in the constructor.
        userselectlist.writeMaskSettings_Settings(newSettings);
    }

    // Each flag reads its field when that field exists and otherwise falls back to a default,
    // which is true for all flags except the industrial format. A shorter saved string therefore
    // leaves the later flags at their defaults.
    private void loadSettings() {
        String settings = userselectlist.getMaskSettings_Settings();
        String[] parameters = settings.split("#");

        // The test for index 0 needs at least two fields. A string with one field, such as an
        // empty setting split into [""], leaves cbDate at true.
        if(parameters.length>1)
            cbDate.setValue("1".equals(parameters[0]));
        else
            cbDate.setValue(true);

        if(parameters.length>1)
            cbClockings.setValue("1".equals(parameters[1]));
        else
            cbClockings.setValue(true);

        if(parameters.length>2)
            cbRemarks.setValue("1".equals(parameters[2]));
        else
            cbRemarks.setValue(true);

        if(parameters.length>3)
            cbEmployees.setValue("1".equals(parameters[3]));
        else
            cbEmployees.setValue(true);

        if(parameters.length>4)
            cbIncludesClockedProjects.setValue("1".equals(parameters[4]));
        else
            cbIncludesClockedProjects.setValue(true);


        if(parameters.length>5)
            cbIncludesAssignedProjects.setValue("1".equals(parameters[5]));
        else
            cbIncludesAssignedProjects.setValue(true);


        if(parameters.length>6)
            cbProject.setValue("1".equals(parameters[6]));
        else
            cbProject.setValue(true);


        if(parameters.length>7)
            cbWork.setValue("1".equals(parameters[7]));
        else
            cbWork.setValue(true);

        if(parameters.length>8)
            cbCostCenter.setValue("1".equals(parameters[8]));
        else
            cbCostCenter.setValue(true);

        // Only a saved "1" turns the industrial format on. Any other value, or a missing field,
        // leaves it off.
        if(parameters.length>9)
            cbIndustrialFormat.setValue("1".equals(parameters[9]));
        else
            cbIndustrialFormat.setValue(false);
    }


    // Uses the month before the start date's month, whatever the current end date is. The range
    // becomes day 1 through that month's last day, so stepping back from any day of a 31-day month
    // that follows a 30-day month gives days 1 to 30.
    private void OnPrev(ClickEvent event) {
        LocalDate localDate = startDate.getValue();
        // minusMonths clamps the day of month, for example a 31st becoming a 30th, but only the
        // year and month are used afterwards.
        localDate = localDate.minusMonths(1L);
        startDate.setValue(LocalDate.of(localDate.getYear(),  localDate.getMonth(),1));
        endDate.setValue(LocalDate.of(localDate.getYear(),  localDate.getMonth(),localDate.lengthOfMonth() ));
        updateList();
    }

    // Mirror of OnPrev: moves to the month after the start date's month and spans it from day 1 to
    // its last day.
    private void OnNext(ClickEvent event) {
        LocalDate localDate = startDate.getValue();
        localDate = localDate.plusMonths(1L);
        startDate.setValue(LocalDate.of(localDate.getYear(),  localDate.getMonth(),1));
        endDate.setValue(LocalDate.of(localDate.getYear(),  localDate.getMonth(),localDate.lengthOfMonth() ));
        updateList();
    }

    // Returns the title fetched in the constructor, so the browser tab matches the view header.
    @Override
    public String getPageTitle() {
        return title;
    }

    // Builds the report from the print column lists, with every field typed as String and read
    // from the row maps by key. Fewer than five columns choose the portrait template, otherwise
    // landscape, and CSV has its own template. With employee, date and project time there are 3
    // columns and the page is portrait. With all nine it is landscape.
    JasperPrint createJasperPrint(Boolean isCSV) throws ClassNotFoundException, JRException {

        FastReportBuilder drb = new FastReportBuilder();

        //Report Style
        Style defStyleLeft = new StyleBuilder(true).setBorderTop(Border.THIN()).setBorderBottom(Border.THIN()).setBorderLeft(Border.THIN()).setBorderRight(Border.THIN()).setStretching(Stretching.RELATIVE_TO_TALLEST_OBJECT).setStretchWithOverflow(true).setPaddingBottom(3).setPaddingTop(3).setPaddingLeft(3).setPaddingRight(3).build();
        defStyleLeft.setHorizontalAlign(HorizontalAlign.LEFT);
        defStyleLeft.setFont(Font.VERDANA_SMALL);

        Style defStyleRight = new StyleBuilder(true).setBorderBottom(Border.THIN()).setBorderRight(Border.THIN()).setStretching(Stretching.RELATIVE_TO_TALLEST_OBJECT).setStretchWithOverflow(true).setPaddingBottom(3).setPaddingTop(3).setPaddingLeft(3).setPaddingRight(3).build();
        defStyleRight.setHorizontalAlign(HorizontalAlign.RIGHT);
        defStyleRight.setFont(Font.VERDANA_SMALL);

        // indexed by the values in printColumnAlignment (0 = left, 2 = right)
        List<Style> alignment = new ArrayList<Style>();
        alignment.add(defStyleLeft);
        // Index 1 is never used as an alignment value, so it holds null only to keep index 2
        // pointing at the right-aligned style.
        alignment.add(null);
        alignment.add(defStyleRight);

        Style headerStyle = new StyleBuilder(true).setBorderTop(Border.THIN()).setBorderBottom(Border.PEN_2_POINT()).setBorderRight(Border.THIN()).setBorderLeft(Border.THIN()).setPaddingBottom(10).setPaddingTop(0).build();
        headerStyle.setHorizontalAlign(HorizontalAlign.CENTER);
        headerStyle.setFont(Font.VERDANA_SMALL_BOLD);
        headerStyle.setBackgroundColor(Color.GRAY);
        headerStyle.setTextColor(Color.DARK_GRAY);

        // These settings replace the gray and dark gray set just above, so headers print in black
        // on light gray.
        headerStyle.setBackgroundColor(Color.LIGHT_GRAY);
        headerStyle.setTextColor(Color.BLACK);

        for (int i = 0; i < printColumnHeaders.size(); i++) {
            // Each column is given 200 as its width. setUseFullPageWidth below makes the columns
            // fill the page width.
            int columnwidth= printColumnWidth.get(i);
            drb.addColumn(printColumnHeaders.get(i),printColumnNames.get(i),String.class.getName(),columnwidth,alignment.get(printColumnAlignment.get(i)),headerStyle);
        }

        // 0 means portrait and 1 landscape. The count includes every printed column, including the
        // clockings column and the time columns.
        int reportorientation = 1;
        if (printColumnHeaders.size() < 5) {
            reportorientation = 0;
        }

        if(isCSV){
            drb.setTemplateFile("tmpl/stp_csv.jrxml");
        }
        else if (reportorientation == 0) {
            drb.setTemplateFile("tmpl/stp_p.jrxml");
        } else {
            drb.setTemplateFile("tmpl/stp_l.jrxml");
        }

        Map<String, Object> params = new HashMap<String, Object>();
        // The report name and the period, shown as dd.MM.yy for both ends, are passed to the
        // template as parameters.
        params.put("reportname",title);
        params.put("reportperiod", CDate.convertLocalDateByFormat(startDate.getValue(),"dd.MM.yy") + " - " +  CDate.convertLocalDateByFormat(endDate.getValue(),"dd.MM.yy"));
        params.put("SHOWHEADERBOXES", 1);

        List<Map<String, Object>> psdata=null;

        String iDs ="";
        String values = "";

        params.put("HeaderSub1", "Gesamt");

        // The rows are built first, because createGridData(true) recomputes the totals, so the
        // summary below matches the current dates and filters.
        List<HashMap<String,String> > printRows = createGridData(true);
        // The summary block is passed as two newline-separated strings, labels and values, whose
        // lines pair up by position.
        iDs = iDs + "Projektbezogene Zeiten:" + "\n";
        values = values + CTime.getTimeByFormat(totalProjectTime, "HH:MM", cbIndustrialFormat.getValue()) + "\n";

        Password password = authenticatedUser.get().get();
        iDs = iDs + "Arbeitszeit:" + "\n";
        values = values + CTime.getTimeByFormat(totalWorkTime, "HH:MM",cbIndustrialFormat.getValue()) + "\n";

        params.put("IDsSub1",iDs);


        params.put("ValuesSub1", values);


        JasperPrint jp = null;
        // Odd rows get a background, and the data source reads the fields listed in
        // printColumnNames from each row map.
        DynamicReport dr = drb.setUseFullPageWidth(true).setPrintBackgroundOnOddRows(true).build();
        JRDataSource ds = new JRBeanCollectionDataSource(printRows);

        try {
            // Layout is done by ClassicLayoutManager on top of the selected template. A
            // JRException here is wrapped like those from the export buttons.
            jp = DynamicJasperHelper.generateJasperPrint(dr, new ClassicLayoutManager(), ds, params);
        } catch (JRException e) {
            throw new RuntimeException(e);
        }
        return  jp;

    }

    // DownloadHandler serves the file under its own name and deletes it once the transfer ends.
    // The download attribute makes the browser save it instead of navigating to it.
    static Anchor createDownloadAnchorForFile(File file, String type) {
        // Create anchor where href is configured to from the DownloadHandler
        Anchor a = new Anchor(DownloadHandler.forFile(file, file.getName()).whenComplete(success -> file.delete()), "");

        a.getElement().setAttribute("download", file.getName());


        // Hide anchor with styling.
        a.getStyle().set("display", "none");
        return a;
    }

}
