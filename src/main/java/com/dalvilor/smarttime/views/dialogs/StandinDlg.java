package com.dalvilor.smarttime.views.dialogs;

import com.dalvilor.smarttime.data.entity.Persstam;
import com.dalvilor.smarttime.data.service.CrmService;
import com.dalvilor.smarttime.security.AuthenticatedUser;
import com.dalvilor.smarttime.ui.components.NCDialog;
import com.dalvilor.smarttime.ui.components.NCNotification;
import com.dalvilor.smarttime.views.MainLayout;
import com.dalvilor.smarttime.views.forms.StandinsForm;
import com.dalvilor.smarttime.views.widgets.EmployeesSelectView;
import com.vaadin.flow.component.ComponentEventListener;
import com.vaadin.flow.component.HasValue;
import com.vaadin.flow.component.html.Div;
import com.vaadin.flow.component.orderedlayout.HorizontalLayout;
import com.vaadin.flow.component.orderedlayout.VerticalLayout;
import com.vaadin.flow.server.VaadinSession;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class StandinDlg extends NCDialog {
	Persstam currentRecord;
	CrmService service;
	
	public StandinDlg( CrmService service, AuthenticatedUser authenticatedUser) {
		this.service = service;
		EmployeesSelectView sv = new EmployeesSelectView(service, authenticatedUser);
		// The list is loaded before the form is filled, so that selectedRecord, read below,
		// reflects the loaded list.
		sv.updateList();
		StandinsForm form = new StandinsForm( service);
		
		MainLayout mainWndLayout = (MainLayout) VaadinSession.getCurrent().getAttribute(MainLayout.class);
		
        // A null value from deselecting is skipped, so the form keeps the previous employee.
        sv.grid.asSingleSelect().addValueChangeListener((HasValue.ValueChangeListener<HasValue.ValueChangeEvent<Persstam>> & Serializable) event -> {
            this.currentRecord = event.getValue();
            if (null != currentRecord) {
                sv.setSelectedRecord(currentRecord);
                form.setData(currentRecord);
            }
        });
        
		// Reads the selectedRecord field directly to fill the form with the initial selection,
		// which can be null.
		form.setData(sv.selectedRecord);
		
		sv.setWidthFull();
		sv.setHeightFull();
		
	
		setHeaderTitle(mainWndLayout.getStaticID("ST000923"));
		VerticalLayout vl = new VerticalLayout(sv);
		vl.setWidth("350px");
		vl.setHeight("95%");
		vl.addClassNames("bg-base", "rounded-l","p-0","m-m");
		
		form.setMaxWidth("800px");
		Div scrollableLayout = new Div(form);
		scrollableLayout.setSizeFull();
		scrollableLayout.getStyle().set("overflow","auto");
	
		HorizontalLayout hl = new HorizontalLayout(vl,scrollableLayout);
		hl.setSizeFull();
		hl.addClassNames("p-0","m-0");
		addContent(hl);
    	
		open();
	   
		form.addCloseListener((ComponentEventListener<StandinsForm.CloseEvent> & Serializable) event -> {
			close();
		});
		
		addSearchListener(e -> {
			sv.showHideToolbar();
		});
		
		// On success one message is shown; on failure two messages are shown as an error, and the
		// form keeps its input.
		addSaveListener(e -> {
			if (form.validateAndSave()) {
				NCNotification notification = new NCNotification();
				List<String> list = new ArrayList<String>();
				list.add(mainWndLayout.getStaticID("ID000899"));
				notification.setMultiLineSuccessText(list);
				notification.open();
			} else {
				NCNotification notification = new NCNotification();
				List<String> list = new ArrayList<String>();
				list.add(mainWndLayout.getStaticID("ID000901"));
				list.add(mainWndLayout.getStaticID("ID000902"));
				notification.setMultiLineErrorText(list);
				notification.open();
			}
		});
		
		// Width is set after open(), overriding any width from the dialog's base class.
		setWidth("600px");
		
	}
}
