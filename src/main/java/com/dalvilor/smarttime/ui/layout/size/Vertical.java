/*
 * Size entries covering top and bottom together. Both arrays list two properties, so
 * FlexBoxLayout.setPadding(Vertical.S) writes padding-top and padding-bottom as
 * var(--lumo-space-s) in one call.
 */
package com.dalvilor.smarttime.ui.layout.size;

/**
 * Spacing steps on the top and bottom sides.
 */
public enum Vertical implements Size {
    XS("var(--lumo-space-xs)", "spacing-v-xs"),
    /**
     * Passing XS and then S to setPadding leaves S in place, because the later size overwrites the
     * same two properties.
     */
    S("var(--lumo-space-s)", "spacing-v-s");

    private final String variable;
    private final String spacingClassName;

    Vertical(String variable, String spacingClassName) {
        this.variable = variable;
        this.spacingClassName = spacingClassName;
    }

    @Override
    public String getVariable() {
        return variable;
    }

    @Override
    public String[] getMarginAttributes() {
        return new String[] { "margin-top", "margin-bottom" };
    }

    @Override
    public String[] getPaddingAttributes() {
        return new String[] { "padding-top", "padding-bottom" };
    }

    @Override
    public String getSpacingClassName() {
        return spacingClassName;
    }
}
