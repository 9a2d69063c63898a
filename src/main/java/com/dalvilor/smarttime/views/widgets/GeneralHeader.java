/*
 * A full-width flex box holding one primary-coloured H6 label; the label is kept in a field so
 * setTitle can change its text after construction.
 */
package com.dalvilor.smarttime.views.widgets;

import com.dalvilor.smarttime.ui.components.FlexBoxLayout;
import com.dalvilor.smarttime.ui.util.UIUtils;
import com.vaadin.flow.component.Component;
import com.vaadin.flow.component.html.NativeLabel;

public class GeneralHeader extends FlexBoxLayout {

    NativeLabel labelTitle;

    public GeneralHeader(String title) {
        super();
        addClassName("m-m");
        setWidthFull();
        labelTitle = UIUtils.createH6Label(title);
        labelTitle.addClassName("text-primary");
        add(labelTitle);
    }
    public void setTitle(String title){
        labelTitle.setText(title);
    }

}
