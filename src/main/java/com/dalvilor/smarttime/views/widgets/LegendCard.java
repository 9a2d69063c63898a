/*
 * A fixed-height card for a legend that shows a short label, a description and a right-aligned
 * value side by side. A 2px coloured stripe comes first when color is not null, and
 * ColorButton.getHexColor converts the colour for it.
 */
package com.dalvilor.smarttime.views.widgets;

import com.dalvilor.smarttime.ui.components.ColorButton;
import com.dalvilor.smarttime.ui.components.FlexBoxLayout;
import com.dalvilor.smarttime.ui.util.FontSize;
import com.dalvilor.smarttime.ui.util.TextColor;
import com.dalvilor.smarttime.ui.util.UIUtils;
import com.vaadin.flow.component.Component;
import com.vaadin.flow.component.html.NativeLabel;
import com.vaadin.flow.component.orderedlayout.FlexComponent;
import com.vaadin.flow.component.orderedlayout.HorizontalLayout;
import com.vaadin.flow.component.orderedlayout.VerticalLayout;

public class LegendCard extends HorizontalLayout {

    public LegendCard(String itemText, String itemTextShort, String itemValue, String color){
        setMinWidth("110px");
        if (color != null) {
            FlexBoxLayout leftStripe = new FlexBoxLayout();
            leftStripe.setBackgroundColor(ColorButton.getHexColor(color));
            leftStripe.setWidth("2px");
            add(leftStripe);
        }

        VerticalLayout shortText = new VerticalLayout(UIUtils.createLabel(FontSize.XS, TextColor.PRIMARY, itemTextShort));
        // The short-label column is fixed at 30px only when a description is present; otherwise
        // its width is left to the layout.
        if(!itemText.isEmpty()) {
            shortText.setWidth("30px");
        }
        shortText.addClassNames("m-0", "p-0");
        shortText.setSpacing(false);
        shortText.setJustifyContentMode(FlexComponent.JustifyContentMode.CENTER);

        VerticalLayout text = new VerticalLayout(UIUtils.createLabel(FontSize.XS, TextColor.TERTIARY, itemText));
        text.setWidth("100px");
        text.addClassNames("m-0", "p-0");
        text.setSpacing(false);
        text.setJustifyContentMode(FlexComponent.JustifyContentMode.CENTER);

        // The value is a plain label aligned to the end of an 80px column, so numbers line up on
        // the right across cards.
        VerticalLayout value = new VerticalLayout(new NativeLabel(itemValue));
        value.setWidth("80px");
        value.setAlignItems(FlexComponent.Alignment.END);
        value.addClassNames("p-0", "m-0");
        value.setSpacing(false);
        value.setJustifyContentMode(FlexComponent.JustifyContentMode.CENTER);

        add(shortText, text, value);
        setMargin(true);
        addClassNames("p-s", "bg-base", "shadow-xs", "rounded-s", "m-xs");
        setHeight("40px");

    }
}
