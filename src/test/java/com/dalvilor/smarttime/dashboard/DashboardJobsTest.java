/*
 * Exercises the dashboard, the status board, messages, request boards, the duplicate-clocking
 * window and the balance overview against today's month tables. today() rewrites a person's
 * current day: it saves the calculated row's mc and hard15 into standinDays, hides the existing
 * clockings by negating persid, and inserts chosen clockings. restoreToday undoes all of this
 * after every test. Tests that change options, messages or settings restore them in their own
 * finally blocks. rebuiltCard and openAs manage the Vaadin session and login around background
 * recalculations and account switches.
 */
package com.dalvilor.smarttime.dashboard;

import static com.github.mvysny.kaributesting.v10.LocatorJ.*;
import static org.junit.jupiter.api.Assertions.*;

import com.dalvilor.smarttime.KaribuTest;
import com.dalvilor.smarttime.data.service.CrmService;
import com.dalvilor.smarttime.ui.components.ColorButton;
import com.dalvilor.smarttime.ui.components.CombiImageButton;
import com.dalvilor.smarttime.ui.components.NCDialog;
import com.dalvilor.smarttime.views.AboutView;
import com.dalvilor.smarttime.views.BalanceOverview;
import com.dalvilor.smarttime.views.DashView;
import com.dalvilor.smarttime.views.EmployeesStatusView;
import com.dalvilor.smarttime.views.tools.CTime;
import com.dalvilor.smarttime.views.widgets.BalanceViewWidget;
import com.dalvilor.smarttime.views.widgets.EmployeeStatusWidget;
import com.dalvilor.smarttime.views.widgets.EmployeesSelectView;
import com.dalvilor.smarttime.views.widgets.EmployeesStatusWidget;
import com.dalvilor.smarttime.views.widgets.RequestsStatusWidget;
import com.dalvilor.smarttime.views.widgets.StatusSelecter;
import com.dalvilor.smarttime.security.AuthenticatedUser;
import com.github.mvysny.kaributesting.v10.ComboBoxKt;
import com.github.mvysny.kaributesting.v10.ContextMenuKt;
import com.github.mvysny.kaributesting.v10.GridKt;
import com.github.mvysny.kaributesting.v10.MockVaadin;
import com.github.mvysny.kaributesting.v10.Routes;
import com.github.mvysny.kaributesting.v10.spring.MockSpringServlet;
import com.vaadin.flow.component.grid.Grid;
import com.vaadin.flow.component.UI;
import com.vaadin.flow.component.button.Button;
import com.vaadin.flow.component.combobox.ComboBox;
import com.vaadin.flow.component.html.NativeLabel;
import com.vaadin.flow.component.icon.Icon;
import com.vaadin.flow.component.menubar.MenuBar;
import com.vaadin.flow.component.textfield.TextArea;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.security.core.context.SecurityContextHolder;

/** The dashboard and status jobs, run from their routes as the stand-in users. */
class DashboardJobsTest extends KaribuTest {

    /**
     * BASIC_ISO_DATE gives yyyyMMdd. Its first six characters, year and month, name the month
     * tables, so BK and CT are the clocking and calculated-day tables of the current month.
     */
    static final String TODAY = LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE);
    static final String BK = "bk" + TODAY.substring(0, 6);
    static final String CT = "ct" + TODAY.substring(0, 6);

    /**
     * Holds, per persid, the mc and hard15 of today's calculated row as they were before today()
     * changed them; restoreToday writes them back.
     */
    final Map<Long, Map<String, Object>> standinDays = new HashMap<>();

    /**
     * Gives the person a known today whatever the weekday: these clockings (minutes, terminal 1,
     * with the project, work and cost centre code) and the absence code in the calculated day.
     * The stand-in clockings are put aside (persid negated) and come back after the test.
     */
    void today(long persid, int mc, String project, int... times) {
        // The old values are saved before any update. queryForMap throws when no row matches, so
        // the person must already have a calculated row for today.
        standinDays.put(persid, jdbc.queryForMap("select mc, hard15 from " + CT + " where cardnr = ? and datum = ?", persid, TODAY));
        // Negating persid hides today's clockings from every query for the person while keeping
        // them; restoreToday flips them back.
        jdbc.update("update " + BK + " set persid = -persid where persid = ? and date = ?", persid, TODAY);
        // hard15 receives the number of clockings given. For example, today(1, -1, "1", 480) sets
        // hard15 to 1, and today(3, -1, "") sets it to 0.
        jdbc.update("update " + CT + " set mc = ?, hard15 = ? where cardnr = ? and datum = ?", mc, times.length, persid, TODAY);
        for (int time : times) {
            // time is minutes after midnight, so 480 is 08:00 and 420 is 07:00. orgtime repeats it
            // and sec is 0. The one project code is written to project, work and cost alike. All
            // of these rows get gstn '1'.
            jdbc.update("insert into " + BK + " (persid, date, time, sec, orgtime, mc, gstn, gttn, project, work, cost) values (?, ?, ?, 0, ?, 0, '1', '0', ?, ?, ?)",
                    persid, TODAY, time, time, project, project, project);
        }
    }

    @AfterEach
    void restoreToday() {
        standinDays.forEach((persid, day) -> {
            // Removes every positive-persid clocking of today, both those today() inserted and
            // those a test made through the UI, before the hidden ones return.
            jdbc.update("delete from " + BK + " where persid = ? and date = ?", persid, TODAY);
            // Matching on -persid flips back exactly the rows that today() negated.
            jdbc.update("update " + BK + " set persid = -persid where persid = ?", -persid);
            jdbc.update("update " + CT + " set mc = ?, hard15 = ? where cardnr = ? and datum = ?", day.get("mc"), day.get("hard15"), persid, TODAY);
        });
    }

    /** The four stand-in employees today: the manager on the project since 08:00, employee 2 in since 07:00, 3 not in, 4 sick. */
    void teamToday() {
        // Persons 1 and 2 get one clocking each at 08:00 and 07:00; persons 3 and 4 get none. Only
        // person 4 gets mc 20, the others -1.
        today(1, -1, "1", 480);
        today(2, -1, "", 420);
        today(3, -1, "");
        today(4, 20, "");
    }

    /**
     * Waits for the recalculation after a clocking and returns the rebuilt own card. With push the
     * finish event runs on the task's thread, which has no login: the test thread drops its own.
     */
    EmployeeStatusWidget rebuiltCard(EmployeeStatusWidget old) throws InterruptedException {
        SecurityContextHolder.clearContext();
        // Bounded at 400 rounds of 100 ms, about 40 s. The loop ends as soon as any card found is
        // a different object from old. clientRoundtrip lets the pushed UI updates run.
        for (int i = 0; i < 400 && _find(EmployeeStatusWidget.class).stream().allMatch(c -> c == old); i++) {
            Thread.sleep(100);
            MockVaadin.clientRoundtrip();
        }
        EmployeeStatusWidget card = _get(EmployeeStatusWidget.class);
        assertNotSame(old, card, "the card is rebuilt after the recalculation");
        return card;
    }

    /** A new browser session for another account. */
    void openAs(String user) {
        MockVaadin.tearDown();
        SecurityContextHolder.clearContext();
        // Routes are discovered again for the fresh session. login must come after setup because
        // it writes into the current VaadinSession and request.
        MockVaadin.setup(UI::new, new MockSpringServlet(new Routes().autoDiscoverViews("com.dalvilor.smarttime"), ctx, UI::new));
        login(user);
    }

    List<String> cardNames() {
        // Each card's first NativeLabel is taken as the person's name.
        return _find(EmployeeStatusWidget.class).stream().map(c -> _find(c, NativeLabel.class).get(0).getText()).toList();
    }

    EmployeeStatusWidget card(String name) {
        return _find(EmployeeStatusWidget.class).stream().filter(c -> _find(c, NativeLabel.class).get(0).getText().equals(name)).findFirst().get();
    }

    Button iconButton(String icon) {
        // Finds the icon by its icon attribute and returns its parent, which must be a Button or
        // the cast fails.
        return (Button) _get(Icon.class, s -> s.withAttribute("icon", icon)).getParent().get();
    }

    boolean shows(com.vaadin.flow.component.Component in, String text) {
        // getTextRecursively joins the text of nested elements, so a label built from several
        // children still matches. The comparison is exact equality.
        return _find(in, NativeLabel.class).stream().anyMatch(l -> l.getElement().getTextRecursively().equals(text));
    }

    @Test
    void dashboardShowsOwnCardMessagesAccountsAndTeam() {
        today(2, -1, "", 420);
        login("employee");
        UI.getCurrent().navigate(DashView.class);
        MockVaadin.clientRoundtrip();

        EmployeeStatusWidget card = _get(EmployeeStatusWidget.class);
        assertTrue(shows(card, "Berger, Tom"));
        _get(card, Button.class, s -> s.withText("Clock out"));
        // 07:00 is minute 420 from the today() call above.
        assertTrue(shows(card, "07:00"));
        DashView dash = _get(DashView.class);
        assertTrue(shows(dash, "Please hand in your travel expenses."));
        assertTrue(shows(dash, "29.00"));
        int saldo = jdbc.queryForObject("select saldo from ct" + TODAY.substring(0, 6) + " where cardnr = '2' and datum = ?", Integer.class, TODAY);
        // The expected balance is formatted from minutes as [-]HH:MM. For example, -75 gives
        // "-01:15" and 125 gives "02:05".
        assertTrue(shows(dash, String.format("%s%02d:%02d", saldo < 0 ? "-" : "", Math.abs(saldo) / 60, Math.abs(saldo) % 60)));
        assertEquals("Berger, Tom", ((Map<?, ?>) GridKt._get(_get(_get(EmployeesStatusWidget.class), Grid.class), 0)).get("USERNAME"));
    }

    @Test
    void clockingWithProjectWritesTheRowAndTheCardShowsIt() throws Exception {
        // in since 00:01, so the clocking made here follows it at any time of day
        today(2, -1, "", 1);
        login("employee");
        UI.getCurrent().navigate(DashView.class);
        MockVaadin.clientRoundtrip();
        EmployeeStatusWidget card = _get(EmployeeStatusWidget.class);
        _click(_find(card, CombiImageButton.class).get(0));
        ComboBoxKt.selectByLabel(_get(card, ComboBox.class, s -> s.withLabel("Project")), "Website relaunch (P100)");
        _click(_get(card, Button.class, s -> s.withText("Clock in")));

        // gstn '999' separates the clocking made through the card from today()'s rows, which carry
        // gstn '1'. queryForMap needs exactly one such row.
        Map<String, Object> row = jdbc.queryForMap("select * from " + BK + " where persid = 2 and date = ? and gstn = '999'", TODAY);
        // The project is stored as its code "1", not as the label chosen in the combo box.
        assertEquals("1", row.get("project"));
        card = rebuiltCard(card);
        _get(card, Button.class, s -> s.withText("Clock in"));
        assertTrue(shows(card, "Website relaunch"));
    }

    @Test
    void firstClockingOfANewDayShowsTheCardAndTheBoardWithTheCalculatedDay() throws Exception {
        // No times are given, so the person has no clockings today and hard15 is 0.
        today(2, -1, "");
        // no calculated day yet: the clocking's recalculation (main.exe) makes it
        jdbc.update("update " + CT + " set datum = 'aside' where cardnr = '2' and datum = ?", TODAY);
        try {
            login("employee");
            UI.getCurrent().navigate(DashView.class);
            MockVaadin.clientRoundtrip();
            EmployeeStatusWidget card = _get(EmployeeStatusWidget.class);
            _click(_get(card, Button.class, s -> s.withText("Clock in")));
            card = rebuiltCard(card);
            _get(card, Button.class, s -> s.withText("Clock out"));
            // the team board of a newly opened dashboard lists the new day
            UI.getCurrent().navigate(AboutView.class);
            UI.getCurrent().navigate(DashView.class);
            assertEquals("Berger, Tom", ((Map<?, ?>) GridKt._get(_get(_get(EmployeesStatusWidget.class), Grid.class), 0)).get("USERNAME"));

            // clocking out (outside the duplicate window) recalculates the day that exists: the board of those present drops him
            jdbc.update("update " + BK + " set time = time - 2 where persid = 2 and date = ?", TODAY);
            card = _get(EmployeeStatusWidget.class);
            _click(_get(card, Button.class, s -> s.withText("Clock out")));
            rebuiltCard(card);
            UI.getCurrent().navigate(AboutView.class);
            UI.getCurrent().navigate(DashView.class);
            // The grid is looked up in a newly opened dashboard, so its rows reflect the
            // recalculated day.
            assertTrue(GridKt._findAll(_get(_get(EmployeesStatusWidget.class), Grid.class)).stream().noneMatch(r -> ((Map<?, ?>) r).get("USERNAME").equals("Berger, Tom")));
        } finally {
            jdbc.update("delete from " + CT + " where cardnr = '2' and datum = ?", TODAY);
            jdbc.update("update " + CT + " set datum = ? where cardnr = '2' and datum = 'aside'", TODAY);
        }
    }

    @Test
    void endingProjectWorkWritesTwoClockingsAndTheRemark() throws Exception {
        // in since 00:01, so the clocking made here follows it at any time of day
        today(1, -1, "1", 1);
        login("manager");
        UI.getCurrent().navigate(DashView.class);
        MockVaadin.clientRoundtrip();
        EmployeeStatusWidget card = _get(EmployeeStatusWidget.class);
        // queryForObject needs exactly one clocking for persid 1 today, the one today() inserted.
        // Its rec_num is the key the remark must refer to.
        long open = jdbc.queryForObject("select rec_num from " + BK + " where persid = 1 and date = ?", Long.class, TODAY);
        try {
            _setValue(_get(card, TextArea.class), "Layout done");
            _click(_get(card, Button.class, s -> s.withText("Projektarbeit beenden")));

            // Exactly two new gstn '999' rows are expected, in rec_num order, with mc -1000 and
            // then 0.
            assertEquals(List.of(-1000, 0), jdbc.queryForList("select mc from " + BK + " where persid = 1 and date = ? and gstn = '999' order by rec_num", Integer.class, TODAY));
            // The remark is tied to the open clocking by its rec_num together with the month
            // table's name.
            assertEquals("Layout done", jdbc.queryForObject("select msg1 from pjremark where clockrecid = ? and tablename = ?", String.class, open, BK));
            card = rebuiltCard(card);
            assertTrue(_find(card, Button.class, s -> s.withText("Projektarbeit beenden")).isEmpty());
        } finally {
            jdbc.update("delete from pjremark where clockrecid = ? and tablename = ?", open, BK);
        }
    }

    @Test
    void ownPublicMessageIsStoredAndShown() {
        login("employee");
        UI.getCurrent().navigate(DashView.class);
        try {
            // The pen icon itself is clicked, not a button around it.
            _click(_get(Icon.class, s -> s.withAttribute("icon", "fas:pen")));
            NCDialog dialog = _get(NCDialog.class);
            _setValue(_get(dialog, TextArea.class), "Back on Monday");
            _click(_get(dialog, Button.class, s -> s.withText("Save")));

            // ptmsg keeps persid as the string '2'.
            assertEquals("Back on Monday", jdbc.queryForObject("select msg1 from ptmsg where persid = '2'", String.class));
            assertTrue(shows(_get(DashView.class), "Back on Monday"));
        } finally {
            jdbc.update("delete from ptmsg where persid = '2'");
        }
    }

    @Test
    void privateMessageReachesTheChosenEmployeesDashboard() {
        // The row for persid 2 must already exist; its msg1 and msg2 are saved and written back in
        // finally.
        Map<String, Object> standin = jdbc.queryForMap("select msg1, msg2 from termmsg where persid = '2'");
        login("manager");
        UI.getCurrent().navigate(DashView.class);
        try {
            ContextMenuKt._clickItemWithCaption(_find(MenuBar.class).get(0), "Private Nachricht hinterlegen");
            NCDialog dialog = _get(NCDialog.class);
            EmployeesSelectView list = _get(dialog, EmployeesSelectView.class);
            // Deselecting first makes persid 2 the only recipient, which the next assertion
            // checks.
            list.grid.deselectAll();
            list.grid.select(list.getUserRecord(2L));
            _setValue(_get(dialog, TextArea.class), "Team meeting at 10");
            _click(_get(dialog, Button.class, s -> s.withText("Save")));
            assertEquals(List.of("2"), jdbc.queryForList("select persid from termmsg where msg1 = 'Team meeting at 10'", String.class));

            // A new session as the employee shows the message from the reader's side, not the
            // sender's.
            openAs("employee");
            UI.getCurrent().navigate(DashView.class);
            assertTrue(shows(_get(DashView.class), "Team meeting at 10"));
            assertTrue(shows(_get(DashView.class), "Walker, Maria"));
        } finally {
            jdbc.update("update termmsg set msg1 = ?, msg2 = ? where persid = '2'", standin.get("msg1"), standin.get("msg2"));
        }
    }

    @Test
    void statusBoardListsTheEmployeesFiltersByTerminalAndKeepsTheViewType() {
        teamToday();
        login("manager");
        UI.getCurrent().navigate(EmployeesStatusView.class);
        try {
            // All four persons set up by teamToday.
            assertEquals(List.of("Berger, Tom", "Klein, Jonas", "Novak, Eva", "Walker, Maria"), cardNames());
            _click(iconButton("fas:filter"));
            _click(iconButton("vaadin:refresh"));
            // Only persons 1 and 2 have clockings, both inserted by today() with gstn '1'. Persons
            // 3 and 4 have none, so the terminal filter drops them.
            assertEquals(List.of("Berger, Tom", "Walker, Maria"), cardNames(), "only employees clocked at the selected terminal");

            _click(iconButton("far:file-lines"));
            // Switching to the table view stores "1" under MASK000005 for the manager, persid 1;
            // openAs below relies on it.
            assertEquals("1", jdbc.queryForObject("select settings from masksettings where maskid = 'MASK000005' and persid = 1", String.class));
            Grid<Map<String, String>> table = _get(_get(EmployeesStatusWidget.class), Grid.class);
            assertEquals(4, GridKt._size(table));
            // Selecting the third row opens a dialog whose first label names that person.
            table.select(GridKt._get(table, 2));
            assertEquals("Novak, Eva", _find(_get(com.vaadin.flow.component.dialog.Dialog.class), NativeLabel.class).get(0).getText());

            openAs("manager");
            UI.getCurrent().navigate(EmployeesStatusView.class);
            // The new session reads the stored setting, so the table view shows at once.
            assertTrue(_get(EmployeesStatusWidget.class).isVisible(), "the table view is restored");
        } finally {
            jdbc.update("delete from masksettings where maskid = 'MASK000005' and persid = 1");
        }
    }

    @Test
    void requestBoardsOfTheDashboardListOpenRequests() {
        // The dashboard adds the boards only with licence "1"; they are built here as setRequestBoards does.
        jdbc.update("insert into bookcorr (datefrom, dateto, persid, fct, clevel, level1, type, finished, flevel, info) values (?, ?, 2, 10, '*1*', '1', 3, '0', '0', 'board request')", TODAY, TODAY);
        try {
            login("manager");
            UI.getCurrent().navigate(DashView.class);
            assertTrue(_find(RequestsStatusWidget.class).isEmpty());
            CrmService service = ctx.getBean(CrmService.class);
            AuthenticatedUser user = ctx.getBean(AuthenticatedUser.class);
            // Each count is taken on a fresh widget: 1 for arguments (10, 1), 1 for (0, 2) and 0
            // for (1, 2).
            assertEquals(1, new RequestsStatusWidget(service, user).updateRequestStatus(10, 1L));
            RequestsStatusWidget own = new RequestsStatusWidget(service, user);
            assertEquals(1, own.updateRequestStatus(0, 2L));
            assertEquals(0, new RequestsStatusWidget(service, user).updateRequestStatus(1, 2L));
        } finally {
            jdbc.update("delete from bookcorr where info = 'board request'");
        }
    }

    @Test
    void duplicateClockingWindowComesFromNMinute() {
        login("manager");
        UI.getCurrent().navigate(DashView.class);
        CrmService service = ctx.getBean(CrmService.class);
        // coalesce gives 0 on an empty table. finally then deletes every persid 4 row above this
        // rec_num, including the clockings the calls below add.
        long before = jdbc.queryForObject("select coalesce(max(rec_num), 0) from " + BK, Long.class);
        LocalTime earlier = LocalTime.now().minusSeconds(30);
        // The clocking lies 30 s in the past, split into minutes and seconds. For example,
        // 09:14:45 is stored as time 554 and sec 45.
        jdbc.update("insert into " + BK + " (persid, date, time, sec, mc, gstn, gttn) values (4, ?, ?, ?, 0, '999', '1')",
                TODAY, earlier.getHour() * 60 + earlier.getMinute(), earlier.getSecond());
        try {
            assertEquals(-2, service.addClockingOnline(4L, -1, 0L, 0L, 0L), "30 s ago lies inside NMINUTE = 1 minute");
            jdbc.update("delete from generaloptions where id = 'NMINUTE'");
            // Without the option the window is 5 s, so the 30 s old clocking no longer blocks.
            // This call succeeds and adds a clocking at the current time.
            assertEquals(0, service.addClockingOnline(4L, -1, 0L, 0L, 0L), "without the option the window is 5 s");
            // That clocking was made moments ago, inside the 5 s window, so this call returns -2.
            assertEquals(-2, service.addClockingOnline(4L, -1, 0L, 0L, 0L));
            assertEquals(0, service.addClockingOnline(4L, -1, 1L, 0L, 0L), "project clockings are not checked");
        } finally {
            // insert ignore puts the option back with rec_num 2 and buffer '1', and does nothing
            // if the row is still there.
            jdbc.update("insert ignore into generaloptions (rec_num, id, buffer) values (2, 'NMINUTE', '1')");
            jdbc.update("delete from " + BK + " where rec_num > ? and persid = 4", before);
        }
    }

    @Test
    void dprotAndWcfieldsHideOtherPeoplesDetails() {
        teamToday();
        try {
            // dprot is set to '1' for the first half. finally resets it to '0' and wcfields to
            // '15'.
            jdbc.update("update generaloptions set buffer = '1' where id = 'dprot'");
            login("manager");
            UI.getCurrent().navigate(EmployeesStatusView.class);
            assertEquals(List.of("Present", "Not present", "All"), _find(StatusSelecter.class).stream().map(c -> _find(c, NativeLabel.class).get(0).getText()).toList());
            // The sick person (mc 20) is expected with status 2 here and 3 once dprot is '0'.
            assertEquals(2, card("Klein, Jonas").status, "a sick colleague is not shown as absent");
            assertFalse(shows(card("Klein, Jonas"), "Sick"));
            assertTrue(_find(card("Berger, Tom"), Icon.class, s -> s.withAttribute("icon", "fas:phone")).isEmpty());
            assertFalse(shows(card("Berger, Tom"), "Last clocking"));
            assertFalse(_find(card("Walker, Maria"), Icon.class, s -> s.withAttribute("icon", "fas:phone")).isEmpty());
            assertTrue(shows(card("Walker, Maria"), "Last clocking"));

            jdbc.update("update generaloptions set buffer = '0' where id = 'dprot'");
            jdbc.update("update generaloptions set buffer = '000001101' where id = 'wcfields'");
            openAs("manager");
            UI.getCurrent().navigate(EmployeesStatusView.class);
            // With dprot '0' there are five status selectors instead of the three listed above.
            assertEquals(5, _find(StatusSelecter.class).size());
            assertEquals(3, card("Klein, Jonas").status);
            assertFalse(shows(card("Klein, Jonas"), "Sick"), "the absence name needs wcfields 14");
            assertTrue(_find(card("Walker, Maria"), Icon.class, s -> s.withAttribute("icon", "fas:phone")).isEmpty());
            assertFalse(shows(card("Berger, Tom"), "Last clocking"));
            assertTrue(shows(card("Walker, Maria"), "Last clocking"));
        } finally {
            jdbc.update("update generaloptions set buffer = '0' where id = 'dprot'");
            jdbc.update("update generaloptions set buffer = '15' where id = 'wcfields'");
        }
    }

    @Test
    void balanceOverviewPutsEmployeesInTheirBand() {
        // the bands of yesterday's balances under the default thresholds -20:00, -05:00, 10:00, 30:00
        String yesterday = LocalDate.now().minusDays(1).format(DateTimeFormatter.BASIC_ISO_DATE);
        Map<String, Integer> bands = new HashMap<>();
        // persstam's filenr is joined to the calculated day's cardnr.
        for (Map<String, Object> row : jdbc.queryForList("select name, saldo from persstam join ct" + yesterday.substring(0, 6) + " ct on ct.cardnr = filenr where datum = ?", yesterday)) {
            int band = 0;
            while (band < 4 && ((Number) row.get("saldo")).intValue() >= new int[] {-1200, -300, 600, 1800}[band]) band++;
            bands.put((String) row.get("name"), band);
        }
        int novak = bands.get("Novak, Eva");
        login("manager");
        UI.getCurrent().navigate(BalanceOverview.class);
        try {
            // ColorButtons are taken in band order, so the button at that band's index is clicked.
            _click(_find(ColorButton.class).get(novak));
            List<String> names = _find(BalanceViewWidget.class).stream().map(c -> _find(c, NativeLabel.class).get(0).getText()).toList();
            // Every name with the same band, sorted by name, must equal the listed cards in order.
            assertEquals(bands.keySet().stream().filter(n -> bands.get(n) == novak).sorted().toList(), names);

            _setValue(_find(CTime.class).get(0), "-19:00");
            _click(iconButton("fas:refresh"));
            // -19:00 is stored as -1140 minutes, followed by the three unchanged thresholds,
            // joined by '#'.
            assertEquals("-1140#-300#600#1800", jdbc.queryForObject("select settings from masksettings where maskid = 'MASK000006' and persid = 1", String.class));
        } finally {
            jdbc.update("delete from masksettings where maskid = 'MASK000006' and persid = 1");
        }
    }
}
