/*
 * Edits one Works record through two text fields, code and name, whose labels are looked up
 * through the MainLayout stored in the VaadinSession. A caller hands a record to setData, which
 * copies its values into the fields. validateAndSave writes the field values back into that same
 * record and passes it to CrmService, and deleteRecord passes it to the service for deletion. Both
 * report success as a Boolean and turn any exception into false. The nested event classes carry
 * the form and its record, and addCloseListener lets a parent react to CloseEvent.
 */
package com.dalvilor.smarttime.views.forms;

import com.dalvilor.smarttime.data.entity.Works;
import com.dalvilor.smarttime.data.service.CrmService;
import com.dalvilor.smarttime.ui.components.FlexBoxLayout;
import com.dalvilor.smarttime.views.MainLayout;
import com.vaadin.flow.component.ComponentEvent;
import com.vaadin.flow.component.ComponentEventListener;
import com.vaadin.flow.component.formlayout.FormLayout;
import com.vaadin.flow.component.orderedlayout.FlexLayout;
import com.vaadin.flow.component.textfield.TextField;
import com.vaadin.flow.data.binder.BeanValidationBinder;
import com.vaadin.flow.data.binder.Binder;
import com.vaadin.flow.server.VaadinSession;
import com.vaadin.flow.shared.Registration;

public class WorkDefForm extends FormLayout {

    /**
     * The record last given to setData; save, delete and getUsedRecord all act on this same
     * object.
     */
    private Works record;

    TextField code;
    TextField name;

    Binder<Works> binder = new BeanValidationBinder<>(Works.class);

    CrmService service;

    public WorkDefForm(CrmService service) {
        this.service = service;
        addClassNames("contact-form", "p-l");
        setWidth("400px");

        // Needs a MainLayout stored in the current VaadinSession under its class key, and must run
        // where VaadinSession.getCurrent() is set; otherwise the label lookups below fail with a
        // NullPointerException.
        MainLayout mainWndLayout = (MainLayout) VaadinSession.getCurrent().getAttribute(MainLayout.class);
        code = new TextField(mainWndLayout.getStaticID("ID000122"));
        name = new TextField(mainWndLayout.getStaticID("ID000244"));

        code.setWidth("300px");
        name.setWidth("300px");

        FlexBoxLayout vlmainparam = new FlexBoxLayout(code, name);
        vlmainparam.setMaxWidth("300px");
        vlmainparam.setMaxWidth("300px");
        vlmainparam.setFlexWrap(FlexLayout.FlexWrap.WRAP);
        vlmainparam.addClassNames("bg-base", "shadow-xs", "rounded-l", "m-l", "p-m");

        FlexBoxLayout vlsubparam = new FlexBoxLayout();
        vlsubparam.setWidthFull();
        vlsubparam.setWidth("300px");
        vlsubparam.setFlexWrap(FlexLayout.FlexWrap.WRAP);
        vlsubparam.addClassNames("bg-contrast-5", "border", "rounded-l", "m-m");

        // One column from width zero upward, so both boxes stack vertically at every width.
        setResponsiveSteps(new ResponsiveStep("0", 1));
        add(vlmainparam, vlsubparam);
    }

    public String getName() {

        return name.getValue();
    }

    public void setData(Works record) {

        this.record = record;
        binder.readBean(record);
        // The fields are cleared first so that a null record, or one with a null code or name,
        // leaves them empty rather than showing the previous record's values.
        code.setValue("");
        name.setValue("");

        if (record != null) {

            if (record.getCode() != null) {
                code.setValue(record.getCode());
            } else {
                code.setValue("");
            }

            if (record.getName() != null) {
                name.setValue(record.getName());
            } else {
                name.setValue("");
            }
        }

    }

    /**
     * Copies the fields into the record in place, so the object returned by getUsedRecord holds
     * the new values even when writeWorkData throws; with no record set, the NullPointerException
     * is caught and false is returned.
     */
    public Boolean validateAndSave() {

        try {
            record.setCode(code.getValue());
            record.setName(name.getValue());
            service.writeWorkData(record);
            return true;
        } catch (Exception e) {
            return false;
        }

    }

    /**
     * Any exception from the service, including one caused by a null record, yields false.
     */
    public Boolean deleteRecord() {

        try {
            service.deleteWorkData(record);
            return true;
        } catch (Exception e) {
            return false;
        }

    }

    public Works getUsedRecord() {

        return record;
    }

    // Events
    public static abstract class WorkFormEvent extends ComponentEvent<WorkDefForm> {
        private Works record;

        protected WorkFormEvent(WorkDefForm source, Works record) {
            // false marks the event as fired from server code rather than from the browser.
            super(source, false);
            this.record = record;
        }

        public Works getData() {
            return record;
        }
    }

    public static class DeleteEvent extends WorkFormEvent {
        DeleteEvent(WorkDefForm source, Works record) {
            super(source, record);
        }
    }

    public static class SaveEvent extends WorkFormEvent {
        SaveEvent(WorkDefForm source, Works record) {
            super(source, record);
        }
    }

    public static class CloseEvent extends ComponentEvent<WorkDefForm> {
        public CloseEvent(WorkDefForm source) {
            super(source, false);
        }
    }

    /**
     * The returned Registration detaches the listener again when removed.
     */
    public Registration addCloseListener(ComponentEventListener<CloseEvent> listener) {
        return addListener(CloseEvent.class, listener);
    }

}
