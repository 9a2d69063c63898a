/*
 * Shows a dialog for maintaining Cost records, with a selection list beside an edit form, built
 * and opened in the constructor. The onlyAdd flag chooses between two modes. In full mode, grid
 * selection loads records into the form and the New, Copy, Search and Delete actions are wired. In
 * add-only mode only the form is shown, starting from an empty record, and only Save and Close are
 * wired. In both modes Save uses the list selection to choose between renaming a listed row and
 * appending the saved record, so the actions that start a new record clear that selection first.
 */
package com.dalvilor.smarttime.views.dialogs;

import com.dalvilor.smarttime.data.entity.Cost;
import com.dalvilor.smarttime.data.service.CrmService;
import com.dalvilor.smarttime.ui.components.NCDialog;
import com.dalvilor.smarttime.ui.components.NCNotification;
import com.dalvilor.smarttime.views.MainLayout;
import com.dalvilor.smarttime.views.forms.CostDefForm;
import com.dalvilor.smarttime.views.widgets.CostSelectView;
import com.vaadin.flow.component.confirmdialog.ConfirmDialog;
import com.vaadin.flow.component.html.Div;
import com.vaadin.flow.component.orderedlayout.HorizontalLayout;
import com.vaadin.flow.component.orderedlayout.VerticalLayout;
import com.vaadin.flow.server.VaadinSession;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.beanutils.BeanUtils;

public class CostDefDlg extends NCDialog {
    /**
     * Source record for Copy, taken from grid selection and from the initial selection; Copy does
     * nothing while it is null.
     */
    Cost currentRecord;

    public CostDefDlg(CrmService service, Boolean onlyAdd) {
        super();
        CostSelectView sv = new CostSelectView(service);
        CostDefForm form = new CostDefForm(service);
        MainLayout mainWndLayout = (MainLayout) VaadinSession.getCurrent().getAttribute(MainLayout.class);
        // Every selection change is passed on as it is, so clearing the grid selection sets
        // currentRecord to null and also hands null to setSelectedRecord and to the form.
        sv.grid.asSingleSelect().addValueChangeListener(event -> {
            currentRecord = event.getValue();

            sv.setSelectedRecord(currentRecord);
            form.setData(event.getValue());

        });

        // In add-only mode the dialog starts with an empty record and hides the record list
        if (onlyAdd) {
            sv.setSelectedRecord((Cost) null);
            Cost data = new Cost();
            form.setData(data);
        } else {
            form.setData(sv.getSelectedRecord());
        }
        // This is read after the branch above, so in add-only mode it reads the list after its
        // selection was set to null.
        currentRecord = sv.getSelectedRecord();

        sv.setWidthFull();
        sv.setHeightFull();


        setHeaderTitle(mainWndLayout.getStaticID("BMP004"));


        VerticalLayout vl = new VerticalLayout(sv);
        vl.setWidth("350px");
        vl.setHeight("95%");
        vl.addClassNames("bg-base", "rounded-l","p-0","m-m");

        form.setMinHeight("300px");

        Div scrollableLayout = new Div(form);
        scrollableLayout.setSizeFull();
        scrollableLayout.getStyle().set("overflow", "auto");

        HorizontalLayout hl = new HorizontalLayout();
        // In add-only mode the list column is left out of the row, yet the list still receives the
        // saved record on each save.
        if (!onlyAdd) {
            hl.add(vl);
        }
        hl.add(form);
        hl.setSizeFull();
        hl.addClassNames("p-0","m-0");

        addContent(hl);

        open();




        form.addCloseListener(event -> close());
        // Search, New, Copy and Delete are wired only in full mode, while Close above and Save
        // below are always wired.
        if (!onlyAdd) {
            addSearchListener(searchEvent -> sv.showHideToolbar());
            addNewListener(addEvent -> {
                // New gives an empty Cost with no code or defaults, and it does not change
                // currentRecord itself; clearing the selection makes the next save append the
                // record.
                sv.setSelectedRecord((Cost) null);
                Cost data = new Cost();
                form.setData(data);
            });
            addCopyListener(copyEvent -> {
                if (currentRecord == null) {
                    return;
                }
                Cost data = new Cost();
                try {
                    BeanUtils.copyProperties(data, currentRecord);
                } catch (IllegalAccessException | InvocationTargetException e) {
                    NCNotification notification = new NCNotification();
                    List<String> list = new ArrayList<>();

                    list.add(mainWndLayout.getStaticID("ID000901"));
                    list.add(mainWndLayout.getStaticID("ID000902"));

                    notification.setMultiLineErrorText(list);
                    notification.open();

                }
                // Clearing the selection once the copy is taken makes the next save add the copy instead
                // of updating the source.
                sv.setSelectedRecord((Cost) null);
                // Apart from recNum, which is cleared so the database gives a new one, the copy keeps
                // all properties of currentRecord, including its name and code.
                data.setRecNum(null);
                form.setData(data);
            });

            addDeleteListener(deleteEvent -> {
                ConfirmDialog cfdialog = new ConfirmDialog();
                cfdialog.setHeader(mainWndLayout.getStaticID("BBDELETE"));
                cfdialog.setText(mainWndLayout.getStaticID("MAC093"));

                cfdialog.setCancelable(true);
                cfdialog.setCancelText(mainWndLayout.getStaticID("ID000130"));
                cfdialog.addCancelListener(event -> {
                });

                cfdialog.setConfirmText(mainWndLayout.getStaticID("ST000816"));
                cfdialog.addConfirmListener(event -> {
                    // After a confirmed delete the list reloads and the form shows the list's
                    // selection, which may be null; cancelling does nothing.
                    form.deleteRecord();
                    sv.updateList();
                    form.setData(sv.getSelectedRecord());

                });

                cfdialog.open();
            });
        }

        addSaveListener(saveEvent -> {
            // On success a selected row only has its name updated from the form and is refreshed.
            // With no selection, as after New or Copy or at the start of add-only mode, the saved
            // record is appended and selected, so later saves rename it. Failure shows a two-line
            // error.
            if(form.validateAndSave()){
                Cost record = sv.getSelectedRecord();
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
                NCNotification notification = new NCNotification();
                List<String> list = new ArrayList<>();

                list.add(mainWndLayout.getStaticID("ID000901"));
                list.add(mainWndLayout.getStaticID("ID000902"));

                notification.setMultiLineErrorText(list);
                notification.open();
            }

        });



    }
}
