/*
 * Maintains project definitions in a dialog with a project list beside an edit form. When onlyAdd
 * is true the list is not shown, the form starts on an empty Projects, and only close and save are
 * handled. Otherwise picking a row loads it into the form and sets currentRecord, and search, new,
 * copy and delete work on that list and form. Save updates the selected row's name, or adds and
 * selects the saved record when nothing is selected.
 */
package com.dalvilor.smarttime.views.dialogs;

import com.dalvilor.smarttime.data.entity.Projects;
import com.dalvilor.smarttime.data.service.CrmService;
import com.dalvilor.smarttime.ui.components.NCDialog;
import com.dalvilor.smarttime.ui.components.NCNotification;
import com.dalvilor.smarttime.views.MainLayout;
import com.dalvilor.smarttime.views.forms.ProjectsDefForm;
import com.dalvilor.smarttime.views.widgets.ProjectsSelectView;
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

public class ProjectsDefDlg extends NCDialog {
	
	/**
	 * Last project picked in the list and the source for the copy button; the copy handler does
	 * not reassign it.
	 */
	Projects currentRecord;

	/**
	 * onlyAdd is unboxed in the if statements, so it must not be null.
	 */
	public ProjectsDefDlg(CrmService service,Boolean onlyAdd) {
		// Selection grid
        ProjectsSelectView sv = new ProjectsSelectView(service);
     
		ProjectsDefForm form = new ProjectsDefForm(service);
	        
		MainLayout mainWndLayout = ((MainLayout) VaadinSession.getCurrent().getAttribute(MainLayout.class));

        // Add selectionlistener
        sv.grid.asSingleSelect().addValueChangeListener((ValueChangeListener<ComponentValueChangeEvent<Grid<Projects>,Projects>>) event -> {
    		ComponentValueChangeEvent<Grid<Projects>,Projects> valueChangeEvent = (ComponentValueChangeEvent<Grid<Projects>,Projects>)event;
        	currentRecord = valueChangeEvent.getValue();
	        // A cleared selection gives null, and the form keeps showing its current data.
	        if (currentRecord != null) {
	        	sv.setSelectedRecord(currentRecord);
	        	form.setData(valueChangeEvent.getValue());
	        }
              
        });
        
        if (onlyAdd) {
        	// In add-only mode the selection is cleared, so the first save takes the add branch.
        	sv.setSelectedRecord((Projects) null);
        	Projects data = new Projects();      
    		form.setData(data);
        } else {
        	form.setData(sv.getSelectedRecord());  
        }
        // Read after the branch above, so in add-only mode it is null.
        currentRecord=sv.getSelectedRecord();
        sv.setWidthFull();
        sv.setHeightFull();
        
        setHeaderTitle(mainWndLayout.getStaticID("ST000887"));
		
        VerticalLayout vl= new VerticalLayout(sv);
        vl.setWidth("350px");
        vl.setHeight("95%");
        vl.addClassNames(LumoUtility.Background.BASE, LumoUtility.BorderRadius.LARGE,LumoUtility.Padding.NONE,LumoUtility.Margin.MEDIUM);
        
        form.setMinHeight("300px");
        
        Div scrollableLayout = new Div(form);
        scrollableLayout.setSizeFull();
        scrollableLayout.getStyle().set("overflow", "auto");
        scrollableLayout.addClassNames(LumoUtility.Margin.MEDIUM);
        
        // In add-only mode the selection list is not shown
        HorizontalLayout hl = new HorizontalLayout();
        if (!onlyAdd ) {
        	hl.add(vl);
        }
        hl.add(form);
        hl.setSizeFull();
        hl.addClassNames(LumoUtility.Padding.NONE,LumoUtility.Margin.NONE);
		addContent(hl);
	   
	    open();
		
	    // Form events
		form.addCloseListener((ComponentEventListener<ProjectsDefForm.CloseEvent>) event -> {	
			close();
        });	  
		// None of these handlers is registered in add-only mode, leaving only close and save.
		if (!onlyAdd) {
			addSearchListener((ComponentEventListener<ClickEvent<Button>>) event -> {
				sv.showHideToolbar();
	        });	    
			
			addNewListener((ComponentEventListener<ClickEvent<Button>>) event -> {		
					// Clearing the selection makes the next save add the empty project instead of
					// updating a row.
					sv.setSelectedRecord((Projects) null);
					Projects data = new Projects();
					form.setData(data);		
	        });	
						
			addCopyListener((ComponentEventListener<ClickEvent<Button>>) event -> {					
				if (currentRecord == null) {
					return;
				}
				Projects data = new Projects();
				try {
					BeanUtils.copyProperties(data, currentRecord);
				} catch (IllegalAccessException | InvocationTargetException e) {
					 	NCNotification notification = new NCNotification();
			            List<String> list =new ArrayList<String>();
						list.add(mainWndLayout.getStaticID("ID000901"));
						list.add(mainWndLayout.getStaticID("ID000902"));
						notification.setMultiLineErrorText(list);
			            notification.open();
				}
				// Clearing the selection once the copy is taken makes the next save add the copy instead
				// of updating the source.
				sv.setSelectedRecord((Projects) null);
				// The record number is cleared, so the database gives the copy a new one.
				data.setRecNum(null);	
				form.setData(data);	
				
	        });	
					
			addDeleteListener((ComponentEventListener<ClickEvent<Button>>) event -> {
				 ConfirmDialog cfdialog = new ConfirmDialog();
				 cfdialog.setHeader(mainWndLayout.getStaticID("BBDELETE"));
				 cfdialog.setText(mainWndLayout.getStaticID("MAC093"));
				 cfdialog.setCancelable(true);
				 cfdialog.setCancelText(mainWndLayout.getStaticID("ID000130"));
				 cfdialog.addCancelListener((ComponentEventListener<ConfirmDialog.CancelEvent>) cancel -> {	     
				 });		
				 cfdialog.setConfirmText(mainWndLayout.getStaticID("ST000816"));
				 cfdialog.addConfirmListener((ComponentEventListener<ConfirmDialog.ConfirmEvent>) confirm -> {
					 // After deleting, the list is reloaded and the form shows whatever the list
					 // then has selected, which may be null.
					 form.deleteRecord();
					 sv.updateList();
					 form.setData(sv.getSelectedRecord());		         
				 });
				 cfdialog.open();
	        });	  
		}
		 // Registered in both modes; in add-only mode the list is not shown but still receives and
		 // selects the added record.
		 addSaveListener((ComponentEventListener<ClickEvent<Button>>) event -> {
	            if (form.validateAndSave()) {
	            	Projects record = sv.getSelectedRecord();
	            	// An existing row gets only its name refreshed from the form; all other
	            	// changes reach it only through the save.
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
		
	}
	
	
	
}
