/*
 * Opens an editor for day programs (Dayprog records), with a selectable list on the left and a
 * scrollable edit form on the right, driven by the dialog's search, new, copy, save and delete
 * actions. Grid selection, new and copy all pass a record to the form through setData and update
 * currentRecord, which is the record the copy action clones. New and copy clear the list
 * selection, so the next save appends the form's record; a save made while a row is selected
 * updates that row in place. New records get a code one above the last stored code, and the new
 * action is gated by checkDPLimit's license cap.
 */
package com.dalvilor.smarttime.views.dialogs;

import com.dalvilor.smarttime.data.entity.Dayprog;
import com.dalvilor.smarttime.data.service.CrmService;
import com.dalvilor.smarttime.ui.components.NCDialog;
import com.dalvilor.smarttime.ui.components.NCNotification;
import com.dalvilor.smarttime.views.MainLayout;
import com.dalvilor.smarttime.views.forms.DayprogForm;
import com.dalvilor.smarttime.views.widgets.DayprogSelectView;
import com.vaadin.flow.component.confirmdialog.ConfirmDialog;
import com.vaadin.flow.component.html.Div;
import com.vaadin.flow.component.orderedlayout.HorizontalLayout;
import com.vaadin.flow.component.orderedlayout.VerticalLayout;
import com.vaadin.flow.server.VaadinSession;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.beanutils.BeanUtils;

public class DayprogDefDlg extends NCDialog{
    /**
     * The record last shown in the form; the copy action clones it and returns early while it is
     * null.
     */
    Dayprog currentRecord;
    CrmService service;
    /**
     * Fetched from the session when the dialog is built, so construction needs a current
     * VaadinSession; it supplies the header and notification texts through getStaticID.
     */
    MainLayout mainWndLayout=(MainLayout)VaadinSession.getCurrent().getAttribute(MainLayout.class);

    public DayprogDefDlg(CrmService service) {
        this.service = service;
        DayprogSelectView selectView = new DayprogSelectView(service);
        DayprogForm form = new DayprogForm(service);

        // Every selection change, including a clear to null, replaces both the form's data and
        // currentRecord.
        selectView.grid.asSingleSelect().addValueChangeListener(
                event -> {
                    currentRecord = event.getValue();
                    selectView.setSelectedRecord(currentRecord);
                    form.setData(event.getValue());
                }
        );

        // The form starts with whatever record the list preselected, which may be null.
        form.setData(selectView.getSelectedRecord());
        currentRecord = selectView.getSelectedRecord();
        selectView.setWidthFull();
        selectView.setHeightFull();
        setHeaderTitle(mainWndLayout.getStaticID("ID000068"));
        var sideLayout = new VerticalLayout(selectView);
        sideLayout.setWidth("350px");
        sideLayout.setHeight("95%");
        sideLayout.addClassNames("bg-base","rounded-l", "p-0", "m-m");
        form.setMaxWidth("800px");
        var scrollableLayout = new Div(form);
        scrollableLayout.setSizeFull();
        // Lets a form taller than the dialog scroll inside this Div instead of stretching the
        // layout.
        scrollableLayout.getStyle().set("overflow", "auto");
        var contentLayout = new HorizontalLayout(sideLayout, scrollableLayout);
        contentLayout.setSizeFull();
        contentLayout.addClassNames("p-0", "m-0");
        addContent(contentLayout);
        // The dialog shows itself as soon as it is constructed; the listeners below are attached
        // after that.
        open();

        form.addCloseListener(event -> {
            close();
        });


        addSearchListener(event-> { selectView.showHideToolbar(); });
        addNewListener(event -> {
            // Once the cap is reached, nothing happens beyond the error notice from checkDPLimit.
            if (checkDPLimit()) {
                // Dropping the selection makes the next save take the add branch instead of
                // overwriting a listed row.
                selectView.setSelectedRecord((Dayprog) null);
                Dayprog data = new Dayprog();
                currentRecord = data;
                Dayprog lastRecord = service.getLastDayprogRecord();
                currentRecord = data;
                // With no stored record the code is 1; if the last stored code is 7, the new one
                // is 8.
                Integer code = 1;
                if (lastRecord != null) {
                    code = lastRecord.getCode() + 1;
                }
                data.setCode(code);
                data.setChlog('F');
                form.setData(data);
            }
        });
        addCopyListener(event -> {
            if (currentRecord == null) {
                return;
            }
            Dayprog data = new Dayprog();
            try {
                // BeanUtils.copyProperties takes the destination first, so the fresh Dayprog
                // receives the readable properties of currentRecord.
                BeanUtils.copyProperties(data, currentRecord);
            } catch (IllegalAccessException | InvocationTargetException e) {
                NCNotification notification = new NCNotification();
                List<String> list = new ArrayList<>();
                list.add(mainWndLayout.getStaticID("ID000901"));
                list.add(mainWndLayout.getStaticID("ID000902"));
                notification.setMultiLineErrorText(list);
                notification.open();
            }
            selectView.setSelectedRecord((Dayprog) null);
            // Clearing the record number (the database gives a new one) and assigning a fresh code
            // separates the copy from its source. The name is emptied so a new one must be entered.
            data.setRecNum(null);
            Dayprog lastRecord = service.getLastDayprogRecord();
            Integer code = 1;
            if (lastRecord != null) {
                code = lastRecord.getCode() + 1;
            }
            data.setCode(code);
            data.setName("");
            form.setData(data);
            currentRecord = data;
        });
        addSaveListener(event -> {
            // validateAndSave decides the outcome: on success the list is brought in line with the
            // saved record, otherwise an error notice appears and the list is left unchanged.
            if (form.validateAndSave()) {
                Dayprog record = selectView.getSelectedRecord();
                // A selected record means an edit, so only the name is pushed into the listed
                // object before its row is redrawn.
                if (record != null) {
                    record.setName(form.getName());
                    selectView.refreshItem(record);
                } else {
                    // No selection means new or copied data, so the saved record is appended and
                    // selected, which sends later saves down the edit branch.
                    selectView.addItem(form.getUsedRecord());
                    selectView.setSelectedRecord(form.getUsedRecord());
                }
                NCNotification notification = new NCNotification();
                List<String> list = new ArrayList<>();
                list.add(mainWndLayout.getStaticID("ID000899"));
                notification.setMultiLineSuccessText(list);
                notification.open();
            } else {
                NCNotification notification = new NCNotification();
                List<String> list = new ArrayList<>();
                list.add(mainWndLayout.getStaticID("ID000901"));
                list.add(mainWndLayout.getStaticID("ID000902"));
                notification.setMultiLineErrorText(list);
                notification.open();

            }
        });
        addDeleteListener(event -> {
            ConfirmDialog confirmDialog=new ConfirmDialog();
            confirmDialog.setHeader(mainWndLayout.getStaticID("BBDELETE"));
            confirmDialog.setText(mainWndLayout.getStaticID("MAC093"));
            confirmDialog.setCancelable(true);
            confirmDialog.setCancelText(mainWndLayout.getStaticID("ID000130"));
            confirmDialog.addCancelListener(cancelEvent -> {});
            confirmDialog.setConfirmText(mainWndLayout.getStaticID("ST000816"));
            // After deletion the list is reloaded, and the form shows whatever record the list
            // then reports as selected, possibly none.
            confirmDialog.addConfirmListener(confirmEvent -> {
                form.deleteRecord();
                selectView.updateList();
                form.setData(selectView.getSelectedRecord());
            });
            confirmDialog.open();
        });
    }

    /**
     * Returns false, after showing a two-line error, once the stored count reaches the cap;
     * returns true when no MainLayout is in the session.
     */
    Boolean checkDPLimit()  {
        Boolean retval=true;
        Integer maxAllowed=10;

        MainLayout mainWndLayout= (MainLayout) VaadinSession.getCurrent().getAttribute(MainLayout.class);
        if (mainWndLayout!=null) {

            int count=service.getAmountOfDayprogs();
            // With the checked phrase in the version text, 10 stored records block a new one;
            // otherwise 25 block it only while module 1 is not activated, and with module 1 active
            // no cap applies.
            if (mainWndLayout.getVersion().contains("smart time office")) {
                if (count>=10) retval=false;
            } else if (!mainWndLayout.isModuleActivated(1)){
                if (count>=25) {
                    retval=false;
                    // maxAllowed only feeds the message, so it is raised to 25 just in the branch
                    // that reports that cap.
                    maxAllowed=25;
                }
            }
            if (!retval) {
                String text="";
                // placeholder xxx wird durch die maximale Anzahl der Tagespläne laut Lizenz ersetzt!
                text="In Ihrer Lizenz sind maximal xxx Tagespläne möglich!";
                text=text.replace("xxx",maxAllowed.toString());
                NCNotification notification = new NCNotification();
                List<String> list = new ArrayList<String>();
                list.add(text);
                list.add("Für eine Erweiterung der Ihrer Lizenz kontaktieren Sie bitte unseren Support.");
                notification.setMultiLineErrorText(list);
                notification.open();
            }
        }
        return retval;
    }
}
