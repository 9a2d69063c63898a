/*
 * Shows an icon followed by a text label in a horizontal row. The row is wrapped in a Div through
 * Composite, so only the Div is exposed as the component's root, and nothing here handles clicks.
 */
package com.dalvilor.smarttime.ui.components;

import com.vaadin.flow.component.Composite;
import com.vaadin.flow.component.html.Div;
import com.vaadin.flow.component.html.NativeLabel;
import com.vaadin.flow.component.icon.Icon;
import com.vaadin.flow.component.icon.VaadinIcon;
import com.vaadin.flow.component.orderedlayout.HorizontalLayout;

public class ImageButton extends Composite<Div> {

	public ImageButton(VaadinIcon imagename, String buttonlabel) {
		HorizontalLayout hl = new HorizontalLayout();
		
		Icon image = new Icon(imagename);
	    NativeLabel label = new NativeLabel(buttonlabel);
		
	    hl.add(image, label);
	    getContent().add(hl);
	}
}
