/*
 * Shows a dialog for editing user account records, with a select view holding a grid of Password
 * records on the left and a form on the right. Selecting a grid row loads it into the form and
 * into currentRecord, and the dialog's new, copy, save and delete actions work on the form while
 * keeping the grid in step. Save chooses between updating the selected row and adding a new one by
 * whether the select view still has a selection, which is why new and copy clear it.
 */
package com.dalvilor.smarttime.views.dialogs;

import com.dalvilor.smarttime.data.entity.Password;
import com.dalvilor.smarttime.data.service.CrmService;
import com.dalvilor.smarttime.ui.components.NCDialog;
import com.dalvilor.smarttime.ui.components.NCNotification;
import com.dalvilor.smarttime.views.MainLayout;
import com.dalvilor.smarttime.views.forms.UserAccountsForm;
import com.dalvilor.smarttime.views.widgets.UserAccountsSelectView;
import com.vaadin.flow.component.confirmdialog.ConfirmDialog;
import com.vaadin.flow.component.html.Div;
import com.vaadin.flow.component.orderedlayout.HorizontalLayout;
import com.vaadin.flow.component.orderedlayout.VerticalLayout;
import com.vaadin.flow.server.VaadinSession;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.beanutils.BeanUtils;

public class AccountDefDlg extends NCDialog {

    /**
     * Last value chosen in the grid; a deselect sets it to null, which makes copy do nothing.
     */
    Password currentRecord;

    public AccountDefDlg(CrmService service) {
        UserAccountsSelectView sv=new UserAccountsSelectView(service);
        UserAccountsForm form=new UserAccountsForm(service);
        sv.grid.asSingleSelect().addValueChangeListener(event -> {
            currentRecord=(Password) event.getValue();
            // A null value from a deselect leaves the form showing the previous record.
            if(currentRecord!=null){
                sv.setSelectedRecord(currentRecord);
                form.setData((Password) event.getValue());
            } 
        });
        // The form and currentRecord start from whatever the select view has selected when the
        // dialog is built.
        form.setData(sv.getSelectedRecord());
        currentRecord=sv.getSelectedRecord();
        
        MainLayout mainWndLayout=(MainLayout) VaadinSession.getCurrent().getAttribute(MainLayout.class);


        sv.setWidthFull();
        sv.setHeightFull();

        setHeaderTitle(mainWndLayout.getStaticID("MPO00B"));

        VerticalLayout vl=new VerticalLayout(sv);
        vl.setWidth("650px");
        vl.setHeight("95%");
        vl.addClassNames(
          "bg-base",
          "rounded-l",
          "p-0",
          "m-m"
        );
        
        form.setMaxWidth("800px");
        
        Div scrollableLayout = new Div(form);
        scrollableLayout.setSizeFull();
        scrollableLayout.getStyle().set("overflow", "auto");
        
        HorizontalLayout hl = new HorizontalLayout(vl, scrollableLayout);
        hl.setSizeFull();
        hl.addClassNames(
          "p-0",
                "m-0"
        );

        addContent(hl);
        
        open();

        // Closing the form closes the whole dialog.
        form.addCloseListener(event -> {
            close();
        });  

         addSearchListener(searchEvent -> {
            sv.showHideToolbar();
        });
      
        addNewListener(addEvent -> {
            // Clearing the selection sends the next save down the add path with this blank record.
            sv.setSelectedRecord((Password) null);
            Password data = new Password();
            form.setData(data);
        });
        
        // The copy path also clears the selection once the copy is taken, so saving adds a new grid
        // item. If the property copy fails, an error is shown, but the form still receives the new
        // object.
        addCopyListener(copyEvent -> {
            if(currentRecord==null){
                return;
            }
            Password data = new Password();
            // The copy shares its source's employee, through which its edit flags are copied.
            data.persstam = currentRecord.persstam;
            try {
                BeanUtils.copyProperties(data, currentRecord);
            } catch (IllegalAccessException | InvocationTargetException e ) {
                NCNotification notification = new NCNotification();
                List <String> list=new ArrayList<>();
                list.add(mainWndLayout.getStaticID("ID000901"));
                list.add(mainWndLayout.getStaticID("ID000902"));
                notification.setMultiLineErrorText(list);
                notification.open();
            }
            sv.setSelectedRecord((Password) null);
            // The record number taken over from the source is set to 0 before the form receives
            // the copy.
            data.setRecNum(0L);
            form.setData(data);
        });    
        
        addSaveListener(saveEvent -> {
            if(form.validateAndSave()){
                // A selected row means an existing record was edited, so its person id is set from
                // the form's name and the grid row is redrawn; otherwise the form's record is
                // added to the grid and selected, so a second save takes this update path.
                Password record=sv.getSelectedRecord();
                if(record!=null){
                    record.setPersidByName(form.getName(),service);
                    sv.refreshItem(record);
                }
                else{
                    sv.addItem(form.getUsedRecord());
                    sv.setSelectedRecord(form.getUsedRecord());
                }

                NCNotification notification = new NCNotification();
                List <String> list=new ArrayList<>();
                list.add(mainWndLayout.getStaticID("ID000899"));
                notification.setMultiLineSuccessText(list);
                notification.open();
            }
            else{
                // A failed validation shows the same two-line error text as a failed copy.
                NCNotification notification = new NCNotification();
                List <String> list=new ArrayList<>();
                list.add(mainWndLayout.getStaticID("ID000901"));
                list.add(mainWndLayout.getStaticID("ID000902"));
                notification.setMultiLineErrorText(list);
                notification.open();
            };
        });

        addDeleteListener(buttonClickEvent -> {
            ConfirmDialog cfdialog = new ConfirmDialog();
            cfdialog.setHeader(mainWndLayout.getStaticID("BBDELETE"));
            cfdialog.setText(mainWndLayout.getStaticID("MAC093"));
            cfdialog.setCancelable(true);
            cfdialog.setCancelText(mainWndLayout.getStaticID("ID000130"));
            // Cancel runs no action; the confirm dialog just closes.
            cfdialog.addCancelListener(cancelEvent -> {
            });
            cfdialog.setConfirmText(mainWndLayout.getStaticID("ST000816"));
            cfdialog.addConfirmListener(event -> {
                form.deleteRecord();
                sv.updateList();
                // After the reload, the form shows whatever the select view now reports as
                // selected, which may be null.
                form.setData(sv.getSelectedRecord());
            });
            cfdialog.open();
        });
    }
}
