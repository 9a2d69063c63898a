/*
 * Builds a full-width heading row of an icon followed by an H1 label from UIUtils. The VaadinIcon
 * constructor makes a medium icon in the header text color, while the Icon constructor adds the
 * given icon unchanged.
 */
package com.dalvilor.smarttime.ui.components;

import com.dalvilor.smarttime.ui.util.IconSize;
import com.dalvilor.smarttime.ui.util.TextColor;
import com.dalvilor.smarttime.ui.util.UIUtils;
import com.vaadin.flow.component.icon.Icon;
import com.vaadin.flow.component.icon.VaadinIcon;
import com.vaadin.flow.component.orderedlayout.HorizontalLayout;

public class IconHeader extends HorizontalLayout {
	public IconHeader(VaadinIcon icon, String title) {
		add(UIUtils.createIcon(IconSize.M, TextColor.HEADER, icon), UIUtils.createH1Label(title));
		addClassNames("m-0");
		setWidthFull();
	}

	public IconHeader(Icon icon, String title) {
		add(icon, UIUtils.createH1Label(title));
		addClassNames("m-0");
		setWidthFull();
	}
}
