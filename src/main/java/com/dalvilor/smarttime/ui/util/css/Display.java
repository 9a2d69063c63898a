/*
 * Holds a CSS display value that FlexBoxLayout.setDisplay writes as an inline style.
 */
package com.dalvilor.smarttime.ui.util.css;

/**
 * CSS display values.
 */
public enum Display {
    INLINE_FLEX("inline-flex");

    private final String value;

    Display(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
