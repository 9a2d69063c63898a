/*
 * Edits one terminal record. setData fills the text fields from a record, clearing them first.
 * validateAndSave copies the editable fields back into that same record and writes it through the
 * service, and deleteTerminal removes it through the service. Both report failure by returning
 * false instead of throwing, and both work on the record last passed to setData, so setData must
 * run first. The nested event classes hand that record to save and delete listeners.
 */
package com.dalvilor.smarttime.views.forms;

import com.dalvilor.smarttime.data.entity.TermDef;
import com.dalvilor.smarttime.data.service.CrmService;
import com.dalvilor.smarttime.ui.components.FlexBoxLayout;
import com.dalvilor.smarttime.views.MainLayout;
import com.vaadin.flow.component.ComponentEvent;
import com.vaadin.flow.component.ComponentEventListener;
import com.vaadin.flow.component.formlayout.FormLayout;
import com.vaadin.flow.component.orderedlayout.FlexLayout;
import com.vaadin.flow.component.orderedlayout.HorizontalLayout;
import com.vaadin.flow.component.orderedlayout.VerticalLayout;
import com.vaadin.flow.component.textfield.TextField;
import com.vaadin.flow.data.binder.BeanValidationBinder;
import com.vaadin.flow.data.binder.Binder;
import com.vaadin.flow.server.VaadinSession;
import com.vaadin.flow.shared.Registration;

public class TermDefForm extends FormLayout {
    TextField code;
    TextField name;
    TextField termnr;
    TextField ipaddress;
    TextField tInterface;
    TextField lastConnect;

    /**
     * The binder reads the record in setData, but the fields are also filled by hand there and
     * read by hand on save.
     */
    Binder<TermDef> binder = new BeanValidationBinder<>(TermDef.class);
    CrmService service;
    TermDef record;

    public TermDefForm(CrmService service) {
        this.service = service;
        addClassNames("contact-form", "padding-b-l", "padding-h-l", "padding-t-s");

        MainLayout mainWndLayout = (MainLayout) VaadinSession.getCurrent().getAttribute(MainLayout.class);

        code = new TextField(mainWndLayout.getStaticID("ID000107"));
        name = new TextField(mainWndLayout.getStaticID("ID000244"));
        termnr = new TextField(mainWndLayout.getStaticID("ID000108"));
        ipaddress = new TextField(mainWndLayout.getStaticID("ID000338"));
        tInterface = new TextField(mainWndLayout.getStaticID("ID000109"));
        lastConnect = new TextField(mainWndLayout.getStaticID("ID000908"));
        // Because code is read-only, the value parsed back on save is the one setData loaded.
        code.setReadOnly(true);
        code.addClassNames("m-s");
        name.addClassNames("m-s");

        var vlmainparam = new FlexBoxLayout(code, name);
        vlmainparam.setMaxWidth("500px");
        vlmainparam.setWidthFull();
        vlmainparam.setFlexWrap(FlexLayout.FlexWrap.WRAP);
        vlmainparam.addClassNames("bg-base", "shadow-xs", "rounded-l", "m-m");

        termnr.addClassNames("m-s");
        ipaddress.addClassNames("m-s");
        tInterface.addClassNames("m-s");
        lastConnect.addClassNames("m-s");

        // Shown for information only: validateAndSave does not copy this field back into the
        // record.
        lastConnect.setReadOnly(true);

        var vlsubparam = new FlexBoxLayout(termnr, ipaddress, tInterface, lastConnect);
        vlsubparam.setWidthFull();
        vlsubparam.setMaxWidth("500px");
        vlsubparam.setFlexWrap(FlexLayout.FlexWrap.WRAP);
        vlsubparam.addClassNames("bg-contrast-5", "border", "rounded-l", "m-m");

        VerticalLayout vlLConnect = new VerticalLayout();
        vlLConnect.setWidth("200px");
        vlLConnect.addClassNames("bg-base", "shadow-xs", "rounded-l", "p-0", "m-0");

        FlexLayout hlproject = new FlexLayout(new HorizontalLayout(vlLConnect));
        hlproject.setFlexWrap(FlexLayout.FlexWrap.WRAP);
        hlproject.setWidthFull();
        hlproject.addClassNames("bg-base", "shadow-xs", "rounded-l", "p-0", "m-0");

        // A single column at every width, so the two boxes stack vertically.
        setResponsiveSteps(new ResponsiveStep("0", 1));
        add(vlmainparam, vlsubparam);
    }

    public String getName() {
        return name.getValue();
    }

    /**
     * Clears all six fields first, so a null record leaves an empty form. Otherwise each field is
     * filled from the record, and a null IP address is shown as an empty string.
     */
    public void setData(TermDef record) {
        this.record = record;
        binder.readBean(record);

        code.setValue("");
        name.setValue("");
        termnr.setValue("");
        ipaddress.setValue("");
        tInterface.setValue("");
        lastConnect.setValue("");
        if (record != null) {
            code.setValue(record.getCode().toString());
            name.setValue(record.getName());
            termnr.setValue(record.getTermnr());
            String sIPAddress = "";
            if (record.getIPAddress() != null)
                sIPAddress = record.getIPAddress();
            ipaddress.setValue(sIPAddress);
            tInterface.setValue(record.getInterface1());
            lastConnect.setValue(record.getLAccess());
        }
    }

    /**
     * Writes the field values into the record given to setData and saves it. Any exception returns
     * false, and the record may already be partly changed by then. Examples are a code that is not
     * an integer, where parseInt throws NumberFormatException, or no record set.
     */
    public Boolean validateAndSave() {
        try {
            record.setCode(Integer.parseInt(code.getValue()));
            record.setName(name.getValue());
            record.setTermnr(termnr.getValue());
            record.setIPAddress(ipaddress.getValue());
            record.setInterface1(tInterface.getValue());
            // A null Sn is replaced by an empty string before the record is written.
            if (record.getSn() == null) {
                record.setSn("");
            }
            service.writeTerminalData(record);
            return true;
        } catch (Exception ex) {
            return false;
        }
    }

    public TermDef getUsedRecord() {
        return record;
    }

    /**
     * Deletes the record last passed to setData. Any exception from the service yields false.
     */
    public Boolean deleteTerminal() {
        try {
            service.deleteTerminalData(this.record);
            return true;
        } catch (Exception exDel) {
            return false;
        }
    }


    // Events
    public static abstract class TermDefFormEvent extends ComponentEvent<TermDefForm> {
        /**
         * Travels with the event so listeners can reach it through getData.
         */
        TermDef record;

        protected TermDefFormEvent(TermDefForm source, TermDef record) {
            super(source, false);
            this.record = record;
        }

        public TermDef getData() {
            return record;
        }
    }

    public static class DeleteEvent extends TermDefFormEvent {
        /**
         * Package-private constructor, so only code in this package can create delete and save
         * events.
         */
        DeleteEvent(TermDefForm source, TermDef record) {
            super(source, record);
        }

    }

    public static class SaveEvent extends TermDefFormEvent {
        SaveEvent(TermDefForm source, TermDef record) {
            super(source, record);
        }
    }

    public static class CloseEvent extends ComponentEvent<TermDefForm> {
        public CloseEvent(TermDefForm source) {
            super(source, false);
        }
    }

    public Registration addCloseListener(ComponentEventListener<CloseEvent> listener) {
        return addListener(CloseEvent.class, listener);
    }
}
