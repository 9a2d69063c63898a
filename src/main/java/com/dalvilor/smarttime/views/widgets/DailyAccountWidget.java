/*
 * Shows a day's accounts in a three-column grid of string maps: short code, account name and a
 * right-aligned value cell that stacks up to two lines. createAccountData pulls three groups of
 * rows from CrmService, selected by the trailing argument 0, 1 and 2, copies each into a map keyed
 * SHORT, ACCOUNT and VALUE, and replaces the grid's items with the combined list. The grid hides
 * itself whenever that list is empty. A selected row is passed to the consumer set by
 * setSelectionChangeListener, if there is one.
 */
package com.dalvilor.smarttime.views.widgets;

import com.dalvilor.smarttime.data.service.CrmService;
import com.dalvilor.smarttime.ui.components.FlexBoxLayout;
import com.dalvilor.smarttime.views.tools.CTime;
import com.vaadin.flow.component.AbstractField;
import com.vaadin.flow.component.HasValue;
import com.vaadin.flow.component.dependency.CssImport;
import com.vaadin.flow.component.grid.ColumnTextAlign;
import com.vaadin.flow.component.grid.Grid;
import com.vaadin.flow.component.grid.GridVariant;
import com.vaadin.flow.component.html.NativeLabel;
import com.vaadin.flow.component.orderedlayout.FlexComponent;
import com.vaadin.flow.component.orderedlayout.VerticalLayout;
import com.vaadin.flow.data.renderer.ComponentRenderer;
import com.vaadin.flow.function.SerializableFunction;
import com.vaadin.flow.function.ValueProvider;
import com.vaadin.flow.router.PageTitle;

import jakarta.annotation.security.PermitAll;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * Prototype scope gives each injection its own widget, grid and listener.
 */
@Component
@Scope("prototype")
@PageTitle("dalvilor")
@PermitAll
@CssImport(value = "./styles/components/grid.css", themeFor = "vaadin-grid" )
public class DailyAccountWidget extends FlexBoxLayout {
	
	CrmService service;
	Grid<HashMap<String,String>> accountgrid = new Grid();
	/**
	 * While this is null, selection changes are ignored.
	 */
	private Consumer<HashMap<String, String>> selectionChangeListener;
	
	public DailyAccountWidget(CrmService service) {
		super();
		
		this.service = service;
		
        // Grid
        accountgrid.addColumn( (ValueProvider<HashMap<String,String>, String> & Serializable) (data) -> data.get("SHORT" )).setAutoWidth(true).setFlexGrow(1);
        accountgrid.addColumn( (ValueProvider<HashMap<String,String>, String> & Serializable) (data) -> data.get("ACCOUNT" )).setAutoWidth(true).setFlexGrow(0);
        // This is a component column so that a multi-line VALUE can show as stacked labels.
        accountgrid.addColumn(new ComponentRenderer<>( (SerializableFunction<HashMap<String,String>, VerticalLayout> & Serializable) (data) -> {
        	VerticalLayout vl = flexRegTime(data);
			return vl;
		} )).setAutoWidth(true).setFlexGrow(1).setTextAlign(ColumnTextAlign.END);
      
        accountgrid.addThemeVariants(GridVariant.LUMO_COLUMN_BORDERS);
        accountgrid.addThemeVariants(GridVariant.LUMO_ROW_STRIPES);
     
        accountgrid.setHeight("100%");
        accountgrid.setWidthFull();
        
        accountgrid.addThemeName("ncgrid-xs");
        
        // On deselection the value is null, so the listener can receive null.
        accountgrid.asSingleSelect().addValueChangeListener( (HasValue.ValueChangeListener<AbstractField.ComponentValueChangeEvent<Grid<HashMap<String,String>>, HashMap<String,String>>> & Serializable) (event) -> {
        	if (selectionChangeListener != null) {
        		selectionChangeListener.accept(((AbstractField.ComponentValueChangeEvent<Grid<HashMap<String,String>>, HashMap<String,String>>)event).getValue());
        	}
        });

        
        add( accountgrid );
        this.setHeightFull();
        this.setMaxHeight("500px");
        this.setWidth("100%");        
	}
	
	
	/**
	 * Adds a right-aligned label for each of the first two newline-separated parts of VALUE, so a
	 * third line is dropped. An empty VALUE still yields one empty label, because splitting it
	 * gives a one-element array.
	 */
	private VerticalLayout flexRegTime( HashMap data) {
		VerticalLayout vl = new VerticalLayout();
		vl.setWidthFull();
		String time = data.get("VALUE").toString();
		
		
		String[] aTime = time.split("\n");
		
		if ( aTime.length > 0) {
			vl.add(new NativeLabel(aTime[0] ));
		}
		if ( aTime.length > 1) {	
			vl.add(new NativeLabel(aTime[1] ));
		}
	
		vl.setJustifyContentMode(FlexComponent.JustifyContentMode.END);
        vl.setDefaultHorizontalComponentAlignment(FlexComponent.Alignment.END);
        
        
		vl.addClassNames("p-0","m-0");

        vl.setSpacing(false);
        vl.setMargin(false);
		
		
		return vl;
	}
	
	/**
	 * Rows are appended in group order 0, 1, 2. Each row needs a non-null shortcode and value, or
	 * the NullPointerException escapes; only a missing name is tolerated, and it leaves ACCOUNT
	 * empty. isEdit switches groups 1 and 2 from getAllUsedAccounts to getAllAccounts.
	 */
	public void createAccountData(Long persid, String date, Boolean isEdit) {
	
		List<HashMap<String,String>> accountrows = new ArrayList<HashMap<String,String>>();
	
		List<Map<String,Object>> usedAccounts = service.getAllUsedAccounts(persid, date,  0);
		for (int i=0;i<usedAccounts.size();i++) {
			HashMap<String,String> fakeBean = new HashMap<String,String>();
			String shortcode = usedAccounts.get(i).get("shortcode").toString();
			String account = "";
			// Here a null name makes toString throw; the exception is printed and ACCOUNT stays
			// empty.
			try {
				account = usedAccounts.get(i).get("name").toString();
			} catch (Exception e) {
				e.printStackTrace();
			}
			String value = usedAccounts.get(i).get("value").toString();
			fakeBean.put("SHORT", shortcode);
			fakeBean.put("ACCOUNT", account);
			// Group 0 passes the value to getTimeByFormat as a string.
			fakeBean.put("VALUE", CTime.getTimeByFormat(value, "HHH:MM"));
			accountrows.add(fakeBean);
		}
		
		if ( isEdit) {
			usedAccounts = service.getAllAccounts(persid, date, 1);
		} else {
			usedAccounts = service.getAllUsedAccounts(persid, date, 1);
		}
		for (int i=0;i<usedAccounts.size();i++) {
			HashMap<String,String> fakeBean = new HashMap<String,String>();
			String shortcode = usedAccounts.get(i).get("shortcode").toString();
			String account="";
			try {
				if ( usedAccounts.get(i).get("name") != null ) {
					account = usedAccounts.get(i).get("name").toString();
				}	
			} catch (Exception e) {
				e.printStackTrace();
			}
			String value = usedAccounts.get(i).get("value").toString();
			fakeBean.put("SHORT", shortcode);
			fakeBean.put("ACCOUNT", account);
			// Group 1 parses the value as an int first, so non-numeric text throws
			// NumberFormatException and aborts the refresh before setItems.
			fakeBean.put("VALUE", CTime.getTimeByFormat( Integer.parseInt(value), "HHH:MM"));
			accountrows.add(fakeBean);
		}				
		
		
		if ( isEdit) {
			usedAccounts = service.getAllAccounts(persid, date, 2);
		} else {

			usedAccounts = service.getAllUsedAccounts(persid, date,  2);
		}
		for (int i=0;i<usedAccounts.size();i++) {
			HashMap<String,String> fakeBean = new HashMap<String,String>();
			String shortcode = usedAccounts.get(i).get("shortcode").toString();
			String account = "";
			
			try {
				Object name = usedAccounts.get(i).get("name");
				if ( name != null) {
					account = name.toString();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			String value = usedAccounts.get(i).get("value").toString();
			fakeBean.put("SHORT", shortcode);
			fakeBean.put("ACCOUNT", account);
			// Group 2 keeps the raw value, so a newline in it gives flexRegTime a second label.
			fakeBean.put("VALUE", value);
			accountrows.add(fakeBean);
		}	
		
		// Replaces all earlier rows; with all rows visible the grid sizes itself to its rows
		// instead of scrolling.
		accountgrid.setItems( accountrows );
		accountgrid.setAllRowsVisible( true );
		if ( accountrows.size() > 0 ) {
			accountgrid.setVisible(true);
		} else {
			accountgrid.setVisible(false);
		}
	}
	
	/**
	 * A later call replaces the earlier listener, and null stops forwarding.
	 */
	public void setSelectionChangeListener(Consumer<HashMap<String, String>> listener) {
        this.selectionChangeListener = listener;
    }

}
