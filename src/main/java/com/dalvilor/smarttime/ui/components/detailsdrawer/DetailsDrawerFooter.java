/*
 * Builds a full-width footer strip with three icon buttons (save, delete, add) that are sized and
 * styled in the constructor. Callers react to them through the listener methods, which hand back
 * the Vaadin Registration so a listener can be removed later.
 */
package com.dalvilor.smarttime.ui.components.detailsdrawer;

import com.dalvilor.smarttime.ui.components.FlexBoxLayout;
import com.dalvilor.smarttime.ui.layout.size.Horizontal;
import com.dalvilor.smarttime.ui.layout.size.Right;
import com.dalvilor.smarttime.ui.layout.size.Vertical;
import com.dalvilor.smarttime.ui.util.UIUtils;
import com.vaadin.flow.component.ClickEvent;
import com.vaadin.flow.component.ComponentEventListener;
import com.vaadin.flow.component.Key;
import com.vaadin.flow.component.button.Button;
import com.vaadin.flow.component.icon.VaadinIcon;
import com.vaadin.flow.component.orderedlayout.VerticalLayout;
import com.vaadin.flow.shared.Registration;

public class DetailsDrawerFooter extends FlexBoxLayout {
	private Button save;
	private Button delete;
	private Button add;
	
	public DetailsDrawerFooter() {
		setBackgroundColor("var(--lumo-contrast-10pct)");
		setPadding(Horizontal.RESPONSIVE_L, Vertical.S);
		setSpacing(Right.S);
		setWidthFull();
		save = UIUtils.createPrimaryButton(VaadinIcon.CHECK_CIRCLE);
		delete = UIUtils.createErrorButton(VaadinIcon.TRASH);
		// Add uses the primary style like save, and the extra classes below give it the primary
		// background and header text colour.
		add= UIUtils.createPrimaryButton(VaadinIcon.PLUS_CIRCLE);
		
		add.addClassNames("bg-primary-50","text-header");
		
		save.setHeight("3em");
		save.setWidth("10em");
		save.addClickShortcut(Key.ENTER);

		delete.setHeight("3em");
		delete.setWidth("3em");

		add.setHeight("3em");
		add.setWidth("3em");
		
		// These two layouts are created but never attached, so they have no effect on the footer.
		VerticalLayout wrapper1 = new VerticalLayout();
		VerticalLayout wrapper2 = new VerticalLayout();

		// only the add button is shown; save and delete are reachable through their listeners
		add(add);
		
	}

 	/**
 	 * Each call registers one more listener on the add button, so listeners added twice both run.
 	 * Calling remove() on the returned Registration detaches just that one listener.
 	 */
 	public Registration addAddListener(ComponentEventListener<ClickEvent<Button>> listener) {
        return add.addClickListener(listener);
    }
	
	public Registration addSaveListener(ComponentEventListener<ClickEvent<Button>> listener) {
        return save.addClickListener(listener);
    }

    /**
     * Works the same way as addSaveListener, but for the delete button's clicks.
     */
    public Registration addDeleteListener(ComponentEventListener<ClickEvent<Button>> listener) {
        return delete.addClickListener(listener);
    }
}
