/*
 * Shows terminals in a one-column grid with a hideable filter field and tracks a current record.
 * The constructor first reads MainLayout from the Vaadin session, because the toolbar and grid
 * take their texts from it, then builds both and loads data. updateList reloads from CrmService
 * using the filter text and preselects the first row. getTerminalRecord and the code-based
 * setSelectedRecord search the list that updateList last loaded.
 */
package com.dalvilor.smarttime.views.widgets;

import com.dalvilor.smarttime.data.entity.TermDef;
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

import java.util.Iterator;
import java.util.List;

import org.springframework.stereotype.Component;

@Component
@PageTitle("dalvilor")
@PermitAll
public class TerminalSelectView extends VerticalLayout {

    public  Grid<TermDef> grid = new Grid<>(TermDef.class);
    TextField filterText = new TextField();
    CrmService service;

    public static final int MOBILE_BREAKPOINT = 480;
  
    public TermDef selectedRecord = null;

    private List<TermDef> list;

    private Registration resizeListener;
    HorizontalLayout toolbar;
    MainLayout mainWndLayout;

    public TerminalSelectView(CrmService service) {
        this.service = service;
        try {
            // Must run before createToolbar and configureGrid, since both call getStaticID on this
            // object.
            mainWndLayout = (MainLayout) VaadinSession.getCurrent().getAttribute(MainLayout.class);
            addClassName("list-view");
            setWidthFull();
            toolbar = createToolbar();
            toolbar.setWidth("100%");
            toolbar.setVisible(false);

            add(toolbar,configureGrid());
            updateList();
      } catch (Exception e) {}
    }

    public TermDef getSelectedRecord() {
      return selectedRecord;
    }

    /**
     * Linear scan of the last loaded list that compares each code string with code.toString(), so
     * 42L matches a terminal whose code is "42"; it returns the first match, or null when none
     * matches.
     */
    public TermDef getTerminalRecord(Long code) {
        TermDef record; 
        TermDef terminal=null;
        Iterator<TermDef> iterator = list.iterator();
        while (iterator.hasNext()) {
           record = iterator.next();
           if (record.getCode().equals(code.toString())) {
              terminal = record;
              break;
           }
        }
        return terminal;
    }
  
    /**
     * A null record also clears the grid selection; a non-null record is only stored and does not
     * select a row.
     */
    public void setSelectedRecord(TermDef record) {
      if (record==null) grid.deselectAll();
      selectedRecord = record;
    }

    /**
     * Selects the matching row but leaves selectedRecord unchanged; an unknown code changes
     * nothing.
     */
    public void setSelectedRecord(Long code) {
      TermDef record = null;
      record = getTerminalRecord(code);
      if (record!=null) grid.select(record);
    }


    private Grid configureGrid() {
        grid.setSizeFull();
        // With no arguments this removes the columns the bean-typed grid generated, so only the
        // name column added next is shown.
        grid.setColumns();
        grid.addColumn(TermDef::getName).setHeader(
           mainWndLayout.getStaticID("ID000244")).setAutoWidth(true).setSortable(true);

        grid.addThemeVariants(GridVariant.LUMO_ROW_STRIPES);
        grid.setWidthFull();
        return grid;
    }

    private HorizontalLayout createToolbar() {
      filterText.setPlaceholder(mainWndLayout.getStaticID("ID000621")+" ...");
      filterText.setClearButtonVisible(true);
      filterText.setWidthFull();
      filterText.addClassNames("p-s", "bg-base");
      // LAZY runs updateList once typing pauses rather than on every keystroke.
      filterText.setValueChangeMode(ValueChangeMode.LAZY);
      filterText.addValueChangeListener(e -> updateList());

      HorizontalLayout toolbar = new HorizontalLayout(filterText);
      toolbar.addClassNames("toolbar", "padding-b-xs", "padding-h-s","padding-t-xs");
      return toolbar;
    }

    public void refreshItem(TermDef record) {
        // The cast holds because updateList fills the grid through setItems with a list, which
        // backs it with a ListDataProvider.
        ListDataProvider<TermDef> dataProvider = (ListDataProvider<TermDef>) grid.getDataProvider();
        dataProvider.refreshItem(record);
    }

    public void addItem(TermDef record) {
      ListDataProvider<TermDef> dataProvider = (ListDataProvider<TermDef>) grid.getDataProvider();
      dataProvider.getItems().add(record);
      dataProvider.refreshAll();
    }

    public void updateList() {
      int startIndex=0;
      try {
        list = service.getAllTerminalsByName(filterText.getValue());
        // When the filter matches nothing the grid is emptied, but selectedRecord keeps its
        // previous value.
        grid.setItems(list);    
        // preselect the first entry and keep a selection at all times
        if (list.size()>0) {
            selectedRecord = list.get(startIndex);
            TermDef item = grid.getGenericDataView().getItem(startIndex);
            grid.select(item);   
            // Deselecting is turned off only while single selection is active, so the user cannot
            // leave the grid with no row selected.
            if (grid.getSelectionModel() instanceof GridSingleSelectionModel) {
              GridSingleSelectionModel<TermDef> singleSelect = (GridSingleSelectionModel)grid.getSelectionModel(); 
              singleSelect.setDeselectAllowed(false);
            }
        }
      } catch (Exception e) {
        throw new IllegalStateException("Terminal list could not be loaded", e);
      }
    }

    /**
     * Each switch installs a new selection model, so the no-deselect rule holds again only after
     * the next updateList; a null mode throws on unboxing.
     */
    public void setMultiSelectionMode(Boolean mode) {
      if (mode) {    
        grid.setSelectionMode(Grid.SelectionMode.MULTI);
      } else {
        grid.setSelectionMode(Grid.SelectionMode.SINGLE);
      }
    }

    /**
     * The toolbar starts hidden, so the first call shows the filter field.
     */
    public void showHideToolbar() {
      toolbar.setVisible(!toolbar.isVisible());
    }

}
