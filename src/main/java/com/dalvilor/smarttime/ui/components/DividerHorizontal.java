package com.dalvilor.smarttime.ui.components;

import com.vaadin.flow.component.HasSize;
import com.vaadin.flow.component.HasStyle;
import com.vaadin.flow.component.html.Div;

/**
 * One pixel high line spanning the full width.
 */
public class DividerHorizontal extends Div implements HasSize, HasStyle {
    private String CLASS_NAME = "divider";

    private Div divider;

    public DividerHorizontal() {
    	addClassName("my-divider");
    	setHeight("1px");
    	setWidthFull();
    	addClassNames("bg-contrast-30");
    }

}
