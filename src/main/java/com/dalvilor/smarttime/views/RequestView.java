/*
 * Shows a request entry form for the signed-in user, preceded by an info block whose button
 * navigates to MonthlyOV. When the form reports a change, it hides itself and a confirmation panel
 * appears. That panel's button discards the form and adds a fresh one. createContent builds
 * everything once from the constructor, and getAbsenceForm is the only source of forms.
 */
package com.dalvilor.smarttime.views;

import com.flowingcode.vaadin.addons.fontawesome.FontAwesome;
import com.dalvilor.smarttime.data.service.CrmService;
import com.dalvilor.smarttime.security.AuthenticatedUser;
import com.dalvilor.smarttime.ui.util.UIUtils;
import com.dalvilor.smarttime.views.widgets.AbsenceRequestWidget;
import com.vaadin.flow.component.Component;
import com.vaadin.flow.component.button.Button;
import com.vaadin.flow.component.dependency.CssImport;
import com.vaadin.flow.component.html.NativeLabel;
import com.vaadin.flow.component.icon.VaadinIcon;
import com.vaadin.flow.component.orderedlayout.HorizontalLayout;
import com.vaadin.flow.component.orderedlayout.VerticalLayout;
import com.vaadin.flow.router.HasDynamicTitle;
import com.vaadin.flow.router.Route;
import com.vaadin.flow.router.RouterLink;
import com.vaadin.flow.server.VaadinSession;
import com.vaadin.flow.theme.lumo.LumoUtility;

import jakarta.annotation.security.PermitAll;

@PermitAll
@Route(value = "requestview", layout = MainLayout.class)
@CssImport(value = "./styles/views/statistics.css")
public class RequestView extends VerticalLayout
        implements HasDynamicTitle {

    private final CrmService service;
    VerticalLayout requestSaved = new VerticalLayout();
    private AuthenticatedUser authenticatedUser;
    String title;

    MainLayout mainWndLayout = (MainLayout) VaadinSession.getCurrent().getAttribute(MainLayout.class);
    /**
     * The view title is set before createContent, which takes every caption from
     * mainWndLayout.getStaticID.
     */
    public RequestView(CrmService service, AuthenticatedUser authenticatedUser) {
        this.authenticatedUser = authenticatedUser;
        this.service = service;
        title = mainWndLayout.getStaticID("ID000885");

        MainLayout mainWndLayout = (MainLayout) VaadinSession.getCurrent().getAttribute(MainLayout.class);
        if (mainWndLayout != null) {
            mainWndLayout.setViewTitle(title);
            mainWndLayout.setSelectUser("", false);
        }
        setSizeFull();
        createContent();
        setPadding(true);
    }

    private void createContent() {

        // Kept in a holder so the new button can remove the current form.
        Component[] absenceForm = { getAbsenceForm() };

        NativeLabel line1 = new NativeLabel(mainWndLayout.getStaticID("ID000889"));
        NativeLabel line2 = new NativeLabel(mainWndLayout.getStaticID("ID000890"));
        line1.addClassName("italic-text");
        line1.addClassName("bold-text");

        RouterLink link = new RouterLink(mainWndLayout.getStaticID("ID000003"), MonthlyOV.class);

        Button linkButton = UIUtils.createPrimaryButton(mainWndLayout.getStaticID("ID000003"), VaadinIcon.ARROW_CIRCLE_RIGHT);
        // Navigates only while the view is attached to a UI; otherwise ifPresent does nothing.
        linkButton.addClickListener( e -> {
            getUI().ifPresent(ui -> ui.navigate(MonthlyOV.class));

        });

        HorizontalLayout hl = new HorizontalLayout(
            FontAwesome.Solid.INFO_CIRCLE.create(),
            new VerticalLayout(line1, line2, linkButton)
        );
        hl.setAlignItems(Alignment.CENTER);
        // requestSaved is placed after the form but stays hidden until a form reports a change.
        add(hl, absenceForm[0], requestSaved);
 
        Button newButton = UIUtils.createPrimaryButton(mainWndLayout.getStaticID("ID000838"), VaadinIcon.PLUS_CIRCLE);
        // Hides the confirmation, removes the current form and appends a new one. Since add
        // appends, the new form sits after requestSaved in the layout. The one-element array lets
        // this lambda replace the form reference it captured.
        newButton.addClickListener((e) -> {
            requestSaved.setVisible(false);
            remove(absenceForm[0]);
            absenceForm[0] = getAbsenceForm();
            add(absenceForm[0]);
        });
        requestSaved.addClassNames(
            LumoUtility.BoxShadow.XSMALL,
            LumoUtility.Background.BASE,
            LumoUtility.BorderRadius.LARGE,
            LumoUtility.Margin.MEDIUM,
            LumoUtility.Padding.LARGE);
        requestSaved.setWidthFull();
        requestSaved.add(new NativeLabel(mainWndLayout.getStaticID("ID000891")), newButton);
        requestSaved.setVisible(false);

    }

    /**
     * Each call builds a new widget for the signed-in user's persid, with type 0, no header and
     * editing enabled. Its listener hides only this instance and shows requestSaved.
     */
    Component getAbsenceForm() {

        AbsenceRequestWidget absencewidget = new AbsenceRequestWidget(service, authenticatedUser);
        absencewidget.setSelectedPersid(authenticatedUser.get().get().getPersid());
        absencewidget.setType(0, true);
        absencewidget.showHeader(false);
        absencewidget.enableEditRequest(true);
        absencewidget.addChangeAbsenceListener((e) -> {
            requestSaved.setVisible(true);
            absencewidget.setVisible(false);
        });
        return absencewidget;
    }

    /**
     * Returns the caption looked up in the constructor.
     */
    @Override
    public String getPageTitle() {
        return title;
    }
}
