/*
 * Lumo icon sizes. UIUtils.createIcon passes getValue to Icon.setSize, so the icon follows the
 * theme variable.
 */
package com.dalvilor.smarttime.ui.util;

/**
 * Lumo icon sizes, as CSS values.
 */
public enum IconSize {
    S("var(--lumo-icon-size-s)"),
    M("var(--lumo-icon-size-m)");

    private final String value;

    IconSize(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
