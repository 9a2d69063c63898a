package com.dalvilor.smarttime.ui.components.detailsdrawer;

import com.dalvilor.smarttime.ui.components.FlexBoxLayout;
import com.vaadin.flow.component.Component;

/**
 * Side panel beside the main view: header, content and footer stacked. It sits where the caller
 * adds it; RIGHT is the only position.
 */
public class DetailsDrawer extends FlexBoxLayout {

    public enum Position {
        RIGHT
    }

    public boolean isVisible;

    private final FlexBoxLayout header = new FlexBoxLayout();
    private final FlexBoxLayout content = new FlexBoxLayout();
    private final DetailsDrawerFooter footer = new DetailsDrawerFooter();

    public DetailsDrawer(Position position) {
        setFlexDirection(FlexDirection.COLUMN);
        content.setFlexDirection(FlexDirection.COLUMN);
        content.getStyle().set("overflow", "auto");
        add(header, content, footer);
        setFlexGrow(1, content);
    }

    /**
     * Replaces the previous header.
     */
    public void setHeader(Component... components) {
        header.removeAll();
        header.add(components);
    }

    /**
     * Replaces the previous content.
     */
    public void setContent(Component... components) {
        content.removeAll();
        content.add(components);
    }

    public DetailsDrawerFooter getFooter() {
        return footer;
    }

    public void show() {
        setVisible(true);
        isVisible = true;
    }

    public void hide() {
        setVisible(false);
        isVisible = false;
    }
}
