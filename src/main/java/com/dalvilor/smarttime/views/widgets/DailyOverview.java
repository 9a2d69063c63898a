/*
 * Builds a one-day view of a person's time data in three bordered panels: the day program with an
 * inline selector, the day's account values with an inline correction editor, and the clockings
 * shown as in/out pairs in a grid. updateView(persid, date) fills every panel, and it must run
 * before any button acts, because all handlers read the selectedPersid, selectedDate and clockings
 * it sets. An edit first passes CheckEditablePeriod and is written through CrmService. A
 * CalculationBagckgroundTask then recalculates that single day, and when it finishes the view
 * refreshes and DataChangeEvent or RefreshEvent goes to listeners.
 */
package com.dalvilor.smarttime.views.widgets;

import com.flowingcode.vaadin.addons.fontawesome.FontAwesome;
import com.dalvilor.smarttime.data.entity.Clockings;
import com.dalvilor.smarttime.data.entity.Dayprog;
import com.dalvilor.smarttime.data.entity.Dpchange;
import com.dalvilor.smarttime.data.entity.MonthlyCounter;
import com.dalvilor.smarttime.data.entity.Password;
import com.dalvilor.smarttime.data.entity.ProjectRemark;
import com.dalvilor.smarttime.data.entity.RequestsEntity;
import com.dalvilor.smarttime.data.service.CrmService;
import com.dalvilor.smarttime.security.AuthenticatedUser;
import com.dalvilor.smarttime.ui.components.FlexBoxLayout;
import com.dalvilor.smarttime.ui.components.NCDialog;
import com.dalvilor.smarttime.ui.util.UIUtils;
import com.dalvilor.smarttime.views.MainLayout;
import com.dalvilor.smarttime.views.dialogs.AssignWorkingTimeToProjectsDlg;
import com.dalvilor.smarttime.views.forms.CClockingForm;
import com.dalvilor.smarttime.views.tools.CalculationBagckgroundTask;
import com.dalvilor.smarttime.views.tools.CheckEditablePeriod;
import com.dalvilor.smarttime.views.tools.CustomTimePicker;
import com.vaadin.flow.component.ComponentEvent;
import com.vaadin.flow.component.ComponentEventListener;
import com.vaadin.flow.component.button.Button;
import com.vaadin.flow.component.button.ButtonVariant;
import com.vaadin.flow.component.confirmdialog.ConfirmDialog;
import com.vaadin.flow.component.grid.ColumnTextAlign;
import com.vaadin.flow.component.grid.Grid;
import com.vaadin.flow.component.grid.GridVariant;
import com.vaadin.flow.component.html.NativeLabel;
import com.vaadin.flow.component.icon.Icon;
import com.vaadin.flow.component.icon.VaadinIcon;
import com.vaadin.flow.component.orderedlayout.FlexLayout;
import com.vaadin.flow.component.orderedlayout.HorizontalLayout;
import com.vaadin.flow.component.orderedlayout.VerticalLayout;
import com.vaadin.flow.component.textfield.TextArea;
import com.vaadin.flow.component.textfield.TextField;
import com.vaadin.flow.data.binder.BeanValidationBinder;
import com.vaadin.flow.data.binder.Binder;
import com.vaadin.flow.data.renderer.ComponentRenderer;
import com.vaadin.flow.router.PageTitle;
import com.vaadin.flow.server.VaadinSession;
import com.vaadin.flow.shared.Registration;

import jakarta.annotation.security.PermitAll;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@PageTitle("dalvilor")
@PermitAll
@Component
@Scope("prototype")
public class DailyOverview extends VerticalLayout {

    /**
     * Data access for every read and write here. It is also handed to the child widgets, to the
     * shared form and to each CheckEditablePeriod created on a click.
     */
    CrmService service;
    public static final int MOBILE_BREAKPOINT = 480;
    private Registration resizeListener;
    // Data-Areas
    List<Clockings> clockings;
    /**
     * Shows the day's account rows. createAccountData(persid, date, editMode) rebuilds it, and its
     * selection listener fills selectedField, selectedCorrectionRecord and the correction editor.
     */
    DailyAccountWidget dailyAccounts;
    /**
     * Saves the inline new-clocking form held in formFrame. It stays invisible until the add
     * button opens that form, and updateView places it in the clockings header only for editors.
     */
    Button saveButton = UIUtils.createSuccessPrimaryButton(VaadinIcon.CHECK_CIRCLE);
    /**
     * Day program picker, visible only while editDayprogInProgress is true. Its selectedRecord
     * supplies the code that the day program save handler writes.
     */
    DayprogSelectView dpSelection;
    Binder<Clockings> binder;
    /**
     * Each row is a string map holding one in clocking and the clocking after it, built in
     * updateView. The two columns render each row through setClockIn and setClockOut.
     */
    Grid<HashMap<String, String>> clockingsgrid = new Grid<>();

    /**
     * Rebuilt from scratch on every updateView, so the rows of two days are never mixed.
     */
    List<HashMap<String, String>> clockingsrows;
    /**
     * A single form shared by the inline add editor and by every dialog opened from the grid.
     * loadMCs and setClocking must be called before it is shown, because it keeps whichever
     * clocking was set last.
     */
    CClockingForm clockingform;
    HorizontalLayout hlClockings = new HorizontalLayout();

    /**
     * The day on display, exactly as passed to updateView, and empty before the first call. The
     * selection listener parses it with Long.valueOf for a new correction record, so that call
     * needs a numeric string.
     */
    String selectedDate = "";
    /**
     * The person on display. It is null until updateView runs, so every handler that reads it
     * depends on that first call.
     */
    Long selectedPersid;
    private AuthenticatedUser authenticatedUser;
    /**
     * True when the user may change the shown person's data directly. It is recomputed in
     * updateView and decides whether the two edit pens show and which mode the add button uses.
     */
    Boolean isEditor = false;
    Button editAccounts;
    Button editDayprog;
    /**
     * Account edit mode. It is passed to createAccountData so the widget rows match the mode, and
     * it decides whether selecting a row opens the correction editor.
     */
    Boolean editAccountsInProgress = false;
    /**
     * Day program edit mode. It is toggled together with the visibility of dpSelection and of the
     * day program save button.
     */
    Boolean editDayprogInProgress = false;
    /**
     * Box with the correction fields and the account recalculation progress. It is shown only when
     * a row is selected while account edit mode is on, and hidden when that mode is left.
     */
    HorizontalLayout innerWrapAccounts;
    /**
     * SHORT code of the selected account row, for example SOLL, T3 or C12. A first character of C
     * selects the text editor; any other code uses the time picker.
     */
    String selectedField;
    /**
     * Correction record for the selected person and day. It is loaded on row selection, or created
     * there as a new MonthlyCounter when none is found, and later handed to writeCorrectionRecord.
     */
    MonthlyCounter selectedCorrectionRecord = null;
    /**
     * The add button currently in the clockings header. It is replaced on every updateView, and
     * the inline save flow hides or shows it.
     */
    Button addButton = null;
    /**
     * Opens the project assignment dialog. updateView shows it only for the user's own record, and
     * only when getAttc and getInJob are both true.
     */
    Button assignTimeToProjects = null;

    GeneralHeader dpName;
    VerticalLayout generalHeaderInformation = new VerticalLayout();
    VerticalLayout accountsInformation = new VerticalLayout();
    VerticalLayout clockingsInformation = new VerticalLayout();

    /**
     * Holds clockingform while a new clocking is entered inline. The add button shows it, and a
     * save or a refresh hides it again.
     */
    VerticalLayout formFrame = new VerticalLayout();
    /**
     * Holds the progress task of an inline save. updateView empties it, which also removes a
     * finished task.
     */
    VerticalLayout vlTasks = new VerticalLayout();
    //User Password
    Password password;
    /**
     * Taken from the VaadinSession in the constructor. It supplies label texts through
     * getStaticID, the checkLC flag, and the authenticated user for correction writes.
     */
    MainLayout mainWndLayout;

    /**
     * Builds all panels and attaches every handler once. Handlers read selectedPersid and
     * selectedDate only when clicked, so no data appears and no action applies until updateView is
     * called. A MainLayout must already be stored as a session attribute and the user must be
     * logged in, because both are read here without checks.
     */
    public DailyOverview(CrmService service, AuthenticatedUser authenticatedUser) {
        binder = new BeanValidationBinder<>(Clockings.class);
        this.service = service;
        mainWndLayout = VaadinSession.getCurrent().getAttribute(MainLayout.class);
        password = authenticatedUser.get().get();

        addClassName("list-view");

        VerticalLayout spacerdpName = new VerticalLayout();
        spacerdpName.setWidthFull();

        //Dayprogname
        // Überschriften für Dialog, Arbeitszeitkonten und Zeitbuchungen
        dpName = new GeneralHeader(mainWndLayout.getStaticID("ID000197"));
        // Header row of the day program panel. The save and edit buttons are appended to its end
        // further down, and updateView replaces the header title with the shown day's program
        // name.
        HorizontalLayout hlDPName = new HorizontalLayout(dpName, spacerdpName);
        hlDPName.setHeight("50px");
        hlDPName.setWidthFull();
        hlDPName.setAlignItems(Alignment.CENTER);
        hlDPName.setJustifyContentMode(JustifyContentMode.CENTER);
        hlDPName.addClassNames("bg-base", "m-0", "p-0");

        // Declared before the edit toggle so that both the toggle and this button's own handler
        // can change its visibility. Like the selector, it starts hidden.
        Button saveDayprogChangeButton = UIUtils.createSuccessPrimaryButton(VaadinIcon.CHECK_CIRCLE);
        saveDayprogChangeButton.setVisible(false);

        // Dayprog Selection Matrix
        editDayprog = UIUtils.createPrimaryFAButton(FontAwesome.Regular.PEN_TO_SQUARE.create());

        // Toggles day program edit mode only when the day lies in an editable period. One flag
        // drives the selector, the save button and the icon, so all three flip together. Example:
        // a first click on an editable day sets the flag true, shows dpSelection and the save
        // button, and switches to the close icon; a second click reverses all three.
        editDayprog.addClickListener(e -> {
            CheckEditablePeriod cep = new CheckEditablePeriod(service);
            if (cep.checkEditPeriod(selectedPersid, selectedDate, selectedDate, true)) {
                editDayprogInProgress = !editDayprogInProgress;
                dpSelection.setVisible(editDayprogInProgress);
                saveDayprogChangeButton.setVisible(editDayprogInProgress);
                if (editDayprogInProgress) {
                    editDayprog.setIcon(FontAwesome.Regular.WINDOW_CLOSE.create());
                } else {
                    editDayprog.setIcon(FontAwesome.Regular.PEN_TO_SQUARE.create());
                }

                saveDayprogChangeButton.setVisible(editDayprogInProgress);
            }
        });
        // Shows recalculation progress after a day program change. A task is added to it on each
        // save and removed again when that task finishes.
        HorizontalLayout calculationProgressForDPChange = new HorizontalLayout();
        calculationProgressForDPChange.setVisible(false);
        calculationProgressForDPChange.setWidthFull();
        // Reuses the stored day program change for this person and day when searchDPChange finds
        // one; otherwise it creates a new one keyed by person and date. Repeated saves for a day
        // therefore update the found record instead of building another. The editable period is
        // checked again here, because the day may have been open when edit mode started.
        saveDayprogChangeButton.addClickListener(e -> {
            CheckEditablePeriod cep = new CheckEditablePeriod(service);
            if (cep.checkEditPeriod(selectedPersid, selectedDate, selectedDate, true)) {
                Dpchange record = service.searchDPChange(selectedPersid, selectedDate);
                if (record == null) {
                    record = new Dpchange();
                    record.setPersid(selectedPersid);
                    record.setDate(selectedDate);
                }
                // dpSelection.selectedRecord must hold a record here. updateView preselects the
                // shown day's program, so if the user picks nothing else, the current code is
                // written again.
                record.setDp(dpSelection.selectedRecord.getCode());
                service.writeDPChange(record);
                // After the write, the one day is recalculated in the background for this person.
                // The selector is hidden meanwhile, so a second change cannot start during the
                // calculation.
                CalculationBagckgroundTask task = new CalculationBagckgroundTask();
                task.setVisible(true);
                task.initMainTask();
                calculationProgressForDPChange.setVisible(true);
                calculationProgressForDPChange.add(task);
                dpSelection.setVisible(false);
                task.addCalculationTask(selectedPersid, "", selectedDate, selectedDate, 1);
                // On finish, the progress row is emptied and the selector returns while edit mode
                // stays on. Then updateView reloads every panel, and listeners learn of the change
                // through DataChangeEvent.
                task.addTaskFinishedListener(eventChanged -> {
                    calculationProgressForDPChange.setVisible(false);
                    calculationProgressForDPChange.remove(task);
                    dpSelection.setVisible(true);
                    updateView(selectedPersid, selectedDate);
                    fireEvent(new DataChangeEvent(this));
                });
            }

        });
        hlDPName.add(saveDayprogChangeButton, editDayprog);
        dpSelection = new DayprogSelectView(service);
        dpSelection.setMinHeight("300px");
        dpSelection.setHeight("auto");
        dpSelection.setVisible(false);
        dpSelection.addClassNames("m-0", "p-0");

        // accountsheader
        VerticalLayout headerAccounts = new VerticalLayout();
        VerticalLayout spacerAccounts = new VerticalLayout();
        HorizontalLayout hlAccounts = new HorizontalLayout(new GeneralHeader(mainWndLayout.getStaticID("ID000429")), spacerAccounts);
        hlAccounts.setHeight("50px");
        hlAccounts.setWidthFull();
        hlAccounts.setAlignItems(Alignment.CENTER);
        hlAccounts.setJustifyContentMode(JustifyContentMode.CENTER);
        hlAccounts.addClassNames("bg-base", "m-0", "p-0");
        Button saveAccountChangeButton = UIUtils.createSuccessPrimaryButton(VaadinIcon.CHECK_CIRCLE);
        saveAccountChangeButton.setVisible(false);
        editAccounts = new Button();
        editAccounts.setIcon(FontAwesome.Regular.PEN_TO_SQUARE.create());
        editAccounts.addThemeVariants(ButtonVariant.LUMO_PRIMARY);
        editAccounts.setHeight("40px");
        editAccounts.setWidth("40px");
        // Toggles account edit mode after the period check. The editor box is hidden when leaving
        // the mode but is not shown on entering it, because it only appears once a row is
        // selected.
        editAccounts.addClickListener(e -> {
            CheckEditablePeriod cep = new CheckEditablePeriod(service);
            if (cep.checkEditPeriod(selectedPersid, selectedDate, selectedDate, true)) {
                editAccountsInProgress = !editAccountsInProgress;
                if (!editAccountsInProgress) {
                    innerWrapAccounts.setVisible(editAccountsInProgress);
                }
                // Called on every toggle so the widget can rebuild its rows for the new mode.
                dailyAccounts.createAccountData(selectedPersid, selectedDate, editAccountsInProgress);

                if (editAccountsInProgress) {
                    editAccounts.setIcon(FontAwesome.Regular.WINDOW_CLOSE.create());
                } else {
                    editAccounts.setIcon(FontAwesome.Regular.PEN_TO_SQUARE.create());
                }

                saveAccountChangeButton.setVisible(editAccountsInProgress);
            }
        });
        // Shows recalculation progress after an account correction, next to the editor fields
        // inside innerWrapAccounts.
        HorizontalLayout calculationProgress = new HorizontalLayout();
        calculationProgress.setVisible(false);
        calculationProgress.setWidthFull();

        // Both editors start with this label. The selection listener replaces it with the chosen
        // account's ACCOUNT text.
        String sKorrektur = mainWndLayout.getStaticID("ID000088");
        CustomTimePicker timeEdit = new CustomTimePicker(sKorrektur);
        timeEdit.setNoLimit();
        TextField textEdit = new TextField(sKorrektur);

        // Only one of the two fields is visible at a time, chosen by the first character of the
        // selected field.
        VerticalLayout wrapperEditFields = new VerticalLayout(timeEdit, textEdit);
        wrapperEditFields.addClassNames("p-0", "m-0");
        saveAccountChangeButton.addClickListener(e -> {
            CheckEditablePeriod cep = new CheckEditablePeriod(service);
            // Nothing is saved until an account row is selected.
            if (selectedField != null && cep.checkEditPeriod(selectedPersid, selectedDate, selectedDate, true)) {
                // Counter fields, whose code starts with C, are saved from the text field. Every
                // other field, including SOLL, DBAL and BAL, is saved from the time picker's
                // getValueInMinutes result. Example: with T3 selected, the picker's value goes to
                // setTime3; with C2 selected, the text field's string goes to setCount2.
                String value = "";
                if (selectedField.charAt(0) == 'C') {
                    value = textEdit.getValue();
                } else {
                    value = timeEdit.getValueInMinutes();
                }
                // The in-memory record gets the value first, so it carries the same value that is
                // passed to writeCorrectionRecord. The service also receives the field code, the
                // value and the current user separately.
                setAccountValue(selectedCorrectionRecord, selectedField, value);
                service.writeCorrectionRecord(selectedCorrectionRecord, selectedField, value, mainWndLayout.getAutheticatedUser());
                // The single day is recalculated in the background. The fields and the save button
                // hide meanwhile, so the same correction cannot be sent twice.
                CalculationBagckgroundTask task = new CalculationBagckgroundTask();
                task.setVisible(true);
                task.initMainTask();
                calculationProgress.setVisible(true);
                calculationProgress.add(task);
                wrapperEditFields.setVisible(false);
                saveAccountChangeButton.setVisible(false);
                task.addCalculationTask(selectedPersid, "", selectedDate, selectedDate, 1);
                // On finish, the fields return and the account rows are rebuilt with the current
                // edit flag, and listeners receive DataChangeEvent. The save button stays hidden
                // until account edit mode is switched off and on again.
                task.addTaskFinishedListener(eventChanged -> {
                    calculationProgress.setVisible(false);
                    wrapperEditFields.setVisible(true);
                    calculationProgress.remove(task);
                    dailyAccounts.createAccountData(selectedPersid, selectedDate, editAccountsInProgress);
                    fireEvent(new DataChangeEvent(this));
                });
            }
        });
        hlAccounts.add(saveAccountChangeButton, editAccounts);

        innerWrapAccounts = new HorizontalLayout(wrapperEditFields, calculationProgress);
        innerWrapAccounts.addClassNames("bg-transparent", "rounded-s", "border-contrast-90", "border", "p-s", "m-0", "content-center");
        innerWrapAccounts.setVisible(false);
        innerWrapAccounts.setWidthFull();


        headerAccounts.add(hlAccounts, innerWrapAccounts);
        headerAccounts.addClassNames("p-0", "m-0");
        // dailyAccounts
        dailyAccounts = new DailyAccountWidget(this.service);
        dailyAccounts.setFlexDirection(FlexLayout.FlexDirection.COLUMN);
        dailyAccounts.setHeight("auto");

        // Loads the correction record for the person and day and shows the selected field's
        // current value in the matching editor. Any exception from the lookup is swallowed and
        // leaves correctionValue at "0". The "0" or "00:00" defaults apply only when a record
        // exists but its getter returns null. With no record at all, getAccountValue itself
        // returns "0", so T3 with no stored record shows "0" in the time picker.
        dailyAccounts.setSelectionChangeListener(e -> {
            if (e != null) {
                if (editAccountsInProgress) {
                    innerWrapAccounts.setVisible(true);
                }
                String label = e.get("ACCOUNT");
                selectedField = e.get("SHORT");
                String correctionValue = "0";
                // Reset before the lookup, so a failed lookup cannot leave the previous row's
                // record in place.
                selectedCorrectionRecord = null;
                try {
                    selectedCorrectionRecord = service.getCorrectionRecord(selectedPersid, selectedDate);
                    String value = getAccountValue(selectedCorrectionRecord, selectedField);
                    if (value == null) {
                        if (selectedField.charAt(0) == 'C') {
                            value = "0";
                        } else {
                            value = "00:00";
                        }
                    }
                    correctionValue = value;
                } catch (Exception error) {

                }

                // A missing record, whether from a null result or a swallowed exception, is
                // replaced by a new MonthlyCounter for this person and day. The save handler then
                // has a record to fill.
                if (selectedCorrectionRecord == null) {
                    selectedCorrectionRecord = new MonthlyCounter();
                    selectedCorrectionRecord.setCardnr(selectedPersid);
                    selectedCorrectionRecord.setDatum(Long.valueOf(selectedDate));
                }

                // Example: C7 shows textEdit with the row's label and value and hides timeEdit;
                // SOLL or T2 shows timeEdit instead.
                if (selectedField.charAt(0) == 'C') {
                    textEdit.setVisible(true);
                    textEdit.setLabel(label);
                    textEdit.setValue(correctionValue);
                    timeEdit.setVisible(false);

                } else {
                    timeEdit.setVisible(true);
                    timeEdit.setLabel(label);
                    timeEdit.setValue(correctionValue);
                    textEdit.setVisible(false);
                }
            }
        });
        // clockingsgrid
        clockingsgrid.addThemeName("ncgrid-xs");
        // Cells are components built per row. The keys CLOCKIN and CLOCKOUT name the two columns.
        clockingsgrid.addColumn(new ComponentRenderer<>(clocking -> setClockIn(clocking)))
                .setKey("CLOCKIN")
                .setHeader("Kommen")
                .setTextAlign(ColumnTextAlign.CENTER);
        clockingsgrid.addColumn(new ComponentRenderer<>(clocking -> setClockOut(clocking)))
                .setKey("CLOCKOUT")
                .setHeader("Gehen")
                .setTextAlign(ColumnTextAlign.CENTER);

        // Rows cannot be selected. Clicks are handled by the cell layouts, which open the matching
        // clocking.
        clockingsgrid.setSelectionMode(Grid.SelectionMode.NONE);
        clockingsgrid.addThemeVariants(GridVariant.LUMO_COLUMN_BORDERS);
        clockingsgrid.addThemeVariants(GridVariant.LUMO_ROW_STRIPES);
        // The grid grows to fit all rows instead of scrolling inside the panel.
        clockingsgrid.setAllRowsVisible(true);
        TextArea textArea = new TextArea();
        textArea.setLabel("Cell focus event information");
        textArea.setReadOnly(true);
        textArea.setWidthFull();


        saveButton.setHeight("40px");
        saveButton.setWidth("40px");
        saveButton.addThemeVariants();

        saveButton.setVisible(false);
        // Saves the inline form through validateAndSave and, on success, closes the form and
        // recalculates the day. If validation fails, nothing changes and the form stays open for
        // correction.
        saveButton.addClickListener(e -> {
            if (validateAndSave()) {
                UIUtils.showNotification("Änderung wurde gespeichert.");
                CalculationBagckgroundTask task = new CalculationBagckgroundTask();
                task.setVisible(true);
                task.initMainTask();
                addButton.setVisible(true);
                saveButton.setVisible(false);
                // The form leaves formFrame and the task goes into vlTasks. updateView, run when
                // the task finishes, clears vlTasks and so removes the task again.
                formFrame.remove(clockingform);
                formFrame.setVisible(false);
                vlTasks.add(task);
                task.addCalculationTask(selectedPersid, "", selectedDate, selectedDate, 1);

                // updateView rebuilds the panels and the header buttons, and then DataChangeEvent
                // informs listeners.
                task.addTaskFinishedListener(eventChanged -> {
                    updateView(this.selectedPersid, this.selectedDate);
                    fireEvent(new DataChangeEvent(this));
                });
            }
        });

        // Überschriften für Zeitbuchungen
        FlexBoxLayout headerClockings = new GeneralHeader(mainWndLayout.getStaticID("ID000079"));

        headerClockings.setWidth("100%");

        // Spacer Layout
        VerticalLayout spacer1 = new VerticalLayout();

        // Header row of the clockings panel. updateView appends the save and add buttons after the
        // project button.
        hlClockings.add(headerClockings, spacer1);
        hlClockings.setWidthFull();
        hlClockings.setAlignItems(Alignment.CENTER);
        hlClockings.setJustifyContentMode(JustifyContentMode.CENTER);
        hlClockings.addClassNames("bg-base", "m-0");
        hlClockings.setHeight("50px");

        //EinzelzeitenProjektZuordnen
        assignTimeToProjects = UIUtils.createPrimaryButton(VaadinIcon.WRENCH);
        hlClockings.add(assignTimeToProjects);
        assignTimeToProjects.setHeight("40px");
        assignTimeToProjects.setWidth("40px");
        // Opens the project assignment dialog for the shown person and day, but only inside the
        // editable period.
        assignTimeToProjects.addClickListener(e -> {
            CheckEditablePeriod cep = new CheckEditablePeriod(service);
            if (cep.checkEditPeriod(selectedPersid, selectedDate, selectedDate, true)) {
                AssignWorkingTimeToProjectsDlg dialog = new AssignWorkingTimeToProjectsDlg(service, password, selectedPersid, selectedDate);
                dialog.open();
            }
        });


        // The one shared form. Every later use goes through setClocking and loadMCs.
        clockingform = new CClockingForm(service, authenticatedUser);

        clockingform.setMinWidth("15em");
        clockingform.setVisible(true);

        // basic layout
        VerticalLayout vl = new VerticalLayout();
        vl.setWidth("90%");
        vl.addClassNames("bg-base", "p-0", "m-s");
        this.addClassNames("p-0", "m-0");

        clockingsgrid.setHeightFull();

        generalHeaderInformation.add(hlDPName, calculationProgressForDPChange, dpSelection);
        accountsInformation.add(headerAccounts, dailyAccounts);
        clockingsInformation.add(hlClockings, clockingsgrid);

        generalHeaderInformation.addClassNames("bg-transparent", "rounded-s", "border", "p-s", "m-0");
        accountsInformation.addClassNames("bg-transparent", "rounded-s", "border", "p-s", "m-0");
        clockingsInformation.addClassNames("bg-transparent", "rounded-s", "border", "p-s", "m-0");
        formFrame.addClassNames("bg-transparent", "rounded-s", "border", "p-s", "m-0", "overflow-scroll");
        formFrame.setHeightFull();
        // Panels from top to bottom: day program, accounts, clockings, and then the inline form
        // frame.
        vl.add(generalHeaderInformation, accountsInformation, clockingsInformation, formFrame);
        this.add(vl);
        vl.setHeightFull();

        vlTasks.addClassNames("m-0", "p-0");
        // vlTasks sits directly in this view below vl, so inline save progress appears under all
        // panels.
        this.add(vlTasks);
    }

    /**
     * Renders the in half of a grid row: a tool icon when PROJECTCI, WORKCI and COSTCI sum to more
     * than zero, a message icon when a project remark exists, and then the time text. Each parse
     * sits in its own try, so a null or non-numeric value adds nothing instead of stopping the
     * sum. Example: "12", null and "x" give a sum of 12, so the icon shows. Clicking the cell
     * opens the clocking at INDEXIN.
     */
    private HorizontalLayout setClockIn(HashMap<String, String> clocking) {
        HorizontalLayout time = new HorizontalLayout();
        time.setAlignItems(Alignment.CENTER);
        Long sProject = 0L;
        try {
            sProject += Long.parseLong(clocking.get("PROJECTCI"));
        } catch (Exception e) {
        }
        try {
            sProject += Long.parseLong(clocking.get("WORKCI"));
        } catch (Exception e) {
        }
        try {
            sProject += Long.parseLong(clocking.get("COSTCI"));
        } catch (Exception e) {
        }
        if (sProject > 0L) {
            HorizontalLayout spacer = new HorizontalLayout();
            spacer.setHeight("10px");
            spacer.setWidthFull();
            spacer.setAlignItems(Alignment.CENTER);
            spacer.addClassNames("p-0", "m-0");
            Icon markProject = FontAwesome.Solid.SCREWDRIVER_WRENCH.create();
            markProject.setSize("15px");
            markProject.setColor("var(--lumo-contrast-50pct)");
            spacer.add(markProject);

            // The remark lookup uses the in clocking's RECNUMIN and DATEIN. A failed parse or
            // service error only skips the message icon.
            try {
                Long recordid = Long.parseLong(clocking.get("RECNUMIN"));
                String clockingdate = clocking.get("DATEIN");
                ProjectRemark remark = service.searchProjectRemarkClocking(recordid, clockingdate);
                if (remark != null) {
                    Icon infoProject = FontAwesome.Solid.MESSAGE.create();
                    infoProject.setSize("15px");
                    infoProject.setColor("var(--lumo-contrast-50pct)");
                    spacer.add(infoProject);
                }
            } catch (Exception e) {
            }

            time.add(spacer);
        }

        NativeLabel labelTime = new NativeLabel(clocking.get("CLOCKIN"));
        // In a paired row, SFT holds the out clocking's value, because updateView writes that key
        // a second time. So both cells of the row underline together when it is "-1".
        if (clocking.get("SFT").equals("-1")) {
            labelTime.addClassName("font-underline");
        }
        time.add(labelTime);
        time.setJustifyContentMode(JustifyContentMode.END);
        time.setDefaultVerticalComponentAlignment(Alignment.CENTER);
        time.addClassNames("p-m");
        time.setSpacing(false);
        // INDEXIN is the position in clockings, so the click opens that exact clocking.
        time.addClickListener(e -> {
            showClocking(Integer.parseInt(clocking.get("INDEXIN")));
        });
        time.setWidth("100%");
        return time;


    }

    /**
     * Same project sum as setClockIn, but over PROJECTCO, WORKCO and COSTCO, and with no remark
     * lookup. A row built from the last item of an odd-length list has no out keys, so the sum
     * stays zero and the label gets no time.
     */
    private HorizontalLayout setClockOut(HashMap<String, String> clocking) {
        HorizontalLayout time = new HorizontalLayout();
        time.setAlignItems(Alignment.CENTER);


        Long sProject = 0L;
        try {
            sProject += Long.parseLong(clocking.get("PROJECTCO"));
        } catch (Exception e) {
        }
        try {
            sProject += Long.parseLong(clocking.get("WORKCO"));
        } catch (Exception e) {
        }
        try {
            sProject += Long.parseLong(clocking.get("COSTCO"));
        } catch (Exception e) {
        }
        if (sProject > 0L) {
            Icon markProject = FontAwesome.Solid.SCREWDRIVER_WRENCH.create();
            markProject.setSize("15px");
            markProject.setColor("var(--lumo-contrast-50pct)");
            HorizontalLayout hl = new HorizontalLayout();
            hl.setHeight("15px");
            hl.setWidth("15px");

            HorizontalLayout spacer = new HorizontalLayout();
            spacer.setHeight("10px");
            spacer.setWidthFull();
            spacer.add(markProject);
            spacer.setAlignItems(Alignment.CENTER);
            spacer.addClassNames("p-0", "m-0");
            time.add(spacer);
        }


        NativeLabel labelTime = new NativeLabel(clocking.get("CLOCKOUT"));
        // Reads the same SFT value as the in cell of this row.
        if (clocking.get("SFT").equals("-1")) {
            labelTime.addClassName("font-underline");
        }

        time.add(labelTime);
        time.setJustifyContentMode(JustifyContentMode.END);
        time.setDefaultVerticalComponentAlignment(Alignment.END);
        time.addClassNames("p-m");
        time.setSpacing(false);
        // Only rows with an out clocking carry INDEXOUT, so a click on an empty out cell does
        // nothing.
        time.addClickListener(e -> {
            String clockingtime = clocking.get("INDEXOUT");
            if (clockingtime != null) {
                showClocking(Integer.parseInt(clockingtime));
            }
        });
        time.setWidthFull();
        time.setHeightFull();
        return time;
    }

    /**
     * Chooses the dialog mode for the clocking at the given index, which is the INDEXIN or
     * INDEXOUT number from the grid. Editors get save and delete directly: that is own data with
     * getEditMyData, or another person's data with getEditOthersData. A non-editor viewing own
     * data gets only delete, sent as a request, and a non-editor viewing someone else gets no
     * buttons. Example: own data with getEditMyData false gives save false, delete true and
     * request true.
     */
    void showClocking(Integer index) {
        Boolean showSaveButton = true;
        Boolean showDeleteButton = true;
        Boolean isRequest = true;

        //determine isRequest
        if (password.getEditMyData() & Objects.equals(this.selectedPersid, password.getPersid())
                | (password.getEditOthersData() & !Objects.equals(this.selectedPersid, password.getPersid()))) {
            showSaveButton = true;
            showDeleteButton = true;
            isRequest = false;
        } else {
            if (this.selectedPersid.equals(password.getPersid())) {
                showSaveButton = false;
                showDeleteButton = true;
                isRequest = true;
            } else {
                showSaveButton = false;
                showDeleteButton = false;
                isRequest = false;
            }
        }

        //Open dialog
        if (isRequest) {
            // The request flag goes to loadMCs before the clocking is set. openDialog calls
            // loadMCs again with the same flag.
            clockingform.loadMCs(true);
        } else {
            clockingform.loadMCs(false);
        }
        // The index must refer to the clockings list from the latest updateView, because the grid
        // rows were built from that list.
        clockingform.setClocking(clockings.get(index));
        CheckEditablePeriod cep = new CheckEditablePeriod(service);
        // Checked after the form is loaded. An uneditable day clears both buttons but keeps the
        // request flag, which then only affects the dialog title.
        if (!cep.checkEditPeriod(selectedPersid, selectedDate, selectedDate, false)) {
            showSaveButton = showDeleteButton = false;
        }
        openDialog(showSaveButton, showDeleteButton, isRequest);

    }

    /**
     * Builds a new NCDialog around the shared form on each call. Save and delete listeners are
     * attached only for the buttons requested. Each path that completes calls calculationFinished,
     * which fires RefreshEvent and closes the dialog.
     */
    void openDialog(Boolean showSaveButton, Boolean showDeleteButton, Boolean isrequest) {
        NCDialog dialog = new NCDialog();
        // The title follows the mode: one text for a request, and for direct access one text when
        // save is offered and another when it is not.
        if (isrequest) {
            dialog.setHeaderTitle(mainWndLayout.getStaticID("ID000795"));
            clockingform.loadMCs(true);
        } else {
            clockingform.loadMCs(false);
            if (showSaveButton) {
                dialog.setHeaderTitle(mainWndLayout.getStaticID("ID000909"));
            } else {
                dialog.setHeaderTitle(mainWndLayout.getStaticID("ID000653"));
            }
        }

        dialog.addContent(clockingform);
        if (showSaveButton) {
            if (isrequest) {
                dialog.setSaveText(mainWndLayout.getStaticID("ID000343"));
                clockingform.txtRemark.setVisible(true);
                // Before sending, the person's open requests for this day are fetched. The first
                // one whose getTimeFrom equals the form's time input triggers a yes/no prompt, and
                // the return ends this handler, so the request is then sent only from the prompt's
                // confirm. Choosing Nein sends nothing and leaves the dialog open.
                dialog.addSaveListener(e -> {
                    //"Urlaub überschneidet sich ?
                    List<RequestsEntity> requests = service.getMyOpenRequests(selectedPersid, selectedDate, selectedDate, true, false, false, false);

                    if (requests != null && !requests.isEmpty()) {
                        for (RequestsEntity request : requests) {
                            if (request.getTimeFrom().equals(clockingform.getTimeInputValue())) {
                                ConfirmDialog cfdialog = new ConfirmDialog();

                                cfdialog.setHeader("Information");
                                cfdialog.setText("Es liegt bereits eine Abwesenheit für diesen Zeitraum vor.\n" +
                                        "Möchten Sie die Abwesenheit dennoch beantragen?");

                                cfdialog.setCancelText("Nein");
                                cfdialog.setCancelable(true);

                                cfdialog.setConfirmText("Ja");
                                // Confirming sends the request despite the overlap, and the dialog
                                // closes only if sending succeeds.
                                cfdialog.addConfirmListener(event -> {
                                    if (sendRequestNewClocking()) {
                                        calculationFinished(dialog);
                                    }
                                });
                                cfdialog.open();
                                return;
                            }
                        }
                    }
                    // When no open request matches, the request is sent directly. The dialog
                    // closes on success and stays open on failure.
                    if (sendRequestNewClocking()) {
                        calculationFinished(dialog);
                    }
                });
            } else {
                //Normale Clocking nicht request
                dialog.addSaveListener(e -> {
                    // Direct save: a failed validateAndSave leaves the dialog open. On success the
                    // day is recalculated before the dialog closes.
                    if (validateAndSave()) {
                        CalculationBagckgroundTask task = new CalculationBagckgroundTask();
                        task.setVisible(true);
                        task.initMainTask();
                        // The footer is swapped for the progress task, so its buttons disappear
                        // until calculationFinished closes the dialog.
                        dialog.getFooter().removeAll();
                        dialog.getFooter().add(task);
                        task.addCalculationTask(selectedPersid, "", selectedDate, selectedDate, 1);
                        task.addTaskFinishedListener(eventChanged -> {
                            calculationFinished(dialog);
                        });

                    }
                });
            }
        }

        if (showDeleteButton) {
            // Every delete first asks for confirmation. Cancelling leaves the dialog and the
            // clocking as they were.
            dialog.addDeleteListener(e -> {

                if (isrequest) {
                    clockingform.txtRemark.setVisible(true);
                }
                ConfirmDialog cfdialog = new ConfirmDialog();

                cfdialog.setHeader("Löschen");
                cfdialog.setText("Soll die ausgewählte Buchung gelöscht werden?");

                cfdialog.setCancelable(true);
                cfdialog.setCancelText("Abbrechen");
                cfdialog.addCancelListener(cancelEvent -> {
                });
                cfdialog.setConfirmText("Ja");
                cfdialog.addConfirmListener(event -> {

                    // In request mode, the removal request is sent and the dialog closes whatever
                    // sendRequestRemoveClocking returns, with no recalculation. Direct deletes go
                    // through deleteClocking and a recalculation.
                    if (isrequest) {
                        sendRequestRemoveClocking();
                        calculationFinished(dialog);
                    } else {
                        // A failed delete leaves the dialog open with its buttons. A successful
                        // one recalculates the day before closing.
                        if (deleteClocking()) {
                            CalculationBagckgroundTask task = new CalculationBagckgroundTask();
                            task.setVisible(true);
                            task.initMainTask();
                            dialog.getFooter().removeAll();
                            dialog.getFooter().add(task);
                            task.addCalculationTask(selectedPersid, "", selectedDate, selectedDate, 1);
                            task.addTaskFinishedListener(eventDelete -> {
                                calculationFinished(dialog);
                            });
                        }
                    }
                });
                cfdialog.open();


            });
        }
        dialog.open();
    }

    /**
     * Loads everything for one person and day, and sets the edit controls from the user's rights.
     * Call it again after any change to refresh the panels.
     */
    public void updateView(Long persid, String date) {
        // Clears what is left of an earlier inline save before loading: progress tasks, save
        // button and form frame. Removing the form sits in a try, so the refresh continues even
        // when that removal fails.
        vlTasks.removeAll();
        saveButton.setVisible(false);
        try {
            formFrame.setVisible(false);
            formFrame.remove(clockingform);
        } catch (Exception e) {
        }
        // createAccountData gets the new person and date directly, but selectedDate and
        // selectedPersid are set only afterwards. Every handler and the rest of this method read
        // those fields.
        dailyAccounts.createAccountData(persid, date, editAccountsInProgress);
        selectedDate = date;
        selectedPersid = persid;

        // & evaluates all three parts. The button shows only for the user's own record with
        // getAttc and getInJob both true.
        if (password.getPersid().equals(selectedPersid) & password.getAttc() & password.getInJob()) {
            assignTimeToProjects.setVisible(true);
        } else {
            assignTimeToProjects.setVisible(false);
        }

        // getDailyData is asked for the single key hard9, and its value is used as a day program
        // code. The Dayprog found for it supplies the header title and the selector's
        // preselection. Both lookups are expected to return a value.
        Map<String, Object> dpcode = null;
        dpcode = service.getDailyData(date, persid, "hard9");
        Dayprog dayprog = service.getDayprogByCode(dpcode.get("hard9").toString());
        dpName.setTitle(dayprog.getName());
        dpSelection.setSelectedRecord(dayprog);
        // The result is (getEditMyData and own persid) or (getEditOthersData and another persid).
        // Example: viewing someone else with getEditMyData true and getEditOthersData false gives
        // false, which hides both edit pens.
        isEditor = (password.getEditMyData() & Objects.equals(this.selectedPersid, password.getPersid()))
                | (password.getEditOthersData() & !Objects.equals(this.selectedPersid, password.getPersid()));
        editAccounts.setVisible(isEditor);
        editDayprog.setVisible(isEditor);
        // A fresh add button is made on each refresh and the previous one is removed from the
        // header. So at most one add button is present, and it carries the current click handler.
        if (addButton != null) {
            hlClockings.remove(addButton);
        }
        Button add = UIUtils.createPrimaryButton(VaadinIcon.PLUS_CIRCLE);
        add.setHeight("40px");
        add.setWidth("40px");
        addButton = add;


        // Editors add clockings inline: the add button loads an empty clocking with record number
        // 0 into formFrame and hands the rest to saveButton.
        if (isEditor) {

            hlClockings.add(saveButton, add);
            add.addClickListener(e -> {
                CheckEditablePeriod cep = new CheckEditablePeriod(service);
                if (cep.checkEditPeriod(selectedPersid, selectedDate, selectedDate, true)) {
                    Clockings clocking = new Clockings();
                    clocking.setRecNum(0L);
                    clocking.setDate(selectedDate);
                    clocking.setPersid(selectedPersid);
                    clockingform.loadMCs(false);
                    clockingform.setClocking(clocking);
                    formFrame.add(clockingform);
                    formFrame.setVisible(true);
                    add.setVisible(false);
                    saveButton.setVisible(true);
                    vlTasks.removeAll();

                }
            });
        } else if (mainWndLayout.checkLC().equals("1") && selectedPersid.equals(password.getPersid())) {
            hlClockings.add(add);
            add.addClickListener(e -> {
                CheckEditablePeriod cep = new CheckEditablePeriod(service);
                if (cep.checkEditPeriod(selectedPersid, selectedDate, selectedDate, true)) {
                    Clockings clocking = new Clockings();
                    clocking.setRecNum(0L);
                    clocking.setDate(selectedDate);
                    clocking.setPersid(selectedPersid);
                    clockingform.loadMCs(true);
                    clockingform.setClocking(clocking);
                    openDialog(true, false, true);

                }
            });

        }

        //Clockings
        clockingsrows = new ArrayList<>();
        // Clockings are paired in list order: each even index becomes the in half of a row and the
        // next odd index the out half. The list index is kept as INDEXIN or INDEXOUT for
        // showClocking. Example: five clockings give the rows (0,1), (2,3) and (4 alone), and the
        // last row has no out keys.
        clockings = service.getClockings(persid, date, "<na>", "<na>", "");
        // The null check inside the loop condition means a null list simply produces no rows.
        for (int i = 0; clockings != null && i < clockings.size(); i += 2) {
            HashMap<String, String> fakeBean = new HashMap<String, String>();
            String sTime = clockings.get(i).getReadableTime();
            // The time text gets " - " plus getMcShort appended when that value is not empty.
            if (!clockings.get(i).getMcShort().isEmpty()) {
                sTime += " - " + clockings.get(i).getMcShort();
            }

            fakeBean.put("CLOCKIN", sTime);
            fakeBean.put("DATEIN", clockings.get(i).getDate());
            fakeBean.put("RECNUMIN", Long.toString(clockings.get(i).getRecNum()));
            fakeBean.put("INDEXIN", Integer.toString(i));

            fakeBean.put("PROJECTCI", clockings.get(i).getProject());
            fakeBean.put("WORKCI", clockings.get(i).getWork());
            fakeBean.put("COSTCI", clockings.get(i).getCostcenter());

            fakeBean.put("SFT", clockings.get(i).getSft());

            // The out half is filled only when a following clocking exists. Its SFT value
            // overwrites the one taken from the in clocking.
            if (i + 1 < clockings.size()) {
                sTime = clockings.get(i + 1).getReadableTime();
                if (!clockings.get(i + 1).getMcShort().isEmpty()) {
                    sTime += " - " + clockings.get(i + 1).getMcShort();
                }
                fakeBean.put("CLOCKOUT", sTime);
                fakeBean.put("DATEOUT", clockings.get(i + 1).getDate());
                fakeBean.put("RECNUMOUT", Long.toString(clockings.get(i + 1).getRecNum()));
                fakeBean.put("INDEXOUT", Integer.toString(i + 1));

                fakeBean.put("PROJECTCO", clockings.get(i + 1).getProject());
                fakeBean.put("WORKCO", clockings.get(i + 1).getWork());
                fakeBean.put("COSTCO", clockings.get(i + 1).getCostcenter());
                fakeBean.put("SFT", clockings.get(i + 1).getSft());
            }
            clockingsrows.add(fakeBean);

        }
        // With no rows the grid is hidden. Its items are left unchanged because they are not
        // shown.
        if (clockingsrows.size() > 0) {
            clockingsgrid.setItems(clockingsrows);
            clockingsgrid.setVisible(true);
        } else {
            clockingsgrid.setVisible(false);
        }
    }


    /**
     * Closes a dialog after a finished save, delete or request. It fires RefreshEvent rather than
     * DataChangeEvent, so listeners can tell dialog changes from the inline ones.
     */
    void calculationFinished(NCDialog dialog) {
        fireEvent(new RefreshEvent(this));
        UIUtils.showNotification("Änderung wurde gespeichert.");
        dialog.close();
    }

    /**
     * Delegates to the shared form, which acts on whatever clocking setClocking last gave it. True
     * starts a recalculation in the delete handler.
     */
    public Boolean deleteClocking() {
        return clockingform.deleteClocking();
    }


    /**
     * Used by both the inline save button and the dialog save. True starts a recalculation of the
     * day, and false keeps the form open.
     */
    public Boolean validateAndSave() {
        return clockingform.validateAndSave();
    }

    /**
     * Hides only the account rows; the account header with its edit and save buttons stays
     * visible.
     */
    public void hideAccounts() {
        dailyAccounts.setVisible(false);
    }

    /**
     * Sends the form's clocking as a request. True closes the dialog through calculationFinished.
     */
    public Boolean sendRequestNewClocking() {
        return clockingform.sendRequestNewClocking();
    }

    /**
     * Called from the delete confirmation in request mode, where its result does not decide
     * whether the dialog closes.
     */
    public Boolean sendRequestRemoveClocking() {
        return clockingform.sendRequestRemoveClocking();
    }


    /**
     * Listeners receive DataChangeEvent after a day program change, an account correction or an
     * inline clocking save has been recalculated.
     */
    public Registration addDataChangeListener(ComponentEventListener<DailyOverview.DataChangeEvent> listener) {
        return addListener(DailyOverview.DataChangeEvent.class, listener);
    }

    /**
     * Listeners receive RefreshEvent after a dialog save, delete or request completes.
     */
    public Registration addRefreshListener(ComponentEventListener<DailyOverview.RefreshEvent> listener) {
        return addListener(DailyOverview.RefreshEvent.class, listener);
    }


    /**
     * Fired from server code after recalculation, hence fromClient false.
     */
    public static class DataChangeEvent extends ComponentEvent<DailyOverview> {
        public DataChangeEvent(DailyOverview source) {
            super(source, false);
        }
    }


    /**
     * Fired only by calculationFinished, with fromClient false.
     */
    public static class RefreshEvent extends ComponentEvent<DailyOverview> {
        public RefreshEvent(DailyOverview source) {
            super(source, false);
        }
    }


    /**
     * Maps an account SHORT code to the matching MonthlyCounter getter and returns the value as a
     * string. An unknown code, a null record or a null numeric value all end in "0". The last two
     * get there through the caught exception, since each case assigns retval only after its getter
     * returns.
     */
    String getAccountValue(MonthlyCounter record, String field) {
        String retval = "0";
        try {
            switch (field) {
                // SOLL, DBAL and BAL are numeric values turned into text. A null value throws
                // inside toString and leaves "0".
                case "SOLL": {
                    retval = record.getSoll().toString();
                    break;
                }
                case "DBAL": {
                    retval = record.getDsaldo().toString();
                    break;
                }
                case "BAL": {
                    retval = record.getSaldo().toString();
                    break;
                }
                // BRK has no stored value, so it always yields "0"; setAccountValue matches this
                // by changing nothing.
                case "BRK": {
                    retval = "0";
                    break;
                }
                // T1 to T99 return the getter result unchanged. That result may be null, and the
                // selection listener then shows "00:00".
                case "T1": {
                    retval = record.getTime1();
                    break;
                }
                case "T2": {
                    retval = record.getTime2();
                    break;
                }
                case "T3": {
                    retval = record.getTime3();
                    break;
                }
                case "T4": {
                    retval = record.getTime4();
                    break;
                }
                case "T5": {
                    retval = record.getTime5();
                    break;
                }
                case "T6": {
                    retval = record.getTime6();
                    break;
                }
                case "T7": {
                    retval = record.getTime7();
                    break;
                }
                case "T8": {
                    retval = record.getTime8();
                    break;
                }
                case "T9": {
                    retval = record.getTime9();
                    break;
                }
                case "T10": {
                    retval = record.getTime10();
                    break;
                }
                case "T11": {
                    retval = record.getTime11();
                    break;
                }
                case "T12": {
                    retval = record.getTime12();
                    break;
                }
                case "T13": {
                    retval = record.getTime13();
                    break;
                }
                case "T14": {
                    retval = record.getTime14();
                    break;
                }
                case "T15": {
                    retval = record.getTime15();
                    break;
                }
                case "T16": {
                    retval = record.getTime16();
                    break;
                }
                case "T17": {
                    retval = record.getTime17();
                    break;
                }
                case "T18": {
                    retval = record.getTime18();
                    break;
                }
                case "T19": {
                    retval = record.getTime19();
                    break;
                }
                case "T20": {
                    retval = record.getTime20();
                    break;
                }
                case "T21": {
                    retval = record.getTime21();
                    break;
                }
                case "T22": {
                    retval = record.getTime22();
                    break;
                }
                case "T23": {
                    retval = record.getTime23();
                    break;
                }
                case "T24": {
                    retval = record.getTime24();
                    break;
                }
                case "T25": {
                    retval = record.getTime25();
                    break;
                }
                case "T26": {
                    retval = record.getTime26();
                    break;
                }
                case "T27": {
                    retval = record.getTime27();
                    break;
                }
                case "T28": {
                    retval = record.getTime28();
                    break;
                }
                case "T29": {
                    retval = record.getTime29();
                    break;
                }
                case "T30": {
                    retval = record.getTime30();
                    break;
                }
                case "T31": {
                    retval = record.getTime31();
                    break;
                }
                case "T32": {
                    retval = record.getTime32();
                    break;
                }
                case "T33": {
                    retval = record.getTime33();
                    break;
                }
                case "T34": {
                    retval = record.getTime34();
                    break;
                }
                case "T35": {
                    retval = record.getTime35();
                    break;
                }
                case "T36": {
                    retval = record.getTime36();
                    break;
                }
                case "T37": {
                    retval = record.getTime37();
                    break;
                }
                case "T38": {
                    retval = record.getTime38();
                    break;
                }
                case "T39": {
                    retval = record.getTime39();
                    break;
                }
                case "T40": {
                    retval = record.getTime40();
                    break;
                }
                case "T41": {
                    retval = record.getTime41();
                    break;
                }
                case "T42": {
                    retval = record.getTime42();
                    break;
                }
                case "T43": {
                    retval = record.getTime43();
                    break;
                }
                case "T44": {
                    retval = record.getTime44();
                    break;
                }
                case "T45": {
                    retval = record.getTime45();
                    break;
                }
                case "T46": {
                    retval = record.getTime46();
                    break;
                }
                case "T47": {
                    retval = record.getTime47();
                    break;
                }
                case "T48": {
                    retval = record.getTime48();
                    break;
                }
                case "T49": {
                    retval = record.getTime49();
                    break;
                }
                case "T50": {
                    retval = record.getTime50();
                    break;
                }
                case "T51": {
                    retval = record.getTime51();
                    break;
                }
                case "T52": {
                    retval = record.getTime52();
                    break;
                }
                case "T53": {
                    retval = record.getTime53();
                    break;
                }
                case "T54": {
                    retval = record.getTime54();
                    break;
                }
                case "T55": {
                    retval = record.getTime55();
                    break;
                }
                case "T56": {
                    retval = record.getTime56();
                    break;
                }
                case "T57": {
                    retval = record.getTime57();
                    break;
                }
                case "T58": {
                    retval = record.getTime58();
                    break;
                }
                case "T59": {
                    retval = record.getTime59();
                    break;
                }
                case "T60": {
                    retval = record.getTime60();
                    break;
                }
                case "T61": {
                    retval = record.getTime61();
                    break;
                }
                case "T62": {
                    retval = record.getTime62();
                    break;
                }
                case "T63": {
                    retval = record.getTime63();
                    break;
                }
                case "T64": {
                    retval = record.getTime64();
                    break;
                }
                case "T65": {
                    retval = record.getTime65();
                    break;
                }
                case "T66": {
                    retval = record.getTime66();
                    break;
                }
                case "T67": {
                    retval = record.getTime67();
                    break;
                }
                case "T68": {
                    retval = record.getTime68();
                    break;
                }
                case "T69": {
                    retval = record.getTime69();
                    break;
                }
                case "T70": {
                    retval = record.getTime70();
                    break;
                }
                case "T71": {
                    retval = record.getTime71();
                    break;
                }
                case "T72": {
                    retval = record.getTime72();
                    break;
                }
                case "T73": {
                    retval = record.getTime73();
                    break;
                }
                case "T74": {
                    retval = record.getTime74();
                    break;
                }
                case "T75": {
                    retval = record.getTime75();
                    break;
                }
                case "T76": {
                    retval = record.getTime76();
                    break;
                }
                case "T77": {
                    retval = record.getTime77();
                    break;
                }
                case "T78": {
                    retval = record.getTime78();
                    break;
                }
                case "T79": {
                    retval = record.getTime79();
                    break;
                }
                case "T80": {
                    retval = record.getTime80();
                    break;
                }
                case "T81": {
                    retval = record.getTime81();
                    break;
                }
                case "T82": {
                    retval = record.getTime82();
                    break;
                }
                case "T83": {
                    retval = record.getTime83();
                    break;
                }
                case "T84": {
                    retval = record.getTime84();
                    break;
                }
                case "T85": {
                    retval = record.getTime85();
                    break;
                }
                case "T86": {
                    retval = record.getTime86();
                    break;
                }
                case "T87": {
                    retval = record.getTime87();
                    break;
                }
                case "T88": {
                    retval = record.getTime88();
                    break;
                }
                case "T89": {
                    retval = record.getTime89();
                    break;
                }
                case "T90": {
                    retval = record.getTime90();
                    break;
                }
                case "T91": {
                    retval = record.getTime91();
                    break;
                }
                case "T92": {
                    retval = record.getTime92();
                    break;
                }
                case "T93": {
                    retval = record.getTime93();
                    break;
                }
                case "T94": {
                    retval = record.getTime94();
                    break;
                }
                case "T95": {
                    retval = record.getTime95();
                    break;
                }
                case "T96": {
                    retval = record.getTime96();
                    break;
                }
                case "T97": {
                    retval = record.getTime97();
                    break;
                }
                case "T98": {
                    retval = record.getTime98();
                    break;
                }
                case "T99": {
                    retval = record.getTime99();
                    break;
                }
                // C1 to C99 return the getCountN result unchanged. A null result becomes "0" in
                // the selection listener, and these codes are edited through the text field
                // because they start with C.
                case "C1": {
                    retval = record.getCount1();
                    break;
                }
                case "C2": {
                    retval = record.getCount2();
                    break;
                }
                case "C3": {
                    retval = record.getCount3();
                    break;
                }
                case "C4": {
                    retval = record.getCount4();
                    break;
                }
                case "C5": {
                    retval = record.getCount5();
                    break;
                }
                case "C6": {
                    retval = record.getCount6();
                    break;
                }
                case "C7": {
                    retval = record.getCount7();
                    break;
                }
                case "C8": {
                    retval = record.getCount8();
                    break;
                }
                case "C9": {
                    retval = record.getCount9();
                    break;
                }
                case "C10": {
                    retval = record.getCount10();
                    break;
                }
                case "C11": {
                    retval = record.getCount11();
                    break;
                }
                case "C12": {
                    retval = record.getCount12();
                    break;
                }
                case "C13": {
                    retval = record.getCount13();
                    break;
                }
                case "C14": {
                    retval = record.getCount14();
                    break;
                }
                case "C15": {
                    retval = record.getCount15();
                    break;
                }
                case "C16": {
                    retval = record.getCount16();
                    break;
                }
                case "C17": {
                    retval = record.getCount17();
                    break;
                }
                case "C18": {
                    retval = record.getCount18();
                    break;
                }
                case "C19": {
                    retval = record.getCount19();
                    break;
                }
                case "C20": {
                    retval = record.getCount20();
                    break;
                }
                case "C21": {
                    retval = record.getCount21();
                    break;
                }
                case "C22": {
                    retval = record.getCount22();
                    break;
                }
                case "C23": {
                    retval = record.getCount23();
                    break;
                }
                case "C24": {
                    retval = record.getCount24();
                    break;
                }
                case "C25": {
                    retval = record.getCount25();
                    break;
                }
                case "C26": {
                    retval = record.getCount26();
                    break;
                }
                case "C27": {
                    retval = record.getCount27();
                    break;
                }
                case "C28": {
                    retval = record.getCount28();
                    break;
                }
                case "C29": {
                    retval = record.getCount29();
                    break;
                }
                case "C30": {
                    retval = record.getCount30();
                    break;
                }
                case "C31": {
                    retval = record.getCount31();
                    break;
                }
                case "C32": {
                    retval = record.getCount32();
                    break;
                }
                case "C33": {
                    retval = record.getCount33();
                    break;
                }
                case "C34": {
                    retval = record.getCount34();
                    break;
                }
                case "C35": {
                    retval = record.getCount35();
                    break;
                }
                case "C36": {
                    retval = record.getCount36();
                    break;
                }
                case "C37": {
                    retval = record.getCount37();
                    break;
                }
                case "C38": {
                    retval = record.getCount38();
                    break;
                }
                case "C39": {
                    retval = record.getCount39();
                    break;
                }
                case "C40": {
                    retval = record.getCount40();
                    break;
                }
                case "C41": {
                    retval = record.getCount41();
                    break;
                }
                case "C42": {
                    retval = record.getCount42();
                    break;
                }
                case "C43": {
                    retval = record.getCount43();
                    break;
                }
                case "C44": {
                    retval = record.getCount44();
                    break;
                }
                case "C45": {
                    retval = record.getCount45();
                    break;
                }
                case "C46": {
                    retval = record.getCount46();
                    break;
                }
                case "C47": {
                    retval = record.getCount47();
                    break;
                }
                case "C48": {
                    retval = record.getCount48();
                    break;
                }
                case "C49": {
                    retval = record.getCount49();
                    break;
                }
                case "C50": {
                    retval = record.getCount50();
                    break;
                }
                case "C51": {
                    retval = record.getCount51();
                    break;
                }
                case "C52": {
                    retval = record.getCount52();
                    break;
                }
                case "C53": {
                    retval = record.getCount53();
                    break;
                }
                case "C54": {
                    retval = record.getCount54();
                    break;
                }
                case "C55": {
                    retval = record.getCount55();
                    break;
                }
                case "C56": {
                    retval = record.getCount56();
                    break;
                }
                case "C57": {
                    retval = record.getCount57();
                    break;
                }
                case "C58": {
                    retval = record.getCount58();
                    break;
                }
                case "C59": {
                    retval = record.getCount59();
                    break;
                }
                case "C60": {
                    retval = record.getCount60();
                    break;
                }
                case "C61": {
                    retval = record.getCount61();
                    break;
                }
                case "C62": {
                    retval = record.getCount62();
                    break;
                }
                case "C63": {
                    retval = record.getCount63();
                    break;
                }
                case "C64": {
                    retval = record.getCount64();
                    break;
                }
                case "C65": {
                    retval = record.getCount65();
                    break;
                }
                case "C66": {
                    retval = record.getCount66();
                    break;
                }
                case "C67": {
                    retval = record.getCount67();
                    break;
                }
                case "C68": {
                    retval = record.getCount68();
                    break;
                }
                case "C69": {
                    retval = record.getCount69();
                    break;
                }
                case "C70": {
                    retval = record.getCount70();
                    break;
                }
                case "C71": {
                    retval = record.getCount71();
                    break;
                }
                case "C72": {
                    retval = record.getCount72();
                    break;
                }
                case "C73": {
                    retval = record.getCount73();
                    break;
                }
                case "C74": {
                    retval = record.getCount74();
                    break;
                }
                case "C75": {
                    retval = record.getCount75();
                    break;
                }
                case "C76": {
                    retval = record.getCount76();
                    break;
                }
                case "C77": {
                    retval = record.getCount77();
                    break;
                }
                case "C78": {
                    retval = record.getCount78();
                    break;
                }
                case "C79": {
                    retval = record.getCount79();
                    break;
                }
                case "C80": {
                    retval = record.getCount80();
                    break;
                }
                case "C81": {
                    retval = record.getCount81();
                    break;
                }
                case "C82": {
                    retval = record.getCount82();
                    break;
                }
                case "C83": {
                    retval = record.getCount83();
                    break;
                }
                case "C84": {
                    retval = record.getCount84();
                    break;
                }
                case "C85": {
                    retval = record.getCount85();
                    break;
                }
                case "C86": {
                    retval = record.getCount86();
                    break;
                }
                case "C87": {
                    retval = record.getCount87();
                    break;
                }
                case "C88": {
                    retval = record.getCount88();
                    break;
                }
                case "C89": {
                    retval = record.getCount89();
                    break;
                }
                case "C90": {
                    retval = record.getCount90();
                    break;
                }
                case "C91": {
                    retval = record.getCount91();
                    break;
                }
                case "C92": {
                    retval = record.getCount92();
                    break;
                }
                case "C93": {
                    retval = record.getCount93();
                    break;
                }
                case "C94": {
                    retval = record.getCount94();
                    break;
                }
                case "C95": {
                    retval = record.getCount95();
                    break;
                }
                case "C96": {
                    retval = record.getCount96();
                    break;
                }
                case "C97": {
                    retval = record.getCount97();
                    break;
                }
                case "C98": {
                    retval = record.getCount98();
                    break;
                }
                case "C99": {
                    retval = record.getCount99();
                    break;
                }
            }
        } catch (
                Exception error) {
        }
        // Reached both after a matching case and after a caught exception; in both cases the value
        // is the last one assigned.
        return retval;
    }

    /**
     * Writes the value into the MonthlyCounter field named by the SHORT code, mirroring
     * getAccountValue. Returns false only when an exception occurs, such as a failed parse or a
     * setter called on a null record. Otherwise it returns true, even for BRK or an unknown code
     * that changes nothing.
     */
    Boolean setAccountValue(MonthlyCounter record, String field, String value) {
        try {
            switch (field) {
                // SOLL, DBAL and BAL are parsed with Integer.parseInt. Example: "90" stores 90,
                // while "" or "1:30" throws, returns false and leaves the record unchanged.
                case "SOLL": {
                    record.setSoll(Integer.parseInt(value));
                    break;
                }
                case "DBAL": {
                    record.setDsaldo(Integer.parseInt(value));
                    break;
                }
                case "BAL": {
                    record.setSaldo(Integer.parseInt(value));
                    break;
                }
                // Nothing to store, matching the constant "0" that getAccountValue returns for
                // BRK.
                case "BRK": {
                    break;
                }
                // T1 to T99 store the time picker's string as given, without parsing, so any
                // string is accepted.
                case "T1": {
                    record.setTime1(value);
                    break;
                }
                case "T2": {
                    record.setTime2(value);
                    break;
                }
                case "T3": {
                    record.setTime3(value);
                    break;
                }
                case "T4": {
                    record.setTime4(value);
                    break;
                }
                case "T5": {
                    record.setTime5(value);
                    break;
                }
                case "T6": {
                    record.setTime6(value);
                    break;
                }
                case "T7": {
                    record.setTime7(value);
                    break;
                }
                case "T8": {
                    record.setTime8(value);
                    break;
                }
                case "T9": {
                    record.setTime9(value);
                    break;
                }
                case "T10": {
                    record.setTime10(value);
                    break;
                }
                case "T11": {
                    record.setTime11(value);
                    break;
                }
                case "T12": {
                    record.setTime12(value);
                    break;
                }
                case "T13": {
                    record.setTime13(value);
                    break;
                }
                case "T14": {
                    record.setTime14(value);
                    break;
                }
                case "T15": {
                    record.setTime15(value);
                    break;
                }
                case "T16": {
                    record.setTime16(value);
                    break;
                }
                case "T17": {
                    record.setTime17(value);
                    break;
                }
                case "T18": {
                    record.setTime18(value);
                    break;
                }
                case "T19": {
                    record.setTime19(value);
                    break;
                }
                case "T20": {
                    record.setTime20(value);
                    break;
                }
                case "T21": {
                    record.setTime21(value);
                    break;
                }
                case "T22": {
                    record.setTime22(value);
                    break;
                }
                case "T23": {
                    record.setTime23(value);
                    break;
                }
                case "T24": {
                    record.setTime24(value);
                    break;
                }
                case "T25": {
                    record.setTime25(value);
                    break;
                }
                case "T26": {
                    record.setTime26(value);
                    break;
                }
                case "T27": {
                    record.setTime27(value);
                    break;
                }
                case "T28": {
                    record.setTime28(value);
                    break;
                }
                case "T29": {
                    record.setTime29(value);
                    break;
                }
                case "T30": {
                    record.setTime30(value);
                    break;
                }
                case "T31": {
                    record.setTime31(value);
                    break;
                }
                case "T32": {
                    record.setTime32(value);
                    break;
                }
                case "T33": {
                    record.setTime33(value);
                    break;
                }
                case "T34": {
                    record.setTime34(value);
                    break;
                }
                case "T35": {
                    record.setTime35(value);
                    break;
                }
                case "T36": {
                    record.setTime36(value);
                    break;
                }
                case "T37": {
                    record.setTime37(value);
                    break;
                }
                case "T38": {
                    record.setTime38(value);
                    break;
                }
                case "T39": {
                    record.setTime39(value);
                    break;
                }
                case "T40": {
                    record.setTime40(value);
                    break;
                }
                case "T41": {
                    record.setTime41(value);
                    break;
                }
                case "T42": {
                    record.setTime42(value);
                    break;
                }
                case "T43": {
                    record.setTime43(value);
                    break;
                }
                case "T44": {
                    record.setTime44(value);
                    break;
                }
                case "T45": {
                    record.setTime45(value);
                    break;
                }
                case "T46": {
                    record.setTime46(value);
                    break;
                }
                case "T47": {
                    record.setTime47(value);
                    break;
                }
                case "T48": {
                    record.setTime48(value);
                    break;
                }
                case "T49": {
                    record.setTime49(value);
                    break;
                }
                case "T50": {
                    record.setTime50(value);
                    break;
                }
                case "T51": {
                    record.setTime51(value);
                    break;
                }
                case "T52": {
                    record.setTime52(value);
                    break;
                }
                case "T53": {
                    record.setTime53(value);
                    break;
                }
                case "T54": {
                    record.setTime54(value);
                    break;
                }
                case "T55": {
                    record.setTime55(value);
                    break;
                }
                case "T56": {
                    record.setTime56(value);
                    break;
                }
                case "T57": {
                    record.setTime57(value);
                    break;
                }
                case "T58": {
                    record.setTime58(value);
                    break;
                }
                case "T59": {
                    record.setTime59(value);
                    break;
                }
                case "T60": {
                    record.setTime60(value);
                    break;
                }
                case "T61": {
                    record.setTime61(value);
                    break;
                }
                case "T62": {
                    record.setTime62(value);
                    break;
                }
                case "T63": {
                    record.setTime63(value);
                    break;
                }
                case "T64": {
                    record.setTime64(value);
                    break;
                }
                case "T65": {
                    record.setTime65(value);
                    break;
                }
                case "T66": {
                    record.setTime66(value);
                    break;
                }
                case "T67": {
                    record.setTime67(value);
                    break;
                }
                case "T68": {
                    record.setTime68(value);
                    break;
                }
                case "T69": {
                    record.setTime69(value);
                    break;
                }
                case "T70": {
                    record.setTime70(value);
                    break;
                }
                case "T71": {
                    record.setTime71(value);
                    break;
                }
                case "T72": {
                    record.setTime72(value);
                    break;
                }
                case "T73": {
                    record.setTime73(value);
                    break;
                }
                case "T74": {
                    record.setTime74(value);
                    break;
                }
                case "T75": {
                    record.setTime75(value);
                    break;
                }
                case "T76": {
                    record.setTime76(value);
                    break;
                }
                case "T77": {
                    record.setTime77(value);
                    break;
                }
                case "T78": {
                    record.setTime78(value);
                    break;
                }
                case "T79": {
                    record.setTime79(value);
                    break;
                }
                case "T80": {
                    record.setTime80(value);
                    break;
                }
                case "T81": {
                    record.setTime81(value);
                    break;
                }
                case "T82": {
                    record.setTime82(value);
                    break;
                }
                case "T83": {
                    record.setTime83(value);
                    break;
                }
                case "T84": {
                    record.setTime84(value);
                    break;
                }
                case "T85": {
                    record.setTime85(value);
                    break;
                }
                case "T86": {
                    record.setTime86(value);
                    break;
                }
                case "T87": {
                    record.setTime87(value);
                    break;
                }
                case "T88": {
                    record.setTime88(value);
                    break;
                }
                case "T89": {
                    record.setTime89(value);
                    break;
                }
                case "T90": {
                    record.setTime90(value);
                    break;
                }
                case "T91": {
                    record.setTime91(value);
                    break;
                }
                case "T92": {
                    record.setTime92(value);
                    break;
                }
                case "T93": {
                    record.setTime93(value);
                    break;
                }
                case "T94": {
                    record.setTime94(value);
                    break;
                }
                case "T95": {
                    record.setTime95(value);
                    break;
                }
                case "T96": {
                    record.setTime96(value);
                    break;
                }
                case "T97": {
                    record.setTime97(value);
                    break;
                }
                case "T98": {
                    record.setTime98(value);
                    break;
                }
                case "T99": {
                    record.setTime99(value);
                    break;
                }
                // C1 to C99 store the text field's string as given, without parsing.
                case "C1": {
                    record.setCount1(value);
                    break;
                }
                case "C2": {
                    record.setCount2(value);
                    break;
                }
                case "C3": {
                    record.setCount3(value);
                    break;
                }
                case "C4": {
                    record.setCount4(value);
                    break;
                }
                case "C5": {
                    record.setCount5(value);
                    break;
                }
                case "C6": {
                    record.setCount6(value);
                    break;
                }
                case "C7": {
                    record.setCount7(value);
                    break;
                }
                case "C8": {
                    record.setCount8(value);
                    break;
                }
                case "C9": {
                    record.setCount9(value);
                    break;
                }
                case "C10": {
                    record.setCount10(value);
                    break;
                }
                case "C11": {
                    record.setCount11(value);
                    break;
                }
                case "C12": {
                    record.setCount12(value);
                    break;
                }
                case "C13": {
                    record.setCount13(value);
                    break;
                }
                case "C14": {
                    record.setCount14(value);
                    break;
                }
                case "C15": {
                    record.setCount15(value);
                    break;
                }
                case "C16": {
                    record.setCount16(value);
                    break;
                }
                case "C17": {
                    record.setCount17(value);
                    break;
                }
                case "C18": {
                    record.setCount18(value);
                    break;
                }
                case "C19": {
                    record.setCount19(value);
                    break;
                }
                case "C20": {
                    record.setCount20(value);
                    break;
                }
                case "C21": {
                    record.setCount21(value);
                    break;
                }
                case "C22": {
                    record.setCount22(value);
                    break;
                }
                case "C23": {
                    record.setCount23(value);
                    break;
                }
                case "C24": {
                    record.setCount24(value);
                    break;
                }
                case "C25": {
                    record.setCount25(value);
                    break;
                }
                case "C26": {
                    record.setCount26(value);
                    break;
                }
                case "C27": {
                    record.setCount27(value);
                    break;
                }
                case "C28": {
                    record.setCount28(value);
                    break;
                }
                case "C29": {
                    record.setCount29(value);
                    break;
                }
                case "C30": {
                    record.setCount30(value);
                    break;
                }
                case "C31": {
                    record.setCount31(value);
                    break;
                }
                case "C32": {
                    record.setCount32(value);
                    break;
                }
                case "C33": {
                    record.setCount33(value);
                    break;
                }
                case "C34": {
                    record.setCount34(value);
                    break;
                }
                case "C35": {
                    record.setCount35(value);
                    break;
                }
                case "C36": {
                    record.setCount36(value);
                    break;
                }
                case "C37": {
                    record.setCount37(value);
                    break;
                }
                case "C38": {
                    record.setCount38(value);
                    break;
                }
                case "C39": {
                    record.setCount39(value);
                    break;
                }
                case "C40": {
                    record.setCount40(value);
                    break;
                }
                case "C41": {
                    record.setCount41(value);
                    break;
                }
                case "C42": {
                    record.setCount42(value);
                    break;
                }
                case "C43": {
                    record.setCount43(value);
                    break;
                }
                case "C44": {
                    record.setCount44(value);
                    break;
                }
                case "C45": {
                    record.setCount45(value);
                    break;
                }
                case "C46": {
                    record.setCount46(value);
                    break;
                }
                case "C47": {
                    record.setCount47(value);
                    break;
                }
                case "C48": {
                    record.setCount48(value);
                    break;
                }
                case "C49": {
                    record.setCount49(value);
                    break;
                }
                case "C50": {
                    record.setCount50(value);
                    break;
                }
                case "C51": {
                    record.setCount51(value);
                    break;
                }
                case "C52": {
                    record.setCount52(value);
                    break;
                }
                case "C53": {
                    record.setCount53(value);
                    break;
                }
                case "C54": {
                    record.setCount54(value);
                    break;
                }
                case "C55": {
                    record.setCount55(value);
                    break;
                }
                case "C56": {
                    record.setCount56(value);
                    break;
                }
                case "C57": {
                    record.setCount57(value);
                    break;
                }
                case "C58": {
                    record.setCount58(value);
                    break;
                }
                case "C59": {
                    record.setCount59(value);
                    break;
                }
                case "C60": {
                    record.setCount60(value);
                    break;
                }
                case "C61": {
                    record.setCount61(value);
                    break;
                }
                case "C62": {
                    record.setCount62(value);
                    break;
                }
                case "C63": {
                    record.setCount63(value);
                    break;
                }
                case "C64": {
                    record.setCount64(value);
                    break;
                }
                case "C65": {
                    record.setCount65(value);
                    break;
                }
                case "C66": {
                    record.setCount66(value);
                    break;
                }
                case "C67": {
                    record.setCount67(value);
                    break;
                }
                case "C68": {
                    record.setCount68(value);
                    break;
                }
                case "C69": {
                    record.setCount69(value);
                    break;
                }
                case "C70": {
                    record.setCount70(value);
                    break;
                }
                case "C71": {
                    record.setCount71(value);
                    break;
                }
                case "C72": {
                    record.setCount72(value);
                    break;
                }
                case "C73": {
                    record.setCount73(value);
                    break;
                }
                case "C74": {
                    record.setCount74(value);
                    break;
                }
                case "C75": {
                    record.setCount75(value);
                    break;
                }
                case "C76": {
                    record.setCount76(value);
                    break;
                }
                case "C77": {
                    record.setCount77(value);
                    break;
                }
                case "C78": {
                    record.setCount78(value);
                    break;
                }
                case "C79": {
                    record.setCount79(value);
                    break;
                }
                case "C80": {
                    record.setCount80(value);
                    break;
                }
                case "C81": {
                    record.setCount81(value);
                    break;
                }
                case "C82": {
                    record.setCount82(value);
                    break;
                }
                case "C83": {
                    record.setCount83(value);
                    break;
                }
                case "C84": {
                    record.setCount84(value);
                    break;
                }
                case "C85": {
                    record.setCount85(value);
                    break;
                }
                case "C86": {
                    record.setCount86(value);
                    break;
                }
                case "C87": {
                    record.setCount87(value);
                    break;
                }
                case "C88": {
                    record.setCount88(value);
                    break;
                }
                case "C89": {
                    record.setCount89(value);
                    break;
                }
                case "C90": {
                    record.setCount90(value);
                    break;
                }
                case "C91": {
                    record.setCount91(value);
                    break;
                }
                case "C92": {
                    record.setCount92(value);
                    break;
                }
                case "C93": {
                    record.setCount93(value);
                    break;
                }
                case "C94": {
                    record.setCount94(value);
                    break;
                }
                case "C95": {
                    record.setCount95(value);
                    break;
                }
                case "C96": {
                    record.setCount96(value);
                    break;
                }
                case "C97": {
                    record.setCount97(value);
                    break;
                }
                case "C98": {
                    record.setCount98(value);
                    break;
                }
                case "C99": {
                    record.setCount99(value);
                    break;
                }
            }
        } catch (Exception error) {
            // Any exception ends here; a setter that had already run before the exception keeps
            // its change.
            return false;
        }
        return true;
    }


}
