/*
 * Lists holiday groups from the service in a one-column grid, with a hidden filter field above it
 * that showHideToolbar toggles; typing in the field reloads the list by name. The constructor
 * reads the MainLayout from the session first, because the toolbar and grid take their texts from
 * it. updateList replaces the cached list and the grid items and selects the first row. getRecord
 * and setSelectedRecord(Long) search that cached list, while addItem and refreshItem work on the
 * grid's list data provider. This class sets the public selectedRecord only in updateList and
 * setSelectedRecord(Holiday).
 */
package com.dalvilor.smarttime.views.widgets;

import com.dalvilor.smarttime.data.entity.Holiday;
import com.dalvilor.smarttime.data.service.CrmService;
import com.dalvilor.smarttime.security.AuthenticatedUser;
import com.dalvilor.smarttime.views.MainLayout;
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
public class HolGroupSelectView extends VerticalLayout {
    public Grid<Holiday> grid = new Grid<>(Holiday.class);
    TextField filterText = new TextField();
    CrmService service;
    public static final int MOBILE_BREAKPOINT = 480;
    public Holiday selectedRecord = null;
    private List<Holiday> list;
    private Registration resizeListener;
    private AuthenticatedUser authenticatedUser;
    HorizontalLayout toolbar;
    MainLayout mainWndLayout;

    public HolGroupSelectView(CrmService service) {
        this.service = service;
        try {
            // This must come before createToolbar and configureGrid, since both call getStaticID
            // on it.
            mainWndLayout=(MainLayout) VaadinSession.getCurrent().getAttribute(MainLayout.class);
            addClassName("list-view");
            setWidthFull();
            toolbar = createToolbar();
            toolbar.setWidth("100%");
            toolbar.setVisible(false);
            add(toolbar, configureGrid());
            updateList();
        }catch (Exception e){
        }
    }

    public Holiday getSelectedRecord(){
        return selectedRecord;
    }

    /**
     * Linear search of the last loaded list that compares the string code with code.toString(), so
     * 7 matches "7". It returns null when nothing matches.
     */
    public Holiday getRecord(Long code){
        Holiday retRecord = null;
        for(Holiday record : list){
            if(record.getCode().equals(code.toString())){
                retRecord=record;
                break;
            }
        }
        return retRecord;
    }

    /**
     * The cast relies on setItems having installed a list data provider; the record is redrawn in
     * place.
     */
    public void refreshItem(Holiday record){
        ListDataProvider<Holiday> dataProvider=  (ListDataProvider<Holiday>) grid.getDataProvider();
        dataProvider.refreshItem(record);
    }

    /**
     * Adds the record to the provider's item collection, then refreshAll redraws the grid with it.
     */
    public void addItem(Holiday record){
        ListDataProvider<Holiday> dataProvider=  (ListDataProvider<Holiday>) grid.getDataProvider();
        dataProvider.getItems().add(record);
        dataProvider.refreshAll();
    }

    /**
     * Null clears the grid selection as well. A non-null record is only stored and is not selected
     * in the grid.
     */
    public void setSelectedRecord(Holiday record){
        if(record==null){
            grid.deselectAll();
        }
        selectedRecord=record;
    }

    /**
     * Selects in the grid only and leaves selectedRecord unchanged; unknown codes are ignored.
     */
    public void setSelectedRecord(Long code){
        Holiday record=null;
        record=getRecord(code);
        if(record!=null){
            grid.select(record);
        }
    }

    private Grid configureGrid() {
        grid.setSizeFull();
        // Removing the columns generated from Holiday.class leaves only the group column added
        // below, with its localized header.
        grid.setColumns();
        grid.addColumn((ValueProvider<Holiday, String> & Serializable) data -> data.getSgroup()).setHeader(mainWndLayout.getStaticID("ID000244")).setWidth("200px").setSortable(true);
        grid.addThemeVariants(GridVariant.LUMO_ROW_STRIPES);
        grid.setWidthFull();
        grid.setMinWidth("250px");
        return grid;
    }

    private HorizontalLayout createToolbar() {
        filterText.setPlaceholder(mainWndLayout.getStaticID("ID000621") + " ...");
        filterText.setClearButtonVisible(true);
        filterText.setWidthFull();
        filterText.addClassNames("p-s", "bg-base");
        // LAZY reloads after typing pauses instead of on every keystroke.
        filterText.setValueChangeMode(ValueChangeMode.LAZY);
        filterText.addValueChangeListener((HasValue.ValueChangeListener<HasValue.ValueChangeEvent<String>> & Serializable) e -> updateList());
        HorizontalLayout toolbar = new HorizontalLayout(filterText);
        toolbar.addClassNames("toolbar", "padding-b-xs", "padding-h-s", "padding-t-xs");
        return toolbar;
    }

    public void updateList() {
        try {
            list = service.getAllHolidaysByName(filterText.getValue());
            grid.setItems(list);
            // On an empty result, nothing is selected and selectedRecord keeps its previous value.
            if (list.size() > 0) {
                selectedRecord = list.get(0);
                Holiday item=grid.getGenericDataView().getItem(0);
                grid.select(item);
                GridSingleSelectionModel<Holiday> singleSelect = (GridSingleSelectionModel<Holiday>) grid.getSelectionModel();
                // After the first row is selected, the user cannot clear the selection.
                singleSelect.setDeselectAllowed(false);
            }
        }catch(Exception e){
            // Load failures are rethrown wrapped, so callers see an unchecked exception.
            throw new IllegalStateException("Could not load holiday groups", e);
        }
    }

    public void setMultiSelectionMode(Boolean mode){
        if(mode){
            grid.setSelectionMode(Grid.SelectionMode.MULTI);
        }else{
            grid.setSelectionMode(Grid.SelectionMode.SINGLE);
        }
    }

    public void showHideToolbar(){
        toolbar.setVisible(!toolbar.isVisible());
    }


}
