/*
 * Builds a panel for picking a function code (Mcdef), a time and an optional day program, and
 * reports the user's actions to the owning view through two component events. The constructor lays
 * out the fields and then calls resetStatuses, which hides the save button and fills both combo
 * boxes from CrmService. setType later turns editing on and shows the save button. Clicking save
 * fires AbsenceSaveEvent, after which a listener reads the choices through getSelectedMC and
 * getSelectedDayProg. Closing the header resets the panel and fires AbsenceCloseEvent.
 */
package com.dalvilor.smarttime.views.widgets;

import com.dalvilor.smarttime.data.entity.Absence;
import com.dalvilor.smarttime.data.entity.Dayprog;
import com.dalvilor.smarttime.data.entity.Mcdef;
import com.dalvilor.smarttime.data.entity.Password;
import com.dalvilor.smarttime.data.service.CrmService;
import com.dalvilor.smarttime.security.AuthenticatedUser;
import com.dalvilor.smarttime.ui.components.detailsdrawer.DetailsDrawerHeader;
import com.dalvilor.smarttime.ui.util.UIUtils;
import com.dalvilor.smarttime.views.MainLayout;
import com.dalvilor.smarttime.views.tools.CustomTimePicker;
import com.vaadin.flow.component.ComponentEvent;
import com.vaadin.flow.component.ComponentEventListener;
import com.vaadin.flow.component.ItemLabelGenerator;
import com.vaadin.flow.component.button.Button;
import com.vaadin.flow.component.combobox.ComboBox;
import com.vaadin.flow.component.html.Span;
import com.vaadin.flow.component.icon.VaadinIcon;
import com.vaadin.flow.component.orderedlayout.FlexLayout;
import com.vaadin.flow.component.orderedlayout.HorizontalLayout;
import com.vaadin.flow.component.orderedlayout.VerticalLayout;
import com.vaadin.flow.data.binder.BeanValidationBinder;
import com.vaadin.flow.data.binder.Binder;
import com.vaadin.flow.data.renderer.ComponentRenderer;
import com.vaadin.flow.server.VaadinSession;
import com.vaadin.flow.shared.Registration;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public class AbsencePlannerSingleMarkWidget extends VerticalLayout {
    Boolean editRequestEnabled = false;
    Boolean editAbsenceEnabled = true;

    Boolean editMode = true;

    CrmService service;
    private AuthenticatedUser authenticatedUser;

    Absence absence;

    Binder<Absence> binder = new BeanValidationBinder<>(Absence.class);
    DetailsDrawerHeader header;
    ComboBox<Mcdef> mc;
    ComboBox<Dayprog> dayprogs;
    CustomTimePicker txtTime;

    Button saveButton;
    Button singleSelection;

    Password password;
    /**
     * Initialised before the constructor body runs, so a VaadinSession must be current and must
     * hold a MainLayout under its class key; every label below is fetched through it.
     */
    MainLayout mainWndLayout = (MainLayout)VaadinSession.getCurrent().getAttribute(MainLayout.class);

    public AbsencePlannerSingleMarkWidget(CrmService service, AuthenticatedUser authenticatedUser) {
        this.service = service;
        this.authenticatedUser = authenticatedUser;

        // Requires a logged-in user: Optional.get throws NoSuchElementException when
        // authenticatedUser.get() is empty.
        Optional<Password> maybePwd = authenticatedUser.get();
        password = maybePwd.get();

        header = new DetailsDrawerHeader(mainWndLayout.getStaticID("ID000057"));

        mc = new ComboBox<>(mainWndLayout.getStaticID("ID000084"));
        mc.setWidth("400px");

        dayprogs = new ComboBox<>("Tagesplan");
        dayprogs.setWidth("400px");

        txtTime = new CustomTimePicker(mainWndLayout.getStaticID("ID000081"));
        txtTime.setNoLimit();
        txtTime.checkEmptyValue = false;

        HorizontalLayout hl4 = new HorizontalLayout();
        mc.addValueChangeListener(event -> { });

        VerticalLayout vl2 = new VerticalLayout(mc, txtTime, dayprogs);

        saveButton =  UIUtils.createSuccessPrimaryButton(mainWndLayout.getStaticID("ID000894"), VaadinIcon.CHECK_CIRCLE);
        // Only fires an event; the actual saving is left to listeners added with
        // addSaveAbsenceListener.
        saveButton.addClickListener(event -> fireEvent(new AbsenceSaveEvent(this)));

        hl4.add(saveButton);
        hl4.setMargin(true);

        showSaveButton(false);

        FlexLayout absenceInternal = new FlexLayout(new HorizontalLayout(vl2), hl4);
        absenceInternal.setFlexWrap(FlexLayout.FlexWrap.WRAP);
        absenceInternal.setJustifyContentMode(JustifyContentMode.CENTER);
        absenceInternal.setAlignItems(Alignment.CENTER);

        // Resets before notifying, so close listeners see the save button hidden and the edit
        // flags cleared.
        header.addCloseListener(e -> { 
            resetStatuses();
            fireEvent(new AbsenceCloseEvent(this));
        });

        VerticalLayout vlAbsence = new VerticalLayout(header, absenceInternal);
        vlAbsence.setWidthFull();
        vlAbsence.setAlignItems(Alignment.CENTER);
        add(vlAbsence);
        addClassNames("shadow-xs", "bg-base", "rounded-l");
        setJustifyContentMode(JustifyContentMode.CENTER);
        setAlignItems(Alignment.CENTER);
        setWidth("100%");

        // Must run last, because loadMCs and loadDayprogs need both combo boxes to exist already.
        resetStatuses();
    }

    /**
     * Returns the panel to read-only defaults. Each call queries CrmService again for both item
     * lists, so it also picks up codes added since the last load.
     */
    public void resetStatuses() {
        showSaveButton(false);

        editRequestEnabled = false;
        editAbsenceEnabled = false;
        editMode = false;
        
        loadMCs();
        loadDayprogs();
    }

    private void loadMCs() {
        List<Mcdef> usedMCs = service.getAllMCs();

        mc.setItems(usedMCs);
        // The label generator shapes the text of the selected value; for example, a record named X
        // with code 7 shows as "X (7)". The renderer below shapes each row of the open dropdown,
        // with the code in small gray text above the bold name.
        mc.setItemLabelGenerator((ItemLabelGenerator<Mcdef>) record -> record.getName() + " (" + record.getCode() + ")");

        // The try only guards installing the renderer. The lambda runs later, when the dropdown
        // draws its items, so exceptions thrown inside it are not caught here.
        try {
            mc.setRenderer(
                new ComponentRenderer<VerticalLayout, Mcdef>(record -> {
                    VerticalLayout layout = new VerticalLayout();
                    layout.setPadding(false);
                    layout.setSpacing(false);
    
                    Span name = new Span(record.getName());
                    name.getStyle().set("font-weight", "bold");
                    Span code = new Span(record.getCode().toString());
                    code.getStyle().set("font-size", "small");
                    code.getStyle().set("color", "gray");
                    layout.add(code, name);
                    return layout;
                }));
        }
        catch(Exception ex) { }
    }

    /**
     * Mirrors loadMCs for day programs, which are fetched by passing an empty name to
     * getAllDayprogsByName.
     */
    private void loadDayprogs() {
        List<Dayprog> lDayprogs = new ArrayList<Dayprog>();

        lDayprogs = service.getAllDayprogsByName("");
        dayprogs.setItems(lDayprogs);
        dayprogs.setItemLabelGenerator((ItemLabelGenerator<Dayprog>) record -> record.getName() + " (" + record.getCode() + ")");

        try {
            dayprogs.setRenderer(
                new ComponentRenderer<VerticalLayout, Dayprog>(record -> {
                    VerticalLayout layout = new VerticalLayout();
                    layout.setPadding(false);
                    layout.setSpacing(false);

                    Span name = new Span(record.getName());
                    name.getStyle().set("font-weight", "bold");
                    Span code = new Span(record.getCode().toString());
                    code.getStyle().set("font-size", "small");
                    code.getStyle().set("color", "gray");
                    layout.add(code, name);
                    return layout;
                }));
        }
        catch(Exception ex) { }
    }

    /**
     * Returns the Registration so the caller can remove the listener; addSaveAbsenceListener below
     * discards its registration.
     */
    public Registration addCloseListener(ComponentEventListener<AbsenceCloseEvent> listener) {
        return addListener(AbsenceCloseEvent.class, listener);
    }

    public void addSaveAbsenceListener(ComponentEventListener<AbsenceSaveEvent> listener) {
        addListener(AbsenceSaveEvent.class, listener);
    }

    /**
     * Looks the record up by the decimal text of code, so 42 is passed as "42" and a null code
     * becomes "null". The result is true whenever setValue returns normally and false only when it
     * throws.
     */
    public Boolean setMCByCode(Integer code) {
        Mcdef record = service.getMCDataByCode(String.valueOf(code));
        Boolean retval = false;
        
        try
        {
            mc.setValue(record);
            retval = true;
        }
        catch(Exception ex) { }

        return retval;
    }

    public Mcdef getSelectedMC() {
        return mc.getValue();
    }

    public Dayprog getSelectedDayProg() {
        return dayprogs.getValue();
    }

    void showSaveButton(Boolean show) {
        saveButton.setVisible(show);
    }

    public void enableEditRequest(Boolean enable) {
        editRequestEnabled = enable;
    }

    public void enableEditAbsence(Boolean enable) {
        editAbsenceEnabled = enable;
    }

    /**
     * Marks the function-code box invalid and shows a message. The mark stays until something
     * calls setInvalid(false), which nothing in this class does.
     */
    public void noFunctionCodeSelected() {
        mc.setInvalid(true);
        mc.setErrorMessage(mainWndLayout.getStaticID("ID000660"));
    }

    /**
     * Switches the panel into editing: it sets the absence flag, shows the save button and enables
     * the time and function-code fields. The day-program box is not touched here; its visibility
     * is set by showDayprogSelector.
     */
    public void setType(int type, boolean loadmcs) {
        enableEditAbsence(true);

        showSaveButton(true);
        editMode = true;
        txtTime.setEnabled(true);
        mc.setEnabled(true);
    }

    public void showDayprogSelector(Boolean show) {
        dayprogs.setVisible(show);
    }

    /**
     * Passing false as fromClient marks the event as raised on the server, even though a user
     * click on the header sets it off.
     */
    public static class AbsenceCloseEvent extends ComponentEvent<AbsencePlannerSingleMarkWidget> {
        public AbsenceCloseEvent(AbsencePlannerSingleMarkWidget source) {
            super(source, false);
        }
    }

    /**
     * Carries no data, so listeners read the selections from the source widget.
     */
    public static class AbsenceSaveEvent extends ComponentEvent<AbsencePlannerSingleMarkWidget> {
        public AbsenceSaveEvent(AbsencePlannerSingleMarkWidget source) {
            super(source, false);
        }
    }
}
