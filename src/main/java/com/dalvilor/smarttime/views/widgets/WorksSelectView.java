/*
 * Shows works in a grid whose single column renders the name in bold above the code, with a
 * hideable filter field. The constructor reads MainLayout from the Vaadin session before building
 * the toolbar and grid, since both take their texts from it, then loads the list. updateList fills
 * the grid from CrmService and preselects the first row. The code-based lookup searches that
 * loaded list, and in multi mode getSelectedWorks and getSelectedWorksAsString read the selection
 * back sorted by name.
 */
package com.dalvilor.smarttime.views.widgets;

import com.dalvilor.smarttime.data.entity.Works;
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
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.springframework.stereotype.Component;

@Component
@PageTitle("dalvilor")
@PermitAll
public class WorksSelectView extends VerticalLayout {

    public  Grid<Works> grid = new Grid<>(Works.class);
    TextField filterText = new TextField();
    CrmService service;

    public static final int MOBILE_BREAKPOINT = 480;
  
    public Works selectedRecord = null;

    private List<Works> list;

    private Registration resizeListener;
    HorizontalLayout toolbar;
    MainLayout mainWndLayout;

    public WorksSelectView(CrmService service) {
        this.service = service;
        try {
            // Needed before createToolbar and configureGrid, which call getStaticID on it.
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

    public Works getSelectedRecord() {
      return selectedRecord;
    }

    /**
     * Returns the first loaded work whose code equals code.toString(), so 7L finds code "7"; it
     * returns null when nothing matches.
     */
    public Works getRecord(Long code) {
        Works record; 
        Works retRecord=null;
        Iterator<Works> iterator = list.iterator();
        while (iterator.hasNext()) {
           record = iterator.next();
           if (record.getCode().equals(code.toString())) {
              retRecord = record;
              break;
           }
        }
        return retRecord;
    }
  
    /**
     * Null also clears the grid selection; a non-null record is only stored and does not select a
     * row.
     */
    public void setSelectedRecord(Works record) {
      if (record==null) grid.deselectAll();
      selectedRecord = record;
    }

    /**
     * Selects the row in the grid without setting selectedRecord; an unknown code is ignored.
     */
    public void setSelectedRecord(Long code) {
      Works record = null;
      record = getRecord(code);
      if (record!=null) grid.select(record);
    }
 
    // comma separated record numbers of the selected works, ordered by name
    public String getSelectedWorksAsString() {
      String sWorks = "";
      List<Works> listworks = getSelectedWorks();
      for (int k=0;k<listworks.size();k++) {
        // A comma goes before every entry except the first; for example, works "Assembly" with
        // record number 7 and "Painting" with 3 give "7,3", and an empty selection gives "".
        if (!sWorks.isEmpty()) sWorks+=",";
        sWorks += listworks.get(k).getRecNum();
      }
      return sWorks;
    }

    public List<Works> getSelectedWorks() {
      Set<Works> selectedWorks = grid.getSelectedItems();
      // The selected set has no fixed order, so it is copied into a list and sorted by name, which
      // gives callers a stable order whatever the click order was.
      List<Works> list = new ArrayList<>(selectedWorks);
      list.sort((p1, p2) -> p1.getName().compareTo(p2.getName()));
      return list;
    }

    private Grid configureGrid() {
        grid.setSizeFull();
        // Drops the bean-generated columns, so only the rendered column below remains.
        grid.setColumns();
        // Each row gets its own small layout: a bold name above a smaller grey code.
        grid.addColumn(new ComponentRenderer<>(p -> {
          VerticalLayout layout = new VerticalLayout();
          layout.setPadding(false);
          layout.setSpacing(false);
  
          Span name = new Span(p.getName());
          name.getStyle().set("font-weight","bold");

          Span code = new Span(p.getCode());
          code.getStyle().set("font-size","small");
          code.getStyle().set("color", "gray");
  
          layout.add(name,code);
          return layout;
        })).setHeader(mainWndLayout.getStaticID("ID000244")).setAutoWidth(true).setSortable(true);

        grid.addThemeVariants(GridVariant.LUMO_ROW_STRIPES);
        grid.setWidthFull();
        return grid;
    }

    private HorizontalLayout createToolbar() {
      filterText.setPlaceholder(mainWndLayout.getStaticID("ID000621")+" ...");
      filterText.setClearButtonVisible(true);
      filterText.setWidthFull();
      filterText.addClassNames("p-s", "bg-base");
      filterText.setValueChangeMode(ValueChangeMode.LAZY);
      // LAZY reloads the list once the user stops typing.
      filterText.addValueChangeListener(e -> updateList());

      HorizontalLayout toolbar = new HorizontalLayout(filterText);
      toolbar.addClassNames("toolbar", "padding-b-xs", "padding-h-s","padding-t-xs");
      return toolbar;
    }

    public void refreshItem(Works record) {
        // Works because setItems with a list backs the grid with a ListDataProvider.
        ListDataProvider<Works> dataProvider = (ListDataProvider<Works>) grid.getDataProvider();
        dataProvider.refreshItem(record);
    }

    public void addItem(Works record) {
      ListDataProvider<Works> dataProvider = (ListDataProvider<Works>) grid.getDataProvider();
      dataProvider.getItems().add(record);
      dataProvider.refreshAll();
    }

    public void updateList() {
      int startIndex=0;
      try {
        list = service.getAllWorksByName(filterText.getValue());
        // With an empty result the grid is cleared, but selectedRecord keeps its previous value.
        grid.setItems(list);    
        // preselect the first entry and keep a selection at all times
        if (list.size()>0) {
            selectedRecord = list.get(startIndex);
            Works item = grid.getGenericDataView().getItem(startIndex);
            grid.select(item);   
            GridSingleSelectionModel<Works> singleSelect = (GridSingleSelectionModel)grid.getSelectionModel(); 
            // Prevents the user from clearing the preselected row.
            singleSelect.setDeselectAllowed(false);
        }
      } catch (Exception e) {}
    }

    public void setMultiSelectionMode(Boolean mode) {
      if (mode) {    
        grid.setSelectionMode(Grid.SelectionMode.MULTI);
        // Clears the first row preselected by updateList, so multi selection starts empty.
        grid.deselectAll();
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
