/*
 * A grid of Projects with a hidden name filter, used to pick one project or, in multi mode,
 * several. The constructor reads the MainLayout from the Vaadin session for its labels, builds the
 * toolbar and grid, then calls updateList. updateList asks CrmService for projects matching the
 * filter text and selects the first row. Callers read the choice through selectedRecord,
 * getSelectedProjects or getSelectedProjectsAsString. Nothing in this class updates selectedRecord
 * when the user clicks a row.
 */
package com.dalvilor.smarttime.views.widgets;

import com.dalvilor.smarttime.data.entity.Projects;
import com.dalvilor.smarttime.data.service.CrmService;
import com.dalvilor.smarttime.security.AuthenticatedUser;
import com.dalvilor.smarttime.views.MainLayout;
import com.vaadin.flow.component.grid.Grid;
import com.vaadin.flow.component.grid.GridSingleSelectionModel;
import com.vaadin.flow.component.grid.GridVariant;
import com.vaadin.flow.component.html.Span;
import com.vaadin.flow.component.orderedlayout.HorizontalLayout;
import com.vaadin.flow.component.orderedlayout.VerticalLayout;
import com.vaadin.flow.component.textfield.TextField;
import com.vaadin.flow.data.provider.ListDataProvider;
import com.vaadin.flow.data.renderer.ComponentRenderer;
import com.vaadin.flow.data.value.ValueChangeMode;
import com.vaadin.flow.router.PageTitle;
import com.vaadin.flow.server.VaadinSession;
import com.vaadin.flow.shared.Registration;

import jakarta.annotation.security.PermitAll;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component
@Scope("prototype")
@PageTitle("dalvilor")
@PermitAll
public class ProjectsSelectView extends VerticalLayout {
	
	/**
	 * Built with the bean type, so it starts with generated columns that configureGrid removes.
	 */
	public Grid<Projects> grid = new Grid<>(Projects.class);
	TextField filterText = new TextField();
	CrmService service;
	public static final int MOBILE_BREAKPOINT = 480;
	/**
	 * Set only by updateList and setSelectedRecord(Projects), not by grid clicks.
	 */
	public Projects selectedRecord = null;
	/**
	 * Last result of updateList; getRecord searches only this list, so updateList must have loaded
	 * it first.
	 */
	private List<Projects> list;
	
    private Registration resizeListener;
    private AuthenticatedUser authenticatedUser;
    HorizontalLayout toolbar ;
	MainLayout mainWndLayout;

    public ProjectsSelectView(CrmService service) {
        this.service = service;
   		try {	
			// The MainLayout must already be stored in the session under its class, because
			// createToolbar and configureGrid call getStaticID on it; any failure here is rethrown
			// as IllegalStateException.
			mainWndLayout = (MainLayout) VaadinSession.getCurrent().getAttribute(MainLayout.class);
        addClassName("list-view");
        setWidthFull();
        
        toolbar = createToolbar();
        toolbar.setWidth("100%");
        // Stays hidden until showHideToolbar is called.
        toolbar.setVisible(false);
        
        add(toolbar, configureGrid());
        // Runs after the grid is added, because it fills and selects rows in it.
        updateList();
    } catch (Exception e) {
        throw new IllegalStateException(e);
    }
    }

	public Projects getSelectedRecord() {
		return selectedRecord;		
	}

	/**
	 * Matches by text: code 42 becomes "42" and equals a project whose code is "42" but not "042";
	 * returns null when nothing matches.
	 */
	public Projects getRecord(Long code) {
			
		Projects retRecord = null;
		
		for (Projects record : list) {
			if (record.getCode().equals(code.toString())) {
				retRecord = record;
				break;
			}
		}	
	return retRecord;	
	}
	
	/**
	 * A null record clears the grid selection, while a non-null record only updates the field and
	 * does not select it in the grid.
	 */
	public void setSelectedRecord(Projects record) {
			
		if (record == null)
			grid.deselectAll();
		
		selectedRecord = record;
	}	

	/**
	 * Selects the matching row in the grid without changing selectedRecord; unknown codes are
	 * ignored.
	 */
	public void setSelectedRecord(Long code) {
			
		Projects record = null;
		record = getRecord(code);

		if (record != null)
			grid.select(record);
	}	

	
	/**
	 * Joins the record numbers of the selected projects in name order, e.g. "12,7"; no selection
	 * gives an empty result.
	 */
	public String getSelectedProjectsAsString() {
		String sProjects = "";
		
		List<Projects> listprojects = getSelectedProjects();
		
		for (int k = 0; k < listprojects.size(); k++) {
			if (!sProjects.isEmpty())
				sProjects +=",";
			sProjects += listprojects.get(k).getRecNum();
		}
		
		return sProjects;
	}
	
	public List<Projects> getSelectedProjects() {
		Set<Projects> selectedProjects = grid.getSelectedItems();
		List<Projects> list = new ArrayList<>(selectedProjects);
		// The grid returns a set, so sorting by name gives callers a stable alphabetical order.
		list.sort((p1, p2) -> p1.getName().compareTo(p2.getName()));
		return list;
	}
 	
    private Grid configureGrid() {	
    	grid.setSizeFull();
    	// With no arguments this removes the columns generated from the bean type.
    	grid.setColumns();

        // Définir un renderer pour plusieurs lignes
        grid.addColumn(new ComponentRenderer<>(record -> {
    	    VerticalLayout layout = new VerticalLayout();
    	    layout.setPadding(false);
    	    layout.setSpacing(false);

    	    Span name = new Span(record.getName());
    	    name.getStyle().set("font-weight", "bold");

    	    Span code = new Span(record.getCode());
    	    code.getStyle().set("font-size", "small");
    	    code.getStyle().set("color", "gray");

    	    layout.add(name, code);
    	    return layout;
    	}))
    	.setHeader(mainWndLayout.getStaticID("ID000244"))
    	.setAutoWidth(true)
    	.setSortable(true);

       
        grid.addThemeVariants(GridVariant.LUMO_ROW_STRIPES);
        grid.setWidthFull();
        return grid;
    }
    
    private HorizontalLayout createToolbar() {
    	filterText.setPlaceholder(mainWndLayout.getStaticID("ID000621") + " ...");
        filterText.setClearButtonVisible(true);
        filterText.setWidthFull();
        filterText.addClassNames("p-s", "bg-base");
        // LAZY waits for a pause in typing before updateList reloads, instead of querying on every
        // keystroke.
        filterText.setValueChangeMode(ValueChangeMode.LAZY);        
        filterText.addValueChangeListener(e -> updateList());

        HorizontalLayout toolbar = new HorizontalLayout(filterText);
        toolbar.addClassNames("toolbar", "padding-b-xs", "padding-h-s", "padding-t-xs");

        return toolbar;
    }

    public void refreshItem(Projects record) {
        // The cast holds because updateList fills the grid with setItems on a list.
        ListDataProvider<Projects> dataProvider = (ListDataProvider<Projects>) grid.getDataProvider();
        dataProvider.refreshItem(record);    	
    }

    public void addItem(Projects record) {
        ListDataProvider<Projects> dataProvider = (ListDataProvider<Projects>) grid.getDataProvider();
        // The item is added to the provider's items and refreshAll redraws the grid with it.
        dataProvider.getItems().add(record);
        dataProvider.refreshAll();       	
    }

   
    public void updateList() {
    	try {
    		list = service.getAllProjectsByName(filterText.getValue());
    		grid.setItems(list);  
    		
    		// On an empty result the previous selection and selectedRecord are left as they were.
    		if  (list.size() > 0) {
    			selectedRecord = list.get(0);
    			// The field comes from the list and the grid selection comes from the data view's
    			// first item.
    			Projects item = (Projects) grid.getGenericDataView().getItem(0);
    			grid.select(item);
    			// In multi-selection mode this cast throws, and the empty catch ends the method
    			// after the row has been selected.
    			GridSingleSelectionModel<Projects> singleSelect = ((GridSingleSelectionModel<Projects>) grid.getSelectionModel());
    			singleSelect.setDeselectAllowed(false);
    		}
    	}
        catch (Exception e) {}    	
    }
    
    public void setMultiSelectionMode(Boolean mode) {
    	
    	// Entering multi mode selects an empty list, so no rows start checked.
    	if (mode) {
    		grid.setSelectionMode(Grid.SelectionMode.MULTI);   
    		List<Projects> list = new ArrayList<Projects>(); 
    		grid.asMultiSelect().select(list);
    	}    	
    	else
    		grid.setSelectionMode(Grid.SelectionMode.SINGLE);   	
    }
    
    public void showHideToolbar() {
    	toolbar.setVisible(!toolbar.isVisible());
    }
    
}
