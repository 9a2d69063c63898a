/*
 * Lists Dayprog records by name in a one-column grid, with a filter field in a toolbar that starts
 * hidden and is toggled by showHideToolbar. updateList reloads the records that match the filter
 * text from CrmService, refills the grid and selects the first one, and the selection listener
 * keeps selectedRecord in step with the grid. The column header and filter placeholder text come
 * from the MainLayout stored in the Vaadin session, which must be read before the toolbar and grid
 * are built.
 */
package com.dalvilor.smarttime.views.widgets;

import com.dalvilor.smarttime.data.entity.Dayprog;
import com.dalvilor.smarttime.data.service.CrmService;
import com.dalvilor.smarttime.views.MainLayout;
import com.vaadin.flow.component.AbstractField;
import com.vaadin.flow.component.HasValue;
import com.vaadin.flow.component.grid.Grid;
import com.vaadin.flow.component.grid.GridSingleSelectionModel;
import com.vaadin.flow.component.grid.GridVariant;
import com.vaadin.flow.component.orderedlayout.HorizontalLayout;
import com.vaadin.flow.component.orderedlayout.VerticalLayout;
import com.vaadin.flow.component.textfield.TextField;
import com.vaadin.flow.data.provider.ListDataProvider;
import com.vaadin.flow.data.value.ValueChangeMode;
import com.vaadin.flow.function.ValueProvider;
import com.vaadin.flow.router.PageTitle;
import com.vaadin.flow.server.VaadinSession;
import com.vaadin.flow.shared.Registration;

import jakarta.annotation.security.PermitAll;

import java.io.Serializable;
import java.util.List;

import org.springframework.stereotype.Component;

@Component
@PageTitle("dalvilor")
@PermitAll
public class DayprogSelectView extends VerticalLayout {
	public Grid<Dayprog> grid = new Grid<>(Dayprog.class);
	TextField filterText = new TextField();
	CrmService service;
	public static final int MOBILE_BREAKPOINT = 480;
	/**
	 * Mirrors the grid's single selection; it is set by the selection listener, updateList and
	 * setSelectedRecord(Dayprog).
	 */
	public Dayprog selectedRecord = null;
	/**
	 * Holds the records last loaded by updateList, and getRecord searches only this list.
	 */
	private List<Dayprog> list;
	private Registration resizeListener;
	private Boolean autoSelectRow = false;
	HorizontalLayout toolbar;
	MainLayout mainWndLayout ;
	
    /**
     * Construct a new view instance.
     *
     * @param service
     *            data source
     */
    public DayprogSelectView(CrmService service) {
    	this.service = service;
    	try {
    			 // Read first because createToolbar and configureGrid both call getStaticID on it.
    			 mainWndLayout = (MainLayout)VaadinSession.getCurrent().getAttribute(MainLayout.class);
    		        
    		        
    		        this.addClassName("list-view");
    		        this.setWidthFull();
    		        toolbar = createToolbar();
    		        toolbar.setWidth("100%");
    		        toolbar.setVisible(false);
    		        add( toolbar, configureGrid());
    		        
		        grid.asSingleSelect().addValueChangeListener(
		                (HasValue.ValueChangeListener<AbstractField.ComponentValueChangeEvent<Grid<Dayprog>, Dayprog>> & Serializable) (event) -> {

		                	selectedRecord = ((AbstractField.ComponentValueChangeEvent<Grid<Dayprog>, Dayprog>)event).getValue();

		                
			                });	
        		        	
		        
    		        
		        updateList();		        
    	} catch(Exception e) {    		
    	}
    }

	public Dayprog getSelectedRecord() {
		return selectedRecord;
	}
	
	/**
	 * Linear search that compares each record's string code with the decimal text of code, so 12L
	 * matches a code of "12". Returns the first match, or null.
	 */
	public Dayprog getRecord(Long code ) {
		Dayprog retRecord = null;
		
		for ( Dayprog record : list) {
			if ( record.getCode().equals( code.toString() ) ) {
				retRecord = record;
				break;
			}
		}
		
		return retRecord;
	}

    /**
     * Sets the field directly and mirrors it in the grid; null clears the grid selection.
     */
    public void setSelectedRecord( Dayprog record ) {
    	this.selectedRecord = record;
    	if ( record == null ) {
    		grid.deselectAll();
    	} else {
    		grid.select(record);
    	}
    }
    
    /**
     * Unlike the overload above, this only selects in the grid and does nothing when no loaded
     * record has the code; selectedRecord then follows through the selection listener.
     */
    public void setSelectedRecord( Long code ) {
    	
    	Dayprog record = null;
		record = getRecord( code );

		if ( record != null ) {
    		grid.select(record);
    	}

    }
    
    private Grid configureGrid() {
        
        grid.setSizeFull();
        // With no arguments this removes every column, leaving only the name column added next.
        grid.setColumns();

        grid.addColumn( (ValueProvider<Dayprog, String> & Serializable) (dayprog) -> dayprog.getName())
        .setHeader(mainWndLayout.getStaticID("ID000244"))
        .setAutoWidth(true).setSortable(true);
		
        grid.addThemeVariants(GridVariant.LUMO_ROW_STRIPES);
         
         grid.setWidthFull();
         
        return grid;    	
    }

    private HorizontalLayout createToolbar() {
        filterText.setPlaceholder(mainWndLayout.getStaticID("ID000621")+" ...");
        filterText.setClearButtonVisible(true);
        
        filterText.setWidthFull();
        filterText.addClassNames( "p-0","bg-transparent");
        
        // LAZY mode fires the change after typing pauses, so the list is requeried once per pause
        // rather than once per keystroke.
        filterText.setValueChangeMode(ValueChangeMode.LAZY);
        filterText.addValueChangeListener( (HasValue.ValueChangeListener<AbstractField.ComponentValueChangeEvent<TextField, String>> & Serializable) e -> updateList());
 
        HorizontalLayout toolbar = new HorizontalLayout( filterText );
        
        return toolbar;
    }

    /**
     * Assumes updateList has already filled the grid from a list; the record goes into that
     * backing collection, and refreshAll redraws the grid.
     */
    public void addItem( Dayprog record) {
        ListDataProvider<Dayprog> dataProvider = (ListDataProvider<Dayprog>) grid.getDataProvider();
        dataProvider.getItems().add(record);
        dataProvider.refreshAll();
    }
    
    /**
     * Redraws one row after the record's fields change, without changing the item set.
     */
    public void refreshItem(Dayprog record) {
    	ListDataProvider<Dayprog> dataProvider = (ListDataProvider<Dayprog>) grid.getDataProvider();
    	dataProvider.refreshItem(record);
    }
    
    public void updateList() {
       
    	try {
	    	list = service.getAllDayprogsByName( filterText.getValue());
	        grid.setItems(list);
	        
	        // On a non-empty result the first record becomes both selectedRecord and the grid
	        // selection, and deselection is turned off so that clicking the selected row cannot
	        // clear it.
	        if ( !list.isEmpty() ) {
    		    selectedRecord = list.getFirst();
    		    Dayprog item = (Dayprog) grid.getGenericDataView().getItem(0);
    		    grid.select(item);
    		    GridSingleSelectionModel<Dayprog> singleSelect = (GridSingleSelectionModel<Dayprog>) grid.getSelectionModel();  		    
    		    singleSelect.setDeselectAllowed(false);
            }    	
    	}
    	catch(Exception e) {
    		int i =0;
    	}

    }
    
  
	/**
	 * Switches the grid's selection model between multi (true) and single (false).
	 */
	public void setMultiSelectionMode(Boolean mode) {
		if ( mode ) {
            grid.setSelectionMode(Grid.SelectionMode.MULTI);
		} else {
            grid.setSelectionMode(Grid.SelectionMode.SINGLE);			
		}
	}
	
	/**
	 * Each call flips the filter toolbar's visibility.
	 */
	public void showHideToolbar( ) {
		toolbar.setVisible(!toolbar.isVisible());
	}
}
