/*
 * Renders a public "about" page inside MainLayout that needs no login. If the session holds a
 * MainLayout, the view uses it to clear the user selection, resolve the page title and show that
 * title. It then builds a fixed-width card with a logo, a heading and fixed text. When build
 * properties are available, it also adds version and build-time lines. Nested vertical layouts
 * centre the card on the page.
 */
package com.dalvilor.smarttime.views;

import com.dalvilor.smarttime.ui.components.FlexBoxLayout;
import com.vaadin.flow.component.html.H4;
import com.vaadin.flow.component.html.Image;
import com.vaadin.flow.component.html.Paragraph;
import com.vaadin.flow.component.html.Span;
import com.vaadin.flow.component.orderedlayout.FlexComponent;
import com.vaadin.flow.component.orderedlayout.VerticalLayout;
import com.vaadin.flow.router.HasDynamicTitle;
import com.vaadin.flow.router.Route;
import com.vaadin.flow.server.VaadinSession;
import com.vaadin.flow.server.auth.AnonymousAllowed;

import java.time.ZoneId;
import java.time.format.DateTimeFormatter;

import org.springframework.boot.info.BuildProperties;

@Route(value = "about",layout = MainLayout.class)
@AnonymousAllowed
public class AboutView extends VerticalLayout implements HasDynamicTitle {
	/**
	 * Stays null when the session has no MainLayout, and getPageTitle then returns null.
	 */
	String title;
	public AboutView() {

		// The session attribute is keyed by the MainLayout class. It is null if nothing was stored
		// under that key, which is why each use below is guarded.
		MainLayout mainWndLayout =  (MainLayout)VaadinSession.getCurrent().getAttribute(MainLayout.class);
		if (mainWndLayout!=null) {
			mainWndLayout.setSelectUser("",false);
			title = mainWndLayout.getStaticID("MPH002");
			mainWndLayout.setViewTitle(title);
			
		} 
		
        VerticalLayout vl = new VerticalLayout();
        vl.setSpacing(false);

        FlexBoxLayout fbl = new FlexBoxLayout();
        fbl.addClassNames("p-0", "bg-base", "shadow-xs", "rounded-l");
        Image img = new Image("https://webappfiles.acme.example/v9/logo_nc.svg","Acme Timeworks");
        img.setWidth("300px");
        vl.add(img);
        H4 header =  new H4("Acme Timeworks") ;
        header.addClassNames("mt-xl", "mb-m");
        vl.add(header);
        vl.add(new Paragraph("smart time management software"));
        vl.add(new Paragraph("(c) acme  1997 - 2026 "));
        // A second null check is needed because this part runs even when no MainLayout was found
        // above.
        BuildProperties buildProperties = mainWndLayout != null ? mainWndLayout.getBuildProperties() : null;
        if (buildProperties != null) {
            String version = buildProperties.getVersion();
            String build = String.valueOf( buildProperties.getTime());
            Span versionInfo = new Span("Version: " + version);
            vl.add(new Paragraph(versionInfo));
            // Format the build time (buildProperties.getTime() gives an Instant)
            String formattedTime = buildProperties.getTime()
                                                  .atZone(ZoneId.systemDefault()) // Use system default timezone
                                                  .format(DateTimeFormatter.ofPattern("yyMMddHHmm")); // Define custom pattern
            Span buildInfo = new Span("Build: " + formattedTime);
            vl.add(new Paragraph(buildInfo));
        }
        vl.setSizeFull();
        vl.setJustifyContentMode(FlexComponent.JustifyContentMode.CENTER);
        vl.setDefaultHorizontalComponentAlignment(FlexComponent.Alignment.CENTER);
        vl.getStyle().set("text-align", "center");
        setWidthFull();
        // The view fills the viewport height, and the wrapper below takes 90% of it to centre the
        // card vertically.
        this.setHeight("100vh");
        fbl.add(vl);
        fbl.setWidth("350px");
        
        VerticalLayout wrappermainView = new VerticalLayout(fbl);
		wrappermainView.setPadding(false);
		wrappermainView.setMargin(false);
		wrappermainView.setHeight("90%");
		wrappermainView.setWidthFull();
		// Centring on both axes keeps the 350px card in the middle of the page.
		wrappermainView.setJustifyContentMode(JustifyContentMode.CENTER);
		wrappermainView.setDefaultHorizontalComponentAlignment(FlexComponent.Alignment.CENTER);

	 
		
		add(wrappermainView);
		
        
	}
	public String getPageTitle() {
		return title;
	}
}
