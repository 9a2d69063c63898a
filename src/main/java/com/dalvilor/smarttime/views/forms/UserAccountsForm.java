/*
 * Edits one user account: its login name, its password, the employee it is linked to (chosen by
 * name), and four permission check boxes. The name box lists a system account entry followed by
 * employee names from the service. setData loads a record and puts a placeholder into the password
 * field. validateAndSave writes the fields back and encodes a new password only when the
 * placeholder was replaced. It then saves the account and, when the chosen name matched an
 * employee, also saves the edit and reception flags on that employee record. Save and delete
 * return false on any exception instead of throwing.
 */
package com.dalvilor.smarttime.views.forms;

import com.dalvilor.smarttime.data.entity.Password;
import com.dalvilor.smarttime.data.entity.Persstam;
import com.dalvilor.smarttime.data.service.CrmService;
import com.dalvilor.smarttime.ui.components.DividerHorizontal;
import com.dalvilor.smarttime.views.MainLayout;
import com.vaadin.flow.component.ComponentEvent;
import com.vaadin.flow.component.ComponentEventListener;
import com.vaadin.flow.component.checkbox.Checkbox;
import com.vaadin.flow.component.combobox.ComboBox;
import com.vaadin.flow.component.formlayout.FormLayout;
import com.vaadin.flow.component.orderedlayout.VerticalLayout;
import com.vaadin.flow.component.textfield.PasswordField;
import com.vaadin.flow.component.textfield.TextField;
import com.vaadin.flow.data.binder.BeanValidationBinder;
import com.vaadin.flow.data.binder.Binder;
import com.vaadin.flow.server.VaadinSession;
import com.vaadin.flow.shared.Registration;

import java.util.ArrayList;
import java.util.List;

public class UserAccountsForm extends FormLayout {
    TextField user;
    PasswordField password;
    ComboBox name;
    Checkbox eMyData;
    Checkbox eOthersData;
    Checkbox reception;
    Checkbox accessRights;
    /**
     * Set by setData and changed in place by validateAndSave, so getUsedRecord returns the same
     * object after a save.
     */
    private Password record;

    Binder<Password> binder = new BeanValidationBinder<>(Password.class);
    CrmService service;

    public UserAccountsForm(CrmService service) {
        MainLayout mainWndLayout = (MainLayout) VaadinSession.getCurrent().getAttribute(MainLayout.class);

        user = new TextField(mainWndLayout.getStaticID("ID000078"));
        password = new PasswordField(mainWndLayout.getStaticID("ID000001"));
        name = new ComboBox(mainWndLayout.getStaticID("ID000002"));
        eMyData = new Checkbox(mainWndLayout.getStaticID("ID000742"));
        eOthersData = new Checkbox(mainWndLayout.getStaticID("ST000866"));
        reception = new Checkbox(mainWndLayout.getStaticID("SW00008"));
        accessRights = new Checkbox(mainWndLayout.getStaticID("ID000904"));

        this.service = service;

        addClassNames("contact-form", "padding-b-l", "padding-h-l", "padding-t-s");
        user.addClassNames("m-s");
        password.addClassNames("m-s");
        name.addClassNames("m-s");
        name.setWidthFull();

        VerticalLayout vlmainparam = new VerticalLayout(
                user,
                password,
                new DividerHorizontal(),
                name
        );
        vlmainparam.setMaxWidth("500px");
        vlmainparam.setWidthFull();
        vlmainparam.addClassNames("bg-base", "shadow-xs", "rounded-l", "m-m");

        VerticalLayout vlsubparam = new VerticalLayout();
        vlsubparam.setWidthFull();
        vlsubparam.setMaxWidth("500px");
        vlsubparam.addClassNames("bg-contrast-5", "border", "rounded-l", "m-m");
        vlsubparam.add(eMyData, eOthersData, reception, accessRights);

        setResponsiveSteps(new ResponsiveStep("0", 1));
        add(vlmainparam, vlsubparam);

        // The system account entry comes first, followed by one entry per employee in the order
        // the service returns them.
        List<String> sortedRecords = new ArrayList<String>();
        sortedRecords.add("<Systemaccount>");
        List<Persstam> list = service.getAllEmployeesByName(0L, "", null, null);
        for (int i = 0; i < list.size(); i++) {
            String name = list.get(i).getName();
            sortedRecords.add(name);
        }
        // A failure while setting the items is ignored, which leaves the box without items.
        try {
            this.name.setItems(sortedRecords);
        } catch (Exception exs) {

        }
    }

    public String getName() {
        return name.getValue().toString();
    }

    /**
     * Resets every field to empty or false first, so a null record shows an empty form with the
     * placeholder password. The access rights flag is loaded for every account.
     */
    public void setData(Password record) {
        this.record = record;
        binder.readBean(record);

        user.setValue("");
        name.setValue("");
        eMyData.setValue(false);
        eOthersData.setValue(false);
        eMyData.setValue(false);
        accessRights.setValue(false);
        reception.setValue(false);
        // If the user leaves this text in place, the stored password is kept. Any other value,
        // including an empty one, is encoded and saved.
        password.setValue("<ENTER PASSWORD>");

        if (record != null) {
            if (record.getUser() != null)
                user.setValue(record.getUser());
            else
                user.setValue("");

            // The edit flags and reception are loaded only for accounts linked to an employee. For
            // the system account they stay false.
            if (record.getName() != null) {
                name.setValue(record.getName());
                eMyData.setValue(record.getEditMyData());
                eOthersData.setValue(record.getEditOthersData());
                reception.setValue(record.getReception());
            } else {
                name.setValue("<Systemaccount>");
            }

            // Applied to both employee-linked accounts and the system account.
            accessRights.setValue(record.getAccess());
        }
    }

    /**
     * Any exception, such as from a null record or a null name value, yields false. The employee
     * update runs after writeUseraccountData, so a false result can still mean the account itself
     * was saved.
     */
    public Boolean validateAndSave() {
        try {
            record.setUser(user.getValue());
            // The placeholder text means the password was left unchanged
            if (!this.password.getValue().equals("<ENTER PASSWORD>")) {
                // Only the encoded form returned by the service is stored on the record.
                record.setPassword(service.encodePassword(this.password.getValue()));
            }
            // True when the selected name matched an employee; the flags are taken over here only
            // for an account already linked to it.
            Boolean userselected = record.setPersidByName(name.getValue().toString(), service);
            if (userselected && record.getName() != null) {
                record.setEditMyData(eMyData.getValue());
                record.setEditOthersData(eOthersData.getValue());
                record.setReception(reception.getValue());
            }
            // Copied for every account, whether or not the name matched an employee.
            record.setAccess(accessRights.getValue());
            service.writeUseraccountData(record);
            // For a matched employee, the same three flags are also stored on the employee record
            // loaded by the account's persid, which keeps account and employee in step.
            if (userselected) {
                Persstam persstam = service.getEmployeeByPersid(record.getPersid());
                persstam.setEditMyData(eMyData.getValue());
                persstam.setEditOthersData(eOthersData.getValue());
                persstam.setReception(reception.getValue());
                service.saveEmployeeRecord(persstam);
            }
            return true;
        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * Deletes the record last passed to setData. Any exception from the service yields false.
     */
    public Boolean deleteRecord() {
        try {
            service.deleteUseraccountData(this.record);
            return true;
        } catch (Exception exDel) {
            return false;
        }
    }

    public Password getUsedRecord() {
        return record;
    }

    // Events
    public static abstract class WorkFormEvent extends ComponentEvent<UserAccountsForm> {
        private Password record;

        protected WorkFormEvent(UserAccountsForm source, Password record) {
            super(source, false);
            this.record = record;
        }

        public Password getData() {
            return record;
        }
    }

    public static class DeleteEvent extends WorkFormEvent {
        /**
         * Package-private constructor, so only code in this package can create delete and save
         * events.
         */
        DeleteEvent(UserAccountsForm source, Password record) {
            super(source, record);
        }

    }

    public static class SaveEvent extends WorkFormEvent {
        SaveEvent(UserAccountsForm source, Password record) {
            super(source, record);
        }
    }

    public static class CloseEvent extends ComponentEvent<UserAccountsForm> {
        public CloseEvent(UserAccountsForm source) {
            super(source, false);
        }
    }

    public Registration addCloseListener(ComponentEventListener<CloseEvent> listener) {
        return addListener(CloseEvent.class, listener);
    }
}
