/*
 * Shows a dialog for maintaining Breakgrp records, with a selection list on the left and an edit
 * form on the right, built and opened in the constructor. Selecting a row in the list's grid loads
 * that row into the form and into currentRecord, which the Copy action reads. New and Copy clear
 * the list selection and fill the form with a fresh record whose code follows the last stored one.
 * Save relies on that cleared selection to choose between renaming a listed row and appending the
 * saved record. Delete asks for confirmation before the form removes its record and the list
 * reloads.
 */
package com.dalvilor.smarttime.views.dialogs;

import com.dalvilor.smarttime.data.entity.Breakgrp;
import com.dalvilor.smarttime.data.service.CrmService;
import com.dalvilor.smarttime.ui.components.NCDialog;
import com.dalvilor.smarttime.ui.components.NCNotification;
import com.dalvilor.smarttime.views.MainLayout;
import com.dalvilor.smarttime.views.forms.BreakgrpForm;
import com.dalvilor.smarttime.views.widgets.BreakgrpSelectView;
import com.vaadin.flow.component.confirmdialog.ConfirmDialog;
import com.vaadin.flow.component.html.Div;
import com.vaadin.flow.component.orderedlayout.HorizontalLayout;
import com.vaadin.flow.component.orderedlayout.VerticalLayout;
import com.vaadin.flow.server.VaadinSession;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.beanutils.BeanUtils;

public class BreakgrpDefDlg extends NCDialog {
    /**
     * Last record selected in the grid or created by New or Copy; Copy uses it as its source and
     * does nothing while it is null.
     */
    Breakgrp currentRecord;

    public BreakgrpDefDlg(CrmService service) {
        super();
        BreakgrpSelectView sv = new BreakgrpSelectView(service);
        BreakgrpForm form = new BreakgrpForm(service);
        // The header, the confirm dialog and the notifications get all their text from getStaticID
        // on the main layout stored in the session under its class.
        MainLayout mainWndLayout = (MainLayout) VaadinSession.getCurrent().getAttribute(MainLayout.class);
        sv.grid.asSingleSelect().addValueChangeListener(event -> {
            currentRecord = event.getValue();

            // A cleared selection still sets currentRecord to null, which disables Copy, but the
            // form keeps showing the last record.
            if (currentRecord!=null) {
                sv.setSelectedRecord(currentRecord);
                form.setData(event.getValue());
            }

        });

        // The form and currentRecord start from whatever the list has selected when it is built,
        // which may be null.
        form.setData(sv.getSelectedRecord());
        currentRecord = sv.getSelectedRecord();

        sv.setWidthFull();
        sv.setHeightFull();


        setHeaderTitle(mainWndLayout.getStaticID("MPG005"));


        VerticalLayout vl = new VerticalLayout(sv);
        vl.setWidth("350px");
        vl.setHeight("95%");
        vl.addClassNames("bg-base", "rounded-l","p-0","m-m");

        form.setMaxWidth("800px");

        Div scrollableLayout = new Div(form);
        scrollableLayout.setSizeFull();
        scrollableLayout.getStyle().set("overflow", "auto");

        HorizontalLayout hl = new HorizontalLayout(vl, scrollableLayout);
        hl.setSizeFull();
        hl.addClassNames("p-0","m-0");

        addContent(hl);

        open();


        form.addCloseListener(event -> close());
        addSearchListener(searchEvent  -> sv.showHideToolbar());
        addNewListener(addEvent -> {
            // Clearing the selection first makes the next save append the new record to the list
            // instead of renaming a selected row.
            sv.setSelectedRecord((Breakgrp) null);
            Breakgrp data = new Breakgrp();
            currentRecord = data;
            Breakgrp lastRecord = service.getLastBreakgrpRecord();
            currentRecord = data;
            // Codes count up from the last stored record: if its code is 7 the new record gets 8,
            // and with no stored record it gets 1.
            Integer code = 1;
            if (lastRecord!=null) code = lastRecord.getCode()+1;
            data.setCode(code);
            data.setName("");
            data.setMintotake(0);
            data.setAftermin(0);
            data.setAutobreak('1');
            data.setFromdate(0);
            data.setTodate(0);
            form.setData(data);
        });

        // The copy takes every property of currentRecord, then gets no recNum (the database gives a
        // new one), a fresh code and an empty name. If the copy fails, an error is shown and the
        // remaining steps still run.
        addCopyListener(copyEvent -> {
            if (currentRecord == null) return;

            Breakgrp data = new Breakgrp();
            try {
                BeanUtils.copyProperties(data,currentRecord);
            } catch (IllegalAccessException  | InvocationTargetException e) {
                NCNotification notification = new NCNotification();
                List<String> list = new ArrayList<>();

                list.add(mainWndLayout.getStaticID("ID000901"));
                list.add(mainWndLayout.getStaticID("ID000902"));

                notification.setMultiLineErrorText(list);
                notification.open();

            }
            sv.setSelectedRecord((Breakgrp) null);
            Breakgrp lastRecord = service.getLastBreakgrpRecord();
            currentRecord = data;
            Integer code = 1;
            if (lastRecord!=null) code = lastRecord.getCode()+1;
            data.setRecNum(null);
            data.setCode(code);
            data.setName("");
            form.setData(data);

        });

        addSaveListener(saveEvent -> {
            // validateAndSave decides the outcome. On success a selected row only has its name
            // updated from the form and is refreshed. With no selection, as after New or Copy, the
            // form's saved record is appended to the list and selected.
            if(form.validateAndSave()){
                Breakgrp record = sv.getSelectedRecord();
                if (record!=null) {
                    record.setName(form.getName());
                    sv.refreshItem(record);
                } else {
                    sv.addItem(form.getUsedRecord());
                    sv.setSelectedRecord(form.getUsedRecord());
                }
                NCNotification notification = new NCNotification();
                List<String> list = new ArrayList<>();
                list.add(mainWndLayout.getStaticID("ID000899"));
                notification.setMultiLineSuccessText(list);
                notification.open();
            }
            else {
                // A failed validation or save shows a two-line error and leaves the form
                // unchanged.
                NCNotification notification = new NCNotification();
                List<String> list = new ArrayList<>();

                list.add(mainWndLayout.getStaticID("ID000901"));
                list.add(mainWndLayout.getStaticID("ID000902"));

                notification.setMultiLineErrorText(list);
                notification.open();
            }

        });

        addDeleteListener( deleteEvent -> {
            ConfirmDialog cfdialog = new ConfirmDialog();
            cfdialog.setHeader(mainWndLayout.getStaticID("BBDELETE"));
            cfdialog.setText(mainWndLayout.getStaticID("MAC093"));

            cfdialog.setCancelable(true);
            cfdialog.setCancelText(mainWndLayout.getStaticID("ID000130"));
            cfdialog.addCancelListener(event -> { });

            cfdialog.setConfirmText(mainWndLayout.getStaticID("ST000816"));
            cfdialog.addConfirmListener( event -> {
                // On confirm the form deletes its record, the list reloads, and the form then
                // shows the list's selection, which may be null; cancelling does nothing.
                form.deleteRecord();
                sv.updateList();
                form.setData(sv.getSelectedRecord());

            });

            cfdialog.open();
        });

    }
}
