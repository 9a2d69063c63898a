/*
 * Builds and opens a dialog that pairs a Rndgroup selection list on the left with a scrollable
 * editing form on the right. Choosing a grid row loads that record into the form, and the dialog's
 * new, copy, save, delete and search actions each act on the list and the form together. New and
 * copy number the blank record one past the code of the record returned by
 * getLastRoundgroupRecord. Texts come from the MainLayout stored in the Vaadin session, looked up
 * by key.
 */
package com.dalvilor.smarttime.views.dialogs;

import com.dalvilor.smarttime.data.entity.Rndgroup;
import com.dalvilor.smarttime.data.service.CrmService;
import com.dalvilor.smarttime.ui.components.NCDialog;
import com.dalvilor.smarttime.ui.components.NCNotification;
import com.dalvilor.smarttime.views.MainLayout;
import com.dalvilor.smarttime.views.forms.RoundingsDefForm;
import com.dalvilor.smarttime.views.widgets.RoundingsSelectView;
import com.vaadin.flow.component.ComponentEventListener;
import com.vaadin.flow.component.HasValue;
import com.vaadin.flow.component.confirmdialog.ConfirmDialog;
import com.vaadin.flow.component.dependency.CssImport;
import com.vaadin.flow.component.html.Div;
import com.vaadin.flow.component.orderedlayout.HorizontalLayout;
import com.vaadin.flow.component.orderedlayout.VerticalLayout;
import com.vaadin.flow.server.VaadinSession;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@CssImport(value = "./styles/components/grid.css", themeFor = "vaadin-grid")
public class RoundingsDefDlg extends NCDialog {
	Rndgroup currentRecord;
	List<HashMap<String,String>> rows = new ArrayList<HashMap<String,String>>();
	CrmService service;
	
	public RoundingsDefDlg(CrmService service) {
		this.service = service;
		RoundingsSelectView sv = new RoundingsSelectView( service);	
		RoundingsDefForm form = new RoundingsDefForm( service);

		// The session must already hold a MainLayout under its class key; otherwise this is null
		// and the header title call below throws.
		MainLayout mainWndLayout = (MainLayout) VaadinSession.getCurrent().getAttribute(MainLayout.class);
		
           
		form.setWidth("95%");
        
        // A null value, as when the row is deselected, is skipped, so the form keeps showing the
        // last record instead of being cleared.
        sv.grid.asSingleSelect().addValueChangeListener((HasValue.ValueChangeListener<HasValue.ValueChangeEvent<Rndgroup>> & Serializable) event -> {
            currentRecord = event.getValue();
            if (null != currentRecord)
            {   
            	sv.setSelectedRecord(currentRecord);
                form.setData(event.getValue(),false);
            }
        });
        
		// Puts the list's initial selection, possibly null, into the form before any user action.
		currentRecord = sv.getSelectedRecord();
		form.setData(currentRecord,false);	

 		sv.setWidthFull();
		sv.setHeightFull();
		
		setHeaderTitle(mainWndLayout.getStaticID("MPG006"));
		VerticalLayout vl = new VerticalLayout( sv);
		vl.setWidth("350px");
		vl.setHeight("95%");
		vl.addClassNames("bg-base", "rounded-l","p-0","m-m");
		
		form.setMaxWidth("800px");
		Div scrollableLayout = new Div(form);
		scrollableLayout.setSizeFull();
		scrollableLayout.getStyle().set("overflow","auto");
	
		HorizontalLayout hl = new HorizontalLayout(vl,scrollableLayout);
		hl.setSizeFull();
		hl.addClassNames("p-0","m-0");
		addContent(hl);
    	
		open();
	   
		form.addCloseListener((ComponentEventListener<RoundingsDefForm.CloseEvent> & Serializable) event -> {
			close();
		});
		
		addSearchListener(e -> {
			sv.showHideToolbar();
		});
		
		// Clearing the selection first makes a later save take the add branch rather than renaming
		// a listed row.
		addNewListener( e -> {
			sv.setSelectedRecord((Rndgroup) null);
			Rndgroup data = new Rndgroup();
			Rndgroup record = service.getLastRoundgroupRecord();
			// Code falls back to 1 when no record exists; if the last record has code 7, the new
			// one gets 8.
			Integer code = 1;
			if (record != null)
				code = record.getCode().intValue()+1;
			data.setCode(code);
			sv.setSelectedRecord((Rndgroup) null);
			form.setData(data,false);

		});
		
		// Same numbering as new, but recNum and name are reset explicitly, and the form is called
		// with true rather than false.
		addCopyListener(e -> {
			sv.setSelectedRecord((Rndgroup) null);
			Rndgroup data = new Rndgroup();
			data.setRecNum(0);
			data.setName("");
			Rndgroup record = service.getLastRoundgroupRecord();
			Integer code = 1;
			if (record != null)
				code = record.getCode().intValue()+1;
			data.setCode(code);
			form.setData(data,true);
		});
		
		// With a row selected, only the form's name is copied back to the list item; with none,
		// the form's saved record is added to the list and selected.
		addSaveListener(e -> {
				if (form.validateAndSave()) {
					Rndgroup record = sv.getSelectedRecord();
					if (record != null) {
						record.setName(form.getName());
						sv.refreshItem(record);
					} else {
						sv.addItem(form.getUsedRecord());
						sv.setSelectedRecord(form.getUsedRecord());
					}
					NCNotification notification = new NCNotification();
					List<String> list = new ArrayList<String>();
					list.add(mainWndLayout.getStaticID("ID000899"));
					notification.setMultiLineSuccessText(list);
					notification.open();
				} else {
					NCNotification notification = new NCNotification();
					List<String> list = new ArrayList<String>();
					list.add(mainWndLayout.getStaticID("ID000901"));
					list.add(mainWndLayout.getStaticID("ID000902"));
					notification.setMultiLineErrorText(list);
					notification.open();
				}
		});
		
		addDeleteListener(e -> {
			ConfirmDialog cfdialog = new ConfirmDialog();
			cfdialog.setHeader(mainWndLayout.getStaticID("BBDELETE"));
			cfdialog.setText(mainWndLayout.getStaticID("MAC093"));
	
			cfdialog.setCancelable(true);
			cfdialog.setCancelText(mainWndLayout.getStaticID("ID000130"));
			cfdialog.addCancelListener(event -> {
			    // Cancel action
			});
	
			cfdialog.setConfirmText(mainWndLayout.getStaticID("ST000816"));
			// Once the record is deleted, the list is reloaded and the form shows whatever the
			// list then has selected, which may be null.
			cfdialog.addConfirmListener((ComponentEventListener<ConfirmDialog.ConfirmEvent> & Serializable) event -> {
			    // Delete action
				form.deleteRecord();
				sv.updateList(null);
				form.setData(sv.getSelectedRecord(),false);
			});
			cfdialog.open();
		});
	}	
}
