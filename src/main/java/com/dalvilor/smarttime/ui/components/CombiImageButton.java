/*
 * Overlays two icon buttons in one medium-sized square. The container is positioned relative, so
 * both absolutely positioned buttons are placed against it. The second icon is shrunk to 15px and
 * offset toward the lower right. Both constructors run createBasics, which must run before the
 * icons are set. setSelected and setWhiteText recolor the background and both icons by adding and
 * removing CSS class names.
 */
package com.dalvilor.smarttime.ui.components;

import com.vaadin.flow.component.button.Button;
import com.vaadin.flow.component.icon.Icon;
import com.vaadin.flow.component.orderedlayout.FlexComponent;
import com.vaadin.flow.component.orderedlayout.VerticalLayout;

public class CombiImageButton extends VerticalLayout  {
		
	Button icon1 = new Button();
	Button icon2 = new Button();
	
	public CombiImageButton() {
		createBasics();
	}
	
	public CombiImageButton(Icon image1, Icon image2) {
		createBasics();
		setIcon1(image1);
		setIcon2(image2);
	}
	
	public void createBasics() {
		addClassNames("bg-contrast-10", "rounded-s", "m-0", "p-0");
		getStyle()
			.set("position", "relative")
			.set("top", "0")
			.set("left", "0")
			;
		icon1.getStyle()
			.set("position", "absolute")
			.set("top", "0")
			.set("left", "-20")
			;
		icon1.setHeight("25px");
		
		icon1.addClassNames("bg-transparent", "text-primary", "m-0", "p-0");
		
		icon2.getStyle()
			.set("position", "absolute")
			.set("top", "15px")
			.set("left", "10px")
			.set("width", "15px")
			.set("height", "15px")
			;
		icon2.addClassNames("m-0", "p-0", "bg-transparent");
		
		add(icon1, icon2);
		
		setAlignItems(FlexComponent.Alignment.CENTER);
		setJustifyContentMode(FlexComponent.JustifyContentMode.CENTER);
		
		setHeight("var(--lumo-size-m)");
		setWidth("var(--lumo-size-m)");
	}
	
	public void setIcon1(Icon image) {
		icon1.setIcon(image);
	}
	
	public void setIcon2(Icon image) {
		icon2.setIcon(image);
	}

	/**
	 * selected is unboxed, so it must be non-null. Deselecting removes exactly the three classes
	 * that selecting adds.
	 */
	public void setSelected(Boolean selected) {
		if (selected) {			
			
			addClassNames("bg-error");
			icon1.addClassNames("text-primary-contrast");
			icon2.addClassNames("text-primary-contrast");
		} else {
			try {
				removeClassNames("bg-error");
				icon1.removeClassNames("text-primary-contrast");
				icon2.removeClassNames("text-primary-contrast");
			} catch(Exception e) {}
		}
	}
	
	/**
	 * A later setSelected(false) strips text-primary-contrast from both icons again, so the icon
	 * color set here is lost while the transparent background stays.
	 */
	public void setWhiteText() {
		removeClassName("bg-contrast-10");
		addClassNames("bg-transparent");
		icon1.addClassNames("text-primary-contrast");
		icon2.addClassNames("text-primary-contrast");
	}
}
