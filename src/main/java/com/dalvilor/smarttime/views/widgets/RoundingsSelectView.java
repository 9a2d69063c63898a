/*
 * A grid of rounding groups (Rndgroup) with a hidden name filter, built the same way as the other
 * select views. The constructor reads the MainLayout from the Vaadin session, builds the toolbar
 * and grid, and loads the list. updateList asks CrmService for groups matching the filter text and
 * selects either the record passed in or the first row. Callers read the choice through
 * selectedRecord or drive it with the setSelectedRecord overloads.
 */
package com.dalvilor.smarttime.views.widgets;

import com.dalvilor.smarttime.data.entity.Rndgroup;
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
public class RoundingsSelectView extends VerticalLayout {
	
	public Grid<Rndgroup> grid = new Grid<>(Rndgroup.class);
	TextField filterText = new TextField();
	CrmService service;
	public static final int MOBILE_BREAKPOINT = 480;
	public Rndgroup selectedRecord = null;
	/**
	 * Last result of updateList; getRecord searches only this list.
	 */
	private List<Rndgroup> list;
	
    private Registration resizeListener;
    HorizontalLayout toolbar ;
	MainLayout mainWndLayout;

    public RoundingsSelectView(CrmService service) {
        this.service = service;
   		try {	
			// Every exception in this constructor is swallowed, so a missing session layout leaves
			// an empty view without an error.
			mainWndLayout = (MainLayout) VaadinSession.getCurrent().getAttribute(MainLayout.class);
        addClassName("list-view");
        setWidthFull();
        
        toolbar = createToolbar();
        toolbar.setWidth("100%");
        toolbar.setVisible(false);
        
        add(toolbar, configureGrid());
        // Null means no preferred record, so the first row is selected.
        updateList(null);
    } catch (Exception e) {}
    }

	public Rndgroup getSelectedRecord() {
		return selectedRecord;		
	}

	public Rndgroup getRecord(Long code) {
			
		Rndgroup retRecord = null;
		
		for (Rndgroup record : list) {
			// The int code is widened as unsigned before comparing, e.g. 5 matches 5L while -1
			// becomes 4294967295; a null code argument throws when unboxed.
			if (Integer.toUnsignedLong(record.getCode()) == code) {
				retRecord = record;
				break;
			}
		}	
	return retRecord;	
	}
	
	public void setSelectedRecord(Rndgroup record) {
			
		// A null record clears the grid selection, while a non-null one only updates the field.
		if (record == null)
			grid.deselectAll();
		
		selectedRecord = record;
	}	

	/**
	 * Selects the matching row in the grid without changing selectedRecord; unknown codes are
	 * ignored.
	 */
	public void setSelectedRecord(Long code) {
			
		Rndgroup record = null;
		record = getRecord(code);

		if (record != null)
			grid.select(record);
	}	

 	
    private Grid configureGrid() {	
    	grid.setSizeFull();
    	// With no arguments this removes the columns generated from the bean type.
    	grid.setColumns();
        grid.addColumn(Rndgroup::getName).setHeader(mainWndLayout.getStaticID("ID000244")).setAutoWidth(true).setSortable(true);
       
        grid.addThemeVariants(GridVariant.LUMO_ROW_STRIPES);
        grid.setWidthFull();
        return grid;
    }
    
    private HorizontalLayout createToolbar() {
    	filterText.setPlaceholder(mainWndLayout.getStaticID("ID000621") + " ...");
        filterText.setClearButtonVisible(true);
        filterText.setWidthFull();
        filterText.addClassNames("p-s", "bg-base");
        filterText.setValueChangeMode(ValueChangeMode.LAZY);        
        // A filter change reloads without a preferred record, so the first match is selected.
        filterText.addValueChangeListener(e -> updateList(null));

        HorizontalLayout toolbar = new HorizontalLayout(filterText);
        toolbar.addClassNames("toolbar", "padding-b-xs", "padding-h-s", "padding-t-xs");

        return toolbar;
    }

    public void addItem(Rndgroup record) {
        ListDataProvider<Rndgroup> dataProvider = (ListDataProvider<Rndgroup>) grid.getDataProvider();
        // The group is added to the provider's items and refreshAll redraws the grid with it.
        dataProvider.getItems().add(record);
        dataProvider.refreshAll();       	
    }

    public void refreshItem(Rndgroup record) {
        ListDataProvider<Rndgroup> dataProvider = (ListDataProvider<Rndgroup>) grid.getDataProvider();
        dataProvider.refreshItem(record);    	
    }

   
    /**
     * Pass the record to keep selected after reloading, or null to select the first row; an empty
     * result leaves the previous selection.
     */
    public void updateList(Rndgroup record) {
    	try {
    		list = service.getAllRoundgroupsByName(filterText.getValue());
    		grid.setItems(list);  
    		
    		if  (list.size() > 0) {
    			if (record != null) {
    				selectedRecord = record;
    				grid.select(record);
    			} else {
    			 selectedRecord = list.get(0);
    			 Rndgroup item = (Rndgroup) grid.getGenericDataView().getItem(0);
    			 grid.select(item);
    			}
    			
    			// In multi-selection mode this cast throws ClassCastException, which is ignored
    			// after the row has been selected; other failures are rethrown as
    			// IllegalStateException.
    			GridSingleSelectionModel<Rndgroup> singleSelect = ((GridSingleSelectionModel<Rndgroup>) grid.getSelectionModel());
    			singleSelect.setDeselectAllowed(false);
    		}
    	}
        catch (ClassCastException e) {}
        catch (Exception e) {
        	throw new IllegalStateException("Cannot load roundings list", e);
        }
    }
    
    public void setMultiSelectionMode(Boolean mode) {
    	
    	// Switching mode does not reselect selectedRecord in the grid.
    	if (mode)
    		grid.setSelectionMode(Grid.SelectionMode.MULTI);   	
    	else
    		grid.setSelectionMode(Grid.SelectionMode.SINGLE);   	
    }
    
    public void showHideToolbar() {
    	toolbar.setVisible(!toolbar.isVisible());
    }
    
}
