/*
 * Lumo border radius steps as CSS var() values, written inline by UIUtils.setBorderRadius and
 * FlexBoxLayout.setBorderRadius.
 */
package com.dalvilor.smarttime.ui.util.css;

/**
 * Lumo border radii, as CSS values.
 */
public enum BorderRadius {
    S("var(--lumo-border-radius-s)"),
    M("var(--lumo-border-radius-m)"),
    L("var(--lumo-border-radius-l)");

    private final String value;

    BorderRadius(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
