package com.dalvilor.smarttime.ui.components;

import com.dalvilor.smarttime.ui.util.UIUtils;
import com.dalvilor.smarttime.ui.util.css.lumo.BadgeColor;
import com.vaadin.flow.component.html.Span;

/**
 * Lumo badge; the color is its theme attribute.
 */
public class Badge extends Span {

    public Badge(String text, BadgeColor color) {
        super(text);
        UIUtils.setTheme(color.getThemeName(), this);
    }
}
