/*
 * Shows a screen with two stacked RequestsStatusWidget panels, OR on top and MR below, under a
 * toolbar. The toolbar holds a start and end date picker, a hidden checkbox filter panel, a filter
 * toggle and a refresh button. The constructor builds the labels and pickers first, then calls
 * getToolbar and getContent in that order, and getContent triggers the first load. updateList is
 * the single reload path: the filter checkboxes, the end picker and the refresh button all call
 * it, and it queries both widgets, swaps each widget with its fallback label and resizes the two
 * panels. Each panel's header button either collapses the other panel or restores the even split.
 */
package com.dalvilor.smarttime.views;

import com.flowingcode.vaadin.addons.fontawesome.FontAwesome;
import com.dalvilor.smarttime.data.entity.Password;
import com.dalvilor.smarttime.data.service.CrmService;
import com.dalvilor.smarttime.security.AuthenticatedUser;
import com.dalvilor.smarttime.ui.components.DividerHorizontal;
import com.dalvilor.smarttime.ui.components.DividerVertical;
import com.dalvilor.smarttime.views.tools.NCDatePicker;
import com.dalvilor.smarttime.views.widgets.RequestsStatusWidget;
import com.vaadin.flow.component.Component;
import com.vaadin.flow.component.button.Button;
import com.vaadin.flow.component.checkbox.Checkbox;
import com.vaadin.flow.component.dependency.CssImport;
import com.vaadin.flow.component.html.NativeLabel;
import com.vaadin.flow.component.icon.Icon;
import com.vaadin.flow.component.orderedlayout.FlexLayout;
import com.vaadin.flow.component.orderedlayout.HorizontalLayout;
import com.vaadin.flow.component.orderedlayout.Scroller;
import com.vaadin.flow.component.orderedlayout.VerticalLayout;
import com.vaadin.flow.router.HasDynamicTitle;
import com.vaadin.flow.router.Route;
import com.vaadin.flow.server.VaadinSession;
import com.vaadin.flow.theme.lumo.LumoUtility;

import jakarta.annotation.security.PermitAll;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

/**
 * Any authenticated user can reach this view at route absencerequeststatusview, rendered inside
 * MainLayout.
 */
@PermitAll
@Route(value = "absencerequeststatusview", layout = MainLayout.class)
@CssImport(value = "./styles/views/statistics.css")
public class MyRequestStatusView extends VerticalLayout
        implements HasDynamicTitle  {

    public static final int MOBILE_BREAKPOINT = 520;
    private final CrmService service;
    FlexLayout mainLayout = new FlexLayout();
    FlexLayout content = new FlexLayout();

    /**
     * Stays false while getContent sets the checkboxes to true, so the listeners those setValue
     * calls fire return early in updateList. It flips only once both widgets, labels and layouts
     * exist, and a single load follows.
     */
    Boolean initialized = false;
    VerticalLayout layoutOR;
    VerticalLayout layoutMR;

    /**
     * Each widget's visibility is paired with its fallback label (msgOR or msgMR). updateList
     * shows exactly one of each pair, and the header buttons keep that by deriving the widget's
     * visibility from the label's.
     */
    RequestsStatusWidget rswOR, rswMR;
    NativeLabel msgOR;
    NativeLabel msgMR;
    NCDatePicker startDate;
    NCDatePicker endDate;


    /**
     * Filter flags passed to both widget queries. All start unchecked and are set to true in
     * getContent, so the first load includes every kind. timePeriod alone does not reload; it only
     * toggles the pickers and is read by updateList.
     */
    Checkbox timePeriod = new Checkbox();
    Checkbox addClocking = new Checkbox();
    Checkbox removeClocking = new Checkbox();
    Checkbox addAbsence = new Checkbox();
    Checkbox removeAbsence = new Checkbox();
    String title;
    /**
     * The signed-in user's record, read once in the constructor; its getPersid value scopes both
     * queries.
     */
    Password password;

    /**
     * Taken from the session when the view is created; its getStaticID supplies every caption and
     * label text in this view.
     */
    MainLayout mainWndLayout = (MainLayout) VaadinSession.getCurrent().getAttribute(MainLayout.class);
    private AuthenticatedUser authenticatedUser;

    public MyRequestStatusView(CrmService service, AuthenticatedUser authenticatedUser) {
        this.authenticatedUser = authenticatedUser;
        this.service = service;
        // Unwraps the Optional directly, so the view needs a signed-in user; an empty Optional
        // would throw NoSuchElementException.
        password = authenticatedUser.get().get();

        title = mainWndLayout.getStaticID("ID000794");
        MainLayout mainWndLayout = (MainLayout) VaadinSession.getCurrent().getAttribute(MainLayout.class);
        if (mainWndLayout != null) {
            mainWndLayout.setViewTitle(title);
            mainWndLayout.setSelectUser("", false);
        }
        // The two fallback labels and both pickers must exist before getToolbar and getContent
        // run, since those methods configure and place them.
        msgOR = new NativeLabel(mainWndLayout.getStaticID("ID000883"));
        msgMR = new NativeLabel(mainWndLayout.getStaticID("ID000883"));
        startDate = new NCDatePicker(mainWndLayout.getStaticID("ID000220"));
        endDate = new NCDatePicker(mainWndLayout.getStaticID("ID000319"));

        setSizeFull();
        mainLayout.setWidthFull();

        mainLayout.add(content);

        // Arguments evaluate left to right, so getToolbar sets the default dates before getContent
        // performs the first updateList, which reads them.
        add(getToolbar(), getContent());
        setPadding(true);
    }

    private Component getContent() {
        VerticalLayout content = new VerticalLayout();

        // Both panels use the same widget class. They differ only in the mode argument updateList
        // passes and in enableCanRemove, which is set on the OR widget alone.
        rswOR = new RequestsStatusWidget(service, authenticatedUser);
        rswMR = new RequestsStatusWidget(service, authenticatedUser);
        rswOR.enableCanRemove();

        // The spacers get flex grow 1 further down, pushing each hide/show button to the right
        // edge of its header.
        VerticalLayout spacerOR = new VerticalLayout();
        Button hideShowButtonOR = new Button("");
        hideShowButtonOR.addClassNames(LumoUtility.Background.TRANSPARENT, LumoUtility.IconSize.MEDIUM);

        VerticalLayout spacerMR = new VerticalLayout();
        Button hideShowButtonMR = new Button(FontAwesome.Solid.ARROW_UP.create());
        hideShowButtonMR.addClassNames(LumoUtility.Background.TRANSPARENT, LumoUtility.IconSize.MEDIUM);

        HorizontalLayout headerLayoutOR = new HorizontalLayout(FontAwesome.Regular.PEN_TO_SQUARE.create(), new NativeLabel(mainWndLayout.getStaticID("ID000755")), spacerOR, hideShowButtonOR);
        HorizontalLayout headerLayoutMR = new HorizontalLayout(FontAwesome.Solid.LIST_CHECK.create(), new NativeLabel(mainWndLayout.getStaticID("ID000758")), spacerMR, hideShowButtonMR);

        headerLayoutOR.setWidthFull();
        headerLayoutMR.setWidthFull();

        layoutOR = new VerticalLayout(headerLayoutOR, new DividerHorizontal(), msgOR, rswOR);
        layoutMR = new VerticalLayout(headerLayoutMR, new DividerHorizontal(), msgMR, rswMR);
        layoutOR.addClassNames(LumoUtility.Padding.NONE, LumoUtility.Margin.NONE);
        layoutMR.addClassNames(LumoUtility.Padding.NONE, LumoUtility.Margin.Top.MEDIUM, LumoUtility.Margin.Bottom.NONE, LumoUtility.Margin.Left.NONE, LumoUtility.Margin.Right.NONE);
        rswOR.addClassNames(LumoUtility.Margin.NONE, LumoUtility.Background.BASE, LumoUtility.BoxShadow.SMALL, LumoUtility.BorderRadius.LARGE);
        rswMR.addClassNames(LumoUtility.Margin.NONE, LumoUtility.Background.BASE, LumoUtility.BoxShadow.SMALL, LumoUtility.BorderRadius.LARGE);

        hideShowButtonOR.setIcon(FontAwesome.Solid.ARROW_UP.create());
        // Acts only while the OR widget is visible, that is, after updateList found rows for it.
        // With MR hidden, it restores the 50/50 split with up arrows; otherwise it hides MR, gives
        // OR full height and shows down arrows. Example: both panels have rows, so a click makes
        // OR 100% tall, and a second click finds layoutMR hidden and returns both to 50%.
        hideShowButtonOR.addClickListener((e) -> {
            if (rswOR.isVisible()) {
                if (!layoutMR.isVisible()) { 
                    layoutMR.setHeight("50%");
                    layoutOR.setHeight("50%");
                    hideShowButtonMR.setIcon(FontAwesome.Solid.ARROW_UP.create());
                    hideShowButtonOR.setIcon(FontAwesome.Solid.ARROW_UP.create());
                    // A widget is shown again only if its fallback label is hidden, so a panel
                    // whose last load was empty keeps showing its message instead.
                    rswMR.setVisible(!msgMR.isVisible());
                    rswOR.setVisible(!msgOR.isVisible());
                    layoutOR.setVisible(true);
                    layoutMR.setVisible(true);
                } else {
                    hideShowButtonOR.setIcon(FontAwesome.Solid.ARROW_DOWN.create());
                    hideShowButtonMR.setIcon(FontAwesome.Solid.ARROW_DOWN.create());
                    rswOR.setVisible(!msgOR.isVisible());
                    rswMR.setVisible(false);
                    layoutOR.setHeight("100%");
                    layoutOR.setVisible(true);
                    layoutMR.setVisible(false);
                }
            }
        });
        headerLayoutOR.setWidthFull();

        hideShowButtonMR.setIcon(FontAwesome.Solid.ARROW_UP.create());
        // Mirror of the OR handler: with rows in MR, a click hides OR and gives MR full height,
        // and the next click finds layoutOR hidden and restores both panels to 50%.
        hideShowButtonMR.addClickListener((e) -> {
            if (rswMR.isVisible()) {
                if (!layoutOR.isVisible()) {
                    layoutMR.setHeight("50%");
                    layoutOR.setHeight("50%");
                    hideShowButtonMR.setIcon(FontAwesome.Solid.ARROW_UP.create());
                    hideShowButtonOR.setIcon(FontAwesome.Solid.ARROW_UP.create());
                    rswMR.setVisible(!msgMR.isVisible());
                    rswOR.setVisible(!msgOR.isVisible());
                    layoutOR.setVisible(true);
                    layoutMR.setVisible(true);
                } else {
                    hideShowButtonMR.setIcon(FontAwesome.Solid.ARROW_DOWN.create());
                    hideShowButtonOR.setIcon(FontAwesome.Solid.ARROW_DOWN.create());
                    rswMR.setVisible(!msgMR.isVisible());
                    rswOR.setVisible(false);
                    layoutOR.setVisible(false);
                    layoutMR.setVisible(true);
                    layoutMR.setHeight("100%");
                }
            }
        });
        headerLayoutMR.setWidthFull();
        layoutOR.setFlexGrow(1, spacerOR);
        layoutMR.setFlexGrow(1, spacerMR);

        msgOR.addClassNames(LumoUtility.Margin.Left.MEDIUM);
        msgMR.addClassNames(LumoUtility.Margin.Left.MEDIUM);

        layoutOR.setWidthFull();
        // Initial even split; the first run of updateList overrides these heights according to
        // which panels have rows.
        layoutOR.setHeight("50%");
        layoutMR.setWidthFull();
        layoutMR.setHeight("50%");

        content.add(layoutOR, layoutMR);
        content.setWidthFull();
        content.setHeightFull();
        
        startDate.setVisible(true);
        endDate.setVisible(true);
        timePeriod.setLabel(mainWndLayout.getStaticID("ID000092"));
        // The checkbox starts unchecked, so setValue(true) below fires this listener and leaves
        // both pickers shown.
        timePeriod.addValueChangeListener((e) -> {
            startDate.setVisible(e.getValue());
            endDate.setVisible(e.getValue());
        });
        timePeriod.setValue(true);

        addClocking.setLabel(mainWndLayout.getStaticID("ID000752"));
        // Each flag change reloads both panels. During the setValue(true) calls below, initialized
        // is still false, so those reloads are skipped.
        addClocking.addValueChangeListener((e) -> {
            updateList();
        });
        addClocking.setValue(true);
        removeClocking.setLabel(mainWndLayout.getStaticID("ID000884"));
        removeClocking.addValueChangeListener((e) -> {
            updateList();
        });
        removeClocking.setValue(true);
        addAbsence.setLabel(mainWndLayout.getStaticID("ID000754"));
        addAbsence.addValueChangeListener((e) -> {
            updateList();
        });
        addAbsence.setValue(true);
        removeAbsence.setLabel(mainWndLayout.getStaticID("ID000610"));
        removeAbsence.addValueChangeListener((e) -> {
            updateList();
        });
        removeAbsence.setValue(true);

        // Set only after every checkbox holds its initial value, so the next call performs the one
        // initial load.
        initialized = true;

        updateList();
        
        return content;
    }

    private Component getToolbar() {

        // The default range runs from 90 days before today to 365 days after it. The values are
        // set before the listeners are attached, so they trigger no reload and do not open the end
        // picker.
        LocalDate dateObj = LocalDate.now();
        LocalDate endDateObj = LocalDate.now();
        endDateObj = endDateObj.plusDays(365);
        dateObj = dateObj.minusDays(90);
        startDate.setValue(dateObj);
        endDate.setValue(endDateObj);

        // Picking a start date bars earlier end dates and opens the end picker so the range is
        // finished there; the start change by itself does not reload.
        startDate.addValueChangeListener( e -> {
            endDate.setMin(e.getValue());
            endDate.open();
        });
        // Picking an end date bars later start dates and reloads with the new range.
        endDate.addValueChangeListener( e -> {
            startDate.setMax(e.getValue());
            updateList();
        });

        VerticalLayout filter = new VerticalLayout(  
            timePeriod,
            addClocking,
            removeClocking,
            addAbsence,
            removeAbsence
        );

        filter.addClassNames(
                LumoUtility.BoxShadow.XSMALL,
                LumoUtility.Background.CONTRAST_5,
                LumoUtility.BorderRadius.LARGE,
                LumoUtility.Margin.LARGE,
                LumoUtility.Padding.NONE
        );

        // The filter panel starts hidden, and the filter button toggles it.
        filter.setVisible(false);
        filter.setSpacing(false);
        Icon filterButtonIcon = FontAwesome.Solid.FILTER.create();
        filterButtonIcon.setSize("28px");
        Button filterButton = new Button(filterButtonIcon, (event) -> {
            filter.setVisible(!filter.isVisible());
        });

        Icon refreshButtonIcon = FontAwesome.Solid.REFRESH.create();
        refreshButtonIcon.setSize("28px");
        Button refreshButton = new Button(refreshButtonIcon, event -> {
            updateList();
        });

        HorizontalLayout hlfilter = new HorizontalLayout(filter);
        hlfilter.setAlignItems(Alignment.CENTER);
        HorizontalLayout spacer1 = new HorizontalLayout();
        HorizontalLayout spacer2 = new HorizontalLayout();

        HorizontalLayout toolbar = new HorizontalLayout(
            startDate,
            endDate,
            spacer1,
            hlfilter,
            new HorizontalLayout(filterButton, new DividerVertical(), refreshButton)
         );
        toolbar.setFlexGrow(1, spacer1);
        toolbar.addClassNames(
            LumoUtility.BoxShadow.XSMALL,
            LumoUtility.Background.BASE,
            LumoUtility.BorderRadius.LARGE,
            "padding-l-s",
            "padding-r-s",
            "margin-h-s",
            "var(--lumo-space-m)"
        );
        toolbar.setWidthFull();
        toolbar.setJustifyContentMode(JustifyContentMode.CENTER);
        toolbar.setAlignItems(Alignment.CENTER);

        // Wrapped in a Scroller so the toolbar can scroll when it is wider than the view.
        HorizontalLayout wrappertoolbar = new HorizontalLayout(new Scroller(toolbar));

        wrappertoolbar.addClassNames(
                LumoUtility.BoxShadow.XSMALL,
                LumoUtility.Background.BASE,
                LumoUtility.BorderRadius.LARGE,
                "padding-l-s",
                "padding-r-s"
        );
        wrappertoolbar.setWidth("100%");
        wrappertoolbar.setJustifyContentMode(JustifyContentMode.CENTER);
        return wrappertoolbar;
    }

    /**
     * Returns at once until getContent has finished. Otherwise it builds the query range, runs one
     * query per widget, and sizes the panels from which of them came back empty.
     */
    void updateList() {
        
        if (!initialized) {
            return;
        }
        // Without a time period, the range runs from 360 days before today to the fixed upper
        // bound below, both as eight-digit yyyyMMdd strings.
        LocalDate dateObj = LocalDate.now();
        dateObj = dateObj.minusDays(360);
        DateTimeFormatter formatterLong = DateTimeFormatter.ofPattern("yyyyMMdd");
        String start = dateObj.format(formatterLong);
        // open-ended upper bound when no time period is selected
        String end = "22221231";

        // With a time period, each picker that holds a value replaces its default; an empty picker
        // keeps the default for its end of the range only.
        if (timePeriod.getValue()) {
            LocalDate lDate = startDate.getValue();
            if (lDate != null) {
                start = lDate.format(formatterLong);
            }    
            lDate = endDate.getValue();
            if (lDate != null) {
                end = lDate.format(formatterLong);
            }    
        }    
        
        Boolean noOpenRequest = false;
        Boolean noManagedRequest = false;
        // The OR query uses mode 0 and the MR query uses mode 1, both with the same person, range,
        // four flags and 0L. A result above zero shows the widget; zero or less shows the fallback
        // label instead and records the panel as empty.
        if (rswOR.updateRequestStatus(0, password.getPersid(), start, end, addClocking.getValue(), removeClocking.getValue(), addAbsence.getValue(), removeAbsence.getValue(), 0L) > 0) {
            rswOR.setVisible(true);
            msgOR.setVisible(false);
        } else  {
            rswOR.setVisible(false);
            msgOR.setVisible(true);
            noOpenRequest = true;
        }
        if (rswMR.updateRequestStatus(1, password.getPersid(), start, end, addClocking.getValue(), removeClocking.getValue(), addAbsence.getValue(), removeAbsence.getValue(), 0L) > 0) {
            rswMR.setVisible(true);
            msgMR.setVisible(false);
        } else {
            rswMR.setVisible(false);
            msgMR.setVisible(true);
            noManagedRequest = true;
        }

        // Empty panels shrink to 150px and a panel with rows takes 100%. Example: OR empty and MR
        // with rows gives OR 150px and MR 100%; both with rows gives 50% each; both empty gives
        // 150px each.
        if (noOpenRequest) {
            layoutOR.setHeight("150px");
            if (noManagedRequest) {
                layoutMR.setHeight("150px");
            } else {
                layoutMR.setHeight("100%");
            }
        } else if (noManagedRequest) {
            layoutMR.setHeight("150px");
            layoutOR.setHeight("100%");
        } else {
            layoutOR.setHeight("50%");
            layoutMR.setHeight("50%");
        }
    }

    /**
     * Returns the caption looked up in the constructor.
     */
    @Override
    public String getPageTitle() {
        return title;
    }
}
