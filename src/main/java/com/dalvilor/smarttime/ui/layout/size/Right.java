/*
 * Right-side Size entries with three space steps. Each side array holds one property, so padding
 * or margin set from these touches only the right edge.
 */
package com.dalvilor.smarttime.ui.layout.size;

/**
 * Spacing steps on the right side.
 */
public enum Right implements Size {
    XS("var(--lumo-space-xs)", "spacing-r-xs"),
    /**
     * ListItem passes S to setSpacing, which reads only getVariable, so there S sets the flex gap
     * and leaves padding-right alone.
     */
    S("var(--lumo-space-s)", "spacing-r-s"),
    L("var(--lumo-space-l)", "spacing-r-l");

    private final String variable;
    private final String spacingClassName;

    Right(String variable, String spacingClassName) {
        this.variable = variable;
        this.spacingClassName = spacingClassName;
    }

    @Override
    public String getVariable() {
        return variable;
    }

    @Override
    public String[] getMarginAttributes() {
        return new String[] { "margin-right" };
    }

    @Override
    public String[] getPaddingAttributes() {
        return new String[] { "padding-right" };
    }

    @Override
    public String getSpacingClassName() {
        return spacingClassName;
    }
}
