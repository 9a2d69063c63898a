package com.dalvilor.smarttime.ui.components;

import com.dalvilor.smarttime.ui.layout.size.Size;
import com.dalvilor.smarttime.ui.util.css.BorderRadius;
import com.dalvilor.smarttime.ui.util.css.Display;
import com.dalvilor.smarttime.ui.util.css.Overflow;
import com.vaadin.flow.component.Component;
import com.vaadin.flow.component.orderedlayout.FlexLayout;

/**
 * FlexLayout with setters for inline styles. Inline styles survive a later setClassName, and a
 * later call replaces the earlier value.
 */
public class FlexBoxLayout extends FlexLayout {

    public FlexBoxLayout(Component... components) {
        super(components);
    }

    public void setBackgroundColor(String value) {
        getStyle().set("background-color", value);
    }

    public void setBorderRadius(BorderRadius radius) {
        getStyle().set("border-radius", radius.getValue());
    }

    public void setDisplay(Display display) {
        getStyle().set("display", display.getValue());
    }

    public void setOverflow(Overflow overflow) {
        getStyle().set("overflow", overflow.getValue());
    }

    /**
     * Sets each size's padding sides to its space.
     */
    public void setPadding(Size... sizes) {
        for (Size size : sizes) {
            for (String attribute : size.getPaddingAttributes()) {
                getStyle().set(attribute, size.getVariable());
            }
        }
    }

    /**
     * Space between the children; a later call replaces the earlier one.
     */
    public void setSpacing(Size... sizes) {
        for (Size size : sizes) {
            getStyle().set("gap", size.getVariable());
        }
    }

    public void setFlexShrink(String value, Component... components) {
        for (Component component : components) {
            component.getElement().getStyle().set("flex-shrink", value);
        }
    }
}
