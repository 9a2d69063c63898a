/*
 * Shows cost records in a single-column grid that the user can filter by name and select from, and
 * is registered as a Spring component. The constructor first fetches the MainLayout stored in the
 * Vaadin session, because the toolbar placeholder and the grid header texts come from its
 * getStaticID lookups. Any exception during setup is swallowed, leaving the view only as far built
 * as it got. updateList reloads the grid from the service whenever the lazily updated filter field
 * changes, and it preselects the first row. Callers read the selection through selectedRecord or,
 * in multi mode, through the name-sorted list or its comma-joined form.
 */
package com.dalvilor.smarttime.views.widgets;

import com.dalvilor.smarttime.data.entity.Cost;
import com.dalvilor.smarttime.data.service.CrmService;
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

import org.springframework.stereotype.Component;

@Component
@PageTitle("dalvilor")
@PermitAll
public class CostSelectView extends VerticalLayout {

    public Grid<Cost> grid = new Grid<>(Cost.class);
    TextField filterText = new TextField();
    CrmService service;

    public static final int MOBILE_BREAKPOINT = 480;

    /**
     * Set by updateList to the first loaded row and by setSelectedRecord(Cost); no selection
     * listener in this class updates it.
     */
    public Cost selectedRecord = null;
    /**
     * The last list returned by the service, searched by getRecord; it is null until updateList
     * succeeds.
     */
    private List<Cost> list;

    private Registration resizeListener;
    MainLayout mainWndLayout;
    HorizontalLayout toolbar;

	public CostSelectView(CrmService service)
    {
    	this.service = service;
    	try {
    		mainWndLayout = (MainLayout)VaadinSession.getCurrent().getAttribute(MainLayout.class);
    	    addClassName("list-view");
    	    setWidthFull();
    	    toolbar = createToolbar();
    	    toolbar.setWidth("100%");
    	    // Hidden until showHideToolbar is called, so by default the filter stays empty and the
    	    // unfiltered list loads.
    	    toolbar.setVisible(false);
    	    add(
    	            toolbar,
    	            configureGrid()
    	    );
    	    updateList();
    	} catch(Exception e) {}

    }

    public Cost getSelectedRecord() {
    	return selectedRecord;
    }

    /**
     * Linear search that compares each code string with the decimal form of the argument, e.g. 42
     * matches "42" but not "042". Returns null when nothing matches, and needs a non-null argument
     * and non-null codes.
     */
    public Cost getRecord(Long code) {
    	Cost retRecord = null;
        for(Cost record : list) {
            String sCode = record.getCode();
			if (sCode.equals(code.toString())) 
            {
                retRecord = record;
                break;
            }
    	}
    	 
        return retRecord;
    }    
    
    /**
     * Passing null also clears the grid's selection, while a non-null record is only stored in the
     * field and is not selected in the grid.
     */
    public void setSelectedRecord(Cost record) {
    	if (record==null) {
    		grid.deselectAll();
    	 }
    	 selectedRecord = record;
    }

    /**
     * Selects the matching row in the grid but does not assign selectedRecord; an unknown code
     * leaves the selection unchanged.
     */
    public void setSelectedRecord(Long code) {
    	Cost record = null;
        record = getRecord(code);
    	if (record != null) {	
    	  grid.select(record);
    	}
    }
    
    /**
     * Joins the rec nums of the selected rows in name order, e.g. "7,12". The comma is added only
     * before the second and later entries, and an empty selection gives an empty string.
     */
    public String getSelectedCostCentersAsString()
    {
    	String sCostcenters = "";
    	List<Cost>  listcostcenters = getSelectedCostCenters();
    	for (int k=0;k<listcostcenters.size();k++) {
    		if (!sCostcenters.isEmpty())
	    		sCostcenters = sCostcenters + ",";
    		sCostcenters = sCostcenters + listcostcenters.get(k).getRecNum();
    	}
    	
    	return sCostcenters;
    }
	
    /**
     * Copies the grid's selection into a new list sorted by name; a null name makes compareTo
     * throw.
     */
    public List<Cost> getSelectedCostCenters()
    {
		Set<Cost> selectedCostcenters = grid.getSelectedItems();
		List<Cost> list = new ArrayList<Cost>(selectedCostcenters);
        list.sort((p1, p2) -> p1.getName().compareTo(p2.getName()));
		
        return list;
    }
    
	private Grid configureGrid() {
	    grid.setSizeFull();
	    // Calling setColumns with no arguments removes the columns generated from the Cost bean,
	    // so the rendered column below is the only one.
	    grid.setColumns();
	    grid.addColumn(
	            new ComponentRenderer<>(
	                    Cost -> {
	                        VerticalLayout layout = new VerticalLayout();
	                        layout.setPadding(false);
	                        layout.setSpacing(false);
	                        Span name = new Span(Cost.getName());
	                        name.getStyle().set("font-weight", "bold");
	                        Span code = new Span(Cost.getCode());
	                        code.getStyle().set("font-size", "small");
	                        code.getStyle().set("color", "gray");
	                        layout.add(name, code);
	                        return layout;
	                    }
	            )
	    ).
	    setHeader(mainWndLayout.getStaticID("ID000244")).
	    setAutoWidth(true).
	    setSortable(true);

        grid.addThemeVariants(GridVariant.LUMO_ROW_STRIPES  );
	    grid.setWidthFull();
	    return grid;
	}

    private HorizontalLayout createToolbar() {
        filterText.setPlaceholder(mainWndLayout.getStaticID("ID000621")+" ...");
        filterText.setClearButtonVisible(true);
        filterText.setWidthFull();
        filterText.addClassNames("p-s", "bg-base");
        filterText.setValueChangeMode(ValueChangeMode.LAZY);
        filterText.addValueChangeListener(e -> updateList());

        HorizontalLayout toolbar = new HorizontalLayout(filterText);
        toolbar.addClassNames("toolbar", "padding-b-xs", "padding-h-s", "padding-t-xs");
        
        return toolbar;
    }
    
    public void refreshItem(Cost record) {
    	// The cast relies on the grid having been filled through setItems with a list, as
    	// updateList does.
    	ListDataProvider<Cost> dataProvider = (ListDataProvider<Cost>) grid.getDataProvider();
    	dataProvider.refreshItem(record);
    }

    public void addItem(Cost record) {
    	ListDataProvider<Cost> dataProvider = (ListDataProvider<Cost>) grid.getDataProvider();
    	// Appends to the provider's item collection and then refreshes all rows so that the new
    	// record appears.
    	dataProvider.getItems().add(record);
    	dataProvider.refreshAll();
    }
    
	/**
	 * Errors from the service or from the casts are caught and ignored, so the grid keeps whatever
	 * the last completed step set.
	 */
	public void updateList() {
    	try {
        	list = service.getAllCostcentersByName(filterText.getValue());
        	grid.setItems(list);

            if (list.size()>0) {
        		// An empty result skips this block, so selectedRecord keeps its earlier value.
        		selectedRecord = list.get(0);

        		com.vaadin.flow.data.provider.DataView<Cost>  l = grid.getGenericDataView();
               	Cost item = l.getItem(0);
        		grid.select(item);
        		
        		
               	@SuppressWarnings("unchecked")
        		GridSingleSelectionModel<Cost>  singleSelect = (GridSingleSelectionModel<Cost>) grid.getSelectionModel();
        		// With deselect disabled, clicking the selected row again cannot clear it in
        		// single mode; in multi mode the cast throws and the catch ignores it.
        		singleSelect.setDeselectAllowed(false);

            }
    	}catch(Exception e){};
    }
    
    
	public void setMultiSelectionMode(Boolean mode) {
		if (mode==true) {
			grid.setSelectionMode(Grid.SelectionMode.MULTI);
			// Entering multi mode starts from an empty selection.
			grid.deselectAll();
		} else
		{
			grid.setSelectionMode(Grid.SelectionMode.SINGLE);
		}
	}

	public void showHideToolbar() {
		toolbar.setVisible(!toolbar.isVisible());
	}

}
