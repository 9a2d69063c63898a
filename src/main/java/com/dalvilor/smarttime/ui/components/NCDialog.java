/*
 * Provides a dialog with a standard toolbar. The header row holds search, new, copy, delete and
 * close buttons, and the footer can hold save and send buttons. The constructor builds every
 * button up front but hides search, new, copy and delete. Each add...Listener call first shows or
 * attaches its button, then registers the listener and returns the Registration for removal.
 * Caller content goes into a flex layout below a horizontal divider.
 */
package com.dalvilor.smarttime.ui.components;

import com.flowingcode.vaadin.addons.fontawesome.FontAwesome;
import com.dalvilor.smarttime.ui.util.UIUtils;
import com.dalvilor.smarttime.views.MainLayout;
import com.vaadin.flow.component.ClickEvent;
import com.vaadin.flow.component.Component;
import com.vaadin.flow.component.ComponentEventListener;
import com.vaadin.flow.component.button.Button;
import com.vaadin.flow.component.button.ButtonVariant;
import com.vaadin.flow.component.dialog.Dialog;
import com.vaadin.flow.component.icon.VaadinIcon;
import com.vaadin.flow.component.orderedlayout.FlexComponent;
import com.vaadin.flow.component.orderedlayout.FlexLayout;
import com.vaadin.flow.component.orderedlayout.HorizontalLayout;
import com.vaadin.flow.server.VaadinSession;
import com.vaadin.flow.shared.Registration;

public class NCDialog extends Dialog {

	FlexLayout dialogLayout = new FlexLayout();
	Button deleteButton;
	Button saveButton;
	Button sendButton;
	Button newButton;
	Button copyButton;
	Button searchButton;
	Button closeButton;
	DividerVertical divider1;
	/**
	 * Kept as a field so removeCloseButton can take the close button out later.
	 */
	HorizontalLayout headerbuttons;

	public NCDialog() {
		addClassNames("p-0", "m-0");

		// Header
		// close button
		closeButton = new Button(FontAwesome.Solid.CLOSE.create(), click -> close());
		closeButton.addThemeVariants(ButtonVariant.LUMO_TERTIARY);

		newButton = UIUtils.createPrimaryButton(VaadinIcon.PLUS_CIRCLE);
		copyButton = UIUtils.createPrimaryButton(VaadinIcon.COPY);
		
		// The current VaadinSession must hold a MainLayout under its class. If none was stored,
		// mainWndLayout is null and the getStaticID calls below throw.
		MainLayout mainWndLayout = (MainLayout)VaadinSession.getCurrent().getAttribute(MainLayout.class);
		// The save and send captions come from MainLayout.getStaticID lookups by key.
		saveButton = UIUtils.createSuccessPrimaryButton(mainWndLayout.getStaticID("ID000894"), VaadinIcon.CHECK_CIRCLE);
		
		sendButton = UIUtils.createPrimaryButton(mainWndLayout.getStaticID("ID000343"), VaadinIcon.ENVELOPES_O);
		
		deleteButton = UIUtils.createWarningButton(VaadinIcon.TRASH);

		searchButton = new Button(FontAwesome.Solid.SEARCH.create());

		divider1 = new DividerVertical();
		DividerVertical divider2 = new DividerVertical();
		// This divider is shown only together with the search button in addSearchButton, so it
		// separates search from the other buttons only when search is visible.
		divider1.setVisible(false);

		headerbuttons = new HorizontalLayout(searchButton, divider1, newButton, copyButton, deleteButton, divider2,
				closeButton);
		headerbuttons.addClassNames("m-0");
		headerbuttons.setJustifyContentMode(FlexComponent.JustifyContentMode.END);
		headerbuttons.setAlignItems(FlexComponent.Alignment.END);

		getHeader().removeAll(); // First remove the default close X
		getHeader().add(headerbuttons);

		DividerHorizontal divider = new DividerHorizontal();
		dialogLayout.addClassNames("p-0", "m-0", "bg-contrast-5");
		dialogLayout.setHeight("99%");
		add(divider, dialogLayout);

		// footer buttons
		saveButton.getStyle().set("margin-left", "auto");

		// These four stay hidden until their add...Button or add...Listener method makes them
		// visible.
		newButton.setVisible(false);
		deleteButton.setVisible(false);
		searchButton.setVisible(false);
		copyButton.setVisible(false);

		setDraggable(true);
		setResizable(true);

	}

	public void addContent(Component component) {
		dialogLayout.add(component);
	}

	public void addSearchButton() {
		divider1.setVisible(true);
		searchButton.setVisible(true);
	}

	public void addNewButton() {
		newButton.setVisible(true);
	}
	
	public void addCopyButton() {
		copyButton.setVisible(true);
	}

	/**
	 * Save and send live in the footer and are attached rather than made visible, so they appear
	 * only after one of these methods is called. The margin-left auto set in the constructor
	 * pushes save to the right end.
	 */
	public void addSaveButton() {
		getFooter().add(saveButton);
	}
	
	public void addSendButton() {
		getFooter().add(sendButton);
	}

	public void addDeleteButton() {
		deleteButton.setVisible(true);
	}

	/**
	 * Showing the button first means registering a listener is enough to display it. Repeated
	 * calls add further listeners to the same button.
	 */
	public Registration addSearchListener(ComponentEventListener<ClickEvent<Button>> listener) {
		addSearchButton();
		return searchButton.addClickListener(listener);
	}

	public Registration addNewListener(ComponentEventListener<ClickEvent<Button>> listener) {
		addNewButton();
		return newButton.addClickListener(listener);
	}
	
	public Registration addCopyListener(ComponentEventListener<ClickEvent<Button>> listener) {
		addCopyButton();
		return copyButton.addClickListener(listener);
	}

	/**
	 * The new, save and delete buttons start with an icon, or with a looked-up caption for save.
	 * These setters replace or add the caption.
	 */
	public void setNewText(String text) {
		newButton.setText(text);
	}

	public Registration addSaveListener(ComponentEventListener<ClickEvent<Button>> listener) {
		addSaveButton();
		return saveButton.addClickListener(listener);
	}
	
	public Registration addSendListener(ComponentEventListener<ClickEvent<Button>> listener) {
		addSendButton();
		return sendButton.addClickListener(listener);
	}

	public void setSaveText(String text) {
		saveButton.setText(text);
	}

	public Registration addDeleteListener(ComponentEventListener<ClickEvent<Button>> listener) {
		addDeleteButton();
		return deleteButton.addClickListener(listener);
	}

	public void setDeleteText(String text) {
		deleteButton.setText(text);
	}
	
	/**
	 * No method here re-adds the close button. After removal the dialog can still be closed
	 * through close().
	 */
	public void removeCloseButton() {
		headerbuttons.remove(closeButton);
	}

}
