/*
 * Lists every terminal returned by the service in a one-column grid by name, and lets a caller
 * select or clear all of them at once. The constructor builds the grid and fills it once. Each
 * terminal becomes a map holding its name and code, and only the name is shown.
 */
package com.dalvilor.smarttime.views.widgets;

import com.dalvilor.smarttime.data.entity.TermDef;
import com.dalvilor.smarttime.data.service.CrmService;
import com.vaadin.flow.component.grid.Grid;
import com.vaadin.flow.component.grid.GridVariant;
import com.vaadin.flow.component.orderedlayout.VerticalLayout;
import com.vaadin.flow.component.textfield.TextField;
import com.vaadin.flow.function.ValueProvider;
import com.vaadin.flow.router.PageTitle;
import com.vaadin.flow.shared.Registration;

import jakarta.annotation.security.PermitAll;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.springframework.stereotype.Component;

@Component
@PageTitle("dalvilor")
@PermitAll
public class TerminalsSelectView extends VerticalLayout {

    TextField filterText = new TextField();
    CrmService service;


    public static final int MOBILE_BREAKPOINT = 480;

    private Registration resizeListener;



    /**
     * Backing list for the grid, rebuilt by updateList and reused by selectAll so that selection
     * covers exactly the loaded rows.
     */
    List<HashMap<String,String>> rows = new ArrayList<>();
    public Grid<HashMap<String,String>> grid = new Grid<>();


    public TerminalsSelectView(CrmService service) {
        this.service = service;
        addClassName("list-view");

        add(
                configureGrid()
        );

        updateList();

    }

    private Grid configureGrid() {
        grid.addClassNames("Customers-grid");
        grid.setSizeFull();

        grid.addColumn((ValueProvider<HashMap<String,String>, String>) t->t.get("terminalname"))
                .setAutoWidth(true).setFlexGrow(0).setSortable(true);

        grid.getColumns().forEach(col -> col.setAutoWidth(true));
        // Height is reset to 80% after setSizeFull, while width stays full.
        grid.setHeight("80%");
        grid.setWidthFull();
        grid.addThemeVariants(GridVariant.LUMO_COLUMN_BORDERS);
        grid.addThemeVariants(GridVariant.LUMO_ROW_STRIPES);

        return grid;
    }



    private void updateList() {
        List<TermDef> data = null;
        data = service.getAllTerminalsByName("");

        // Clearing first keeps a repeated call from duplicating rows.
        rows.clear();
        for (int i = 0; i < data.size(); i++) {
            String name = data.get(i).getName();
            // getCode must be non-null here since toString is called on it; the code is stored as
            // text but has no grid column.
            String code = data.get(i).getCode().toString();

            HashMap<String, String> fakeBean = new HashMap<>();
            fakeBean.put("terminalname",name);
            fakeBean.put("code",code);
            rows.add(fakeBean);
        }

        grid.setItems(rows);
    }

    public void selectAll()
    {
        // asMultiSelect throws IllegalStateException unless the grid is in multi-selection mode,
        // so that mode must be set before this is called.
        grid.asMultiSelect().select(rows);
    }

    public void unSelectAll()
    {
         grid.deselectAll();
    }


}
