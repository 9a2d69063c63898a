/*
 * Builds a static error page at the route "error" that can be opened without logging in. An inner
 * column holds the headings, the product lines and a back button. That column sits inside a styled
 * flex box of fixed width, and the box is centered in the full-size outer layout. The button sends
 * the browser to the login route.
 */
package com.dalvilor.smarttime.views;

import com.dalvilor.smarttime.ui.components.FlexBoxLayout;
import com.vaadin.flow.component.Component;
import com.vaadin.flow.component.UI;
import com.vaadin.flow.component.button.Button;
import com.vaadin.flow.component.html.H4;
import com.vaadin.flow.component.html.Paragraph;
import com.vaadin.flow.component.orderedlayout.FlexComponent;
import com.vaadin.flow.component.orderedlayout.VerticalLayout;
import com.vaadin.flow.router.Route;
import com.vaadin.flow.server.auth.AnonymousAllowed;

@Route(value = "error")
@AnonymousAllowed
public class ErrorView extends VerticalLayout{
	
	public ErrorView() {
		
		// This inner column holds every visible element; turning spacing off keeps the stacked
		// lines close together.
		VerticalLayout vl=new VerticalLayout();
		vl.setSpacing(false);
		
		FlexBoxLayout fbl = new FlexBoxLayout();
		fbl.addClassNames("p-0", "bg-base", "shadow-xs", "rounded-l");
		H4 errormsg=new H4("Es ist ein Fehler aufgetreten!");
		vl.add(errormsg);
		H4 header=new H4("Contoso Uhrwerke");
		header.addClassNames("mt-xl", "mb-m");
		vl.add(header);
		Paragraph par=new Paragraph("smart time management software");
		vl.add(par);
		Paragraph par2=new Paragraph("version 9");
		vl.add(par2);
		Paragraph par3=new Paragraph("(c) contoso 1997 - 2025 ");
		vl.add(par3);

		
		vl.setSizeFull();
		vl.setJustifyContentMode(JustifyContentMode.CENTER);
		vl.setDefaultHorizontalComponentAlignment(Alignment.CENTER);
		vl.getStyle().set("text-align", "center");
		
		Button backLink=new Button("Zur\u00fcck");
			
		// setLocation changes the browser location, so the login page loads as a new page and not
		// through in-app router navigation.
		backLink.addClickListener(e->{
			UI.getCurrent().getPage().setLocation("/login");
		});
		
		vl.add(backLink);
		
		// The outer layout gets the same full size and centering as the inner column, so the whole
		// 350px box lands in the middle of the page.
		setSizeFull();

		setJustifyContentMode(JustifyContentMode.CENTER);
		setDefaultHorizontalComponentAlignment(Alignment.CENTER);
		getStyle().set("text-align", "center");
				
		
		fbl.add(vl);
		// The fixed width stops the box from stretching with the full-size outer layout.
		fbl.setWidth("350px");
		add(fbl);
	}
	

}
