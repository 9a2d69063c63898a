/*
 * Opens an editor for holiday groups (Holiday records), with a selectable group list on the left
 * and an edit form on the right, driven by the dialog's search, new, copy, save and delete
 * actions. Grid selection, new and copy pass records to the form through setData and update
 * currentRecord, which the copy action clones. New and copy clear the list selection, so the
 * following save appends the form's record, while a save made with a selection updates that listed
 * row. Group codes are numbered one above the last stored group code. setField builds a small
 * display card from one row map whose keys are string prefixes.
 */
package com.dalvilor.smarttime.views.dialogs;

import com.dalvilor.smarttime.data.entity.Holiday;
import com.dalvilor.smarttime.data.service.CrmService;
import com.dalvilor.smarttime.ui.components.ColorButton;
import com.dalvilor.smarttime.ui.components.ColoredTextButton;
import com.dalvilor.smarttime.ui.components.NCDialog;
import com.dalvilor.smarttime.ui.components.NCNotification;
import com.dalvilor.smarttime.views.MainLayout;
import com.dalvilor.smarttime.views.forms.HolGroupDefForm;
import com.dalvilor.smarttime.views.widgets.HolGroupSelectView;
import com.vaadin.flow.component.Component;
import com.vaadin.flow.component.confirmdialog.ConfirmDialog;
import com.vaadin.flow.component.dependency.CssImport;
import com.vaadin.flow.component.html.Div;
import com.vaadin.flow.component.html.NativeLabel;
import com.vaadin.flow.component.html.Span;
import com.vaadin.flow.component.orderedlayout.FlexComponent;
import com.vaadin.flow.component.orderedlayout.HorizontalLayout;
import com.vaadin.flow.component.orderedlayout.VerticalLayout;
import com.vaadin.flow.server.VaadinSession;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.beanutils.BeanUtils;

/**
 * themeFor injects grid.css into the shadow styling of vaadin-grid components.
 */
@CssImport(value = "./styles/components/grid.css", themeFor = "vaadin-grid")


public class HolGroupDefDlg extends NCDialog {

    /**
     * Taken from the main layout when one is in the session, else false.
     */
    Boolean isDarkMode =false;
    CrmService service;
    /**
     * Holds row maps of the same type that setField reads.
     */
    List<HashMap<String,String>> rows = new ArrayList<>();
    Holiday currentRecord;



    public HolGroupDefDlg(CrmService service) {
        Span dayprogName = new Span();
        dayprogName.getElement().getThemeList().add("badge success");
        dayprogName.setWidthFull();
        this.service = service;
        // Read from the session here; its texts feed the header, the confirm dialog and the
        // notifications below.
        var mainWndLayout = (MainLayout) VaadinSession.getCurrent().getAttribute(MainLayout.class);
        if (mainWndLayout!=null) {
            isDarkMode= mainWndLayout.getIsDarkMode();
        } else {
            isDarkMode=false;
        }
        HolGroupSelectView selectView = new HolGroupSelectView(service);
        HolGroupDefForm form=new HolGroupDefForm(service);
        // currentRecord is set before the null check, so a deselect leaves the form on its last
        // record while currentRecord becomes null and copy returns early.
        selectView.grid.asSingleSelect().addValueChangeListener(
                event -> {
                    currentRecord = event.getValue();
                    if (currentRecord!=null) {
                        selectView.setSelectedRecord(currentRecord);
                        form.setData(currentRecord,false);
                    };
                }
        );

        // The second setData argument is true only after a copy; every other call passes false.
        form.setData(selectView.getSelectedRecord(),false);
        currentRecord=selectView.getSelectedRecord();
        selectView.setWidthFull();
        selectView.setHeightFull();
        setHeaderTitle(mainWndLayout.getStaticID("ID000203"));
        var sideLayout = new VerticalLayout(selectView);
        sideLayout.setWidth("450px");
        sideLayout.setHeight("95%");
        sideLayout.addClassNames("bg-base","rounded-l", "p-0", "m-xs");
        form.setMaxWidth("auto");
        var scrollableLayout = new Div(form);
        scrollableLayout.setSizeFull();
        var contentLayout = new HorizontalLayout(sideLayout, scrollableLayout);
        contentLayout.setSizeFull();
        contentLayout.addClassNames("p-0", "m-0");
        addContent(contentLayout);
        // Shown immediately on construction; the listeners below are attached to the already open
        // dialog.
        open();

        form.addCloseListener(event -> {
            close();
        });

        addSearchListener(event-> { selectView.showHideToolbar(); });

        addNewListener(event -> {
            // Clearing the selection sends the next save down the add branch.
            selectView.setSelectedRecord((Holiday) null);
            Holiday data=new Holiday();
            currentRecord=data;
            Holiday record = service.getLastHolidayGrpRecord();
            Integer code = 1;
            // A last stored group code of 4 gives 5; with no stored group the code is 1.
            if (record!=null) code=record.getCode()+1;
            data.setCode(code);
            form.setData(data,false);
        });

        addCopyListener(event -> {
            if (currentRecord == null) {
                return;
            }
            Holiday data=new Holiday();
            try {
                // The destination comes first, so the new Holiday receives the properties of
                // currentRecord.
                BeanUtils.copyProperties(data, currentRecord);
            } catch (IllegalAccessException | InvocationTargetException e) {
                NCNotification notification = new NCNotification();
                List<String> list = new ArrayList<>();
                list.add(mainWndLayout.getStaticID("ID000901"));
                list.add(mainWndLayout.getStaticID("ID000902"));
                notification.setMultiLineErrorText(list);
                notification.open();
            }
            selectView.setSelectedRecord((Holiday) null);
            // The record number is reset to 0, the code renumbered and sgroup emptied, so the copy
            // does not carry its source's record number, code or sgroup.
            data.setRecNum(0);
            Holiday lastRecord = service.getLastHolidayGrpRecord();
            Integer code = 1;
            if (lastRecord != null) {
                code = lastRecord.getCode() + 1;
            }
            data.setCode(code);
            data.setSgroup("");
            form.setData(data,true);
            currentRecord=data;
        });
        addSaveListener(event ->{
            for(int i=0;i<rows.size();i++) {
                HashMap<String, String> map = rows.get(i);

            }
            // Only a successful validateAndSave changes the list: an edit refreshes the selected
            // row's name, and an addition appends and selects the saved record.
            if (form.validateAndSave()) {
                Holiday record=selectView.getSelectedRecord();
                if (record!=null) {
                    record.setName(form.getName());
                    selectView.refreshItem(record);
                } else {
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
            // On confirmation the record is deleted, the list reloaded, and the form refilled from
            // the list's current selection, which may be null.
            confirmDialog.addConfirmListener(confirmEvent -> {
                form.deleteRecord();
                selectView.updateList();
                form.setData(selectView.getSelectedRecord(),false);
            });
            confirmDialog.open();

        });
        setMinHeight("600px");
    }





    /**
     * Builds a centered card: a colored button captioned by the DPS entry when a DPC color exists,
     * else a transparent placeholder, above a 10px label holding the DPT entry. Each key is a
     * prefix plus field minus its first character, so field must not be empty; for field "D3" the
     * keys are DPC3, DPS3 and DPT3.
     */
    private Component setField(HashMap<String, String> record,String field) {
        VerticalLayout card=new VerticalLayout();
        Boolean added=false;
        HorizontalLayout hl=new HorizontalLayout();
        hl.setPadding(false);
        hl.setSpacing(false);
        String dpcolor=record.get("DPC"+field.substring(1));
        if (dpcolor!=null) {
            hl.add(new ColoredTextButton(record.get("DPS"+field.substring(1)), dpcolor, true, false));
            added=true;
        } else {
            hl.add(new ColorButton("T:transparent",false,false));
        }
        card.setAlignItems(FlexComponent.Alignment.CENTER);
        hl.setAlignItems(FlexComponent.Alignment.CENTER);
        card.add(hl);
        NativeLabel label=new NativeLabel(record.get("DPT"+field.substring(1)));;
        label.getStyle().set("font-size", "10px");;
        card.add(label);
        card.addClickListener(event ->{
        });
        card.getStyle().set("padding-bottom","0");
        card.getStyle().set("padding-top","0");
        card.setSpacing(false);
        card.setWidthFull();
        return card;
    }
}
