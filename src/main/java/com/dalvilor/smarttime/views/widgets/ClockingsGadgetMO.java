/*
 * Renders a small row of a person's clocking times for a date range, with clock-in times in a left
 * column, clock-out times in a right column and optional marker icons. The constructor builds four
 * narrow vertical columns and passes the two time columns to createdata. createdata loads the
 * clockings from the service, fills those columns with labels and, as side effects, sets the
 * noClockings count and the includesGeoData flag. Only after that call does the constructor read
 * noClockings to decide on the arrow marker (compact mode with more than two clockings) and the
 * red exclamation marker (odd count).
 */
package com.dalvilor.smarttime.views.widgets;

import com.flowingcode.vaadin.addons.fontawesome.FontAwesome;
import com.dalvilor.smarttime.data.entity.Clockings;
import com.dalvilor.smarttime.data.service.CrmService;
import com.dalvilor.smarttime.ui.components.ColorButton;
import com.dalvilor.smarttime.ui.components.FlexBoxLayout;
import com.dalvilor.smarttime.ui.util.FontSize;
import com.dalvilor.smarttime.ui.util.TextColor;
import com.dalvilor.smarttime.ui.util.UIUtils;
import com.vaadin.flow.component.Component;
import com.vaadin.flow.component.dependency.CssImport;
import com.vaadin.flow.component.html.NativeLabel;
import com.vaadin.flow.component.icon.Icon;
import com.vaadin.flow.component.icon.VaadinIcon;
import com.vaadin.flow.component.orderedlayout.FlexComponent;
import com.vaadin.flow.component.orderedlayout.HorizontalLayout;
import com.vaadin.flow.component.orderedlayout.VerticalLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@CssImport(value = "./styles/font.css")
public class ClockingsGadgetMO extends FlexBoxLayout{

	
	CrmService service;
	/**
	 * Total number of clockings returned by the service; it is assigned only inside the createdata
	 * loop, so it stays null when no clockings were loaded.
	 */
	Integer noClockings;
	/**
	 * Set to true by createdata when a checked clocking has both a nonzero longitude and a nonzero
	 * latitude; nothing here resets it to false.
	 */
	public Boolean includesGeoData = false;

	
	
	/**
	 * allClockings false gives compact mode (first and last time only) and true lists every pair
	 * of clockings; persid, date, dayStart and dayEnd are passed unchanged to the service query.
	 */
	public ClockingsGadgetMO(CrmService service,
			Long persid,
    		String date, String dayStart,String dayEnd, Boolean allClockings) 
	{
		super();
		this.service = service;
		addClassNames("p-0","m-0");
		VerticalLayout clockin = new VerticalLayout();
		VerticalLayout clockout = new VerticalLayout();
		VerticalLayout moreclockings = new VerticalLayout();
		VerticalLayout exclamation = new VerticalLayout();
		clockin.setMargin(false);
		clockout.setMargin(false);
		moreclockings.setMargin(false);
		clockin.setSpacing(false);
		clockout.setSpacing(false);
		moreclockings.setSpacing(false);
		clockin.setPadding(false);
		clockout.setPadding(false);
		moreclockings.setPadding(false);
		clockin.setWidth("35px");
		clockin.setAlignItems(FlexComponent.Alignment.START);
		clockout.setWidth("40px");
		clockout.setAlignItems(FlexComponent.Alignment.START);
		moreclockings.setWidth("15px");
		moreclockings.setAlignItems(FlexComponent.Alignment.CENTER);
		moreclockings.setJustifyContentMode(FlexComponent.JustifyContentMode.CENTER);
		exclamation.setWidth("20px");
		exclamation.setAlignItems(FlexComponent.Alignment.CENTER);
		  
		HorizontalLayout spacer = new HorizontalLayout();

		// The positive count guards the noClockings reads below: createdata returns more than zero
		// only if its loop ran, and that is where noClockings is assigned.
		if (createdata(clockin,clockout,persid,date, dayStart,dayEnd,allClockings)>0) {
			clockin.setMargin(false);
			clockout.setMargin(false);
			// Example: compact mode with 4 clockings shows only the first and the last time, so
			// the arrow signals that 2 middle clockings are not displayed.
			if (allClockings==false && noClockings>2) {
				Icon icon = FontAwesome.Solid.ARROW_RIGHT_ARROW_LEFT.create();
				icon.setColor("lightblue");
				icon.setSize("15px");
				moreclockings.add(icon);			
			}

			// an odd number of clockings means a missing clock-out
			if (noClockings%2==1) {
				Icon icon = new Icon(VaadinIcon.EXCLAMATION_CIRCLE);
				if (icon!=null) {
					icon.setColor("red");
					}
				icon.setSize("15px");
				exclamation.add(icon);		
				ColorButton colorbutton = new ColorButton("T:red",false,false);
				colorbutton.setHeight("15px");
			}

		
			spacer.setWidth("20px");
			this.setAlignItems(FlexComponent.Alignment.CENTER);
			// The spacer and the exclamation column come after the time columns, so the warning
			// icon stays at the right edge.
			add(new HorizontalLayout(clockin,moreclockings, clockout),spacer,exclamation);
		}
    	// Applied whether or not any clockings were found, so an empty gadget still gets the width
    	// limit and margin class.
    	setMaxWidth("200px");
    	addClassNames("ml-m");
	}
	

	
	/**
	 * Returns the number of rows built and returns 0 when the service gives null. In compact mode
	 * it returns 1 whenever there are clockings; otherwise it builds one row per pair, e.g. 3
	 * clockings give rows (0,1) and (2) and a return of 2.
	 */
	private int  createdata( VerticalLayout clockin,
		VerticalLayout clockout,
		Long persid,
    	String date, String dayStart,String dayEnd, Boolean allClockings) {
  
    List<HashMap<String, String>> rows = new ArrayList<>();
  

    
    String CLOCKIN="Kommen";
    String CLOCKOUT="Gehen";

    List<Clockings> clockings = service.getClockings(persid, date,dayStart,dayEnd,"");
    int i,norows=0;
    if(clockings!=null)
    {
    	for(i = 0; i < clockings.size(); i+=2)
    	{
	    	// One map per displayed row holds that row's in and out time strings under the two
	    	// keys above, and each map is appended to rows.
	    	HashMap<String,String>  fakeBean = new HashMap<>();

	    	
                    String sTime = clockings.get(i).getReadableTime();
                    fakeBean.put(CLOCKIN,sTime);
                    FontSize fs = FontSize.S;
                    if (allClockings==true) {
                    	fs = FontSize.S;
                    }
               	 NativeLabel label1 = UIUtils.createLabel(fs,TextColor.PRIMARY,sTime);
               	 label1.addClassName("p-0");
               	 // Clockings whose getSft() is "-1" are shown underlined; the same rule is applied
               	 // to the clock-out labels below.
               	 if (clockings.get(i).getSft().equals("-1")){
                    	label1.addClassName("font-underline");
                    }	
               	 clockin.add(label1);

		      
                    // Assigned on every pass, always to the full list size rather than to the row
                    // count.
                    noClockings = clockings.size();
                    if (allClockings==false) {
	                // compact mode: only the first and the last clocking are shown
	                if (clockings.size()>0 & clockings.size()%2==0) {
	                    // Only an even total gets a clock-out label; with an odd total the last
	                    // clocking is a clock-in with no matching clock-out, so the out column
	                    // stays empty.
	                    Clockings record = clockings.get(clockings.size()-1);
	                    sTime =  record.getReadableTime();
	                    fakeBean.put(CLOCKOUT,sTime);
	                    NativeLabel label2 = UIUtils.createLabel(fs,TextColor.PRIMARY,sTime);
	                    if (clockings.get(clockings.size()-1).getSft().equals("-1")){
	                     	label2.addClassName("font-underline");
	                     }		                    
		                    clockout.add(label2);
	                }
	                // Moves i past the end so the outer loop stops after this first row, which is
	                // why compact mode always returns 1.
	                i=clockings.size();
	                // Compact mode scans every clocking for coordinates, because only two of them
	                // are displayed.
	                for (Clockings record : clockings) {
	                	if (record.getLong()!=0 & record.getLat()!=0) {
	                		includesGeoData = true;
	                	}
	                }	                
                    } else {
	                // In full mode each pass pairs index i with i+1, and coordinates are checked
	                // only on the second clocking of each pair; the last pass of an odd-sized list
	                // has no partner and leaves the out column one label short.
	                if (i+1<clockings.size()) {
	                	Clockings record = clockings.get(i+1);
	                	if (record.getLong()!=0 & record.getLat()!=0) {
	                		includesGeoData = true;
	                	}
	                	
	                    sTime=record.getReadableTime();
	                    fakeBean.put(CLOCKOUT,sTime);
	                    NativeLabel label2 = UIUtils.createLabel(fs,TextColor.PRIMARY,sTime);
	                    label2.addClassNames("p-0");
	                    if (clockings.get(i+1).getSft().equals("-1")){
	                     	label2.addClassName("font-underline");
	                     }		                    
	                    clockout.add(label2);
	                }
                    }

	      rows.add(fakeBean);
	      norows++;
	     }
    }
    return norows;
}	
	
	
}
