/*
 * Pairs text with color markers from ColorButton. The first constructor lays out one text.
 * Vertically, it is an Initials badge, either above a thin color bar or tinted with the color
 * itself. Horizontally, it is a thin vertical bar beside a label. A null text leaves only an empty
 * 50px-wide box. The second constructor stacks labels beside a multi-color column built by
 * NCTools.
 */
package com.dalvilor.smarttime.ui.components;

import com.dalvilor.smarttime.views.tools.NCTools;
import com.vaadin.flow.component.html.NativeLabel;
import com.vaadin.flow.component.orderedlayout.HorizontalLayout;
import com.vaadin.flow.component.orderedlayout.VerticalLayout;

public class ColoredTextButton extends VerticalLayout {

	public ColoredTextButton(String text, String color, Boolean vertical, Boolean seperated) {
		setPadding(false);
		
		if (text != null) {
			// vertical and seperated are unboxed here, so they must be non-null whenever text is
			// set.
			if (vertical) {
				Initials textCard = new Initials(text);
				if (seperated) {
					add(textCard, new ColorButton(color, true, false));
					setWidth("30px");
					setSpacing(false);
				} else {
					add(textCard);
					// Unlike ColorButton's constructor, nothing catches here, so color must be
					// non-null and either "T:"-prefixed or numeric.
					textCard.setBackgroundColor(ColorButton.getHexColor(color));
				}
			} else {
				HorizontalLayout hl = new HorizontalLayout();

				hl.add(new ColorButton(color, false, false), new NativeLabel(text));
				add(hl);
			}
		} else {
			setWidth("50px");
		}
	}

    public ColoredTextButton(String[] text, String[] colors ) {
		setPadding(false);
    	
    	HorizontalLayout hl = new HorizontalLayout();
    	hl.add(NCTools.createMultiColorVerticalLayout(colors));
	
		if (text != null) {
			VerticalLayout vl = new VerticalLayout();
			vl.setSpacing(false);
			vl.setPadding(false);
			for (int i =0; i < text.length; i++) {
				vl.add(new NativeLabel(text[i]));				
			}
			hl.add(vl);
		} else {
			hl.setHeight("30px");
		}
		add(hl);
	}
}
