/*
 * Builds a horizontal list row. The constructor stacks two or three labels in a column container
 * and puts an optional prefix component to its left, centered, with a small gap between them. The
 * three-string constructor first runs the prefix constructor with no prefix, then adds the third
 * line to the same column, so content must already exist at that point.
 */
package com.dalvilor.smarttime.ui.components;

import com.dalvilor.smarttime.ui.layout.size.Horizontal;
import com.dalvilor.smarttime.ui.layout.size.Right;
import com.dalvilor.smarttime.ui.util.FontSize;
import com.dalvilor.smarttime.ui.util.TextColor;
import com.dalvilor.smarttime.ui.util.UIUtils;
import com.vaadin.flow.component.Component;

/**
 * List row: an optional prefix beside stacked text lines, the first one prominent.
 */
public class ListItem extends FlexBoxLayout {

    private final FlexBoxLayout content;

    public ListItem(String primary, String secondary, String tertiary) {
        // The cast is needed because null fits both the String and the Component constructor, and
        // the call would not compile without it.
        this((Component) null, primary, secondary);
        content.add(UIUtils.createLabel(FontSize.S, TextColor.SECONDARY, tertiary));
    }

    public ListItem(Component prefix, String primary, String secondary) {
        content = new FlexBoxLayout(UIUtils.createLabel(FontSize.M, TextColor.BODY, primary),
                UIUtils.createLabel(FontSize.S, TextColor.SECONDARY, secondary));
        content.setFlexDirection(FlexDirection.COLUMN);
        setAlignItems(Alignment.CENTER);
        // setSpacing reads only getVariable, so Right.S sets the flex gap to var(--lumo-space-s),
        // not padding-right.
        setSpacing(Right.S);
        if (prefix != null) {
            add(prefix);
        }
        add(content);
    }

    public void setHorizontalPadding(boolean horizontalPadding) {
        if (horizontalPadding) {
            setPadding(Horizontal.RESPONSIVE_L);
        } else {
            // Removes only the two sides that setPadding(Horizontal.RESPONSIVE_L) writes, so top
            // and bottom padding set elsewhere stay.
            getStyle().remove("padding-left");
            getStyle().remove("padding-right");
        }
    }
}
