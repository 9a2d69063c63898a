/*
 * Runs the full report export as soon as this route's view is built, and the page can be opened
 * without logging in. The constructor passes the service and the current user to a TotalReport and
 * calls its createReports. No components are added, so the page itself stays empty.
 */
package com.dalvilor.smarttime.views;

import com.dalvilor.smarttime.data.service.CrmService;
import com.dalvilor.smarttime.security.AuthenticatedUser;
import com.vaadin.flow.component.orderedlayout.VerticalLayout;
import com.vaadin.flow.router.PageTitle;
import com.vaadin.flow.router.Route;
import com.vaadin.flow.server.auth.AnonymousAllowed;

@AnonymousAllowed
@PageTitle("Export Reports")
@Route(value = "ExportReports")
public class ExportReports extends VerticalLayout {

	private static final long serialVersionUID = 1L;
	private final CrmService service;

	public ExportReports(CrmService service, AuthenticatedUser authenticatedUser) {
		// The export work happens inside the constructor, so it runs whenever Vaadin creates this
		// view.
		TotalReport report = new TotalReport(service, authenticatedUser);
		report.createReports();
		this.service = service;
	}

}
