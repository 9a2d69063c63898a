/*
 * Shows the signed-in user's requests in stacked panels: one for the user's own requests, one for
 * each employee the user substitutes for, and a final list panel. A toolbar above them holds two
 * date pickers, five filter checkboxes and a refresh button. Each navigation rebuilds the toolbar
 * and panels through setParameter. Every reload goes through updateList, which turns the date
 * range and checkbox values into the arguments passed to every panel. Checkbox states are saved
 * and restored through a hidden EmployeesSelectView. The initialized flag keeps reloads off until
 * the first build finishes and keeps rebuilds from attaching listeners again.
 */
package com.dalvilor.smarttime.views;

import com.flowingcode.vaadin.addons.fontawesome.FontAwesome;
import com.dalvilor.smarttime.data.entity.Password;
import com.dalvilor.smarttime.data.entity.Substitution;
import com.dalvilor.smarttime.data.service.CrmService;
import com.dalvilor.smarttime.security.AuthenticatedUser;
import com.dalvilor.smarttime.ui.components.DividerVertical;
import com.dalvilor.smarttime.views.tools.NCDatePicker;
import com.dalvilor.smarttime.views.widgets.EmployeesSelectView;
import com.dalvilor.smarttime.views.widgets.RequestsManagerVLayout;
import com.vaadin.flow.component.Component;
import com.vaadin.flow.component.button.Button;
import com.vaadin.flow.component.checkbox.Checkbox;
import com.vaadin.flow.component.dependency.CssImport;
import com.vaadin.flow.component.icon.Icon;
import com.vaadin.flow.component.orderedlayout.HorizontalLayout;
import com.vaadin.flow.component.orderedlayout.Scroller;
import com.vaadin.flow.component.orderedlayout.VerticalLayout;
import com.vaadin.flow.router.BeforeEvent;
import com.vaadin.flow.router.HasDynamicTitle;
import com.vaadin.flow.router.HasUrlParameter;
import com.vaadin.flow.router.OptionalParameter;
import com.vaadin.flow.router.Route;
import com.vaadin.flow.server.VaadinSession;

import jakarta.annotation.security.PermitAll;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

/**
 * Any authenticated user may open this route; the optional Long URL parameter selects a request id
 * to filter on.
 */
@PermitAll
@CssImport("./styles/views/statistics.css")
@Route(value = "requestsmanagement", layout = MainLayout.class)
public class RequestsManagement extends VerticalLayout implements HasDynamicTitle, HasUrlParameter<Long> {

    private final CrmService service;
    int count = 0;
    private AuthenticatedUser authenticatedUser;

    /**
     * Stays false until getContent finishes its first run; while false, updateList does nothing
     * and getContent and getToolbar attach their listeners.
     */
    Boolean initialized = false;
    NCDatePicker startDate; 
    NCDatePicker endDate; 
    List<RequestsManagerVLayout> listRequestsLayouts = new ArrayList<>();
    
    /**
     * Mask id handed to userselectlist; loadSettings reads the settings stored under it and
     * writeSettings replaces them.
     */
    String maskid = "MASK000011";
    Checkbox timePeriod = new Checkbox();
    Checkbox addClocking = new Checkbox();
    Checkbox removeClocking = new Checkbox();
    Checkbox addAbsence = new Checkbox();
    Checkbox removeAbsence = new Checkbox();
    EmployeesSelectView userselectlist;
    String title;
    /**
     * Request id passed to every panel in updateList; the filter and refresh buttons reset it to
     * 0, and setParameter keeps the previous value when the URL carries no id.
     */
    Long fltrRequestID = 0L;
    
    /**
     * Read from the session when the instance is created; the constructor and builders take their
     * texts from it via getStaticID and set the view title through it.
     */
    MainLayout mainWndLayout = (MainLayout)VaadinSession.getCurrent().getAttribute(MainLayout.class);
    
    public RequestsManagement(CrmService service,AuthenticatedUser authenticatedUser) {

        this.authenticatedUser = authenticatedUser;
        this.service = service;
        title = mainWndLayout.getStaticID("ID000750");
        if(mainWndLayout!=null)
        {
            mainWndLayout.setViewTitle(title);
            mainWndLayout.setSelectUser("", false);
        }
            
        setSizeFull();
        // Never shown: it exists only to load and save this view's checkbox settings under maskid,
        // and its save-filter event triggers a reload.
        userselectlist = new EmployeesSelectView(service,authenticatedUser);
        userselectlist.setMaskID(maskid);
        userselectlist.setVisible(false);
        userselectlist.setHeightFull();
        userselectlist.showHideToolbar();
        userselectlist.addSaveFilterEvent(e -> {
        
          updateList();
        });
        
        // Runs before the value listeners below are attached, so restoring the saved values
        // neither writes them back nor reloads.
        loadSettings();
        
        setPadding(true);
        startDate = new NCDatePicker(mainWndLayout.getStaticID("ID000220"));
        endDate = new NCDatePicker(mainWndLayout.getStaticID("ID000319"));
        startDate.setVisible(true);
        endDate.setVisible(true);
        
        timePeriod.setLabel(mainWndLayout.getStaticID("ID000092"));
        // Each checkbox change saves all five flags and then reloads; the date pickers show only
        // while the time-period box is ticked.
        timePeriod.addValueChangeListener(e -> {
            startDate.setVisible(e.getValue());
            endDate.setVisible(e.getValue());
            changeSettings();
        });
        // Syncs picker visibility with the value loadSettings restored, because that value was set
        // before this listener existed.
        startDate.setVisible(timePeriod.getValue());
        endDate.setVisible(timePeriod.getValue());
        addClocking.setLabel(mainWndLayout.getStaticID("ID000752"));
        addClocking.addValueChangeListener(e -> {
            changeSettings();
        });
        removeClocking.setLabel(mainWndLayout.getStaticID("ID000884"));
        removeClocking.addValueChangeListener(e -> {
            changeSettings();
        });
        addAbsence.setLabel(mainWndLayout.getStaticID("ID000754"));
        addAbsence.addValueChangeListener(e -> {
            changeSettings();
        });
        removeAbsence.setLabel(mainWndLayout.getStaticID("ID000610"));
        removeAbsence.addValueChangeListener(e -> {
            changeSettings();
        });

    }
    private Component getContent() {

        VerticalLayout content = new VerticalLayout();

        // Panel for the user's own requests; it can manage them and grows to fill the free height.
        RequestsManagerVLayout rmlOR = new RequestsManagerVLayout(service,authenticatedUser,mainWndLayout.getStaticID("ID000755"), FontAwesome.Regular.PEN_TO_SQUARE.create(),10);
        rmlOR.enableCanManage();
        rmlOR.getStyle().setMinHeight("0px").setFlexGrow("1");
        listRequestsLayouts.add(rmlOR);
        content.add(rmlOR);
        
        Password password = authenticatedUser.get().get();
        Long persid = password.getPersid();
        // One panel for each person the current user substitutes for, titled with that person's
        // name and given their persid so it lists that person's requests.
        List<Substitution> listSubs = service.getPersidsISubstituteFor(persid);
        
        for (Substitution substitution : listSubs) {
            String name = service.getEmployeeByPersid(substitution.getPersid()).getName();
            RequestsManagerVLayout rml = new RequestsManagerVLayout(service,authenticatedUser,mainWndLayout.getStaticID("ID000769") + " "+ name, FontAwesome.Solid.MALE.create(),10);
            rml.enableCanManage();
            rml.setPersid(substitution.getPersid());
            listRequestsLayouts.add(rml);
            content.add(rml);
        }
        
        // Final panel: it is not made manageable here, and it also grows; it is added to the
        // content only after the listener loop, so it appears last, below the substitution panels.
        RequestsManagerVLayout rmlMR = new  RequestsManagerVLayout(service,authenticatedUser,mainWndLayout.getStaticID("ID000758"), FontAwesome.Solid.LIST_CHECK.create(),11);
        rmlMR.getStyle().setMinHeight("0px").setFlexGrow("1");
        listRequestsLayouts.add(rmlMR);

        // Links every panel, rmlMR included: when one panel's hide/show button fires, the others
        // are shown if that panel's isMaximized is true and hidden if it is false.
        for (RequestsManagerVLayout rml :  listRequestsLayouts) {
            rml.addHideShowButtonListener(e->{
                Boolean showothers = true;
                if(e.getSource().isMaximized)
                    showothers = true;
                else
                    showothers = false;
                
                for (RequestsManagerVLayout layout : listRequestsLayouts) 
                {
                    if(layout!=e.getSource())
                        layout.setVisible(showothers);
                }
            });
        }
        content.add(rmlMR);
        
        content.setWidthFull();
        content.setHeightFull();
        timePeriod.setLabel(mainWndLayout.getStaticID("ID000092"));
        // Listeners are attached only on the first build; later rebuilds reuse the same checkbox
        // objects, which already carry them.
        if(!initialized)
        timePeriod.addValueChangeListener(e -> {
            startDate.setVisible(e.getValue());
            endDate.setVisible(e.getValue());
        });
        startDate.setVisible(timePeriod.getValue());
        endDate.setVisible(timePeriod.getValue());
        
        addClocking.setLabel(mainWndLayout.getStaticID("ID000752"));
        if(!initialized)
        addClocking.addValueChangeListener(e -> {
            updateList();
        });
        removeClocking.setLabel(mainWndLayout.getStaticID("ID000884"));
        if(!initialized)
        removeClocking.addValueChangeListener(e -> {
            updateList();
        });
        addAbsence.setLabel(mainWndLayout.getStaticID("ID000754"));
        if(!initialized)
        addAbsence.addValueChangeListener(e -> {
            updateList();
        });
        removeAbsence.setLabel(mainWndLayout.getStaticID("ID000610"));
        if(!initialized)
        removeAbsence.addValueChangeListener(e -> {
            updateList();
        });
        
        // Set before updateList, otherwise that call would return at once and the new panels would
        // stay empty.
        initialized = true;
        updateList();
     
        content.addClassNames("m-0", "p-0");

        return content;
    }
    private Component getToolbar() {
        // Default range runs from 90 days back to two years ahead. Both values are set before
        // their listeners are first attached, so on the first build neither opens the end picker
        // nor triggers a reload.
        LocalDate dateObj = LocalDate.now();
        dateObj = dateObj.minusDays(90);
        startDate.setValue(dateObj);

        if(!initialized)
        startDate.addValueChangeListener(e -> {
            endDate.setMin(e.getValue());
            endDate.open();
        });
        endDate.setValue(LocalDate.now().plusYears(2));
        if(!initialized)
        endDate.addValueChangeListener(e -> {
            startDate.setMax(e.getValue());
            updateList();
        });
        
        VerticalLayout filter = new VerticalLayout( 
                timePeriod,
                addClocking, 
                removeClocking,
                addAbsence,
                removeAbsence);
            
        filter.addClassNames("shadow-xs", "bg-contrast-5", "rounded-l", "m-l", "p-0");
        filter.setVisible(false);
        filter.setSpacing(false);
        
        Icon filterButtonIcon = FontAwesome.Solid.FILTER.create();
        filterButtonIcon.setSize("28px");
        // Shows or hides the filter panel and clears the request-id filter, so the next reload
        // covers all requests.
        Button filterButton = new Button(filterButtonIcon, e-> {
            fltrRequestID= 0L;
            filter.setVisible(!(filter.isVisible()));
        });
        Icon refreshButtonIcon = FontAwesome.Solid.REFRESH.create();
        refreshButtonIcon.setSize("28px");
        // Clears the request-id filter and reloads all panels.
        Button refreshButton = new Button(refreshButtonIcon, e-> {
            fltrRequestID = 0L;
            updateList();
        });
               
        HorizontalLayout hlfilter = new HorizontalLayout(filter);
        hlfilter.setAlignItems(Alignment.CENTER);
        HorizontalLayout spacer1= new HorizontalLayout();
        HorizontalLayout spacer2= new HorizontalLayout();
        HorizontalLayout toolbar = new HorizontalLayout(startDate,endDate,spacer1,  hlfilter,
                new HorizontalLayout(filterButton,new DividerVertical(),refreshButton) );
        toolbar.setFlexGrow(1, spacer1);
        toolbar.addClassNames("shadow-xs", "bg-base", "rounded-l", "padding-l-s", "padding-r-s", "margin-h-s","var(--lumo-space-m)");

        toolbar.setWidthFull();
        toolbar.setJustifyContentMode(JustifyContentMode.CENTER);
        toolbar.setAlignItems(Alignment.CENTER);
        // The Scroller lets the toolbar scroll instead of being squeezed when the view is narrow.
        HorizontalLayout wrappertoolbar = new HorizontalLayout(new Scroller(toolbar));       
        wrappertoolbar.addClassNames("shadow-xs", "bg-base", "rounded-l", "padding-l-s", "padding-r-s");
        wrappertoolbar.setWidth("100%");
        wrappertoolbar.setJustifyContentMode(JustifyContentMode.CENTER);
        return wrappertoolbar;
    }
    
    /**
     * Used by the constructor's checkbox listeners: saves the flags first, then reloads with the
     * new values.
     */
    void changeSettings()
    {
        writeSettings();
        updateList();
    }
    
    void updateList()
    {
        // Skipped until getContent has built the panels, for example during loadSettings in the
        // constructor or on a save-filter event before the first build.
        if(!initialized) return;
       
        // Default range, used when the time-period box is off or a picker is empty, runs from 360
        // days ago, formatted yyyyMMdd, to the far bound 22221231. With the box on and only a
        // start date picked, the start comes from the picker and the end stays 22221231.
        LocalDate dateObj = LocalDate.now();
        dateObj = dateObj.minusDays(360);
        DateTimeFormatter formatterLong = DateTimeFormatter.ofPattern("yyyyMMdd");
        String start = dateObj.format(formatterLong);
        String end = "22221231";
        
        if(timePeriod.getValue())
        {
        LocalDate lDate = startDate.getValue();
        if(lDate!=null) 
            start = lDate.format(formatterLong);
        lDate = endDate.getValue();
        if(lDate!=null) 
            end = lDate.format(formatterLong);
        }
        // Every panel gets the same range, flags and request id.
        for (RequestsManagerVLayout rml :  listRequestsLayouts) 
            rml.updateList(start,end,addClocking.getValue(),removeClocking.getValue(),addAbsence.getValue(),removeAbsence.getValue(),fltrRequestID);
        
    }
    private void loadSettings()
    {
        // Stored as five '#'-separated flags ("1"/"0") in checkbox order
        String settings = userselectlist.getMaskSettings_Settings();
        String[] parameters = settings.split("#");
        // Needs at least five parts, and any extra parts are ignored; a shorter value such as
        // "1#0", which splits into two parts, turns all five boxes on.
        if(parameters.length>4)
        {
            timePeriod.setValue(parameters[0].equals("1"));
            addClocking.setValue(parameters[1].equals("1"));
            removeClocking.setValue(parameters[2].equals("1"));
            addAbsence.setValue(parameters[3].equals("1"));                
            removeAbsence.setValue(parameters[4].equals("1"));                
        }
        else
        {
            timePeriod.setValue(true);
            addClocking.setValue(true);
            removeClocking.setValue(true);
            addAbsence.setValue(true);                
            removeAbsence.setValue(true);                
        }
    }
    private void writeSettings()
    {
        String param1 = timePeriod.getValue() ? "1":"0";
        String param2 = addClocking.getValue() ? "1":"0";
        String param3 = removeClocking.getValue() ? "1":"0";
        String param4 = addAbsence.getValue() ? "1":"0";
        String param5 = removeAbsence.getValue() ? "1":"0";
        // For example, with the period and add-clocking boxes ticked and the rest off this gives
        // 1#1#0#0#0, the format loadSettings parses.
        String newSettings = param1+"#"+param2+"#"+param3+"#"+param4+"#"+param5;
        userselectlist.writeMaskSettings_Settings(newSettings);
    }
    @Override
    public void setParameter(BeforeEvent event, @OptionalParameter Long id) {
        // Without an id, the previous filter value is kept.
        if(id!=null)
        {
            fltrRequestID = id;
        }
        // Each navigation rebuilds the view. The list is cleared because getContent appends to it,
        // and the toolbar is built before the content so that getContent's first updateList sees
        // the picker defaults.
        removeAll();
        listRequestsLayouts.clear();
        VerticalLayout wrappermainView = new VerticalLayout(this.getToolbar(),this.getContent());
        wrappermainView.setPadding(false);       
        wrappermainView.setMargin(false);
        wrappermainView.setHeight("90%");
        wrappermainView.setWidthFull();
        add(wrappermainView);
    }
    
    @Override
    public String getPageTitle() {
        return title;
    }  

}
