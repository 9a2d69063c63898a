/*
 * Static helpers for building UI parts. Label factories set font size and color as inline styles,
 * heading factories add Lumo utility classes instead, and most button factories go through one
 * private createButton that adds theme variants. Every inline style setter ends in setStyle, which
 * sets one property on each given element, while setTheme overwrites the theme attribute. The
 * class keeps no state, so calls may come in any order.
 */
package com.dalvilor.smarttime.ui.util;

import com.dalvilor.smarttime.ui.util.css.BorderRadius;
import com.dalvilor.smarttime.ui.util.css.PointerEvents;
import com.vaadin.flow.component.Component;
import com.vaadin.flow.component.button.Button;
import com.vaadin.flow.component.button.ButtonVariant;
import com.vaadin.flow.component.html.NativeLabel;
import com.vaadin.flow.component.icon.Icon;
import com.vaadin.flow.component.icon.VaadinIcon;
import com.vaadin.flow.component.notification.Notification;

/**
 * Factories for labels, icons and buttons, and setters for inline styles. The style setters write
 * inline styles, so later class changes on the components keep them.
 */
public final class UIUtils {

    /**
     * Private so the class cannot be instantiated from outside; all members are static.
     */
    private UIUtils() {
    }

    /* === LABELS === */

    public static NativeLabel createLabel(FontSize size, TextColor color, String text) {
        NativeLabel label = new NativeLabel(text);
        // Size and color are separate style properties, so the order of these two calls does not
        // matter.
        setFontSize(size, label);
        setTextColor(color, label);
        return label;
    }

    public static NativeLabel createLabel(FontSize size, String text) {
        NativeLabel label = new NativeLabel(text);
        setFontSize(size, label);
        return label;
    }

    public static NativeLabel createLabel(TextColor color, String text) {
        NativeLabel label = new NativeLabel(text);
        setTextColor(color, label);
        return label;
    }

    /**
     * Headings get their look from Lumo utility classes, so a color class added by the caller
     * (e.g. "text-primary") still applies.
     */
    public static NativeLabel createH1Label(String text) {
        return createHeading(text, "text-3xl");
    }

    public static NativeLabel createH4Label(String text) {
        return createHeading(text, "text-l");
    }

    public static NativeLabel createH6Label(String text) {
        return createHeading(text, "text-xs");
    }

    private static NativeLabel createHeading(String text, String sizeClassName) {
        NativeLabel label = new NativeLabel(text);
        // Three classes per heading: the size chosen by the caller, plus the semibold weight and
        // header color shared by all three heading levels.
        label.addClassNames(sizeClassName, "font-semibold", "text-header");
        return label;
    }

    /* === ICONS === */

    public static Icon createIcon(IconSize size, TextColor color, VaadinIcon icon) {
        Icon i = new Icon(icon);
        // Icon.setSize and setColor take CSS values, so the enum values pass straight through; for
        // example, IconSize.S gives var(--lumo-icon-size-s).
        i.setSize(size.getValue());
        i.setColor(color.getValue());
        return i;
    }

    /* === BUTTONS === */

    public static Button createButton(String text) {
        // Plain button with no theme variant; it skips the private createButton.
        return new Button(text);
    }

    public static Button createButton(VaadinIcon icon, ButtonVariant... variants) {
        // A null text gives an icon-only button, and an empty variants array gives a
        // default-styled one.
        return createButton(null, new Icon(icon), variants);
    }

    public static Button createPrimaryButton(VaadinIcon icon) {
        return createButton(null, new Icon(icon), ButtonVariant.LUMO_PRIMARY);
    }

    public static Button createPrimaryButton(String text) {
        return createButton(text, null, ButtonVariant.LUMO_PRIMARY);
    }

    public static Button createPrimaryButton(String text, VaadinIcon icon) {
        return createButton(text, new Icon(icon), ButtonVariant.LUMO_PRIMARY);
    }

    /**
     * Takes an already created Icon instead of a VaadinIcon, so icons from other icon sets can be
     * used.
     */
    public static Button createPrimaryFAButton(Icon icon) {
        return createButton(null, icon, ButtonVariant.LUMO_PRIMARY);
    }

    public static Button createSuccessPrimaryButton(VaadinIcon icon) {
        // Both variants are added together: LUMO_SUCCESS sets the color and LUMO_PRIMARY the
        // filled style.
        return createButton(null, new Icon(icon), ButtonVariant.LUMO_SUCCESS, ButtonVariant.LUMO_PRIMARY);
    }

    public static Button createSuccessPrimaryButton(String text, VaadinIcon icon) {
        return createButton(text, new Icon(icon), ButtonVariant.LUMO_SUCCESS, ButtonVariant.LUMO_PRIMARY);
    }

    public static Button createErrorButton(VaadinIcon icon) {
        return createButton(null, new Icon(icon), ButtonVariant.LUMO_ERROR);
    }

    public static Button createErrorButton(String text, VaadinIcon icon) {
        return createButton(text, new Icon(icon), ButtonVariant.LUMO_ERROR);
    }

    public static Button createWarningButton(VaadinIcon icon) {
        return createButton(null, new Icon(icon), ButtonVariant.LUMO_WARNING);
    }

    /**
     * Text or icon may be null.
     */
    private static Button createButton(String text, Component icon, ButtonVariant... variants) {
        Button button = new Button(text, icon);
        // addThemeVariants adds names to the theme attribute; a later setTheme on this button
        // would overwrite them.
        button.addThemeVariants(variants);
        return button;
    }

    /* === NOTIFICATIONS === */

    public static void showNotification(String text) {
        // Shown with Vaadin's default duration and position.
        Notification.show(text);
    }

    /* === CSS === */

    public static void setBackgroundColor(String backgroundColor, Component... components) {
        // The value goes in unchanged, so any CSS color string works, for example a Lumo var().
        setStyle("background-color", backgroundColor, components);
    }

    public static void setBorderRadius(BorderRadius borderRadius, Component... components) {
        setStyle("border-radius", borderRadius.getValue(), components);
    }

    public static void setFontSize(FontSize fontSize, Component... components) {
        setStyle("font-size", fontSize.getValue(), components);
    }

    public static void setFontWeight(FontWeight fontWeight, Component... components) {
        setStyle("font-weight", fontWeight.getValue(), components);
    }

    public static void setLineHeight(LineHeight lineHeight, Component... components) {
        setStyle("line-height", lineHeight.getValue(), components);
    }

    /**
     * String overload for line heights outside LineHeight, for example a unitless "1".
     */
    public static void setLineHeight(String lineHeight, Component... components) {
        setStyle("line-height", lineHeight, components);
    }

    public static void setPointerEvents(PointerEvents pointerEvents, Component... components) {
        setStyle("pointer-events", pointerEvents.getValue(), components);
    }

    /**
     * Private; from outside, a label's text color comes in through the createLabel overloads.
     */
    private static void setTextColor(TextColor textColor, Component... components) {
        setStyle("color", textColor.getValue(), components);
    }

    private static void setStyle(String property, String value, Component... components) {
        // With no components the loop does nothing. Every component gets the same value, and a
        // later call for the same property replaces it.
        for (Component component : components) {
            component.getElement().getStyle().set(property, value);
        }
    }

    /**
     * Replaces the whole theme attribute, e.g. to switch a badge from one color to another.
     */
    public static void setTheme(String theme, Component... components) {
        // The attribute holds all theme names at once, so this also drops any button variants
        // added by addThemeVariants. For a Badge the whole BadgeColor string, such as "badge
        // success primary", goes in as one value.
        for (Component component : components) {
            component.getElement().setAttribute("theme", theme);
        }
    }
}
