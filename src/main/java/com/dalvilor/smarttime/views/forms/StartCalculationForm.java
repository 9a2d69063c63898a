/*
 * Builds a panel for starting calculations over a period. It shows an employee multi-select list
 * on the left, a period chooser with start and end date pickers and a start button in the middle,
 * and a background task view on the right. Choosing a period option fills both date pickers.
 * Pressing the button passes both dates and every selected employee to the task view as
 * calculation tasks, then hides the period panel. The task view starts hidden and hides itself
 * again when its tasks finish.
 */
package com.dalvilor.smarttime.views.forms;

import com.dalvilor.smarttime.data.entity.Persstam;
import com.dalvilor.smarttime.data.service.CrmService;
import com.dalvilor.smarttime.security.AuthenticatedUser;
import com.dalvilor.smarttime.ui.util.UIUtils;
import com.dalvilor.smarttime.views.MainLayout;
import com.dalvilor.smarttime.views.tools.CalculationBagckgroundTask;
import com.dalvilor.smarttime.views.tools.NCDatePicker;
import com.dalvilor.smarttime.views.widgets.EmployeesSelectView;
import com.vaadin.flow.component.ComponentEvent;
import com.vaadin.flow.component.ComponentEventListener;
import com.vaadin.flow.component.button.Button;
import com.vaadin.flow.component.formlayout.FormLayout;
import com.vaadin.flow.component.notification.Notification;
import com.vaadin.flow.component.orderedlayout.HorizontalLayout;
import com.vaadin.flow.component.orderedlayout.Scroller;
import com.vaadin.flow.component.orderedlayout.VerticalLayout;
import com.vaadin.flow.component.radiobutton.RadioButtonGroup;
import com.vaadin.flow.server.VaadinSession;
import com.vaadin.flow.shared.Registration;

import java.time.LocalDate;

public class StartCalculationForm extends FormLayout {
    public NCDatePicker datePickerStart;
    public NCDatePicker datePickerEnd;
    VerticalLayout periodLayout = new VerticalLayout();
    private Button startCalculationButton;
    CrmService service;
    EmployeesSelectView userselectlist = null;
    CalculationBagckgroundTask progressLayout = null;
    /**
     * Read from the session when the form is created. The constructor looks up its labels through
     * it without a null check, so a MainLayout must be stored in the session before this form is
     * built.
     */
    MainLayout mainWndLayout = (MainLayout) VaadinSession.getCurrent().getAttribute(MainLayout.class);

    public StartCalculationForm(CrmService service, AuthenticatedUser authenticatedUser) {

        HorizontalLayout horizontalLayout = new HorizontalLayout();
        this.service = service;

        datePickerStart = new NCDatePicker(this.mainWndLayout.getStaticID("ID000220"));
        datePickerEnd = new NCDatePicker(this.mainWndLayout.getStaticID("ID000319"));
        startCalculationButton = UIUtils.createPrimaryButton(this.mainWndLayout.getStaticID("ID000599"));

        addClassNames("contact-form", "padding-b-l", "padding-h-l", "padding-t-s");

        // The period panel is hidden only after the tasks are queued, so the dates are read before
        // the panel disappears.
        startCalculationButton.addClickListener(event -> {
            handleStartCalculation();
            periodLayout.setVisible(false);
        });

        // The list runs in multi-selection mode, and handleStartCalculation reads its current
        // selection when the button is pressed.
        userselectlist = new EmployeesSelectView(service, authenticatedUser);
        userselectlist.setHeightFull();
        userselectlist.showHideToolbar();
        userselectlist.setMaskID(null);
        userselectlist.setMultiSelectionMode(true);
        userselectlist.setWidthFull();
        userselectlist.setHeightFull();
        userselectlist.setMinHeight("500px");

        // Preselects the employee currently chosen in the main layout, but only when the session
        // holds a MainLayout.
        MainLayout mainWndLayout = (MainLayout) VaadinSession.getCurrent().getAttribute(MainLayout.class);
        if (mainWndLayout != null) {
            userselectlist.setSelectedUser(mainWndLayout.getSelectedPersid());
        }
        userselectlist.showSaveFilterButton(false);
        VerticalLayout userLayout = new VerticalLayout(userselectlist);
        userLayout.setWidth("300px");
        userLayout.addClassNames("m-m", "bg-base", "shadow-none", "rounded-m");

        RadioButtonGroup<String> period = new RadioButtonGroup<>();
        String[] labelItems = {"Vortag", "Aktueller Tag", "Vorheriger Monat", "Aktueller Monat", "Aktuelles Jahr", "Benutzerdefiniert"};
        String[] labelIds = {"ID000073", "ID000074", "ID000058", "ID000076", "ID000376", "ID000075"};
        // Replaces each label with the localized text for the matching ID. The listener below
        // compares against positions 0 to 4 of this array, so both arrays must keep the same
        // order.
        for (int i = 0; i < labelItems.length; i++) {
            labelItems[i] = mainWndLayout.getStaticID(labelIds[i]);
        }
        period.setItems(labelItems);
        // This value is set before the value listener is added, so it raises no change event, and
        // the pickers are filled by hand further down.
        period.setValue(labelItems[3]);

        // Taken once at construction, so every option computes its range from this day, not from
        // the day the option is clicked.
        LocalDate currentDate = LocalDate.now();
        // The last option has no branch, so choosing it keeps whatever dates the pickers already
        // hold for the user to edit.
        period.addValueChangeListener(event -> {
            String selectedValue = event.getValue();
            if (labelItems[0].equals(selectedValue)) {
                datePickerEnd.setValue(currentDate.minusDays(1));
                datePickerStart.setValue(currentDate.minusDays(1));
            } else if (labelItems[1].equals(selectedValue)) {
                datePickerEnd.setValue(currentDate);
                datePickerStart.setValue(currentDate);
            } else if (labelItems[2].equals(selectedValue)) {
                // minusMonths(1) steps back one month, withDayOfMonth(1) gives its first day, and
                // lengthOfMonth gives its last day, for example day 30 for a 30-day month. In
                // January this lands in December of the previous year.
                datePickerStart.setValue(currentDate.minusMonths(1).withDayOfMonth(1));
                datePickerEnd.setValue(currentDate.minusMonths(1).withDayOfMonth(currentDate.minusMonths(1).lengthOfMonth()));
            } else if (labelItems[3].equals(selectedValue)) {
                datePickerEnd.setValue(currentDate);
                datePickerStart.setValue(currentDate.withDayOfMonth(1));
            } else if (labelItems[4].equals(selectedValue)) {
                datePickerEnd.setValue(currentDate);
                // Runs from the first day of January of the current year up to today.
                datePickerStart.setValue(currentDate.withMonth(1).withDayOfMonth(1));
            }
        });

        // Applies the current-month range by hand, because the default selection above raised no
        // event.
        datePickerEnd.setValue(currentDate);
        datePickerStart.setValue(currentDate.withDayOfMonth(1));

        periodLayout.add(period, datePickerStart, datePickerEnd, startCalculationButton);
        periodLayout.addClassNames("bg-contrast-5", "border", "rounded-l", "mb-m", "p-m");
        periodLayout.setWidth("200px");
        periodLayout.setHeightFull();

        Scroller scrollableLayout = new Scroller();
        scrollableLayout.setWidthFull();
        scrollableLayout.setContent(getProgressLayout());
        horizontalLayout.add(
                userLayout,
                new VerticalLayout(periodLayout),
                new VerticalLayout(getProgressLayout())
        );

        add(horizontalLayout);
    }

    /**
     * Raised with fromClient set to false, marking it as a server-side event. addCloseListener
     * returns a Registration that removes the listener again.
     */
    public static class CloseEvent extends ComponentEvent<StartCalculationForm> {
        public CloseEvent(StartCalculationForm source) {
            super(source, false);
        }
    }

    public Registration addCloseListener(ComponentEventListener<CloseEvent> listener) {
        return addListener(CloseEvent.class, listener);
    }


    /**
     * Starts a main task, then queues one calculation task per selected employee with its persid,
     * its name and both dates in the pickers' database format. With no employee selected, only the
     * main task is started, and the notification is shown either way.
     */
    private void handleStartCalculation() {
        progressLayout.initMainTask();
        for (Persstam employee : userselectlist.getSelectedEmployees()) {
            progressLayout.addCalculationTask(employee.getPersid(), employee.getName(), datePickerStart.getDBFormatedDate(), datePickerEnd.getDBFormatedDate(), 0);
        }
        Notification.show(mainWndLayout.getStaticID("ID000903"));
    }

    /**
     * Creates a hidden task view and stores it in progressLayout, the field that
     * handleStartCalculation queues tasks on. It also registers a listener that hides the view
     * again once its tasks finish.
     */
    private CalculationBagckgroundTask getProgressLayout() {
        progressLayout = new CalculationBagckgroundTask();
        progressLayout.setVisible(false);
        progressLayout.addTaskFinishedListener(event -> {
            progressLayout.setVisible(false);
        });
        progressLayout.setHeightFull();
        return progressLayout;
    }
}
