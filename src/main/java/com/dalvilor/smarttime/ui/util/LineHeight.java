package com.dalvilor.smarttime.ui.util;

/**
 * Lumo line heights, as CSS values.
 */
public enum LineHeight {
    M("var(--lumo-line-height-m)");

    private final String value;

    LineHeight(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
