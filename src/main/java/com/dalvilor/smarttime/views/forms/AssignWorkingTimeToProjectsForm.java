/*
 * A Vaadin form for editing one ProjectsCDD booking: an amount of time, plus an optional project,
 * work and cost center, and a free-text comment. The constructor takes its labels from the
 * MainLayout stored in the session, fills the three comboboxes once, and hides each "new" button
 * when a general option says so. setRecord loads a record into the fields. validateAndSave checks
 * the inputs against general options and time budgets, writes the record back, and then keeps a
 * separate ProjectRemark in step with the comment. validateAndSave and deleteRecord both work on
 * the record last passed to setRecord.
 */
package com.dalvilor.smarttime.views.forms;

import com.dalvilor.smarttime.data.entity.Cost;
import com.dalvilor.smarttime.data.entity.Generaloptions;
import com.dalvilor.smarttime.data.entity.Password;
import com.dalvilor.smarttime.data.entity.ProjectRemark;
import com.dalvilor.smarttime.data.entity.Projects;
import com.dalvilor.smarttime.data.entity.ProjectsCDD;
import com.dalvilor.smarttime.data.entity.Works;
import com.dalvilor.smarttime.data.service.CrmService;
import com.dalvilor.smarttime.ui.components.NCNotification;
import com.dalvilor.smarttime.ui.util.UIUtils;
import com.dalvilor.smarttime.views.MainLayout;
import com.dalvilor.smarttime.views.dialogs.CostDefDlg;
import com.dalvilor.smarttime.views.dialogs.ProjectsDefDlg;
import com.dalvilor.smarttime.views.dialogs.WorkDefDlg;
import com.dalvilor.smarttime.views.tools.CustomTimePicker;
import com.vaadin.flow.component.ComponentEventListener;
import com.vaadin.flow.component.ItemLabelGenerator;
import com.vaadin.flow.component.button.Button;
import com.vaadin.flow.component.combobox.ComboBox;
import com.vaadin.flow.component.formlayout.FormLayout;
import com.vaadin.flow.component.html.Span;
import com.vaadin.flow.component.icon.VaadinIcon;
import com.vaadin.flow.component.orderedlayout.FlexComponent;
import com.vaadin.flow.component.orderedlayout.FlexLayout;
import com.vaadin.flow.component.orderedlayout.HorizontalLayout;
import com.vaadin.flow.component.orderedlayout.VerticalLayout;
import com.vaadin.flow.component.textfield.TextArea;
import com.vaadin.flow.component.textfield.TextField;
import com.vaadin.flow.data.renderer.ComponentRenderer;
import com.vaadin.flow.function.SerializableFunction;
import com.vaadin.flow.server.VaadinSession;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AssignWorkingTimeToProjectsForm extends FormLayout {
    /**
     * The constructor replaces this initial instance with one whose label comes from MainLayout.
     */
    TextField date = new TextField("Datum");
    CustomTimePicker time;
    /**
     * Raw comboboxes hold Projects, Works and Cost entities; validateAndSave casts each value back
     * to its entity type.
     */
    ComboBox project;
    ComboBox work;
    ComboBox costcenter;
    TextArea commentProject;

    Button newProjectButton;
    Button newWorkButton;
    Button newCostCenterButton;

    CrmService service;
    Password password;

    /**
     * These flags let each loadX method fill its combobox only once per form instance; they are
     * set before the items are fetched.
     */
    public Boolean isLoadedProjects = false;
    public Boolean isLoadedWorks = false;
    public Boolean isLoadedCostcenters = false;

    /**
     * Resolved from the session in the constructor and used for every localized label via
     * getStaticID.
     */
    MainLayout mainWndLayout = null;
    ProjectsCDD record;

    String snone;

    public AssignWorkingTimeToProjectsForm(CrmService service, Password password) {
        this.service = service;
        this.password = password;

        // The MainLayout is looked up as a session attribute keyed by its own class; the
        // constructor dereferences it right away, so it must already be stored in the session.
        mainWndLayout = (MainLayout) VaadinSession.getCurrent().getAttribute(MainLayout.class);

        // Initialize fields
        date = new TextField(mainWndLayout.getStaticID("ID000271"));
        time = new CustomTimePicker(mainWndLayout.getStaticID("ID000081"));

        project = new ComboBox(mainWndLayout.getStaticID("ID000747"));
        newProjectButton = UIUtils.createPrimaryButton(VaadinIcon.PLUS_CIRCLE);
        // The click only constructs a definition dialog; the intersection cast makes the lambda
        // Serializable so the listener can be stored with the Vaadin session.
        newProjectButton.addClickListener((ComponentEventListener & Serializable) event -> {
            new ProjectsDefDlg(service, true);
        });

        work = new ComboBox(mainWndLayout.getStaticID("ID000138"));
        newWorkButton = UIUtils.createPrimaryButton(VaadinIcon.PLUS_CIRCLE);
        newWorkButton.addClickListener((ComponentEventListener & Serializable) event -> {
            new WorkDefDlg(service, true);
        });

        costcenter = new ComboBox(mainWndLayout.getStaticID("ID000280"));
        newCostCenterButton = UIUtils.createPrimaryButton(VaadinIcon.PLUS_CIRCLE);
        newCostCenterButton.addClickListener((ComponentEventListener & Serializable) event -> {
            new CostDefDlg(service, true);
        });

        commentProject = new TextArea("Tätigkeitskommentar", "Kommentar zum aktuellen Vorgang ...");

        snone = mainWndLayout.getStaticID("ID000085");

        // Group the fields in a column with vertical spacing and add style
        addClassNames("contact-form", "p-s", "m-s");

        // The picker starts at zero time so that an unused form shows 00:00 rather than an empty
        // value.
        time.setValue("00:00");
        time.setNoLimit();
        VerticalLayout vlclocking = new VerticalLayout(time);
        vlclocking.setWidth("200px");

        FlexLayout hltime = new FlexLayout(new HorizontalLayout(vlclocking));
        hltime.setFlexWrap(FlexLayout.FlexWrap.WRAP);
        hltime.setWidthFull();
        hltime.addClassNames("p-0", "m-0");
        vlclocking.addClassNames("p-0", "m-0");

        // Each load call is guarded by its isLoaded flag, so repeating these calls later has no
        // effect.
        loadProjects();
        loadWorks();
        loadCostcenters();

        // A "new" button is hidden only when its option exists and its buffer is exactly "0"; a
        // missing option or any other value leaves the button visible.
        Generaloptions param = service.getGeneraloptionsParam("createNP");
        if (param != null && param.getBuffer().equals("0"))
            newProjectButton.setVisible(false);
        param = service.getGeneraloptionsParam("createNW");
        if (param != null && param.getBuffer().equals("0"))
            newWorkButton.setVisible(false);
        param = service.getGeneraloptionsParam("createNC");
        if (param != null && param.getBuffer().equals("0"))
            newCostCenterButton.setVisible(false);

        commentProject.setHeight("150px");
        commentProject.setWidthFull();

        HorizontalLayout hlproject = new HorizontalLayout(project, newProjectButton, work, newWorkButton, costcenter,
                newCostCenterButton);
        hlproject.setAlignItems(FlexComponent.Alignment.END);
        hlproject.setWidthFull();
        hlproject.addClassNames("p-0", "m-0");

        // The whole project/work/cost-center row, including its buttons, is shown only while the
        // password's in-job flag is true.
        if (password.getInJob()) {
            hlproject.setVisible(true);
        } else {
            hlproject.setVisible(false);
        }

        // main layout of all parameters
        add(new VerticalLayout(hltime, hlproject, commentProject));
    }

    /**
     * The text fields are cleared first, so a null record yields a blank date, zero time and an
     * empty comment. The comboboxes keep whatever they showed before.
     */
    public void setRecord(ProjectsCDD record) {
        this.record = record;

        date.setValue("");
        time.setValue("00:00");
        commentProject.setValue("");

        if (record != null) {
            date.setValue(record.getDate());
            // The stored time is an integer; validateAndSave compares it with the picker's value
            // in minutes.
            time.setValue(String.valueOf(record.getTime()));

            try {
                CrmService service = null;
                // This uses the service from the session's MainLayout rather than the field passed
                // to the constructor. Any exception in the lookups below is swallowed, so fields
                // set before the failure keep their new values.
                MainLayout mainWndLayout = (MainLayout) VaadinSession.getCurrent().getAttribute(MainLayout.class);
                if (mainWndLayout != null)
                    service = mainWndLayout.getDBService();

                // The record stores project, work and cost center as code strings; validateAndSave
                // writes them as entity recNum strings.
                Projects rProject = service.getProjectByCode(record.getProject());
                project.setValue(rProject);

                Works rWork = service.getWorkByCode(record.getWork());
                work.setValue(rWork);

                Cost rCostcenter = service.getCostcenterByCode(record.getFidCost());
                costcenter.setValue(rCostcenter);

                // The comment is not part of the booking; it is fetched from a separate remark
                // record.
                ProjectRemark pjremark = service.searchProjectRemarkAssignedTimes(record);
                if (pjremark != null)
                    commentProject.setValue(pjremark.getMsg1());

            } catch (Exception e) {
            }
        }
    }

    /**
     * validateAndSave returns false at the first failed check and touches neither the record nor
     * the database until every check has passed. availableTime is the budget; totaltime is the
     * time already booked against it.
     */
    public Boolean validateAndSave(int availableTime, int totaltime) {
        try {
            Projects selectedProject = null;
            // Each cast sits in its own try block, so a value of the wrong type is treated as
            // "nothing selected".
            try {
                selectedProject = (Projects) project.getValue();
            } catch (Exception e) {
            }

            Cost selectedCost = null;
            try {
                selectedCost = (Cost) costcenter.getValue();
            } catch (Exception e) {
            }

            Works selectedWork = null;
            try {
                selectedWork = (Works) work.getValue();
            } catch (Exception e) {
            }

            // Options MIP, MIW and MIC make a project, work and cost-center selection mandatory
            // when their buffer is "1". They are checked in that order, and only the first missing
            // selection is reported and marked invalid.
            Generaloptions goRecord = service.getGeneraloptionsParam("MIP");
            boolean check = false;
            if (goRecord != null)
                if (goRecord.getBuffer().equals("1"))
                    check = true;
            if (check & (selectedProject == null)) {
                NCNotification notification = new NCNotification();
                List<String> list = new ArrayList<>();
                list.add(mainWndLayout.getStaticID("ID000901"));
                list.add(mainWndLayout.getStaticID("ID000830"));
                notification.setMultiLineErrorText(list);
                notification.open();
                project.setInvalid(true);
                return false;
            }

            goRecord = service.getGeneraloptionsParam("MIW");
            check = false;
            if (goRecord != null)
                if (goRecord.getBuffer().equals("1"))
                    check = true;
            if (check & (selectedWork == null)) {
                NCNotification notification = new NCNotification();
                List<String> list = new ArrayList<>();
                list.add(mainWndLayout.getStaticID("ID000901"));
                list.add(mainWndLayout.getStaticID("ID000830"));
                notification.setMultiLineErrorText(list);
                notification.open();
                work.setInvalid(true);
                return false;
            }

            goRecord = service.getGeneraloptionsParam("MIC");
            check = false;
            if (goRecord != null)
                if (goRecord.getBuffer().equals("1"))
                    check = true;
            if (check & (selectedCost == null)) {
                NCNotification notification = new NCNotification();
                List<String> list = new ArrayList<>();
                list.add(mainWndLayout.getStaticID("ID000901"));
                list.add(mainWndLayout.getStaticID("ID000830"));
                notification.setMultiLineErrorText(list);
                notification.open();
                costcenter.setInvalid(true);
                return false;
            }

            // The picker reports unparsable input with the "<error>" marker. Here that marker
            // makes the method fail without marking the field invalid.
            String sTime = time.getValueInMinutes();
            if (sTime.equals("<error>"))
                return false;

            // Check if general-param overbook is set...
            Generaloptions recordGO = service.getGeneraloptionsParam("overbookPA");
            Boolean bOverbook = false;
            if (recordGO != null)
                if (recordGO.getBuffer().equals("1"))
                    bOverbook = true;

            if (!bOverbook && ((Integer.parseInt(sTime) > record.getTime()) | (Integer.parseInt(sTime) == 0))) {
                time.setInvalid(true);
                return false;
            }

            // For a new record (recNum null), the entered minutes are simply subtracted: 480
            // available, 300 booked and 60 entered leave 120. An existing record's old time is
            // already inside totaltime, so it is added back: with an old time of 90, 480 - 300 +
            // 90 - 60 leaves 210.
            int lefttime = 0;
            if (record.getRecNum() == null) {
                lefttime = availableTime - totaltime - Integer.parseInt(sTime);
            } else {
                // An existing record's current time is added back temporarily
                lefttime = availableTime - totaltime + record.getTime() - Integer.parseInt(sTime);
            }

            // A negative remainder means the booking would exceed the available time.
            if (lefttime < 0) {
                time.setInvalid(true);
                return false;
            }

            // The record is changed only from this point on; all earlier returns leave it
            // untouched.
            record.setTime(Integer.parseInt(sTime));

            // An absent selection is stored as an empty string rather than null.
            if (selectedProject != null)
                record.setProject(selectedProject.getRecNum().toString());
            else
                record.setProject("");

            if (selectedWork != null)
                record.setWork(selectedWork.getRecNum().toString());
            else
                record.setWork("");

            if (selectedCost != null)
                record.setFidCost(selectedCost.getRecNum().toString());
            else
                record.setFidCost("");

            try {
                // The id returned here becomes the clockRecID of a newly created remark.
                Long recordid = service.writeCDDRecord(record);

                // The comment is not stored in the cdd table but in a separate remark record
                String newmsg = commentProject.getValue();

                // The remark is looked up after the write, by the record's recNum and date.
                ProjectRemark pjremark = service.searchProjectRemarkAssignedTimes(Long.valueOf(record.getRecNum()),
                        record.getDate());
                // A non-empty comment updates the existing remark or creates one; an empty comment
                // removes any existing remark.
                if (!newmsg.isEmpty()) {
                    if (pjremark == null) {
                        pjremark = new ProjectRemark();
                        pjremark.setClockRecID(recordid);
                        pjremark.setDate(record.getDate());
                        // The table name is "cdd" followed by the first six characters of the
                        // record's date. A shorter date throws here, and the method then returns
                        // false after the booking has already been written.
                        pjremark.setTable("cdd" + record.getDate().substring(0, 6));
                    }
                    pjremark.setMsg1(newmsg);
                    service.writeProjectRemark(pjremark);
                } else {
                    // Delete record if field is empty and record exist
                    if (pjremark != null)
                        service.removeProjectRemark(pjremark);
                }

                return true;
            } catch (Exception ex) {
                // A write failure returns false, but the record's fields have already been
                // overwritten above.
                return false;
            }
        } catch (Exception e) {
            // Could happen if cannot be converted to numeric string as example MINUS would
            // be used...

            return false;
        }
    }

    /**
     * Deletes the current record through the service and reports any exception as false. A null
     * record is passed on as it is.
     */
    public Boolean deleteRecord() {
        try {
            service.deleteCDDRecord(record);
            return true;
        } catch (Exception ex) {
            return false;
        }

    }

    /**
     * Fills the combobox with active projects only. The closed field shows "Name (Code)", while
     * the drop-down renders the name in bold above a small grey code.
     */
    public void loadProjects() {
        if (isLoadedProjects) // Load combobox only once
            return;
        isLoadedProjects = true;

        List<Projects> items = service.getActiveProjects();
        project.setItems(items);

        project.setItemLabelGenerator((ItemLabelGenerator & Serializable) record -> {
            Projects pjRecord = (Projects) record;
            return pjRecord.getName() + " (" + pjRecord.getCode() + ")";
        });

        // A failure to set the renderer is ignored; the items and label generator stay in effect.
        try {
            project.setRenderer(new ComponentRenderer(
                    (SerializableFunction & Serializable) record -> {
                        Projects pjRecord = (Projects) record;
                        VerticalLayout layout = new VerticalLayout();
                        layout.setPadding(false);
                        layout.setSpacing(false);

                        Span name = new Span(pjRecord.getName());
                        name.getStyle().set("font-weight", "bold");

                        Span code = new Span(pjRecord.getCode());
                        code.getStyle().set("font-size", "small");
                        code.getStyle().set("color", "gray");

                        layout.add(name, code);
                        return layout;
                    }));
        } catch (Exception e) {
        }
    }

    /**
     * Follows the same pattern as loadProjects, except that the items come from getWorksByName and
     * a failure in setItems is also swallowed.
     */
    public void loadWorks() {
        if (isLoadedWorks) // Load combobox only once
            return;
        isLoadedWorks = true;

        List<Works> items = service.getWorksByName("");
        try {
            work.setItems(items);
        } catch (Exception e) {
        }

        work.setItemLabelGenerator((ItemLabelGenerator & Serializable) record -> {
            Works workRecord = (Works) record;
            return workRecord.getName() + " (" + workRecord.getCode() + ")";
        });

        try {
            work.setRenderer(new ComponentRenderer(
                    (SerializableFunction & Serializable) record -> {
                        Works workRecord = (Works) record;
                        VerticalLayout layout = new VerticalLayout();
                        layout.setPadding(false);
                        layout.setSpacing(false);

                        Span name = new Span(workRecord.getName());
                        name.getStyle().set("font-weight", "bold");

                        Span code = new Span(workRecord.getCode());
                        code.getStyle().set("font-size", "small");
                        code.getStyle().set("color", "gray");

                        layout.add(name, code);
                        return layout;
                    }));
        } catch (Exception e) {
        }
    }

    /**
     * Follows the same pattern as loadWorks, with cost centers supplied by getCostcentersByName.
     */
    public void loadCostcenters() {
        if (isLoadedCostcenters) // Load combobox only once
            return;
        isLoadedCostcenters = true;

        List<Cost> items = service.getCostcentersByName("");
        try {
            costcenter.setItems(items);
        } catch (Exception e) {
        }

        costcenter.setItemLabelGenerator((ItemLabelGenerator & Serializable) record -> {
            Cost costcenterRecord = (Cost) record;
            return costcenterRecord.getName() + " (" + costcenterRecord.getCode() + ")";
        });

        try {
            costcenter.setRenderer(new ComponentRenderer(
                    (SerializableFunction & Serializable) record -> {

                        Cost costRecord = (Cost) record;
                        VerticalLayout layout = new VerticalLayout();
                        layout.setPadding(false);
                        layout.setSpacing(false);

                        Span name = new Span(costRecord.getName());
                        name.getStyle().set("font-weight", "bold");

                        Span code = new Span(costRecord.getCode());
                        code.getStyle().set("font-size", "small");
                        code.getStyle().set("color", "gray");

                        layout.add(name, code);
                        return layout;
                    }));
        } catch (Exception e) {
        }
    }
}
