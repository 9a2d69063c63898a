/*
 * Shows seven checkboxes for general option settings and saves them as general options records,
 * each looked up through the CrmService by a short key ("createNP", "createNW", "createNC", "MIP",
 * "MIW", "MIC", "overbookPA") and holding "1" or "0" in its buffer. The constructor reads each
 * record once to set the starting checkbox states. validateAndSave reads each record again,
 * creates a record with that key if none exists, and writes the current checkbox state back. The
 * form also declares save and close events, but only close listeners can be registered here.
 */
package com.dalvilor.smarttime.views.forms;

import com.dalvilor.smarttime.data.entity.Generaloptions;
import com.dalvilor.smarttime.data.service.CrmService;
import com.dalvilor.smarttime.views.MainLayout;
import com.dalvilor.smarttime.views.tools.CustomTimePicker;
import com.vaadin.flow.component.ComponentEvent;
import com.vaadin.flow.component.ComponentEventListener;
import com.vaadin.flow.component.checkbox.Checkbox;
import com.vaadin.flow.component.formlayout.FormLayout;
import com.vaadin.flow.component.html.NativeLabel;
import com.vaadin.flow.component.orderedlayout.HorizontalLayout;
import com.vaadin.flow.component.orderedlayout.VerticalLayout;
import com.vaadin.flow.component.textfield.TextField;
import com.vaadin.flow.server.VaadinSession;
import com.vaadin.flow.shared.Registration;

public class ProjectCreateSettingsForm extends FormLayout {

    private Generaloptions record;

    TextField date;
    CustomTimePicker time;
    TextField orgtime;
    TextField rndtime;
    CrmService service;
    Checkbox createNewProjects;
    Checkbox createNewWorks;
    Checkbox createNewCostCenters;
    Checkbox mustInputProjects;
    Checkbox mustInputWorks;
    Checkbox mustInputCostCenters;
    Checkbox overbookProjectAssignments;

    /**
     * This initializer runs before the constructor body, so a MainLayout must already be stored in
     * the current VaadinSession when the form is created; the checkbox labels come from its
     * getStaticID.
     */
    MainLayout mainWndLayout = (MainLayout) VaadinSession.getCurrent().getAttribute(MainLayout.class);

    /**
     * Base event that carries a Generaloptions record; passing false to super marks the event as
     * raised on the server rather than from the client.
     */
    public abstract static class ProjectCreateSettingsEvent extends ComponentEvent<ProjectCreateSettingsForm> {
        private Generaloptions record;

        public ProjectCreateSettingsEvent(ProjectCreateSettingsForm source, Generaloptions record) {
            super(source, false);
            this.record = record;
        }

        public Generaloptions getRecord() {
            return record;
        }
    }

    public ProjectCreateSettingsForm(CrmService s) {
        service = s;
        addClassNames("contact-form", "p-s", "m-s");

        // The three "create" options are checked by default and are only unchecked when a stored
        // buffer equals exactly "0"; a missing record, or a buffer such as "yes", leaves the box
        // checked.
        Boolean bCreate;
        Generaloptions record = service.getGeneraloptionsParam("createNP");
        bCreate = true;
        if (record != null) if(record.getBuffer().equals("0")) bCreate = false;
        createNewProjects = new Checkbox(mainWndLayout.getStaticID("ID000747"),bCreate);

        record = service.getGeneraloptionsParam("createNW");
        bCreate = true;
        if (record != null) if(record.getBuffer().equals("0")) bCreate = false;
        createNewWorks = new Checkbox(mainWndLayout.getStaticID("ID000138"),bCreate);

        record = service.getGeneraloptionsParam("createNC");
        bCreate = true;
        if (record != null) if(record.getBuffer().equals("0")) bCreate = false;
        createNewCostCenters = new Checkbox(mainWndLayout.getStaticID("ID000139"),bCreate);

    // The three must-input options use the opposite default: they are only checked when the stored
    // buffer equals exactly "1", so a missing record or a buffer of "yes" leaves the box
    // unchecked.
    record = service.getGeneraloptionsParam("MIP");
        bCreate = false;
        if (record != null) if(record.getBuffer().equals("1")) bCreate = true;
        mustInputProjects = new Checkbox(mainWndLayout.getStaticID("ID000747"),bCreate);

        record = service.getGeneraloptionsParam("MIW");
        bCreate = false;
        if (record != null) if(record.getBuffer().equals("1")) bCreate = true;
        mustInputWorks = new Checkbox(mainWndLayout.getStaticID("ID000138"),bCreate);

        record = service.getGeneraloptionsParam("MIC");
        bCreate = false;
        if (record != null) if(record.getBuffer().equals("1")) bCreate = true;
        mustInputCostCenters = new Checkbox(mainWndLayout.getStaticID("ID000139"),bCreate);

        // Overbooking follows the same opt-in rule as the must-input options: it is only checked
        // when the buffer is "1".
        record = service.getGeneraloptionsParam("overbookPA");
        Boolean bOverbook = false;
        if (record != null) if(record.getBuffer().equals("1")) bOverbook = true;
        overbookProjectAssignments = new Checkbox("Überbuchen bei Projektverteilung",bOverbook);

        // Two bordered groups are placed side by side under their captions, with the overbooking
        // checkbox below them.
        VerticalLayout vlCreateRights = new VerticalLayout(createNewProjects,createNewWorks,createNewCostCenters);
        vlCreateRights.addClassNames("bg-transparent","border","border-primary","rounded-l","p-s","m-xs");

        VerticalLayout vlMustFields = new VerticalLayout(mustInputProjects,mustInputWorks,mustInputCostCenters);
        vlMustFields.addClassNames("bg-transparent","border","border-primary","rounded-l","p-s","m-xs");

        add(
            new VerticalLayout(
                new HorizontalLayout(
                    new VerticalLayout(new NativeLabel("Neuanlage"),vlCreateRights),
                    new VerticalLayout(new NativeLabel("Pflichteingabe"),vlMustFields)
                ),
                overbookProjectAssignments
            )
        );
    }
    
    /**
     * Always returns true, because no step catches an error; any exception thrown by the service
     * propagates to the caller. Each key does its own read-modify-write, so if the fourth write
     * fails, the first three settings are already stored.
     */
    public Boolean validateAndSave() {
          Generaloptions record = service.getGeneraloptionsParam("createNP");
          Boolean bCreate = createNewProjects.getValue();
          // When a key has no record yet, a new one is created with that key as its ID, so the
          // first save inserts all seven settings.
          if (record==null) { record = new Generaloptions(); record.setID("createNP");}
          // Stores the flags as the strings "1" and "0", which is the format the constructor's
          // checks expect.
          if (bCreate) record.setBuffer("1"); else record.setBuffer("0");
          service.writeGeneraloptionsRecord(record);

          record = service.getGeneraloptionsParam("createNW");
          bCreate = createNewWorks.getValue();
           if (record==null) { record = new Generaloptions(); record.setID("createNW");}
          if (bCreate) record.setBuffer("1"); else record.setBuffer("0");
          service.writeGeneraloptionsRecord(record);

          record = service.getGeneraloptionsParam("createNC");
          bCreate = createNewCostCenters.getValue();
           if (record==null) { record = new Generaloptions(); record.setID("createNC");}
          if (bCreate) record.setBuffer("1"); else record.setBuffer("0");
          service.writeGeneraloptionsRecord(record);

          record = service.getGeneraloptionsParam("MIP");
          bCreate = mustInputProjects.getValue();
           if (record==null) { record = new Generaloptions(); record.setID("MIP");}
          if (bCreate) record.setBuffer("1"); else record.setBuffer("0");
          service.writeGeneraloptionsRecord(record);

          record = service.getGeneraloptionsParam("MIW");
          bCreate = mustInputWorks.getValue();
           if (record==null) { record = new Generaloptions(); record.setID("MIW");}
          if (bCreate) record.setBuffer("1"); else record.setBuffer("0");
          service.writeGeneraloptionsRecord(record);

          record = service.getGeneraloptionsParam("MIC");
          bCreate = mustInputCostCenters.getValue();
           if (record==null) { record = new Generaloptions(); record.setID("MIC");}
          if (bCreate) record.setBuffer("1"); else record.setBuffer("0");
          service.writeGeneraloptionsRecord(record);

          record = service.getGeneraloptionsParam("overbookPA");
          bCreate = overbookProjectAssignments.getValue();
           if (record==null) { record = new Generaloptions(); record.setID("overbookPA");}
          if (bCreate) record.setBuffer("1"); else record.setBuffer("0");
          service.writeGeneraloptionsRecord(record);
          
      return true;
    }
    
    /**
     * The constructor is package-private, so only classes in this package can create save events.
     */
    public static class SaveEvent extends ProjectCreateSettingsEvent {
        SaveEvent(ProjectCreateSettingsForm source, Generaloptions record) {
            super(source, record);
        }
    }

    public static class CloseEvent extends ComponentEvent<ProjectCreateSettingsForm> {
        public CloseEvent(ProjectCreateSettingsForm source) {
            super(source, false);
        }
    }

    /**
     * Registers through the component event bus; removing the returned Registration stops further
     * close notifications.
     */
    public Registration addCloseListener(ComponentEventListener<CloseEvent> listener) {
        return addListener(CloseEvent.class, listener);
    }

}
