/*
 * Renders one labelled value as a 40px-high card. The card has a 2px grey stripe on the left, a
 * 170px column with the item text in small tertiary type, and an 80px column with the value pushed
 * to the right end. itemTextShort must not be null, since isEmpty is called on it.
 */
package com.dalvilor.smarttime.views.widgets;

import com.dalvilor.smarttime.ui.components.FlexBoxLayout;
import com.dalvilor.smarttime.ui.util.FontSize;
import com.dalvilor.smarttime.ui.util.TextColor;
import com.dalvilor.smarttime.ui.util.UIUtils;
import com.vaadin.flow.component.html.NativeLabel;
import com.vaadin.flow.component.orderedlayout.HorizontalLayout;
import com.vaadin.flow.component.orderedlayout.VerticalLayout;

public class AccountCard extends HorizontalLayout {
    public AccountCard(String itemText, String itemTextShort, String itemValue) {
        setMinWidth("200px");

        FlexBoxLayout leftStripe = new FlexBoxLayout();
        leftStripe.setBackgroundColor("grey");
        leftStripe.setWidth("2px");
        add(leftStripe);

        // Vertical padding is zeroed here and in both columns so the content fits the fixed 40px
        // height set at the end.
        getStyle().set("padding-bottom", "0");
        getStyle().set("padding-top", "0");

        NativeLabel shorttext;
        if(!itemTextShort.isEmpty()) {
            shorttext = new NativeLabel(itemTextShort);
            shorttext.setWidth("40px");
        }

        VerticalLayout text = new VerticalLayout();
        text.add(UIUtils.createLabel(FontSize.XS, TextColor.TERTIARY, itemText));
        text.setWidth("170px");
        text.getStyle().set("padding-bottom", "0");
        text.getStyle().set("padding-top", "0");
        text.setSpacing(false);
        text.setJustifyContentMode(JustifyContentMode.CENTER);

        VerticalLayout value = new VerticalLayout();
        NativeLabel val = new NativeLabel(itemValue);
        value.add(val);
        value.setWidth("80px");
        // Alignment.END pushes the value label to the right edge of its 80px column, so values in
        // stacked cards line up.
        value.setAlignItems(Alignment.END);
        value.getStyle().set("padding-bottom", "0");
        value.getStyle().set("padding-top", "0");
        value.setSpacing(false);
        value.setJustifyContentMode(JustifyContentMode.CENTER);

        add(text, value);

        setMargin(true);
        addClassNames(
            "p-s",
            "bg-base",
            "shadow-xs",
            "rounded-s",
            "m-xs"
        );

        setHeight("40px");
    }
}
