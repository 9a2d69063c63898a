/*
 * A grid of report names, loaded from CrmService when the view is built and reloaded whenever the
 * filter field changes. Users without ROLE_EDITOR get the employee report list and others get the
 * full list. Each report becomes a map row holding its name and code. The grid only allows single
 * selection and does not let the user deselect a row.
 */
package com.dalvilor.smarttime.views.widgets;

import com.dalvilor.smarttime.data.service.CrmService;
import com.dalvilor.smarttime.security.SecurityUtils;
import com.dalvilor.smarttime.ui.util.UIUtils;
import com.dalvilor.smarttime.ui.util.css.BorderRadius;
import com.dalvilor.smarttime.views.MainLayout;
import com.vaadin.flow.component.grid.Grid;
import com.vaadin.flow.component.grid.GridSingleSelectionModel;
import com.vaadin.flow.component.grid.GridVariant;
import com.vaadin.flow.component.orderedlayout.HorizontalLayout;
import com.vaadin.flow.component.orderedlayout.VerticalLayout;
import com.vaadin.flow.component.textfield.TextField;
import com.vaadin.flow.data.value.ValueChangeMode;
import com.vaadin.flow.router.PageTitle;
import com.vaadin.flow.server.VaadinSession;
import com.vaadin.flow.shared.Registration;

import jakarta.annotation.security.PermitAll;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component
@Scope("prototype")
@PageTitle("dalvilor")
@PermitAll
public class ReportSelectView extends VerticalLayout {
	
	
	TextField filterText = new TextField();
	CrmService service;
	public static final int MOBILE_BREAKPOINT = 480;
    private Registration resizeListener;

    /**
     * Rows are plain maps with the keys "reportname" and "code" rather than entities, so columns
     * are added by hand.
     */
    public Grid<HashMap<String,String>> grid = new Grid<>();

    
	MainLayout mainWndLayout;

    public ReportSelectView(CrmService service) {
        this.service = service;
   		try {	
			// Failures here are logged and not rethrown, so the view can appear with no toolbar or
			// grid.
			mainWndLayout = (MainLayout) VaadinSession.getCurrent().getAttribute(MainLayout.class);

        addClassName("list-view");

        HorizontalLayout toolbar = getToolbar();
        toolbar.setWidth("100%");
        add(toolbar, configureGrid());
        updateList();
    } catch (Exception e) {
        Logger.getLogger(ReportSelectView.class.getName()).log(Level.SEVERE, "Report select view could not be built", e);
    }
    }

    private Grid configureGrid() {
    	grid.addClassNames("Customers-grid");
        grid.setSizeFull();
     	// Only the name is shown; the code stays in each row for whoever reads the selected item.
     	grid.addColumn(row -> row.get("reportname")).setAutoWidth(true).setAutoWidth(true).setSortable(true);
 	    grid.getColumns().forEach(col -> col.setAutoWidth(true));
    	grid.setHeight("80%");
    	grid.setWidthFull(); 
    	grid.addThemeVariants(GridVariant.LUMO_COLUMN_BORDERS);
    	grid.addThemeVariants(GridVariant.LUMO_ROW_STRIPES);

// a selected row cannot be deselected by the user
        GridSingleSelectionModel<HashMap<String,String>> singleSelect = ((GridSingleSelectionModel<HashMap<String,String>>) grid.getSelectionModel());
		singleSelect.setDeselectAllowed(false);		


        return grid;
    }

    private HorizontalLayout getToolbar() {
    	filterText.setPlaceholder(mainWndLayout.getStaticID("ID000621") + " ...");
        filterText.setWidthFull();
        filterText.setClearButtonVisible(true);
        // LAZY waits for a pause in typing before reloading.
        filterText.setValueChangeMode(ValueChangeMode.LAZY);
        filterText.addValueChangeListener(e -> updateList());

        HorizontalLayout toolbar = new HorizontalLayout(filterText);
        toolbar.addClassNames("toolbar", "padding-b-s", "padding-h-l", "padding-t-s");
    	UIUtils.setBorderRadius(BorderRadius.M, toolbar);

        return toolbar;
    }
    
    
    /**
     * Builds every row before setItems, so a failure part way leaves the grid with its previous
     * items.
     */
    private void updateList() {
    	
    	List<Map<String, Object>> data = null;
    	List<HashMap<String,String>> rows = new ArrayList<>();
        try {
        	// Users without ROLE_EDITOR only get the reports returned for employees.
        	if (!SecurityUtils.hasRole("ROLE_EDITOR"))
        	   data = service.getReportsForEmployees();
        	else 
        	   data = service.getReports();

        	
            // Each result map is copied into a string map, e.g. name "Hours" and code 3 become
            // reportname "Hours" and code "3"; a missing key throws on toString and the empty
            // catch skips the update.
            for ( int i=0; i< data.size(); i++) {
            	String name = data.get(i).get("name").toString();
            	String code = data.get(i).get("code").toString();
            	HashMap<String,String> fakeBean = new HashMap<>();
            	fakeBean.put("reportname", name);
            	fakeBean.put("code", code);
            	rows.add(fakeBean);
            }

            grid.setItems(rows);        
            
        } catch (Exception e) {}
    }

}
