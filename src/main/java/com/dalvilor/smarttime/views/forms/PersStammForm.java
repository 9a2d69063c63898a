/*
 * Edits one employee master record. The constructor builds labelled fields, fills the
 * terminal-rights choices and loads the working-schedule names from the service. setData clears
 * every field and then copies the record in, turning stored codes into display entries.
 * validateAndSave reverses that mapping and saves the record through the service. setData must run
 * before validateAndSave or deleteEmployeeRecord, because both act on the record it stores.
 */
package com.dalvilor.smarttime.views.forms;

import com.dalvilor.smarttime.data.entity.Departm;
import com.dalvilor.smarttime.data.entity.Persstam;
import com.dalvilor.smarttime.data.service.CrmService;
import com.dalvilor.smarttime.ui.components.DividerHorizontal;
import com.dalvilor.smarttime.ui.components.FlexBoxLayout;
import com.dalvilor.smarttime.views.MainLayout;
import com.dalvilor.smarttime.views.tools.NCDatePicker;
import com.vaadin.flow.component.ComponentEvent;
import com.vaadin.flow.component.ComponentEventListener;
import com.vaadin.flow.component.combobox.ComboBox;
import com.vaadin.flow.component.formlayout.FormLayout;
import com.vaadin.flow.component.orderedlayout.FlexLayout;
import com.vaadin.flow.component.textfield.PasswordField;
import com.vaadin.flow.component.textfield.TextField;
import com.vaadin.flow.data.binder.BeanValidationBinder;
import com.vaadin.flow.data.binder.Binder;
import com.vaadin.flow.server.VaadinSession;
import com.vaadin.flow.shared.Registration;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class PersStammForm extends FormLayout {

    private Persstam record;

    /**
     * Index 0 is the user entry and index 1 the administrator entry; setData and validateAndSave
     * both rely on these positions.
     */
    List<String> listTerminalRights=new ArrayList<>();

    TextField persid;
    TextField name;
    TextField personellno;
    TextField userid;
    ComboBox terminalRights;
    PasswordField terminalPW;
    TextField rfid;
    NCDatePicker start;
    ComboBox workingSchedule;

    /**
     * Maps schedule name to code string, filled by setWorkingSchedules; a repeated name keeps the
     * last code.
     */
    Map<String, String> itemIds = new HashMap<String, String>();

    Binder<Persstam> binder = new BeanValidationBinder<>(Persstam.class);

    CrmService service;

    public PersStammForm(CrmService service) {

        this.service=service;

        addClassNames("contact-form", "padding-b-l", "padding-h-l", "padding-t-s");
        MainLayout mainWndLayout = (MainLayout) VaadinSession.getCurrent().getAttribute(MainLayout.class);

        persid=new TextField(mainWndLayout.getStaticID("ID000145"));
        name=new TextField(mainWndLayout.getStaticID("ID000091"));
        personellno=new TextField(mainWndLayout.getStaticID("ID000146"));
        userid=new TextField(mainWndLayout.getStaticID("ID000147"));
        terminalRights=new ComboBox(mainWndLayout.getStaticID("ID000907"));
        terminalPW=new PasswordField(mainWndLayout.getStaticID("ID000001"));
        rfid=new TextField(mainWndLayout.getStaticID("ID000367"));
        start=new NCDatePicker(mainWndLayout.getStaticID("ID000148"));
        workingSchedule=new ComboBox(mainWndLayout.getStaticID("MPG004"));

        FlexBoxLayout vlmainparam = new FlexBoxLayout(persid, name,  personellno);
        vlmainparam.setWidth("95%");

        // The id is shown but not editable; validateAndSave copies it back unchanged.
        persid.setReadOnly(true);

        persid.addClassNames("m-s");
        name.addClassNames("m-s");
        personellno.addClassNames("m-s");
        vlmainparam.setWidthFull();

        vlmainparam.setFlexWrap(FlexLayout.FlexWrap.WRAP);
        vlmainparam.addClassNames("bg-base", "shadow-xs", "rounded-l", "m-m");

        FlexBoxLayout vlsubparam1 = new FlexBoxLayout(userid,terminalRights,terminalPW,rfid);
        userid.addClassNames("m-s");
        terminalRights.addClassNames("m-s");
        terminalPW.addClassNames("m-s");
        rfid.addClassNames("m-s");

        listTerminalRights.add("Benutzer");
        listTerminalRights.add("Administrator");

        terminalRights.setItems(listTerminalRights);

        vlsubparam1.setWidthFull();
        vlsubparam1.setMaxWidth("500px");
        vlsubparam1.setFlexWrap(FlexLayout.FlexWrap.WRAP);
        vlsubparam1.addClassNames("bg-contrast-5", "border", "rounded-l", "m-m");

        // Must run after workingSchedule is created, since it sets that combobox's items.
        setWorkingSchedules();

        FlexBoxLayout vlsubparam2 = new FlexBoxLayout(start, workingSchedule);

        start.addClassNames("m-s", "p-0");
        workingSchedule.addClassNames("m-s");

        vlsubparam2.setWidthFull();
        vlsubparam2.setMaxWidth("500px");
        vlsubparam2.setFlexWrap(FlexLayout.FlexWrap.WRAP);
        vlsubparam2.addClassNames("bg-contrast-5", "border", "rounded-l", "m-m");

        setWidthFull();

        setResponsiveSteps(new ResponsiveStep("0", 1));

        add(vlmainparam,vlsubparam1,new DividerHorizontal(),vlsubparam2);

    }

    public String getName() {
        return name.getValue();
    }

    /**
     * Resets every field first, so a null record leaves a blank form with today's date as the
     * start.
     */
    public void setData(Persstam record) {

        this.record = record;
        binder.readBean(record);
        persid.setValue("");
        name.setValue("");
        personellno.setValue("");
        userid.setValue("");
        terminalRights.setValue("");
        terminalPW.setValue("");
        rfid.setValue("");
        start.setValue(LocalDate.now());
        workingSchedule.clear();

        if (record!=null) {
            persid.setValue(String.valueOf(record.getPersid()));
            name.setValue(record.getName());
            personellno.setValue(Objects.toString(record.getPersonellNo(), ""));
            userid.setValue(Objects.toString(record.getUserid(), ""));
            // Stored code 0 selects index 0; the check below maps code 3 to index 1; codes other
            // than 0 and 3 have no matching entry. A missing or non-numeric value makes parseInt
            // throw.
            Integer iTerminalRights=Integer.parseInt(record.getTerminalRights());
            // stored code 3 is the administrator entry of the list
            if (iTerminalRights==3) {
                iTerminalRights=1;
            }
            terminalRights.setValue(listTerminalRights.get(iTerminalRights));
            terminalPW.setValue(Objects.toString(record.getTerminalPW(), ""));
            rfid.setValue(Objects.toString(record.getRFID(), ""));
            start.setValue(record.getStartCalculation());

            // Looks up the schedule by stored code; when none is found the combobox stays cleared
            // by the reset above.
            Departm timegroup = service.getTimegroupByCode(record.getWorkingSchedule());
            if(timegroup!=null) {
                workingSchedule.setValue(timegroup.getName());
            }

        }
    }

    /**
     * Common base for events that carry the edited record; fromClient is passed as false.
     */
    public static abstract class PersStammFormEvent extends ComponentEvent<PersStammForm> {
        private Persstam record;

        protected PersStammFormEvent(PersStammForm source, Persstam record) {
            super(source, false);
            this.record = record;
        }

        public Persstam getData() {
            return record;
        }
    }

    public static class SaveEvent extends PersStammFormEvent {
        SaveEvent(PersStammForm source, Persstam record) {
            super(source, record);
        }
    }

    public static class DeleteEvent extends PersStammFormEvent {
        DeleteEvent(PersStammForm source, Persstam record) {
            super(source, record);
        }

    }

    public static class CloseEvent extends ComponentEvent<PersStammForm> {
        public CloseEvent(PersStammForm source) {
            super(source, false);
        }
    }

    public Registration addCloseListener(ComponentEventListener<CloseEvent> listener) {
        return addListener(CloseEvent.class, listener);
    }

    /**
     * Returns false without saving when the name is empty. Any exception while copying or saving
     * also returns false, for example no terminal right or schedule chosen, or a schedule name the
     * service cannot resolve.
     */
    public Boolean validateAndSave() {

        if(name.getValue().isEmpty()) {
            return false;
        }

        try {

            record.setPersid(persid.getValue());
            record.setName(name.getValue());
            record.setPersonellNo(personellno.getValue());
            record.setUserid(userid.getValue());
            // The administrator entry is stored as 3 and anything else as 0, the inverse of the
            // mapping in setData.
            if(listTerminalRights.get(1).equals(terminalRights.getValue().toString())) {
                record.setTerminalRights("3");
            } else {
                record.setTerminalRights("0");
            }
            record.setTerminalPW(terminalPW.getValue());
            record.setRFID(rfid.getValue());
            record.setStartCalculation(start.getDBFormatedDate());

            // The name-to-code lookup goes through the service rather than the itemIds map.
            Departm timegroup = service.getTimegroupByName(workingSchedule.getValue().toString());
            record.setWorkingSchedule(timegroup.getCode().toString());

            service.saveEmployeeRecord(record);
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * Deletes the record from the last setData call; any service exception becomes false.
     */
    public Boolean deleteEmployeeRecord() {
        try {
            service.deleteEmployeeRecord(record);

        } catch (Exception e) {
            return false;
        }
        return true;
    }

    public Persstam getUsedRecord() {
        return record;
    }


    /**
     * Keeps the service's order and adds only entries with both a name and a code, recording each
     * name's code in itemIds.
     */
    public void setWorkingSchedules() {
        List<Departm> lWorkingSchedules = service.getAllTimegroups();
        List<String> sortedRecords = new ArrayList<>();
        for (int i = 0;i<lWorkingSchedules.size();i++) {
            String id = lWorkingSchedules.get(i).getCode().toString();
            String name = lWorkingSchedules.get(i).getName();
            if (name!=null & id!=null ) {
                sortedRecords.add(name);
                itemIds.put(name,id);
            }
        }
        try {
            workingSchedule.setItems(sortedRecords);
        } catch (Exception e) {}
    }

}
