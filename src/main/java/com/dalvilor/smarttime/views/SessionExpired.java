/*
 * Shows a public page, reachable without login, after a session ends: a 350px card centered on a
 * full-size layout, holding the logo, the product name, a tagline and a German notice that the
 * session has ended.
 */
package com.dalvilor.smarttime.views;

import com.dalvilor.smarttime.ui.components.FlexBoxLayout;
import com.vaadin.flow.component.html.H4;
import com.vaadin.flow.component.html.Image;
import com.vaadin.flow.component.html.Paragraph;
import com.vaadin.flow.component.orderedlayout.VerticalLayout;
import com.vaadin.flow.router.PageTitle;
import com.vaadin.flow.router.Route;
import com.vaadin.flow.server.auth.AnonymousAllowed;

@PageTitle("Session Expired")
@Route(value = "sessionexpired")
@AnonymousAllowed
public class SessionExpired extends VerticalLayout {

    public SessionExpired() {
        VerticalLayout vl = new VerticalLayout();
        vl.setSpacing(false);
        FlexBoxLayout fbl = new FlexBoxLayout();
        fbl.addClassNames("p-0", "bg-base", "shadow-xs", "rounded-l");
        final Image img = new Image("images/logo_nc.svg", "Acme Timeworks");

        img.setWidth("300px");
        vl.add(img);
        H4 header = new H4("Acme Timeworks");
        header.addClassNames("mt-xl", "mb-m");
        vl.add(header);
        vl.add(new Paragraph("smart time management software"));
        // The empty paragraph acts as a vertical gap before the notice.
        vl.add(new Paragraph(""));
        vl.add(new Paragraph("Ihre Sitzung wurde beendet"));
        vl.setSizeFull();
        vl.setJustifyContentMode(JustifyContentMode.CENTER);

        // Centering is set on both the inner column and this outer layout, so the card sits in the
        // middle of the page and its text is centered within the card.
        vl.setDefaultHorizontalComponentAlignment(Alignment.CENTER);
        vl.getStyle().set("text-align", "center");
        this.setSizeFull();

        this.setJustifyContentMode(JustifyContentMode.CENTER);
        this.setDefaultHorizontalComponentAlignment(Alignment.CENTER);
        this.getStyle().set("text-align", "center");
        fbl.add(vl);
        fbl.setWidth("350px");
        this.add(fbl);
    }

}
