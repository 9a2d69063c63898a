/*
 * A Vaadin employee picker that lists Persstam records in a grid, narrowed by a lazy text filter
 * and by department and cost-center multi-select grids inside a hidden accordion. updateList loads
 * the rows from CrmService by one of three paths: reception mode, the filter group in the mask
 * settings, or the logged-in user's persid. setMaskID loads or creates the per-user MaskSettings
 * and reloads the list; the save button and the settings accessors dereference maskSettings, so
 * setMaskID must run first. In multi-select mode, the grid preselects the employees named in a
 * stored comma-separated persid filter. The save button writes the current selection back as that
 * filter and fires FilterSaveEvent, and later grid selections fire GridSelectionEvent.
 */
package com.dalvilor.smarttime.views.widgets;

import com.dalvilor.smarttime.data.entity.Cost;
import com.dalvilor.smarttime.data.entity.Deps;
import com.dalvilor.smarttime.data.entity.MaskSettings;
import com.dalvilor.smarttime.data.entity.Password;
import com.dalvilor.smarttime.data.entity.Persstam;
import com.dalvilor.smarttime.data.service.CrmService;
import com.dalvilor.smarttime.security.AuthenticatedUser;
import com.dalvilor.smarttime.ui.components.NCNotification;
import com.dalvilor.smarttime.ui.util.UIUtils;
import com.dalvilor.smarttime.views.MainLayout;
import com.vaadin.flow.component.ClickEvent;
import com.vaadin.flow.component.ComponentEvent;
import com.vaadin.flow.component.ComponentEventListener;
import com.vaadin.flow.component.HasValue;
import com.vaadin.flow.component.accordion.Accordion;
import com.vaadin.flow.component.button.Button;
import com.vaadin.flow.component.button.ButtonVariant;
import com.vaadin.flow.component.grid.Grid;
import com.vaadin.flow.component.grid.Grid.Column;
import com.vaadin.flow.component.grid.GridSingleSelectionModel;
import com.vaadin.flow.component.grid.GridVariant;
import com.vaadin.flow.component.icon.Icon;
import com.vaadin.flow.component.orderedlayout.HorizontalLayout;
import com.vaadin.flow.component.orderedlayout.VerticalLayout;
import com.vaadin.flow.component.textfield.TextField;
import com.vaadin.flow.data.provider.ListDataProvider;
import com.vaadin.flow.data.selection.SelectionListener;
import com.vaadin.flow.data.value.ValueChangeMode;
import com.vaadin.flow.function.ValueProvider;
import com.vaadin.flow.router.PageTitle;
import com.vaadin.flow.server.VaadinSession;
import com.vaadin.flow.shared.Registration;

import jakarta.annotation.security.PermitAll;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import org.springframework.stereotype.Component;

/**
 * Spring component laid out as a vertical stack: the toolbar, which starts hidden, above the
 * employee grid.
 */
@Component
@PageTitle("dalvilor")
@PermitAll
public class EmployeesSelectView extends VerticalLayout {

    /**
     * Columns come from configureGrid and rows from updateList; the bean-type constructor's
     * automatic columns are cleared there.
     */
    public Grid<Persstam> grid = new Grid<>(Persstam.class);
    TextField filterText = new TextField();
    CrmService service;
    public static final int MOBILE_BREAKPOINT = 480;
    /**
     * Set by setSelectedRecord, or defaulted to the first loaded row by updateList when still
     * null; user clicks in the grid do not update it.
     */
    public Persstam selectedRecord = null;

    /**
     * Last list loaded by updateList; null until the first successful load. getUserRecord and
     * selectEmployeesByGroups search it.
     */
    private List<Persstam> userlist;
    private Registration resizeListener;
    private String maskid;
    /**
     * When true, updateList queries with persid 0 and ignores the mask filter group.
     */
    private Boolean reception = false;
    /**
     * Fired on every grid selection change, but only after setMultiSelectionMode(true) has run
     * with a loaded list.
     */
    public static class GridSelectionEvent extends ComponentEvent<EmployeesSelectView> {
        public GridSelectionEvent (EmployeesSelectView source) { super(source, false); }
    }
    /**
     * Fired after each save-button click, whether or not the settings were written to the service.
     */
    public static class FilterSaveEvent extends ComponentEvent<EmployeesSelectView> {
        public FilterSaveEvent (EmployeesSelectView source) { super(source, false); }
    }

    com.vaadin.flow.component.Component toolbar;
    /**
     * Cost-center codes parsed to ints and department codes, replaced on each change in the filter
     * grids and passed to every employee query.
     */
    List<Integer> listSelectedCostcenters = new ArrayList<>();
    List<Integer> listSelectedDepartmends = new ArrayList<>();
    Button saveButton = new Button();
    /**
     * Cleared by doNotSaveFilter; nothing here sets it back to true.
     */
    Boolean saveFilterSettings = true;
    String colWidth = "85%";
    public Boolean ismultiselect = false;
    MaskSettings maskSettings;

    Password password = null;
    /**
     * Comma-separated persids copied from the mask's altFilter by updateList;
     * setMultiSelectionMode preselects these rows.
     */
    String myEmployeeFilter ="";

    MainLayout mainWndLayout;

    /**
     * password and mainWndLayout are assigned before the toolbar and grid are built because both
     * read them for headers and placeholders. If any step throws, the catch leaves the layout
     * empty and password null.
     */
    public EmployeesSelectView(CrmService service,AuthenticatedUser authenticatedUser) {

        this.service = service;
        maskid = "";

        try {
            password = authenticatedUser.get().get();
            mainWndLayout = VaadinSession.getCurrent().getAttribute(MainLayout.class);

            addClassName("list-view");
            addClassNames("mt-xs","p-0");
            setWidthFull();
            toolbar = getToolbar();
            add(toolbar, configureGrid());
            setSpacing(false);
        }
        catch (Exception ex) {}
    }

    /**
     * Takes effect on the next updateList, so call it before setMaskID.
     */
    public void setReception(Boolean reception) {
        this.reception = reception;
    }
    /**
     * Requires password; the defaults give filter group 0, so a mask with no stored row loads
     * through the user's persid.
     */
    public void setMaskID(String maskID) {
        this.maskid = maskID;
        maskSettings = service.getMaskSetting(maskid,password.getPersid());
        if (maskSettings==null) {
            maskSettings = new MaskSettings();
            maskSettings.setPersid(password.getPersid());
            maskSettings.setMaskid(maskID);
            maskSettings.setAltFilter("");
            maskSettings.setFilterGroup(0);
            maskSettings.setSettings("");
        }
        updateList();
    }
    /**
     * Writes the whole MaskSettings row, including any altFilter set earlier by the save button.
     */
    public void writeMaskSettings_Settings(String settings) {
        maskSettings.setSettings(settings);
        service.writeMaskSetting(maskSettings);
    }
    public String getMaskSettings_Settings() {
        return maskSettings.getSettings();
    }
    public Persstam getSelectedRecord() {
        return selectedRecord;
    }
    /**
     * Linear scan of the loaded list; returns null when nothing matches or the list is empty.
     */
    public Persstam getUserRecord(Long persid) {
        Persstam user = null;
        for (Persstam record : userlist) {
            if (record.getPersid()==persid) {
                user = record;
                break;
            }
        }
        return user;
    }
    /**
     * Relies on the grid holding the ListDataProvider that setItems installed.
     */
    public void refreshItem(Persstam record) {
        ListDataProvider<Persstam> dataProvider = (ListDataProvider<Persstam>) grid.getDataProvider();
        dataProvider.refreshItem(record);
    }
    /**
     * Appends to the provider's item collection; refreshAll is needed for the grid to show the new
     * row.
     */
    public void addItem(Persstam record) {
        ListDataProvider<Persstam> dataProvider = (ListDataProvider<Persstam>) grid.getDataProvider();
        dataProvider.getItems().add(record);
        dataProvider.refreshAll();
    }
    /**
     * Passing null clears the grid selection as well as the stored record.
     */
    public void setSelectedRecord(Persstam record) {
        selectedRecord = record;
        if (record==null) {
            grid.deselectAll();
        }
        else {
            grid.select(record);
        }
    }
    /**
     * In multi-select mode the old selection is cleared first, so only this user ends up selected.
     * Returns false, showing the text for ID000898, when the persid is not in the loaded list.
     * Also returns false if select throws.
     */
    public Boolean setSelectedUser(Long persid) {
        Persstam user = null;
        user = getUserRecord(persid);
        Boolean retval = false;
        if (user != null) {
            try {
                if (ismultiselect==true) {
                    grid.deselectAll();
                }
                grid.select(user);
                retval = true;
            }
            catch (Exception ex) {}
        }
        else {
            NCNotification notification = new NCNotification();
            List<String> list = new ArrayList<>();
            list.add(mainWndLayout.getStaticID("ID000898"));
            notification.setMultiLineErrorText(list);
            notification.open();
        }
        return retval;
    }
    /**
     * Only the name column gets a header from mainWndLayout, so it is added only when a user was
     * resolved.
     */
    private Grid configureGrid() {
        grid.addClassNames("Customers-grid");
        grid.setSizeFull();
        grid.setColumns();

        //PersID
        Column<Persstam> col_PersID = (Column<Persstam>) grid.addColumn((ValueProvider<Persstam, Object>) item -> ((Persstam) item).getPersid())
                .setHeader("PersID")
                .setAutoWidth(true)
                .setFlexGrow( 0 )
                .setSortable(true)
        ;
        // The persid column stays defined but hidden.
        col_PersID.setVisible(false);
        if (password!=null) {
            //Full Name
            Column<Persstam> col_FullName = (Column<Persstam>) grid.addColumn((ValueProvider<Persstam, Object>) item -> ((Persstam) item).getName())
                    .setHeader(mainWndLayout.getStaticID("ID000091"))
                    .setWidth(colWidth)
                    .setFlexGrow(0)
                    .setSortable(true);
        }


        grid.setWidthFull();
        grid.addThemeVariants(GridVariant.LUMO_ROW_STRIPES);
        grid.addClassNames("m-0","p-0");
        return grid;
    }
    /**
     * Lists every department through an empty name filter. Each selection change rebuilds
     * listSelectedDepartmends from the whole selected set. It then either reselects employees in
     * multi-select mode or reloads the list.
     */
    private Grid createDepartmentFilterGrid() {
        Grid<Deps> grid = new Grid<>(Deps.class);
        List<Deps> list = service.getAllDepartmentsByName("");
        grid.setItems(list);
        grid.setColumns();
        //Code
        Column<Deps> col_Code = (Column<Deps>) grid.addColumn((ValueProvider<Deps, Object>) item -> ((Deps) item).getCode())
                .setHeader("Code")
                .setAutoWidth(true)
                .setFlexGrow( 0 )
                .setSortable(true)
        ;
        col_Code.setVisible(false);
        //Name
        Column<Deps> col_Name = (Column<Deps>) grid.addColumn((ValueProvider<Deps, Object>) item -> ((Deps) item).getName())
                .setHeader(mainWndLayout.getStaticID("ID000244"))
                .setWidth(colWidth)
                .setAutoWidth(true)
                .setSortable(true)
        ;
        GridSingleSelectionModel<Deps> singleSelect = (GridSingleSelectionModel<Deps>) grid.getSelectionModel();
        singleSelect.setDeselectAllowed(false);
        grid.setSelectionMode(Grid.SelectionMode.MULTI);
        grid.asMultiSelect().addValueChangeListener((HasValue.ValueChangeListener & Serializable) event -> {
            // The event value is the complete current selection, not the delta.
            List<Deps> selecteditems = ((Set<Deps>) event.getValue()).stream().toList();
            listSelectedDepartmends.clear();
            for (int i=0;i<selecteditems.size();i++) {
                listSelectedDepartmends.add(selecteditems.get(i).getCode());
            }
            if (ismultiselect==true) {
                selectEmployeesByGroups();
            }
            else {
                updateList();
            }
        });
        return grid;
    }
    /**
     * Queries employees matching the text and both group lists for this user, then maps each hit
     * to the instance already in userlist by persid. This way the grid selects objects it actually
     * holds. For example, if the query returns persids 5 and 9 and userlist holds only 5, the
     * selection becomes {5}.
     */
    private void selectEmployeesByGroups() {
        List<Persstam> selectedEmployees = service.getAllEmployeesByName(password.getPersid(),filterText.getValue(),listSelectedCostcenters, listSelectedDepartmends);
        List<Persstam> newSelection = new ArrayList<>();

        for (int i=0;i<selectedEmployees.size();i++) {
            int finalI = i;
            // Matching is by persid and takes the first hit.
            List<Persstam> results = userlist.stream()
                    .filter(user -> Objects.equals(user.getPersid(), selectedEmployees.get(finalI).getPersid()))
                    .collect(Collectors.toList());
            if (results.size()>0) {
                newSelection.add(results.get(0));
            }
        }
        // The previous selection is dropped, so the groups define the whole new selection.
        grid.deselectAll();
        grid.asMultiSelect().select(newSelection);
    }
    /**
     * Built like the department grid, but codes are strings parsed to ints.
     */
    private Grid createCostcenterFilterGrid() {
        Grid<Cost> grid = new Grid<>(Cost.class);
        List<Cost> list = service.getAllCostcentersByName("");
        grid.setItems(list);
        grid.setColumns();
        //Code
        Column<Cost> col_Code = (Column<Cost>) grid.addColumn((ValueProvider<Cost, Object>) item -> ((Cost) item).getCode())
                .setHeader("Code")
                .setAutoWidth(true)
                .setFlexGrow( 0 )
                .setSortable(true)
        ;
        col_Code.setVisible(false);
        //Name
        Column<Cost> col_Name = (Column<Cost>) grid.addColumn((ValueProvider<Cost, Object>) item -> ((Cost) item).getName())
                .setHeader(mainWndLayout.getStaticID("ID000244"))
                .setWidth(colWidth)
                .setFlexGrow( 0 )
                .setSortable(true)
        ;
        GridSingleSelectionModel<Cost> singleSelect = (GridSingleSelectionModel<Cost>) grid.getSelectionModel();
        singleSelect.setDeselectAllowed(false);
        grid.setSelectionMode(Grid.SelectionMode.MULTI);
        grid.asMultiSelect().addValueChangeListener((HasValue.ValueChangeListener & Serializable) event -> {
            List<Cost> selecteditems = ((Set<Cost>) event.getValue()).stream().toList();
            listSelectedCostcenters.clear();
            // Codes that fail to parse are skipped silently; for example "0042" adds 42 while
            // "A12" adds nothing.
            for (int i=0;i<selecteditems.size();i++) {
                try {
                    listSelectedCostcenters.add(Integer.parseInt(selecteditems.get(i).getCode()));
                }
                catch (Exception ex) {

                }
            }
            if (ismultiselect==true) {
                if (ismultiselect==true) {
                    selectEmployeesByGroups();
                }
            }
            else {
                updateList();
            }
        });
        return grid;
    }
    /**
     * Builds the text filter, the accordion toggle and the save button. The accordion starts
     * hidden and the whole toolbar starts invisible until showHideToolbar.
     */
    private VerticalLayout getToolbar() {

        if (password!=null) {
            filterText.setPlaceholder(mainWndLayout.getStaticID("ID000621")+" ...");
    }
        filterText.setClearButtonVisible(true);
        filterText.setWidthFull();
        filterText.addClassNames("m-0","p-0","bg-base");
        // LAZY runs updateList after typing pauses rather than on every keystroke.
        filterText.setValueChangeMode(ValueChangeMode.LAZY);
        filterText.addValueChangeListener((HasValue.ValueChangeListener & Serializable) event -> updateList());

        Accordion accordion = new Accordion();
        if (password!=null) {
            accordion.add(mainWndLayout.getStaticID("MPG009"),createDepartmentFilterGrid());
            accordion.add(mainWndLayout.getStaticID("MPG010"),createCostcenterFilterGrid());
        }
        accordion.close();

        // The filter icon only toggles the accordion's visibility; its panels stay closed until
        // opened.
        Button filterButton = new Button(new Icon("vaadin","filter"), (ComponentEventListener<ClickEvent<Button>> & Serializable) item -> accordion.setVisible(!accordion.isVisible()));
        accordion.setVisible(false);
        filterButton.addThemeVariants(ButtonVariant.LUMO_TERTIARY);
        filterButton.addClassNames("m-0","p-0");

        saveButton.setIcon(new Icon("vaadin","check-circle"));
        // Joins the name-sorted selection's persids with commas; for example, Baker(12) and
        // Adams(7) give "7,12". This is stored as altFilter, persisted only when
        // saveFilterSettings is true, and FilterSaveEvent fires in both cases.
        saveButton.addClickListener((ComponentEventListener<ClickEvent<Button>> & Serializable) item -> {
            List<Persstam> listemployees = getSelectedEmployees();
            String employeefilter = "";
            for (int i=0;i<listemployees.size();i++) {
                if (!employeefilter.isEmpty()) {
                    employeefilter +=",";
                }
                employeefilter+=String.valueOf(listemployees.get(i).getPersid());
            }
            maskSettings.setAltFilter(employeefilter);
            if (saveFilterSettings) {
                service.writeMaskSetting(maskSettings);
                if (password!=null) {
                    UIUtils.showNotification(mainWndLayout.getStaticID("ID000899"));
                }
            }
            fireEvent(new FilterSaveEvent(this));
        });
        saveButton.addThemeVariants(ButtonVariant.LUMO_TERTIARY);
        saveButton.addClassNames("m-0","p-0");
        if (password!=null) {
            saveButton.setTooltipText(mainWndLayout.getStaticID("ID000900"));
        }
        // Made visible by setMultiSelectionMode(true) or showSaveFilterButton.
        saveButton.setVisible(false);

        HorizontalLayout inlay = new HorizontalLayout(filterText,filterButton, saveButton);
        inlay.addClassNames("m-0","padding-h-s");
        VerticalLayout toolbar = new VerticalLayout(inlay,accordion);
        toolbar.addClassNames("m-0", "p-0");
        accordion.addClassNames("m-0","p-0","bg-contrast-5","border","rounded-l");
        accordion.setWidthFull();
        toolbar.setWidth("100%");
        toolbar.setVisible(false);
        return toolbar;
    }

    /**
     * Source priority: reception mode first, then a mask filter group above 0, then the logged-in
     * user's persid. The filter group defaults to 0 when no mask settings are loaded. Any
     * exception is swallowed, leaving the previous rows in place.
     */
    public void updateList() {
        try {
            Long filterGroup = Long.valueOf(0);
            if (maskSettings != null) {
                filterGroup = maskSettings.getFilterGroup();
                myEmployeeFilter = maskSettings.getAltFilter();
                if (myEmployeeFilter == null) {
                    myEmployeeFilter = "";
                }
            }
            if (reception==true) {
                userlist = service.getAllEmployeesByName(Long.valueOf(0), filterText.getValue(), listSelectedCostcenters, listSelectedDepartmends);
            } else if (filterGroup > 0) {
                userlist = service.getAllEmployeesByGroup(filterGroup, filterText.getValue(), listSelectedCostcenters, listSelectedDepartmends);
            } else {
                userlist = service.getAllEmployeesByName(password.getPersid(), filterText.getValue(), listSelectedCostcenters, listSelectedDepartmends);
            }
            grid.setItems(userlist);
            // On an empty result, selectedRecord keeps its old value.
            if (userlist.size() > 0) {
                if (selectedRecord == null) {
                    // Only the field is set; the grid row is not selected here.
                    selectedRecord = userlist.get(0);
                }
                GridSingleSelectionModel<Persstam> singleSelect = (GridSingleSelectionModel<Persstam>) grid.getSelectionModel();
                singleSelect.setDeselectAllowed(false);
            }
        }
        catch (Exception ex) {
            int i=0;
        }
    }


    /**
     * Enabling switches to multi-select and preselects loaded rows whose persid appears in
     * myEmployeeFilter. An empty filter selects every loaded row, and with no list loaded nothing
     * is selected. Disabling returns to single-select. The save button follows the mode in both
     * directions.
     */
    public void setMultiSelectionMode(Boolean mode) {
        if (mode==true) {
            grid.setSelectionMode(Grid.SelectionMode.MULTI);
            grid.deselectAll();
            if (userlist!=null) {
                List<String> myfilteredEmployees = new ArrayList<>();
                if (!myEmployeeFilter.isEmpty()) {
                    myfilteredEmployees = Arrays.asList(myEmployeeFilter.split(","));
                }
                List<Persstam> selectionlist = new ArrayList<>();
                selectionlist.addAll(userlist);
                if (myfilteredEmployees.size()>0) {
                    // Walks backwards so removing index i-1 never shifts an unvisited element; for
                    // example, with filter "7,12" and rows 3, 7, 12, only 3 is removed.
                    for (int i=selectionlist.size();i>0;i--) {
                        if (!myfilteredEmployees.contains(String.valueOf(selectionlist.get(i-1).getPersid()))) {
                            selectionlist.remove(i-1);
                        }
                    }
                }
                grid.asMultiSelect().select(selectionlist);
                // Registered after the preselection, so the initial select does not fire
                // GridSelectionEvent.
                grid.addSelectionListener((SelectionListener & Serializable) event -> {
                    fireEvent(new GridSelectionEvent(this));
                });
            }
            ismultiselect = true;
        }
        else {
            grid.setSelectionMode(Grid.SelectionMode.SINGLE);
            grid.asSingleSelect();
            ismultiselect = false;
        }
        saveButton.setVisible(ismultiselect);
    }
    /**
     * Toggles the whole toolbar, including the text filter and the save button row.
     */
    public void showHideToolbar() {
        toolbar.setVisible(!toolbar.isVisible());
    }

    /**
     * Copies the selected set and sorts it by name, giving a stable order for the persid strings
     * built from it.
     */
    public List<Persstam> getSelectedEmployees() {
        Set<Persstam> selectedUsers = grid.getSelectedItems();
        List<Persstam> list = new ArrayList<Persstam>(selectedUsers);

        list.sort((p1, p2) -> p1.getName().compareTo(p2.getName()));
        return list;
    }

    /**
     * Same comma join as the save button, for example "7,12", and an empty string when nothing is
     * selected.
     */
    public String getSelectedEmployeesAsString() {
        String persids = "";
        List<Persstam> listpersids = getSelectedEmployees();
        for (int k=0;k<listpersids.size();k++) {
            if (!persids.isEmpty()) {
                persids += ",";
            }
            persids += String.valueOf(listpersids.get(k).getPersid());
        }
        return persids;
    }

    public Registration addSaveFilterEvent(ComponentEventListener<FilterSaveEvent> listener) {
        return addListener(FilterSaveEvent.class,listener);
    }

    /**
     * After this, saving only updates altFilter in memory and fires FilterSaveEvent.
     */
    public void doNotSaveFilter() {
        saveFilterSettings = false;
    }
    public void showSaveFilterButton(Boolean show) {
        saveButton.setVisible(show);
    }

    /**
     * Listeners receive events only once multi-select mode has been enabled with a loaded list.
     */
    public Registration addSelectionListener(ComponentEventListener<GridSelectionEvent> listener) {
        return addListener(GridSelectionEvent.class,listener);
    }
}
