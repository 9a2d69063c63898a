/*
 * Top-side Size entry holding a Lumo space variable and a class name. A padding call with Top.XS
 * writes only padding-top as var(--lumo-space-xs) and leaves the other sides as they were.
 */
package com.dalvilor.smarttime.ui.layout.size;

/**
 * Spacing steps on the top side.
 */
public enum Top implements Size {
    XS("var(--lumo-space-xs)", "spacing-t-xs");

    private final String variable;
    private final String spacingClassName;

    Top(String variable, String spacingClassName) {
        this.variable = variable;
        this.spacingClassName = spacingClassName;
    }

    @Override
    public String getVariable() {
        return variable;
    }

    @Override
    public String[] getMarginAttributes() {
        return new String[] { "margin-top" };
    }

    @Override
    public String[] getPaddingAttributes() {
        return new String[] { "padding-top" };
    }

    @Override
    public String getSpacingClassName() {
        return spacingClassName;
    }
}
