/*
 * Builds a dialog in which a user spreads one person's working time for a single date over
 * project, work and cost-center entries. The constructor reads the available time from the first
 * account row and sums the day's clocked project time. It then fills a read-only grid of clocked
 * project times and an editable grid of assigned records, with a form below them. The new, delete
 * and save handlers all go through the form and then call updateGrid, which recomputes totalTime.
 * createNewRecord reads availableTime, totalClockedTime and totalTime, so updateGrid must run
 * before each new record is preset.
 */
package com.dalvilor.smarttime.views.dialogs;

import com.flowingcode.vaadin.addons.fontawesome.FontAwesome;
import com.dalvilor.smarttime.data.entity.Cost;
import com.dalvilor.smarttime.data.entity.Password;
import com.dalvilor.smarttime.data.entity.ProjectRemark;
import com.dalvilor.smarttime.data.entity.Projects;
import com.dalvilor.smarttime.data.entity.ProjectsCDD;
import com.dalvilor.smarttime.data.entity.Works;
import com.dalvilor.smarttime.data.service.CrmService;
import com.dalvilor.smarttime.security.AuthenticatedUser;
import com.dalvilor.smarttime.ui.components.NCDialog;
import com.dalvilor.smarttime.ui.util.FontSize;
import com.dalvilor.smarttime.ui.util.TextColor;
import com.dalvilor.smarttime.ui.util.UIUtils;
import com.dalvilor.smarttime.views.MainLayout;
import com.dalvilor.smarttime.views.forms.AssignWorkingTimeToProjectsForm;
import com.dalvilor.smarttime.views.tools.CTime;
import com.dalvilor.smarttime.views.tools.CustomTimePicker;
import com.vaadin.flow.component.ClickEvent;
import com.vaadin.flow.component.Component;
import com.vaadin.flow.component.ComponentEventListener;
import com.vaadin.flow.component.confirmdialog.ConfirmDialog;
import com.vaadin.flow.component.grid.ColumnTextAlign;
import com.vaadin.flow.component.grid.Grid;
import com.vaadin.flow.component.grid.GridVariant;
import com.vaadin.flow.component.html.NativeLabel;
import com.vaadin.flow.component.icon.Icon;
import com.vaadin.flow.component.orderedlayout.FlexComponent;
import com.vaadin.flow.component.orderedlayout.HorizontalLayout;
import com.vaadin.flow.component.orderedlayout.VerticalLayout;
import com.vaadin.flow.data.renderer.ComponentRenderer;
import com.vaadin.flow.server.VaadinSession;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * Dialog whose header, buttons and new/delete/save listener hooks come from NCDialog; the text of
 * every caption is looked up by key through MainLayout.getStaticID.
 */
public class AssignWorkingTimeToProjectsDlg extends NCDialog {
    
    CrmService service;
    AuthenticatedUser authenticatedUser;
    String date;
    Long persid;
    /**
     * Running totals shared by the constructor, updateGrid and createNewRecord; all three are
     * whole time units formatted by CTime as "HH:MM".
     */
    int totalTime=0;
    int totalClockedTime=0;
    int availableTime=0;
    NativeLabel labelClockedProjectTime;
    NativeLabel labelAvailableTime;
    NativeLabel labelClockedTime;
    NativeLabel labelAssignedTime;
    CustomTimePicker totaltimepicker;
    CustomTimePicker totaltClockedimepicker;
    
    Grid<ProjectsCDD> grid;
    /**
     * Created here so that createClockedProjectTimesGrid can configure and return this same
     * instance; the reassignment in the constructor leaves the object unchanged.
     */
    Grid<HashMap<String,String>> clockedProjectTimesGrid=new Grid<>();
    
    /**
     * Set during field initialisation, before the constructor body runs, because the constructor
     * reads captions through it at once; it depends on a MainLayout stored in the session under
     * its own class.
     */
    MainLayout mainWndLayout = (MainLayout)VaadinSession.getCurrent().getAttribute(MainLayout.class);
    
    public AssignWorkingTimeToProjectsDlg(CrmService service,Password password,Long persid,String date)
    {
    
        this.service=service;
        this.authenticatedUser=authenticatedUser;
        this.persid=persid;
        this.date=date;
        
        totaltimepicker = new CustomTimePicker(mainWndLayout.getStaticID("ID000875"));
        totaltClockedimepicker = new CustomTimePicker(mainWndLayout.getStaticID("ID000875"));
        
        setHeaderTitle(mainWndLayout.getStaticID("ST000897"));
        
        // Must exist before createClockedProjectTimesGrid runs, because that method hides this
        // label and would otherwise dereference null.
        labelClockedProjectTime = UIUtils.createLabel(FontSize.XXS, TextColor.PRIMARY, mainWndLayout.getStaticID("ID000876"));
        
        AssignWorkingTimeToProjectsForm formLayout = new AssignWorkingTimeToProjectsForm(service, password);
        
        grid = createGrid();
        
        clockedProjectTimesGrid = createClockedProjectTimesGrid();
        
        // Takes only the first account row, parses its "value" as a double and truncates it, so
        // "480.0" becomes 480; an empty list leaves availableTime at 0.
        List<Map<String, Object>> lAccounts = service.getAllAccounts(persid,date,0);
        if (!lAccounts.isEmpty()) {
            double value = Double.parseDouble(lAccounts.get(0).get("value").toString());
            availableTime=(int)value;
        }
        
        // Sums the day's report rows with no grouping; a row whose "time" is missing or unparsable
        // is silently skipped, and the loop direction does not affect the sum.
        List<Map<String, Object>> listdata = service.getProjReportData(persid.toString(), date, date, "0", "0", "0", "", true, false);
        for (int i=listdata.size()-1;i>=0;i--) {
            try {
                double value = Double.parseDouble(listdata.get(i).get("time").toString());
                totalClockedTime+=(int)value;
            } catch (Exception e) {}
        }
        
        labelAvailableTime = UIUtils.createLabel(FontSize.L, TextColor.BODY, CTime.getTimeByFormat(availableTime,"HH:MM"));
        labelClockedTime = UIUtils.createLabel(FontSize.L, TextColor.BODY, CTime.getTimeByFormat(totalClockedTime,"HH:MM"));
        // Shows 00:00 here; updateGrid below overwrites it with the real assigned total.
        labelAssignedTime = UIUtils.createLabel(FontSize.L, TextColor.BODY, CTime.getTimeByFormat(totalTime,"HH:MM"));
        VerticalLayout layout= new VerticalLayout(labelClockedProjectTime,clockedProjectTimesGrid,labelAssignedTime,grid);
        
        CustomTimePicker time = new CustomTimePicker(mainWndLayout.getStaticID("ID000831"));
        time.setEnabled(false);
        time.setValue(String.valueOf(availableTime));
        
        totaltClockedimepicker.setEnabled(false);
        totaltClockedimepicker.setValue(String.valueOf(totalClockedTime));
        
        totaltimepicker.setEnabled(false);
        
        // Three summary boxes: available time, clocked time and assigned time, each with an info
        // icon and a caption above the value.
        layout.add(new HorizontalLayout(createInformationLine(FontAwesome.Solid.INFO_CIRCLE.create(), mainWndLayout.getStaticID("ID000831"), labelAvailableTime)
                ,createInformationLine(FontAwesome.Solid.INFO_CIRCLE.create(), mainWndLayout.getStaticID("ID000875"), labelClockedTime)
                ,createInformationLine(FontAwesome.Solid.INFO_CIRCLE.create(), mainWndLayout.getStaticID("ID000876"), labelAssignedTime)
        ));
        
        layout.add(formLayout);
        addContent(layout);
        
        // Grids are filled after the layout is built; updateGrid also sets totalTime, which the
        // createNewRecord call at the end of the constructor needs.
        updateClockedProjectData();
        updateGrid();
        
        grid.asSingleSelect().addValueChangeListener(event -> {
            var record = event.getValue();
            // Deselecting a row yields null, which is ignored, so the form keeps whatever record
            // it last showed.
            if (!(record == null)) {
                formLayout.setRecord(record);
            }
        });
        
        addNewListener(event -> {
            formLayout.setRecord(createNewRecord());
        });
        
        addDeleteListener(event -> {
            // Deletion runs only after confirmation; cancelling does nothing.
            ConfirmDialog cfdialog=new ConfirmDialog();
            cfdialog.setHeader(mainWndLayout.getStaticID("BBDELETE"));
            cfdialog.setText(mainWndLayout.getStaticID("MAC093"));
            cfdialog.setCancelable(true);
            cfdialog.setCancelText(mainWndLayout.getStaticID("ID000130"));
            cfdialog.addCancelListener((ComponentEventListener<ConfirmDialog.CancelEvent> &Serializable) cancelEvent -> {});
            cfdialog.setConfirmText(mainWndLayout.getStaticID("ST000816"));
            cfdialog.addConfirmListener((ComponentEventListener<ConfirmDialog.ConfirmEvent> &Serializable) confirmEvent -> {
                formLayout.deleteRecord();
                // Refreshing first recomputes totalTime, so the fresh record's preset time
                // includes the time the deletion freed.
                updateGrid();
                formLayout.setRecord(createNewRecord());
            });
            cfdialog.open();
        });
        
        addSaveListener(event -> {
            // The form receives availableTime and the totalTime from before this save; the grid
            // and form are reset only when it reports success, so a failed save leaves the user's
            // entries in place.
            if (formLayout.validateAndSave(availableTime,totalTime)) {
               updateGrid();
               formLayout.setRecord(createNewRecord());
               
           }
         });
        
        formLayout.setRecord(createNewRecord());
        
    }
    
    /**
     * Five columns; each cell is a component built per row, and the name columns look the code up
     * through the service every time a row is rendered.
     */
    Grid<ProjectsCDD> createGrid() {
        Grid<ProjectsCDD> grid = new Grid<>();
        grid.addColumn(new ComponentRenderer<>(item -> (setProjectName(item)))).setHeader(mainWndLayout.getStaticID("ID000747")).setKey("PROJECT").setTextAlign(ColumnTextAlign.START).setAutoWidth(true).setFlexGrow(1);
        grid.addColumn(new ComponentRenderer<>(item -> (setWorkName(item)))).setHeader(mainWndLayout.getStaticID("ID000138")).setKey("WORK").setTextAlign(ColumnTextAlign.START).setAutoWidth(true).setFlexGrow(1);
        grid.addColumn(new ComponentRenderer<>(item -> (setCostCenterName(item)))).setHeader(mainWndLayout.getStaticID("ID000139")).setKey("COSTCENTER").setTextAlign(ColumnTextAlign.START).setAutoWidth(true).setFlexGrow(1);
        grid.addColumn(new ComponentRenderer<>(item -> (setTime(item)))).setHeader(mainWndLayout.getStaticID("ID000081")).setWidth("80px").setTextAlign(ColumnTextAlign.END).setFlexGrow(0);
        grid.addColumn(new ComponentRenderer<>(item -> (setComment(item)))).setHeader(mainWndLayout.getStaticID("ID000383")).setWidth("80px").setTextAlign(ColumnTextAlign.END).setFlexGrow(0);
        grid.addThemeVariants(GridVariant.LUMO_COLUMN_BORDERS);
        grid.addThemeVariants(GridVariant.LUMO_ROW_STRIPES);
        grid.setHeight("300px");
        grid.setWidth("98%");
        grid.addThemeName("ncgrid-xs");
        return grid;
    }
    
    /**
     * Configures the field instance rather than a new grid; its four columns use the HashMap
     * overloads of the renderers, which Java picks from the grid's item type.
     */
    Grid<HashMap<String,String>> createClockedProjectTimesGrid() {
        
        clockedProjectTimesGrid.setHeight("200px");
        clockedProjectTimesGrid.setWidth("98%");
        clockedProjectTimesGrid.addThemeName("ncgrid-xs");
        clockedProjectTimesGrid.addThemeVariants(GridVariant.LUMO_COLUMN_BORDERS);
        clockedProjectTimesGrid.addThemeVariants(GridVariant.LUMO_ROW_STRIPES);
        
        clockedProjectTimesGrid.addColumn(new ComponentRenderer<>(item -> (setProjectName(item)))).setHeader(mainWndLayout.getStaticID("ID000747")).setKey("PROJECT").setTextAlign(ColumnTextAlign.START).setAutoWidth(true).setFlexGrow(1);
        clockedProjectTimesGrid.addColumn(new ComponentRenderer<>(item -> (setWorkName(item)))).setHeader(mainWndLayout.getStaticID("ID000138")).setKey("WORK").setTextAlign(ColumnTextAlign.START).setAutoWidth(true).setFlexGrow(1);
        clockedProjectTimesGrid.addColumn(new ComponentRenderer<>(item -> (setCostCenterName(item)))).setHeader(mainWndLayout.getStaticID("ID000139")).setKey("COSTCENTER").setTextAlign(ColumnTextAlign.START).setAutoWidth(true).setFlexGrow(1);
        clockedProjectTimesGrid.addColumn(new ComponentRenderer<>(item -> (setProjectTime(item)))).setHeader(mainWndLayout.getStaticID("ID000081")).setTextAlign(ColumnTextAlign.END).setFlexGrow(0);

        // shown only once clocked project times exist
        clockedProjectTimesGrid.setVisible(false);
        labelClockedProjectTime.setVisible(false);
        
        return clockedProjectTimesGrid;
    }
    
    /**
     * Wraps the cost-center name in a transparent, left-aligned row layout for the clocked-times
     * grid.
     */
    private HorizontalLayout setCostCenterName(HashMap<String,String> hashrecord) {
        
      String sValue=getCostCenterName(hashrecord);
      
      NativeLabel label = UIUtils.createLabel(FontSize.M, TextColor.BODY, sValue);

      HorizontalLayout wrapper=new HorizontalLayout(label);
      wrapper.addClassNames("bg-transparent");
      wrapper.setJustifyContentMode(FlexComponent.JustifyContentMode.START);
      wrapper.setDefaultVerticalComponentAlignment(FlexComponent.Alignment.CENTER);
      
      return wrapper;
    }
    
    /**
     * Resolves the "costcenter" code from the row map; an unknown code or an empty code stored by
     * updateClockedProjectData gives an empty name.
     */
    private String getCostCenterName(HashMap<String,String> hashrecord) {
        String sValue="";
        Cost record = service.getCostcenterByCode(hashrecord.get("costcenter"));

        if (record != null) {
            sValue=record.getName();
        }
        return sValue;
    }
    
    private HorizontalLayout setProjectName(HashMap<String,String> hashrecord) {
        
      String sValue=getProjectName(hashrecord);
      
      NativeLabel label = UIUtils.createLabel(FontSize.M, TextColor.BODY, sValue);

      HorizontalLayout wrapper=new HorizontalLayout(label);
      wrapper.addClassNames("bg-transparent");
      wrapper.setJustifyContentMode(FlexComponent.JustifyContentMode.START);
      wrapper.setDefaultVerticalComponentAlignment(FlexComponent.Alignment.CENTER);
      
      return wrapper;
    }
    
    /**
     * Same lookup pattern as getCostCenterName, for the "project" code.
     */
    private String getProjectName(HashMap<String,String> hashrecord) {
        String sValue="";
        Projects record = service.getProjectByCode(hashrecord.get("project"));

        if (record != null) {
            sValue=record.getName();
        }
        return sValue;
    }
    
    private HorizontalLayout setWorkName(HashMap<String,String> hashrecord) {
        
      String sValue=getWorkName(hashrecord);
      
      NativeLabel label = UIUtils.createLabel(FontSize.M, TextColor.BODY, sValue);

      HorizontalLayout wrapper=new HorizontalLayout(label);
      wrapper.addClassNames("bg-transparent");
      wrapper.setJustifyContentMode(FlexComponent.JustifyContentMode.START);
      wrapper.setDefaultVerticalComponentAlignment(FlexComponent.Alignment.CENTER);
      
      return wrapper;
    }
    
    /**
     * Same lookup pattern as getCostCenterName, for the "work" code.
     */
    private String getWorkName(HashMap<String,String> hashrecord) {
        String sValue="";
        Works record = service.getWorkByCode(hashrecord.get("work"));

        if (record != null) {
            sValue=record.getName();
        }
        return sValue;
    }
    
    private HorizontalLayout setProjectTime(HashMap<String,String> record) {
        
      TextColor color=TextColor.SUCCESS;   
        
      String sValue=getProjectTime(record);
      
      // Any minus sign in the formatted time switches the label from the success colour to the
      // error colour.
      if (sValue.contains("-")) {color=TextColor.ERROR;}   
      
      NativeLabel label = UIUtils.createLabel(FontSize.M, color, sValue);
      label.addClassName("bold-text");
      
      HorizontalLayout wrapper=new HorizontalLayout(label);
      wrapper.addClassNames("bg-transparent");
      wrapper.setJustifyContentMode(FlexComponent.JustifyContentMode.END);
      wrapper.setDefaultVerticalComponentAlignment(FlexComponent.Alignment.CENTER);
      
      return wrapper;
    }
    
    private String getProjectTime(HashMap<String,String> hashrecord) {
        // Passes the raw "time" string, which is "0" when the report row had no time.
        return CTime.getTimeByFormat(hashrecord.get("time"), "HH:MM");
    }
    
    
    /**
     * Loads the clocked project times for this person and date, grouped per card, date, project,
     * work and cost center, and turns each report row into a map of strings for the read-only
     * grid.
     */
    void updateClockedProjectData() {
        List<HashMap<String,String>> rows = new ArrayList<>();
        
        String persids=persid.toString();
        // "0" is passed for the cost-center, project and work filters, the same values the
        // constructor uses for its unfiltered total.
        String projects="0";
        String works="0";
        String costcenters="0";
        
        List<String> groupByFilter = new ArrayList<>();
        groupByFilter.add("cardnr");
        groupByFilter.add("datum");
        
        groupByFilter.add("project");
        groupByFilter.add("work");
        groupByFilter.add("cost");
        
        // The group-by list is joined into "cardnr, datum, project, work, cost".
        List<Map<String, Object>> listdata = service.getProjReportData(persids, date, date,costcenters,projects,works,groupByFilter.stream().collect(Collectors.joining(", ")),true,false);
         
        for (int i=0;i<listdata.size();i++) {
            HashMap<String,String> fieldrecord =new HashMap<>();

            // persid and date are read without a guard, so a null in either aborts the whole load;
            // the optional fields below fall back to "" for codes and "0" for amounts.
            fieldrecord.put("employee", listdata.get(i).get("persid").toString());
            fieldrecord.put("date", listdata.get(i).get("date").toString());
            
            try {fieldrecord.put("costcenter", listdata.get(i).get("costcenter").toString());} catch(Exception e) {fieldrecord.put("costcenter", "");}
            try {fieldrecord.put("project", listdata.get(i).get("project").toString());}  catch(Exception e) {fieldrecord.put("project", "");}
            try {fieldrecord.put("work", listdata.get(i).get("work").toString());} catch(Exception e) {fieldrecord.put("work", "");}
            try {fieldrecord.put("time", listdata.get(i).get("time").toString());} catch(Exception e) {fieldrecord.put("time", "0");}
            // worktime and percentage share one try, so a failure on either one sets both to "0".
            try {fieldrecord.put("worktime", listdata.get(i).get("worktime").toString()); fieldrecord.put("percentage", listdata.get(i).get("percentage").toString());} catch(Exception e) {fieldrecord.put("worktime", "0"); fieldrecord.put("percentage", "0");}

            rows.add(fieldrecord);
         }
         
         // Visibility is only ever switched on here, never off again.
         if (!rows.isEmpty()) {
             clockedProjectTimesGrid.setVisible(true);
             labelClockedProjectTime.setVisible(true);
         }
         // Items are set even when the list is empty, which clears any earlier rows.
         clockedProjectTimesGrid.setItems(rows);
    }
    
    /**
     * Reloads the assigned records and recomputes totalTime from zero so that repeated calls do
     * not add up; a null list leaves the grid's items untouched and the total at 0.
     */
    private void updateGrid() {
        totalTime=0;
        List<ProjectsCDD> list = service.getAllCDDData(persid,date);
 
        if(list != null) {
           grid.setItems(list);
           for (ProjectsCDD record:list) {
               totalTime+=record.getTime();
           }
        }
        labelAssignedTime.setText(CTime.getTimeByFormat(totalTime, "HH:MM"));
        // Keeps the disabled picker in step with the label.
        totaltimepicker.setValue(String.valueOf(totalTime));
    }
    
    // new record preset with the time still unassigned, never negative
    private ProjectsCDD createNewRecord() {
        ProjectsCDD record = new ProjectsCDD();
        record.setDate(date);
        record.setMaid(persid.toString());
        // For example, 480 available, 300 clocked and 120 assigned gives 60; with 240 assigned the
        // result is -60, and the next line clamps it to 0.
        record.setTime(availableTime - totalClockedTime - totalTime);
        if (availableTime - totalClockedTime - totalTime < 0) { record.setTime(0);}
        return record;
    }
    
    /**
     * Renderer for the assigned-records grid; an unknown cost-center code shows an empty label.
     */
    private Component setCostCenterName(ProjectsCDD cddrecord) {
      Cost record = service.getCostcenterByCode(cddrecord.getFidCost());
      
      String sValue="";
      if (record != null) {
          sValue=record.getName();
      }
      
      NativeLabel label = UIUtils.createLabel(FontSize.M, TextColor.BODY, sValue);

      HorizontalLayout wrapper=new HorizontalLayout(label);
      wrapper.addClassNames("bg-transparent");
      wrapper.setJustifyContentMode(FlexComponent.JustifyContentMode.START);
      wrapper.setDefaultVerticalComponentAlignment(FlexComponent.Alignment.CENTER);
      // Disables pointer events on the wrapper so that clicks on the label reach the grid row,
      // which then selects it.
      wrapper.getStyle().set("pointer-events", "none");
      return wrapper;
    }
    
    /**
     * Same pattern as the cost-center renderer, using the record's project code.
     */
    private Component setProjectName(ProjectsCDD cddrecord) {
      Projects record = service.getProjectByCode(cddrecord.getProject());
      
      String sValue="";
      if (record != null) {
          sValue=record.getName();
      }
      
      NativeLabel label = UIUtils.createLabel(FontSize.M, TextColor.BODY, sValue);

      HorizontalLayout wrapper=new HorizontalLayout(label);
      wrapper.addClassNames("bg-transparent");
      wrapper.setJustifyContentMode(FlexComponent.JustifyContentMode.START);
      wrapper.setDefaultVerticalComponentAlignment(FlexComponent.Alignment.CENTER);
      wrapper.getStyle().set("pointer-events", "none");
      return wrapper;
    }
    
    /**
     * Same pattern as the cost-center renderer, using the record's work code.
     */
    private Component setWorkName(ProjectsCDD cddrecord) {
      Works record = service.getWorkByCode(cddrecord.getWork());
      
      String sValue="";
      if (record != null) {
          sValue=record.getName();
      }
      
      NativeLabel label = UIUtils.createLabel(FontSize.M, TextColor.BODY, sValue);

      HorizontalLayout wrapper=new HorizontalLayout(label);
      wrapper.addClassNames("bg-transparent");
      wrapper.setJustifyContentMode(FlexComponent.JustifyContentMode.START);
      wrapper.setDefaultVerticalComponentAlignment(FlexComponent.Alignment.CENTER);
      wrapper.getStyle().set("pointer-events", "none");
      return wrapper;
    }
    
    private Component setTime(ProjectsCDD cddrecord) {
        
      // Always uses the success colour; unlike setProjectTime, a negative value gets no error
      // colour.
      TextColor color=TextColor.SUCCESS;
      String sValue=CTime.getTimeByFormat(cddrecord.getTime(), "HH:MM");
      NativeLabel label = UIUtils.createLabel(FontSize.M, color, sValue);
      label.addClassName("bold-text");
      
      HorizontalLayout wrapper=new HorizontalLayout(label);
      wrapper.addClassNames("bg-transparent");
      wrapper.setJustifyContentMode(FlexComponent.JustifyContentMode.END);
      wrapper.setDefaultVerticalComponentAlignment(FlexComponent.Alignment.CENTER);
      wrapper.getStyle().set("pointer-events", "none");
      return wrapper;
    }
    
    /**
     * Shows a message icon only when the service finds a remark for this record; otherwise the
     * cell stays an empty layout.
     */
    private Component setComment(ProjectsCDD cddrecord) {
      var wrapper=new HorizontalLayout();
      
      ProjectRemark pjremark = service.searchProjectRemarkAssignedTimes(cddrecord);
      
      if (pjremark != null) {
        Icon infoProject = FontAwesome.Solid.MESSAGE.create();
        infoProject.setSize("15px");
        infoProject.setColor("var(--lumo-contrast-50pct)");
        // The click handler captures the remark found at render time and opens a dialog showing
        // its first message text.
        infoProject.addClickListener((Serializable & ComponentEventListener<ClickEvent<Icon>>) event -> {
            
          ConfirmDialog cfdialog=new ConfirmDialog();
          cfdialog.setHeader("Info");
          cfdialog.setText(pjremark.getMsg1());
          cfdialog.setConfirmText("OK");
          
          cfdialog.open();

        });
        
        wrapper.add(infoProject);
      }
     
      wrapper.addClassNames("bg-transparent");
      wrapper.setJustifyContentMode(FlexComponent.JustifyContentMode.START);
      wrapper.setDefaultVerticalComponentAlignment(FlexComponent.Alignment.CENTER);
      
      return wrapper;
    }
    
    /**
     * Builds one summary box: the caption sits above the value label, with the given icon to the
     * left; the icon passed in is resized and recoloured in place.
     */
    Component createInformationLine(Icon icon,String header,NativeLabel label) {
        
        VerticalLayout inlay = new VerticalLayout(UIUtils.createLabel(FontSize.XXS, TextColor.PRIMARY, header), label);
        inlay.addClassNames("mt-0", "mb-0", "ml-m", "p-0");
        inlay.setSpacing(false);
        
        icon.setSize("40px");
        icon.setColor("var(--lumo-contrast-30pct)");
        
        HorizontalLayout hl = new HorizontalLayout(icon,inlay);
        
        hl.setJustifyContentMode(FlexComponent.JustifyContentMode.CENTER);
        hl.addClassNames("bg-transparent", "rounded-s", "border", "p-s", "m-0");
        
        return hl;
    }
    
}
