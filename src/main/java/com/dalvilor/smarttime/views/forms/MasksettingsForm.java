/*
 * Lets the user pick one or more employees and assign a filter group to each of ten screens, then
 * stores those choices as mask settings. The constructor fills lgroups with the group names,
 * putting the standard placeholder first. It then builds the grid and loads rows for the
 * preselected employee. The selection listener rebuilds rows, either from stored settings when one
 * employee is chosen or as blanks when several are. Grid cells write edits straight back into the
 * row maps. validateAndSave then reads rows by position, so row i always belongs to mask id
 * MASK0000 followed by i+1 as two digits.
 */
package com.dalvilor.smarttime.views.forms;

import com.dalvilor.smarttime.Entity.Groups;
import com.dalvilor.smarttime.data.entity.MaskSettings;
import com.dalvilor.smarttime.data.entity.Persstam;
import com.dalvilor.smarttime.data.service.CrmService;
import com.dalvilor.smarttime.security.AuthenticatedUser;
import com.dalvilor.smarttime.ui.components.FlexBoxLayout;
import com.dalvilor.smarttime.ui.components.NCNotification;
import com.dalvilor.smarttime.views.MainLayout;
import com.dalvilor.smarttime.views.tools.CalculationBagckgroundTask;
import com.dalvilor.smarttime.views.widgets.EmployeesSelectView;
import com.vaadin.flow.component.ComponentEvent;
import com.vaadin.flow.component.ComponentEventListener;
import com.vaadin.flow.component.combobox.ComboBox;
import com.vaadin.flow.component.formlayout.FormLayout;
import com.vaadin.flow.component.grid.ColumnTextAlign;
import com.vaadin.flow.component.grid.Grid;
import com.vaadin.flow.component.grid.GridVariant;
import com.vaadin.flow.component.orderedlayout.FlexLayout;
import com.vaadin.flow.component.orderedlayout.HorizontalLayout;
import com.vaadin.flow.component.orderedlayout.VerticalLayout;
import com.vaadin.flow.component.textfield.TextField;
import com.vaadin.flow.data.renderer.ComponentRenderer;
import com.vaadin.flow.server.VaadinSession;
import com.vaadin.flow.shared.Registration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MasksettingsForm extends FormLayout {

    CrmService service;
    EmployeesSelectView userselectlist=null;
    List<String> lgroups = new ArrayList<String>();

    CalculationBagckgroundTask progressLayout=null;

    /**
     * Person id whose settings are shown; 0 means none, and createMaskData then leaves the grid
     * empty.
     */
    Long selectedpersid=0L;
    Grid<HashMap<String, String>> paramgrid;
    List<HashMap<String, String>> rows;

    /**
     * Placeholder screen captions, each overwritten in the constructor with the localized text for
     * the id at the same index in ids.
     */
    String[] masknames={"Monatsübersicht","Jahresübersicht","Monatsplaner","Urlaubsübersicht","Statustableau","Saldotableau","Projektauswertungen","Arbeitszeitverteilung","Reports","Korrekturassistent"};
    /**
     * Lookup keys parallel to masknames; both arrays must keep the same length and order because
     * the loop indexes them together.
     */
    String[] ids={"ID000003","MPW009","MPW005","ID000463","ID000152","ID0000808","ST000888","ST000889","ID000077","MPW001"};
    /**
     * Localized label in angle brackets, offered as the first dropdown entry and shown whenever no
     * stored group can be resolved.
     */
    String standard;

    /**
     * Field initializers run before the constructor body, so this value is already available to
     * the caption loop and to createGrid.
     */
    MainLayout mainWndLayout = (MainLayout) VaadinSession.getCurrent().getAttribute(MainLayout.class);

    public MasksettingsForm(CrmService service, AuthenticatedUser authenticatedUser) {
        HorizontalLayout hl = new HorizontalLayout();
        this.service=service;
        // Row i of the grid takes masknames[i] as its caption, so this loop decides which text
        // each mask row shows.
        for (int i=0;i<masknames.length;i++) {
            masknames[i] = this.mainWndLayout.getStaticID(ids[i]);
        }
        standard = "<"+this.mainWndLayout.getStaticID("ID000526")+">";

        addClassNames("contact-form", "padding-b-l", "padding-h-l", "padding-t-s");

        // Added before the groups so the placeholder heads the dropdown list.
        lgroups.add(standard);

        List<Groups> groups=service.getAllGroups();
        for (Groups group : groups) {
            lgroups.add(group.getName());
        }

        paramgrid=createGrid();

        //add userlist:

        userselectlist=new EmployeesSelectView(service, authenticatedUser);

        userselectlist.setHeightFull();
        userselectlist.showHideToolbar();

        MainLayout mainWndLayout = (MainLayout) VaadinSession.getCurrent().getAttribute(MainLayout.class);
        if (mainWndLayout!=null) {
            selectedpersid=mainWndLayout.getSelectedPersid();
        }

        userselectlist.setMaskID(null);
        userselectlist.setMultiSelectionMode(true);
        userselectlist.setWidthFull();
        userselectlist.setHeightFull();
        userselectlist.setMinHeight("500px");
        userselectlist.setSelectedUser(selectedpersid);
        userselectlist.showSaveFilterButton(false);

        // One selected employee loads that person's stored settings; several load blank rows so
        // only entries the user fills are applied; an empty selection leaves rows as they were.
        userselectlist.addSelectionListener(event -> {
            List<Persstam> list = userselectlist.getSelectedEmployees();
            if(list.size()>0) {
                if (list.size()==1) {
                    selectedpersid=list.get(0).getPersid();
                    createMaskData(selectedpersid);
                } else {
                    createEmptyMaskData();
                }
            }
        });

        VerticalLayout userLayout = new VerticalLayout(userselectlist);
        userLayout.setWidth("300px");
        userLayout.addClassNames("m-m", "bg-base", "shadow-none", "rounded-m");

        FlexBoxLayout vlsubparam = new FlexBoxLayout(paramgrid);
        vlsubparam.setHeight("60%");
        vlsubparam.setWidth("auto");
        vlsubparam.setFlexWrap(FlexLayout.FlexWrap.WRAP);
        vlsubparam.addClassNames("bg-base", "border", "rounded-l", "m-m", "p-m");
        vlsubparam.setMaxHeight("500px");
        vlsubparam.setMaxWidth("800px");


        setResponsiveSteps(new ResponsiveStep("0", 1));

        hl.add(userLayout,vlsubparam);
        add(hl);
        // Initial fill for the employee preselected in the main layout; with id 0 the grid stays
        // empty until a selection is made.
        createMaskData(selectedpersid);
    }

    public Registration addCloseListener(ComponentEventListener<MasksettingsForm.CloseEvent> listener) {
        return addListener(MasksettingsForm.CloseEvent.class, listener);
    }

    /**
     * With one employee, all ten masks are written; with several, only masks whose dropdown is
     * non-empty are written for each person. When nothing is selected, the success notice still
     * appears and true is returned.
     */
    public Boolean validateAndSave() {
        List<Persstam> list = userselectlist.getSelectedEmployees();
        if(list.size()>0) {
            if (list.size()==1) {
                for (int i=0;i<10;i++) {
                    // i = 0 yields MASK000001 and i = 9 yields MASK000010, matching the ids used
                    // when loading.
                    String maskid=String.format("MASK0000%02d",i+1);
                    MaskSettings ms = service.getMaskSetting(maskid, selectedpersid);
                    // A mask with no stored setting gets a new record with empty settings and
                    // alternate filter for this person.
                    if (ms==null) {
                        ms=new MaskSettings();
                        ms.setSettings("");
                        ms.setAltFilter("");
                        ms.setPersid(selectedpersid);
                        ms.setMaskid(maskid);
                    }
                    // The NEW value is whatever the dropdown last wrote into the row map.
                    String filtername=rows.get(i).get("NEW").toString();
                    Integer filtercode=0;
                    try {
                        // If searchGroup throws or returns null, the exception is swallowed and
                        // code 0 is stored, for example for a name that matches no group.
                        filtercode=service.searchGroup(filtername).getRecNum();
                    } catch (Exception e){}
                    ms.setFilterGroup(filtercode);
                    try {
                        service.writeMaskSetting(ms);
                    } catch (Exception e) {
                        // Returns at the first failed write, so masks written earlier in the loop
                        // stay saved; no notification is shown on this path.
                        return false;
                    }
                }
            } else {
                for (Persstam record : list){
                    for (int i=0;i<10;i++) {
                        String filtername=rows.get(i).get("NEW").toString();
                        // A blank entry skips this mask for every selected employee, keeping their
                        // existing setting.
                        if (!(filtername.isEmpty())) {
                            String maskid=String.format("MASK0000%02d",i+1);
                            MaskSettings ms = service.getMaskSetting(maskid, record.getPersid());
                            if (ms == null) {
                                ms = new MaskSettings();
                                ms.setSettings("");
                                ms.setAltFilter("");
                                ms.setPersid(record.getPersid());
                                ms.setMaskid(maskid);
                            }
                            Integer filtercode = 0;
                            try {
                                filtercode = service.searchGroup(filtername).getRecNum();
                            } catch (Exception e) {
                            }
                            ms.setFilterGroup(filtercode);
                            try {
                                service.writeMaskSetting(ms);
                            } catch (Exception e) {
                                NCNotification notification = new NCNotification();
                                List<String> msglist = new ArrayList<String>();
                                msglist.add(mainWndLayout.getStaticID("ID000901"));
                                msglist.add(mainWndLayout.getStaticID("ID000902"));
                                notification.setMultiLineErrorText(msglist);
                                notification.open();
                                // Stops at the first failure; employees and masks processed before
                                // it keep their new values.
                                return false;
                            }

                        }
                    }
                }
            }
        }
        NCNotification notification = new NCNotification();
        List<String> msglist = new ArrayList<String>();
        msglist.add(mainWndLayout.getStaticID("ID000899"));
        notification.setMultiLineSuccessText(msglist);
        notification.open();
        return true;
    }



    /**
     * Passes fromClient false to the base event.
     */
    public static class CloseEvent extends ComponentEvent<MasksettingsForm> {
        public CloseEvent(MasksettingsForm source) {
            super(source, false);
        }
    }

    /**
     * Builds two component columns bound to the row map keys MASKNAME and NEW, so edits in either
     * cell change the map held in rows.
     */
    Grid<HashMap<String, String>> createGrid() {

        Grid<HashMap<String, String>> grid = new Grid<>();

        grid.addColumn(
                new ComponentRenderer<>(record -> {
                    // The raw HashMap cast lets the helper write back into the row map without
                    // generic checks.
                    return createTextInputField((HashMap) record,"MASKNAME");
                }))
                .setHeader("Maskid")
                .setWidth("150px")
                .setTextAlign(ColumnTextAlign.CENTER)
                .setFlexGrow(1);

        grid.addColumn(
                new ComponentRenderer<>(record -> {
                    return createComboboxType((HashMap) record,"NEW");
                }))
                .setHeader(mainWndLayout.getStaticID("ID000430"))
                .setWidth("150px")
                .setTextAlign(ColumnTextAlign.CENTER)
                .setFlexGrow(0);



        grid.addThemeVariants(GridVariant.LUMO_COLUMN_BORDERS);
        grid.addThemeVariants(GridVariant.LUMO_ROW_STRIPES);
        grid.setHeight("500px");
        grid.setWidth("500px");
        grid.addThemeName("ncgrid-xs");
        return grid;
    }

    /**
     * Shows the map value for fieldname and writes every edit back into the same map; a missing
     * key leaves the field empty instead of failing.
     */
    private TextField createTextInputField(HashMap data, String fieldname) {
        TextField field = new TextField();
        field.setWidthFull();
        try {
            field.setValue(data.get(fieldname).toString());
        } catch (Exception e) {}
        field.addValueChangeListener(event -> {
            try {
                String recorddata= event.getValue();
                data.put(fieldname,recorddata.toString());
            } catch (Exception e) {}
        });
        return field;
    }

    /**
     * Offers lgroups as choices and stores the chosen name under fieldname. Clearing stores an
     * empty string, which the multi-employee save treats as "leave unchanged".
     */
    private ComboBox createComboboxType(HashMap data, String fieldname) {
        ComboBox cb = new ComboBox();
        cb.setWidthFull();
        cb.setItems(lgroups);
        cb.addValueChangeListener(event -> {
            data.put(fieldname,event.getValue()==null ? "" : event.getValue());
        });

        try {
            // The listener is registered before this call, so setting the initial value writes the
            // same value back into the map.
            cb.setValue(data.get(fieldname).toString());
        } catch (Exception e) {}

        return cb;
    }

    /**
     * The persid argument only gates loading, while stored settings are read for the
     * selectedpersid field; every shown caller passes that field.
     */
    public void createMaskData(Long persid) {
        rows = new ArrayList<>();
        int i = 0;
        if (persid > 0L) {
            for (i = 0; i < 10; i++) {
                String maskid = String.format("MASK0000%02d", i + 1);
                // May return null when no setting exists; the try block below then falls back to
                // the standard label.
                MaskSettings ms = service.getMaskSetting(maskid, selectedpersid);
                HashMap<String, String> fakeBean = new HashMap<>();
                fakeBean.put("MASKID", maskid);
                fakeBean.put("MASKNAME", masknames[i]);
                String filtergroupname=standard;
                try {
                    // A null setting or an unknown group code throws here and is caught, leaving
                    // the standard placeholder.
                    filtergroupname=service.getGroupByCode(ms.getFilterGroup()).getName();
                } catch (Exception e) {}
                fakeBean.put("NEW", filtergroupname);

                rows.add(fakeBean);
            }
        }
        paramgrid.setItems(rows);
    }

    /**
     * Builds ten rows with captions and an empty group, used when several employees are selected.
     */
    public void createEmptyMaskData() {
        rows = new ArrayList<>();
        int i = 0;
        for (i = 0; i < 10; i++) {
            String maskid = String.format("MASK0000%02d", i + 1);
            HashMap<String, String> fakeBean = new HashMap<>();
            fakeBean.put("MASKID", maskid);
            fakeBean.put("MASKNAME", masknames[i]);
            String filtergroupname="";
            fakeBean.put("NEW", filtergroupname);

            rows.add(fakeBean);
        }
        paramgrid.setItems(rows);
    }

}
