/*
 * Edits one Dayprog record: its name, a free/holiday flag, a norm time and three start/end time
 * ranges, up to four break groups and a rounding group, with the code shown read-only. The
 * constructor builds the layout and calls setBreakRules and setRoundings, which load every break
 * and rounding group from the service and fill name-to-code maps alongside the combo box items.
 * setData translates the record into field values, decoding the flag character and the fixed-width
 * break string. validateAndSave reverses that path by looking selected names up in the maps,
 * converting times to minutes and writing through the service, with failures surfacing as a false
 * return.
 */
package com.dalvilor.smarttime.views.forms;

import com.dalvilor.smarttime.data.entity.Breakgrp;
import com.dalvilor.smarttime.data.entity.Dayprog;
import com.dalvilor.smarttime.data.entity.Rndgroup;
import com.dalvilor.smarttime.data.service.CrmService;
import com.dalvilor.smarttime.ui.components.FlexBoxLayout;
import com.dalvilor.smarttime.views.MainLayout;
import com.dalvilor.smarttime.views.tools.CustomTimePicker;
import com.dalvilor.smarttime.views.tools.NCTools;
import com.vaadin.flow.component.ComponentEvent;
import com.vaadin.flow.component.ComponentEventListener;
import com.vaadin.flow.component.checkbox.Checkbox;
import com.vaadin.flow.component.combobox.ComboBox;
import com.vaadin.flow.component.formlayout.FormLayout;
import com.vaadin.flow.component.orderedlayout.FlexLayout;
import com.vaadin.flow.component.orderedlayout.HorizontalLayout;
import com.vaadin.flow.component.orderedlayout.VerticalLayout;
import com.vaadin.flow.component.textfield.TextField;
import com.vaadin.flow.server.VaadinSession;
import com.vaadin.flow.shared.Registration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DayprogForm extends FormLayout {
    /**
     * Record shown and edited; validateAndSave mutates this same object before writing it, so
     * callers holding it see the new values even if the write later fails.
     */
    private Dayprog record;

	TextField code;
	TextField name;

    ComboBox break1;
    ComboBox break2;
    ComboBox break3;
    ComboBox break4;
    ComboBox rounding;
    
    CustomTimePicker norm;
    
    CustomTimePicker coreStart;
    CustomTimePicker coreEnd;

    CustomTimePicker businessStart;
    CustomTimePicker businessEnd;

    CustomTimePicker frameStart;
    CustomTimePicker frameEnd;

    Checkbox freeday;
    Checkbox holiday;
    
    /**
     * Map a combo box display name to its group code as text, with the none label mapped to "-1";
     * names are the map keys, so two groups with the same name share one entry and the later code
     * wins.
     */
    Map<String,String> itemIdsBreaks = new HashMap<String,String>();
    Map<String,String> itemIdsRoundings = new HashMap<String,String>();
    
    CrmService service;
    /**
     * Initialised before the constructor body runs, so a MainLayout must already be in the current
     * session when the form is created; every label and error text is looked up through it.
     */
    MainLayout mainWndLayout = (MainLayout)VaadinSession.getCurrent().getAttribute(MainLayout.class);
    
    public String getName() {
  		return name.getValue(); 
   	}
	
	/**
	 * Base for save and delete events carrying the record they concern, raised with fromClient set
	 * to false.
	 */
	public static abstract class formEvent extends ComponentEvent<DayprogForm> {
        private Dayprog record;

        protected formEvent(DayprogForm source, Dayprog record) {
            super(source, false);
            this.record = record;
        }

        public Dayprog getData() {
            return record;
        }
    }
    
    public DayprogForm(CrmService service) {
        this.service = service;

        addClassNames("mb-m", "p-0");

        code = new TextField(mainWndLayout.getStaticID("ID000122"));
        name = new TextField(mainWndLayout.getStaticID("ID000244"));

        break1 = new ComboBox(mainWndLayout.getStaticID("ID000182") + " 1");
        break2 = new ComboBox(mainWndLayout.getStaticID("ID000182") + " 2");
        break3 = new ComboBox(mainWndLayout.getStaticID("ID000182") + " 3");
        break4 = new ComboBox(mainWndLayout.getStaticID("ID000182") + " 4");

  	    rounding = new ComboBox(mainWndLayout.getStaticID("ID000191"));

        norm = new CustomTimePicker(mainWndLayout.getStaticID("ID000306"));

        coreStart = new CustomTimePicker(mainWndLayout.getStaticID("ID000185") + " - " + mainWndLayout.getStaticID("ID000010"));
        coreEnd = new CustomTimePicker(mainWndLayout.getStaticID("ID000011"));

        businessStart = new CustomTimePicker(mainWndLayout.getStaticID("ID000186") + " - " + mainWndLayout.getStaticID("ID000010"));
        businessEnd = new CustomTimePicker(mainWndLayout.getStaticID("ID000011"));

        frameStart = new CustomTimePicker(mainWndLayout.getStaticID("ID000195") + " - " + mainWndLayout.getStaticID("ID000010"));
        frameEnd = new CustomTimePicker(mainWndLayout.getStaticID("ID000011"));

        freeday = new Checkbox(mainWndLayout.getStaticID("ID000183")); // Frei
        holiday = new Checkbox(mainWndLayout.getStaticID("ID000212")); // Feiertag
        
        code.setReadOnly(true);
        
        code.addClassNames("m-m");
        name.addClassNames("m-m");
        
        coreStart.setNoLimit();
        coreStart.checkEmptyValue = false;

        coreEnd.setNoLimit();
        coreEnd.checkEmptyValue = false;
        
        businessStart.setNoLimit();
        businessStart.checkEmptyValue = false;
        
        businessEnd.setNoLimit();
        businessEnd.checkEmptyValue = false;
        
        frameStart.setNoLimit();
        frameStart.checkEmptyValue = false;
        
        frameEnd.setNoLimit();
        frameEnd.checkEmptyValue = false;
        
        FlexBoxLayout vlmainparam = new FlexBoxLayout(code, name);
        vlmainparam.setMaxWidth("500px");
        vlmainparam.setWidthFull();
        vlmainparam.setFlexWrap(FlexLayout.FlexWrap.WRAP);
        vlmainparam.addClassNames("bg-base", "shadow-xs","rounded-l", "m-m");
        
        // The combo boxes exist by now, so their item lists and the lookup maps used by
        // validateAndSave can be filled.
        setBreakRules();
        setRoundings();
        
        // Free day and holiday checkboxes sit together; their combination becomes the single flag
        // character on save.
        FlexBoxLayout checkParams = new FlexBoxLayout(freeday, holiday);
        checkParams.setWidthFull();
        checkParams.setFlexWrap(FlexLayout.FlexWrap.WRAP);
        checkParams.addClassNames("bg-contrast-5", "border","rounded-l", "mb-m", "p-xs");
        
        norm.addClassNames("m-0");
        
        coreStart.addClassNames("m-0");
        coreEnd.addClassNames("m-0");
        
        businessStart.addClassNames("m-0");
        businessEnd.addClassNames("m-0");
        
        frameStart.addClassNames("m-0");
        frameEnd.addClassNames("m-0");
        
        HorizontalLayout hlCore = new HorizontalLayout(coreStart, coreEnd);
        hlCore.addClassNames("ml-0", "p-0");

        HorizontalLayout hlBusiness = new HorizontalLayout(businessStart, businessEnd);
        hlBusiness.addClassNames("m-0", "p-0");

        HorizontalLayout hlFrame = new HorizontalLayout(frameStart, frameEnd);
        hlFrame.addClassNames("m-0", "p-0");
        
        VerticalLayout vlsubparam = new VerticalLayout(norm, hlCore, hlBusiness, hlFrame);
        vlsubparam.addClassNames("m-0", "pl-s", "bg-contrast-5", "border", "rounded-l");
        
        vlsubparam.setWidthFull();
        vlsubparam.setSpacing(false);

        break1.addClassNames("m-s");
        break2.addClassNames("m-s");
        break3.addClassNames("m-s");
        break4.addClassNames("m-s");

        VerticalLayout vlBreaks = new VerticalLayout(break1, break2, break3, break4);
        vlBreaks.setWidthFull();
        vlBreaks.addClassNames("bg-contrast-5", "border", "rounded-l");
        vlBreaks.setSpacing(false);
        vlBreaks.setPadding(false);
        vlBreaks.setMargin(false);

        rounding.addClassNames("m-s");
        
        VerticalLayout vlRounding = new VerticalLayout(rounding);
        vlRounding.setWidthFull();
        vlRounding.addClassNames("bg-contrast-5", "border", "rounded-l");
        vlRounding.setSpacing(false);
        vlRounding.setPadding(false);
        vlRounding.setMargin(false);
        
        setResponsiveSteps(new ResponsiveStep("0", 1));

        VerticalLayout layout1 = new VerticalLayout(vlBreaks, vlRounding);
        layout1.addClassNames("p-0", "m-0");
        
        // Times sit to the left of the breaks and rounding column; the form itself uses one column
        // at every width.
        HorizontalLayout layout1Wrapper = new HorizontalLayout(vlsubparam, layout1);
        layout1Wrapper.addClassNames("p-0", "m-0");
        
        add(vlmainparam, checkParams, layout1Wrapper);
    }

    public void setData(Dayprog record) {
        this.record = record;

        // Every field is reset first so that values of a previously shown record do not survive
        // when the new record leaves a field null.
        code.setValue("");
        name.setValue("");
        
        norm.setValue("");

        coreStart.setValue("");
        coreEnd.setValue("");

        businessStart.setValue("");
        businessEnd.setValue("");
        
        frameStart.setValue("");
        frameEnd.setValue("");

        freeday.setValue(false);
        holiday.setValue(false);
        
        break1.setValue(null);
        break2.setValue(null);
        break3.setValue(null);
        break4.setValue(null);
  	    rounding.setValue(null);
  	    
        if (record != null) {
        	// The flag character maps to the two checkboxes: 'F' clears both, 'T' ticks only free
        	// day and 'H' ticks both; any other character leaves both cleared by the reset above.
        	if (record.getFreeday() != null) {
        		switch (record.getFreeday()) {
   	        		case 'F': {		// regular day
   	        			freeday.setValue(false);
   	        			holiday.setValue(false);
   	        			break;
   	        		}
   	        		case 'H': {		// Holiday
   	        			freeday.setValue(true);
   	        			holiday.setValue(true);
   	        			break;
   	        		}
   	        		case 'T': {		// free day
   	        			freeday.setValue(true);
   	        			holiday.setValue(false);
   	        			break;
   	        		}
   	        		default:
   	        			break;
        		}
        	} 

        	// Unlike the other values, the code is not null-checked, so a non-null record must
        	// carry a code.
        	code.setValue(record.getCode().toString());
            if (record.getName() != null) name.setValue(record.getName());

            // Times are stored as Integer values and handed to the pickers as their decimal text.
            if (record.getSollzeit() != null) norm.setValue(record.getSollzeit().toString());

            if (record.getKernstart() != null) coreStart.setValue(record.getKernstart().toString());
            if (record.getKernende() != null) coreEnd.setValue(record.getKernende().toString());

            if (record.getStandstart() != null) businessStart.setValue(record.getStandstart().toString());
            if (record.getStandende() != null) businessEnd.setValue(record.getStandende().toString());

            if (record.getFramestart() != null) frameStart.setValue(record.getFramestart().toString());
            if (record.getFrameende() != null) frameEnd.setValue(record.getFrameende().toString());
            
	    	// When the stored string is null, aBreaks keeps its one-entry default, so only the
	    	// first slot is looked up.
	    	String breaks = record.getBreak1();
	    	String[] aBreaks = { "" };
            
	    	// break codes are stored as fixed-width fields of 3 characters
	    	if(breaks != null) aBreaks = NCTools.splitStringByLength(breaks, 3);
            
	    	// Each slot present selects the name of the group found for its code; if the service
	    	// finds none, that combo box stays empty.
	    	if(aBreaks.length > 0) {
	    		Breakgrp brkrecord = service.getBreakgrpByCode(aBreaks[0]);
		    	if(brkrecord != null) break1.setValue(brkrecord.getName());
	    	}

	    	if(aBreaks.length > 1) {
	    		Breakgrp brkrecord = service.getBreakgrpByCode(aBreaks[1]);
		    	if(brkrecord != null) break2.setValue(brkrecord.getName());
	    	}

	    	if(aBreaks.length > 2) {
	    		Breakgrp brkrecord = service.getBreakgrpByCode(aBreaks[2]);
		    	if(brkrecord != null) break3.setValue(brkrecord.getName());
	    	}

	    	if(aBreaks.length > 3) {
	    		Breakgrp brkrecord = service.getBreakgrpByCode(aBreaks[3]);
		    	if(brkrecord != null) break4.setValue(brkrecord.getName());
	    	}

	        // Rounding is looked up the same way from its stored code text; no match leaves the
	        // combo empty.
	        Rndgroup rndgroup = service.getRoundgroupByCode(record.getRounding());
	      	if(rndgroup != null) rounding.setValue(rndgroup.getName());
        }
    }
    
    public Boolean validateAndSave() {
    	try {
    		// An empty name marks the field invalid with an error text and returns false before
    		// the record is touched.
    		if(name.getValue().isEmpty()) {
    			name.setInvalid(true);
    			name.setErrorMessage(mainWndLayout.getStaticID("ID000660"));
    			return false;
    		}

	        record.setName(name.getValue());
	        // The read-only code field is parsed back to the integer shown by setData.
	        record.setCode(Integer.parseInt(code.getValue()));
	        
	        // -1 stands for no selection and is kept when a combo is empty or its name is not in
	        // the map; the none entry itself maps to "-1" too.
	        Integer breakcode1 = -1;
	        Integer breakcode2 = -1;
	        Integer breakcode3 = -1;
	        Integer breakcode4 = -1;
	        Integer roundingcode = -1;
	
	        // Combo values are display names; the map turns them back into codes.
	        if(break1.getValue() != null) {
		        String selectedItemId = itemIdsBreaks.get(break1.getValue().toString());
		        if(selectedItemId != null) breakcode1 = Integer.parseInt(selectedItemId);
	        }
	        if(break2.getValue() != null) {
		        String selectedItemId = itemIdsBreaks.get(break2.getValue().toString());
		        if(selectedItemId != null) breakcode2 = Integer.parseInt(selectedItemId);
	        }
	        if(break3.getValue() != null) {
		        String selectedItemId = itemIdsBreaks.get(break3.getValue().toString());
		        if(selectedItemId != null) breakcode3 = Integer.parseInt(selectedItemId);
	        }
	        if(break4.getValue() != null) {
		        String selectedItemId = itemIdsBreaks.get(break4.getValue().toString());
		        if(selectedItemId != null) breakcode4 = Integer.parseInt(selectedItemId);
	        }
	        
	        // Each code is right-aligned in at least three characters, e.g. codes 5, none, 12,
	        // none give "  5 -1 12 -1"; setData splits this back in threes, so codes must fit in
	        // three characters, from -99 to 999, for the slots to line up.
	        record.setBreak1(String.format("%3d%3d%3d%3d", breakcode1, breakcode2, breakcode3, breakcode4));
	        
	        if(rounding.getValue() != null) {
		        String selectedItemId = itemIdsRoundings.get(rounding.getValue().toString());
		        if(selectedItemId != null) roundingcode = Integer.parseInt(selectedItemId);
	        }
	        
	        // Starts as 'F'; holiday is checked after free day and overrides it, so holiday alone
	        // or both ticked give 'H', and free day alone gives 'T'.
	        record.setFreeday('F');						// regular day
	        if ((Boolean)freeday.getValue()) {			// free day?
	        	record.setFreeday('T');
	        }
	        if ((Boolean)holiday.getValue()) {			// holiday?
	        	record.setFreeday('H');
	        }

	        // Stored as the code's text, "-1" when no rounding is chosen.
	        record.setRounding(roundingcode.toString());						// Rounding

	        // Each picker reports minutes as text; an unparsable value throws
	        // NumberFormatException and the method returns false, with the name, code, breaks,
	        // flag and rounding already set on the record.
	        record.setSollzeit(Integer.parseInt(norm.getValueInMinutes()));

	        record.setKernstart(Integer.parseInt(coreStart.getValueInMinutes()));
	        record.setKernende(Integer.parseInt(coreEnd.getValueInMinutes()));
	        
	        record.setStandstart(Integer.parseInt(businessStart.getValueInMinutes()));
	        record.setStandende(Integer.parseInt(businessEnd.getValueInMinutes()));
	        
	        record.setFramestart(Integer.parseInt(frameStart.getValueInMinutes()));
	        record.setFrameende(Integer.parseInt(frameEnd.getValueInMinutes()));
	        
	        // Only reached after every conversion succeeded; a service exception also turns into
	        // false.
	        service.writeDayprogData(record);
    	} 
    	catch (Exception e) {
            return false;
        }
    	return true;
    }
    
    /**
     * Removes the loaded record through the service; any exception is reported as false.
     */
    public Boolean deleteRecord() {
    	try {
            service.deleteDayprogData(this.record);	    
    	}
    	catch (Exception e) {
            return false;
        }
    	return true;
    }

    // Events
    public static class DeleteEvent extends formEvent {
        DeleteEvent(DayprogForm source, Dayprog record) {
            super(source, record);
        }
    }

    public static class SaveEvent extends formEvent {
        SaveEvent(DayprogForm source, Dayprog record) {
            super(source, record);
        }
    }

    public static class CloseEvent extends ComponentEvent<DayprogForm> {
        public CloseEvent(DayprogForm source) {
            super(source, false);
        }
    }

    /**
     * Registers a CloseEvent listener; the returned Registration removes it.
     */
    public Registration addCloseListener(ComponentEventListener<CloseEvent> listener) {
        return addListener(CloseEvent.class, listener);
    }

    // Custom functions
    @SuppressWarnings("unchecked")
	public void setBreakRules() {
        // get list of available Breaks
        List<Breakgrp> lBreakrules = service.getAllBreakgrpsByName("");

        // The none label goes first with code "-1", then each break group's name in the order the
        // service returned them; the same list backs all four combo boxes.
        List<String> sortedRecords  = new ArrayList<String>();
		final String none = mainWndLayout.getStaticID("ID000258");
		itemIdsBreaks.put(none, "-1");
		sortedRecords.add(none);
        for (int i = 0; i < lBreakrules.size(); i++) {
	    	String id = lBreakrules.get(i).getCode().toString();
	    	String name = lBreakrules.get(i).getName();
        	sortedRecords.add(name);
        	itemIdsBreaks.put(name, id );
        }
        
        // Exceptions from setItems are swallowed, leaving the combo boxes without items while the
        // maps stay filled.
        try {
            break1.setItems(sortedRecords);
            break2.setItems(sortedRecords);
            break3.setItems(sortedRecords);
            break4.setItems(sortedRecords);
        }
        catch (Exception e) {
        }
	}
    
	@SuppressWarnings("unchecked")
	public void setRoundings() {
        // get list of available Roundings
        List<Rndgroup> lRoundings = service.getAllRoundgroupsByName("");
        
        // Built like the break list: the none label comes first mapped to "-1", then each rounding
        // group's name mapped to its code.
        List<String> sortedRecords  = new ArrayList<String>();
		final String none = mainWndLayout.getStaticID("ID000258");
		itemIdsRoundings.put(none, "-1");
		sortedRecords.add(none);
        for (int i = 0; i < lRoundings.size(); i++) {
	    	String id = lRoundings.get(i).getCode().toString();
	    	String name = lRoundings.get(i).getName();
        	sortedRecords.add(name);
        	itemIdsRoundings.put(name, id );
        }
        
        try {
            rounding.setItems(sortedRecords);
        }
        catch (Exception e) {
        }
	}
	
	/**
	 * Returns the record last passed to setData, carrying any values validateAndSave wrote onto
	 * it.
	 */
	public Dayprog getUsedRecord() {
    	return this.record;
	}

}
