package com.dalvilor.smarttime.requests;

import static com.github.mvysny.kaributesting.v10.LocatorJ.*;
import static org.junit.jupiter.api.Assertions.*;

import com.dalvilor.smarttime.KaribuTest;
import com.dalvilor.smarttime.data.entity.Absence;
import com.dalvilor.smarttime.data.entity.Clockings;
import com.dalvilor.smarttime.data.entity.RequestsEntity;
import com.dalvilor.smarttime.data.service.CrmService;
import com.dalvilor.smarttime.security.AuthenticatedUser;
import com.dalvilor.smarttime.ui.components.Badge;
import com.dalvilor.smarttime.views.AboutView;
import com.dalvilor.smarttime.views.MyRequestStatusView;
import com.dalvilor.smarttime.views.RequestView;
import com.dalvilor.smarttime.views.RequestsManagement;
import com.dalvilor.smarttime.views.StandInRequestsManagement;
import com.dalvilor.smarttime.views.dialogs.StandinDlg;
import com.dalvilor.smarttime.views.dialogs.SubstitutionsDlg;
import com.dalvilor.smarttime.views.forms.CClockingForm;
import com.dalvilor.smarttime.views.forms.DefineMySubstitutesForm;
import com.dalvilor.smarttime.views.forms.StandinsForm;
import com.dalvilor.smarttime.views.tools.CalculationBagckgroundTask;
import com.dalvilor.smarttime.views.widgets.AbsenceRequestWidget;
import com.dalvilor.smarttime.views.widgets.EmployeesSelectView;
import com.dalvilor.smarttime.views.widgets.RequestsManagerVLayout;
import com.dalvilor.smarttime.views.widgets.RequestsStatusWidget;
import com.github.mvysny.kaributesting.v10.ComboBoxKt;
import com.github.mvysny.kaributesting.v10.GridKt;
import com.github.mvysny.kaributesting.v10.MockVaadin;
import com.icegreen.greenmail.junit5.GreenMailExtension;
import com.icegreen.greenmail.util.ServerSetup;
import com.vaadin.flow.component.Component;
import com.vaadin.flow.component.ComponentUtil;
import com.vaadin.flow.component.UI;
import com.vaadin.flow.component.button.Button;
import com.vaadin.flow.component.checkbox.Checkbox;
import com.vaadin.flow.component.combobox.ComboBox;
import com.vaadin.flow.component.confirmdialog.ConfirmDialog;
import com.vaadin.flow.component.datepicker.DatePicker;
import com.vaadin.flow.component.grid.Grid;
import com.vaadin.flow.component.html.NativeLabel;
import com.vaadin.flow.component.icon.VaadinIcon;
import com.vaadin.flow.component.textfield.TextArea;
import com.vaadin.flow.component.textfield.TextField;
import com.vaadin.flow.data.renderer.ComponentRenderer;

import jakarta.mail.Multipart;
import jakarta.mail.internet.MimeMessage;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;

/**
 * The request jobs through their own views, widgets and dialogs. Without a licence the
 * drawer's request section, the user-menu and menu entries for substitutes and stand-ins and the
 * daily detail's request "+" are hidden, so the routes are opened by URL and the widgets, forms
 * and dialogs are built the way those entries build them. The account without edit rights
 * (reader) is turned away by MainLayout without a licence, so its views are opened in a session
 * whose MainLayout the manager's login made. Mail goes to GreenMail on 127.0.0.1:8025, where the
 * stand-in generaloptions point (plain SMTP, no login).
 */
class RequestJobsTest extends KaribuTest {

    @RegisterExtension
    static GreenMailExtension mail = new GreenMailExtension(new ServerSetup(8025, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));

    /** Every date written here lies in W .. W+30, which no stand-in data uses. */
    static final LocalDate W = LocalDate.now().plusDays(100);

    /**
     * Names of the chmsg tables that existed before the test; cleanUp drops any others.
     */
    List<String> commentTables;

    /**
     * Fixed-width yyyyMMdd strings sort in date order, so SQL between works on them. The first six
     * characters name a monthly table and the first four a yearly chmsg table.
     */
    static String ymd(LocalDate d) {
        return d.format(DateTimeFormatter.ofPattern("yyyyMMdd"));
    }

    CrmService service() {
        return ctx.getBean(CrmService.class);
    }

    AuthenticatedUser auth() {
        return ctx.getBean(AuthenticatedUser.class);
    }

    /** Logs the user in and opens the route; the session's MainLayout comes from the manager's login. */
    void open(String user, Class<? extends Component> view) {
        login("manager");
        UI.getCurrent().navigate(AboutView.class);
        login(user);
        UI.getCurrent().navigate(view);
    }

    /** Fills the form of /requestview (absence type 10) as the user. */
    AbsenceRequestWidget fillRequest(String user, LocalDate from, LocalDate to, String remark) {
        open(user, RequestView.class);
        AbsenceRequestWidget w = _get(AbsenceRequestWidget.class);
        // _setValue fires the change as if the user made it, so the widget's own listeners run.
        _setValue(w.datePickerStart, from);
        _setValue(w.datePickerEnd, to);
        // The absence type is the entity for code 10, which later appears as the planned mark in
        // hard18.
        _setValue(_get(w, ComboBox.class, s -> s.withLabel("Absence type")), service().getMCDataByCode("10"));
        _setValue(_get(w, TextArea.class), remark);
        return w;
    }

    static void save(Component c) {
        _click(_get(c, Button.class, s -> s.withText("Save")));
    }

    /** Sends a clocking request from the form the daily detail's request-mode "+" opens. */
    void requestClocking(String user, LocalDate day, String time) {
        open(user, AboutView.class);
        // The form is built by hand, the way the daily detail's request "+" builds it, and
        // attached so the locators find it.
        CClockingForm form = new CClockingForm(service(), auth());
        UI.getCurrent().add(form);
        Clockings clocking = new Clockings();
        // A rec num of 0 marks a new clocking.
        clocking.setRecNum(0L);
        clocking.setDate(ymd(day));
        // Taken from the user that open logged in last, so the request belongs to that account.
        clocking.setPersid(auth().get().get().getPersid());
        form.loadMCs(true);
        form.setClocking(clocking);
        _setValue(_get(form, TextField.class, s -> s.withLabel("Time")), time);
        // Fails the test unless the form reports that the request was sent.
        assertTrue(form.sendRequestNewClocking());
    }

    Map<String, Object> request(long persid, LocalDate from) {
        // queryForMap throws unless exactly one row matches, so each test requests a start day of
        // its own.
        return jdbc.queryForMap("select * from bookcorr where persid=? and datefrom=?", persid, ymd(from));
    }

    long requestId(long persid, LocalDate from) {
        return ((Number) request(persid, from).get("rec_num")).longValue();
    }

    String hard18(long persid, LocalDate day) {
        // Reads the day's mark from the ct table of the day's month. The value is null when the
        // mark is cleared, and queryForObject throws when the day has no row.
        return jdbc.queryForObject("select hard18 from ct" + ymd(day).substring(0, 6) + " where cardnr=? and datum=?",
                String.class, String.valueOf(persid), ymd(day));
    }

    /** The component a column renders for a row, attached to the UI (the grid's columns have no keys). */
    @SuppressWarnings("unchecked")
    static <T> Component cell(Grid<T> grid, int column, int row) {
        // The row index follows the grid's data order. The component is added to the UI so that
        // clicks and locators work on it.
        Component c = ((ComponentRenderer<? extends Component, T>) grid.getColumns().get(column).getRenderer())
                .createComponent(GridKt._get(grid, row));
        UI.getCurrent().add(c);
        return c;
    }

    @SuppressWarnings("unchecked")
    static Grid<RequestsEntity> grid(Component c) {
        return _get(c, Grid.class);
    }

    /** Clicks accept (0) or deny (1) on the first open request of the first request panel shown. */
    static Component decide(int button) {
        // Column 2 of the first panel's grid holds the decision buttons for a row.
        Component c = cell(grid(_find(RequestsStatusWidget.class).get(0)), 2, 0);
        _click(_find(c, Button.class).get(button));
        return c;
    }

    static void confirm() {
        ConfirmDialog dialog = _get(ConfirmDialog.class);
        // Fires the confirm event directly, since the mock UI has no dialog button to click; false
        // marks it as not coming from the client.
        ComponentUtil.fireEvent(dialog, new ConfirmDialog.ConfirmEvent(dialog, false));
    }

    /** Waits for the background recalculation (main.exe stand-in) to report to the screen. */
    static void await(BooleanSupplier shown) throws InterruptedException {
        // Polls at most 100 times with 100 ms pauses, about ten seconds. clientRoundtrip runs the
        // UI work queued by the background task, so its results reach the components.
        for (int i = 0; i < 100 && !shown.getAsBoolean(); i++) {
            Thread.sleep(100);
            MockVaadin.clientRoundtrip();
        }
        // Fails once the wait runs out and the condition still does not hold.
        assertTrue(shown.getAsBoolean());
    }

    List<MimeMessage> mailsTo(String address) {
        // Matches the recipient's address exactly and keeps every message sent to it.
        return mail.findReceivedMessages(u -> u.getEmail().equals(address), m -> true).toList();
    }

    @BeforeEach
    void noteCommentTables() {
        // Runs before each test, so cleanUp can tell the comment tables a test created from the
        // ones that were already there.
        commentTables = jdbc.queryForList("show tables like 'chmsg%'", String.class);
    }

    @AfterEach
    void cleanUp() {
        String from = ymd(W), to = ymd(W.plusDays(30));
        // Removes every row the tests write for employees 2 and 3 inside the W window.
        jdbc.update("delete from calcta where persid in (2,3) and date between ? and ?", from, to);
        jdbc.update("delete from bookcorr where persid in (2,3) and datefrom between ? and ?", from, to);
        jdbc.update("delete from absent where persid in (2,3) and fromdate between ? and ?", from, to);
        jdbc.update("delete from changelog where persid in (2,3) and datefrom between ? and ?", from, to);
        // Steps from W to the 1st of each following month until W+30 is passed, so every monthly
        // ct and bk table the window touches is cleaned.
        for (LocalDate d = W; !d.isAfter(W.plusDays(30)); d = d.plusMonths(1).withDayOfMonth(1)) {
            jdbc.update("delete from ct" + ymd(d).substring(0, 6) + " where cardnr in ('2','3') and datum between ? and ?", from, to);
            jdbc.update("delete from bk" + ymd(d).substring(0, 6) + " where persid in (2,3) and date between ? and ?", from, to);
        }
        // A comment table that existed before only loses the test's rows; a table created during
        // the test is dropped.
        for (String table : jdbc.queryForList("show tables like 'chmsg%'", String.class)) {
            if (commentTables.contains(table)) {
                jdbc.update("delete from " + table + " where persid in ('2','3') and cmtdate between ? and ?", from, to);
            } else {
                jdbc.execute("drop table " + table);
            }
        }
        jdbc.update("delete from substitution where persid='1'");
        jdbc.update("delete from standin where persid='3'");
        jdbc.update("delete from apgroup_employee where instance=2");
        jdbc.update("delete from masksettings where maskid='MASK000011'");
    }

    @Test
    void absenceRequestIsStoredPlannedAndMailedToTheApprover() throws Exception {
        // The reader account is employee 3 and has no edit right, so saving stores a request and
        // does not write the absence.
        save(fillRequest("reader", W, W.plusDays(1), "Family visit"));

        Map<String, Object> req = request(3, W);
        assertEquals("3", req.get("type").toString());
        // The request starts at approval level 1, and the remark is stored with the "Antrag: "
        // prefix.
        assertEquals("*1*", req.get("clevel"));
        assertEquals(ymd(W.plusDays(1)), req.get("dateto"));
        assertEquals("Antrag: Family visit", req.get("info"));
        // Both requested days carry the planned absence code 10 in hard18 until a decision is
        // made.
        assertEquals("10", hard18(3, W));
        assertEquals("10", hard18(3, W.plusDays(1)));
        assertEquals(1, jdbc.queryForObject("select count(*) from calcta where reqid=?", Integer.class, req.get("rec_num")));
        _get(NativeLabel.class, s -> s.withText("Your request has been saved."));

        List<MimeMessage> mails = mailsTo("maria.walker@example.com");
        assertEquals(1, mails.size());
        assertEquals("New request", mails.get(0).getSubject());
        // The mail body links to the management route with the request's rec_num.
        assertTrue(((String) mails.get(0).getContent()).contains("http://localhost:8080/requestsmanagement/" + req.get("rec_num") + "?continue"));
    }

    @Test
    void absenceOverThreeMonthsIsPlannedInTheMonthBetweenToo() {
        // the empty tables of the months after W's (up to W+62 days) hold no stand-in data either
        LocalDate from = W.withDayOfMonth(W.lengthOfMonth()), to = from.plusMonths(2).withDayOfMonth(1);
        try {
            save(fillRequest("reader", from, to, ""));
            // from plus 15 days falls inside the middle month, which must be planned too.
            assertEquals("10", hard18(3, from.plusDays(15)));
            assertEquals("10", hard18(3, to));
        } finally {
            // The request reaches past W+30, which cleanUp does not cover, so the later monthly
            // tables are cleaned here, starting at the 1st after from.
            for (LocalDate d = from.plusDays(1); !d.isAfter(to); d = d.plusMonths(1)) {
                jdbc.update("delete from ct" + ymd(d).substring(0, 6) + " where cardnr='3' and datum between ? and ?", ymd(from), ymd(to));
            }
        }
    }

    @Test
    void requestFiltersAreKeptWhenTheViewIsOpenedAgain() {
        open("manager", RequestsManagement.class);
        _click(_get(Button.class, s -> s.withIcon("fas", "filter")));
        // Unticking a filter box stores the settings at once, without a save button.
        _setValue(_get(Checkbox.class, s -> s.withLabel("Cancellation requests")), false);
        String settings = "select settings from masksettings where maskid='MASK000011' and persid=1";
        assertEquals("1#1#1#1#0", jdbc.queryForObject(settings, String.class));

        UI.getCurrent().navigate(AboutView.class);
        // Leaving and reopening the route builds the view again from the stored settings.
        UI.getCurrent().navigate(RequestsManagement.class);
        _click(_get(Button.class, s -> s.withIcon("fas", "filter")));
        assertFalse(_get(Checkbox.class, s -> s.withLabel("Cancellation requests")).getValue());
        // Reopening the view must not rewrite the stored settings.
        assertEquals("1#1#1#1#0", jdbc.queryForObject(settings, String.class));
    }

    @Test
    void absenceWithEditRightIsWrittenAndRemovedDirectly() throws Exception {
        // The employee account has the edit right, so saving writes the absence directly and
        // starts the recalculation.
        AbsenceRequestWidget w = fillRequest("employee", W.plusDays(19), W.plusDays(20), "");
        save(w);
        // The recalculation is finished once its component is removed from the widget.
        await(() -> _find(w, CalculationBagckgroundTask.class).isEmpty());
        List<Absence> absences = service().getAbsence(ymd(W.plusDays(19)), ymd(W.plusDays(20)), "2", "");
        assertEquals(1, absences.size());
        // No bookcorr request row is created for a direct absence.
        assertEquals(0, jdbc.queryForObject("select count(*) from bookcorr where persid=2 and datefrom=?", Integer.class, ymd(W.plusDays(19))));

        // YearlyOV opens an own absence of a user with the edit right as type 11
        AbsenceRequestWidget edit = new AbsenceRequestWidget(service(), auth());
        UI.getCurrent().add(edit);
        edit.setType(11, true);
        edit.setData(absences.get(0));
        // The pencil switches the widget to edit mode, where Delete becomes available.
        _click(_get(edit, Button.class, s -> s.withIcon(VaadinIcon.PENCIL)));
        _click(_get(edit, Button.class, s -> s.withText("Delete")));
        confirm();
        await(() -> _find(edit, CalculationBagckgroundTask.class).isEmpty());
        assertTrue(service().getAbsence(ymd(W.plusDays(19)), ymd(W.plusDays(20)), "2", "").isEmpty());
        // The changelog must hold exactly two entries for the first day, in rec_num order.
        assertEquals(List.of(30, 32), jdbc.queryForList("select type from changelog where persid=2 and datefrom=? order by rec_num",
                Integer.class, ymd(W.plusDays(19))));
    }

    @Test
    void openRequestIsCancelledFromTheAbsenceWidget() {
        save(fillRequest("reader", W.plusDays(16), W.plusDays(17), ""));

        // YearlyOV opens an own open request as type 1 with its request record
        RequestsEntity req = service().getMyOpenRequests(3L, ymd(W), ymd(W.plusDays(30)), true, true, true, true).get(0);
        // The absence is built from the request's fields and carries the request's rec num.
        Absence absence = new Absence();
        absence.setStartDate(req.getDateFrom());
        absence.setEndDate(req.getDateTo());
        absence.setAbscode(req.getMCCode());
        absence.setPersid(3L);
        absence.setRecNum(req.getRecNum());
        AbsenceRequestWidget edit = new AbsenceRequestWidget(service(), auth());
        UI.getCurrent().add(edit);
        edit.setType(1, true);
        edit.setData(absence);
        edit.setRequestRecord(req);
        _click(_get(edit, Button.class, s -> s.withIcon(VaadinIcon.PENCIL)));
        _click(_get(edit, Button.class, s -> s.withText("Delete")));
        confirm();

        // Deleting marks the request as finished and clears the planned mark on both days.
        assertEquals("3", request(3, W.plusDays(16)).get("finished").toString());
        assertNull(hard18(3, W.plusDays(16)));
        assertNull(hard18(3, W.plusDays(17)));
    }

    @Test
    void approvedOnTheLastLevelWritesTheAbsenceAndCommentsAndMailsTheEmployee() throws Exception {
        save(fillRequest("reader", W.plusDays(3), W.plusDays(4), "Family visit"));

        login("manager");
        UI.getCurrent().navigate(RequestsManagement.class, requestId(3, W.plusDays(3)));
        Component c = decide(0);
        // The Accepted badge appears only after the background recalculation has reported back.
        await(() -> !_find(c, Badge.class, s -> s.withText("Accepted")).isEmpty());

        Map<String, Object> row = request(3, W.plusDays(3));
        // With a single approval level, accepting finishes the request and writes the absence.
        assertEquals("1", row.get("finished").toString());
        assertEquals("1", row.get("level1"));
        assertEquals(1, jdbc.queryForObject("select count(*) from absent where persid=3 and abscode=10 and fromdate=? and todate=?",
                Integer.class, ymd(W.plusDays(3)), ymd(W.plusDays(4))));
        // The planned mark is cleared once the absence itself is stored.
        assertNull(hard18(3, W.plusDays(3)));
        // The chmsg table is yearly and gets one comment carrying the remark for each of the two
        // days.
        assertEquals(List.of("Antrag: Family visit", "Antrag: Family visit"), jdbc.queryForList(
                "select remark from chmsg" + ymd(W.plusDays(3)).substring(0, 4) + " where persid='3' and cmtdate between ? and ?",
                String.class, ymd(W.plusDays(3)), ymd(W.plusDays(4))));

        List<MimeMessage> mails = mailsTo("eva.novak@example.com");
        assertEquals(1, mails.size());
        assertEquals("Your request has been accepted", mails.get(0).getSubject());
        // the calendar part of an accepted absence enters it, it does not cancel it
        String calendar = ((Multipart) mails.get(0).getContent()).getBodyPart(1).getContentType();
        assertTrue(calendar.startsWith("text/calendar; method=REQUEST"), calendar);
    }

    @Test
    void deniedRequestIsFinishedAndItsPlannedMarkCleared() throws Exception {
        save(fillRequest("reader", W.plusDays(6), W.plusDays(6), ""));

        login("manager");
        UI.getCurrent().navigate(RequestsManagement.class, requestId(3, W.plusDays(6)));
        Component c = decide(1);
        await(() -> !_find(c, Badge.class, s -> s.withText("Declined")).isEmpty());

        // A denied request is finished without an absent row and without a planned mark.
        assertEquals("2", request(3, W.plusDays(6)).get("finished").toString());
        assertNull(hard18(3, W.plusDays(6)));
        assertEquals(0, jdbc.queryForObject("select count(*) from absent where persid=3 and fromdate=?", Integer.class, ymd(W.plusDays(6))));
        assertEquals("Your request has been declined", mailsTo("eva.novak@example.com").get(0).getSubject());
    }

    @Test
    void approvalBeforeTheLastLevelPassesTheRequestOn() throws Exception {
        // Adds employee 2 as a second-level approver to approval group 1.
        jdbc.update("insert into apgroup_employee (apgroup_id, persid, instance) values (1, 2, 2)");
        save(fillRequest("reader", W.plusDays(8), W.plusDays(8), ""));

        login("manager");
        UI.getCurrent().navigate(RequestsManagement.class, requestId(3, W.plusDays(8)));
        // _get fails unless the Accepted badge is already shown in the decided cell.
        _get(decide(0), Badge.class, s -> s.withText("Accepted"));

        Map<String, Object> row = request(3, W.plusDays(8));
        // The request stays open, its level moves on to *2* and the planned mark stays, while the
        // next approver gets a "New request" mail.
        assertEquals("0", row.get("finished").toString());
        assertEquals("1", row.get("level1"));
        assertEquals("*2*", row.get("clevel"));
        assertEquals("10", hard18(3, W.plusDays(8)));
        assertEquals("New request", mailsTo("tom.berger@example.com").get(0).getSubject());
    }

    @Test
    void clockingRequestIsStoredAndOnApprovalWrittenAsClocking() throws Exception {
        requestClocking("employee", W.plusDays(10), "09:15");
        Map<String, Object> req = request(2, W.plusDays(10));
        assertEquals("0", req.get("type").toString());
        // The time "09:15" is stored in minutes: 9 × 60 + 15 = 555.
        assertEquals("555", req.get("timefrom"));
        assertEquals("*1*", req.get("clevel"));
        assertEquals("New request", mailsTo("maria.walker@example.com").get(0).getSubject());

        login("manager");
        UI.getCurrent().navigate(RequestsManagement.class, requestId(2, W.plusDays(10)));
        Component c = decide(0);
        await(() -> !_find(c, Badge.class, s -> s.withText("Accepted")).isEmpty());

        assertEquals("1", request(2, W.plusDays(10)).get("finished").toString());
        // After approval the request must show up in the day's bk table as a clocking at time 555.
        assertEquals(1, jdbc.queryForObject("select count(*) from bk" + ymd(W.plusDays(10)).substring(0, 6)
                + " where persid=2 and id=31 and date=? and time=555", Integer.class, ymd(W.plusDays(10))));
        // the request had no remark, so no empty comment is written for the day
        String table = "chmsg" + ymd(W.plusDays(10)).substring(0, 4);
        // The year's comment table exists only if some comment was ever written, so its row count
        // is checked only when the table is there.
        if (!jdbc.queryForList("show tables like '" + table + "'").isEmpty()) {
            assertEquals(0, jdbc.queryForObject("select count(*) from " + table + " where persid='2' and cmtdate=?",
                    Integer.class, ymd(W.plusDays(10))));
        }
    }

    @Test
    void standInDecidesBeforeTheApprover() {
        jdbc.update("insert into standin (persid, person) values ('3', '2')");
        AbsenceRequestWidget w = fillRequest("reader", W.plusDays(12), W.plusDays(12), "");
        _setValue(w.standinSelection, service().getEmployeeByPersid(2L));
        save(w);
        assertEquals("2", request(3, W.plusDays(12)).get("standin"));

        login("employee");
        UI.getCurrent().navigate(StandInRequestsManagement.class);
        _get(decide(0), Badge.class, s -> s.withText("Accepted"));

        Map<String, Object> row = request(3, W.plusDays(12));
        assertEquals("", row.get("standin"));
        assertEquals("0", row.get("finished").toString());
        // now the approver has it
        assertEquals(1, service().getRequestsToManage(1L, ymd(W), ymd(W.plusDays(30)), true, true, true, true,
                requestId(3, W.plusDays(12))).size());
    }

    @Test
    void ownRequestIsListedAndCancelledInMyRequests() {
        requestClocking("employee", W.plusDays(14), "16:30");

        UI.getCurrent().navigate(MyRequestStatusView.class);
        Grid<RequestsEntity> open = grid(_find(RequestsStatusWidget.class).get(0));
        assertEquals(ymd(W.plusDays(14)), GridKt._get(open, 0).getDateFrom());
        // In the own-requests grid, column 3 holds the withdraw button.
        Component c = cell(open, 3, 0);
        _click(_find(c, Button.class).get(0));

        assertEquals("3", request(2, W.plusDays(14)).get("finished").toString());
        // The cell switches to a Withdrawn badge without a reload.
        _get(c, Badge.class, s -> s.withText("Withdrawn"));
    }

    @Test
    @SuppressWarnings({"unchecked", "rawtypes"})
    void substituteIsStoredSeesTheRequestsAndGetsAMailCopy() {
        login("manager");
        UI.getCurrent().navigate(AboutView.class);
        SubstitutionsDlg dlg = new SubstitutionsDlg(service(), auth());
        // Selecting employee 1 in the dialog's list defines substitutes for that person.
        _get(dlg, EmployeesSelectView.class).grid.asSingleSelect().setValue(service().getEmployeeByPersid(1L));
        Grid<?> form = _get(_get(dlg, DefineMySubstitutesForm.class), Grid.class);
        // In the form grid's first row, column 0 chooses the substitute and column 1 the end date.
        _setValue((ComboBox) cell(form, 0, 0), service().getEmployeeByPersid(2L));
        _setValue((DatePicker) cell(form, 1, 0), W.plusDays(30));
        save(dlg);
        assertEquals(ymd(W.plusDays(30)), jdbc.queryForObject("select todate from substitution where persid='1' and substitution='2'", String.class));

        // the approver's mail is copied to the active substitute
        save(fillRequest("reader", W.plusDays(22), W.plusDays(22), ""));
        // The approver and the active substitute each receive exactly one mail.
        assertEquals(1, mailsTo("maria.walker@example.com").size());
        assertEquals(1, mailsTo("tom.berger@example.com").size());

        // the employee has no requests to decide himself; the panel of the person substituted lists it
        login("employee");
        UI.getCurrent().navigate(RequestsManagement.class);
        // Picks the panel whose status widget is visible, which is the substitution panel.
        RequestsManagerVLayout panel = _get(RequestsManagerVLayout.class, s -> s.withPredicate(p -> p.rsw.isVisible()));
        _get(panel, NativeLabel.class, s -> s.withText("Substitute for Walker, Maria"));
        assertEquals(ymd(W.plusDays(22)), GridKt._get(grid(panel.rsw), 0).getDateFrom());
    }

    @Test
    @SuppressWarnings({"unchecked", "rawtypes"})
    void standInDefinitionIsStoredAndOfferedInTheRequestForm() {
        login("manager");
        UI.getCurrent().navigate(AboutView.class);
        StandinDlg dlg = new StandinDlg(service(), auth());
        _get(dlg, EmployeesSelectView.class).grid.asSingleSelect().setValue(service().getEmployeeByPersid(3L));
        _setValue((ComboBox) cell(_get(_get(dlg, StandinsForm.class), Grid.class), 0, 0), service().getEmployeeByPersid(2L));
        save(dlg);
        assertEquals(List.of("2"), jdbc.queryForList("select person from standin where persid='3'", String.class));

        open("reader", RequestView.class);
        assertEquals(List.of("Berger, Tom"), ComboBoxKt.getSuggestions(_get(AbsenceRequestWidget.class).standinSelection));
    }
}
