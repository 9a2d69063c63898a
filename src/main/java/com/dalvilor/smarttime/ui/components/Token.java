/*
 * Builds an inline-flex pill for a short tag: a small body-colored label followed by a small
 * tertiary close button. It sits on a light primary-tinted background with medium rounded corners.
 */
package com.dalvilor.smarttime.ui.components;

import com.dalvilor.smarttime.ui.layout.size.Left;
import com.dalvilor.smarttime.ui.layout.size.Right;
import com.dalvilor.smarttime.ui.util.FontSize;
import com.dalvilor.smarttime.ui.util.TextColor;
import com.dalvilor.smarttime.ui.util.UIUtils;
import com.dalvilor.smarttime.ui.util.css.BorderRadius;
import com.dalvilor.smarttime.ui.util.css.Display;
import com.vaadin.flow.component.button.Button;
import com.vaadin.flow.component.button.ButtonVariant;
import com.vaadin.flow.component.html.NativeLabel;
import com.vaadin.flow.component.icon.VaadinIcon;

public class Token extends FlexBoxLayout {

    private final String CLASS_NAME = "token";

    /**
     * A small tag showing a text followed by a close button.
     */
    public Token(String text) {
        super();
        setAlignItems(Alignment.CENTER);
        setBackgroundColor("var(--lumo-primary-color-10pct)");
        setBorderRadius(BorderRadius.M);
        setClassName(CLASS_NAME);
        setDisplay(Display.INLINE_FLEX);
        // Padding is S on the left and XS on the right, and the children are spaced by XS on their
        // right side.
        setPadding(Left.S, Right.XS);
        setSpacing(Right.XS);

        NativeLabel label = UIUtils.createLabel(FontSize.S, TextColor.BODY, text);
        // The close button is created with only its icon and two size variants. It is a local
        // variable, and no click listener is registered in this constructor.
        Button button = UIUtils.createButton(VaadinIcon.CLOSE_SMALL, ButtonVariant.LUMO_SMALL,
                ButtonVariant.LUMO_TERTIARY_INLINE);

        add(label, button);
    }

}
