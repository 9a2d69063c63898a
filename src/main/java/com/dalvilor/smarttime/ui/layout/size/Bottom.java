/*
 * Bottom-side entry of Size. The constant carries a Lumo space variable and a class name, and the
 * attribute arrays name which CSS properties a caller fills with that variable; for example,
 * FlexBoxLayout.setPadding(Bottom.XS) writes only padding-bottom.
 */
package com.dalvilor.smarttime.ui.layout.size;

/**
 * Spacing steps on the bottom side.
 */
public enum Bottom implements Size {
    XS("var(--lumo-space-xs)", "spacing-b-xs");

    private final String variable;
    private final String spacingClassName;

    Bottom(String variable, String spacingClassName) {
        this.variable = variable;
        this.spacingClassName = spacingClassName;
    }

    @Override
    public String getVariable() {
        return variable;
    }

    @Override
    public String[] getMarginAttributes() {
        return new String[] { "margin-bottom" };
    }

    @Override
    public String[] getPaddingAttributes() {
        // Each call builds a new array, so a caller changing it does not affect later calls.
        return new String[] { "padding-bottom" };
    }

    @Override
    public String getSpacingClassName() {
        return spacingClassName;
    }
}
