/*
 * Left-side Size entry. FlexBoxLayout.setPadding(Left.S) sets padding-left to var(--lumo-space-s),
 * while setSpacing would use the same variable for gap regardless of side.
 */
package com.dalvilor.smarttime.ui.layout.size;

/**
 * Spacing steps on the left side.
 */
public enum Left implements Size {
    S("var(--lumo-space-s)", "spacing-l-s");

    private final String variable;
    private final String spacingClassName;

    Left(String variable, String spacingClassName) {
        this.variable = variable;
        this.spacingClassName = spacingClassName;
    }

    @Override
    public String getVariable() {
        return variable;
    }

    @Override
    public String[] getMarginAttributes() {
        // A new array per call, so callers may change the returned one freely.
        return new String[] { "margin-left" };
    }

    @Override
    public String[] getPaddingAttributes() {
        return new String[] { "padding-left" };
    }

    @Override
    public String getSpacingClassName() {
        return spacingClassName;
    }
}
