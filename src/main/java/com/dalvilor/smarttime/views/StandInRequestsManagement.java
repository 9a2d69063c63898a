package com.dalvilor.smarttime.views;

import com.flowingcode.vaadin.addons.fontawesome.FontAwesome;
import com.dalvilor.smarttime.data.service.CrmService;
import com.dalvilor.smarttime.security.AuthenticatedUser;
import com.dalvilor.smarttime.views.tools.NCDatePicker;
import com.dalvilor.smarttime.views.widgets.RequestsManagerVLayout;
import com.vaadin.flow.component.Component;
import com.vaadin.flow.component.button.Button;
import com.vaadin.flow.component.checkbox.Checkbox;
import com.vaadin.flow.component.dependency.CssImport;
import com.vaadin.flow.component.icon.Icon;
import com.vaadin.flow.component.orderedlayout.FlexComponent;
import com.vaadin.flow.component.orderedlayout.FlexLayout;
import com.vaadin.flow.component.orderedlayout.HorizontalLayout;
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

@PermitAll
@CssImport("./styles/views/statistics.css")
@Route(value = "standinrequestsmanagement", layout = MainLayout.class)
public class StandInRequestsManagement extends VerticalLayout implements HasDynamicTitle, HasUrlParameter<Long> {
    
    private final CrmService service;
    
    
    int count=0;
    private AuthenticatedUser authenticatedUser;
    /**
     * Stays false until getContent has set all checkbox values; updateList returns early while it
     * is false, and setParameter uses it to build the view only once.
     */
    Boolean initialized=false;
    
    NCDatePicker startDate;
    NCDatePicker endDate;
    
    String title;
    
    /**
     * Panels that updateList forwards the filter to; getContent adds the one panel it creates.
     */
    List <RequestsManagerVLayout> listRequestsLayouts;
            
    Checkbox timePeriod=new Checkbox();
    Checkbox addClocking=new Checkbox();
    Checkbox removeClocking=new Checkbox();
    Checkbox addAbsence=new Checkbox();
    Checkbox removeAbsence=new Checkbox();
    
    /**
     * Read from the current Vaadin session as a field initializer, so it is already set when the
     * constructor body runs; it supplies the title and every label text via getStaticID.
     */
    MainLayout mainWndLayout=(MainLayout) VaadinSession.getCurrent().getAttribute(MainLayout.class);
    
    /**
     * Request id passed to each panel's updateList: 0 until a navigation supplies one, and set
     * back to 0 by the filter and refresh buttons.
     */
    Long fltrRequestID=0L;
    
    public StandInRequestsManagement(CrmService service,AuthenticatedUser authenticatedUser) {
        this.listRequestsLayouts=new ArrayList<>();
        this.authenticatedUser=authenticatedUser;
        this.service = service;
        
        if(mainWndLayout!=null)mainWndLayout.setSelectUser("",false);
        
        title=mainWndLayout.getStaticID("ID000886");
        mainWndLayout.setViewTitle(title);
         
        startDate= new NCDatePicker(mainWndLayout.getStaticID("ID000220"));
        endDate= new NCDatePicker(mainWndLayout.getStaticID("ID000319"));

        setSizeFull();
        setPadding(true);
        
        startDate.setVisible(false);
        endDate.setVisible(false);
    }

    private Component getContent() {
        VerticalLayout content = new VerticalLayout();
        
        // The static text, icon and trailing 5 go unchanged to the panel; enableCanManage then
        // lets it manage requests.
        RequestsManagerVLayout rmlORStandin = new RequestsManagerVLayout(service, authenticatedUser, mainWndLayout.getStaticID("ID000886"), FontAwesome.Solid.PEN_TO_SQUARE.create(), 5);
        rmlORStandin.enableCanManage();
        listRequestsLayouts.add(rmlORStandin);
        content.add(rmlORStandin);
        
        content.setWidthFull();
        content.setHeightFull();
        
        startDate.setVisible(false);
        endDate.setVisible(false);
        
        timePeriod.setLabel(mainWndLayout.getStaticID("ID000092"));
        timePeriod.addValueChangeListener(e->{
            startDate.setVisible(e.getValue());
            endDate.setVisible(e.getValue());
        });
        // Unchecked, so the pickers stay hidden and updateList uses its full default range until
        // the user turns the period on.
        timePeriod.setValue(false);
        
        addClocking.setLabel(mainWndLayout.getStaticID("ID000752"));
        addClocking.addValueChangeListener(e->{
            updateList();
        });
        // Checking the box fires the listener, but initialized is still false here, so updateList
        // returns at once; the single refresh runs after all four flags are true.
        addClocking.setValue(true);

        removeClocking.setLabel(mainWndLayout.getStaticID("ID000608"));
        removeClocking.addValueChangeListener(e->{
            updateList();
        });
        removeClocking.setValue(true);

        addAbsence.setLabel(mainWndLayout.getStaticID("ID000896"));
        addAbsence.addValueChangeListener(e->{
            updateList();
        });
        addAbsence.setValue(true);

        removeAbsence.setLabel(mainWndLayout.getStaticID("ID000610"));
        removeAbsence.addValueChangeListener(e->{
            updateList();
        });
        removeAbsence.setValue(true);
        
        initialized=true;
        updateList();
         
        content.addClassNames(
            "m-0",
            "p-0"
        );
        return content;
    }

    private Component getToolbar() {
 
        startDate.clear();
        endDate.clear();

        
        // Choosing a start date stops the end picker from going earlier and opens it; the list
        // refreshes only once the end date is picked.
        startDate.addValueChangeListener((e) -> {
            endDate.setMin(e.getValue());
            endDate.open();
        });

        endDate.addValueChangeListener((e) -> {
            // Picking an end date caps the start picker and refreshes, though updateList ignores
            // both dates unless the period checkbox is checked.
            startDate.setMax(e.getValue());
            updateList();
        });

        HorizontalLayout hlStart=new HorizontalLayout(new VerticalLayout(startDate));
        hlStart.setSpacing(true);
        hlStart.setAlignItems(FlexComponent.Alignment.CENTER);
        hlStart.setJustifyContentMode(JustifyContentMode.CENTER);

        HorizontalLayout hlEnd=new HorizontalLayout(endDate);
        hlEnd.setAlignItems(FlexComponent.Alignment.CENTER);
        hlEnd.setJustifyContentMode(JustifyContentMode.CENTER);
        
        VerticalLayout filter = new VerticalLayout(timePeriod,addClocking,removeClocking,addAbsence,removeAbsence);
        filter.addClassNames(
            "shadow-xs",
            "bg-contrast-5",
            "rounded-l",
            "m-l",
            "p-0"
        );
        filter.setVisible(false);
        filter.setSpacing(false);
        
        Icon filterButtonIcon=FontAwesome.Solid.FILTER.create();
        filterButtonIcon.setSize("28px");
        Button filterButton=new Button(filterButtonIcon,e->{
            // Toggling the filter panel drops the request id without refreshing; the next refresh,
            // from a checkbox or date, passes 0.
            fltrRequestID=0L;
            filter.setVisible(!filter.isVisible());
        });
        Icon refreshButtonIcon=FontAwesome.Solid.REFRESH.create();
        refreshButtonIcon.setSize("28px");
        Button refreshButton=new Button(refreshButtonIcon,e->{    
            fltrRequestID=0L;
            updateList();
        });
        
        HorizontalLayout hlfilter = new HorizontalLayout(filter);
        hlfilter.setAlignItems(Alignment.CENTER);
        HorizontalLayout spacer1 = new HorizontalLayout();
        HorizontalLayout spacer2 = new HorizontalLayout();
        
        FlexLayout toolbar_ = new FlexLayout(hlStart,hlEnd,spacer1, hlfilter,new HorizontalLayout(filterButton,refreshButton));
        // spacer1 takes the free width, pushing the filter panel and buttons to the end of the
        // row.
        toolbar_.setFlexGrow(1.0, spacer1);
        toolbar_.setFlexWrap(FlexLayout.FlexWrap.WRAP);
        
        toolbar_.addClassNames(
            "shadow-xs",
            "bg-base",
            "rounded-l",
            "padding-l-s",
            "padding-r-s",
            "margin-h-s",
            "var(--lumo-space-m)"
        );
        toolbar_.setWidthFull();
        toolbar_.setJustifyContentMode(FlexComponent.JustifyContentMode.CENTER);
        toolbar_.setAlignItems(FlexComponent.Alignment.CENTER);
        
        return toolbar_;
    }
    

    void updateList(){

        if(!initialized)return;
 
        // dates
        String start="20010101";
        String end="22221231";
        if(timePeriod.getValue()){
            LocalDate lDate=startDate.getValue();
            DateTimeFormatter formatterLong = DateTimeFormatter.ofPattern("yyyyMMdd");
            if(lDate!=null)start=lDate.format(formatterLong);
            lDate=endDate.getValue();
            if(lDate!=null) end=lDate.format(formatterLong);
        }
        
        // Every panel gets the same range, the four type flags and fltrRequestID.
        for(RequestsManagerVLayout rml:listRequestsLayouts)
            rml.updateList(start, end, addClocking.getValue(), removeClocking.getValue(), addAbsence.getValue(), removeAbsence.getValue(),fltrRequestID);
    }
    
    
    @Override
    public String getPageTitle() {
        return title;
    } 
    
    @Override
    public void setParameter(BeforeEvent event, @OptionalParameter Long id) {
        // A missing id leaves the current filter id in place, which is 0 on the first visit.
        if (id != null) fltrRequestID=id;
        // The view is built on the first navigation; later navigations reuse it and only refresh
        // the list with the current id.
        if(initialized){
            updateList();
            return;
        }
        removeAll();
        // Java evaluates arguments left to right, so getToolbar clears the pickers and attaches
        // their listeners before getContent sets initialized and runs the first refresh.
        add(getToolbar(), getContent());
    }
}
