/*
 * Maintains terminal definitions in a dialog that shows a terminal list on the left and an edit
 * form on the right, both built on the same service. Picking a grid row loads it into the form and
 * keeps it in currentRecord, and the toolbar's new, copy, save and delete events then act on the
 * form and the list. Save updates when the list has a selected record and adds when it has none,
 * so the new and copy handlers clear the selection before loading an unsaved record. The dialog
 * opens itself during construction, before its toolbar listeners are registered.
 */
package com.dalvilor.smarttime.views.dialogs;

import com.dalvilor.smarttime.data.entity.TermDef;
import com.dalvilor.smarttime.data.service.CrmService;
import com.dalvilor.smarttime.ui.components.NCDialog;
import com.dalvilor.smarttime.ui.components.NCNotification;
import com.dalvilor.smarttime.views.MainLayout;
import com.dalvilor.smarttime.views.forms.TermDefForm;
import com.dalvilor.smarttime.views.widgets.TerminalSelectView;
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

public class TermDefDlg extends NCDialog
{
	/**
	 * Record last picked in the grid or last produced by copy, used as the copy source; while it
	 * is null, copy does nothing.
	 */
	TermDef currentRecord;
	public TermDefDlg(CrmService service)
	{

		TerminalSelectView sv = new TerminalSelectView(service);
		TermDefForm form = new TermDefForm(service);
		MainLayout mainWndLayout = (MainLayout)VaadinSession.getCurrent().getAttribute(MainLayout.class);

		TermDefDlg dialog = this;

		// Deselecting a row yields null, which is stored in currentRecord but leaves the form and
		// the list's selected record as they were.
		sv.grid.asSingleSelect().addValueChangeListener((HasValue.ValueChangeListener<AbstractField.ComponentValueChangeEvent<Grid<TermDef>, TermDef>>) event -> {
			currentRecord = event.getValue();
			if(currentRecord!=null)
			{
				sv.setSelectedRecord(currentRecord);
				form.setData(currentRecord);
			}
		} );
		// Start-up state follows whatever the list preselects, which may be null.
		form.setData(sv.getSelectedRecord());
		currentRecord = sv.getSelectedRecord();
		sv.setWidthFull();
		sv.setHeightFull();

		// Title and notification texts are looked up by key through the MainLayout stored in the
		// session under its class, so that attribute must be set before this dialog is built.
		setHeaderTitle(mainWndLayout.getStaticID("MPM002"));
		VerticalLayout vl;

		vl = new VerticalLayout(sv);
		vl.setWidth("350px");
		vl.setHeight("95%");
		vl.addClassNames("bg-base",  "rounded-l", "p-0", "m-m");
		form.setMaxWidth("800px");
		// Only the form sits in the scrolling Div, so a long form scrolls while the fixed-width
		// list column stays in place.
		Div scrollableLayout = new Div(form);
		scrollableLayout.setSizeFull();
		scrollableLayout.getStyle().set("overflow", "auto");

		HorizontalLayout hl;

		hl = new HorizontalLayout(vl,scrollableLayout);

		hl.setSizeFull();
		hl.addClassNames( "p-0", "m-0"); // Reset padding and margin
		addContent(hl);
		open();

		form.addCloseListener((ComponentEventListener<TermDefForm.CloseEvent>) event -> close());

		dialog.addSearchListener(searchEvent -> sv.showHideToolbar());
		// A new terminal's code is the last terminal's code plus one, or 1 when there is none; for
		// example, a last code of 7 gives 8.
		dialog.addNewListener(addEvent ->{
			sv.setSelectedRecord((TermDef) null);
			TermDef data = new TermDef();
			TermDef lastTerminal = service.getLastTerminal();
			Integer code = 1;
			if(lastTerminal!=null)
			{
				code = lastTerminal.getCode() + 1;
			}
			data.setCode(code);
			form.setData(data);
		} );

		dialog.addCopyListener(addEvent ->{
			if (currentRecord == null) {
				return;
			}
			TermDef data = new TermDef();
			try
			{
				// If copying fails, an error notice is shown and the steps below still run on the
				// partly filled copy.
				BeanUtils.copyProperties(data,currentRecord);
			}
			catch (IllegalAccessException | InvocationTargetException e)
			{
				NCNotification notification = new NCNotification();
				List<String> list = new ArrayList<>();
				list.add(mainWndLayout.getStaticID("ID000901"));
				list.add(mainWndLayout.getStaticID("ID000902"));
				notification.setMultiLineErrorText(list);
				notification.open();
			}
			sv.setSelectedRecord((TermDef) null);
			// The record number is cleared, so the database gives the copy a new one, and its code
			// is renumbered below the same way as for a new terminal.
			data.setRecNum(null);
			TermDef lastRecord = service.getLastTerminal();
			Integer code = 1;
			if(lastRecord!=null)
			{
				code = lastRecord.getCode() + 1;
			}
			data.setCode(code);
			form.setData(data);

			// Points copy at the unsaved copy, so copying again starts from it rather than from
			// the grid row.
			currentRecord = data;
		} );

		// After a successful save, an existing list item only gets the form's name pushed into it
		// and is refreshed. A new record is added to the list and selected, so the next save
		// updates it instead of adding it again.
		dialog.addSaveListener(saveEvent -> {

			if (form.validateAndSave())
			{
				TermDef record = sv.getSelectedRecord();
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

		// Deletion waits for confirmation, and cancel does nothing. On confirm, the form deletes
		// its record, the list reloads, and the form shows whatever the reloaded list has
		// selected.
		dialog.addDeleteListener(deleteEvent -> {

			ConfirmDialog cfdialog = new ConfirmDialog();
			cfdialog.setHeader(mainWndLayout.getStaticID("BBDELETE") );
			cfdialog.setText(mainWndLayout.getStaticID("MAC093"));

			cfdialog.setCancelable(true);
			cfdialog.setCancelText(mainWndLayout.getStaticID("ID000130"));
			cfdialog.addCancelListener((ComponentEventListener<ConfirmDialog.CancelEvent>)cancelEvent -> {});

			cfdialog.setConfirmText(mainWndLayout.getStaticID("ST000816"));
			cfdialog.addConfirmListener((ComponentEventListener<ConfirmDialog.ConfirmEvent>)confirmEvent -> {
				form.deleteTerminal();
				sv.updateList();
				form.setData(sv.getSelectedRecord());
			});

			cfdialog.open();

		});
	}
}
