/*
 * Maps Lumo font size steps to CSS var() values. UIUtils.setFontSize writes getValue into the
 * inline font-size style; for example, the first line of a ListItem gets M.
 */
package com.dalvilor.smarttime.ui.util;

/**
 * Lumo font sizes, as CSS values.
 */
public enum FontSize {
    XXS("var(--lumo-font-size-xxs)"),
    XS("var(--lumo-font-size-xs)"),
    S("var(--lumo-font-size-s)"),
    M("var(--lumo-font-size-m)"),
    L("var(--lumo-font-size-l)"),
    XL("var(--lumo-font-size-xl)");

    private final String value;

    FontSize(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
