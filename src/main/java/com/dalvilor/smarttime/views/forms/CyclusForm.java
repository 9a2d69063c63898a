/*
 * Edits the name of a Cyclus record whose integer code is shown read-only, with labels taken from
 * the MainLayout stored in the Vaadin session. setData fills the two fields from a record, and
 * validateAndSave writes the name and the parsed code back onto it and hands it to
 * writeCyclusData. deleteRecord passes the record to deleteCyclusData, and both report failure as
 * false rather than as an exception.
 */
package com.dalvilor.smarttime.views.forms;

import com.dalvilor.smarttime.data.entity.Cyclus;
import com.dalvilor.smarttime.data.service.CrmService;
import com.dalvilor.smarttime.ui.components.FlexBoxLayout;
import com.dalvilor.smarttime.views.MainLayout;
import com.vaadin.flow.component.ComponentEvent;
import com.vaadin.flow.component.ComponentEventListener;
import com.vaadin.flow.component.formlayout.FormLayout;
import com.vaadin.flow.component.orderedlayout.FlexLayout;
import com.vaadin.flow.component.textfield.TextField;
import com.vaadin.flow.server.VaadinSession;
import com.vaadin.flow.shared.Registration;

public class CyclusForm extends FormLayout {
    public Cyclus record;

	TextField code;
	TextField name;

    CrmService service;
    
    public String getName() {
  		return name.getValue(); 
   	}
	
	/**
	 * Base for save and delete events, each holding the record it concerns and marked as not
	 * coming from the client.
	 */
	public static abstract class formEvent extends ComponentEvent<CyclusForm> {
        private Cyclus record;

        protected formEvent(CyclusForm source, Cyclus record) {
            super(source, false);
            this.record = record;
        }

        public Cyclus getData() {
            return record;
        }
    }
    
    public CyclusForm(CrmService service) {
    	
        this.service = service;

        addClassNames("contact-form", "padding-b-l", "padding-h-l", "padding-t-s");

        MainLayout mainWndLayout = (MainLayout)VaadinSession.getCurrent().getAttribute(MainLayout.class);

        code = new TextField(mainWndLayout.getStaticID("ID000122"));
        name = new TextField(mainWndLayout.getStaticID("ID000244"));
        
        // The code is display-only; validateAndSave still parses it back, so the stored code
        // round-trips unchanged.
        code.setReadOnly(true);

        code.addClassNames("m-s");
        name.addClassNames("m-s");
        
        FlexBoxLayout vlmainparam = new FlexBoxLayout(code, name);
        vlmainparam.setMaxWidth("500px");
        vlmainparam.setWidthFull();
        vlmainparam.setFlexWrap(FlexLayout.FlexWrap.WRAP);
        vlmainparam.addClassNames("bg-base", "shadow-xs","rounded-l", "m-m");
        
        setResponsiveSteps(new ResponsiveStep("0", 1));

        add(vlmainparam);
    }

    public void setData(Cyclus record) {
        this.record = record;

        code.setValue("");
        name.setValue("");
        // Any exception while filling is swallowed: a record with a null code throws at toString,
        // leaving both fields empty and the name unfilled.
        try {
	        if (record != null) {
	        	code.setValue(record.getCode().toString());
	        	name.setValue(record.getName());
	        	record.getLweek0();
	        }
        }
        catch (Exception e) {
        }
    }
    
    public Cyclus getUsedRecord() {
    	return this.record;
    }
    
    public Boolean validateAndSave() {
    	try {
	        record.setName(name.getValue());
	        // The read-only field holds the code as text, e.g. "7" parses back to 7; an empty
	        // field throws NumberFormatException and yields false after the name is already set on
	        // the record.
	        record.setCode(Integer.parseInt(code.getValue()));

	        service.writeCyclusData(record);
    	} 
    	catch (Exception e) {
            return false;
        }
    	return true;
    }
    
    public Boolean deleteRecord() {
    	try {
            service.deleteCyclusData(this.record);	    
    	}
    	catch (Exception e) {
            return false;
        }
    	return true;
    }

    // Events
    public static class DeleteEvent extends formEvent {
        DeleteEvent(CyclusForm source, Cyclus record) {
            super(source, record);
        }
    }

    public static class SaveEvent extends formEvent {
        SaveEvent(CyclusForm source, Cyclus record) {
            super(source, record);
        }
    }

    public static class CloseEvent extends ComponentEvent<CyclusForm> {
        public CloseEvent(CyclusForm source) {
            super(source, false);
        }
    }

    /**
     * Registers a CloseEvent listener; the returned Registration removes it.
     */
    public Registration addCloseListener(ComponentEventListener<CloseEvent> listener) {
        return addListener(CloseEvent.class, listener);
    }

}
