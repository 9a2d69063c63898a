/*
 * A collapsible panel that shows one person's requests through a RequestsStatusWidget, under a
 * header with an icon, a caption and a toggle button. The person is the logged-in user unless
 * setPersid replaces them before updateList. updateList passes the period and filters to the
 * widget and uses the returned count to either show the widget or a no-request message, and to
 * size the panel's minimum height. The toggle button fires HideShowButtonClickEvent to listeners
 * registered with addHideShowButtonListener, then switches between full height and that minimum
 * height.
 */
package com.dalvilor.smarttime.views.widgets;

import com.flowingcode.vaadin.addons.fontawesome.FontAwesome;
import com.dalvilor.smarttime.data.entity.Password;
import com.dalvilor.smarttime.data.service.CrmService;
import com.dalvilor.smarttime.security.AuthenticatedUser;
import com.dalvilor.smarttime.ui.components.DividerHorizontal;
import com.dalvilor.smarttime.views.MainLayout;
import com.vaadin.flow.component.Component;
import com.vaadin.flow.component.ComponentEvent;
import com.vaadin.flow.component.ComponentEventListener;
import com.vaadin.flow.component.button.Button;
import com.vaadin.flow.component.html.NativeLabel;
import com.vaadin.flow.component.icon.Icon;
import com.vaadin.flow.component.orderedlayout.FlexComponent;
import com.vaadin.flow.component.orderedlayout.HorizontalLayout;
import com.vaadin.flow.component.orderedlayout.VerticalLayout;
import com.vaadin.flow.server.VaadinSession;

public class RequestsManagerVLayout extends VerticalLayout {

    private final CrmService service;
    private final AuthenticatedUser authenticatedUser;
    public RequestsStatusWidget rsw;
    NativeLabel msgNR ;
    /**
     * True after the last updateList found no requests.
     */
    Boolean noRequest = false;
    Long persid;
    int requestType;
    
    public Boolean isMaximized = false;
    /**
     * Minimum height restored when the panel leaves full height; updateList recomputes it.
     */
    String currentHeight = "600px";
  
    public static class HideShowButtonClickEvent extends ComponentEvent<RequestsManagerVLayout> {
        public HideShowButtonClickEvent(RequestsManagerVLayout source) {
            // Passing false marks the event as raised by server code rather than directly by the
            // browser.
            super(source, false);
        }
    }

    public RequestsManagerVLayout(CrmService service, AuthenticatedUser authenticatedUser, String text, Icon icon, int type) {
        this.service = service;
        this.authenticatedUser = authenticatedUser;
   		// Requires the MainLayout to be stored in the session, because the no-request text comes
   		// from it.
   		MainLayout mainWndLayout = (MainLayout) VaadinSession.getCurrent().getAttribute(MainLayout.class);
   		msgNR = new NativeLabel(mainWndLayout.getStaticID("ID000883"));
   		
        requestType = type;
        icon.setSize("25px");
   		// Defaults to the logged-in user's person id, taken from their Password record.
   		persid = ((Password) authenticatedUser.get().get()).getPersid();
   		
        
        addClassNames("p-0", "m-0");
        
        // Given flex grow below, so it takes the spare width and pushes the button to the right.
        VerticalLayout spacer = new VerticalLayout();
        Button hideShowButton = new Button("");
        hideShowButton.addClassNames("bg-transparent", "icon-m");

        NativeLabel label = new NativeLabel(text);
        label.setWidthFull();
        HorizontalLayout headerLayout = new HorizontalLayout(icon, label, spacer, hideShowButton);
        headerLayout.setAlignItems(FlexComponent.Alignment.CENTER);
        headerLayout.setJustifyContentMode(FlexComponent.JustifyContentMode.CENTER);
        headerLayout.setAlignItems(FlexComponent.Alignment.CENTER);

        rsw = new RequestsStatusWidget(service, authenticatedUser);
        add(headerLayout, new DividerHorizontal(), msgNR, rsw);

        rsw.addClassNames("m-0", "bg-base", "shadow-s", "rounded-l");

        // The up arrow matches the initial state, which is not maximized.
        hideShowButton.setIcon(FontAwesome.Solid.ARROW_UP.create());
        
        hideShowButton.addClickListener(event -> {
            // Fired before the flag flips, so listeners still see the previous isMaximized value.
            fireEvent(new HideShowButtonClickEvent(this));
            
            isMaximized = !isMaximized;
            if (isMaximized) {
                setHeightFull();
                hideShowButton.setIcon(FontAwesome.Solid.ARROW_DOWN.create());
            } else {
                // Clearing the fixed height lets the last computed minimum height apply again.
                setHeight(null);
                setMinHeight(currentHeight);
                hideShowButton.setIcon(FontAwesome.Solid.ARROW_UP.create());
            }
        });

        headerLayout.setWidthFull();
        setFlexGrow(1, spacer);
        msgNR.addClassNames("ml-m");       

        setWidthFull();
        setMinHeight(currentHeight);
    }

    public void updateList(String start, String end, Boolean filterAddClocking, Boolean filterRemoveClocking, Boolean filterAddAbsence, Boolean filterRemoveAbsence, Long fltrRequestID) {
         noRequest = false;
    	// The widget loads requests of this panel's type for persid and returns how many it found.
    	int requestsCount = rsw.updateRequestStatus(requestType, persid, start, end, filterAddClocking, filterRemoveClocking, filterAddAbsence, filterRemoveAbsence, fltrRequestID);
        rsw.setWidthFull();
        rsw.getStyle().setHeight(null).setMinHeight("300px").setFlexGrow("1");

        if (requestsCount > 0) {
        	rsw.setVisible(true);
        	msgNR.setVisible(false);
            // Each request adds 70px on top of 140px, e.g. 3 requests give 350px; from 7 requests
            // (630px) the height is capped at 600px.
            int height =  (requestsCount*70) + 140;
            if (height > 600)
                height = 600;
            currentHeight = String.format("%dpx", height);
        	}
        else {
        	rsw.setVisible(false);
        	msgNR.setVisible(true);
        	noRequest = true;
            // With no requests only the message line is shown, so a small fixed height is used.
            currentHeight = "150px";         
        }
        
        // Applied in both cases, even while maximized, where the full height stays set.
        setMinHeight(currentHeight);
    }

    public void enableCanManage() {
    	rsw.enableCanManage();
    }

    public void setPersid(Long persid) {
    	this.persid = persid;
    }
    
    public void addHideShowButtonListener(ComponentEventListener<HideShowButtonClickEvent> listener) {
        addListener(HideShowButtonClickEvent.class, listener);
    }
}
