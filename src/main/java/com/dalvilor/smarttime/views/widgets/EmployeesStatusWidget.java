/*
 * Shows employees in a grid with a coloured status dot and a name column, filled from the
 * service's user status query. Selecting a row opens a reused dialog holding an
 * EmployeeStatusWidget for that employee. updateUsersStatus must be called to fill the grid. It
 * builds a comma-separated ID string from the given list once and keeps reusing it until
 * emptyPersIDs clears it. Each row is a string map, and its keys PERSID, USERNAME, NOCLOCKINGS and
 * MC are shared by the loader, the status renderer and the dialog opener.
 */
package com.dalvilor.smarttime.views.widgets;

import com.flowingcode.vaadin.addons.fontawesome.FontAwesome;
import com.dalvilor.smarttime.data.entity.Persstam;
import com.dalvilor.smarttime.data.service.CrmService;
import com.dalvilor.smarttime.security.AuthenticatedUser;
import com.dalvilor.smarttime.ui.components.FlexBoxLayout;
import com.vaadin.flow.component.dependency.CssImport;
import com.vaadin.flow.component.dialog.Dialog;
import com.vaadin.flow.component.grid.Grid;
import com.vaadin.flow.component.grid.GridSingleSelectionModel;
import com.vaadin.flow.component.html.Span;
import com.vaadin.flow.component.icon.Icon;
import com.vaadin.flow.component.orderedlayout.VerticalLayout;
import com.vaadin.flow.data.renderer.ComponentRenderer;
import com.vaadin.flow.data.selection.SelectionListener;
import com.vaadin.flow.function.ValueProvider;
import com.vaadin.flow.router.PageTitle;
import com.vaadin.flow.server.VaadinSession;

import jakarta.annotation.security.PermitAll;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.springframework.stereotype.Component;

@Component
@PageTitle("dalvilor")
@PermitAll
@CssImport(value = "./styles/components/grid.css", themeFor = "vaadin-grid")
public class EmployeesStatusWidget extends VerticalLayout {
    Grid<HashMap<String, String>> usersStatusGrid = new Grid<>();
    CrmService service;
    AuthenticatedUser authenticatedUser;
    /**
     * Cached comma-separated ID list sent to the service; while it is empty, the next update
     * rebuilds it from its argument.
     */
    String sPersIDs="";
    /**
     * One dialog instance serves every selection; openDialog swaps its content each time.
     */
    private Dialog dialog = new Dialog(new Span("dialog opened"));

    public EmployeesStatusWidget(CrmService service, AuthenticatedUser authenticatedUser) {
        int type = 2;
        this.service=service;
        this.authenticatedUser=authenticatedUser;
        addClassName("list-view");
        // The listener acts only when an item is selected, so an event that leaves nothing
        // selected opens no dialog.
        usersStatusGrid.addSelectionListener((SelectionListener<Grid<HashMap<String, String>>, HashMap<String, String>> & Serializable) event -> event.getFirstSelectedItem().ifPresent((data) -> {
            openDialog(data);
        }));
        // The first column renders the status dot for each row through setUserStatus; its width
        // only fits the icon.
        usersStatusGrid.addColumn(new ComponentRenderer<>(data->setUserStatus(data))).setWidth("30px");
        usersStatusGrid.addColumn((ValueProvider<HashMap<String, String>, String> & Serializable) data-> {
            return data.get("USERNAME");
        });
        usersStatusGrid.addThemeName("ncgrid-s");
        setHeightFull();
        add(usersStatusGrid);
    }

    public int updateUsersStatus(int type, List<Persstam> listpersids) {
        // The list argument is read only while the cache is empty, so later calls ignore a
        // different list until emptyPersIDs runs. An empty list leaves the cache empty, and the
        // next call rebuilds it again.
        if(sPersIDs.isEmpty()) {
            for(int i=0; i<listpersids.size(); i++) {
                // The separator is added before every ID except the first, so IDs 5 and 9 give
                // "5,9".
                if(!sPersIDs.isEmpty()) {
                    sPersIDs += ",";
                }
                Long persid = listpersids.get(i).getPersid();
                sPersIDs += persid;
            }
        }
        List<HashMap<String, String>> rows = new ArrayList<>();
        String value = (String) VaadinSession.getCurrent().getSession().getAttribute("dprot");
        if (value.equals("1")) {
            switch (type) {
                default:
                    break;
            }
        }
        try {
            List<Map<String, Object>> listUsersStatus = service.getUsersStatus(sPersIDs, type);
            for (int i = 0; i < listUsersStatus.size(); i++) {
                HashMap<String, String> fakeBean = new HashMap<String, String>();
                // Service columns are renamed to the fixed map keys, with filenr becoming PERSID.
                // Each value goes through toString, so a null column throws here.
                fakeBean.put("PERSID", listUsersStatus.get(i).get("filenr").toString());
                fakeBean.put("USERNAME", listUsersStatus.get(i).get("name").toString());
                fakeBean.put("NOCLOCKINGS", listUsersStatus.get(i).get("noclockings").toString());
                fakeBean.put("MC", listUsersStatus.get(i).get("mc").toString());
                rows.add(fakeBean);
            }
        } catch (Exception e) {
            Logger.getLogger(EmployeesStatusWidget.class.getName()).log(Level.WARNING,
                    "Loading users status failed", e);
        }
        usersStatusGrid.setItems(rows);
        GridSingleSelectionModel<HashMap<String, String>> singleSelect = (GridSingleSelectionModel<HashMap<String, String>>) usersStatusGrid.getSelectionModel();
        // Once a row is selected, the user cannot clear the selection.
        singleSelect.setDeselectAllowed(false);
        // The return value is always 0.
        return 0;
    }

    /**
     * Colour trace: the colour starts red. When the dprot attribute is not "1", a positive even
     * count such as 2 gives the hex colour, and a count of 0 with MC above 0 gives orange. In
     * every case, a positive odd count such as 3 gives green. So 0 with MC 0 stays red. When dprot
     * is "1", only green or red results.
     */
    private FlexBoxLayout setUserStatus(HashMap<String, String> userstatus) {
        Boolean cond1, cond2, cond3;
        int noclockings = Integer.parseInt(userstatus.get("NOCLOCKINGS"));
        String colorname = "red";
        String value = (String) VaadinSession.getCurrent().getSession().getAttribute("dprot");
        if (!value.equals("1")) {
            cond1 = noclockings > 0;
            cond2 = noclockings % 2 == 0;
            cond3 = cond1 & cond2;
            if (cond3) {
                colorname = "#1ba0e1";
            }
            cond3 = noclockings == 0;
            // The non-short-circuit & parses MC even when the count is not 0, so MC must hold an
            // integer whenever this branch runs.
            if (cond3 & Integer.parseInt(userstatus.get("MC")) > 0) {
                colorname = "orange";
            }
        }
        // This check runs after the others and so overrides them, but only odd positive counts
        // reach green.
        cond1 = noclockings > 0;
        cond2 = noclockings % 2 == 1;
        cond3 = cond1 & cond2;
        if (cond3) {
            colorname = "green";
        }
        Icon icon = FontAwesome.Solid.CIRCLE.create();
        icon.setColor(colorname);
        icon.setSize("var(--lumo-icon-size-l)");
        icon.addClassNames("pr-m");
        FlexBoxLayout fbl = new FlexBoxLayout(icon);
        fbl.setFlexShrink("0", icon);
        fbl.addClassNames("ml-m");
        return fbl;
    }

    /**
     * Clearing first keeps only the selected employee's widget in the dialog. PERSID must parse as
     * a long.
     */
    private void openDialog(HashMap<String, String> data){
        dialog.removeAll();
        dialog.add(new EmployeeStatusWidget(service, authenticatedUser,
                Long.parseLong(data.get("PERSID")), data.get("USERNAME"), false, ""));
        dialog.open();
    }

    /**
     * Card styling is applied only when a caller invokes this method; the constructor does not add
     * it.
     */
    public void enableClassNames(){
        addClassNames("shadow-xs", "bg-base", "rounded-l", "p-m", "m-m", "content-center");
    }

    public void emptyPersIDs(){
        sPersIDs="";
    }
}
