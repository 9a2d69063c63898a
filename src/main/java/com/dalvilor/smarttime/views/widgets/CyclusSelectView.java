/*
 * Presents cycle records in a filterable single-column grid of names, so another view can pick one
 * or, in multi mode, several. Setup runs in a fixed order: the session's MainLayout supplies the
 * texts, then the hidden toolbar and the grid are built. updateList then loads the service results
 * for the current filter and selects the first row. Errors during construction and loading are
 * caught and dropped.
 */
package com.dalvilor.smarttime.views.widgets;

import com.dalvilor.smarttime.data.entity.Cyclus;
import com.dalvilor.smarttime.data.service.CrmService;
import com.dalvilor.smarttime.views.MainLayout;
import com.vaadin.flow.component.grid.Grid;
import com.vaadin.flow.component.grid.GridSingleSelectionModel;
import com.vaadin.flow.component.grid.GridVariant;
import com.vaadin.flow.component.orderedlayout.HorizontalLayout;
import com.vaadin.flow.component.orderedlayout.VerticalLayout;
import com.vaadin.flow.component.textfield.TextField;
import com.vaadin.flow.data.provider.ListDataProvider;
import com.vaadin.flow.data.value.ValueChangeMode;
import com.vaadin.flow.router.PageTitle;
import com.vaadin.flow.server.VaadinSession;
import com.vaadin.flow.shared.Registration;

import jakarta.annotation.security.PermitAll;

import java.util.List;

import org.springframework.stereotype.Component;

@Component
@PageTitle("dalvilor")
@PermitAll
public class CyclusSelectView extends VerticalLayout {

    public Grid<Cyclus> grid = new Grid<>(Cyclus.class);
    TextField filterText = new TextField();
    CrmService service;

    public static final int MOBILE_BREAKPOINT = 480;

    /**
     * Holds the first row after each non-empty load, or whatever setSelectedRecord(Cyclus) stored;
     * grid selection changes are not copied into it here.
     */
    public Cyclus selectedRecord = null;
    private List<Cyclus> list;

    private Registration resizeListener;

    MainLayout mainWndLayout;
    HorizontalLayout toolbar;

	public CyclusSelectView(CrmService service)
    {
    	this.service = service;
    	try {
    		mainWndLayout = (MainLayout)VaadinSession.getCurrent().getAttribute(MainLayout.class);
    	    addClassName("list-view");
    	    setWidthFull();
    	    toolbar = createToolbar();
    	    toolbar.setWidth("100%");
    	    toolbar.setVisible(false);
    	    add(
    	            toolbar,
    	            configureGrid()
    	    );

    	    updateList();
    	} catch(Exception e) {}
    }

    public Cyclus getSelectedRecord() {
    	return selectedRecord;
    }

    /**
     * Returns the loaded record whose code string equals the number's decimal form, or null; list
     * must already have been loaded by updateList.
     */
    public Cyclus getRecord(Long code) {
    	Cyclus retRecord = null;
        for(Cyclus record : list) {
            if (record.getCode().equals(code.toString())) 
            {
                retRecord = record;
				break;
            }
    	}
        return retRecord;
    }

    public void refreshItem(Cyclus record) {
    	ListDataProvider<Cyclus> dataProvider = (ListDataProvider<Cyclus>) grid.getDataProvider();
    	dataProvider.refreshItem(record);
    }

    public void addItem(Cyclus record) {
    	ListDataProvider<Cyclus> dataProvider = (ListDataProvider<Cyclus>) grid.getDataProvider();
    	// Changes the provider's collection directly, then refreshAll repaints the grid to show
    	// the addition.
    	dataProvider.getItems().add(record);
    	dataProvider.refreshAll();
    }
    
    /**
     * Passing null clears the grid selection as well; any other record is stored without being
     * selected in the grid.
     */
    public void setSelectedRecord(Cyclus record) {
      	 if (record==null) {
    		grid.deselectAll();
    	 }
    	 selectedRecord = record;
    }

    /**
     * Only the grid selection changes here; selectedRecord keeps its value, and an unmatched code
     * does nothing.
     */
    public void setSelectedRecord(Long code) {
    	Cyclus record = null;
        record = getRecord(code);
    	if (record != null) {	
    	  grid.select(record);
    	}
    }
    
	private Grid configureGrid() {
	    grid.setSizeFull();
	    // Removes the bean-generated columns so that only the name column remains.
	    grid.setColumns();
	    grid.addColumn(Cyclus::getName).setHeader(mainWndLayout.getStaticID("ID000244")).setAutoWidth(true).setSortable(true);
	    
	    grid.addThemeVariants(GridVariant.LUMO_ROW_STRIPES  );
	    grid.setWidthFull();
	    return grid;
	}

	private HorizontalLayout createToolbar() {
        filterText.setPlaceholder(mainWndLayout.getStaticID("ID000621")+" ...");
        filterText.setClearButtonVisible(true);
        filterText.setWidthFull();
        filterText.addClassNames("p-s", "bg-base");
        // LAZY mode waits for a pause in typing before the listener reloads the list, rather than
        // querying on every keystroke.
        filterText.setValueChangeMode(ValueChangeMode.LAZY);
        filterText.addValueChangeListener(e -> updateList());

        HorizontalLayout toolbar = new HorizontalLayout(filterText);
        toolbar.addClassNames("toolbar", "padding-b-xs", "padding-h-s", "padding-t-xs");
        
        return toolbar;
    }

     public void updateList() {
    	try {
        	list = service.getAllCyclusesByName(filterText.getValue());
        	grid.setItems(list);

            if (list.size()>0) {
            	selectedRecord = list.get(0);

        		com.vaadin.flow.data.provider.DataView<Cyclus>  l = grid.getGenericDataView();
               	Cyclus item = l.getItem(0);
        		grid.select(item);
        		
        		@SuppressWarnings("unchecked")
        		GridSingleSelectionModel<Cyclus>  singleSelect = (GridSingleSelectionModel<Cyclus>) grid.getSelectionModel();
        		// Stops the user from clearing the single selection; if the grid is in multi mode
        		// the cast throws and the catch ignores it.
        		singleSelect.setDeselectAllowed(false);

            }
    	}catch(Exception e){};
    }

	/**
	 * No explicit deselectAll is done when switching to multi mode here.
	 */
	public void setMultiSelectionMode(Boolean mode) {
		if (mode==true) {
			grid.setSelectionMode(Grid.SelectionMode.MULTI);
		} else
		{
			grid.setSelectionMode(Grid.SelectionMode.SINGLE);
		}
	}

	/**
	 * Toggles the filter toolbar, which starts hidden.
	 */
	public void showHideToolbar() {
		toolbar.setVisible(!toolbar.isVisible());
	}


}
