/*
 * Maintains work records in a dialog that pairs a work list with an edit form, much like the
 * terminal dialog, with one difference in mode. With onlyAdd set, the form starts empty with the
 * selection cleared, the list column is left out, and only close and save are wired, so a save
 * adds a record. Otherwise search, new, copy and delete are wired as well. Unlike terminals, new
 * and copied works get no code assigned here.
 */
package com.dalvilor.smarttime.views.dialogs;

import com.dalvilor.smarttime.data.entity.Works;
import com.dalvilor.smarttime.data.service.CrmService;
import com.dalvilor.smarttime.ui.components.NCDialog;
import com.dalvilor.smarttime.ui.components.NCNotification;
import com.dalvilor.smarttime.views.MainLayout;
import com.dalvilor.smarttime.views.forms.WorkDefForm;
import com.dalvilor.smarttime.views.widgets.WorksSelectView;
import com.vaadin.flow.component.AbstractField;
import com.vaadin.flow.component.ClickEvent;
import com.vaadin.flow.component.ComponentEventListener;
import com.vaadin.flow.component.HasValue;
import com.vaadin.flow.component.confirmdialog.ConfirmDialog;
import com.vaadin.flow.component.grid.Grid;
import com.vaadin.flow.component.html.Div;
import com.vaadin.flow.component.orderedlayout.HorizontalLayout;
import com.vaadin.flow.component.orderedlayout.VerticalLayout;
import com.vaadin.flow.server.VaadinSession;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.beanutils.BeanUtils;

public class WorkDefDlg extends NCDialog
{
	/**
	 * Copy source, set from grid selection and at start-up; copy does nothing while it is null.
	 */
	Works currentRecord;
	public WorkDefDlg(CrmService service, boolean onlyAdd)
	{

		WorksSelectView sv = new WorksSelectView(service);
		WorkDefForm form = new WorkDefForm(service);
		MainLayout mainWndLayout = (MainLayout)VaadinSession.getCurrent().getAttribute(MainLayout.class);
		// Deselection yields null, which updates currentRecord but leaves the form showing the
		// previous record.
		sv.grid.asSingleSelect().addValueChangeListener((HasValue.ValueChangeListener<AbstractField.ComponentValueChangeEvent<Grid<Works>, Works>>) event -> {
			currentRecord = event.getValue();
			if(currentRecord!=null)
			{
				sv.setSelectedRecord(currentRecord);
				form.setData(event.getValue());
			}

		} );
		// Add-only mode starts from a blank record with no selection, so the first save takes the
		// add branch.
		if(onlyAdd)
		{
			sv.setSelectedRecord((Works) null);
			Works data = new Works();
			form.setData(data);
		}
		else
		{
			form.setData(sv.getSelectedRecord());
		}
		currentRecord = sv.getSelectedRecord();
		sv.setWidthFull();
		sv.setHeightFull();

		setHeaderTitle(mainWndLayout.getStaticID("BMP003"));
		VerticalLayout vl;

		vl = new VerticalLayout(sv);
		vl.setWidth("350px");
		vl.setHeight("95%");
		vl.addClassNames("bg-base",  "rounded-l", "p-0", "m-m");

		form.setMinHeight("300px");
		Div scrollableLayout = new Div(form);
		scrollableLayout.setSizeFull();
		scrollableLayout.getStyle().set("overflow", "auto");

		HorizontalLayout hl;
		hl = new HorizontalLayout();
		// The list column is shown only when records can be browsed, not in add-only mode.
		if(!onlyAdd)
			hl.add(vl);
		hl.add(form);
		hl.setSizeFull();
		hl.addClassNames( "p-0", "m-0"); // Reset padding and margin
		addContent(hl);
		open();

		form.addCloseListener((ComponentEventListener<WorkDefForm.CloseEvent>) event -> close());
		// Search, new, copy and delete are registered only outside add-only mode, so in that mode
		// those events have no handler here.
		if(!onlyAdd) {

			addSearchListener(searchEvent -> sv.showHideToolbar());
			// New clears the selection so save adds, and leaves all fields of the new record at
			// their defaults.
			addNewListener(addEvent -> {
				sv.setSelectedRecord((Works) null);
				Works data = new Works();
				form.setData(data);


			});

			addCopyListener(copyEvent -> {
				if (currentRecord == null) {
					return;
				}
				Works data = new Works();
				try {
					// Copies the readable properties of currentRecord into the new record.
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
				sv.setSelectedRecord((Works) null);
				// The record number is cleared (the database gives the copy a new one), and no code is
				// assigned here. If copying threw, the error notice has been shown and these steps still run.
				data.setRecNum(null);
				form.setData(data);

			});

			// Deletion waits for confirmation; on confirm the form deletes its record, the list
			// reloads, and the form shows the list's new selection.
			addDeleteListener(deleteEvent -> {

				ConfirmDialog cfdialog = new ConfirmDialog();
				cfdialog.setHeader(mainWndLayout.getStaticID("BBDELETE"));
				cfdialog.setText(mainWndLayout.getStaticID("MAC093"));

				cfdialog.setCancelable(true);
				cfdialog.setCancelText(mainWndLayout.getStaticID("ID000130"));
				cfdialog.addCancelListener((ComponentEventListener<ConfirmDialog.CancelEvent>) cancelEvent -> {
				});

				cfdialog.setConfirmText(mainWndLayout.getStaticID("ST000816"));
				cfdialog.addConfirmListener((ComponentEventListener<ConfirmDialog.ConfirmEvent>) confirmEvent -> {
					form.deleteRecord();
					sv.updateList();
					form.setData(sv.getSelectedRecord());
				});

				cfdialog.open();

			});
		}

		// Save is wired in both modes. If validateAndSave succeeds, an existing list item gets
		// only its name updated and is refreshed, and a new record is added and selected so later
		// saves update it. If it fails, a two-line error is shown.
		addSaveListener(saveEvent -> {

			if (form.validateAndSave())
			{
				Works record = sv.getSelectedRecord();
				if (record != null)
				{
					record.setName(form.getName());
					sv.refreshItem(record);
				}
				else
				{
					sv.addItem(form.getUsedRecord());
					sv.setSelectedRecord(form.getUsedRecord());
				}
				NCNotification notification = new NCNotification();
				List<String> list = new ArrayList<>();
				list.add(mainWndLayout.getStaticID("ID000899"));
				notification.setMultiLineSuccessText(list);
				notification.open();
			}
			else
			{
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
