/*
 * Lists Breakgrp records in a one-column grid of names, with a name filter in a toolbar that
 * starts hidden and is toggled by showHideToolbar. updateList reloads the rows from CrmService
 * using the filter text and selects the first row. While the grid is in single-selection mode, it
 * also stops the user from deselecting that row. Callers read the choice through
 * getSelectedRecord, or look a row up by numeric code with getRecord and setSelectedRecord.
 */
package com.dalvilor.smarttime.views.widgets;

import com.dalvilor.smarttime.data.entity.Breakgrp;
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

import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Component;

/**
 * Registered as a Spring bean; PermitAll lets any authenticated user reach it when it is used as a
 * view.
 */
@Component
@PageTitle("timedesk")
@PermitAll
public class BreakgrpSelectView extends VerticalLayout {
    public Grid<Breakgrp> grid = new Grid<>(Breakgrp.class);
    TextField filterText = new TextField();
    CrmService service;
    public static final int MOBILE_BREAKPOINT = 480;
    public Breakgrp selectedRecord = null;
    private List<Breakgrp> list;
    private Registration resizeListener;
    private Boolean autoSelectRow = false;

    HorizontalLayout toolbar;

    MainLayout mainWndLayout;

    public BreakgrpSelectView(CrmService service) {
        this.service = service;

        // mainWndLayout must be read first because createToolbar and configureGrid take their
        // texts from it. Any exception here, including the one updateList rethrows, is swallowed
        // and leaves the view partly built.
        try {
            mainWndLayout = (MainLayout) VaadinSession.getCurrent().getAttribute(MainLayout.class);

            addClassName("list-view");
            setWidthFull();

            toolbar = createToolbar();
            toolbar.setWidth("100%");
            toolbar.setVisible(false);

            add(toolbar, configureGrid());

            updateList();
        } catch(Exception ex) { }
    }

    public Breakgrp getSelectedRecord() {
        return selectedRecord;
    }

    /**
     * Searches the last loaded list one record at a time, matching the decimal text of code
     * against each record's code string. Returns null when nothing matches; a null code throws
     * NullPointerException.
     */
    public Breakgrp getRecord(Long code) {
        Breakgrp retRecord = null;
        
        for(Breakgrp record:list) {
            if(record.getCode().equals(code.toString())) {
                retRecord = record;
                break;
            }
        }

        return retRecord;
    }

    public void addItem(Breakgrp record) {
        // The cast holds because setItems was given a collection, which Grid wraps in a
        // ListDataProvider. refreshAll then redraws the grid with the added row.
        ListDataProvider<Breakgrp> dataProvider = (ListDataProvider<Breakgrp>) grid.getDataProvider();
        dataProvider.getItems().add(record);
        dataProvider.refreshAll();
    }

    public void refreshItem(Breakgrp record) {
        ListDataProvider<Breakgrp> dataProvider = (ListDataProvider<Breakgrp>) grid.getDataProvider();
        // Redraws one row after its fields have changed; the record must already be in the
        // provider's collection.
        dataProvider.refreshItem(record);
    }

    public void setSelectedRecord(Breakgrp record) {
        // A null record also clears the grid selection, while a non-null one is only stored and is
        // not selected in the grid.
        if(record == null) grid.deselectAll();
        this.selectedRecord = record;
    }

    /**
     * Selects through the grid only. selectedRecord keeps its previous value, and an unknown code
     * changes nothing.
     */
    public void setSelectedRecord(Long code) {
        Breakgrp record = null;
        
        record = getRecord(code);
        if(record != null) {
            grid.select(record);
        }
    }

    private Grid configureGrid() {
        grid.setSizeFull();
        // Calling setColumns with no names drops the columns that Grid(Breakgrp.class) generated
        // from bean properties, leaving only the name column added next.
        grid.setColumns();

        grid.addColumn((ValueProvider<Breakgrp, Object>) data -> {return data.getName();}).setHeader(mainWndLayout.getStaticID("ID000244")).setAutoWidth(true).setSortable(true);

        grid.addThemeVariants(GridVariant.LUMO_ROW_STRIPES);

        grid.setWidthFull();

        return grid;
    }

    private HorizontalLayout createToolbar() {
        filterText.setPlaceholder(mainWndLayout.getStaticID("ID000621") + " ...");
        filterText.setClearButtonVisible(true);
        filterText.setWidthFull();
        filterText.addClassNames("p-0", "bg-transparent");
        // LAZY mode fires after the user pauses typing, so each pause triggers one reload from the
        // service rather than one reload per keystroke.
        filterText.setValueChangeMode(ValueChangeMode.LAZY);
        filterText.addValueChangeListener((HasValue.ValueChangeListener<AbstractField.ComponentValueChangeEvent<TextField, String>>) event -> updateList());

        HorizontalLayout toolbar = new HorizontalLayout(filterText);

        return toolbar;
    }

    public void updateList() {
        try {
            list = service.getAllBreakgrpsByName(filterText.getValue());
            grid.setItems(list);

            if(list.size() > 0) {
                // selectedRecord takes the first element of the service list, while the grid
                // selects the first item of its data view. They are the same row unless the view
                // orders items differently.
                selectedRecord = list.get(0);
                Breakgrp item = grid.getGenericDataView().getItem(0);
                grid.select(item);

                // The cast applies only in single selection. Forbidding deselection keeps one row
                // selected at all times.
                if(grid.getSelectionModel() instanceof GridSingleSelectionModel) {
                    GridSingleSelectionModel<Breakgrp> singleSelect = (GridSingleSelectionModel<Breakgrp>) grid.getSelectionModel();
                    singleSelect.setDeselectAllowed(false);
                }
            }
        } catch(Exception ex) {
            // The list and grid are emptied before the exception is rethrown, so after any failure
            // neither holds rows from the failed load.
            list = new ArrayList<>();
            grid.setItems(list);
            throw new IllegalStateException(ex);
        }
    }

    public void setMultiSelectionMode(Boolean mode) {
        if(mode) {
            // Changing the mode replaces the selection model, so the no-deselect rule set in
            // updateList applies only to the single-selection model it was set on.
            grid.setSelectionMode(com.vaadin.flow.component.grid.Grid.SelectionMode.MULTI);
        } else {
            grid.setSelectionMode(com.vaadin.flow.component.grid.Grid.SelectionMode.SINGLE);
        }
    }

    public void showHideToolbar() {
        toolbar.setVisible(!toolbar.isVisible());
    }
}
