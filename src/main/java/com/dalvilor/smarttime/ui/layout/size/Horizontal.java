/*
 * Size entry covering both horizontal sides. getVariable supplies the Lumo space, and the arrays
 * list the left and right properties, so one setPadding call writes two declarations.
 */
package com.dalvilor.smarttime.ui.layout.size;

/**
 * Spacing steps on the left and right sides.
 */
public enum Horizontal implements Size {
    RESPONSIVE_L("var(--lumo-space-l)", "spacing-h-responsive-l");

    private final String variable;
    private final String spacingClassName;

    Horizontal(String variable, String spacingClassName) {
        this.variable = variable;
        this.spacingClassName = spacingClassName;
    }

    @Override
    public String getVariable() {
        return variable;
    }

    @Override
    public String[] getMarginAttributes() {
        return new String[] { "margin-left", "margin-right" };
    }

    @Override
    public String[] getPaddingAttributes() {
        // ListItem.setHorizontalPadding removes exactly these two properties to undo the padding.
        return new String[] { "padding-left", "padding-right" };
    }

    @Override
    public String getSpacingClassName() {
        return spacingClassName;
    }
}
