/*
 * A Vaadin form for editing a Breakgrp record: a read-only code, a name, a break length, and
 * either zone times or an "after" time for the automatic break type. A radio group switches
 * between the two break types and writes the choice straight into the record as the autobreak
 * character '0' or '1'. enableZoneByBreakType then sets the zone checkbox and enables the pickers
 * from the record's stored zone values. setData loads a record, validateAndSave converts every
 * picker to minutes before writing through the service, and nested event classes carry the record
 * to listeners.
 */
package com.dalvilor.smarttime.views.forms;

import com.dalvilor.smarttime.data.entity.Breakgrp;
import com.dalvilor.smarttime.data.service.CrmService;
import com.dalvilor.smarttime.ui.components.FlexBoxLayout;
import com.dalvilor.smarttime.views.MainLayout;
import com.dalvilor.smarttime.views.tools.CustomTimePicker;
import com.vaadin.flow.component.ComponentEvent;
import com.vaadin.flow.component.ComponentEventListener;
import com.vaadin.flow.component.checkbox.Checkbox;
import com.vaadin.flow.component.formlayout.FormLayout;
import com.vaadin.flow.component.orderedlayout.FlexLayout;
import com.vaadin.flow.component.orderedlayout.HorizontalLayout;
import com.vaadin.flow.component.orderedlayout.VerticalLayout;
import com.vaadin.flow.component.radiobutton.RadioButtonGroup;
import com.vaadin.flow.component.textfield.TextField;
import com.vaadin.flow.server.VaadinSession;
import com.vaadin.flow.shared.Registration;

public class BreakgrpForm extends FormLayout {
    private Breakgrp record;

    TextField code;
    TextField name;
    CustomTimePicker length;
    CustomTimePicker zoneStart;
    CustomTimePicker zoneEnd;
    CustomTimePicker reduceAfter;
    Checkbox inclZone = new Checkbox();
    RadioButtonGroup<String> breaktype = new RadioButtonGroup<>();

    CrmService service;
    /**
     * The defaults are replaced by localized texts in the constructor. The array index matches the
     * autobreak digit: 0 is a zone break, 1 is an automatic break.
     */
    String labelItems[] = { "Zonenpause", "Autopause" };

    public BreakgrpForm(CrmService service) {
        this.service = service;

        addClassNames("contact-form", "padding-b-l", "padding-h-l", "padding-t-s");

        MainLayout mainWndLayout = (MainLayout) VaadinSession.getCurrent().getAttribute(MainLayout.class);

        code = new TextField(mainWndLayout.getStaticID("ID000122"));
        name = new TextField(mainWndLayout.getStaticID("ID000244"));
        length = new CustomTimePicker(mainWndLayout.getStaticID("ID000213"));
        zoneStart = new CustomTimePicker(
                mainWndLayout.getStaticID("ID000219") + " - " + mainWndLayout.getStaticID("ID000010"));
        zoneEnd = new CustomTimePicker(mainWndLayout.getStaticID("ID000011"));
        reduceAfter = new CustomTimePicker(mainWndLayout.getStaticID("ID000217"));
        labelItems[0] = mainWndLayout.getStaticID("ID000215");
        labelItems[1] = mainWndLayout.getStaticID("ID000216");

        code.setReadOnly(true);

        code.addClassNames("m-m");
        name.addClassNames("m-m");
        length.addClassNames("m-m");

        zoneStart.setNoLimit();
        zoneEnd.setNoLimit();

        inclZone.setLabel(mainWndLayout.getStaticID("ID000218"));

        // Unchecking the box also resets both zone pickers to 00:00. validateAndSave then stores 0
        // for both, and enableZoneByBreakType reads a sum of 0 as "no zone".
        inclZone.addClickListener(event -> {
            if (inclZone.getValue()) {
                zoneStart.setEnabled(true);
                zoneEnd.setEnabled(true);
            } else {
                zoneStart.setEnabled(false);
                zoneEnd.setEnabled(false);
                // Reset any zone values of an edited break
                zoneStart.setValue("00:00");
                zoneEnd.setValue("00:00");
            }
        });

        FlexBoxLayout vlmainparam= new FlexBoxLayout (code, name, length);

        vlmainparam.setMaxWidth("500px");
        vlmainparam.setWidthFull();
        vlmainparam.setFlexWrap(FlexLayout.FlexWrap.WRAP);

        vlmainparam.addClassNames("bg-base", "shadow-xs", "rounded-l", "m-m");

        breaktype.setLabel(mainWndLayout.getStaticID("ID000214"));
        VerticalLayout zoneLayout = new VerticalLayout();

        VerticalLayout autoLayout = new VerticalLayout();
        autoLayout.addClassNames("m-0", "p-0");
        autoLayout.add(reduceAfter, inclZone);

        zoneLayout.setVisible(true);
        autoLayout.setVisible(false);

        breaktype.setItems(labelItems);
        // The default is selected before the change listener is attached, so the record, still
        // null at this point, is not touched.
        breaktype.setValue(labelItems[0]);

        // This listener writes to the record, so a record must already have been set by setData
        // before any selection change fires it.
        breaktype.addValueChangeListener(event -> {
            String selectedValue = event.getValue();
            if (labelItems[0].equals(selectedValue)) {
                zoneLayout.setVisible(true);
                autoLayout.setVisible(false);
                record.setAutobreak('0');
            } else if (labelItems[1].equals(selectedValue)) {
                zoneLayout.setVisible(false);
                autoLayout.setVisible(true);
                record.setAutobreak('1');
            }
            enableZoneByBreakType();
        });

        FlexBoxLayout vlsubparam = new FlexBoxLayout(new VerticalLayout(breaktype, zoneLayout, autoLayout,new HorizontalLayout(zoneStart, zoneEnd)));
        vlsubparam.setWidthFull();
        vlsubparam.setFlexWrap(FlexLayout.FlexWrap.WRAP);
        vlsubparam.addClassNames("bg-contrast-5", "border", "rounded-l", "m-0");

        setResponsiveSteps(new ResponsiveStep("0", 1));
        add(vlmainparam, vlsubparam);
    }

    public String getName() {
        return name.getValue();
    }

    /**
     * A null record clears only code and name; all other fields keep their previous values.
     */
    public void setData(Breakgrp record) {
        this.record = record;
        if (record != null) {
            code.setValue(record.getCode().toString());
            name.setValue(record.getName());
            length.setValue(record.getMintotake().toString());

            reduceAfter.setValue(record.getAftermin().toString());
            // The autobreak character is parsed as an index into labelItems, so any value other
            // than 0 or 1 throws.
            breaktype.setValue(labelItems[Integer.parseInt(record.getAutobreak().toString())]);
            zoneStart.setValue(record.getFromdate().toString());
            zoneEnd.setValue(record.getTodate().toString());

            enableZoneByBreakType();
        } else {
            code.setValue("");
            name.setValue("");
        }
    }

    void enableZoneByBreakType() {
        // The zone counts as used when from plus to is non-zero. For example, 0 and 0 unchecks the
        // box and disables both pickers, while 720 and 0 checks it.
        if (record.getFromdate() + record.getTodate() != 0) {
            inclZone.setValue(true);
            zoneStart.setEnabled(true);
            zoneEnd.setEnabled(true);
        } else {
            inclZone.setValue(false);
            zoneStart.setEnabled(false);
            zoneEnd.setEnabled(false);
        }

        // A zone break always re-enables both pickers, whatever the checkbox state.
        if (Integer.parseInt(record.getAutobreak().toString()) == 0) { // zonepause
            zoneStart.setEnabled(true);
            zoneEnd.setEnabled(true);
        }
    }

    /**
     * Pickers are converted to minute strings and parsed as integers. A parse failure returns
     * false, but any fields already assigned stay changed in the record.
     */
    public Boolean validateAndSave() {
        try {
            record.setName(name.getValue());
            record.setCode(Integer.parseInt(code.getValue()));
            record.setMintotake(Integer.parseInt(length.getValueInMinutes()));

            record.setAftermin(Integer.parseInt(reduceAfter.getValueInMinutes()));
            // This re-selects the radio option that matches the record's stored autobreak.
            breaktype.setValue(labelItems[Integer.parseInt(record.getAutobreak().toString())]);
            record.setFromdate(Integer.parseInt(zoneStart.getValueInMinutes()));
            record.setTodate(Integer.parseInt(zoneEnd.getValueInMinutes()));

            service.writeBreakgrpData(record);

            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public Breakgrp getUsedRecord() {
        return record;
    }

    /**
     * Returns true only when the service delete completes without an exception.
     */
    public Boolean deleteRecord() {
        try {
            service.deleteBreakgrpData(record);
            return true;
        } catch (Exception e) {
        }
        return false;
    }

    // Events
    public static abstract class formEvent extends ComponentEvent<BreakgrpForm> {
        private Breakgrp record;

        /**
         * The false argument marks the event as raised by server code, not by the client.
         */
        protected formEvent(BreakgrpForm source, Breakgrp record) {
            super(source, false);
            this.record = record;
        }

        public Breakgrp getData() {
            return record;
        }
    }

    /**
     * Carries the record to listeners through getData; this form registers no listener method for
     * it.
     */
    public static class DeleteEvent extends formEvent {
        DeleteEvent(BreakgrpForm source, Breakgrp record) {
            super(source, record);
        }
    }

    /**
     * Carries the record to listeners through getData, in the same way as DeleteEvent.
     */
    public static class SaveEvent extends formEvent {
        SaveEvent(BreakgrpForm source, Breakgrp record) {
            super(source, record);
        }
    }

    public static class CloseEvent extends ComponentEvent<BreakgrpForm> {

        public CloseEvent(BreakgrpForm source) {
            super(source, false);
        }
    }

    /**
     * Registers a listener for CloseEvent; the returned Registration removes it again.
     */
    public Registration addCloseListener(ComponentEventListener<CloseEvent> listener) {
        return addListener(CloseEvent.class, listener);
    }
}
