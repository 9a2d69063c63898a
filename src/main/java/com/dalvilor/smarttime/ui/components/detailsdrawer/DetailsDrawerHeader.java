/*
 * Builds a drawer header as a column whose first row holds the title, two slots for
 * caller-supplied components, a growing spacer and a close button. A second constructor appends a
 * Tabs row under it. Callers set the title text after construction, add components to either slot,
 * and register close and pin click listeners. The pin button takes listeners but is not placed in
 * any layout here.
 */
package com.dalvilor.smarttime.ui.components.detailsdrawer;

import com.dalvilor.smarttime.ui.components.FlexBoxLayout;
import com.dalvilor.smarttime.ui.layout.size.Horizontal;
import com.dalvilor.smarttime.ui.layout.size.Right;
import com.dalvilor.smarttime.ui.layout.size.Vertical;
import com.dalvilor.smarttime.ui.util.UIUtils;
import com.vaadin.flow.component.ClickEvent;
import com.vaadin.flow.component.Component;
import com.vaadin.flow.component.ComponentEventListener;
import com.vaadin.flow.component.button.Button;
import com.vaadin.flow.component.button.ButtonVariant;
import com.vaadin.flow.component.html.NativeLabel;
import com.vaadin.flow.component.icon.Icon;
import com.vaadin.flow.component.icon.VaadinIcon;
import com.vaadin.flow.component.orderedlayout.HorizontalLayout;
import com.vaadin.flow.component.orderedlayout.VerticalLayout;
import com.vaadin.flow.component.tabs.Tabs;

public class DetailsDrawerHeader extends FlexBoxLayout {
	private Button close;
	private Button pin;
	private NativeLabel title;
	/**
	 * componentSpace1 sits between the title and the spacer, so its content stays on the left.
	 * componentSpace2 sits between the spacer and the close button, so its content is pushed
	 * right, next to close.
	 */
	HorizontalLayout componentSpace1 = new HorizontalLayout(); 
	HorizontalLayout componentSpace2 = new HorizontalLayout(); 
	
	public DetailsDrawerHeader(String title) {
	
		addClassName("bsb-b");
		// The column direction makes anything added after the first row, such as the tabs from the
		// second constructor, stack below it.
		setFlexDirection(FlexDirection.COLUMN);
		setWidthFull();  
				
		this.close = new Button(new Icon(VaadinIcon.CLOSE));
		close.addThemeVariants(ButtonVariant.LUMO_TERTIARY);
		close.setHeight("15px");
		this.pin = new Button(new Icon(VaadinIcon.PIN));
		pin.addThemeVariants(ButtonVariant.LUMO_TERTIARY);
		pin.setHeight("15px");
		UIUtils.setLineHeight("1", close);
		this.title = UIUtils.createH4Label(title);
		VerticalLayout spacer = new VerticalLayout();

		HorizontalLayout wrapperTitle = new HorizontalLayout(this.title);
		wrapperTitle.setWidthFull();
		
		FlexBoxLayout wrapper = new FlexBoxLayout(wrapperTitle,componentSpace1,spacer,componentSpace2, close);
		// Only the spacer grows, so it takes up all leftover width and keeps componentSpace2 and
		// close at the right edge.
		wrapper.setFlexGrow(1, spacer);
		wrapper.setAlignItems(Alignment.CENTER);
		wrapper.setPadding(Horizontal.RESPONSIVE_L, Vertical.XS);
		wrapper.setSpacing(Right.XS);
		wrapper.addClassNames("p-0", "rounded-l","ml-m","mr-m");
		
		setBackgroundColor("var(--lumo-primary-color-10pct)");
		addClassNames("p-0", "rounded-m","m-0");
		add(wrapper);
	}

	/**
	 * Delegates to the title-only constructor first, so the tabs are added after the top row and
	 * appear beneath it.
	 */
	public DetailsDrawerHeader(String title,Tabs tabs) {

		this(title);
		add(tabs);
	}

	
	/**
	 * Changes the text of the existing label in place; the header layout is not rebuilt.
	 */
	public void setTitle(String title) {
		this.title.setText(title);
	}

	public void addCloseListener(
			ComponentEventListener<ClickEvent<Button>> listener) {
		close.addClickListener(listener);
	}
	
	public void addPinListener(ComponentEventListener<ClickEvent<Button>> listener) {
		pin.addClickListener(listener);
	}

	/**
	 * Components accumulate in the left slot in call order. Nothing here clears them.
	 */
	public void addComponent1(Component component) {
		componentSpace1.add(component);
	}

	public void addComponent2(Component component) {
		componentSpace2.add(component);
	}
	
}
