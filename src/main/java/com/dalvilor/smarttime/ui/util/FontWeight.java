/*
 * Holds a CSS font-weight value that UIUtils.setFontWeight writes as an inline style.
 */
package com.dalvilor.smarttime.ui.util;

/**
 * CSS font weights.
 */
public enum FontWeight {
    _200("200");

    private final String value;

    FontWeight(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
