/*
 * Drawer-style form for viewing, creating, editing and deleting a person's absences and absence
 * requests, and for accepting or denying requests that name the current user as responsible.
 * Callers pick the mode with setType, fill the form with setSelectedPersid, setData and
 * setRequestRecord, and listen for AbsenceChangeEvent and AbsenceCloseEvent. The edit button
 * checks the user's rights and then toggles editMode, which shows save and delete. Saving either
 * writes the absence directly and starts a recalculation, or sends it as a request, depending on
 * the user's edit rights. Mode flags, the selected person and the loaded absence are shared state
 * that resetStatuses clears after each completed action.
 */
package com.dalvilor.smarttime.views.widgets;

import com.dalvilor.smarttime.data.entity.Absence;
import com.dalvilor.smarttime.data.entity.Mcdef;
import com.dalvilor.smarttime.data.entity.Password;
import com.dalvilor.smarttime.data.entity.Persstam;
import com.dalvilor.smarttime.data.entity.RequestsEntity;
import com.dalvilor.smarttime.data.entity.Standin;
import com.dalvilor.smarttime.data.service.CrmService;
import com.dalvilor.smarttime.security.AuthenticatedUser;
import com.dalvilor.smarttime.ui.components.Badge;
import com.dalvilor.smarttime.ui.components.LoadingIndicator;
import com.dalvilor.smarttime.ui.components.detailsdrawer.DetailsDrawerHeader;
import com.dalvilor.smarttime.ui.util.UIUtils;
import com.dalvilor.smarttime.ui.util.css.lumo.BadgeColor;
import com.dalvilor.smarttime.views.MainLayout;
import com.dalvilor.smarttime.views.tools.CalculationBagckgroundTask;
import com.dalvilor.smarttime.views.tools.CheckEditablePeriod;
import com.dalvilor.smarttime.views.tools.CustomTimePicker;
import com.dalvilor.smarttime.views.tools.NCDatePicker;
import com.vaadin.flow.component.ComponentEvent;
import com.vaadin.flow.component.ComponentEventListener;
import com.vaadin.flow.component.button.Button;
import com.vaadin.flow.component.button.ButtonVariant;
import com.vaadin.flow.component.combobox.ComboBox;
import com.vaadin.flow.component.confirmdialog.ConfirmDialog;
import com.vaadin.flow.component.html.Span;
import com.vaadin.flow.component.icon.VaadinIcon;
import com.vaadin.flow.component.orderedlayout.FlexComponent;
import com.vaadin.flow.component.orderedlayout.FlexLayout;
import com.vaadin.flow.component.orderedlayout.HorizontalLayout;
import com.vaadin.flow.component.orderedlayout.VerticalLayout;
import com.vaadin.flow.component.textfield.TextArea;
import com.vaadin.flow.data.binder.BeanValidationBinder;
import com.vaadin.flow.data.binder.Binder;
import com.vaadin.flow.data.renderer.ComponentRenderer;
import com.vaadin.flow.server.VaadinSession;
import com.vaadin.flow.shared.Registration;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Extends VerticalLayout so a view can place it directly; it reports results through its own
 * component events rather than return values to callers.
 */
public class AbsenceRequestWidget extends VerticalLayout  {
    
    /**
     * True while the widget handles a request rather than a direct absence. setType sets it, and
     * it decides which rights check the edit button uses, which code list loadMCs fetches and what
     * delete does.
     */
    Boolean isRequest = false;
    /**
     * Permission flags set through the enable methods and setType. Together with editMode they
     * decide whether save and delete appear when editing is toggled, and resetStatuses clears all
     * four.
     */
    Boolean removeRequestEnabled = false;
    Boolean editRequestEnabled = false;
    Boolean removeAbsenceEnabled = false;
    Boolean editAbsenceEnabled = false;
    /**
     * Flipped by the edit button; setType cases 0 and 10 start in edit mode so a new entry can be
     * saved at once.
     */
    Boolean editMode=false;
    /**
     * Request being shown. Accept, deny and the request path of the edit button read its fields,
     * so setRequestRecord must supply it before those are used; setData sets it back to null.
     */
    RequestsEntity requestrecord=null;
    /**
     * Employees who can stand in for the selected person, filled by setSelectedPersid and offered
     * in standinSelection.
     */
    List<Persstam> standInEmployees = new ArrayList<>();
    /**
     * Employees returned for the logged-in user by loadEmployees; when there is exactly one,
     * resetStatuses preselects it.
     */
    List<Persstam> employees = new ArrayList<>();
    CrmService service;
    private AuthenticatedUser authenticatedUser;
    /**
     * Entry being edited, or null for a new one; saveAbsence creates it on the first save and
     * changes the same object in place afterwards.
     */
    Absence absence;

    Binder<Absence> binder =  new BeanValidationBinder<>(Absence.class);

    DetailsDrawerHeader header;
    public NCDatePicker datePickerStart;
    public NCDatePicker datePickerEnd;
    ComboBox<Mcdef> mc;
    public ComboBox<Persstam> employeesSelection;
    public ComboBox<Persstam> standinSelection;
    
    /**
     * Shows the remaining vacation days for the chosen start date; it is only made visible when
     * the selected code's holstat is 'T'.
     */
    Badge stillAvailableVacationDays;
    
    
    CustomTimePicker txtTime;
    TextArea txtRemark;
    Button deleteButton;
    Button saveButton;
    Button acceptRequestButton;
    Button denyRequestButton;
    /**
     * Person the entry belongs to; -1 means none is chosen, and saveAbsence then stops at its
     * first check. Only setSelectedPersid sets a real id.
     */
    Long selectedpersid = -1L;
    Button editButton;

    Password password;
    MainLayout mainWndLayout;


    public AbsenceRequestWidget(CrmService service,AuthenticatedUser authenticatedUser) {
        
        // The main layout is read from the session, and every label below is looked up through its
        // getStaticID by key, so the session attribute must be set before this constructor runs.
        mainWndLayout = (MainLayout) VaadinSession.getCurrent().getAttribute(MainLayout.class);
        this.service = service;
        this.authenticatedUser = authenticatedUser;
        password=authenticatedUser.get().get();

        header = new DetailsDrawerHeader(mainWndLayout.getStaticID("ID000057"));

        datePickerStart = new NCDatePicker(mainWndLayout.getStaticID("ID000220"));
        datePickerEnd = new NCDatePicker(mainWndLayout.getStaticID("ID000319"));
        mc = new ComboBox<>(mainWndLayout.getStaticID("ID000084"));
        employeesSelection = new ComboBox<>(mainWndLayout.getStaticID("ID000002"));
        standinSelection = new ComboBox<>(mainWndLayout.getStaticID("ID000893"));
        txtTime = new CustomTimePicker(mainWndLayout.getStaticID("ID000081"));
        txtRemark = new TextArea(mainWndLayout.getStaticID("ID000383"));
        txtTime.setNoLimit();
        txtTime.checkEmptyValue=false;

        txtRemark.setPlaceholder(mainWndLayout.getStaticID("ID000892"));
        txtRemark.setHeight("150px");

        // Created hidden; the mc listener and setData decide its visibility, and
        // checkAvailableVacationDays fills its text and color.
        stillAvailableVacationDays = new Badge("",BadgeColor.SUCCESS_PRIMARY);

        stillAvailableVacationDays.setVisible(false);
        // Button row that also receives the loading indicator and the result badge when a request
        // is accepted or denied.
        HorizontalLayout hl4 = new HorizontalLayout();
        
        editButton=UIUtils.createPrimaryButton(VaadinIcon.PENCIL);
        employeesSelection.setEnabled(false);
        standinSelection.setVisible(false);
        
        // Choosing a code refreshes the vacation badge; clearing the combo to null leaves the
        // badge as it was.
        mc.addValueChangeListener(event->{
            if(event.getValue()!=null) {
                stillAvailableVacationDays.setVisible(event.getValue().getHolstat().equals('T'));
                checkAvailableVacationDays();
            }
            if(isRequest) {
            }
        });

        HorizontalLayout hl3 = new HorizontalLayout(mc);
        hl3.setMargin(true);
        
        VerticalLayout vl0 = new VerticalLayout(employeesSelection,standinSelection);
        VerticalLayout vl1 = new VerticalLayout(datePickerStart,datePickerEnd);
        VerticalLayout vl2 = new VerticalLayout(mc,stillAvailableVacationDays,txtTime);

        // Keeps the end date from falling before the start: the end picker's minimum follows the
        // start, and an empty end, or one whose database-formatted string sorts before the new
        // start, is set equal to the start. Example: end on day 3 and start moved to day 5 gives
        // an end on day 5.
        datePickerStart.addValueChangeListener(event->{
            checkAvailableVacationDays();
            datePickerEnd.setMin(event.getValue());
            if(datePickerEnd.getValue()==null) {
                datePickerEnd.setValue(datePickerStart.getValue());
            } else {
                if(datePickerEnd.getDBFormatedDate().compareTo(datePickerStart.getDBFormatedDate())<0) {
                    datePickerEnd.setValue(datePickerStart.getValue());
                }
            }
        });

        // Saving is only offered once edit mode is on or setType starts a new entry.
        saveButton = UIUtils.createSuccessPrimaryButton(mainWndLayout.getStaticID("ID000894"), VaadinIcon.CHECK_CIRCLE);
        saveButton.addClickListener(e->{
            saveAbsence();
        });
        deleteButton = UIUtils.createErrorButton(mainWndLayout.getStaticID("BBDELETE"), VaadinIcon.TRASH);
        deleteButton.addThemeVariants(ButtonVariant.LUMO_PRIMARY, ButtonVariant.LUMO_ERROR);
        deleteButton.addClickListener(e->deleteAbsence());

        acceptRequestButton=UIUtils.createSuccessPrimaryButton(mainWndLayout.getStaticID("ST000967"),VaadinIcon.CHECK_CIRCLE);
        // Accept hides both decision buttons so the request cannot be handled twice, shows a
        // loading indicator in the button row and passes action 0 to manageRequest.
        acceptRequestButton.addClickListener(event -> {
            showAcceptRequestButton(false);
            showDenyRequestButton(false);
            LoadingIndicator loadingIndicator = new LoadingIndicator();
            hl4.add(loadingIndicator);

            Integer retval = service.manageRequest(requestrecord.getRecNum(),requestrecord.getInfo(),0);

            // Result 1 shows the accepted badge at once. Result 2 first recalculates the
            // requester's range from the request dates and shows the badge when that task
            // finishes. Any other result leaves the indicator in place and adds no badge.
            switch (retval) {
                case 1:
                    hl4.remove(loadingIndicator);
                    hl4.add(new Badge(mainWndLayout.getStaticID("ST000756"),BadgeColor.SUCCESS_PRIMARY));
                break;
                case 2:

                    CalculationBagckgroundTask task = new CalculationBagckgroundTask();
                    task.initMainTask();
                    String end = requestrecord.getDateTo();
                    String start = requestrecord.getDateFrom();
                    // A request without an end date covers only its start day, so the calculation
                    // range becomes start to start.
                    if(end == null) {
                        end = start;
                    }

                    task.addCalculationTask(requestrecord.getPersid(),"", start,end, 0);
                    task.addTaskFinishedListener(taskEvent->{
                        hl4.remove(loadingIndicator);
                        hl4.add(new Badge(mainWndLayout.getStaticID("ST000756"),BadgeColor.SUCCESS_PRIMARY));
                    });
                break;
            }
            // Runs right after the task is started, not after it finishes, so the form is cleared
            // while the recalculation may still be running.
            resetStatuses();

        });
        denyRequestButton=UIUtils.createErrorButton(mainWndLayout.getStaticID("ID000777"),VaadinIcon.CLOSE_CIRCLE);
        denyRequestButton.addThemeVariants(ButtonVariant.LUMO_PRIMARY, ButtonVariant.LUMO_ERROR);
        // Deny follows the same steps as accept but passes action 1 and shows the denied badge in
        // the error color.
        denyRequestButton.addClickListener(event -> {
            showAcceptRequestButton(false);
            showDenyRequestButton(false);
            LoadingIndicator loadingIndicator = new LoadingIndicator();
            hl4.add(loadingIndicator);

            Integer retval = service.manageRequest(requestrecord.getRecNum(),requestrecord.getInfo(),1);

            switch (retval) {
                case 1:
                    hl4.remove(loadingIndicator);
                    hl4.add(new Badge(mainWndLayout.getStaticID("ID000757"),BadgeColor.ERROR_PRIMARY));
                    break;
                case 2:

                    CalculationBagckgroundTask task = new CalculationBagckgroundTask();
                    task.initMainTask();
                    String end = requestrecord.getDateTo();
                    String start = requestrecord.getDateFrom();
                    if(end == null) {
                        end = start;
                    }

                    task.addCalculationTask(requestrecord.getPersid(),"", start,end, 0);
                    task.addTaskFinishedListener(taskEvent->{
                        hl4.remove(loadingIndicator);
                        hl4.add(new Badge(mainWndLayout.getStaticID("ID000757"),BadgeColor.ERROR_PRIMARY));
                    });
                    break;
            }
            resetStatuses();
        });
        hl4.add(deleteButton,saveButton,acceptRequestButton,denyRequestButton);
        hl4.setMargin(true);
        // Save and delete stay hidden until the edit button turns edit mode on.
        showSaveButton(false);
        showDeleteButton(false);

        // Edit toggle. Before flipping editMode it checks the user's rights for the selected
        // person, and for requests it also checks that the request starts after today. Failing
        // either check returns without changing anything.
        editButton.addClickListener(e->{

            boolean managerequestforsomeone = false;
            if(isRequest) {
                LocalDate dateObj = LocalDate.now();
                DateTimeFormatter formatterLong = DateTimeFormatter.ofPattern( "yyyyMMdd" );
                String today = dateObj.format(formatterLong);

                // Both sides are yyyyMMdd strings, so text order matches date order. A request
                // starting today or earlier only produces an info dialog. This line reads absence,
                // so setData must have supplied one.
                if(absence.getStartDate().compareTo(today)<=0) {
                    ConfirmDialog dialog = new ConfirmDialog();
                    dialog.setHeader(mainWndLayout.getStaticID("ID000620"));
                    dialog.setText(mainWndLayout.getStaticID("ID000895"));
                    dialog.setConfirmText("OK");
                    dialog.open();
                    return;
                }
                // Without general request rights, the user can still act when their persid appears
                // in the request's c-level string wrapped in asterisks; for example, user 34
                // matches "*12*34*". In that case accept and deny are shown and the date, time and
                // code fields are locked.
                if(!checkRightsToManageRequest(selectedpersid)) {
                    if(isRequest) {
                        String responsablePerson = requestrecord.getCLevel();
                        if (responsablePerson.contains("*" + ((Password) authenticatedUser.get().get()).getPersid() + "*")) {
                            managerequestforsomeone = true;
                            showAcceptRequestButton(true);
                            showDenyRequestButton(true);
                            datePickerStart.setEnabled(false);
                            datePickerEnd.setEnabled(false);
                            txtTime.setEnabled(false);
                            mc.setEnabled(false);
                        }
                    }
                    if(!managerequestforsomeone) {
                        return;
                    }
                }

            } else {
                standinSelection.setVisible(false);
                // Direct absences need editMyData for the user's own person, or editOthersData for
                // anyone else.
                if(!checkRightsToManageAbsence(selectedpersid)) {
                    return;
                }
            }

            // Each press flips the mode, so a second press hides save and delete again.
            editMode=!editMode;

            // The | operator unboxes both Booleans and ORs them; save appears only if absence or
            // request editing is enabled.
            if(editAbsenceEnabled|editRequestEnabled) {
                showSaveButton(editMode);
            }

            if(removeAbsenceEnabled|removeRequestEnabled) {
                // A user handling someone else's request as responsible person gets accept and
                // deny instead of delete.
                if(!managerequestforsomeone) {
                    showDeleteButton(editMode);
                }
            }
            if(editMode) {
                editButton.addThemeVariants(ButtonVariant.LUMO_SUCCESS);
            } else {
                editButton.removeThemeVariants(ButtonVariant.LUMO_SUCCESS);
            }

        });
        FlexLayout absenceInternal = new FlexLayout(new HorizontalLayout(vl0),
                                         new HorizontalLayout(vl1),
                                         new HorizontalLayout(vl2),
                                         new HorizontalLayout(txtRemark),
                                         hl4);

        absenceInternal.setFlexWrap(FlexLayout.FlexWrap.WRAP);
        absenceInternal.setJustifyContentMode(FlexComponent.JustifyContentMode.CENTER);
        absenceInternal.setAlignItems(FlexComponent.Alignment.CENTER);
        // Closing clears the form before listeners are notified, so a widget that is reused starts
        // empty.
        header.addCloseListener(e->{
            resetStatuses();
            fireEvent(new AbsenceCloseEvent(this));
            });

        header.addComponent2(editButton);

        VerticalLayout vlAbsence = new VerticalLayout(header, absenceInternal);
        vlAbsence.setWidthFull();
        vlAbsence.setAlignItems(FlexComponent.Alignment.CENTER);
        add(vlAbsence);

        addClassNames("shadow-xs", "bg-base", "rounded-l");
        setJustifyContentMode(JustifyContentMode.CENTER);
        setAlignItems(Alignment.CENTER);


        setWidth("100%");

        // Employees are loaded before resetStatuses so that it can preselect a single employee.
        loadEmployees();
        resetStatuses();
    }

    /**
     * Returns the widget to its idle state: buttons hidden, flags and editMode cleared, person set
     * to -1, dates and code emptied. It leaves absence, requestrecord and the remark text
     * untouched.
     */
    public void resetStatuses() {
        editButton.removeThemeVariants(ButtonVariant.LUMO_SUCCESS);
        showDeleteButton(false);
        showSaveButton(false);
        showAcceptRequestButton(false);
        showDenyRequestButton(false);
        selectedpersid = -1L;
        // A single employee is preselected in the combo only; selectedpersid stays -1 until
        // setSelectedPersid is called.
        if(employees.size() == 1) {
            employeesSelection.setValue(employees.get(0));
        } else {
            employeesSelection.setValue(null);
        }
        standinSelection.setValue(null);
        isRequest = false;
        removeRequestEnabled=false;
        editRequestEnabled=false;
        removeAbsenceEnabled=false;
        editAbsenceEnabled=false;
        editMode=false;
        editButton.removeThemeVariants(ButtonVariant.LUMO_SUCCESS);
        // Emptying the start picker fires its listener, which clears the end minimum and skips the
        // vacation lookup because no start value exists.
        datePickerStart.setValue(datePickerStart.getEmptyValue());
        datePickerEnd.setValue(datePickerEnd.getEmptyValue());
        mc.setValue(null);
    }

    /**
     * Fetches the employees available to the logged-in user by their persid, with an empty name
     * filter, and labels them by name.
     */
    private void loadEmployees() {
        employees = service.getAllEmployeesByName(((Password) authenticatedUser.get().get()).getPersid() , "",null,null);
        employeesSelection.setItems(employees);
        employeesSelection.setItemLabelGenerator(Persstam::getName);
    }
    /**
     * Fills the code combo with request codes when onlyRequestCodes is true, otherwise with all
     * codes. The closed combo shows "name (code)", while the dropdown renders the code in small
     * gray text above the bold name.
     */
    private void loadMCs(Boolean onlyRequestCodes){

        List<Mcdef> usedMCs;
        if (onlyRequestCodes) {
            usedMCs = service.getRequestCodes();
        } else {
            usedMCs = service.getAllMCs();
        }
        mc.setItems(usedMCs);
        mc.setItemLabelGenerator(record -> record.getName() + " ("+ record.getCode() + ")");
        try {
            mc.setRenderer(new ComponentRenderer<>(record -> {
                VerticalLayout layout = new VerticalLayout();
                layout.setPadding(false);
                layout.setSpacing(false);

                Span name = new Span(record.getName());
                name.getStyle().set("font-weight", "bold");
                Span code = new Span(record.getCode().toString());
                code.getStyle().set("font-size", "small");
                code.getStyle().set("color", "gray");

                layout.add(code,name);
                return layout;
            }));
        } catch (Exception e) {

        }

    }

    public void setSelectedPersid(Long persid) {

        if(!Objects.equals(selectedpersid,persid)) {
            selectedpersid = persid;
            employeesSelection.setValue(service.getEmployeeByPersid(persid));
            List<Standin> listStandins = service.getMyStandins(persid);
            List<Long> persids = new ArrayList<>();
            for (Standin record : listStandins) {
                persids.add(record.getPerson());
            }
            standInEmployees = service.getAllEmployeesByPersid(persids);
            standinSelection.setItems(standInEmployees);
            standinSelection.setItemLabelGenerator(Persstam::getName);
        }
    }

    /**
     * Fired after the header close button has reset the form.
     */
    public Registration addCloseListener(ComponentEventListener<AbsenceCloseEvent> listener) {
        return addListener(AbsenceCloseEvent.class, listener);
    }

    /**
     * Fired after an absence or request is written or deleted; for direct writes it fires only
     * once the recalculation task finishes.
     */
    public Registration addChangeAbsenceListener(ComponentEventListener<AbsenceChangeEvent> listener) {
        return addListener(AbsenceChangeEvent.class, listener);
    }
    /**
     * Looks up the code record by its string form and selects it. It returns false only when
     * selecting throws, and that exception is swallowed.
     */
    public Boolean setMCByCode(Integer code) {
        Mcdef record = service.getMCDataByCode(String.valueOf(code));
        Boolean retval = false;
        try {

            mc.setValue(record);
            retval = true;
        } catch (Exception e) {
        }
        return retval;
    }
    Boolean saveAbsence() {


        DateTimeFormatter formatterLong = DateTimeFormatter.ofPattern( "yyyyMMdd" );

        if(selectedpersid < 0) {
            employeesSelection.setInvalid(true); // todo validate if this shows up, otherwise make a simple invalidator
            return false;
        }

        String startDate = "";
        String endDate = "";

        // An empty picker makes getValue null, so format throws and the case is handled as a
        // missing start date.
        try {
            startDate = datePickerStart.getValue().format(formatterLong);
        } catch (Exception e) {
            datePickerStart.setInvalid(true);
            datePickerStart.setErrorMessage(mainWndLayout.getStaticID("ID000660"));
            return false;
        }

        Long standin = 0L;
        if(standinSelection.isVisible()) {
            if(standinSelection.getValue() == null) {
                standinSelection.setInvalid(true); // todo validate if this shows up, otherwise make a simple invalidator
                standinSelection.setErrorMessage(mainWndLayout.getStaticID("ID000660"));
                return false;
            }
            standin = standinSelection.getValue().getPersid();
        }


        try {
            endDate = datePickerEnd.getValue().format(formatterLong);
        } catch (Exception e) {
            datePickerEnd.setInvalid(true);
            datePickerEnd.setErrorMessage(mainWndLayout.getStaticID("ID000660"));

            return false;
        }

        // When the period is outside the editable range, nothing is written and no field is
        // marked.
        CheckEditablePeriod cep = new CheckEditablePeriod(service);

        if(cep.checkEditPeriod(selectedpersid,startDate,endDate,true)) {

            Integer iTime = 0;

            try {
                // The time and code are checked before the absence object is changed, so a failed
                // save leaves it as it was.
                iTime = Integer.parseInt(txtTime.getValueInMinutes());
            } catch (Exception ex) {
                txtTime.setInvalid(true);
                return false;
            }

            Mcdef mcrecord = mc.getValue();
            if(mcrecord == null) {
                mc.setInvalid(true);
                mc.setErrorMessage(mainWndLayout.getStaticID("ID000660"));
                return false;
            }



            // For a new entry the original range equals the new one. For an edit it keeps the
            // stored range, so the later recalculation also covers days the absence no longer
            // spans.
            String orgStart;
            String orgEnd;
            if(absence == null) {
                orgStart = startDate;
                orgEnd = endDate;
                absence = new Absence();
            } else {
                orgStart = absence.getStartDate();
                orgEnd = absence.getEndDate();
            }

            absence.setPersid(selectedpersid);
            absence.setStartDate(startDate);
            absence.setEndDate(endDate);

            absence.setTime(iTime);
            absence.setAbscode(mcrecord.getCode());


            // checken ob direkt geschrieben werden darf oder ggf. als request geschickt werden muss!
            Boolean writeDirectlyIntoDatabase=false;

            // Direct writing follows the same rule as checkRightsToManageAbsence: own data needs
            // editMyData and someone else's needs editOthersData. In any other case the entry is
            // sent as a request.
            Password password = (Password) authenticatedUser.get().get();
            if(password.getEditMyData()) {
                if(password.getPersid().equals(selectedpersid)) {
                    writeDirectlyIntoDatabase=true;
                }
            }
            if(password.getEditOthersData()) {
                if(!password.getPersid().equals(selectedpersid)) {
                    writeDirectlyIntoDatabase=true;
                }
            }
            if(writeDirectlyIntoDatabase) {

                // Any existing absence or open request in the range leads to a yes/no dialog
                // instead of an immediate write.
                List<Absence> absences = service.getAbsence(absence.getStartDate(),
                        absence.getEndDate(),
                        absence.getPersid().toString(),"");

                List<RequestsEntity> requests = service.getMyOpenRequests(absence.getPersid(),
                        absence.getStartDate(),
                        absence.getEndDate(),
                        false,false,true,false);
                //something planned (absence or request) --> ask the user if he also wants to continue ...
                if((absences == null || absences.isEmpty()) && (requests == null || requests.isEmpty())) {
                    service.writeAbsence(this.absence, mainWndLayout.getAutheticatedUser());
                    // launch the calculation for the user

                    String calcStart = absence.getStartDate();
                    String calcEnd = absence.getEndDate();
                    if(calcStart.compareTo(orgStart)>0) {
                        calcStart=orgStart;
                    }
                    if(calcEnd.compareTo(orgEnd)<0) {
                        calcEnd = orgEnd;
                    }

                    // The task is shown inside this widget and removed when it finishes; the
                    // change event fires only then, so listeners reload after the calculation.
                    CalculationBagckgroundTask task = new CalculationBagckgroundTask();
                    task.setVisible(true);
                    task.initMainTask();
                    task.addClassNames("bg-transparent", "border-0");
                    add(task);
                    task.addCalculationTask(absence.getPersid(),"", calcStart,calcEnd, 1);
                    task.addTaskFinishedListener(taskEvent->{
                        fireEvent(new AbsenceChangeEvent(this));
                        remove(task);
                    });
                    // This reset runs immediately, while the task may still be running.
                    resetStatuses();

                } else {
                    // jetzt fragen was getan werden soll ...

                    ConfirmDialog dialog = new ConfirmDialog();
                    dialog.setHeader("Information");
                    dialog.setText("Es liegt bereits eine Abwesenheit für diesen Zeitraum vor.\nMöchten Sie die Abwesenheit dennoch eintragen?");
                    dialog.setCancelText("Nein");
                    dialog.setCancelable(true);
                    dialog.setConfirmText("Ja");
                    // On yes, the same write and recalculation run as in the branch without
                    // overlaps; on no, the form stays unchanged and in edit mode.
                    dialog.addConfirmListener(event->{
                        service.writeAbsence(this.absence, mainWndLayout.getAutheticatedUser());

                        String calcStart = absence.getStartDate();
                        String calcEnd = absence.getEndDate();
                        if(calcStart.compareTo(orgStart)>0) {
                            calcStart=orgStart;
                        }
                        if(calcEnd.compareTo(orgEnd)<0) {
                            calcEnd = orgEnd;
                        }

                        CalculationBagckgroundTask task = new CalculationBagckgroundTask();
                        task.setVisible(true);
                        task.initMainTask();
                        task.addClassNames("bg-transparent", "border-0");
                        add(task);
                        task.addCalculationTask(absence.getPersid(),"", calcStart,calcEnd, 1);
                        task.addTaskFinishedListener(taskEvent->{
                            fireEvent(new AbsenceChangeEvent(this));
                            remove(task);
                        });

                        resetStatuses();
                    });
                    dialog.open();

                }

            } else {
                // write as request
                String info = txtRemark.getValue();
                if(standin > 0L) {
                    if(!info.isEmpty()) {
                        info += "\r\n";
                    }
                    info +=  mainWndLayout.getStaticID("ID000893") + ": \r\n" + standinSelection.getValue().getName();
                }
                 List<Absence> absences = service.getAbsence(absence.getStartDate(),
                        absence.getEndDate(),
                        absence.getPersid().toString(),"");

                List<RequestsEntity> requests = service.getMyOpenRequests(absence.getPersid(),
                        absence.getStartDate(),
                        absence.getEndDate(),
                        false,false,true,false);
                //something planned (absence or request) --> ask the user if he also wants to continue ...
                if((absences == null || absences.isEmpty()) && (requests == null || requests.isEmpty())) {
                    // Requests are written with type 3 and start no recalculation, so the change
                    // event fires at once.
                    service.writeAbsenceRequest(this.absence, standin,info, 3);
                    fireEvent(new AbsenceChangeEvent(this));
                    resetStatuses();
                } else {
                    // jetzt fragen was getan werden soll ...

                    ConfirmDialog dialog = new ConfirmDialog();
                    dialog.setHeader("Information");
                    dialog.setText("Es liegt bereits eine Abwesenheit für diesen Zeitraum vor.\nMöchten Sie die Abwesenheit dennoch beantragen?");
                    dialog.setCancelText("Nein");
                    dialog.setCancelable(true);
                    dialog.setConfirmText("Ja");

                    // Effectively final copies for the lambda, since standin and info are
                    // reassigned above.
                    Long finalStandin = standin;
                    String finalInfo = info;
                    dialog.addConfirmListener(event->{
                        service.writeAbsenceRequest(absence, finalStandin, finalInfo, 3);
                        fireEvent(new AbsenceChangeEvent(this));
                        resetStatuses();
                    });
                    dialog.open();

                }
            }
        }
        return true;
    }


    /**
     * Deletes the current absence or request after the editable-period check and a confirmation.
     * Requests go through manageRequest with action 2 when a request record is set, and otherwise
     * are sent as a type 9 request. Direct absences follow the same rights rule as saving: they
     * are either deleted and recalculated over their range, or sent as a type 9 request. absence
     * must be set before this is called.
     */
    void deleteAbsence() {
        CheckEditablePeriod cep = new CheckEditablePeriod(service);

        if(cep.checkEditPeriod(selectedpersid,absence.getStartDate(),absence.getEndDate(),true)) {
            // Frage zum löschen


            ConfirmDialog cfdialog = new ConfirmDialog();
            cfdialog.setHeader(mainWndLayout.getStaticID("BBDELETE"));
            cfdialog.setText(mainWndLayout.getStaticID("MAC093"));
            cfdialog.setCancelable(true);
            cfdialog.setCancelText(mainWndLayout.getStaticID("ID000130"));
            cfdialog.addCancelListener(cancelEvent->{

            });
            cfdialog.setConfirmText(mainWndLayout.getStaticID("ST000816"));
            cfdialog.addConfirmListener(event->{
                if(isRequest) {
                    if(requestrecord!=null) {
                        service.manageRequest(requestrecord.getRecNum(),txtRemark.getValue(),2);
                    } else {
                        service.writeAbsenceRequest(absence,0L,txtRemark.getValue(),9);
                    }


                } else {

                    Boolean writeDirectlyIntoDatabase = false;

                    Password password = authenticatedUser.get().get();
                    if(password.getEditMyData()==true) {
                        if(password.getPersid().equals(selectedpersid)) {
                            writeDirectlyIntoDatabase=true;
                        }
                    }
                    if(password.getEditOthersData()==true) {
                        if(password.getPersid().equals(selectedpersid)==false) {
                            writeDirectlyIntoDatabase=true;
                        }
                    }
                    if(writeDirectlyIntoDatabase) {
                        service.deleteAbsence(absence,mainWndLayout.getAutheticatedUser());

                        CalculationBagckgroundTask task = new CalculationBagckgroundTask();
                        task.setVisible(true);
                        task.initMainTask();
                        task.addClassNames("bg-transparent", "border-0");
                        add(task);

                        task.addCalculationTask(absence.getPersid(),"", absence.getStartDate(),absence.getEndDate(), 1);
                        task.addTaskFinishedListener(taskEvent->{
                            fireEvent(new AbsenceChangeEvent(this));
                            remove(task);
                        });

                    } else {
                        // This is the same object as absence, not a copy, so the widget's absence
                        // also gets record number 0.
                        Absence absenrecord = absence;
                        absenrecord.setRecNum(0L);
                        service.writeAbsenceRequest(absenrecord,0L,txtRemark.getValue(),9);
                    }

                }
                // The change event fires here right away, and for direct deletes it fires again
                // when the recalculation finishes.
                resetStatuses();
                fireEvent(new AbsenceChangeEvent(this));
            });
            cfdialog.open();
        }
    }

    /**
     * Loads an absence into the form and clears any request record. For null it only hides the
     * vacation badge and returns true. Otherwise it selects the code first and, only if that
     * succeeds, sets the person and the dates parsed from yyyyMMdd.
     */
    public Boolean setData(Absence absence) {
        Boolean retval = true;
        this.absence = absence;
        requestrecord = null;

        stillAvailableVacationDays.setVisible(false);

        if(absence != null) {

            if(setMCByCode(absence.getAbscode())==false) {
                retval=false;
            } else {

                // The end minimum is cleared before the new dates are set and is restored from the
                // new start afterwards.
                datePickerEnd.setMin(null);
                setSelectedPersid(absence.getPersid());

                DateTimeFormatter formatterLong = DateTimeFormatter.ofPattern("yyyyMMdd");
                // Setting the start fires its listener, which may pull the end date up to it; the
                // next line then applies the stored end date.
                datePickerStart.setValue(LocalDate.parse(absence.getStartDate(), formatterLong));
                datePickerEnd.setValue(LocalDate.parse(absence.getEndDate(), formatterLong));
                datePickerEnd.setMin(datePickerStart.getValue());
            }
        }
        return retval;
    }

    /**
     * Must be called before accept, deny or request editing, which read the record's number, info,
     * dates, persid and c-level.
     */
    public void setRequestRecord(RequestsEntity requestrecord) {
        this.requestrecord = requestrecord;
    }

    public void setHeaderText(String text) {
        header.setTitle(text);
    }

    void showAcceptRequestButton(Boolean show) {
        acceptRequestButton.setVisible(show);
    }

    void showDenyRequestButton(Boolean show) {
        denyRequestButton.setVisible(show);
    }

    void showDeleteButton(Boolean show) {
        deleteButton.setVisible(show);
    }
    void showSaveButton(Boolean show) {
        saveButton.setVisible(show);
    }

    public void showHeader(Boolean show) {
        header.setVisible(show);
    }

    public void enableRemoveRequest(Boolean enable) {
        removeRequestEnabled = enable;
    }
    public void enableEditRequest(Boolean enable) {
        editRequestEnabled = enable;
    }
    public void enableRemoveAbsence(Boolean enable) {
        removeAbsenceEnabled = enable;
    }
    public void enableEditAbsence(Boolean enable) {
        editAbsenceEnabled = enable;
    }

    /**
     * Switches the form into a mode: 0 new request, 1 open request, 2 decided request, 10 new
     * absence, 11 edit absence. Each case sets isRequest, the header, the permission flags and
     * which fields are enabled, and new entries start in edit mode with save visible. Any other
     * value leaves the state as it is. With loadmcs set, the code list is reloaded to match
     * isRequest.
     */
    public void setType(int type,boolean loadmcs) {
        switch (type) {
            case 0: // request is new
                isRequest=true;
                setHeaderText(mainWndLayout.getStaticID("ID000896"));
                enableEditRequest(true);
                showSaveButton(true);
                editMode=true;
                editButton.addThemeVariants(ButtonVariant.LUMO_SUCCESS);
                datePickerStart.setEnabled(true);
                datePickerEnd.setEnabled(true);
                txtTime.setEnabled(true);
                txtRemark.setEnabled(true);
                mc.setEnabled(true);

                if (((Password) authenticatedUser.get().get()).getEditMyData() == false
                        && standInEmployees.isEmpty() == false) {
                    standinSelection.setVisible(true);
                }
                break;
            case 1: // open request
                isRequest=true;
                employeesSelection.setEnabled(false);
                setHeaderText(mainWndLayout.getStaticID("ID000897"));
                enableRemoveRequest(true);
                enableEditRequest(true);
                datePickerStart.setEnabled(true);
                datePickerEnd.setEnabled(true);
                txtTime.setEnabled(true);
                txtRemark.setEnabled(true);
                mc.setEnabled(true);
                // This runs after enableEditRequest(true), so an open request ends with request
                // editing off and only removal enabled.
                editRequestEnabled=false;
                standinSelection.setVisible(false);
                break;
            case 2: // accepted / denied request
                isRequest=true;
                employeesSelection.setEnabled(false);
                setHeaderText(mainWndLayout.getStaticID("ID000797"));
                enableRemoveRequest(true);
                showSaveButton(false);

                datePickerStart.setEnabled(false);
                datePickerEnd.setEnabled(false);
                txtTime.setEnabled(false);
                txtRemark.setEnabled(false);
                mc.setEnabled(false);

                editRequestEnabled=false;
                standinSelection.setVisible(false);
                break;
            case 10: // new absence
                isRequest=false;
                setHeaderText(mainWndLayout.getStaticID("ID000609"));
                enableEditAbsence(true);
                showSaveButton(true);
                editMode=true;
                editButton.addThemeVariants(ButtonVariant.LUMO_SUCCESS);

                datePickerStart.setEnabled(true);
                datePickerEnd.setEnabled(true);
                txtTime.setEnabled(true);
                txtRemark.setEnabled(true);
                mc.setEnabled(true);

                standinSelection.setVisible(false);
                break;
            case 11: // edit absence
                isRequest=false;
                setHeaderText(mainWndLayout.getStaticID("ID000057"));
                enableEditAbsence(true);
                enableRemoveAbsence(true);

                datePickerStart.setEnabled(true);
                datePickerEnd.setEnabled(true);
                txtTime.setEnabled(true);
                txtRemark.setEnabled(true);
                mc.setEnabled(true);

                standinSelection.setVisible(false);
                break;
        }
        if(loadmcs) {
            loadMCs(isRequest);
        }
    }

    public Boolean isEditMode() {
        return editMode;
    }

    /**
     * True when either edit permission is set; the remove flags do not count.
     */
    public Boolean isEditingAllowed() {
        if(editAbsenceEnabled|editRequestEnabled) {
            return true;
        }
        return false;
    }

    /**
     * Own absences need editMyData and other people's need editOthersData. A null persid does not
     * equal the user's id, so it falls through to the editOthersData check.
     */
    public Boolean checkRightsToManageAbsence(Long persid) {
        Boolean retval = false;

        if(((Password) authenticatedUser.get().get()).getPersid().equals(persid)) {
            if(((Password) authenticatedUser.get().get()).getEditMyData()) {
                retval = true;
            }
        } else {
            if(((Password) authenticatedUser.get().get()).getEditOthersData()) {
                retval = true;
            }
        }
        return retval;
    }

    /**
     * The user's own requests are always allowed; requests for others need requestOthers.
     */
    public Boolean checkRightsToManageRequest(Long persid) {
        Boolean retval = false;

        if(((Password) authenticatedUser.get().get()).getPersid().equals(persid)) {
            retval = true;
        } else {
            if(((Password) authenticatedUser.get().get()).getRequestOthers()) {
                retval = true;
            }
        }
        return retval;
    }


    public Long getSelectedPersid() {
        return selectedpersid;
    }


    /**
     * Shows the selected person's remaining vacation days as of the start date, computed as r_left
     * minus r_requested. Each row overwrites the value, so the last row that parses decides; if
     * r_requested fails to parse, that row's r_left alone remains, and no rows give 0.0. Example:
     * r_left 20 and r_requested 3 show 17.0 in the success color, while a negative result switches
     * the badge to the error color. Nothing happens while the start date is empty.
     */
    void checkAvailableVacationDays() {

        if(datePickerStart.getValue()!=null) {
            List<Map<String, Object>> listdata = service.getVacationData(selectedpersid.toString(), datePickerStart.getDBFormatedDate());
            double dvalue = 0d;
            for (int i = 0; i < listdata.size(); i++) {
                try {
                    dvalue = Double.parseDouble(listdata.get(i).get("r_left").toString());
                    dvalue -= Double.parseDouble(listdata.get(i).get("r_requested").toString()); // todo: check if this is correct
                } catch (Exception e) {

                }
            }
            stillAvailableVacationDays.setText(mainWndLayout.getStaticID("ID000096") + ": " + String.valueOf(dvalue));
            if (dvalue < 0) {
                UIUtils.setTheme(BadgeColor.ERROR_PRIMARY.getThemeName(), stillAvailableVacationDays);
            } else {
                UIUtils.setTheme(BadgeColor.SUCCESS_PRIMARY.getThemeName(), stillAvailableVacationDays);
            }
        }
    }

    /**
     * Event without payload; passing false marks it as raised on the server rather than from the
     * client.
     */
    public static class AbsenceCloseEvent extends ComponentEvent<AbsenceRequestWidget> {
        public AbsenceCloseEvent(AbsenceRequestWidget source) {
            super(source, false);
        }
    }

    /**
     * Event without payload that tells listeners the stored absences or requests changed; false
     * marks it as raised on the server.
     */
    public static class AbsenceChangeEvent extends ComponentEvent<AbsenceRequestWidget> {
        public AbsenceChangeEvent(AbsenceRequestWidget source) {
            super(source, false);
        }
    }

}
