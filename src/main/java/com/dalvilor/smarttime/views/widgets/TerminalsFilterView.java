/*
 * Lists all terminals by name, with no filter, so that several can be picked at once. updateList
 * turns each TermDef into a map row with the keys terminalname and code and keeps those rows in
 * rows. selectAll passes that same rows list to the grid's multi-select.
 */
package com.dalvilor.smarttime.views.widgets;

import com.dalvilor.smarttime.data.entity.TermDef;
import com.dalvilor.smarttime.data.service.CrmService;
import com.vaadin.flow.component.grid.Grid;
import com.vaadin.flow.component.grid.GridVariant;
import com.vaadin.flow.component.orderedlayout.VerticalLayout;
import com.vaadin.flow.component.textfield.TextField;
import com.vaadin.flow.router.PageTitle;
import com.vaadin.flow.shared.Registration;

import jakarta.annotation.security.PermitAll;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.springframework.stereotype.Component;

@Component
@PageTitle("dalvilor")
@PermitAll
public class TerminalsFilterView extends VerticalLayout {

    TextField filterText = new TextField();
    CrmService service;

    public static final int MOBILE_BREAKPOINT = 480;
  
    private Registration resizeListener;
    List<HashMap<String,String>> rows = new ArrayList<>();
    public  Grid<HashMap<String,String>> grid = new Grid<>();

    public TerminalsFilterView(CrmService service) {
        this.service = service;
        addClassName("list-view");

        add(configureGrid());
        updateList();
    }


    private Grid configureGrid() {
        grid.addClassNames("Customers-grid");
        grid.setSizeFull();
        // Only the terminalname entry is shown, and the column has no header.
        grid.addColumn(p -> p.get("terminalname")).setAutoWidth(true).setAutoWidth(true).setSortable(true);
        grid.getColumns().forEach(col -> col.setAutoWidth(true));
        // Replaces the full height set by setSizeFull, while the width stays full.
        grid.setHeight("80%");
        grid.setWidthFull();
        grid.addThemeVariants(GridVariant.LUMO_COLUMN_BORDERS);
        grid.addThemeVariants(GridVariant.LUMO_ROW_STRIPES);
        return grid;
    }

    private void updateList() {
        List<TermDef> data = null;
        // An empty filter asks the service for all terminals.
        data = service.getAllTerminalsByName("");

        // Cleared first so that repeated loads do not stack duplicate rows.
        rows.clear();

        // each terminal becomes a map row holding its name and code
        Iterator<TermDef> iterator = data.iterator();
        // i advances together with the iterator, so data.get(i) is the terminal that next() just
        // returned; the second terminal is read at i=1.
        int i=0;
        while (iterator.hasNext()) {
            String name = iterator.next().getName();
            String code =data.get(i).getCode().toString();
            HashMap<String,String>fakeBean = new HashMap<String,String>();
            fakeBean.put("terminalname",name);
            fakeBean.put("code",code);
            rows.add(fakeBean);
            i++;
        }
        grid.setItems(rows);    
    }

    /**
     * asMultiSelect works only when the grid is in multi-selection mode, which this class never
     * sets, so the caller must switch the mode first.
     */
    public void selectAll() {
        grid.asMultiSelect().select(rows);
    }

    public void unSelectAll() {
        grid.deselectAll();
    }
}
