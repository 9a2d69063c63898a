/*
 * Builds the signed-in employee's start page as a wrapping, centred flex layout of cards: the
 * employee's own clock status, an optional external page in an iframe, public and private
 * messages, daily figures (vacation left and account balances), a colleague status list filtered
 * by coloured selectors, and request boards. The constructor reads the logged-in Password record
 * once, and every service query on the page uses its persid. A status selector click stores a
 * filter, highlights that selector through setSelection and reloads usw1. A saved clocking swaps
 * the status widget for a background calculation task; when the task finishes, the widget, the
 * daily figures and the clockings are rebuilt. Card widths follow the browser width through a
 * resize listener that is registered on attach and removed on detach.
 */
package com.dalvilor.smarttime.views;

import com.flowingcode.vaadin.addons.fontawesome.FontAwesome;
import com.dalvilor.smarttime.data.entity.Generaloptions;
import com.dalvilor.smarttime.data.entity.Password;
import com.dalvilor.smarttime.data.entity.Ptmsg;
import com.dalvilor.smarttime.data.entity.Termmsg;
import com.dalvilor.smarttime.data.service.CrmService;
import com.dalvilor.smarttime.security.AuthenticatedUser;
import com.dalvilor.smarttime.ui.components.DividerHorizontal;
import com.dalvilor.smarttime.ui.components.FlexBoxLayout;
import com.dalvilor.smarttime.ui.components.IconHeader;
import com.dalvilor.smarttime.ui.components.NCDialog;
import com.dalvilor.smarttime.ui.util.FontSize;
import com.dalvilor.smarttime.ui.util.TextColor;
import com.dalvilor.smarttime.ui.util.UIUtils;
import com.dalvilor.smarttime.views.dialogs.PrivateMsgDlg;
import com.dalvilor.smarttime.views.forms.EditPersonalInformation;
import com.dalvilor.smarttime.views.tools.CDate;
import com.dalvilor.smarttime.views.tools.CTime;
import com.dalvilor.smarttime.views.tools.CalculationBagckgroundTask;
import com.dalvilor.smarttime.views.widgets.ClockingsGadgetMO;
import com.dalvilor.smarttime.views.widgets.DailyAccountWidget;
import com.dalvilor.smarttime.views.widgets.EmployeeStatusWidget;
import com.dalvilor.smarttime.views.widgets.EmployeesSelectView;
import com.dalvilor.smarttime.views.widgets.EmployeesStatusWidget;
import com.dalvilor.smarttime.views.widgets.RequestsStatusWidget;
import com.dalvilor.smarttime.views.widgets.StatusSelecter;
import com.vaadin.flow.component.AttachEvent;
import com.vaadin.flow.component.DetachEvent;
import com.vaadin.flow.component.Component;
import com.vaadin.flow.component.HtmlComponent;
import com.vaadin.flow.component.button.Button;
import com.vaadin.flow.component.html.NativeLabel;
import com.vaadin.flow.component.icon.Icon;
import com.vaadin.flow.component.icon.VaadinIcon;
import com.vaadin.flow.component.orderedlayout.FlexComponent;
import com.vaadin.flow.component.orderedlayout.FlexLayout;
import com.vaadin.flow.component.orderedlayout.HorizontalLayout;
import com.vaadin.flow.component.orderedlayout.Scroller;
import com.vaadin.flow.component.orderedlayout.VerticalLayout;
import com.vaadin.flow.component.page.Page;
import com.vaadin.flow.component.tabs.TabSheet;
import com.vaadin.flow.router.HasDynamicTitle;
import com.vaadin.flow.router.Route;
import com.vaadin.flow.server.VaadinSession;
import com.vaadin.flow.shared.Registration;

import jakarta.annotation.security.PermitAll;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Map;

@Route(value = "", layout = MainLayout.class)
@PermitAll
public class DashView extends HorizontalLayout  implements HasDynamicTitle {

    /**
     * Holds the two request boards as tabs and is filled only inside setRequestBoards when checkLC
     * returns "1"; setCardSize gives it the same width and height as the other cards.
     */
    TabSheet tabSheetT3 = new TabSheet();

    /**
     * Card body for the messages section; createPersonalInformation fills it.
     */
    FlexBoxLayout fblPI = new FlexBoxLayout();

    /**
     * fbl1 holds the scrollable daily information; fbl2 holds the status toolbar, a divider and
     * usw1.
     */
    FlexBoxLayout  fbl1 = new FlexBoxLayout();
    VerticalLayout fbl2 = new VerticalLayout();

    /**
     * Card body that wraps tabSheetT3.
     */
    FlexBoxLayout fbl3 = new FlexBoxLayout();

    /**
     * Slot at the top of the page that holds either the user's status widget or, while a
     * recalculation runs, the calculation task that replaces it.
     */
    FlexBoxLayout fbl4 = new FlexBoxLayout();

    /**
     * Card body for the requests the user can manage; it is added to the page only when that board
     * reports at least one request.
     */
    FlexBoxLayout fbl5 = new FlexBoxLayout();

    /**
     * All five are created with the same arguments, but only usw1 is placed in fbl2 and reloaded
     * by the selector listeners.
     */
    EmployeesStatusWidget usw1;
    EmployeesStatusWidget usw2;
    EmployeesStatusWidget usw3;
    EmployeesStatusWidget usw4;
    EmployeesStatusWidget usw5;
    /**
     * Container for the full ClockingsGadgetMO; handleClockInOutEvent empties it and adds a new
     * gadget after each recalculation.
     */
    VerticalLayout vlClockings;

    /**
     * Browser width in pixels below which setCardSize switches the cards from 500px to 300px.
     */
    public static final int MOBILE_BREAKPOINT = 520;
    /**
     * Today's date as eight digits in yyyyMMdd order, used as the reference day for clockings and
     * account queries.
     */
    String       today;
    /**
     * dayStart and dayEnd are set to "<na>" in the constructor and passed unchanged to every
     * ClockingsGadgetMO.
     */
    String       dayStart;
    String       dayEnd;
    private CrmService service = null;
    RequestsStatusWidget rsRequestsToManage;
    private AuthenticatedUser authenticatedUser;
    /**
     * Record of the logged-in employee; its persid, name and WTM feed the widgets and queries.
     */
    Password password = null;

    FlexLayout content = new FlexLayout();
    EmployeesSelectView userselectlist;

    VerticalLayout dailyInformation;
    EmployeeStatusWidget userwidget;

    /**
     * Kept as a field so the save listener in editPublicMessage can replace the shown text; it
     * refers to the label made by the latest createPublicMesssageLine call.
     */
    NativeLabel publicMsg;

    /**
     * Each selector is built with its own code: 0, 1, 2, 3, or 99 for all.
     */
    StatusSelecter green;
    StatusSelecter blue;
    StatusSelecter red;
    StatusSelecter orange;
    StatusSelecter all;

    /**
     * Filter most recently sent to usw1 by a selector click: 0 to 3 for the coloured selectors and
     * -1 for all.
     */
    int           selectionFilter = -1;
    private String title          = "";
    /**
     * Handle for the browser resize listener, kept so onDetach can remove it.
     */
    private Registration resizeRegistration;

    /**
     * Field initialisers run before the constructor body, so the getStaticID calls there depend on
     * this session attribute already being set.
     */
    MainLayout mainWndLayout = (MainLayout)VaadinSession.getCurrent().getAttribute(MainLayout.class);

    /**
     * Adds the cards to content in display order: own status, optional iframe, messages, daily
     * information, colleague status, then the request boards.
     */
    public DashView(CrmService service, AuthenticatedUser authenticatedUser) {
        this.authenticatedUser = authenticatedUser;
        this.service = service;


        try {
            // authenticatedUser.get() yields an optional holder whose value is the Password; any
            // exception while reading it logs the user out.
            password = authenticatedUser.get().get();
        }
        catch (Exception e) {

            authenticatedUser.logout();

        }

        // Localised page title, shown in the header and returned by getPageTitle.
        title = mainWndLayout.getStaticID("ID000807");

        green = new StatusSelecter(mainWndLayout.getStaticID("ID000349"), 0);
        blue = new StatusSelecter(mainWndLayout.getStaticID("ID000351"), 1);
        red = new StatusSelecter(mainWndLayout.getStaticID("ID000352"), 2);
        orange = new StatusSelecter(mainWndLayout.getStaticID("ID000350"), 3);
        all = new StatusSelecter(mainWndLayout.getStaticID("ID000548"), 99);
        // The selection list stays hidden but is used in multi-select mode; its selected employees
        // are passed with every usw1 reload.
        userselectlist = new EmployeesSelectView(service, authenticatedUser);
        userselectlist.setMaskID("MASK000005");
        userselectlist.setVisible(false);
        userselectlist.setMultiSelectionMode(true);

        // This local lookup is checked for null before it clears the header's user selection and
        // sets the view title.
        MainLayout mainWndLayout = (MainLayout)VaadinSession.getCurrent().getAttribute(MainLayout.class);
        if (mainWndLayout != null) {
            mainWndLayout.setSelectUser("", false);
            mainWndLayout.setViewTitle(title);
        }
        LocalDate           dateObj       = LocalDate.now();
        DateTimeFormatter formatterLong = DateTimeFormatter.ofPattern("yyyyMMdd");
        today = dateObj.format(formatterLong);
        dayStart = "<na>";
        dayEnd = "<na>";

        setSizeFull();
        content.setFlexWrap(FlexLayout.FlexWrap.WRAP);
        content.setJustifyContentMode(FlexComponent.JustifyContentMode.CENTER);


        // Saving a clocking in this widget fires handleClockInOutEvent, which recalculates and
        // replaces the widget.
        userwidget = new EmployeeStatusWidget(service, authenticatedUser, password.getPersid(), password.getName(), password.getWTM(),"");
        userwidget.enableClassNames();
        userwidget.addClockingSavedListener(e -> handleClockInOutEvent());
        fbl4.add(userwidget);
        fbl4.setWidthFull();
        fbl4.addClassNames("bg-transparent");
        content.add(fbl4);
        add(content);


        setAlignItems(Alignment.CENTER);
        content.setAlignItems(Alignment.CENTER);


        // If building the gadget throws, the exception is swallowed and vlClockings stays empty
        // but keeps its size settings.
        vlClockings = new VerticalLayout();
        try {
            ClockingsGadgetMO clockings = new ClockingsGadgetMO(service, password.getPersid(), today, dayStart, dayEnd, true);
            clockings.setHeightFull();
            vlClockings.add(clockings);
        }
        catch (Exception e) {
        }


        vlClockings.setHeight("30%");
        vlClockings.setWidth("100%");
        vlClockings.setMargin(false);


        Generaloptions extaddress = null;
        // The "extaddress1" general option is optional; when it exists, its buffer becomes the
        // iframe's src.
        extaddress = service.getGeneraloptionsParam("extaddress1");



        // optional external page configured in the general options, shown in an iframe
        if (extaddress != null ) {
            // A warning label in error colour is placed above the embedded page so it stands apart
            // from the application's own content.
            VerticalLayout     vlIFrame     = new VerticalLayout(UIUtils.createLabel(FontSize.XL, TextColor.ERROR,"Achtung: verlinkter externer Inhalt!!!"));
            HtmlComponent iframe = new HtmlComponent("iframe");
            iframe.getElement().setAttribute("src", extaddress.getBuffer());
            iframe.getElement().getStyle().set("width", "90%");
            iframe.getElement().getStyle().set("height", "600px");
            vlIFrame.add(iframe);
            content.add(vlIFrame);
        }

        // Each card follows the same pattern: an icon header, a divider and a styled body, wrapped
        // in an unpadded HorizontalLayout that is added to content.
        fblPI.add(createPersonalInformation());
        VerticalLayout vlPI = new VerticalLayout(new IconHeader(FontAwesome.Regular.ENVELOPE.create(), mainWndLayout.getStaticID("ID000864")), new DividerHorizontal(), fblPI);
        fblPI.addClassNames("p-0", "bg-base", "shadow-m", "rounded-l");
        HorizontalLayout  divPI = new HorizontalLayout(vlPI);
        divPI.setPadding(false);


        content.add(divPI);


        fbl1.add(createDailyInformation());
        VerticalLayout vl1 = new VerticalLayout(new IconHeader(FontAwesome.Regular.LIST_ALT.create(), mainWndLayout.getStaticID("ID000865")), new DividerHorizontal(), fbl1);
        fbl1.addClassNames("p-0", "bg-base", "shadow-m", "rounded-l");
        HorizontalLayout  div1 = new HorizontalLayout(vl1);
        div1.setPadding(false);
        content.add(div1);


        usw1 = new EmployeesStatusWidget(service, authenticatedUser);
        usw2 = new EmployeesStatusWidget(service, authenticatedUser);
        usw3 = new EmployeesStatusWidget(service, authenticatedUser);
        usw4 = new EmployeesStatusWidget(service, authenticatedUser);
        usw5 = new EmployeesStatusWidget(service, authenticatedUser);

        usw1.addClassNames("p-0");
        usw2.addClassNames("p-0");
        usw3.addClassNames("p-0");
        usw4.addClassNames("p-0");
        usw5.addClassNames("p-0");
        // Session attribute "dprot"; when it equals "1", the blue and orange selectors are left
        // out of the toolbar, so only green, red and all are shown.
        String value = (String) VaadinSession.getCurrent().getSession( ).getAttribute("dprot");

        HorizontalLayout hlStatusToolbar = new HorizontalLayout( );
        hlStatusToolbar.add(green);
if (!value.equals("1")) {
    hlStatusToolbar.add(blue);
}
        hlStatusToolbar.add(red);
if (!value.equals("1")) {
    hlStatusToolbar.add(orange);
}
        hlStatusToolbar.add(all);

        hlStatusToolbar.setWidthFull();
        // Every selector listener follows the same three steps: store the filter, highlight the
        // selector, reload usw1 with the selected employees. The green listener also rethrows any
        // exception as a RuntimeException.
        green.addClickListener(event -> {  try {   selectionFilter = 0; setSelection(green);  usw1.updateUsersStatus(selectionFilter, userselectlist.getSelectedEmployees());} catch (Exception ex) {throw new RuntimeException(ex);
        }   });
        blue.addClickListener(event -> {
            selectionFilter = 1;
            setSelection(blue);
            usw1.updateUsersStatus(selectionFilter, userselectlist.getSelectedEmployees());
        });
        red.addClickListener(event -> {
            selectionFilter = 2;
            setSelection(red);
            usw1.updateUsersStatus(selectionFilter, userselectlist.getSelectedEmployees());
        });
        orange.addClickListener(event -> {
            selectionFilter = 3;
            setSelection(orange);
            usw1.updateUsersStatus(selectionFilter, userselectlist.getSelectedEmployees());
        });
        all.addClickListener(event -> {
            selectionFilter = -1;
            setSelection(all);
            usw1.updateUsersStatus(selectionFilter, userselectlist.getSelectedEmployees());
        });

        // Green starts highlighted, and the initial load below uses filter 0 to match it, while
        // selectionFilter stays -1 until the first click.
        setSelection(green);
        HorizontalLayout inlayToolbar = new HorizontalLayout();
        // The selector row is wrapped in a Scroller so it can scroll rather than overflow on
        // narrow cards.
        HorizontalLayout toolbar      = new HorizontalLayout(new Scroller(hlStatusToolbar));

        toolbar.setWidth("100%");
        toolbar.setJustifyContentMode(FlexComponent.JustifyContentMode.CENTER);
        inlayToolbar.setHeightFull();
        inlayToolbar.setDefaultVerticalComponentAlignment(FlexComponent.Alignment.CENTER);

        fbl2.add(toolbar, new DividerHorizontal(), usw1);
        usw1.setHeight("180px");

        usw1.updateUsersStatus(0, userselectlist.getSelectedEmployees());
        VerticalLayout vl2 = new VerticalLayout(new IconHeader(FontAwesome.Regular.RECTANGLE_LIST.create(), mainWndLayout.getStaticID("ID000723")), new DividerHorizontal(), fbl2);
        vl2.addClassNames("m-m");
        fbl2.addClassNames("p-m", "bg-base", "shadow-m", "rounded-l");
        HorizontalLayout  div2 = new HorizontalLayout(vl2);
        div2.setPadding(false);

        content.add(div2);


        // Called after the status card is added, so any request boards appear after it.
        setRequestBoards();

        // Sets an initial 500px card size, since 1000 is above the breakpoint; onAttach replaces
        // it with the real browser width.
        setCardSize(1000);

    }


    /**
     * Builds the messages section in two scrollable parts: the public message (msg1 from
     * searchPTMsg) and the private message (msg1 and msg2 from searchTermMsg). A lookup that fails
     * or returns null leaves that part's text empty.
     */
    Component createPersonalInformation() {

        VerticalLayout personalInformation = new VerticalLayout();
        String msg = "";
        try {
            Ptmsg ptmsg = service.searchPTMsg(password.getPersid());

            if (ptmsg != null) {
                msg = ptmsg.getMsg1();
            }

        }
        catch (Exception e) {
        }
        Scroller scrollerPublicMs = new Scroller(createPublicMesssageLine(FontAwesome.Solid.ENVELOPE_OPEN_TEXT.create(), mainWndLayout.getStaticID("ID000866"), msg));
        scrollerPublicMs.setSizeFull();

        personalInformation.add(scrollerPublicMs);

        // msg is reset so that, if the term message lookup finds nothing, the public text is not
        // shown again as the private message.
        msg = "";
        personalInformation.add(new DividerHorizontal());
        String msg2 = "";
        try {
            Termmsg termmsg = service.searchTermMsg(password.getPersid());

            if (termmsg != null) {
                msg = termmsg.getMsg1();
                msg2 = termmsg.getMsg2();
            }

        }
        catch (Exception e) {
        }
        Scroller scrollerPrivateMsg = new Scroller(createPrivateMsgLine(FontAwesome.Solid.ENVELOPE.create(), mainWndLayout.getStaticID("ID000867"), msg,msg2));
        scrollerPrivateMsg.setSizeFull();

        personalInformation.add(scrollerPrivateMsg);


        personalInformation.setWidthFull();
        personalInformation.setHeightFull();


        personalInformation.setJustifyContentMode(FlexComponent.JustifyContentMode.CENTER);

        return personalInformation;

    }



    /**
     * Stores the VerticalLayout in the dailyInformation field so createContentForDailyInformation
     * can refill it in place later, and returns it wrapped in a full-size Scroller.
     */
    Component createDailyInformation() {

        dailyInformation = new VerticalLayout();
        createContentForDailyInformation();


        dailyInformation.setWidthFull();
        dailyInformation.setHeightFull();


        dailyInformation.setJustifyContentMode(FlexComponent.JustifyContentMode.CENTER);

        Scroller scroller = new Scroller(dailyInformation);
        scroller.setSizeFull();
        scroller.addClassNames("mr-s");

        return scroller;

    }

    /**
     * Clears and refills dailyInformation, both on first build and after each recalculation. The
     * vacation and account parts sit in separate try blocks, so a failure in one still lets the
     * other show.
     */
    void createContentForDailyInformation() {


        dailyInformation.removeAll();
        try {
            LocalDate dateObj = LocalDate.now();
            DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy");
            String thisYear = dateObj.format(formatter);
            // Vacation left is read from "r_left" in the first row for the current year; with no
            // rows it shows "0".
            List<Map<String, Object>> listdata = service.getVacationData(password.getPersid().toString(), thisYear);
            String vacationLeft = "0";
            if (!listdata.isEmpty()) {
                vacationLeft = listdata.get(0).get("r_left").toString();
            }
            dailyInformation.add(createInformationLine(FontAwesome.Solid.MOUNTAIN_SUN.create(), mainWndLayout.getStaticID("ST000971"), vacationLeft));                         // Urlaubstage
            dailyInformation.add(new DividerHorizontal());
        }
        catch (Exception e) {}

        try {
            List<Map<String, Object>> usedAccounts = service.getAllUsedAccounts(password.getPersid(), today, 0);


            // Row 2's value gives the first balance line and row 3's value the expandable account
            // line. For example, a list of three rows shows only the first line.
            if (usedAccounts.size() > 2) {
                String value = usedAccounts.get(2).get("value").toString();
                // The value is parsed as a double and truncated by the int cast, so "125.7"
                // becomes 125 before it is formatted as HHH:MM.
                double dValue = Double.parseDouble(value);
                dailyInformation.add(createInformationLine(FontAwesome.Solid.PLUS_MINUS.create(), mainWndLayout.getStaticID("ID000805"), CTime.getTimeByFormat((int) dValue, "HHH:MM")));
                dailyInformation.add(new DividerHorizontal());

            }
            if (usedAccounts.size() > 3) {

                String value = usedAccounts.get(3).get("value").toString();
                double dValue = Double.parseDouble(value);
                dailyInformation.add(createDailyAccountInformationLine(FontAwesome.Solid.PLUS_MINUS.create(), mainWndLayout.getStaticID("ID000806"), CTime.getTimeByFormat((int) dValue, "HHH:MM")));

            }

        }
        catch (Exception e) {}
    }


    /**
     * Builds a clock icon next to a compact ClockingsGadgetMO, whose last argument is false,
     * unlike the one in vlClockings.
     */
    Component createClockingsLine()     {
        Icon icon = FontAwesome.Solid.CLOCK_FOUR.create();
        icon.setSize("24px");
        icon.setColor("var(--lumo-contrast-30pct)");
        HorizontalLayout hl = new HorizontalLayout(  icon , new ClockingsGadgetMO(service, password.getPersid(), today, dayStart, dayEnd, false)  );

        hl.setJustifyContentMode(FlexComponent.JustifyContentMode.CENTER);
        return hl;
    }


    /**
     * Shows a header and a value with an info button that toggles a DailyAccountWidget table
     * underneath. The table's data is loaded when the line is built, even though it starts hidden.
     */
    Component createDailyAccountInformationLine(Icon icon, String header, String value) {
        DailyAccountWidget dailyAccounts = new DailyAccountWidget(service);
        dailyAccounts.setSizeFull();
        dailyAccounts.createAccountData(password.getPersid(), today, false);

        HorizontalLayout wrapperAccountsTable = new HorizontalLayout(dailyAccounts);
        wrapperAccountsTable.addClassNames("bg-transparent", "border", "rounded-m", "p-m");
        wrapperAccountsTable.setSizeFull();
        wrapperAccountsTable.setVisible(false);

        VerticalLayout inlay = new VerticalLayout(UIUtils.createLabel(FontSize.XXS, TextColor.PRIMARY, header), UIUtils.createLabel(FontSize.L, TextColor.BODY, value));
        inlay.addClassNames("mt-0", "mb-0", "ml-m", "p-0");
        inlay.setSizeFull();
        inlay.setSpacing(false);
        icon.setSize("40px");
        icon.setColor("var(--lumo-contrast-30pct)");
        Button hideShowButton = new Button();
        hideShowButton.setIcon(FontAwesome.Solid.INFO_CIRCLE.create());
        // The button icon shows what the next click does: the info icon while the table is hidden,
        // the close icon while it is shown.
        hideShowButton.addClickListener(clickEvent -> {
            if (wrapperAccountsTable.isVisible()) {
                wrapperAccountsTable.setVisible(false);
                hideShowButton.setIcon(FontAwesome.Solid.INFO_CIRCLE.create());
            }
            else {
                wrapperAccountsTable.setVisible(true);
                hideShowButton.setIcon(FontAwesome.Regular.WINDOW_CLOSE.create());
            }
        });

        HorizontalLayout line = new HorizontalLayout(inlay,hideShowButton);
        line.addClassNames("m-0", "p-0");

        line.setJustifyContentMode(FlexComponent.JustifyContentMode.CENTER);
        line.setAlignItems(FlexComponent.Alignment.CENTER);
        line.setSizeFull();

        VerticalLayout row = new VerticalLayout(line,wrapperAccountsTable);
        row.addClassNames("m-0", "p-0");



        HorizontalLayout hl = new HorizontalLayout(icon, row);
        hl.setJustifyContentMode(FlexComponent.JustifyContentMode.CENTER);
        hl.setWidthFull();
        return hl;
    }



    /**
     * Builds the public message line with a pen icon that opens editPublicMessage. The pre-line
     * style keeps line breaks typed into the message.
     */
    Component createPublicMesssageLine(Icon icon, String header, String value) {



        publicMsg = UIUtils.createLabel(FontSize.L, TextColor.BODY, value);
        publicMsg.getStyle().set("white-space", "pre-line");


        VerticalLayout inlay = new VerticalLayout(UIUtils.createLabel(FontSize.XXS, TextColor.PRIMARY, header), publicMsg);
        inlay.addClassNames("mt-0", "mb-0", "ml-m", "p-0");

        inlay.setSpacing(false);
        icon.setSize("40px");
        icon.setColor("var(--lumo-contrast-30pct)");
        Icon penIcon = FontAwesome.Solid.PEN .create();
        penIcon.setColor("var(--lumo-primary-color-50pct)");
        penIcon.addClickListener(c -> editPublicMessage());

        HorizontalLayout hl = new HorizontalLayout(icon, inlay , penIcon);
        hl.setJustifyContentMode(FlexComponent.JustifyContentMode.CENTER);
        hl.setWidthFull();
        return hl;
    }
    /**
     * Builds the private message line with a small secondary text under it. The pen icon, whose
     * click creates a PrivateMsgDlg, is added only when checkIfIamResponsibleForRequests returns
     * more than zero.
     */
    Component createPrivateMsgLine(Icon icon, String header, String value, String valueSmall) {

        NativeLabel privateMsg = UIUtils.createLabel(FontSize.L, TextColor.BODY, value);
        privateMsg.getStyle().set("white-space", "pre-line");
        NativeLabel smallMsg = UIUtils.createLabel(FontSize.XXS, TextColor.SECONDARY, valueSmall);

        VerticalLayout inlay = new VerticalLayout(UIUtils.createLabel(FontSize.XXS, TextColor.PRIMARY, header), privateMsg,smallMsg);
        inlay.addClassNames("mt-0", "mb-0", "ml-m", "p-0");
        inlay.setSpacing(false);
        icon.setSize("40px");
        icon.setColor("var(--lumo-contrast-30pct)");
        Icon penIcon = FontAwesome.Solid.PEN .create();
        penIcon.setColor("var(--lumo-primary-color-50pct)");
        penIcon.addClickListener(c ->  new PrivateMsgDlg(service, authenticatedUser));


       HorizontalLayout hl = new HorizontalLayout(icon, inlay );

        // only users responsible for requests may write private messages
        if (service.checkIfIamResponsibleForRequests(password.getPersid(),      false     )  > 0) {
            hl.add(penIcon);
        }
        hl.setJustifyContentMode(FlexComponent.JustifyContentMode.CENTER);
        hl.setWidthFull();
        return hl;
    }

    /**
     * Plain icon, header and value line used for the vacation and balance figures.
     */
    Component createInformationLine(Icon icon, String header, String value) {
        NativeLabel privateMsg = UIUtils.createLabel(FontSize.L, TextColor.BODY, value);
        privateMsg.getStyle().set("white-space", "pre-line");
        VerticalLayout inlay = new VerticalLayout(UIUtils.createLabel(FontSize.XXS, TextColor.PRIMARY, header), privateMsg);
        inlay.addClassNames("mt-0", "mb-0", "ml-m", "p-0");
        inlay.setSpacing(false);
        icon.setSize("40px");
        icon.setColor("var(--lumo-contrast-30pct)");

        HorizontalLayout hl = new HorizontalLayout(icon, inlay);
        hl.setJustifyContentMode(FlexComponent.JustifyContentMode.CENTER);
        return hl;
    }

    /**
     * Adds the request boards only when MainLayout is in the session and checkLC returns "1". Two
     * tabbed boards are loaded with codes 0 and 1, and a separate board with code 10 lists the
     * requests the user can manage.
     */
    void setRequestBoards() {
        MainLayout mainWndLayout = (MainLayout) VaadinSession.getCurrent().getAttribute(MainLayout.class);

        if (mainWndLayout != null) {

            mainWndLayout.setSelectUser("", false);


            if (mainWndLayout.checkLC().equals("1")) {


                RequestsStatusWidget rswOR = new RequestsStatusWidget(service, authenticatedUser);
                RequestsStatusWidget rswMR = new RequestsStatusWidget(service, authenticatedUser);
                rswOR.addClassNames("p-0");
                rswMR.addClassNames("p-0");


                tabSheetT3.add(mainWndLayout.getStaticID("ID000755") , rswOR);
                tabSheetT3.add(mainWndLayout.getStaticID("ID000758") , rswMR);

                // A tab change reloads only the board on the selected tab, so the second board is
                // first filled when its tab is opened.
                tabSheetT3.addSelectedChangeListener(event -> {
                    switch (tabSheetT3.getSelectedIndex()) {
                        case 0:
                            rswOR.updateRequestStatus(0, password.getPersid());
                            break;
                        case 1:
                            rswMR.updateRequestStatus(1, password.getPersid());
                            break;
                    }

                });


                fbl3.add(tabSheetT3);
                fbl3.setBackgroundColor("var(--lumo-base-color)");
                fbl3.addClassNames("p-0", "m-0", "bg-base", "shadow-m", "rounded-l");
                tabSheetT3.addClassNames("m-0", "p-0");

                VerticalLayout vl3 = new VerticalLayout(new IconHeader(VaadinIcon.INFO_CIRCLE_O, mainWndLayout.getStaticID("ID000749")), new DividerHorizontal(), fbl3);
                HorizontalLayout div3 = new HorizontalLayout(vl3);

                div3.setPadding(false);
                content.add(div3);


                rsRequestsToManage = new RequestsStatusWidget(service, authenticatedUser);
                rsRequestsToManage.enableCanManage();
                rsRequestsToManage.addClassNames("p-m", "m-0");
                fbl5.add(rsRequestsToManage);
                fbl5.setBackgroundColor("var(--lumo-base-color)");
                rsRequestsToManage.setHeightFull();

                fbl5.setWidthFull();
                fbl5.addClassNames("p-0", "bg-base", "shadow-m", "rounded-l");

                VerticalLayout vl5 = new VerticalLayout(new IconHeader(VaadinIcon.INFO_CIRCLE_O,  mainWndLayout.getStaticID("ID000750")), new DividerHorizontal(), fbl5);
                HorizontalLayout div5 = new HorizontalLayout(vl5);
                div5.setPadding(false);

                // The manage board is loaded before it is added, so its returned count decides
                // whether the card appears at all.
                Integer count   = rsRequestsToManage.updateRequestStatus(10, (authenticatedUser.get().get()).getPersid());

                // the board of requests to manage is only shown when there are some
                if (count > 0) {
                    content.add(div5);
                }


                // The first tab is shown by default, so its board is loaded now instead of waiting
                // for a tab change.
                rswOR.updateRequestStatus(0, (authenticatedUser.get().get()).getPersid());

            }
        }
    }


    /**
     * Sets every card and the tab sheet to one width: for example, a width of 400 is below 520 and
     * gives 300px, while 1000 gives 500px. The height is always 300px, and fbl4 is not resized.
     */
    void setCardSize (Integer width) {
        boolean ismobile = false;
        ismobile = width < MOBILE_BREAKPOINT;
        String sWidth = "500px";
        if (ismobile) {
            sWidth = "300px";
        }
        fbl1.setWidth(sWidth);
        fbl2.setWidth(sWidth);
        fbl3.setWidth(sWidth);
        fbl5.setWidth(sWidth);
        fblPI.setWidth(sWidth);
        tabSheetT3.setWidth(sWidth);
        String height = "300px";
            tabSheetT3.setHeight(height);
            fbl1.setHeight(height);
            fbl2.setHeight(height);
            fbl3.setHeight(height);
            fbl5.setHeight(height);
             fblPI.setHeight(height);
    }

    /**
     * Compares by reference, so only the selector passed in is marked selected and the others are
     * cleared, including those left out of the toolbar.
     */
    void  setSelection(Component comp) {
        StatusSelecter[] aSelectors = {green,blue, red, orange, all};

        for (int i = 0; i < aSelectors.length; i++) {
            if (aSelectors[i] == comp) {
                aSelectors[i].setSelected(true);
            }
            else {
                aSelectors[i].setSelected(false);
            }
        }
    }
    /**
     * Replaces the status widget with a calculation task right after a clocking is saved, so the
     * figures are recomputed before they are shown again.
     */
    void  handleClockInOutEvent() {
        fbl4.remove(userwidget);

        CalculationBagckgroundTask task = new CalculationBagckgroundTask();
        task.setVisible(true);
        task.initMainTask();
        fbl4.add(task);


        // recalculate yesterday and today, then rebuild the status widget
        String end = CDate.getToday();
        // Start is one day before today.
        String start = CDate.addDaysToDate(end,-1);
        task.addCalculationTask(password.getPersid(), "",start,end,1);
        // When the calculation finishes, a new widget gets a fresh clocking listener, so the next
        // clocking repeats this cycle; the daily figures and the clockings are then rebuilt with
        // the updated data.
        task.addTaskFinishedListener(e -> {
         fbl4.remove(task);

            userwidget = new EmployeeStatusWidget(service, authenticatedUser, password.getPersid(), password.getName(), password.getWTM(),"");
            userwidget.enableClassNames();

            userwidget.addClockingSavedListener(f -> handleClockInOutEvent());
            fbl4.add(userwidget);
            createContentForDailyInformation();

            vlClockings.removeAll();
            vlClockings.add(new ClockingsGadgetMO(service, password.getPersid(), today, dayStart, dayEnd, true));
        });

    }

    /**
     * Opens a dialog to edit the public message. An existing Ptmsg is loaded, or a new one is
     * created with the persid as a string. Saving writes msg1 and updates publicMsg; delete only
     * clears the form text and writes nothing.
     */
    void editPublicMessage() {

        NCDialog dialog = new NCDialog();

        Long persid = password.getPersid();
        Ptmsg ptmsg = service.searchPTMsg(persid);
        if (ptmsg == null) {
            ptmsg = new Ptmsg();
            ptmsg.setPersid(persid.toString());

        }

        EditPersonalInformation form = new EditPersonalInformation(ptmsg);

        HorizontalLayout vl = new HorizontalLayout(form);

        dialog.setHeaderTitle("Nachricht");

        dialog.addContent(vl);

        // A final copy is needed because ptmsg may be reassigned above, and a lambda can capture
        // only effectively final variables.
        Ptmsg finalPtmsg = ptmsg;
        dialog.addSaveListener(e -> {
            String newmsg = form.getInformation();
            finalPtmsg.setMsg1(newmsg);
            service.writePTMsg(finalPtmsg);
            // The label's children are replaced with a new label that carries the saved text.
            publicMsg.removeAll();
            publicMsg.add(UIUtils.createLabel(FontSize.L, TextColor.BODY, newmsg));
            dialog.close();

        });
        dialog.addDeleteListener(e -> {
           form.emptyText();

        });


        dialog.open();

    }


    /**
     * On attach, a resize listener keeps the card size in step with the window, and the client
     * details request sets the size from the current body width.
     */
    @Override
    protected void onAttach(AttachEvent attachEvent) {
        super.onAttach(attachEvent);

        getUI().ifPresent(ui -> {
            Page page = ui.getPage();
            resizeRegistration = page.addBrowserWindowResizeListener(e -> setCardSize(e.getWidth()));
            page.retrieveExtendedClientDetails(
                    details -> setCardSize(details.getBodyClientWidth()));
        });
    }

    @Override
    protected void onDetach(DetachEvent detachEvent) {
        // Removing the registration stops resize events reaching a detached view, and resetting it
        // to null makes a repeated detach harmless.
        if (resizeRegistration != null) {
            resizeRegistration.remove();
            resizeRegistration = null;
        }
        super.onDetach(detachEvent);
    }

    /**
     * Return title for this page.
     *
     * @return Title for this page.
     */
    @Override
    public String getPageTitle() {
        return title;
    }
}
