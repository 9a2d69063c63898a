/*
 * Maintains employee master records in a dialog that puts a selectable employee list beside an
 * edit form. Picking a row loads it into the form and remembers it in currentRecord. The new,
 * copy, save and delete handlers all act on that list and form. Whether a row is selected decides
 * whether save updates that row or adds a new one, so new and copy clear the selection first. New
 * records are allowed only while checkNoEmployees reports that the employee limit has not been
 * reached.
 */
package com.dalvilor.smarttime.views.dialogs;

import com.dalvilor.smarttime.data.entity.Persstam;
import com.dalvilor.smarttime.data.service.CrmService;
import com.dalvilor.smarttime.security.AuthenticatedUser;
import com.dalvilor.smarttime.ui.components.NCDialog;
import com.dalvilor.smarttime.ui.components.NCNotification;
import com.dalvilor.smarttime.views.MainLayout;
import com.dalvilor.smarttime.views.forms.PersStammForm;
import com.dalvilor.smarttime.views.widgets.EmployeesSelectView;
import com.vaadin.flow.component.AbstractField.ComponentValueChangeEvent;
import com.vaadin.flow.component.ClickEvent;
import com.vaadin.flow.component.ComponentEventListener;
import com.vaadin.flow.component.HasValue.ValueChangeListener;
import com.vaadin.flow.component.button.Button;
import com.vaadin.flow.component.confirmdialog.ConfirmDialog;
import com.vaadin.flow.component.grid.Grid;
import com.vaadin.flow.component.html.Div;
import com.vaadin.flow.component.orderedlayout.HorizontalLayout;
import com.vaadin.flow.component.orderedlayout.VerticalLayout;
import com.vaadin.flow.server.VaadinSession;
import com.vaadin.flow.theme.lumo.LumoUtility;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.beanutils.BeanUtils;

public class PersStammDlg extends NCDialog {
	
	/**
	 * Last record picked in the list, or the copy made by the copy button; the copy handler uses
	 * it as its source and does nothing while it is null.
	 */
	Persstam currentRecord;
	CrmService service;

	public PersStammDlg(CrmService service, AuthenticatedUser authenticatedUser) {
		this.service = service;
		
		// Selection grid
        EmployeesSelectView sv = new EmployeesSelectView(service,authenticatedUser);
        sv.updateList();
     
		PersStammForm form = new PersStammForm(service);
	        
		// The MainLayout must already be stored in the session, because the constructor calls
		// getStaticID on it for the title and every message without a null check.
		MainLayout mainWndLayout = ((MainLayout) VaadinSession.getCurrent().getAttribute(MainLayout.class));

        // Add selectionlistener
        sv.grid.asSingleSelect().addValueChangeListener((ValueChangeListener<ComponentValueChangeEvent<Grid<Persstam>,Persstam>>) event -> {
    		ComponentValueChangeEvent<Grid<Persstam>,Persstam> valueChangeEvent = (ComponentValueChangeEvent<Grid<Persstam>,Persstam>)event;
        	// A cleared selection gives null here; the form then keeps its current data, and only
        	// a non-null pick reloads it.
        	currentRecord = valueChangeEvent.getValue();
	        if (currentRecord != null) {
	        	sv.setSelectedRecord(currentRecord);
	        	form.setData(currentRecord);
	        }
              
        });
        
        // Starts with whatever the list has selected after updateList, which may be null, so the
        // form can open empty.
        currentRecord = sv.selectedRecord;
        form.setData(sv.selectedRecord);
        
        sv.setWidthFull();
        sv.setHeightFull();
        
        setHeaderTitle(mainWndLayout.getStaticID("MPP001"));
		
        VerticalLayout vl= new VerticalLayout(sv);
        vl.setWidth("350px");
        vl.setHeight("95%");
        vl.addClassNames(LumoUtility.Background.BASE, LumoUtility.BorderRadius.LARGE,LumoUtility.Padding.NONE,LumoUtility.Margin.MEDIUM);
        
        form.setMaxWidth("800px");
        
        Div scrollableLayout = new Div(form);
        scrollableLayout.setSizeFull();
        scrollableLayout.getStyle().set("overflow", "auto");
        
        HorizontalLayout hl = new HorizontalLayout(vl,scrollableLayout);
        hl.setSizeFull();
        hl.addClassNames(LumoUtility.Padding.NONE,LumoUtility.Margin.NONE);
		addContent(hl);
	   
	    open();
		
	    // Form events
		form.addCloseListener((ComponentEventListener<PersStammForm.CloseEvent>) event -> {	
			close();
        });	  
		
		addSearchListener((ComponentEventListener<ClickEvent<Button>>) event -> {
			sv.showHideToolbar();
        });	    
		
		addNewListener((ComponentEventListener<ClickEvent<Button>>) event -> {
			// On success the selection is cleared, so the next save takes the add branch of the
			// save handler with the fresh persid from the service.
			if (checkNoEmployees()) {
				sv.setSelectedRecord(null);
				Persstam data = new Persstam();
				Long newPersID=service.getNewPersid();
				data.setPersid(newPersID.toString());
				form.setData(data);
			}
        });	
		
		addCopyListener((ComponentEventListener<ClickEvent<Button>>) event -> {			  
			if (currentRecord == null) {
				return;
			}
			Persstam data = new Persstam();
			try {
				// Copies the bean properties of the source record into the new one; if that fails
				// an error is shown, but the steps below still run on whatever was copied.
				BeanUtils.copyProperties(data, currentRecord);
			} catch (IllegalAccessException | InvocationTargetException e) {
				 	NCNotification notification = new NCNotification();
		            List<String> list =new ArrayList<String>();
					list.add(mainWndLayout.getStaticID("ID000901"));
					list.add(mainWndLayout.getStaticID("ID000902"));
					notification.setMultiLineErrorText(list);
		            notification.open();
			}
			// Clearing the selection makes the next save add the copy instead of overwriting the
			// source row.
			sv.setSelectedRecord(null);
			Long newPersID=service.getNewPersid();	
			data.setPersid(newPersID.toString());		
			data.setName("");	
			// Persid and userid both get the new id, while name and personnel number are blanked
			// so the copy must be given its own.
			data.setUserid(newPersID.toString());
			data.setPersonellNo("");
			form.setData(data);	
			// Makes the copy the current record, so a further copy starts from it.
			currentRecord = data;
        });	
		
		 addSaveListener((ComponentEventListener<ClickEvent<Button>>) event -> {
	            // If a row is selected, only its name is written back and refreshed in the list;
	            // otherwise the record the form saved is added to the list and selected, so later
	            // saves update it.
	            if (form.validateAndSave()) {
	            	Persstam record = sv.getSelectedRecord();
	            	if (record != null) {
	            		record.setName(form.getName());
	            		sv.refreshItem(record);
	            	} else {
	            		sv.addItem(form.getUsedRecord());
	            		sv.setSelectedRecord(form.getUsedRecord());
	            	}	             	
	            	
	            	NCNotification notification = new NCNotification();
		            List<String> list =new ArrayList<String>();
					list.add(mainWndLayout.getStaticID("ID000899"));
					notification.setMultiLineSuccessText(list);
		            notification.open();
	            } else {
	            	 	NCNotification notification = new NCNotification();
			            List<String> list =new ArrayList<String>();
						list.add(mainWndLayout.getStaticID("ID000901"));
						list.add(mainWndLayout.getStaticID("ID000902"));
						notification.setMultiLineErrorText(list);
			            notification.open();
	            }              
	        });   
		 
		addDeleteListener((ComponentEventListener<ClickEvent<Button>>) event -> {
			 ConfirmDialog cfdialog = new ConfirmDialog();
			 cfdialog.setHeader(mainWndLayout.getStaticID("BBDELETE"));
			 cfdialog.setText(mainWndLayout.getStaticID("MAC093"));
			 cfdialog.setCancelable(true);
			 cfdialog.setCancelText(mainWndLayout.getStaticID("ID000130"));
			 // Cancel does nothing; only the confirm handler deletes.
			 cfdialog.addCancelListener((ComponentEventListener<ConfirmDialog.CancelEvent>) cancel -> {	     
			 });		
			 cfdialog.setConfirmText(mainWndLayout.getStaticID("ST000816"));
			 cfdialog.addConfirmListener((ComponentEventListener<ConfirmDialog.ConfirmEvent>) confirm -> {
				 form.deleteEmployeeRecord();
				 // After deleting, the list is reloaded and the form shows whatever the list then
				 // has selected, which may be null.
				 sv.updateList();
				 form.setData(sv.getSelectedRecord());		         
			 });
			 cfdialog.open();
        });	  	
		
	}
	
	/**
	 * Returns false when getAllowedEmployees() is less than or equal to the stored count, e.g.
	 * allowed 3 and count 3 gives false; with no MainLayout in the session it returns true without
	 * checking.
	 */
	Boolean checkNoEmployees() {
		Boolean retval=true;
		Integer maxAllowed=3;
		MainLayout mainWndLayout = ((MainLayout) VaadinSession.getCurrent().getAttribute(MainLayout.class));
		if (mainWndLayout != null) {
			Integer count= service.getAmountOfEmployees();
			if (mainWndLayout.getAllowedEmployees() <= count) {
				retval=false;
			}
			if (retval == false) {
				String text="";
				text=mainWndLayout.getStaticID("STMSG001");
				// The STMSG001 text gets the current count for <NO1> and the local maxAllowed
				// value 3 for <NO2>.
				text=text.replace("<NO1>",count.toString() );
				text=text.replace("<NO2>",maxAllowed.toString() );
				
				NCNotification notification = new NCNotification();
		        List<String> list =new ArrayList<String>();
				list.add(text);
				list.add(mainWndLayout.getStaticID("ID000906"));
				notification.setMultiLineErrorText(list);
		        notification.open();
			}
		}
		return retval;
	}

	
	
}
