/*
 * Shows one person's balance as a card: a header with the given name, a divider and, when
 * CrmService returns data, a row with a coloured status icon and the balance formatted as HH:MM.
 * The four threshold values go both to the service query and to the colour choice. The public
 * found flag tells the caller whether any balance row came back, so it can decide whether to show
 * the card at all.
 */
package com.dalvilor.smarttime.views.widgets;

import com.dalvilor.smarttime.data.entity.Password;
import com.dalvilor.smarttime.data.service.CrmService;
import com.dalvilor.smarttime.ui.components.FlexBoxLayout;
import com.dalvilor.smarttime.ui.components.ListItem;
import com.dalvilor.smarttime.ui.util.FontSize;
import com.dalvilor.smarttime.ui.util.TextColor;
import com.dalvilor.smarttime.ui.util.UIUtils;
import com.dalvilor.smarttime.views.MainLayout;
import com.dalvilor.smarttime.views.tools.CTime;
import com.vaadin.flow.component.html.Div;
import com.vaadin.flow.component.html.NativeLabel;
import com.vaadin.flow.component.icon.Icon;
import com.vaadin.flow.component.icon.VaadinIcon;
import com.vaadin.flow.component.orderedlayout.FlexLayout;
import com.vaadin.flow.component.orderedlayout.VerticalLayout;
import com.vaadin.flow.server.VaadinSession;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BalanceViewWidget extends FlexBoxLayout {
    CrmService service;
    public Boolean found;

    public BalanceViewWidget (CrmService service, Password password, String persid, String name, int filter, Integer iTHValue1, Integer iTHValue2, Integer iTHValue3, Integer iTHValue4) {
        super();

        NativeLabel headername = UIUtils.createLabel(FontSize.S, TextColor.BODY, name);
        MainLayout mainWndLayout = (MainLayout)VaadinSession.getCurrent().getAttribute(MainLayout.class);

        headername.getStyle().set("padding-bottom", "5px");
        headername.getStyle().set("padding-top", "0");

        Div divider = new Div();
        divider.addClassName("my-divider");
        divider.setHeight("1px");
        divider.setWidthFull();
        divider.addClassNames("bg-contrast-30");

        List<Map<String, Object>> balanceData = new ArrayList<>();
        // A failing query is swallowed and leaves the empty list. That takes the found = false
        // path, so the card shows only the header and divider.
        try {
            balanceData = service.getBalanceData (filter, persid, iTHValue1, iTHValue2, iTHValue3, iTHValue4);
        }
        catch(Exception ex) { }

        FlexBoxLayout inlay = new FlexBoxLayout();
        if(balanceData.size() > 0) {
            found = true;
            String color = "green";
            VerticalLayout vl = new VerticalLayout();
            Integer iTime = 0;
            String Infoterm = mainWndLayout.getStaticID("ID000036");

            // Only the first row is used. Its saldo value must print as an integer; otherwise
            // parseInt throws NumberFormatException out of the constructor.
            iTime = Integer.parseInt(balanceData.get(0).get("saldo").toString());
            String sTime = CTime.getTimeByFormat (iTime, "HH:MM");

            Icon icon = null;

            // The bands assume iTHValue1 <= iTHValue2 <= iTHValue3 <= iTHValue4: below the first
            // is red, below the second orange, below the third green, below the fourth orange, and
            // anything else red. With thresholds -600, -60, 60 and 600, a balance of 30 is green,
            // -100 is orange and 700 is red. A null threshold throws NullPointerException when it
            // is unboxed.
            if(iTime < iTHValue1) {
                icon = new Icon(VaadinIcon.EXCLAMATION_CIRCLE);
                color = "red";
            } else if(iTime < iTHValue2) {
                icon = new Icon(VaadinIcon.EXCLAMATION_CIRCLE);
                color = "orange";
            } else if(iTime < iTHValue3) {
                icon = new Icon(VaadinIcon.CHECK_CIRCLE);
                color = "green";
            } else if(iTime < iTHValue4) {
                icon = new Icon(VaadinIcon.EXCLAMATION_CIRCLE);
                color = "orange";
            } else {
                icon = new Icon(VaadinIcon.EXCLAMATION_CIRCLE);
                color = "red";
            }

            if(icon != null) {
                icon.setColor(color);
                vl.add(icon);
            }

            ListItem status = new ListItem(vl, Infoterm, sTime);
            status.setHorizontalPadding(true);
            status.setJustifyContentMode(JustifyContentMode.START);
            status.setSizeFull();

            inlay.setAlignItems(Alignment.CENTER);
            inlay.setJustifyContentMode(JustifyContentMode.START);
            inlay.setSizeFull();
            inlay.add(status);
        } else {
            found = false;
        }

        add(headername, divider, inlay);
        // Column direction stacks the header, divider and status row vertically inside the fixed
        // 100px height.
        setFlexDirection(FlexLayout.FlexDirection.COLUMN);
        setAlignItems(Alignment.START);

        addClassNames(
            "shadow-xs",
            "bg-base",
            "rounded-l",
            "p-m",
            "m-m",
            "content-center"
        );

        setWidthFull();
        setHeight("100px");
    }
}
