/*
 * Builds a card that shows one employee's clocking state for the day given by CDate.getToday().
 * When enabled, the card also offers controls to clock in or out, pick an MC, a project, work or
 * cost center, leave a remark and end project work. The constructor builds a header with name,
 * phone and message icons, then calls createStatusInlay. That method reads clockings and user
 * status from CrmService, derives a status code and colour, and, when loginout is true, calls
 * createLogInOutArea to build the selectors and buttons. Fields such as lastClockingRecord,
 * endTask, the combo boxes and the layout parts are shared between these builders, the click
 * handlers, a background thread that refreshes the running duration every second, and onAttach,
 * which places the login area by browser width. Clocking writes are followed by
 * ClockingWasSavedEvent for listeners registered through addClockingSavedListener.
 */
package com.dalvilor.smarttime.views.widgets;

import com.flowingcode.vaadin.addons.fontawesome.FontAwesome;
import com.dalvilor.smarttime.data.entity.Absence;
import com.dalvilor.smarttime.data.entity.Clockings;
import com.dalvilor.smarttime.data.entity.Cost;
import com.dalvilor.smarttime.data.entity.Generaloptions;
import com.dalvilor.smarttime.data.entity.Mcdef;
import com.dalvilor.smarttime.data.entity.Password;
import com.dalvilor.smarttime.data.entity.Persstam;
import com.dalvilor.smarttime.data.entity.ProjectRemark;
import com.dalvilor.smarttime.data.entity.Projects;
import com.dalvilor.smarttime.data.entity.Ptmsg;
import com.dalvilor.smarttime.data.entity.Works;
import com.dalvilor.smarttime.data.service.CrmService;
import com.dalvilor.smarttime.security.AuthenticatedUser;
import com.dalvilor.smarttime.ui.components.CombiImageButton;
import com.dalvilor.smarttime.ui.components.DividerHorizontal;
import com.dalvilor.smarttime.ui.components.FlexBoxLayout;
import com.dalvilor.smarttime.ui.components.NCDialog;
import com.dalvilor.smarttime.ui.components.NCNotification;
import com.dalvilor.smarttime.ui.util.FontSize;
import com.dalvilor.smarttime.ui.util.TextColor;
import com.dalvilor.smarttime.ui.util.UIUtils;
import com.dalvilor.smarttime.views.MainLayout;
import com.dalvilor.smarttime.views.dialogs.CostDefDlg;
import com.dalvilor.smarttime.views.dialogs.ProjectsDefDlg;
import com.dalvilor.smarttime.views.dialogs.WorkDefDlg;
import com.dalvilor.smarttime.views.forms.CClockingForm;
import com.dalvilor.smarttime.views.forms.EditPersonalInformation;
import com.dalvilor.smarttime.views.tools.CDate;
import com.vaadin.flow.component.AttachEvent;
import com.vaadin.flow.component.Component;
import com.vaadin.flow.component.ComponentEvent;
import com.vaadin.flow.component.ComponentEventListener;
import com.vaadin.flow.component.DetachEvent;
import com.vaadin.flow.component.ItemLabelGenerator;
import com.vaadin.flow.component.UI;
import com.vaadin.flow.component.button.Button;
import com.vaadin.flow.component.button.ButtonVariant;
import com.vaadin.flow.component.combobox.ComboBox;
import com.vaadin.flow.component.html.NativeLabel;
import com.vaadin.flow.component.html.Span;
import com.vaadin.flow.component.icon.Icon;
import com.vaadin.flow.component.icon.VaadinIcon;
import com.vaadin.flow.component.orderedlayout.FlexComponent;
import com.vaadin.flow.component.orderedlayout.FlexLayout;
import com.vaadin.flow.component.orderedlayout.HorizontalLayout;
import com.vaadin.flow.component.orderedlayout.Scroller;
import com.vaadin.flow.component.orderedlayout.VerticalLayout;
import com.vaadin.flow.component.page.Page;
import com.vaadin.flow.component.textfield.TextArea;
import com.vaadin.flow.data.renderer.ComponentRenderer;
import com.vaadin.flow.function.SerializableFunction;
import com.vaadin.flow.server.VaadinSession;
import com.vaadin.flow.shared.Registration;

import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The card is assembled once from the data read in the constructor; nothing in this class rebuilds
 * it after a write, so the shown state only changes when a listener of ClockingWasSavedEvent
 * replaces or rebuilds the widget.
 */
public class EmployeeStatusWidget extends FlexBoxLayout {
    CrmService service;
    AuthenticatedUser authenticatedUser;
    Password password;
    /**
     * Status code set in createStatusInlay: 2 (red) with no clockings and no MC, 3 (orange) with
     * an MC and no clockings when the viewer check passes, 1 (blue) for an even count, 0 (green)
     * for an odd count; it stays -1 only if createStatusInlay throws before the code is first
     * assigned.
     */
    public int status = -1;
    VerticalLayout mcButtons;
    /**
     * Stop flag for the loop in runBackgroundTaskDuration; cleared before that thread starts and
     * set by the end-project button and onDetach, after which the loop exits within about one
     * second.
     */
    Boolean endTask = true;
    /**
     * Set only when today's count is odd and above one, e.g. with 3 clockings it is
     * clockings.get(0); it drives the "Seit" line in createClockingInformationLine.
     */
    Clockings firstClockingRecord = null;
    /**
     * The last clocking when the count is odd; the duration thread, the remark saves and the edit
     * dialog all read it, so those paths are only wired up when that branch ran.
     */
    Clockings lastClockingRecord = null;
    Long persid = 0L;
    List<Mcdef> usedMCs;
    Component projectArea;
    Button endProjectButton;
    ComboBox project;
    ComboBox work;
    ComboBox costcenter;
    /**
     * Created only in createLogInOutArea when end-project controls exist, and shut down in
     * onDetach.
     */
    ExecutorService executor=null;
    Registration resizeRegistration = null;
    Button newProjectButton;
    Button newWorkButton;
    Button newCostCenterButton;
    VerticalLayout projectLayout;
    /**
     * Index into usedMCs of the highlighted MC button, or -1 for none; getSelectedMC turns it into
     * an MC code.
     */
    Integer selectedMCButton = -1;
    /**
     * Cleared in createStatusInlay when a terminal filter is given and no last clocking is shown;
     * nothing in this class reads it, it is exposed for callers.
     */
    public Boolean isVisble = true;
    /**
     * Text of the main button; createStatusInlay switches it to the ID000869 text for an odd
     * count, and the project toggle restores it when the project area closes.
     */
    String logInOutButtonText = "";
    /**
     * statusInlay is filled and returned by createStatusInlay and later receives areaComment and
     * logInOutArea in the wide layout; fblDuration wraps lblDuration as the badge the duration
     * thread updates.
     */
    FlexLayout statusInlay = new FlexLayout();
    NativeLabel lblDuration = new NativeLabel();
    FlexBoxLayout fblDuration = new FlexBoxLayout(lblDuration);
    /**
     * Remark text shared by the save-remark button, the login button and the end-project button,
     * each of which stores it for lastClockingRecord.
     */
    TextArea commentEndProject = new TextArea("Kommentar","Kommentar zum aktuellen Vorgang ...");
    HorizontalLayout areaComment = new HorizontalLayout();
    String snone = "<kein>";
    /**
     * Built only when loginout is true; while it is null the width handling in onAttach does
     * nothing and projectArea is not added.
     */
    VerticalLayout logInOutArea = null;
    /**
     * Record where logInOutArea, areaComment and projectArea currently sit, so repeated width
     * checks do not add or remove them twice; after the first check exactly one of them is true.
     */
    Boolean isVertical = false;
    Boolean isHorizontal = false;
    /**
     * Read during field initialisation, before the constructor body, so the widget has to be
     * created with a current VaadinSession that holds a MainLayout under its class key; every
     * getStaticID text comes from it.
     */
    MainLayout mainWndLayout = (MainLayout) VaadinSession.getCurrent()
            .getAttribute(MainLayout.class);

    /**
     * The returned Registration removes the listener again.
     */
    public Registration addClockingSavedListener(
            ComponentEventListener<ClockingWasSavedEvent> listener) {
        return addListener(ClockingWasSavedEvent.class, listener);
    }

    /**
     * Builds header and status inlay at once from the service; authenticatedUser.get().get()
     * expects a logged-in user, and persid selects whose state is shown, which may differ from the
     * viewer's own persid in password.
     */
    public EmployeeStatusWidget(CrmService service, AuthenticatedUser authenticatedUser, Long persid,
                                String name, Boolean loginout, String terminalFilter) {
        super();
        this.service = service;
        this.persid = persid;
        this.authenticatedUser = authenticatedUser;
        this.password = authenticatedUser.get().get();
        logInOutButtonText = mainWndLayout.getStaticID("ID000868");
        project = new ComboBox(mainWndLayout.getStaticID("ID000747"));
        newProjectButton = UIUtils.createPrimaryButton(VaadinIcon.PLUS_CIRCLE);
        // Saving a new project reloads the project list, so the new entry shows up in the combo
        // without rebuilding the card; the work and cost center buttons below follow the same
        // pattern.
        newProjectButton.addClickListener(e -> {
           ProjectsDefDlg dlg = new ProjectsDefDlg(service, true);
           dlg.addSaveListener(saveEvent -> {
               loadProjects();
               dlg.close();
           });

        });
        work = new ComboBox(mainWndLayout.getStaticID("ID000138"));
        newWorkButton = UIUtils.createPrimaryButton(VaadinIcon.PLUS_CIRCLE);
        newWorkButton.addClickListener(e -> {
            WorkDefDlg dlg = new WorkDefDlg(service, true);
            dlg.addSaveListener(saveEvent -> {
                loadWorks();
                dlg.close();
            });
        });
        costcenter = new ComboBox(mainWndLayout.getStaticID("ID000280"));
        newCostCenterButton = UIUtils.createPrimaryButton(VaadinIcon.PLUS_CIRCLE);
        newCostCenterButton.addClickListener(e -> {
            CostDefDlg dlg = new CostDefDlg(service, true);
            dlg.addSaveListener(saveEvent -> {
                loadCostcenters();
                dlg.close();
            });
        });
        fblDuration.addClassNames("mt-xl");
        NativeLabel headername = UIUtils.createLabel(FontSize.S, TextColor.BODY,
                name);
        headername.getStyle().set("padding-bottom", "5px").set("padding-top", "0");
        // A missing message record is replaced by a blank Ptmsg with this persid, so the message
        // dialog always has a record to show.
        Ptmsg ptmsg = service.searchPTMsg(persid);
        if(ptmsg==null){
            ptmsg = new Ptmsg();
            ptmsg.setPersid(persid.toString());
        }
        // Any exception from getMsg1 is swallowed, leaving msg as the empty string.
        String msg = "";
        try{
            if(ptmsg!=null){
                msg = ptmsg.getMsg1();
            }else{
                msg = "";
            }
        }catch (Exception e){

        }
        FlexLayout hlHeader = new FlexLayout();
        HorizontalLayout wrapperIcon = new HorizontalLayout();
        HorizontalLayout wrapperTel = new HorizontalLayout();
        hlHeader.add(headername,wrapperTel,wrapperIcon);
        hlHeader.setWidthFull();
        // The phone icon needs the session attribute wcfields of at least 14, a non-empty
        // telephone, and either the viewer's own persid or a dprot attribute other than "1".
        String value = (String) VaadinSession.getCurrent().getSession().getAttribute("dprot");
        if (  Objects.equals(password.getPersid(), persid) | !value.equals("1")) {
            int wcFieldValue = (int) VaadinSession.getCurrent().getSession().getAttribute("wcfields");
            if (wcFieldValue >= 14) {
                Persstam record = service.getEmployeeByPersid(persid);
                String telephone = record.getTelephone();
                try {
                    if (!(telephone == null || telephone.isEmpty())) {
                        Icon icon = FontAwesome.Solid.PHONE.create();
                        icon.setColor("green");
                        wrapperTel.add(icon);
                        wrapperTel.addClassNames("m-s");
                        // The number captured when the card was built is shown; the dialog does
                        // not look it up again.
                        wrapperTel.addClickListener(e -> {
                            NCDialog dialog = new NCDialog();
                            dialog.setHeaderTitle("Telefonnummer");
                            dialog.addContent(UIUtils.createLabel(FontSize.M, TextColor.PRIMARY, telephone));
                            dialog.open();
                        });
                    }
                } catch (Exception e) {
                }
            }
        }
        Icon msgStatusIcon = FontAwesome.Solid.ENVELOPE_OPEN.create();
        msgStatusIcon.setColor("var(--lumo-contrast-30pct)");
        hlHeader.setFlexGrow(1, headername);
        // A non-empty first message line switches to the orange text envelope; otherwise the grey
        // open envelope stays.
        if(!msg.isEmpty()){
            msgStatusIcon = FontAwesome.Solid.ENVELOPE_OPEN_TEXT.create();
            msgStatusIcon.setColor("orange");
        }
        wrapperIcon.add(msgStatusIcon);
        wrapperIcon.addClassNames("p-s");
        // Effectively final copy so the click lambda can capture the record chosen above.
        final Ptmsg msgRecord = ptmsg;
        wrapperIcon.addClickListener(e -> {
            NCDialog dialog = new NCDialog();
            EditPersonalInformation form = new EditPersonalInformation(msgRecord);
            form.setReadOnlyForTextArea(true);
            HorizontalLayout vl = new HorizontalLayout(form);
            dialog.setHeaderTitle("Nachricht");
            dialog.addContent(vl);
            dialog.open();
        });

        // createStatusInlay runs here and may set logInOutArea and projectArea as side effects,
        // which the next check depends on.
        add(hlHeader, new DividerHorizontal(), createStatusInlay(loginout, terminalFilter));
        // projectArea is placed below the inlay only when the login area was built; onAttach later
        // moves things again according to width.
        if (logInOutArea != null) {
            add(projectArea);
        }
        setFlexDirection(FlexLayout.FlexDirection.COLUMN);
        setAlignItems(FlexComponent.Alignment.START);
        setWidthFull();
        setMinHeight("150px");
        setMinWidth("220px");
    }

    /**
     * Any exception inside is swallowed, so a failure leaves statusInlay with whatever was added
     * before it and the method still returns it.
     */
    FlexLayout createStatusInlay(Boolean loginout, String terminalFilter){
        try{
            fblDuration.setVisible(false);
            Boolean endProjectEnabled = false;
            // The two "<na>" arguments and terminalFilter are passed through as given; a null
            // result is treated below as a day with no clockings.
            List<Clockings> clockings = service.getClockings(persid, CDate.getToday(), "<na>", "<na>", terminalFilter);
            // The mc of the first status row is used; an empty list keeps mc at 0, so the MC
            // branch below is skipped.
            List<Map<String, Object>> listUsersStatus = service.getUsersStatus(persid.toString(), -1);
            int mc = 0;
            if (!listUsersStatus.isEmpty()) {
                mc = Integer.parseInt(listUsersStatus.get(0).get("mc").toString());
            }
            logInOutButtonText = mainWndLayout.getStaticID("ID000868");
            String colorname = "red";
            status = 2;
            String lastClocking = "";
            String mcname = "";
            String absenceEnds = "";
            String terminalid = "";
            if(clockings == null){
                clockings = new ArrayList<>();
            }
            int noclockings = clockings.size();
            // Only no clockings together with a positive mc shows an MC. For example mc 4 with no
            // clockings turns orange and status 3 when the viewer check passes, otherwise it stays
            // red and 2; the MC name needs wcfields of at least 14, the absence end date at least
            // 15.
            if ((noclockings == 0) & (mc > 0)) {
                String value = (String) VaadinSession.getCurrent().getSession().getAttribute("dprot");
                if (  Objects.equals(password.getPersid(), persid) | !value.equals("1")) {
                    colorname = "orange";
                    int wcFieldValue = (int) VaadinSession.getCurrent().getSession().getAttribute("wcfields");
                    if (wcFieldValue >= 14) {
                        Mcdef record = service.getMCDataByCode(String.valueOf(mc));
                        if (record != null) {
                            mcname = record.getName();
                            if (wcFieldValue >= 15) {
                                LocalDate dateObj = LocalDate.now();
                                DateTimeFormatter formatterLong = DateTimeFormatter.ofPattern("yyyyMMdd");
                                String today = dateObj.format(formatterLong);
                                List<Absence> list = service.getAbsence(today, today, persid.toString(), String.valueOf(mc));
                                if (!list.isEmpty()) {
                                    // absenceEnds becomes "bis: " plus the end date of the first
                                    // absence row, reformatted to dd.MM.yyyy.
                                    absenceEnds = "bis: " + CDate.getDateByFormat(list.getFirst().getEndDate(), "dd.MM.yyyy");
                                }
                            }
                        }
                    }
                    status = 3;
                }
            }
            Clockings clocking = null;
            // Parity of the count decides the state: an odd count such as 3 gives status 0 and
            // green with the last clocking taken as open; an even count such as 4 gives status 1
            // and blue, but only under the viewer check, otherwise red and status 2 remain.
            if (noclockings > 0) {
                if (noclockings % 2 == 0) {
                    String value = (String) VaadinSession.getCurrent().getSession().getAttribute("dprot");
                    if (  Objects.equals(password.getPersid(), persid) | !value.equals("1")) {
                        colorname = "#1ba0e1";
                        status = 1;
                        lastClocking = clockings.get(clockings.size() - 1).getReadableTime();
                        terminalid = clockings.get(clockings.size() - 1).getGstn();
                        clocking = clockings.get(clockings.size() - 1);
                    }
                } else {
                    colorname = "green";
                    status = 0;
                    logInOutButtonText = mainWndLayout.getStaticID("ID000869");
                    // With a single clocking firstClockingRecord stays null, so no "Seit" line
                    // appears.
                    if (clockings.size() > 1) {
                        firstClockingRecord = clockings.get(0);
                    }
                    lastClockingRecord = clockings.get(clockings.size() - 1);
                    lastClocking = clockings.get(clockings.size() - 1).getReadableTime();
                    terminalid = clockings.get(clockings.size() - 1).getGstn();
                    clocking = clockings.get(clockings.size() - 1);
                    String projectterm = clocking.getProject() + clocking.getWork() + clocking.getCostcenter();
                    // The end-project controls are only enabled when the open clocking carries a
                    // project, work or cost center code.
                    if (!projectterm.isEmpty()) {
                        endProjectEnabled = true;
                    }
                }
            }
            // vl is the narrow icon column: a coloured circle when no last clocking is shown,
            // otherwise an icon chosen from the terminal id of the last clocking.
            VerticalLayout vl = new VerticalLayout();
            String lastClockingTerm = "";
            lastClockingTerm = mainWndLayout.getStaticID("ID000354");
            // lastClocking is empty with no clockings, and also with an even count when the viewer
            // check fails.
            if (lastClocking.isEmpty()) {
                lastClockingTerm = "";
                Icon icon = FontAwesome.Solid.CIRCLE.create();
                icon.setColor(colorname);
                icon.setSize("var(--lumo-icon-size-l)");
                icon.addClassNames("pr-m");
                vl.add(icon);
                if (!terminalFilter.isEmpty()) {
                    isVisble = false;
                }
            } else {
                Icon icon = null;
                // getGstn "999" picks desktop or mobile by whether getGttn is "1"; an empty id
                // gets a pencil; any other id gets a building.
                switch (terminalid) {
                    case "999": {
                        if (clockings.get(clockings.size() - 1).getGttn().equals("1")) {
                            icon = FontAwesome.Solid.DESKTOP.create();
                        } else {
                            icon = FontAwesome.Solid.MOBILE_ANDROID_ALT.create();
                        }
                        break;
                    }
                    case "": {
                        icon = FontAwesome.Solid.PENCIL.create();
                        break;
                    }
                    default: {
                        icon = FontAwesome.Regular.BUILDING.create();
                    }
                }
                icon.setSize("28px");
                icon.setColor(colorname);
                vl.add(icon);
                // The edit pencil appears only when loginout is true and endProjectEnabled was set
                // from the open clocking; the inner test narrows it further by its project, work
                // and cost center values.
                if ((lastClockingRecord != null) &
                        (loginout & endProjectEnabled)) {
                    if ((!lastClockingRecord.getProject().isEmpty() | (!lastClockingRecord.getWork().isEmpty()) | (lastClockingRecord.getCostcenter().isEmpty()))) {
                        Icon editIcon = FontAwesome.Solid.PENCIL.create();
                        editIcon.setSize("28px");
                        editIcon.setColor("T:black");
                        editIcon.addClassNames("mt-xl");
                        vl.add(editIcon);
                        editIcon.addClickListener(e -> {
                            NCDialog dialog = new NCDialog();
                            // The form is loaded with lastClockingRecord with only the project
                            // part editable; after validateAndSave the success note is shown and
                            // ClockingWasSavedEvent is fired so listeners can react.
                            CClockingForm clockingform = new CClockingForm(service, authenticatedUser);
                            clockingform.loadMCs(false);
                            clockingform.setClocking(lastClockingRecord);
                            clockingform.editOnlyProject();
                            dialog.setHeaderTitle(mainWndLayout.getStaticID("ID000909"));
                            dialog.addContent(clockingform);
                            dialog.addSaveButton();
                            dialog.addSaveListener(e2 -> {
                                clockingform.validateAndSave();
                                NCNotification notification = new NCNotification();
                                List<String> list = new ArrayList<>();
                                list.add(mainWndLayout.getStaticID("ID000899"));
                                notification.setMultiLineSuccessText(list);
                                notification.open();
                                fireEvent(new ClockingWasSavedEvent(this));
                            });
                            dialog.open();
                        });
                    }
                }
            }
            vl.setWidth("30px");
            // This local HorizontalLayout shadows the int status field; the field keeps the code
            // set above.
            HorizontalLayout status = new HorizontalLayout();
            // Failures in either builder are swallowed; when an MC name exists the MC line
            // replaces the clocking line, so only one of them reaches statusInlay.
            try {
                status = createClockingInformationLine(vl, lastClockingTerm, clocking);
            }catch (Exception e){
            }
            try {
                if(!mcname.isEmpty()){
                    status = createMCInformationLine(vl, mcname, absenceEnds);
                }
            }catch (Exception e){
            }
            statusInlay.add(status);
            status.setJustifyContentMode(FlexComponent.JustifyContentMode.START);
            status.setSizeFull();
            statusInlay.setAlignItems(FlexComponent.Alignment.CENTER);
            statusInlay.setJustifyContentMode(FlexComponent.JustifyContentMode.START);
            // The remark box, its save button and the duration badge exist only with an open
            // clocking carrying codes; without that only the login area is built.
            if(loginout) {
                if (endProjectEnabled) {
                    // Pre-fills the comment with any remark already stored for the open clocking.
                    ProjectRemark pjremark = service.searchProjectRemarkClocking(lastClockingRecord);
                    if(pjremark!=null){
                        commentEndProject.setValue(pjremark.getMsg1());
                    }
                    HorizontalLayout spacer2 = new HorizontalLayout();
                    spacer2.setWidthFull();
                    Icon icon = new Icon(VaadinIcon.CHECK_CIRCLE);
                    icon.setColor("green");
                    icon.setSize("35px");
                    Button savecomment = new Button(icon);
                    // An empty text does nothing. Otherwise the existing ProjectRemark for the
                    // clocking is updated or a new one created, tied to its record number and
                    // date, with table "bk" plus the first six characters of its yyyyMMdd date,
                    // that is year and month.
                    savecomment.addClickListener(e->{
                        String remark = commentEndProject.getValue();
                        if(!remark.isEmpty()){
                            ProjectRemark pjremarkToSave = service.searchProjectRemarkClocking(lastClockingRecord);
                            if(pjremarkToSave==null){
                                pjremarkToSave = new ProjectRemark();
                            }
                            pjremarkToSave.setMsg1(remark);
                            pjremarkToSave.setClockRecID(lastClockingRecord.getRecNum());
                            pjremarkToSave.setDate(lastClockingRecord.getDate());
                            pjremarkToSave.setTable("bk"+lastClockingRecord.getDate().substring(0,6));
                            service.writeProjectRemark(pjremarkToSave);
                            NCNotification notification = new NCNotification();
                            List<String> list = new ArrayList<>();
                            list.add(mainWndLayout.getStaticID("ID000899"));
                            notification.setMultiLineSuccessText(list);
                            notification.open();
                        }
                    });
                    // areaComment is replaced here; when this branch is skipped, the empty
                    // instance from field initialisation is what onAttach moves around.
                    areaComment = new HorizontalLayout(commentEndProject,savecomment);
                    areaComment.addClassNames("border", "rounded-m", "m-xs", "p-xs");
                    areaComment.setAlignItems(Alignment.END);
                    areaComment.setJustifyContentMode(JustifyContentMode.CENTER);
                    areaComment.setWidthFull();
                    statusInlay.add(areaComment);
                    status.setWidth("400px");
                    commentEndProject.setMaxWidth("700px");
                    commentEndProject.setWidthFull();
                    commentEndProject.setHeight("200px");
                    // The badge is made visible and styled here; runBackgroundTaskDuration then
                    // fills its label.
                    fblDuration.setAlignItems(FlexComponent.Alignment.CENTER);
                    fblDuration.addClassNames("rounded-full", "border", "p-s", "m-0");
                    fblDuration.setHeight("20px");
                    fblDuration.setWidth("150px");
                    fblDuration.setBackgroundColor("green");
                    fblDuration.setAlignItems(FlexComponent.Alignment.CENTER);
                    fblDuration.setJustifyContentMode(FlexComponent.JustifyContentMode.CENTER);
                    fblDuration.setVisible(true);
                }
                // Called last, after logInOutButtonText is settled, because the login button takes
                // its text from that field when it is created.
                logInOutArea = createLogInOutArea(endProjectEnabled);
            }
        }catch (Exception e){

        }
        statusInlay.setMinHeight("50px");
        statusInlay.setSizeFull();
        return statusInlay;
    }



    /**
     * Also stores projectArea in the field, so the constructor and onAttach can place it, and
     * starts the duration thread when an open project clocking exists.
     */
    VerticalLayout createLogInOutArea(Boolean endProjectEnabled) {
        Component mcArea = createMCSelection();
        projectArea = createProjectLayout();
        Button loginoutButton = UIUtils.createPrimaryButton(logInOutButtonText);
        loginoutButton.setWidthFull();
        loginoutButton.addClickListener(e -> {
            // Project, work and cost center come back as record numbers, 0 when empty; the MC
            // comes back as its code, or -1 when none is highlighted.
            Long lProject = getSelectedProject();
            Long lWork = getSelectedWork();
            Long lCostcenter = getSelectedCostCenter();
            int selectedmc = getSelectedMC();
            // Mandatory checks run only when something from the project area was chosen. For each
            // of MIP, MIW and MIC whose buffer is "1", a zero selection shows an error, marks that
            // combo invalid and aborts. Example: work 7, project empty, MIP "1" gives 0+7+0 > 0,
            // so project is flagged and nothing is written.
            if((lProject + lWork + lCostcenter) > 0){
                Generaloptions record = service.getGeneraloptionsParam("MIP"); //Projekt wählen
                boolean check = false;
                if(record!=null){
                    if(record.getBuffer().equals("1")){
                        check = true;
                    }
                }
                if(check & (lProject < 1)){
                    NCNotification notification = new NCNotification();
                    List<String> list = new ArrayList<>();
                    list.add(mainWndLayout.getStaticID("ID000901"));
                    list.add(mainWndLayout.getStaticID("ID000830"));
                    notification.setMultiLineErrorText(list);
                    notification.open();
                    project.setInvalid(true);
                    return;
                }
                record = service.getGeneraloptionsParam("MIW"); //Arbeit wählen
                check = false;
                if(record!=null){
                    if(record.getBuffer().equals("1")){
                        check = true;
                    }
                }
                if(check & (lWork < 1)){
                    NCNotification notification = new NCNotification();
                    List<String> list = new ArrayList<>();
                    list.add(mainWndLayout.getStaticID("ID000901"));
                    list.add(mainWndLayout.getStaticID("ID000830"));
                    notification.setMultiLineErrorText(list);
                    notification.open();
                    work.setInvalid(true);
                    return;
                }
                record = service.getGeneraloptionsParam("MIC"); //Kostenstelle wählen
                check = false;
                if(record!=null){
                    if(record.getBuffer().equals("1")){
                        check = true;
                    }
                }
                if(check & (lCostcenter < 1)){
                    NCNotification notification = new NCNotification();
                    List<String> list = new ArrayList<>();
                    list.add(mainWndLayout.getStaticID("ID000901"));
                    list.add(mainWndLayout.getStaticID("ID000830"));
                    notification.setMultiLineErrorText(list);
                    notification.open();
                    costcenter.setInvalid(true);
                    return;
                }
            }
            // Any project-area selection overrides the MC: selectedmc becomes 0, or -1000 when an
            // open project clocking exists; with nothing selected the MC code or -1 is passed on.
            if((lProject + lWork + lCostcenter) > 0){
                selectedmc = 0;
                if (endProjectEnabled) {
                    selectedmc = -1000;
                }
            }
            // The remark is stored before the new clocking is written, with the same rules as the
            // separate save button.
            if(endProjectEnabled) {
                String remark = commentEndProject.getValue();
                if(!remark.isEmpty()){
                    ProjectRemark pjremarkToSave = service.searchProjectRemarkClocking(lastClockingRecord);
                    if(pjremarkToSave==null){
                        pjremarkToSave = new ProjectRemark();
                    }
                    pjremarkToSave.setMsg1(remark);
                    pjremarkToSave.setClockRecID(lastClockingRecord.getRecNum());
                    pjremarkToSave.setDate(lastClockingRecord.getDate());
                    pjremarkToSave.setTable("bk"+lastClockingRecord.getDate().substring(0,6));
                    service.writeProjectRemark(pjremarkToSave);
                }
            }
            NCNotification notification = new NCNotification();
            List<String> msglist = new ArrayList<>();
            // Results -2 and -1 show error texts and fire nothing; any other value fires
            // ClockingWasSavedEvent.
            switch(service.addClockingOnline(persid,selectedmc,lProject,lWork,lCostcenter)){
                case -2:{
                    msglist.add(mainWndLayout.getStaticID("ID000483"));
                    notification.setMultiLineErrorText(msglist);
                    notification.open();
                    break;
                }
                case -1:{
                    msglist.add(mainWndLayout.getStaticID("ID000901"));
                    msglist.add(mainWndLayout.getStaticID("ID000902"));
                    notification.setMultiLineErrorText(msglist);
                    notification.open();
                    break;
                }
                default:{
                    fireEvent(new ClockingWasSavedEvent(EmployeeStatusWidget.this));
                }
            }
        });
        // Stops the duration loop, stores a non-empty remark, then writes two clockings stamped
        // with the current time: first one with mc "-1000", and only if that write succeeds a
        // second one with an empty mc, followed by the saved event.
        endProjectButton = UIUtils.createPrimaryButton("Projektarbeit beenden");
        endProjectButton.setWidthFull();
        endProjectButton.addClickListener(e -> {
            endTask = true;
            String remark = commentEndProject.getValue();
            if(!remark.isEmpty()){
                ProjectRemark pjremarkToSave = service.searchProjectRemarkClocking(lastClockingRecord);
                if(pjremarkToSave==null){
                    pjremarkToSave = new ProjectRemark();
                }
                pjremarkToSave.setMsg1(remark);
                pjremarkToSave.setClockRecID(lastClockingRecord.getRecNum());
                pjremarkToSave.setDate(lastClockingRecord.getDate());
                pjremarkToSave.setTable("bk"+lastClockingRecord.getDate().substring(0,6));
                service.writeProjectRemark(pjremarkToSave);
            }
            LocalDate dateObj = LocalDate.now();
            LocalTime timeObj = LocalTime.now();
            DateTimeFormatter formatterDate = DateTimeFormatter.ofPattern("yyyMMdd");
            String today = dateObj.format(formatterDate);
            Integer iTime = -1;
            try {
                // Time is stored as minutes since midnight, e.g. 14:37 gives 14*60+37 = 877, with
                // the seconds stored separately.
                iTime = (timeObj.getHour() * 60) + timeObj.getMinute();
            } catch (Exception ignored) {
            }
            Clockings clocking = new Clockings();
            clocking.setRecNum(0L);
            clocking.setDate(today);
            clocking.setTime(iTime.toString());
            clocking.setOrgTime(iTime.toString());
            clocking.setSec(timeObj.getSecond());
            clocking.setGstn("999");
            clocking.setGttn("1");
            clocking.setSft("0");
            clocking.setPersid(persid);
            clocking.setProject("");
            clocking.setWork("");
            clocking.setMc("-1000");
            if (service.writeClocking(clocking, null)) {
                // The second record repeats date, time, seconds and terminal fields and differs
                // only in mc.
                clocking = new Clockings();
                clocking.setRecNum(0L);
                clocking.setDate(today);
                clocking.setTime(iTime.toString());
                clocking.setOrgTime(iTime.toString());
                clocking.setSec(timeObj.getSecond());
                clocking.setGstn("999");
                clocking.setGttn("1");
                clocking.setSft("0");
                clocking.setPersid(persid);
                clocking.setProject("");
                clocking.setWork("");
                clocking.setMc("");
                service.writeClocking(clocking, null);
                fireEvent(new ClockingWasSavedEvent(EmployeeStatusWidget.this));
            }
        });
        // The MC and project toggles exclude each other: opening one hides the other, and the
        // button text follows the area that is open.
        CombiImageButton showMCs = new CombiImageButton(FontAwesome.Regular.SQUARE.create(), FontAwesome.Regular.HAND_POINTER.create());
        showMCs.addClickListener(e -> {
            mcArea.setVisible(!mcArea.isVisible());
            if (mcArea.isVisible()) {
                projectArea.setVisible(false);
                loginoutButton.setText(logInOutButtonText);
            }
        });
        showMCs.addClassNames("m-0");
        mcArea.addClassNames("ml-s");
        mcArea.setVisible(false);
        CombiImageButton showProjectArea = new CombiImageButton(FontAwesome.Solid.SCREWDRIVER_WRENCH.create(), FontAwesome.Regular.HAND_POINTER.create());
        // Each opening reloads all three lists from the service and sets the ID000868 text;
        // closing restores logInOutButtonText.
        showProjectArea.addClickListener(e -> {
            projectArea.setVisible(!projectArea.isVisible());
            if (projectArea.isVisible()) {
                snone =  mainWndLayout.getStaticID("ID000085");
                loadCostcenters();
                loadProjects();
                loadWorks();
                mcArea.setVisible(false);
                loginoutButton.setText( mainWndLayout.getStaticID("ID000868"));
            }else{
                loginoutButton.setText(logInOutButtonText);
            }
        });
        showProjectArea.addClassNames("m-0");
        projectArea.addClassNames("ml-s");
        projectArea.setVisible(false);

        HorizontalLayout hlExtraSelection = new HorizontalLayout();
        // The project toggle is offered only when getInJob is true; any failure in this lookup,
        // such as a missing record, leaves just the MC toggle.
        try{
            Persstam record = service.getEmployeeByPersid(persid);
            if(record.getInJob()){
                hlExtraSelection.add(showProjectArea);
            }
        }catch (Exception e2){}
        hlExtraSelection.add(showMCs);
        hlExtraSelection.addClassNames("bg-transparent", "rounded-s", "border-primary", "border", "p-xs", "ml-s");
        hlExtraSelection.setWidthFull();
        hlExtraSelection.setJustifyContentMode(FlexComponent.JustifyContentMode.CENTER);
        hlExtraSelection.setDefaultVerticalComponentAlignment(FlexComponent.Alignment.CENTER);
        VerticalLayout vlLoginoutArea  =  new VerticalLayout();
        vlLoginoutArea.add(hlExtraSelection, loginoutButton);
        // endTask is cleared before the task is submitted so the loop does not end at once; the UI
        // is captured here because the background thread has no current UI.
        if(endProjectEnabled){
            vlLoginoutArea.add(endProjectButton);
            UI ui = UI.getCurrent();
            endTask = false;
            executor = Executors.newCachedThreadPool();
            executor.submit(() -> runBackgroundTaskDuration(ui));
        }
        vlLoginoutArea.setJustifyContentMode(JustifyContentMode.CENTER);
        vlLoginoutArea.setDefaultHorizontalComponentAlignment(FlexComponent.Alignment.END);
        vlLoginoutArea.addClassNames("m-0", "p-xs");
        vlLoginoutArea.add(mcArea);
        return vlLoginoutArea;
    }


    // Refreshes the duration label once per second until endTask is set
    private void runBackgroundTaskDuration(UI ui) {
        // Every UI change goes through ui.access, which runs it under the session lock; the
        // isAttached check skips updates once the card has left the page.
        new Thread(() -> {
            try {
                DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyyMMdd");
                LocalDateTime endDateTime = LocalDateTime.now();
                endTask = false;
                ui.access(() -> {
                    if (ui.isAttached()) {
                        lblDuration.getStyle().set("color", "white");
                        fblDuration.setVisible(true);
                    }
                });
                while (true) {
                    if (endTask) {
                        break;  // Stoppe die Schleife
                    }
                    endDateTime = LocalDateTime.now();
                    // The start is rebuilt on each pass from lastClockingRecord: its yyyyMMdd
                    // date, its time in minutes and its seconds. Example: time "545" with sec 20
                    // gives 09:05:20; at 11:07:45 the label reads "Dauer 02:02:25".
                    LocalDate date = LocalDate.parse(lastClockingRecord.getDate(), formatter);
                    int hours = Integer.parseInt(lastClockingRecord.getTime()) / 60;
                    int minutes = Integer.parseInt(lastClockingRecord.getTime()) % 60;
                    LocalTime time = LocalTime.of(hours, minutes, lastClockingRecord.getSec());
                    LocalDateTime startDateTime = LocalDateTime.of(date, time);
                    Duration duration = Duration.between(startDateTime, endDateTime);
                    ui.access(() -> {
                        if (ui.isAttached()) {
                            lblDuration.setText(String.format("Dauer %02d:%02d:%02d", duration.toHours(), duration.toMinutesPart(), duration.toSecondsPart()));
                            fblDuration.setVisible(true);
                        }
                    });
                    Thread.sleep(1000);
                }
                ui.access(() -> {
                    if (ui.isAttached()) {
                    }
                });
            } catch (Exception ex) {
                // Any failure, such as an unparsable time or an interrupted sleep, ends the thread
                // without a message.
                int i = 0;
            }
        }).start();
    }

    @Override
    protected void onDetach(DetachEvent detachEvent) {
        // Setting endTask stops the loop within one sleep, and removing the resize listener lets a
        // reattached card register a fresh one in onAttach.
        super.onDetach(detachEvent);
        if(executor!=null) {
            executor.shutdown();
        }
        endTask = true;
        if (resizeRegistration != null) {
            resizeRegistration.remove();
            resizeRegistration = null;
        }
    }

    /**
     * One full-width button per MC from getUsedMC(true); each click passes its index to
     * changeColor and clears the three combos, so a later login click does not override the MC
     * with a project selection.
     */
    Component createMCSelection() {
        mcButtons = new VerticalLayout();
        mcButtons.addClassNames("mt-0", "mb-0", "p-0");
        mcButtons.setSpacing(false);
        mcButtons.setPadding(false);
        mcButtons.setWidthFull();
        usedMCs = service.getUsedMC(true);
        for (int i = 0; i < usedMCs.size(); i++) {
            Button button = UIUtils.createButton(usedMCs.get(i).getName());
            final int mcIndex = i;
            button.addClassNames("mt-xs", "mb-0", "mr-m", "p-s");
            button.setWidthFull();
            button.addClickListener(
                    e -> {
                        changeColor(mcIndex);
                        project.setValue(null);
                        work.setValue(null);
                        costcenter.setValue(null);
                    }
            );
            mcButtons.add(button);
        }
        return mcButtons;
    }

    /**
     * Passing the index already held in selectedMCButton (compared with ==) resets it to -1, so
     * every button loses the success and primary variants; otherwise only the button at that index
     * gets them.
     */
    void changeColor(Integer index) {
        if (selectedMCButton == index) {
            index = -1;
        }
        selectedMCButton = index;
        for (int i = 0; i < mcButtons.getComponentCount(); i++) {
            // The cast relies on mcButtons holding only the buttons added in createMCSelection, in
            // the same order as usedMCs.
            Button button = (Button) mcButtons.getComponentAt(i);
            if (i == index) {
                button.addThemeVariants(ButtonVariant.LUMO_SUCCESS);
                button.addThemeVariants(ButtonVariant.LUMO_PRIMARY);
            } else {
                button.removeThemeVariants(ButtonVariant.LUMO_SUCCESS);
                button.removeThemeVariants(ButtonVariant.LUMO_PRIMARY);
            }
        }
    }

    /**
     * Relies on usedMCs being the list the buttons were built from, since the index is used
     * directly.
     */
    public Integer getSelectedMC() {
        Integer mc = -1;
        if (selectedMCButton >= 0) {
            mc = usedMCs.get(selectedMCButton).getCode();
        }
        return mc;
    }
    /**
     * Returns the recNum of the selected project, or 0 when the combo is empty or holds another
     * type; the login click sums the three results, so any positive value counts as a selection.
     */
    public Long getSelectedProject() {
        Long rec_num = 0L;
        try {
            Projects record = (Projects) project.getValue();
            if (record != null) {
                rec_num = (long) record.getRecNum();
            }
        } catch (Exception ignored) {
        }
        return rec_num;
    }

    public Long getSelectedWork() {
        Long rec_num = 0L;
        try {
            Works record = (Works) work.getValue();
            if (record != null) {
                rec_num = (long) record.getRecNum();
            }
        } catch (Exception ignored) {
        }
        return rec_num;
    }

    public Long getSelectedCostCenter() {
        Long rec_num = 0L;
        try {
            Cost record = (Cost) costcenter.getValue();
            if (record != null) {
                rec_num = (long) record.getRecNum();
            }
        } catch (Exception ignored) {
        }
        return rec_num;
    }

    /**
     * Card styling classes; the constructor does not apply them, so callers choose whether the
     * card is framed.
     */
    public void enableClassNames() {
        addClassNames(
                "shadow-xs", "bg-base", "rounded-l", "p-m", "m-m", "content-center");
    }


    /**
     * The combo text shows name with code in parentheses, while the dropdown renders the name in
     * bold over a small grey code.
     */
    public void loadProjects() {
        List<Projects> items = service.getActiveProjects();
        project.setItems(items);
        project.setItemLabelGenerator((ItemLabelGenerator<Object>) record -> {
            Projects pjRecord = (Projects) record;
            return pjRecord.getName()+" ("+pjRecord.getCode()+")";
        });
        try {
            project.setRenderer(new ComponentRenderer<>((SerializableFunction<Object, Component>) record -> {
                Projects pjRecord = (Projects) record;

                // Erstellen eines VerticalLayout für die Darstellung
                VerticalLayout layout = new VerticalLayout();
                layout.setPadding(false);
                layout.setSpacing(false);

                // Name als Hauptlabel
                Span name = new Span(pjRecord.getName());
                name.getStyle().set("font-weight", "bold"); // Fett gedruckt für den Namen

                // Code als kleine Beschriftung
                Span code = new Span(pjRecord.getCode());
                code.getStyle().set("font-size", "small");
                code.getStyle().set("color", "gray");

                // Füge die Elemente dem Layout hinzu
                layout.add(name, code);

                return layout;
            }));
        } catch (Exception e){
        }
    }

    /**
     * Same pattern as loadProjects for works fetched with getWorksByName(""); failures while
     * setting items or the renderer are swallowed.
     */
    public void loadWorks() {
        List<Works> items = service.getWorksByName("");
        try {
            work.setItems(items);
        } catch (Exception e) {
        }
        work.setItemLabelGenerator((ItemLabelGenerator<Object>) record -> {
            Works workRecord = ( Works ) record;
            return workRecord.getName()+" ("+workRecord.getCode()+")";
        });
        try {
            work.setRenderer(new ComponentRenderer<>((SerializableFunction<Object, Component>) record -> {
                Works workRecord = (Works) record;

                // Erstellen eines VerticalLayout für die Darstellung
                VerticalLayout layout = new VerticalLayout();
                layout.setPadding(false);
                layout.setSpacing(false);

                // Name als Hauptlabel
                Span name = new Span(workRecord.getName());
                name.getStyle().set("font-weight", "bold"); // Fett gedruckt für den Namen

                // Code als kleine Beschriftung
                Span code = new Span(workRecord.getCode());
                code.getStyle().set("font-size", "small");
                code.getStyle().set("color", "gray");

                // Füge die Elemente dem Layout hinzu
                layout.add(name, code);

                return layout;
            }));
        } catch (Exception e){
        }
    }

    /**
     * Same pattern for cost centers fetched with getCostcentersByName("").
     */
    public void loadCostcenters() {
        List<Cost> items = service.getCostcentersByName("");
        try {
            costcenter.setItems(items);
        } catch (Exception e) {
        }
        costcenter.setItemLabelGenerator((ItemLabelGenerator<Object>) record -> {
            Cost costcenterRecord = (Cost) record;
            return costcenterRecord.getName()+" ("+costcenterRecord.getCode()+")";
        });
        try {
            costcenter.setRenderer(new ComponentRenderer<>((SerializableFunction<Object, Component>) record -> {
                Cost costRecord = (Cost) record;

                // Erstellen eines VerticalLayout für die Darstellung
                VerticalLayout layout = new VerticalLayout();
                layout.setPadding(false);
                layout.setSpacing(false);

                // Name als Hauptlabel
                Span name = new Span(costRecord.getName());
                name.getStyle().set("font-weight", "bold"); // Fett gedruckt für den Namen

                // Code als kleine Beschriftung
                Span code = new Span(costRecord.getCode());
                code.getStyle().set("font-size", "small");
                code.getStyle().set("color", "gray");

                // Füge die Elemente dem Layout hinzu
                layout.add(name, code);

                return layout;
            }));
        } catch (Exception e){
        }
    }
    /**
     * The combos stay empty until the project area is opened, since the lists are loaded only
     * then.
     */
    Component createProjectLayout() {
        projectLayout = new VerticalLayout();
        projectLayout.addClassNames("bg-transparent", "mt-0", "mb-0", "p-0");
        projectLayout.setSpacing(false);
        projectLayout.setPadding(false);
        projectLayout.setWidthFull();
        project.setWidthFull();
        work.setWidthFull();
        costcenter.setWidthFull();
        // Each add button is hidden only when its option buffer is "0"; a missing option leaves it
        // visible.
        Generaloptions param = service.getGeneraloptionsParam("createNP");
        if(param!=null) {
            if(param.getBuffer().equals("0")){
                newProjectButton.setVisible(false);
            }
        }
        param = service.getGeneraloptionsParam("createNW");
        if(param!=null) {
            if(param.getBuffer().equals("0")){
                newWorkButton.setVisible(false);
            }
        }
        param = service.getGeneraloptionsParam("createNC");
        if(param!=null) {
            if(param.getBuffer().equals("0")){
                newCostCenterButton.setVisible(false);
            }
        }
        HorizontalLayout hlproject = new HorizontalLayout(project,newProjectButton);
        hlproject.setAlignItems(Alignment.END);
        hlproject.setWidthFull();
        hlproject.addClassNames("p-0", "m-0");
        HorizontalLayout hlwork = new HorizontalLayout(work,newWorkButton);
        hlwork.setAlignItems(Alignment.END);
        hlwork.setWidthFull();
        hlwork.addClassNames("p-0", "m-0");
        HorizontalLayout hlCostCenter = new HorizontalLayout(costcenter,newCostCenterButton);
        hlCostCenter.setAlignItems(Alignment.END);
        hlCostCenter.setWidthFull();
        hlCostCenter.addClassNames("p-0", "m-0");
        projectLayout.add(hlproject, hlwork, hlCostCenter);
        return projectLayout;
    }
    /**
     * Details need either a non-reception viewer or the same person; then they also need a
     * clocking and either the same person or dprot not "1" with wcfields of at least 14. Otherwise
     * the inlay stays empty and only the icon column shows.
     */
    HorizontalLayout createClockingInformationLine(Component icon, String header, Clockings clocking) {
        VerticalLayout inlay = new VerticalLayout();
        if(!password.getReception()|(Objects.equals(password.getPersid(), persid))) {
            String dpProtValue = (String) VaadinSession.getCurrent().getSession().getAttribute("dprot");
            int wcFieldValue = (int) VaadinSession.getCurrent().getSession().getAttribute("wcfields");
            if ((Objects.equals(password.getPersid(), persid) | (!dpProtValue.equals("1") & (wcFieldValue >= 14))) && (clocking != null)) {
                if (firstClockingRecord != null) {
                    inlay.add(UIUtils.createLabel(FontSize.XXS, TextColor.PRIMARY, "Seit"));
                    inlay.add(UIUtils.createLabel(FontSize.S, TextColor.BODY, firstClockingRecord.getReadableTime()));
                }
                inlay.add(UIUtils.createLabel(FontSize.XXS, TextColor.PRIMARY, header));
                inlay.add(UIUtils.createLabel(FontSize.S, TextColor.BODY, clocking.getReadableTime()));
                // The divider appears only when at least one code is set; each code is then
                // resolved to a name, and codes without a record are skipped.
                if (!clocking.getProject().isEmpty() | !clocking.getWork().isEmpty() | !clocking.getCostcenter().isEmpty()) {
                    DividerHorizontal divider = new DividerHorizontal();
                    divider.setMaxWidth("100px");
                    divider.addClassNames("mb-xs");
                    inlay.add(divider);
                }

                if (!clocking.getProject().isEmpty()) {
                    Projects record = service.getProjectByCode(clocking.getProject());
                    if (record != null) {
                        inlay.add(createDetails(FontAwesome.Regular.CLIPBOARD.create(), record.getName()));
                    }
                }
                if (!clocking.getWork().isEmpty()) {
                    Works record = service.getWorkByCode(clocking.getWork());
                    if (record != null) {
                        inlay.add(createDetails(FontAwesome.Solid.WRENCH.create(), record.getName() ));
                    }
                }
                if (!clocking.getCostcenter().isEmpty()) {
                    Cost record = service.getCostcenterByCode(clocking.getCostcenter());
                    if (record != null) {
                        inlay.add(createDetails(FontAwesome.Solid.CIRCLE_DOLLAR_TO_SLOT.create(), record.getName()));
                    }
                }
                // The duration badge lives in this inlay, so it shows only when the details are
                // shown.
                inlay.add(fblDuration);
            }
            inlay.addClassNames("m-m", "p-s");
            inlay.setSpacing(false);
            inlay.setWidthFull();
            inlay.setMaxWidth("400px");
        }
        // The icon column stays left, and the inlay scrolls vertically when it grows.
        HorizontalLayout hl = new HorizontalLayout(icon);
        hl.setJustifyContentMode(FlexComponent.JustifyContentMode.CENTER);
        Scroller scroller = new Scroller(inlay);
        scroller.setScrollDirection(Scroller.ScrollDirection.VERTICAL);
        scroller.setWidthFull();
        hl.add(scroller);
        hl.addClassNames("m-m", "p-0");
        hl.setWidthFull();
        return hl;
    }

    /**
     * The MC name is the small header and the absence end text sits below it; this line replaces
     * the clocking line when an MC name was found.
     */
    HorizontalLayout createMCInformationLine(Component icon, String absence, String absenceEnds) {
        VerticalLayout inlay = new VerticalLayout();

        inlay.add(UIUtils.createLabel(FontSize.XXS, TextColor.PRIMARY, absence));
        inlay.add(UIUtils.createLabel(FontSize.S, TextColor.BODY, absenceEnds));
        inlay.addClassNames("mt-0", "mb-0", "ml-m", "p-0");
        inlay.setSpacing(false);
        inlay.setWidthFull();

        HorizontalLayout hl = new HorizontalLayout(icon);
        hl.setJustifyContentMode(FlexComponent.JustifyContentMode.CENTER);
        Scroller scroller = new Scroller(inlay);
        scroller.setScrollDirection(Scroller.ScrollDirection.VERTICAL);
        scroller.setWidthFull();
        hl.add(scroller);
        hl.addClassNames("mt-m", "mb-0", "ml-m", "mr-0", "p-0");
        hl.setWidthFull();
        return hl;
    }

    /**
     * Shrinks and greys the icon before pairing it with a tertiary label for one resolved name.
     */
    HorizontalLayout createDetails(Icon icon, String text) {
        icon.setSize("12px");
        icon.setColor("gray");
        HorizontalLayout layout = new HorizontalLayout(icon, UIUtils.createLabel(FontSize.XXS, TextColor.TERTIARY, text));
        layout.addClassNames("m-0", "p-0");
        return layout;
    }

    @Override
    protected void onAttach(AttachEvent attachEvent) {
        // The resize listener covers later changes, and the one-time client details cover the
        // width at attach; both apply the same placement rule.
        super.onAttach(attachEvent);
        getUI().ifPresent(ui -> {
            Page page = ui.getPage();
            resizeRegistration = page.addBrowserWindowResizeListener(event -> {
                if(logInOutArea!=null) {
                    int width = event.getWidth();
                    // Below 500 px the comment box, login area and project area are stacked under
                    // the card at full width; from 500 px the first two move into statusInlay
                    // beside the status with the login area 300 px wide. Example: a 420 px body
                    // stacks them, and a resize to 800 px moves them back.
                    if (width < 500) {
                        if (isHorizontal) {
                            statusInlay.remove(logInOutArea);
                            statusInlay.remove(areaComment);
                            remove(projectArea);
                            isHorizontal = false;
                        }
                        if (!isVertical) {
                            add(areaComment);
                            add(logInOutArea);
                            add(projectArea);
                            logInOutArea.setWidthFull();
                        }
                        isVertical = true;
                    } else {
                        if (isVertical) {
                            remove(logInOutArea);
                            remove(areaComment);
                            remove(projectArea);
                            isVertical = false;
                        }
                        if (!isHorizontal) {
                            statusInlay.add(areaComment);
                            statusInlay.add(logInOutArea);
                            add(projectArea);
                            logInOutArea.setWidth("300px");
                        }
                        isHorizontal = true;
                    }
                }
            });
            // Arrives asynchronously from the browser after attach, so it may run after a resize
            // event; the flags keep the result consistent either way.
            page.retrieveExtendedClientDetails((Page.ExtendedClientDetailsReceiver) details -> {
                if(logInOutArea!=null) {
                    int width = details.getBodyClientWidth();
                    if (width < 500) {
                        if (isHorizontal) {
                            statusInlay.remove(logInOutArea);
                            statusInlay.remove(areaComment);
                            remove(projectArea);
                            isHorizontal = false;
                        }
                        if (!isVertical) {

                            add(areaComment);
                            add(logInOutArea);
                            add(projectArea);
                            logInOutArea.setWidthFull();
                        }
                        isVertical = true;
                    } else {
                        if (isVertical) {
                            remove(logInOutArea);
                            remove(areaComment);
                            remove(projectArea);
                            isVertical = false;
                        }
                        if (!isHorizontal) {
                            statusInlay.add(areaComment);
                            statusInlay.add(logInOutArea);
                            add(projectArea);
                            logInOutArea.setWidth("300px");
                        }
                        isHorizontal = true;
                    }
                }
            });
        });
    }
    /**
     * Fired with fromClient false after clocking writes from this widget, with the widget as
     * source.
     */
    public static class ClockingWasSavedEvent extends ComponentEvent<EmployeeStatusWidget> {
        protected ClockingWasSavedEvent(EmployeeStatusWidget source) {
            super(source, false);
        }
    }
}
