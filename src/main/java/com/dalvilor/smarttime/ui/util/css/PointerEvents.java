/*
 * CSS pointer-events value; UIUtils.setPointerEvents writes it inline, so NONE makes the element
 * ignore pointer events.
 */
package com.dalvilor.smarttime.ui.util.css;

/**
 * CSS pointer-events values.
 */
public enum PointerEvents {
    NONE("none");

    private final String value;

    PointerEvents(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
