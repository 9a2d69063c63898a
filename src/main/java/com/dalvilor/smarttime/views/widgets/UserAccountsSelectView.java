/*
 * Shows user accounts in a two-column grid of user and name, with a hideable filter field and a
 * tracked current record. The constructor must read MainLayout from the Vaadin session before it
 * builds the toolbar and grid, because both take their texts from it; it then loads data.
 * updateList queries CrmService with the filter text, keeps the result in list and preselects the
 * first row. getRecord and the user-based setSelectedRecord search that list, and addItem and
 * refreshItem act on the grid's list data provider.
 */
package com.dalvilor.smarttime.views.widgets;

import com.dalvilor.smarttime.data.entity.Password;
import com.dalvilor.smarttime.data.service.CrmService;
import com.dalvilor.smarttime.views.MainLayout;
import com.vaadin.flow.component.dependency.CssImport;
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
@CssImport(value = "./styles/views/monthlyov.css", themeFor = "vaadin-grid")
@CssImport(
  value = "./styles/components/grid.css", 
  themeFor = "vaadin-grid")
public class UserAccountsSelectView extends VerticalLayout {

    public  Grid<Password> grid = new Grid<>(Password.class);
    TextField filterText = new TextField();
    CrmService service;
    public static final int MOBILE_BREAKPOINT = 480;
  
    public Password selectedRecord = null;

    private List<Password> list;

    private Registration resizeListener;
    HorizontalLayout toolbar;
    MainLayout mainWndLayout;

    public UserAccountsSelectView(CrmService service) {
        this.service = service;
        try {
            // Must come first: createToolbar and configureGrid both call getStaticID on it.
            mainWndLayout = (MainLayout) VaadinSession.getCurrent().getAttribute(MainLayout.class);
            addClassName("list-view");
            setWidthFull();
            toolbar = createToolbar();
            toolbar.setWidth("100%");
            // Hidden until showHideToolbar is called.
            toolbar.setVisible(false);

            add(toolbar,configureGrid());
            updateList();
      } catch (Exception e) {}
    }

    public Password getSelectedRecord() {
      return selectedRecord;
    }

    /**
     * Scans the last loaded list for the first account whose getUser() equals user, so the match
     * is exact and case-sensitive; it returns null if there is none.
     */
    public Password getRecord(String user) {
        Password record; 
        Password retRecord=null;
        Iterator<Password> iterator = list.iterator();
        while (iterator.hasNext()) {
           record = iterator.next();
           if (record.getUser().equals(user)) {
              retRecord = record;
              break;
           }
        }
        return retRecord;
    }
  
    /**
     * Null also clears the grid selection; a non-null record is only stored, and no row is
     * selected.
     */
    public void setSelectedRecord(Password record) {
      if (record==null) grid.deselectAll();
      selectedRecord = record;
    }

    /**
     * Selects the matching row in the grid but does not assign selectedRecord; an unknown user
     * changes nothing.
     */
    public void setSelectedRecord(String user) {
      Password record = null;
      record = getRecord(user);
      if (record!=null) grid.select(record);
    }

    private Grid configureGrid() {
        grid.setSizeFull();
        // Removes the columns generated from the Password bean, so only the two columns below are
        // shown.
        grid.setColumns();
        // Both columns have fixed widths, 100px for the user and 200px for the name, instead of
        // auto width.
        grid.addColumn(Password::getUser).setHeader(
           mainWndLayout.getStaticID("ST000861")).setWidth("100px").setSortable(true);
        grid.addColumn(Password::getName).setHeader(
           mainWndLayout.getStaticID("ID000091")).setWidth("200px").setSortable(true);
           grid.addThemeVariants(GridVariant.LUMO_COLUMN_BORDERS);
           grid.addThemeVariants(GridVariant.LUMO_ROW_STRIPES);
           grid.setWidthFull();

        return grid;
    }

    private HorizontalLayout createToolbar() {
      filterText.setPlaceholder(mainWndLayout.getStaticID("ID000621")+" ...");
      filterText.setClearButtonVisible(true);
      filterText.setWidthFull();
      filterText.addClassNames("p-s", "bg-base");
      // LAZY waits for a pause in typing before updateList reloads with the new text.
      filterText.setValueChangeMode(ValueChangeMode.LAZY);
      filterText.addValueChangeListener(e -> updateList());

      HorizontalLayout toolbar = new HorizontalLayout(filterText);
      toolbar.addClassNames("toolbar", "padding-b-xs", "padding-h-s","padding-t-xs");
      return toolbar;
    }

    public void refreshItem(Password record) {
        // Valid because setItems with a list installs a ListDataProvider; a different provider set
        // elsewhere would make this cast fail.
        ListDataProvider<Password> dataProvider = (ListDataProvider<Password>) grid.getDataProvider();
        dataProvider.refreshItem(record);
    }

    public void addItem(Password record) {
      ListDataProvider<Password> dataProvider = (ListDataProvider<Password>) grid.getDataProvider();
      dataProvider.getItems().add(record);
      // refreshAll is needed so the grid shows the newly added item.
      dataProvider.refreshAll();
    }

    public void updateList() {
      int startIndex=0;
      try {
        list = service.getUseraccountByName(filterText.getValue());
        // If nothing matches, the grid becomes empty while selectedRecord keeps its earlier value.
        grid.setItems(list);    
        // preselect the first entry and keep a selection at all times
        if (list.size()>0) {
            selectedRecord = list.get(startIndex);
            Password item = grid.getGenericDataView().getItem(startIndex);
            grid.select(item);   
            // Only the single-selection model can forbid deselecting, so in multi mode the first
            // row is selected but can be cleared.
            if (grid.getSelectionModel() instanceof GridSingleSelectionModel) {
              GridSingleSelectionModel<Password> singleSelect = (GridSingleSelectionModel)grid.getSelectionModel(); 
              singleSelect.setDeselectAllowed(false);
            }
        }
      } catch (Exception e) {
        // Any failure, including one from the service, reaches the caller as an
        // IllegalStateException that wraps the cause.
        throw new IllegalStateException(e);
      }
    }

    /**
     * Switching installs a fresh selection model, so the no-deselect rule returns only after
     * updateList runs again; a null mode throws on unboxing.
     */
    public void setMultiSelectionMode(Boolean mode) {
      if (mode) {    
        grid.setSelectionMode(Grid.SelectionMode.MULTI);
      } else {
        grid.setSelectionMode(Grid.SelectionMode.SINGLE);
      }
    }

    /**
     * Each call flips the visibility, starting from hidden.
     */
    public void showHideToolbar() {
      toolbar.setVisible(!toolbar.isVisible());
    }

}
