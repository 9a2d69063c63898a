package com.dalvilor.smarttime.ui.components;

import com.vaadin.flow.component.HasSize;
import com.vaadin.flow.component.HasStyle;
import com.vaadin.flow.component.html.Div;

/**
 * Draws a 1px-wide, 35px-high line tinted by the bg-contrast-30 class, which NCDialog uses to
 * separate groups of header buttons.
 */
public class DividerVertical extends Div implements HasSize, HasStyle {
    private String CLASS_NAME = "divider";

    private Div divider;

    public DividerVertical() {
    	addClassName("my-divider");
    	setWidth("1px");
    	setHeight("35px");
    	addClassNames("bg-contrast-30");
    }
}
