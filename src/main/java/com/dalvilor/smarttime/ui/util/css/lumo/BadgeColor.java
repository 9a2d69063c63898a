package com.dalvilor.smarttime.ui.util.css.lumo;

/**
 * Lumo badge colors, as values of the theme attribute.
 */
public enum BadgeColor {
    NORMAL("badge"),
    SUCCESS_PRIMARY("badge success primary"),
    ERROR_PRIMARY("badge error primary");

    private final String themeName;

    BadgeColor(String themeName) {
        this.themeName = themeName;
    }

    public String getThemeName() {
        return themeName;
    }
}
