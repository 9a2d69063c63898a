/*
 * Edits the code and name of one Cost record, with both text field labels taken from the
 * MainLayout stored in the Vaadin session. A caller loads a record with setData, which copies its
 * values into the fields. validateAndSave copies the field text back onto that same record and
 * passes it to the service, and deleteRecord hands it to the service for removal. Both return
 * false instead of throwing when the service or the record access fails.
 */
package com.dalvilor.smarttime.views.forms;

import com.dalvilor.smarttime.data.entity.Cost;
import com.dalvilor.smarttime.data.service.CrmService;
import com.dalvilor.smarttime.ui.components.FlexBoxLayout;
import com.dalvilor.smarttime.views.MainLayout;
import com.vaadin.flow.component.ComponentEvent;
import com.vaadin.flow.component.ComponentEventListener;
import com.vaadin.flow.component.formlayout.FormLayout;
import com.vaadin.flow.component.orderedlayout.FlexLayout;
import com.vaadin.flow.component.textfield.TextField;
import com.vaadin.flow.data.binder.BeanValidationBinder;
import com.vaadin.flow.data.binder.Binder;
import com.vaadin.flow.server.VaadinSession;
import com.vaadin.flow.shared.Registration;

public class CostDefForm extends FormLayout {
	/**
	 * Record shown by the form; setData replaces it and both save and delete act on it, so it must
	 * be set before either is called.
	 */
	private Cost record;

    TextField code;
	TextField name;
	
    Binder<Cost> binder = new BeanValidationBinder<>(Cost.class);

    CrmService service;
    
    /**
     * Returns the current text of the name field, which includes edits not yet saved to the
     * record.
     */
    public String getName() {
  		return name.getValue(); 
   	}
	
	/**
	 * Base for events that carry the record they concern; fromClient is passed as false, marking
	 * them as raised by server code.
	 */
	public static abstract class CostFormEvent extends ComponentEvent<CostDefForm> {
        private Cost record;

        protected CostFormEvent(CostDefForm source, Cost record) {
            super(source, false);
            this.record = record;
        }

        public Cost getData() {
            return record;
        }
    }
    
    public CostDefForm(CrmService service) {
        this.service = service;

        addClassNames("contact-form", "p-l");
        setWidth("400px");

        // A MainLayout must already be stored in the current session under its class; otherwise
        // the cast yields null and the label lookups below throw.
        MainLayout mainWndLayout = (MainLayout)VaadinSession.getCurrent().getAttribute(MainLayout.class);

        code = new TextField(mainWndLayout.getStaticID("ID000122"));
        name = new TextField(mainWndLayout.getStaticID("ID000244"));
        
        code.setWidth("300px");
        name.setWidth("300px");
        
        FlexBoxLayout vlmainparam = new FlexBoxLayout(code, name);
		vlmainparam.setMaxWidth("300px");
        vlmainparam.setMaxWidth("300px");
        vlmainparam.setFlexWrap(FlexLayout.FlexWrap.WRAP);
        vlmainparam.addClassNames("bg-base", "shadow-xs","rounded-l", "m-l", "p-m");
        
        FlexBoxLayout vlsubparam = new FlexBoxLayout();
        vlsubparam.setWidthFull();
        vlsubparam.setWidth("300px");
        vlsubparam.setFlexWrap(FlexLayout.FlexWrap.WRAP);
        vlsubparam.addClassNames("bg-contrast-5", "border", "rounded-l", "m-m");
                
        setResponsiveSteps(new ResponsiveStep("0", 1));

        add(vlmainparam, vlsubparam);
    }

    public void setData(Cost record) {
        this.record = record;
        binder.readBean(record);

        // Fields are cleared first so that a null record or null values leave them empty rather
        // than showing the previous record.
        code.setValue("");
        name.setValue("");

        if (record != null) {
        	if(record.getCode() != null) code.setValue(record.getCode()); else code.setValue("");
        	if(record.getName() != null) name.setValue(record.getName()); else name.setValue("");
        }
    }
    
    public Cost getUsedRecord() {
    	return this.record;
    }
    
    public Boolean validateAndSave() {
    	try {
	        record.setCode(code.getValue());
	        record.setName(name.getValue());

	        service.writeCostcenterData(record);
    	} 
    	catch (Exception e) {
            return false;
        }
    	return true;
    }
    
    public Boolean deleteRecord() {
    	try {
            service.deleteCostcenterData(this.record);	    
    	}
    	catch (Exception e) {
            return false;
        }
    	return true;
    }

    // Events
    public static class DeleteEvent extends CostFormEvent {
        DeleteEvent(CostDefForm source, Cost record) {
            super(source, record);
        }
    }

    public static class SaveEvent extends CostFormEvent {
        SaveEvent(CostDefForm source, Cost record) {
            super(source, record);
        }
    }

    public static class CloseEvent extends ComponentEvent<CostDefForm> {
        public CloseEvent(CostDefForm source) {
            super(source, false);
        }
    }

    public Registration addCloseListener(ComponentEventListener<CloseEvent> listener) {
        return addListener(CloseEvent.class, listener);
    }

}
