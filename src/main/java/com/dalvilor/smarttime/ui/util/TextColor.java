/*
 * Maps Lumo text color names to CSS var() values. UIUtils writes getValue as the inline color of
 * labels and passes it to Icon.setColor for icons. ListItem uses BODY for its first line and
 * SECONDARY for the lines below.
 */
package com.dalvilor.smarttime.ui.util;

/**
 * Lumo text colors, as CSS values.
 */
public enum TextColor {
    HEADER("var(--lumo-header-text-color)"),
    BODY("var(--lumo-body-text-color)"),
    SECONDARY("var(--lumo-secondary-text-color)"),
    TERTIARY("var(--lumo-tertiary-text-color)"),
    PRIMARY("var(--lumo-primary-text-color)"),
    PRIMARY_CONTRAST("var(--lumo-primary-contrast-color)"),
    ERROR("var(--lumo-error-text-color)"),
    SUCCESS("var(--lumo-success-text-color)"),
    SUCCESS_CONTRAST("var(--lumo-success-contrast-color)");

    private final String value;

    TextColor(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
