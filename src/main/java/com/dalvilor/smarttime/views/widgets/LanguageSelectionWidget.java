/*
 * Builds a vertical list of clickable rows, one per language, each with a round flag image and the
 * language's own name. Clicking a row stores that row's numeric code as the current user's
 * language through the service and then closes the Vaadin session. The codes 0 to 7 follow the row
 * order.
 */
package com.dalvilor.smarttime.views.widgets;

import com.dalvilor.smarttime.data.entity.Password;
import com.dalvilor.smarttime.data.service.CrmService;
import com.dalvilor.smarttime.security.AuthenticatedUser;
import com.vaadin.flow.component.ClickEvent;
import com.vaadin.flow.component.Component;
import com.vaadin.flow.component.ComponentEventListener;
import com.vaadin.flow.component.html.Image;
import com.vaadin.flow.component.html.Span;
import com.vaadin.flow.component.orderedlayout.HorizontalLayout;
import com.vaadin.flow.component.orderedlayout.VerticalLayout;
import com.vaadin.flow.server.VaadinSession;

import java.io.Serializable;

public class LanguageSelectionWidget extends VerticalLayout {
    AuthenticatedUser authenticatedUser;
    CrmService service;

    public LanguageSelectionWidget(CrmService service, AuthenticatedUser authenticatedUser) {
        this.authenticatedUser=authenticatedUser;
        this.service=service;
        setMinWidth("300px");
        setPadding(false);
        setSpacing(true);
        // The integer passed here is the value saved for the user, so changing it changes what
        // gets stored.
        add(createLanguageOption("de", "Deutsch", 0));        // Deutsch
        add(createLanguageOption("us", "English", 1));        // Englisch (USA)
        add(createLanguageOption("fi", "Suomi", 2));          // Finnisch
        add(createLanguageOption("nl", "Nederlands", 3));     // Niederländisch
        add(createLanguageOption("fr", "Français", 4));       // Französisch
        add(createLanguageOption("it", "Italiano", 5));       // Italienisch
        add(createLanguageOption("hu", "Magyar", 6));         // Ungarisch
        add(createLanguageOption("ro", "Românesc", 7));       // Rumänisch
    }

    /**
     * flagEmoji is inserted into the image path, and name serves as both the label and the image
     * alt text.
     */
    private HorizontalLayout createLanguageOption(String flagEmoji, String name, int code) {
        Span label = new Span(name);
        // This sets the margin on the widget itself, so each call repeats the same setting.
        setMargin(true);
        String link = "https://flagcdn.com/w40/" + flagEmoji + ".png";
        Image flag = new Image(link, name);
        flag.setWidth("24px");
        flag.setHeight("24px");
        flag.getStyle()
                .set("border-radius", "50%")
                .set("object-fit", "cover")
                .set("border", "1px solid #ccc");

        HorizontalLayout layout = new HorizontalLayout(flag, label);
        layout.setSpacing(true);
        layout.getStyle().set("cursor", "pointer");

        // Save the chosen language and close the session
        layout.addClickListener((ComponentEventListener<ClickEvent<HorizontalLayout>> & Serializable) e -> {
            // The write comes before the close, because closing the session ends the session this
            // handler runs in.
            Password password= authenticatedUser.get().get();
            password.setLanguage(code);
            service.writePassword(password);
            VaadinSession.getCurrent().close();
        });

        return layout;
    }
}
