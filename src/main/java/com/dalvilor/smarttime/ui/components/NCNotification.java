/*
 * Shows a notification at the bottom center for 5000 ms. Its body is a vertical stack with one
 * label per message. Each typed setter builds the body through setMultiLineText, then adds a Lumo
 * error, success, warning or primary theme variant.
 */
package com.dalvilor.smarttime.ui.components;

import com.vaadin.flow.component.html.NativeLabel;
import com.vaadin.flow.component.notification.Notification;
import com.vaadin.flow.component.notification.NotificationVariant;
import com.vaadin.flow.component.orderedlayout.VerticalLayout;

import java.util.List;

public class NCNotification extends Notification {
	
	public NCNotification() {
		setDuration(5000);
		setPosition(Notification.Position.BOTTOM_CENTER);
	}

	/**
	 * Calling several typed setters on one instance adds each of their theme variants.
	 */
	public void setMultiLineErrorText(List<String> list) {
		setMultiLineText(list);
		addThemeVariants(NotificationVariant.LUMO_ERROR);
	}

	public void setMultiLineSuccessText(List<String> list) {
		setMultiLineText(list);
		addThemeVariants(NotificationVariant.LUMO_SUCCESS);
	}

	public void setMultiLineWarningText(List<String> list) {
		setMultiLineText(list);
		addThemeVariants(NotificationVariant.LUMO_WARNING);
	}

	public void setMultiLinePrimaryText(List<String> list) {
		setMultiLineText(list);
		addThemeVariants(NotificationVariant.LUMO_PRIMARY);
	}

	/**
	 * Each call appends a new layout rather than replacing earlier text, so two calls show both
	 * lists. An empty list adds an empty layout.
	 */
	public void setMultiLineText(List<String> list) {
		VerticalLayout content = new VerticalLayout();

		for (String s : list) {
			content.add(new NativeLabel(s));
		}
		add(content);
	}

}
