/*
 * Renders a short text centered in a square badge sized by the Lumo xs token. The badge has a
 * light contrast background and a very small, light font.
 */
package com.dalvilor.smarttime.ui.components;

import com.dalvilor.smarttime.ui.util.FontSize;
import com.dalvilor.smarttime.ui.util.FontWeight;
import com.dalvilor.smarttime.ui.util.UIUtils;
import com.dalvilor.smarttime.ui.util.css.BorderRadius;

/**
 * Small badge with slightly rounded corners showing a short text.
 */
public class Initials extends FlexBoxLayout {

    private String CLASS_NAME = "initials";

    public Initials(String initials) {
        super();
        setHeight("10px");
        setAlignItems(Alignment.CENTER);
        setBackgroundColor("var(--lumo-contrast-10pct)");
        setBorderRadius(BorderRadius.S);
        setClassName(CLASS_NAME);
        UIUtils.setFontSize(FontSize.XXS, this);
        UIUtils.setFontWeight(FontWeight._200, this);
        // Replaces the 10px height set above, so the badge ends up xs wide and xs high.
        setHeight("var(--lumo-size-xs)");
        setJustifyContentMode(JustifyContentMode.CENTER);
        setWidth("var(--lumo-size-xs)");
        addClassNames("p-0", "m-0");
        
        add(initials);
    }
}
