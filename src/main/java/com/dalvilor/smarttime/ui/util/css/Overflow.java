/*
 * CSS overflow value; FlexBoxLayout.setOverflow writes it into the inline overflow style.
 */
package com.dalvilor.smarttime.ui.util.css;

/**
 * CSS overflow values.
 */
public enum Overflow {
    HIDDEN("hidden");

    private final String value;

    Overflow(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
