/*
 * Drives the time data jobs through their views as a logged-in user does, namely the monthly
 * overview, the daily detail, the yearly overview and the monthly planner, then checks the rows
 * they wrote in month tables such as ct, bk and cdd plus yyyyMM and in tables such as absent,
 * dpchange, countcorr and abschluss. openMonth, monthGrid, openDay and openClocking are the shared
 * route to a day, while awaitUi, awaitCalculated and awaitQueuedCalculations pump the Vaadin UI
 * queue until background recalculations have reported. Most tests use dates in the previous or
 * current month relative to today, so they depend on the employees' existing data for those
 * months. Each test deletes what it wrote, including changelog rows, in a finally block. The last
 * test calls CrmService directly to approve a request.
 */
package com.dalvilor.smarttime.timedata;

import static com.github.mvysny.kaributesting.v10.LocatorJ._click;
import static com.github.mvysny.kaributesting.v10.LocatorJ._find;
import static com.github.mvysny.kaributesting.v10.LocatorJ._get;
import static com.github.mvysny.kaributesting.v10.LocatorJ._setValue;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dalvilor.smarttime.KaribuTest;
import com.dalvilor.smarttime.data.entity.ChangeComment;
import com.dalvilor.smarttime.data.entity.Dayprog;
import com.dalvilor.smarttime.data.entity.Mcdef;
import com.dalvilor.smarttime.data.entity.MonthlyOVData;
import com.dalvilor.smarttime.data.entity.Persstam;
import com.dalvilor.smarttime.data.entity.Projects;
import com.dalvilor.smarttime.data.service.CrmService;
import com.dalvilor.smarttime.security.AuthenticatedUser;
import com.dalvilor.smarttime.ui.components.Badge;
import com.dalvilor.smarttime.ui.components.CombiImageButton;
import com.dalvilor.smarttime.ui.components.NCDialog;
import com.dalvilor.smarttime.views.MainLayout;
import com.dalvilor.smarttime.views.MonthlyOV;
import com.dalvilor.smarttime.views.MonthlyPlanner;
import com.dalvilor.smarttime.views.YearlyOV;
import com.dalvilor.smarttime.views.dialogs.AssignWorkingTimeToProjectsDlg;
import com.dalvilor.smarttime.views.forms.CClockingForm;
import com.dalvilor.smarttime.views.tools.CTime;
import com.dalvilor.smarttime.views.tools.CalculationBagckgroundTask;
import com.dalvilor.smarttime.views.widgets.AbsencePlannerSingleMarkWidget;
import com.dalvilor.smarttime.views.widgets.AbsenceRequestWidget;
import com.dalvilor.smarttime.views.widgets.AccountCard;
import com.dalvilor.smarttime.views.widgets.DailyAccountWidget;
import com.dalvilor.smarttime.views.widgets.DailyOverview;
import com.dalvilor.smarttime.views.widgets.DayprogSelectView;
import com.dalvilor.smarttime.views.widgets.EmployeeSelectButton;
import com.dalvilor.smarttime.views.widgets.EmployeesSelectView;
import com.github.mvysny.kaributesting.v10.GridKt;
import com.github.mvysny.kaributesting.v10.MockVaadin;
import com.github.mvysny.kaributesting.v10.NotificationsKt;
import com.github.mvysny.kaributesting.v10.pro.ConfirmDialogKt;
import com.vaadin.flow.component.ClickEvent;
import com.vaadin.flow.component.Component;
import com.vaadin.flow.component.ComponentUtil;
import com.vaadin.flow.component.UI;
import com.vaadin.flow.component.button.Button;
import com.vaadin.flow.component.checkbox.Checkbox;
import com.vaadin.flow.component.combobox.ComboBox;
import com.vaadin.flow.component.confirmdialog.ConfirmDialog;
import com.vaadin.flow.component.grid.Grid;
import com.vaadin.flow.component.icon.Icon;
import com.vaadin.flow.component.icon.VaadinIcon;
import com.vaadin.flow.component.textfield.TextArea;
import com.vaadin.flow.component.textfield.TextField;
import com.vaadin.flow.data.renderer.ComponentRenderer;
import com.vaadin.flow.server.VaadinSession;

import java.lang.reflect.Field;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.jupiter.api.Test;

/** The time data jobs through their views: monthly overview, daily detail, yearly overview, monthly planner. */
class TimeDataJobsTest extends KaribuTest {

    /**
     * The yyyyMMdd form used by the date columns; its first six characters give the yyyyMM suffix
     * of the month tables.
     */
    static final DateTimeFormatter DB = DateTimeFormatter.ofPattern("yyyyMMdd");

    /**
     * The given day of the month before the current one as yyyyMMdd; every caller passes a day of
     * 10 or less, which exists in every month.
     */
    static String prevMonthDay(int day) {
        return LocalDate.now().minusMonths(1).withDayOfMonth(day).format(DB);
    }

    static MainLayout ml() {
        return VaadinSession.getCurrent().getAttribute(MainLayout.class);
    }

    /**
     * Looks up a static text through the MainLayout kept in the session, so it works only after a
     * view with MainLayout has been opened.
     */
    static String text(String id) {
        return ml().getStaticID(id);
    }

    /** Runs the UI work that background tasks queued with ui.access until done holds. */
    static void awaitUi(BooleanSupplier done) throws InterruptedException {
        // Checks the condition before each sleep, so an already finished task returns at once;
        // otherwise it polls every 100 ms and fails after 40 seconds.
        long end = System.currentTimeMillis() + 40_000;
        while (!done.getAsBoolean()) {
            assertTrue(System.currentTimeMillis() < end, "background task did not finish");
            Thread.sleep(100);
            // Runs the ui.access work that background threads queued, which is the only way a
            // mocked UI applies their changes.
            MockVaadin.runUIQueue();
        }
    }

    /** Waits for the recalculation's badge and checks that main.exe reported success. */
    static void awaitCalculated(CalculationBagckgroundTask task) throws InterruptedException {
        // The badge appears only when the task reports, so its presence marks the end; its text
        // must then be the success text.
        awaitUi(() -> !_find(task, Badge.class).isEmpty());
        assertEquals(text("IDB0018"), _get(task, Badge.class).getText());
    }

    /**
     * Waits until the recalculations a view queued for missing days have reported, as a user waits
     * for the badges before switching employee: a task reused before that mixes up its task numbers.
     */
    static void awaitQueuedCalculations(Component view) throws InterruptedException {
        // A row counts as finished when its badge shows either of these two texts; a view without
        // tasks, or a task without rows, passes at once because allMatch is true on an empty
        // stream.
        List<String> results = List.of(text("IDB0018"), text("ID000660"));
        awaitUi(() -> _find(view, CalculationBagckgroundTask.class).stream().flatMap(Component::getChildren)
                .allMatch(row -> _find(row, Badge.class).stream().anyMatch(b -> results.contains(b.getText()))));
    }

    static void click(Component component) {
        // Fires the click event straight on the component, without the checks Karibu's _click
        // makes; used for components inside grid cells and renderers.
        ComponentUtil.fireEvent(component, new ClickEvent<>(component));
    }

    /**
     * Returns the index of the first row that matches, scanning the rows in grid order; no match
     * throws an AssertionError so the test fails at that point.
     */
    static <T> int indexOf(Grid<T> grid, java.util.function.Predicate<T> test) {
        List<T> items = GridKt._findAll(grid);
        for (int i = 0; i < items.size(); i++) {
            if (test.test(items.get(i))) {
                return i;
            }
        }
        throw new AssertionError("no such row");
    }

    /** Opens the monthly overview, picks the employee in the drawer as the user does, optionally one month back. */
    static Grid<MonthlyOVData> openMonth(long persid, boolean previousMonth) {
        UI.getCurrent().navigate(MonthlyOV.class);
        // The drawer is skipped when the employee is already selected in MainLayout.
        if (ml().getSelectedPersid() != persid) {
            _click(_get(EmployeeSelectButton.class));
            Grid<Persstam> users = _get(EmployeesSelectView.class).grid;
            GridKt._selectRow(users, indexOf(users, p -> p.getPersid() == persid));
        }
        if (previousMonth) {
            // The left arrow moves the overview one month back.
            _click(_get(Button.class, s -> s.withIcon("fas", "circle-left")));
        }
        return monthGrid();
    }

    @SuppressWarnings("unchecked")
    static Grid<MonthlyOVData> monthGrid() {
        // Picks the grid whose bean type is MonthlyOVData; _get fails if there is none or more
        // than one.
        return _get(Grid.class, s -> s.withPredicate(g -> g.getBeanType() == MonthlyOVData.class));
    }

    static DailyOverview openDay(Grid<MonthlyOVData> month, String date) {
        // Clicks column 0 of the day's row with no modifier keys, which opens the DailyOverview
        // for that day.
        GridKt._clickItem(month, indexOf(month, d -> d.getDate().equals(date)), 0, false, false, false, false);
        return _get(DailyOverview.class);
    }

    @Test
    void monthlyOverviewShowsDaysAndTotalsAndStoresAComment() {
        login("manager");
        String date = prevMonthDay(1);
        String table = "chmsg" + date.substring(0, 4);
        Grid<MonthlyOVData> month = openMonth(2, true);
        try {
            int row = indexOf(month, d -> d.getDate().equals(date));
            // The day's target time from the month table for employee 2, in minutes, which must
            // appear as HH:MM in column 3 of the row.
            int soll = jdbc.queryForObject("select soll from ct" + date.substring(0, 6) + " where cardnr = 2 and datum = ?", Integer.class, date);
            assertEquals(CTime.getTimeByFormat(soll, "HH:MM"), GridKt._getFormattedRow(month, row).get(3));

            // Opens the account cards; the Soll card must end with the month's summed target time
            // in HHH:MM.
            _click(_get(Button.class, s -> s.withIcon("fas", "th-list")));
            int sollSum = jdbc.queryForObject("select sum(soll) from ct" + date.substring(0, 6) + " where cardnr = 2", Integer.class);
            AccountCard sollCard = _get(AccountCard.class, s -> s.withPredicate(c -> c.getElement().getTextRecursively().startsWith("Soll")));
            assertTrue(sollCard.getElement().getTextRecursively().endsWith(CTime.getTimeByFormat(sollSum, "HHH:MM")), sollCard.getElement().getTextRecursively());
            // the latest-value accounts show the month's last values
            Map<String, Object> last = jdbc.queryForMap("select time3, count2 from ct" + date.substring(0, 6) + " where cardnr = 2 order by datum desc limit 1");
            // time3 and count2 are stored as strings. count2 passes through Double, so a stored 12
            // becomes 12.0 as the card shows it; _get fails if no card matches.
            String balance = CTime.getTimeByFormat(Integer.parseInt((String) last.get("time3")), "HHH:MM");
            String vacation = String.valueOf(Double.parseDouble((String) last.get("count2")));
            _get(AccountCard.class, s -> s.withPredicate(c -> c.getElement().getTextRecursively().matches("Flexitime balance.*" + balance)));
            _get(AccountCard.class, s -> s.withPredicate(c -> c.getElement().getTextRecursively().matches("Vacation days left.*" + vacation)));

            // Column 2 renders the comment icon; clicking a freshly built cell component opens the
            // comment dialog.
            ComponentRenderer<?, MonthlyOVData> commentCell = (ComponentRenderer<?, MonthlyOVData>) month.getColumns().get(2).getRenderer();
            click(commentCell.createComponent(GridKt._get(month, row)));
            NCDialog dialog = _get(NCDialog.class);
            _setValue(_get(dialog, TextArea.class), "day note");
            _click(_get(dialog, Button.class, s -> s.withText(text("ID000894"))));
            // The saved comment must land in the year's chmsg table for employee 2 on that day.
            assertEquals(1, jdbc.queryForObject("select count(*) from " + table + " where persid = '2' and cmtdate = ? and cmtfrom = '1' and remark = 'day note'", Integer.class, date));
            Component redrawn = commentCell.createComponent(GridKt._get(month, row));
            // After a comment exists, the same row renders a grey icon.
            assertEquals("grey", _get(redrawn, Icon.class).getColor());

            // a day without two clockings (the employee's vacation, or a weekend) opens with its day values
            DailyOverview free = openDay(month, prevMonthDay(10));
            Grid<HashMap<String, String>> values = _get(_get(free, DailyAccountWidget.class), Grid.class);
            assertTrue(GridKt._findAll(values).stream().anyMatch(a -> "BKA".equals(a.get("SHORT"))));
        } finally {
            // Removes manager 1's mask settings for MASK000001 and the comment. The show tables
            // check avoids deleting from a chmsg year table that was never created.
            jdbc.update("delete from masksettings where persid = 1 and maskid = 'MASK000001'");
            if (!jdbc.queryForList("show tables like '" + table + "'").isEmpty()) {
                jdbc.update("delete from " + table + " where remark = 'day note'");
            }
        }
    }

    @Test
    void adminFilterGroupLimitsTheEmployeeList() {
        login("manager");
        // Group 9911 holds employee 3 only; the upsert points manager 1's filter group for
        // MASK000001 at it, replacing any group already set.
        jdbc.update("insert into `groups` (rec_num, name) values (9911, 'test group')");
        jdbc.update("insert into group_employee (rec_num, group_id, persid, perstype) values (9911, 9911, 3, '0')");
        jdbc.update("insert into masksettings (persid, maskid, altgroupid, altfilter, settings) values (1, 'MASK000001', 9911, '', '') on duplicate key update altgroupid = 9911");
        try {
            UI.getCurrent().navigate(MonthlyOV.class);
            List<Persstam> users = GridKt._findAll(_get(EmployeesSelectView.class).grid);
            // The drawer then lists exactly employee 3 and nobody else.
            assertEquals(List.of(3L), users.stream().map(Persstam::getPersid).toList());
        } finally {
            jdbc.update("delete from masksettings where persid = 1 and maskid = 'MASK000001'");
            jdbc.update("delete from group_employee where rec_num = 9911");
            jdbc.update("delete from `groups` where rec_num = 9911");
        }
    }

    @Test
    void closingAMonthWritesAbschlussAndRefusesEditsInIt() {
        login("manager");
        String date = prevMonthDay(2);
        try {
            Grid<MonthlyOVData> month = openMonth(4, true);
            // The closing button is the CombiImageButton that is attached to a parent; confirming
            // it writes the abschluss row for the month.
            _click(_get(CombiImageButton.class, s -> s.withPredicate(c -> c.getParent().isPresent())));
            ConfirmDialogKt._fireConfirm(_get(ConfirmDialog.class));
            assertEquals(1, jdbc.queryForObject("select count(*) from abschluss where persid = 4 and yearmonth = ?", Integer.class, date.substring(0, 6)));

            DailyOverview day = openDay(month, date);
            // Notifications are cleared first so the one counted below is the refusal.
            NotificationsKt.clearNotifications();
            _click(_get(day, Button.class, s -> s.withIcon(VaadinIcon.PLUS_CIRCLE)));
            // The plus button opens no clocking form in a closed month and shows one message
            // instead.
            assertTrue(_find(day, CClockingForm.class).isEmpty());
            assertEquals(1, NotificationsKt.getNotifications().size());
        } finally {
            jdbc.update("delete from abschluss where persid = 4 and yearmonth = ?", date.substring(0, 6));
        }
    }

    @Test
    void dailyDetailAddsEditsAndDeletesAClockingAndRecalculatesTheDay() throws InterruptedException {
        login("manager");
        String date = prevMonthDay(3);
        String bk = "bk" + date.substring(0, 6);
        try {
            DailyOverview day = openDay(openMonth(4, true), date);
            Button add = _get(day, Button.class, s -> s.withIcon(VaadinIcon.PLUS_CIRCLE));
            _click(add);
            // Enters 12:34 in the clocking form; it is stored as minutes, 12 × 60 + 34 = 754.
            _setValue(_get(_get(day, CClockingForm.class), TextField.class, s -> s.withLabel(text("ID000478"))), "12:34");
            // The save button sits in the same parent as the plus button.
            _click(_get((Component) add.getParent().get(), Button.class, s -> s.withIcon(VaadinIcon.CHECK_CIRCLE)));
            // The new clocking is found by sft '-1', which the cleanup also uses.
            assertEquals(754, jdbc.queryForObject("select time from " + bk + " where persid = 4 and date = ? and sft = '-1'", Integer.class, date));
            CalculationBagckgroundTask task = _get(day, CalculationBagckgroundTask.class);
            awaitCalculated(task);
            // Waits until the finished task has removed itself from its parent before the clocking
            // is opened again.
            awaitUi(() -> task.getParent().isEmpty());

            NCDialog dialog = openClocking(day, "12:34");
            // The edit moves the clocking to 12:40, stored as 12 × 60 + 40 = 760.
            _setValue(_get(dialog, TextField.class, s -> s.withLabel(text("ID000478"))), "12:40");
            _click(_get(dialog, Button.class, s -> s.withText(text("ID000894"))));
            // The dialog closes through queued UI work, so the test waits for it before reading
            // the row.
            awaitUi(() -> !dialog.isOpened());
            assertEquals(760, jdbc.queryForObject("select time from " + bk + " where persid = 4 and date = ? and sft = '-1'", Integer.class, date));

            NCDialog again = openClocking(day, "12:40");
            _click(_get(again, Button.class, s -> s.withIcon(VaadinIcon.TRASH)));
            ConfirmDialogKt._fireConfirm(_get(ConfirmDialog.class));
            awaitUi(() -> !again.isOpened());
            assertEquals(0, jdbc.queryForObject("select count(*) from " + bk + " where persid = 4 and date = ? and sft = '-1'", Integer.class, date));
        } finally {
            jdbc.update("delete from " + bk + " where persid = 4 and date = ? and sft = '-1'", date);
            jdbc.update("delete from changelog where persid = 4 and datefrom = ? and user = 'manager'", date);
        }
    }

    /**
     * Finds the clocking grid by its CLOCKIN column, looks for the time in CLOCKIN and then
     * CLOCKOUT of each row, and clicks the first matching cell to open its dialog.
     */
    static NCDialog openClocking(DailyOverview day, String time) {
        @SuppressWarnings("unchecked")
        Grid<HashMap<String, String>> clockings = _get(day, Grid.class, s -> s.withPredicate(g -> g.getColumnByKey("CLOCKIN") != null));
        List<HashMap<String, String>> rows = GridKt._findAll(clockings);
        for (int i = 0; i < rows.size(); i++) {
            for (String key : List.of("CLOCKIN", "CLOCKOUT")) {
                if (time.equals(rows.get(i).get(key))) {
                    click(GridKt._getCellComponent(clockings, i, key));
                    return _get(NCDialog.class);
                }
            }
        }
        // Fails the test when no row shows the time.
        throw new AssertionError("no clocking " + time);
    }

    @Test
    void dailyDetailChangesTheDayProgramAndCorrectsAnAccount() throws InterruptedException {
        login("manager");
        String date = prevMonthDay(4);
        try {
            DailyOverview day = openDay(openMonth(4, true), date);
            // The first pen button edits the day program and the second corrects an account, in
            // the order the view holds them.
            List<Button> edits = _find(day, Button.class, s -> s.withIcon("far", "pen-to-square"));

            _click(edits.get(0));
            Grid<Dayprog> programs = _get(day, DayprogSelectView.class).grid;
            // Day program code 2 must end up in dpchange for the day.
            GridKt._selectRow(programs, indexOf(programs, p -> p.getCode() == 2));
            _click(_get((Component) edits.get(0).getParent().get(), Button.class, s -> s.withIcon(VaadinIcon.CHECK_CIRCLE)));
            assertEquals(2, jdbc.queryForObject("select dp from dpchange where persid = 4 and date = ?", Integer.class, date));
            CalculationBagckgroundTask dayProgramTask = _get(day, CalculationBagckgroundTask.class);
            awaitCalculated(dayProgramTask);
            // Waits until the day program's task has left the layout, so the later _get finds only
            // the account correction's task.
            awaitUi(() -> dayProgramTask.getParent().isEmpty());

            _click(edits.get(1));
            // saving before an account row is chosen writes nothing
            _click(_get((Component) edits.get(1).getParent().get(), Button.class, s -> s.withIcon(VaadinIcon.CHECK_CIRCLE)));
            assertEquals(0, jdbc.queryForObject("select count(*) from countcorr where cardnr = 4 and datum = ?", Integer.class, date));
            @SuppressWarnings("unchecked")
            Grid<HashMap<String, String>> accounts = _get(_get(day, DailyAccountWidget.class), Grid.class);
            // Choosing the T1 row brings up the field labelled Overtime.
            GridKt._selectRow(accounts, indexOf(accounts, a -> "T1".equals(a.get("SHORT"))));
            _setValue(_get(day, TextField.class, s -> s.withLabel("Overtime")), "01:30");
            _click(_get((Component) edits.get(1).getParent().get(), Button.class, s -> s.withIcon(VaadinIcon.CHECK_CIRCLE)));
            // 01:30 is stored as 90 minutes, as a string, in time1.
            assertEquals("90", jdbc.queryForObject("select time1 from countcorr where cardnr = 4 and datum = ?", String.class, date));
            awaitCalculated(_get(day, CalculationBagckgroundTask.class));
        } finally {
            jdbc.update("delete from dpchange where persid = 4 and date = ?", date);
            jdbc.update("delete from countcorr where cardnr = 4 and datum = ?", date);
            jdbc.update("delete from changelog where persid = 4 and datefrom = ? and user = 'manager'", date);
        }
    }

    @Test
    void projectTimeIsAssignedAndDeletedAgain() {
        login("employee");
        String ym = prevMonthDay(1).substring(0, 6);
        // The earliest day of the previous month on which employee 2 has worked time and an mc
        // below zero; yyyyMMdd strings sort by date, so min gives the first day.
        String date = jdbc.queryForObject("select min(datum) from ct" + ym + " where cardnr = 2 and ist > 0 and mc < 0", String.class);
        // The day's worked minutes, which the first assignment books completely to the project.
        int ist = jdbc.queryForObject("select ist from ct" + ym + " where cardnr = 2 and datum = ?", Integer.class, date);
        try {
            DailyOverview day = openDay(openMonth(2, true), date);
            _click(_get(day, Button.class, s -> s.withIcon(VaadinIcon.WRENCH)));
            AssignWorkingTimeToProjectsDlg dialog = _get(AssignWorkingTimeToProjectsDlg.class);
            @SuppressWarnings("unchecked")
            ComboBox<Projects> project = _get(dialog, ComboBox.class, s -> s.withLabel(text("ID000747")));
            // Picks the first project in the list; the stored row shows project 1.
            _setValue(project, project.getListDataView().getItem(0));
            _click(_get(dialog, Button.class, s -> s.withText(text("ID000894"))));
            String stored = "select concat(time, '/', project) from cdd" + ym + " where maid = '2' and date = ?";
            // Read as time/project, so 480 worked minutes give 480/1.
            assertEquals(ist + "/1", jdbc.queryForObject(stored, String.class, date));

            @SuppressWarnings("unchecked")
            Grid<Object> assigned = _get(dialog, Grid.class, s -> s.withPredicate(g -> g.getColumnByKey("COSTCENTER") != null && g.getColumns().size() == 5));
            GridKt._selectRow(assigned, 0);
            // Shortens the booking by 60 minutes, for example 480 minutes entered as 07:00 and
            // stored as 420.
            _setValue(_get(dialog, TextField.class, s -> s.withLabel(text("ID000081"))), CTime.getTimeByFormat(ist - 60, "HH:MM"));
            _click(_get(dialog, Button.class, s -> s.withText(text("ID000894"))));
            assertEquals((ist - 60) + "/1", jdbc.queryForObject(stored, String.class, date));

            GridKt._selectRow(assigned, 0);
            _click(_get(dialog, Button.class, s -> s.withIcon(VaadinIcon.TRASH)));
            ConfirmDialogKt._fireConfirm(_get(ConfirmDialog.class));
            // Deleting with the trash button and confirming leaves no cdd row for the day.
            assertEquals(0, jdbc.queryForObject("select count(*) from cdd" + ym + " where maid = '2' and date = ?", Integer.class, date));
        } finally {
            // The show tables check keeps the delete from failing when the month's cdd table does
            // not exist.
            if (!jdbc.queryForList("show tables like 'cdd" + ym + "'").isEmpty()) {
                jdbc.update("delete from cdd" + ym + " where maid = '2' and date = ?", date);
            }
        }
    }

    @Test
    void yearlyOverviewEntersAnAbsenceAndShowsIt() throws InterruptedException {
        login("manager");
        LocalDate first = LocalDate.now().withDayOfMonth(1);
        String date = first.format(DB);
        try {
            UI.getCurrent().navigate(YearlyOV.class);
            YearlyOV view = _get(YearlyOV.class);
            awaitQueuedCalculations(view);
            // The CombiImageButton switches the yearly view into absence entry.
            _click(_get(view, CombiImageButton.class));
            AbsenceRequestWidget widget = _get(view, AbsenceRequestWidget.class);
            @SuppressWarnings("unchecked")
            Grid<HashMap<String, String>> calendar = _get(view, Grid.class, s -> s.withPredicate(g -> g.getColumnByKey("MONTH") != null));
            // Row month - 1 is the current month and column D01 its first day. Two clicks on the
            // same cell make the first and last day of the range the same, so fromdate equals
            // todate.
            Component cell = GridKt._getCellComponent(calendar, first.getMonthValue() - 1, "D01");
            click(cell);
            click(cell);
            @SuppressWarnings("unchecked")
            ComboBox<Mcdef> mc = _get(widget, ComboBox.class, s -> s.withLabel(text("ID000084")));
            // Absence code 10, found among the offered codes.
            _setValue(mc, mc.getListDataView().getItems().filter(m -> m.getCode() == 10).findFirst().get());
            _click(_get(widget, Button.class, s -> s.withText(text("ID000894"))));
            // The absence is stored for employee 1, the employee this view shows after the
            // manager's login.
            assertEquals(1, jdbc.queryForObject("select count(*) from absent where persid = 1 and abscode = 10 and fromdate = ? and todate = ?", Integer.class, date, date));
            awaitCalculated(_get(widget, CalculationBagckgroundTask.class));
            awaitUi(() -> !widget.isVisible());

            // Clicking the marked day again reopens the widget with the stored start date and
            // code.
            click(GridKt._getCellComponent(calendar, first.getMonthValue() - 1, "D01"));
            assertTrue(widget.isVisible());
            assertEquals(first, widget.datePickerStart.getValue());
            assertEquals(10, mc.getValue().getCode());
        } finally {
            jdbc.update("delete from absent where persid = 1 and abscode = 10 and fromdate = ?", date);
            // Also removes the changelog rows of type 30 for that day.
            jdbc.update("delete from changelog where persid = 1 and datefrom = ? and type = 30", date);
        }
    }

    @Test
    void plannerWritesPlannedAbsencesForTwoEmployees() throws InterruptedException {
        login("manager");
        String date = LocalDate.now().withDayOfMonth(1).format(DB);
        try {
            UI.getCurrent().navigate(MonthlyPlanner.class);
            MonthlyPlanner view = _get(MonthlyPlanner.class);
            awaitQueuedCalculations(view);
            // For each of employees 3 and 4 the visible mode button is clicked first, the row is
            // found by its PERSID field, and D01 is clicked twice to mark a one-day absence.
            for (long persid : List.of(3L, 4L)) {
                _click(_get(view, CombiImageButton.class, s -> s.withPredicate(c -> c.isVisible())));
                @SuppressWarnings("unchecked")
                Grid<MonthlyPlanner.RecordWrapper> planner = _get(view, Grid.class, s -> s.withPredicate(g -> g.getColumnByKey("name-column") != null));
                int row = indexOf(planner, r -> r.getField("PERSID").equals(String.valueOf(persid)));
                click(GridKt._getCellComponent(planner, row, "D01"));
                click(GridKt._getCellComponent(planner, row, "D01"));
                AbsenceRequestWidget widget = _get(view, AbsenceRequestWidget.class);
                @SuppressWarnings("unchecked")
                ComboBox<Mcdef> mc = _get(widget, ComboBox.class, s -> s.withLabel(text("ID000084")));
                _setValue(mc, mc.getListDataView().getItems().filter(m -> m.getCode() == 10).findFirst().get());
                _click(_get(widget, Button.class, s -> s.withText(text("ID000894"))));
                awaitCalculated(_get(widget, CalculationBagckgroundTask.class));
                // Waits until the widget has hidden itself before the loop works on the next
                // employee.
                awaitUi(() -> !widget.isVisible());
            }
            // Both employees must have the one-day absence, listed in persid order.
            assertEquals(List.of(3, 4), jdbc.queryForList("select persid from absent where abscode = 10 and fromdate = ? and todate = ? order by persid", Integer.class, date, date));
        } finally {
            jdbc.update("delete from absent where persid in (3, 4) and abscode = 10 and fromdate = ?", date);
            jdbc.update("delete from changelog where persid in (3, 4) and datefrom = ? and type = 30", date);
        }
    }

    @Test
    void singleCellMarkingSavesTheMarkedAbsenceAndDayProgram() throws Exception {
        login("manager");
        String date = LocalDate.now().withDayOfMonth(1).format(DB);
        try {
            UI.getCurrent().navigate(MonthlyPlanner.class);
            MonthlyPlanner view = _get(MonthlyPlanner.class);
            awaitQueuedCalculations(view);
            // The gear button opens the settings and a second click closes them, with the checkbox
            // set in between.
            Button settings = _get(view, Button.class, s -> s.withIcon("fas", "gear"));
            _click(settings);
            _setValue(_get(view, Checkbox.class, s -> s.withLabel(text("ID000068"))), true);
            _click(settings);
            _click(_get(view, CombiImageButton.class, s -> s.withPredicate(c -> c.isVisible())));
            // Licence extra 2 shows the single-cell button beside the absence button; no licence is
            // made, so the test shows it as the licence would
            Field field = MonthlyPlanner.class.getDeclaredField("cibSingleSelection");
            field.setAccessible(true);
            // Reads the private cibSingleSelection field by reflection and makes it visible, since
            // the view only shows it with licence extra 2.
            CombiImageButton single = (CombiImageButton) field.get(view);
            single.setVisible(true);
            _click(single);

            AbsencePlannerSingleMarkWidget widget = _get(view, AbsencePlannerSingleMarkWidget.class);
            @SuppressWarnings("unchecked")
            Grid<MonthlyPlanner.RecordWrapper> planner = _get(view, Grid.class, s -> s.withPredicate(g -> g.getColumnByKey("name-column") != null));
            @SuppressWarnings("unchecked")
            ComboBox<Mcdef> mc = _get(widget, ComboBox.class, s -> s.withLabel(text("ID000084")));
            _setValue(mc, mc.getListDataView().getItems().filter(m -> m.getCode() == 10).findFirst().get());
            // With absence code 10 chosen, the click on employee 3's first day marks an absence.
            click(GridKt._getCellComponent(planner, indexOf(planner, r -> r.getField("PERSID").equals("3")), "D01"));
            @SuppressWarnings("unchecked")
            ComboBox<Dayprog> dayprogs = _get(widget, ComboBox.class, s -> s.withLabel("Tagesplan"));
            // Choosing day program 2 before employee 4's cell makes that mark a day program change
            // instead.
            _setValue(dayprogs, dayprogs.getListDataView().getItems().filter(d -> d.getCode() == 2).findFirst().get());
            click(GridKt._getCellComponent(planner, indexOf(planner, r -> r.getField("PERSID").equals("4")), "D01"));
            _click(_get(widget, Button.class, s -> s.withText(text("ID000894"))));

            // One save writes both marks: the absence for employee 3 and day program 2 in dpchange
            // for employee 4.
            assertEquals(1, jdbc.queryForObject("select count(*) from absent where persid = 3 and abscode = 10 and fromdate = ? and todate = ?", Integer.class, date, date));
            assertEquals(List.of(2), jdbc.queryForList("select dp from dpchange where persid = 4 and date = ?", Integer.class, date));
            // the refresh button is marked when both recalculations have finished
            Button refresh = _get(view, Button.class, s -> s.withIcon("fas", "refresh"));
            awaitUi(() -> refresh.hasThemeName("error"));
        } finally {
            jdbc.update("delete from absent where persid = 3 and abscode = 10 and fromdate = ?", date);
            jdbc.update("delete from changelog where persid = 3 and datefrom = ? and type = 30", date);
            jdbc.update("delete from dpchange where persid = 4 and date = ?", date);
        }
    }

    @Test
    void withoutALicenceNeitherRequestModeNorSingleCellMarkingIsOffered() {
        login("manager");
        UI.getCurrent().navigate(MonthlyPlanner.class);
        MonthlyPlanner planner = _get(MonthlyPlanner.class);
        // After the mode button is clicked, only one CombiImageButton may exist, so the
        // single-cell button was never added.
        _click(_get(planner, CombiImageButton.class));
        assertEquals(1, _find(planner, CombiImageButton.class).size(), "single-cell marking needs licence extra 2");

        login("reader");
        // The DailyOverview is built directly with the CrmService and AuthenticatedUser beans and
        // filled for employee 3 under the reader login.
        DailyOverview day = new DailyOverview(ctx.getBean(CrmService.class), ctx.getBean(AuthenticatedUser.class));
        day.updateView(3L, prevMonthDay(3));
        assertTrue(_find(day, Button.class, s -> s.withIcon(VaadinIcon.PLUS_CIRCLE)).isEmpty(), "request mode needs licence switch 1");
        assertTrue(_find(day, Button.class, s -> s.withIcon("far", "pen-to-square")).isEmpty());
    }

    @Test
    void commentsStayVisibleWhenAnApprovedRequestMadeTheYearTable() {
        login("manager");
        // Dropping chmsg1999 makes sure the comment table for 1999 does not exist before the
        // request is handled.
        jdbc.execute("drop table if exists chmsg1999");
        jdbc.update("insert into bookcorr (datefrom, dateto, persid, timefrom, fct, clevel, info, type, standin, finished) values ('19990104', '19990104', 4, '480', 0, '*1*', 'request note', 0, '', '0')");
        // The request's id is read back as the highest rec_num with this info text.
        Long reqid = jdbc.queryForObject("select max(rec_num) from bookcorr where info = 'request note'", Long.class);
        try {
            CrmService service = ctx.getBean(CrmService.class);
            // Approving the request must return 2.
            assertEquals(2, service.manageRequest(reqid, "", 0));
            List<ChangeComment> comments = service.getAllComments(4L, "19990104");
            // The request's text must then be the day's only comment, read from the comment table
            // that the approval created.
            assertEquals(List.of("request note"), comments.stream().map(ChangeComment::getRemark).toList());
        } finally {
            jdbc.update("delete from bookcorr where rec_num = ?", reqid);
            // Removes the request and drops the year table again so reruns start without it.
            jdbc.execute("drop table if exists chmsg1999");
        }
    }
}
