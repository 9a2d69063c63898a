/*
 * Drives the master-data dialogs as a logged-in manager through Karibu's server-side UI testing,
 * and checks each action against the database rows it writes. Each test either builds a dialog
 * directly with the CrmService bean or opens it from the menu bar. It then types values, clicks
 * the icon buttons, saves, and reads the result back through jdbc queries. The helpers click,
 * save, delete, setText and notices wrap the Karibu lookups, so every save starts with no
 * notifications and its outcome can be compared as one joined string. Tests change shared seed
 * rows, so each one undoes its inserts and restores changed options in a finally block.
 */
package com.dalvilor.smarttime.masterdata;

import static com.github.mvysny.kaributesting.v10.LocatorJ.*;
import static org.junit.jupiter.api.Assertions.*;

import com.dalvilor.smarttime.KaribuTest;
import com.dalvilor.smarttime.data.service.CrmService;
import com.dalvilor.smarttime.security.AuthenticatedUser;
import com.dalvilor.smarttime.ui.components.CombiImageButton;
import com.dalvilor.smarttime.ui.components.NCDialog;
import com.dalvilor.smarttime.views.DashView;
import com.dalvilor.smarttime.views.dialogs.AccountDefDlg;
import com.dalvilor.smarttime.views.dialogs.BreakgrpDefDlg;
import com.dalvilor.smarttime.views.dialogs.CyclusDefDlg;
import com.dalvilor.smarttime.views.dialogs.DayprogDefDlg;
import com.dalvilor.smarttime.views.dialogs.HolGroupDefDlg;
import com.dalvilor.smarttime.views.dialogs.PersStammDlg;
import com.dalvilor.smarttime.views.dialogs.PrivateMsgDlg;
import com.dalvilor.smarttime.views.dialogs.ProjectsDefDlg;
import com.dalvilor.smarttime.views.dialogs.RoundingsDefDlg;
import com.dalvilor.smarttime.views.dialogs.TermDefDlg;
import com.dalvilor.smarttime.views.forms.AssignWorkingTimeToProjectsForm;
import com.dalvilor.smarttime.views.widgets.BreakgrpSelectView;
import com.dalvilor.smarttime.views.widgets.CostSelectView;
import com.dalvilor.smarttime.views.widgets.CyclusSelectView;
import com.dalvilor.smarttime.views.widgets.DayprogSelectView;
import com.dalvilor.smarttime.views.widgets.EmployeeStatusWidget;
import com.dalvilor.smarttime.views.widgets.EmployeesSelectView;
import com.dalvilor.smarttime.views.widgets.HolGroupSelectView;
import com.dalvilor.smarttime.views.widgets.ProjectsSelectView;
import com.dalvilor.smarttime.views.widgets.RoundingsSelectView;
import com.dalvilor.smarttime.views.widgets.TerminalSelectView;
import com.dalvilor.smarttime.views.widgets.UserAccountsSelectView;
import com.dalvilor.smarttime.views.widgets.WorksSelectView;
import com.github.mvysny.kaributesting.v10.BasicUtilsKt;
import com.github.mvysny.kaributesting.v10.ComboBoxKt;
import com.github.mvysny.kaributesting.v10.ContextMenuKt;
import com.github.mvysny.kaributesting.v10.GridKt;
import com.github.mvysny.kaributesting.v10.NotificationsKt;
import com.github.mvysny.kaributesting.v10.pro.ConfirmDialogKt;
import com.vaadin.flow.component.Component;
import com.vaadin.flow.component.UI;
import com.vaadin.flow.component.button.Button;
import com.vaadin.flow.component.checkbox.Checkbox;
import com.vaadin.flow.component.combobox.ComboBox;
import com.vaadin.flow.component.confirmdialog.ConfirmDialog;
import com.vaadin.flow.component.grid.Grid;
import com.vaadin.flow.component.html.NativeLabel;
import com.vaadin.flow.component.icon.Icon;
import com.vaadin.flow.component.icon.VaadinIcon;
import com.vaadin.flow.component.menubar.MenuBar;
import com.vaadin.flow.component.orderedlayout.VerticalLayout;
import com.vaadin.flow.component.textfield.PasswordField;
import com.vaadin.flow.component.textfield.TextArea;
import com.vaadin.flow.component.textfield.TextField;
import com.vaadin.flow.data.renderer.ComponentRenderer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.userdetails.UserDetailsService;


/**
 * The master-data dialogs of the manager's menu, each opened through its own class as the menu
 * would (the menu shows most of them only with a system licence, which is absent here).
 */
class MasterDataDialogsTest extends KaribuTest {

    /**
     * Service bean handed to dialogs that tests construct directly; openDashboard fetches it again
     * before every test.
     */
    CrmService service;
    /**
     * Session user bean; the employee dialog takes it as is, while the project-time form takes the
     * value from user.get().get().
     */
    AuthenticatedUser user;

    @BeforeEach
    void openDashboard() {
        // Login must come before navigation so the dashboard and its menu bar are built for the
        // manager's rights; menu() and the status-card lookups depend on that view being current.
        login("manager");
        UI.getCurrent().navigate(DashView.class);
        // The beans are fetched after login, so each test uses the same context as the UI it
        // drives.
        service = ctx.getBean(CrmService.class);
        user = ctx.getBean(AuthenticatedUser.class);
    }

    void click(NCDialog dialog, VaadinIcon icon) {
        // Karibu's _get needs exactly one matching button, so a dialog showing two buttons with
        // the same icon makes the lookup fail instead of clicking the wrong one.
        _click(_get(dialog, Button.class, s -> s.withIcon(icon)));
    }

    void save(NCDialog dialog) {
        // Clearing first makes notices() afterwards reflect only this save's outcome, not messages
        // left by earlier steps.
        NotificationsKt.clearNotifications();
        _click(_get(dialog, Button.class, s -> s.withText("Save")));
    }

    void delete(NCDialog dialog) {
        // The trash button only asks for confirmation; nothing is deleted until the confirm event
        // is fired on the ConfirmDialog it opens.
        click(dialog, VaadinIcon.TRASH);
        ConfirmDialogKt._fireConfirm(_get(ConfirmDialog.class));
    }

    /** Clicks an item of the manager's menu bar (MainLayout.addHeaderContent). */
    void menu(String item) {
        // The tertiary theme picks the manager's menu bar out from any other MenuBar on the
        // dashboard.
        ContextMenuKt._clickItemWithCaption(_get(MenuBar.class, s -> s.withThemes("tertiary")), item);
    }

    void setText(NCDialog dialog, String label, String value) {
        // Fields are found by label, so a renamed label makes the lookup fail rather than silently
        // filling another field.
        _setValue(_get(dialog, TextField.class, s -> s.withLabel(label)), value);
    }

    /** The lines of the notifications shown since the last save. */
    String notices() {
        // A notification may hold several NativeLabel lines. All of them are flattened in order
        // and joined with " | ", so a two-line refusal compares as "first line | second line".
        return NotificationsKt.getNotifications().stream()
                .flatMap(n -> _find(n, NativeLabel.class).stream()).map(NativeLabel::getText)
                .collect(Collectors.joining(" | "));
    }

    @Test
    void employeesNewAndCopyGetTheNextNumberAndNewIsRefusedAtTheLimit() {
        // The last handed-out employee number is read first, so the finally block can put the
        // counter back; every number asserted below is derived from it.
        String lastNo = jdbc.queryForObject("select buffer from generaloptions where id='LUsedFileNo'", String.class);
        try {
            PersStammDlg dlg = new PersStammDlg(service, user);
            EmployeesSelectView list = _get(dlg, EmployeesSelectView.class);

            // 4 employees, 3 allowed without a licence: "new" is refused and hands out no number
            NotificationsKt.clearNotifications();
            click(dlg, VaadinIcon.PLUS_CIRCLE);
            // The refusal is two labels joined by notices(). The following assert proves that a
            // refused "new" leaves the counter unchanged.
            assertEquals("4 employees stored; your licence allows at most 3. | To extend your licence, please contact our support.", notices());
            assertEquals(lastNo, jdbc.queryForObject("select buffer from generaloptions where id='LUsedFileNo'", String.class));

            // copy the selected employee: the copy gets the next number and an empty name
            list.grid.select(GridKt._get(list.grid, 0));
            click(dlg, VaadinIcon.COPY);
            // The copy takes the stored counter plus one; for example, a stored "41" shows "42" in
            // the Employee ID field.
            long newId = Long.parseLong(lastNo) + 1;
            assertEquals(String.valueOf(newId), _get(dlg, TextField.class, s -> s.withLabel("Employee ID")).getValue());
            save(dlg);
            assertTrue(notices().startsWith("The data could not be saved."), "an empty name is refused");

            // After the refused save the dialog still holds the copy, so adding a name and saving
            // again stores it under the same number.
            setText(dlg, "Name", "Copy, Hanna");
            save(dlg);
            assertEquals("The data has been saved.", notices());
            assertEquals(newId, jdbc.queryForObject("select filenr from persstam where name='Copy, Hanna'", Long.class));
            assertTrue(GridKt._findAll(list.grid).stream().anyMatch(p -> p.getName().equals("Copy, Hanna")));

            // Saving after an edit updates the existing row instead of adding one: exactly one row
            // carries that number with the changed name.
            setText(dlg, "Name", "Copy, Hanna B.");
            save(dlg);
            assertEquals(1, jdbc.queryForObject("select count(*) from persstam where filenr=? and name='Copy, Hanna B.'", Integer.class, newId));

            // Deleting the copy leaves the four seeded employees that the licence notice counted.
            delete(dlg);
            assertEquals(0, jdbc.queryForObject("select count(*) from persstam where filenr=?", Integer.class, newId));

            // below the limit (disabled employees do not count) "new" hands out the next number
            jdbc.update("update persstam set disabled='T' where filenr in (3, 4)");
            // With employees 3 and 4 disabled, only two of the four count, which is below the
            // limit of three, so "new" goes ahead. They are enabled again before the save, and the
            // save still succeeds, so the limit applies at this click.
            click(dlg, VaadinIcon.PLUS_CIRCLE);
            jdbc.update("update persstam set disabled='F' where filenr in (3, 4)");
            setText(dlg, "Name", "New, Nora");
            save(dlg);
            // The deleted copy's number is not handed out again. The counter had already moved to
            // newId, so the new employee gets newId + 1.
            assertEquals(newId + 1, jdbc.queryForObject("select filenr from persstam where name='New, Nora'", Long.class));
        } finally {
            // Cleanup re-enables both employees, removes every test name by pattern (including the
            // renamed copy) and writes the saved counter string back.
            jdbc.update("update persstam set disabled='F' where filenr in (3, 4)");
            jdbc.update("delete from persstam where name like 'Copy, Hanna%' or name='New, Nora'");
            jdbc.update("update generaloptions set buffer=? where id='LUsedFileNo'", lastNo);
        }
    }

    @Test
    void terminalNewSaveEditDelete() {
        try {
            TermDefDlg dlg = new TermDefDlg(service);
            click(dlg, VaadinIcon.PLUS_CIRCLE);
            // The dialog proposes 2 as the next free terminal code; every later query and the
            // cleanup rely on that code.
            assertEquals("2", _get(dlg, TextField.class, s -> s.withLabel("Number")).getValue());
            setText(dlg, "Name", "Side door");
            setText(dlg, "Terminal number", "7");
            setText(dlg, "IP address", "192.0.2.77");
            setText(dlg, "Interface", "TCP");
            save(dlg);
            assertEquals("The data has been saved.", notices());
            // The IP address field is stored in the telephon column; concat_ws joins terminal
            // number, address and interface with single spaces.
            assertEquals("7 192.0.2.77 TCP", jdbc.queryForObject("select concat_ws(' ', termnr, telephon, interface) from termdef where code=2 and name='Side door'", String.class));
            TerminalSelectView list = _get(dlg, TerminalSelectView.class);
            assertTrue(GridKt._findAll(list.grid).stream().anyMatch(t -> "Side door".equals(t.getName())));

            setText(dlg, "Name", "Back door");
            save(dlg);
            assertEquals(1, jdbc.queryForObject("select count(*) from termdef where code=2 and name='Back door'", Integer.class));

            delete(dlg);
            assertEquals(0, jdbc.queryForObject("select count(*) from termdef where code=2", Integer.class));
            // After the delete, code 2 is free again, so the copy of the list's first row is
            // expected to take it; the cleanup removes it by that code.
            copyFirstRow(dlg, list.grid, "termdef", "Name", "Copy door", "code=2 and name='Copy door' and telephon='192.0.2.10'");
        } finally {
            jdbc.update("delete from termdef where code=2");
        }
    }

    @Test
    void dayProgramNewSaveEditDeleteEmptyNameAndLimit() {
        try {
            DayprogDefDlg dlg = new DayprogDefDlg(service);
            click(dlg, VaadinIcon.PLUS_CIRCLE);
            // Code 4 is the next free day-program code, and every query below keys on it.
            assertEquals("4", _get(dlg, TextField.class, s -> s.withLabel("Code")).getValue());
            setText(dlg, "Target time", "7:30");
            // Only the target time is filled in, so this save must fail on the empty name and
            // write no code 4 row.
            save(dlg);
            assertTrue(notices().startsWith("The data could not be saved."), "an empty name is refused");
            assertEquals(0, jdbc.queryForObject("select count(*) from dayprog where code=4", Integer.class));

            setText(dlg, "Name", "Short day");
            save(dlg);
            assertEquals("The data has been saved.", notices());
            // The target time is stored in minutes, so 7:30 gives 7 × 60 + 30 = 450, and a new
            // program is not a free day (F).
            assertEquals("Short day 450 F", jdbc.queryForObject("select concat_ws(' ', name, sollzeit, freeday) from dayprog where code=4", String.class));
            DayprogSelectView list = _get(dlg, DayprogSelectView.class);
            assertTrue(GridKt._findAll(list.grid).stream().anyMatch(d -> "Short day".equals(d.getName())));

            setText(dlg, "Name", "Half day");
            save(dlg);
            assertEquals("Half day", jdbc.queryForObject("select name from dayprog where code=4", String.class));
            delete(dlg);
            assertEquals(0, jdbc.queryForObject("select count(*) from dayprog where code=4", Integer.class));
            // The copy keeps the source row's short name and free-day flag, expected as FD and T.
            copyFirstRow(dlg, list.grid, "dayprog", "Name", "Copy day", "code=4 and name='Copy day' and short='FD' and freeday='T'");

            // without a licence (no office edition, no module 1) at most 25 day programs
            for (int code = 10; code < 32; code++) {
                // Codes 10 to 31 add 22 filler programs so the stored count reaches the licence
                // cap; the shared "Limit " name prefix lets the cleanup delete them all.
                jdbc.update("insert into dayprog (code, name, short, color, freeday, sollzeit, break1, rounding, chlog) values (?, ?, 'X', 0, 'F', 0, ' -1 -1 -1 -1', '-1', 'F')", code, "Limit " + code);
            }
            NotificationsKt.clearNotifications();
            click(dlg, VaadinIcon.PLUS_CIRCLE);
            // The refusal text is checked by prefix, and the full notice is passed as the failure
            // message so a mismatch prints what was shown.
            assertTrue(notices().startsWith("In Ihrer Lizenz sind maximal 25 Tagespläne möglich!"), notices());
        } finally {
            jdbc.update("delete from dayprog where code=4 or name like 'Limit %'");
        }
    }

    @Test
    void cycleNewWeekSaveEditDelete() {
        try {
            CyclusDefDlg dlg = new CyclusDefDlg(service);
            click(dlg, VaadinIcon.PLUS_CIRCLE);
            assertEquals("2", _get(dlg, TextField.class, s -> s.withLabel("Code")).getValue());
            setText(dlg, "Name", "Four-day week");
            // pick a day program on the right, then click the days of the week grid
            DayprogSelectView dayprogs = _get(dlg, DayprogSelectView.class);
            // The week grid is the only grid with a column keyed D1; its columns D1 to D7 are the
            // days of the week.
            Grid<HashMap<String, String>> week = _get(dlg, Grid.class, s -> s.withPredicate(g -> g.getColumnByKey("D1") != null));
            for (int day = 1; day <= 7; day++) {
                // Days 1 to 4 get day program 1, and days 5 to 7 get program 2.
                int code = day <= 4 ? 1 : 2;
                // A program must be selected before each day cell is clicked, because the click
                // assigns whichever program is selected at that moment.
                dayprogs.grid.select(GridKt._findAll(dayprogs.grid).stream().filter(d -> d.getCode() == code).findFirst().get());
                // Row 0 is the first week, and the cell's VerticalLayout is the component that
                // takes the click.
                _click((VerticalLayout) GridKt._getCellComponent(week, 0, "D" + day));
            }
            save(dlg);
            assertEquals("The data has been saved.", notices());
            // Each day code is stored right-aligned in four characters, so the codes 1,1,1,1,2,2,2
            // become "   1   1   1   1   2   2   2" in lweek0.
            assertEquals("   1   1   1   1   2   2   2", jdbc.queryForObject("select lweek0 from cyclus where code=2 and name='Four-day week'", String.class));
            CyclusSelectView list = _get(dlg, CyclusSelectView.class);
            assertTrue(GridKt._findAll(list.grid).stream().anyMatch(c -> "Four-day week".equals(c.getName())));

            setText(dlg, "Name", "Short week");
            save(dlg);
            assertEquals("Short week", jdbc.queryForObject("select name from cyclus where code=2", String.class));
            delete(dlg);
            assertEquals(0, jdbc.queryForObject("select count(*) from cyclus where code=2", Integer.class));
            // The expected pattern has five days of program 1 instead of four, which shows the
            // copy comes from the list's first row and not from the deleted cycle.
            copyFirstRow(dlg, list.grid, "cyclus", "Name", "Copy week", "code=2 and name='Copy week' and lweek0='   1   1   1   1   1   2   2'");
        } finally {
            jdbc.update("delete from cyclus where code=2");
        }
    }

    @Test
    void breakGroupNewSaveEditDelete() {
        try {
            BreakgrpDefDlg dlg = new BreakgrpDefDlg(service);
            click(dlg, VaadinIcon.PLUS_CIRCLE);
            // Code 2 is proposed for the new break group and is used by the cleanup.
            assertEquals("2", _get(dlg, TextField.class, s -> s.withLabel("Code")).getValue());
            setText(dlg, "Name", "Coffee break");
            // Length is typed as hours:minutes and stored as minutes, so 0:15 becomes 15 in
            // mintotake.
            setText(dlg, "Length", "0:15");
            save(dlg);
            assertEquals("The data has been saved.", notices());
            assertEquals(15, jdbc.queryForObject("select mintotake from breakgrp where code=2 and name='Coffee break'", Integer.class));
            BreakgrpSelectView list = _get(dlg, BreakgrpSelectView.class);
            assertTrue(GridKt._findAll(list.grid).stream().anyMatch(b -> "Coffee break".equals(b.getName())));

            setText(dlg, "Name", "Tea break");
            save(dlg);
            assertEquals("Tea break", jdbc.queryForObject("select name from breakgrp where code=2", String.class));
            delete(dlg);
            assertEquals(0, jdbc.queryForObject("select count(*) from breakgrp where code=2", Integer.class));
            // A mintotake of 30 is taken over from the first listed group, which tells the copy
            // apart from the deleted one.
            copyFirstRow(dlg, list.grid, "breakgrp", "Name", "Copy break", "code=2 and name='Copy break' and mintotake=30");
        } finally {
            jdbc.update("delete from breakgrp where code=2");
        }
    }

    @Test
    void roundingGroupNewSaveEditDelete() {
        try {
            RoundingsDefDlg dlg = new RoundingsDefDlg(service);
            click(dlg, VaadinIcon.PLUS_CIRCLE);
            assertEquals("2", _get(dlg, TextField.class, s -> s.withLabel("Code")).getValue());
            setText(dlg, "Name", "Round to 15 minutes");
            // The entries grid is found as the only grid with seven columns; a new group starts
            // with ten entry rows, and all ten are stored.
            Grid<HashMap<String, String>> entries = _get(dlg, Grid.class, s -> s.withPredicate(g -> g.getColumns().size() == 7));
            assertEquals(10, GridKt._size(entries));
            // Columns 1, 2 and 3 of entry 0 take the from-time, to-time and interval; each picker
            // is blurred so its value reaches the row.
            typeTime(cell(entries, 1, 0), "6:00");
            typeTime(cell(entries, 2, 0), "20:00");
            typeTime(cell(entries, 3, 0), "0:15");
            // Columns 5 and 6 are combos set by caption, for the rounding type and the clock-in
            // type.
            _setValue((ComboBox<String>) cell(entries, 5, 0), "Zone rounding");
            _setValue((ComboBox<String>) cell(entries, 6, 0), "Every clock-in");
            save(dlg);
            assertEquals("The data has been saved.", notices());
            assertEquals(10, jdbc.queryForObject("select count(*) from rndgroup where code=2 and name='Round to 15 minutes'", Integer.class));
            // Times are stored as minutes of the day (6:00 → 360, 20:00 → 1200, 0:15 → 15), and
            // both chosen captions are stored as 1.
            assertEquals("360 1200 15 1 1", jdbc.queryForObject("select concat_ws(' ', fromdate, todate, intervsize, roundtype, booktype) from rndgroup where code=2 and entryno=0", String.class));
            RoundingsSelectView list = _get(dlg, RoundingsSelectView.class);
            assertTrue(GridKt._findAll(list.grid).stream().anyMatch(r -> "Round to 15 minutes".equals(r.getName())));

            setText(dlg, "Name", "Round to 10 minutes");
            // The grid stays bound to the saved group, so changing the interval and saving updates
            // the rows in place: there are still ten rows, and entry 0 now holds 10.
            typeTime(cell(entries, 3, 0), "0:10");
            save(dlg);
            assertEquals(10, jdbc.queryForObject("select count(*) from rndgroup where code=2 and name='Round to 10 minutes'", Integer.class));
            assertEquals(10, jdbc.queryForObject("select intervsize from rndgroup where code=2 and entryno=0", Integer.class));

            delete(dlg);
            assertEquals(0, jdbc.queryForObject("select count(*) from rndgroup where code=2", Integer.class));
            // An interval of 5 in the copy comes from the first listed group.
            copyFirstRow(dlg, list.grid, "rndgroup", "Name", "Copy rounding", "code=2 and name='Copy rounding' and intervsize=5");
        } finally {
            jdbc.update("delete from rndgroup where code=2");
        }
    }

    @Test
    void holidayGroupNewSaveEditDelete() {
        try {
            HolGroupDefDlg dlg = new HolGroupDefDlg(service);
            click(dlg, VaadinIcon.PLUS_CIRCLE);
            assertEquals("2", _get(dlg, TextField.class, s -> s.withLabel("Code")).getValue());
            setText(dlg, "Name", "Company holidays");
            // The day grid is the only grid with eight columns, and a new group starts with forty
            // day rows.
            Grid<HashMap<String, String>> days = _get(dlg, Grid.class, s -> s.withPredicate(g -> g.getColumns().size() == 8));
            assertEquals(40, GridKt._size(days));
            // Column 1 of row 0 is the day-name text field. Column 3 wraps a checkbox, which is
            // why _get searches inside the cell, and checking it stores enable='T'.
            _setValue((TextField) cell(days, 1, 0), "New Year");
            _setValue(_get(cell(days, 3, 0), Checkbox.class), true);
            // a code that is not a number is refused, and nothing is written
            setText(dlg, "Code", "2a");
            save(dlg);
            // The whole notice is the failure message, so an unexpected text is printed; the count
            // proves nothing was written for the bad code.
            assertTrue(notices().startsWith("The data could not be saved."), notices());
            assertEquals(0, jdbc.queryForObject("select count(*) from holiday where code=2", Integer.class));
            setText(dlg, "Code", "2");
            save(dlg);
            assertEquals("The data has been saved.", notices());
            // All forty rows are stored under the group name in sgroup, not only the row that was
            // filled in.
            assertEquals(40, jdbc.queryForObject("select count(*) from holiday where code=2 and sgroup='Company holidays'", Integer.class));
            assertEquals(1, jdbc.queryForObject("select count(*) from holiday where code=2 and name='New Year' and enable='T'", Integer.class));
            HolGroupSelectView list = _get(dlg, HolGroupSelectView.class);
            assertTrue(GridKt._findAll(list.grid).stream().anyMatch(h -> "Company holidays".equals(h.getSgroup())));

            // a dialog opened again loads the stored group, and saving it keeps every day's type
            String types = "select group_concat(type order by rec_num) from holiday where code=2";
            // Types are concatenated in rec_num order, so a change to any single row's type yields
            // a different string.
            String saved = jdbc.queryForObject(types, String.class);
            // A fresh dialog forces the group to be loaded from the database instead of from the
            // old dialog's memory.
            dlg.close();
            dlg = new HolGroupDefDlg(service);
            list = _get(dlg, HolGroupSelectView.class);
            // Selecting the group in the new dialog's list loads it into the form that the rename
            // and save act on.
            list.grid.select(GridKt._findAll(list.grid).stream().filter(h -> "Company holidays".equals(h.getSgroup())).findFirst().get());
            setText(dlg, "Name", "Plant holidays");
            save(dlg);
            assertEquals(40, jdbc.queryForObject("select count(*) from holiday where code=2 and sgroup='Plant holidays'", Integer.class));
            // Identical type strings show that saving a reloaded group rewrote all forty rows
            // without resetting any day's type.
            assertEquals(saved, jdbc.queryForObject(types, String.class));
            assertTrue(GridKt._findAll(list.grid).stream().anyMatch(h -> "Plant holidays".equals(h.getSgroup())));

            delete(dlg);
            assertEquals(0, jdbc.queryForObject("select count(*) from holiday where code=2", Integer.class));
            // The copy keeps the first group's stored day name and enable flag under the new group
            // name.
            copyFirstRow(dlg, list.grid, "holiday", "Name", "Copy holidays", "code=2 and sgroup='Copy holidays' and name='New Year' and enable='T'");
        } finally {
            jdbc.update("delete from holiday where code=2");
        }
    }

    /**
     * Selects the list's first row, copies it, gives the copy the value and saves: the copy (found
     * by copyWhere, with the source's values) is added and every stored row stays as it was.
     */
    <T> void copyFirstRow(NCDialog dlg, Grid<T> list, String table, String label, String value, String copyWhere) {
        // The copy source is always the list's first row, so copyWhere must describe that row's
        // values.
        list.select(GridKt._get(list, 0));
        // Backticks quote the table name that is spliced into the SQL; ordering by rec_num puts
        // newly inserted rows last.
        String rows = "select * from `" + table + "` order by rec_num";
        List<Map<String, Object>> before = jdbc.queryForList(rows);
        click(dlg, VaadinIcon.COPY);
        setText(dlg, label, value);
        save(dlg);
        assertEquals("The data has been saved.", notices());
        // Comparing the leading before.size() rows proves that every stored row is unchanged and
        // the copy only appended rows; it fails if the save overwrote the source.
        assertEquals(before, jdbc.queryForList(rows).subList(0, before.size()));
        // copyWhere doubles as the failure message, so a failing table shows the condition it
        // missed.
        assertTrue(jdbc.queryForObject("select count(*) from `" + table + "` where " + copyWhere, Integer.class) > 0, copyWhere);
    }

    /** The component a ComponentRenderer column shows in a row, bound to that row as on screen. */
    @SuppressWarnings("unchecked")
    <T> Component cell(Grid<T> grid, int column, int row) {
        // Column and row are zero-based; the cast only holds for ComponentRenderer columns, and
        // any other renderer throws ClassCastException here.
        return ((ComponentRenderer<? extends Component, T>) grid.getColumns().get(column).getRenderer()).createComponent(GridKt._get(grid, row));
    }

    /** Types a time into a CustomTimePicker and leaves the field, which takes the value over. */
    void typeTime(Component picker, String time) {
        // The picker is searched for its single inner TextField, which is where the typed text
        // goes.
        TextField input = _get(picker, TextField.class);
        _setValue(input, time);
        // The blur is needed because setting the text alone does not change the picker's value,
        // and the save would store the old time.
        BasicUtilsKt._blur(input);
    }

    @Test
    void projectsFromTheMenu() {
        // All three definition tests share one flow and differ only in the menu caption, the table
        // and the list component class.
        codeAndNameFromTheMenu("Projects", "projects", ProjectsSelectView.class);
    }

    @Test
    void worksFromTheMenu() {
        codeAndNameFromTheMenu("Activities", "works", WorksSelectView.class);
    }

    @Test
    void costCentresFromTheMenu() {
        codeAndNameFromTheMenu("Cost centres", "cost", CostSelectView.class);
    }

    /** Definitions menu (shown for rights below 2 without a licence): copy, new, save, edit, delete by code and name. */
    void codeAndNameFromTheMenu(String item, String table, Class<? extends Component> listClass) {
        try {
            // The menu item opens one NCDialog, and the _get below fails if none or several are
            // open.
            menu(item);
            NCDialog dlg = _get(NCDialog.class);
            // the list opens with its first row selected; its copy under a new code is added, the source stays
            Map<String, Object> source = jdbc.queryForMap("select rec_num, code, name from `" + table + "` order by rec_num limit 1");
            click(dlg, VaadinIcon.COPY);
            // Only the code changes, so the copy keeps the source's name, which the count below
            // matches on.
            setText(dlg, "Code", "TSTC");
            save(dlg);
            assertEquals("The data has been saved.", notices());
            // The first stored row must be identical after the copy is saved, so the source was
            // neither moved nor changed.
            assertEquals(source, jdbc.queryForMap("select rec_num, code, name from `" + table + "` order by rec_num limit 1"));
            assertEquals(1, jdbc.queryForObject("select count(*) from `" + table + "` where code='TSTC' and name=?", Integer.class, source.get("name")));

            click(dlg, VaadinIcon.PLUS_CIRCLE);
            setText(dlg, "Code", "TST");
            setText(dlg, "Name", "Created by test");
            save(dlg);
            assertEquals("The data has been saved.", notices());
            assertEquals(1, jdbc.queryForObject("select count(*) from `" + table + "` where code='TST' and name='Created by test'", Integer.class));
            // The list's grid is found inside the given list component. Its column 0 renders
            // components, so each row's text is read recursively from a freshly built cell.
            Grid<?> list = _get(_get(dlg, listClass), Grid.class);
            assertTrue(IntStream.range(0, GridKt._size(list)).anyMatch(row -> BasicUtilsKt.get_textRecursively(cell(list, 0, row)).contains("Created by test")));

            setText(dlg, "Name", "Renamed by test");
            save(dlg);
            assertEquals("Renamed by test", jdbc.queryForObject("select name from `" + table + "` where code='TST'", String.class));
            delete(dlg);
            assertEquals(0, jdbc.queryForObject("select count(*) from `" + table + "` where code='TST'", Integer.class));
        } finally {
            // Cleanup removes both test codes even when an assert failed partway through.
            jdbc.update("delete from `" + table + "` where code in ('TST', 'TSTC')");
        }
    }

    @Test
    void plusButtonsOfTheOwnStatusCardAddProjectWorkAndCostCentre() {
        try {
            // The employee status card comes from the dashboard opened in openDashboard, not from
            // a dialog.
            EmployeeStatusWidget card = _get(EmployeeStatusWidget.class);
            // The card's project part opens from the image button whose icon attribute contains
            // "screwdriver"; the plus buttons are only looked up after that click.
            _click(_get(card, CombiImageButton.class, s -> s.withPredicate(b -> _find(b, Icon.class).stream()
                    .anyMatch(i -> String.valueOf(i.getElement().getAttribute("icon")).contains("screwdriver")))));
            List<Button> plus = _find(card, Button.class, s -> s.withIcon(VaadinIcon.PLUS_CIRCLE));
            String[] tables = {"projects", "works", "cost"};
            // The three plus buttons are matched to tables by index, so the first must add a
            // project, the second an activity and the third a cost centre.
            for (int i = 0; i < 3; i++) {
                _click(plus.get(i));
                NCDialog dlg = _get(NCDialog.class);
                setText(dlg, "Code", "TST");
                setText(dlg, "Name", "Plus of test");
                save(dlg);
                // Each dialog closes after a successful save, so the next loop pass finds only the
                // dialog opened by the next plus button.
                assertFalse(dlg.isOpened());
                assertEquals(1, jdbc.queryForObject("select count(*) from `" + tables[i] + "` where code='TST' and name='Plus of test'", Integer.class));
            }
            ComboBox<Object> project = _get(card, ComboBox.class, s -> s.withLabel("Project"));
            // Suggestions read as name followed by the code in brackets, so the project combo
            // already offers the project just added.
            assertTrue(ComboBoxKt.getSuggestions(project).contains("Plus of test (TST)"));
        } finally {
            for (String table : new String[] {"projects", "works", "cost"}) {
                jdbc.update("delete from `" + table + "` where code='TST'");
            }
        }
    }

    @Test
    void projectTimeFormOpensWithoutTheCreateOptionsAndItsPlusAddsAProject() {
        // The three create-option rows are copied together with their rec_num, so the finally
        // block can restore them exactly.
        List<Map<String, Object>> options = jdbc.queryForList("select rec_num, id, buffer from generaloptions where id in ('createNP','createNW','createNC')");
        try {
            // Deleting all three options lets the form open with none of its create options
            // stored.
            jdbc.update("delete from generaloptions where id in ('createNP','createNW','createNC')");
            AssignWorkingTimeToProjectsForm form = new AssignWorkingTimeToProjectsForm(service, user.get().get());
            List<Button> plus = _find(form, Button.class, s -> s.withIcon(VaadinIcon.PLUS_CIRCLE));
            assertEquals(3, plus.size());
            assertTrue(plus.stream().allMatch(Button::isVisible), "a missing option leaves the button visible, as in MainLayout");

            // The first plus button must open the project dialog; _get fails if another dialog
            // type opened.
            _click(plus.get(0));
            ProjectsDefDlg dlg = _get(ProjectsDefDlg.class);
            setText(dlg, "Code", "TST");
            setText(dlg, "Name", "Plus of test");
            save(dlg);
            assertEquals(1, jdbc.queryForObject("select count(*) from projects where code='TST' and name='Plus of test'", Integer.class));
        } finally {
            jdbc.update("delete from projects where code='TST'");
            // Any option rows created during the test are removed first, so reinserting the
            // originals with their own rec_num cannot clash.
            jdbc.update("delete from generaloptions where id in ('createNP','createNW','createNC')");
            for (Map<String, Object> o : options) {
                jdbc.update("insert into generaloptions (rec_num, id, buffer) values (?, ?, ?)", o.get("rec_num"), o.get("id"), o.get("buffer"));
            }
        }
    }

    @Test
    void userAccountNewSaveEditDeleteWithReceptionAndAccess() {
        try {
            AccountDefDlg dlg = new AccountDefDlg(service);
            click(dlg, VaadinIcon.PLUS_CIRCLE);
            setText(dlg, "User name", "testuser");
            _setValue(_get(dlg, PasswordField.class, s -> s.withLabel("Password")), "Test-Pass1");
            // The employee is chosen by its caption in the combo; the checks below find that
            // employee under file number 4.
            _setValue(_get(dlg, ComboBox.class, s -> s.withLabel("Employee")), "Klein, Jonas");
            _setValue(_get(dlg, Checkbox.class, s -> s.withLabel("May edit own data")), true);
            _setValue(_get(dlg, Checkbox.class, s -> s.withLabel("Reception")), true);
            _setValue(_get(dlg, Checkbox.class, s -> s.withLabel("Access to the web client")), true);
            save(dlg);
            assertEquals("The data has been saved.", notices());
            // The stored password is compared with MySQL's PASSWORD() of the typed text, and the
            // account row links to employee 4 with web access 1.
            assertEquals("4 1", jdbc.queryForObject("select concat_ws(' ', persid, access) from password where user='testuser' and password=PASSWORD('Test-Pass1')", String.class));
            // On the employee row, "May edit own data" sets emd and Reception sets reception; eod
            // stays 0.
            assertEquals("1 0 1", jdbc.queryForObject("select concat_ws(' ', emd, eod, reception) from persstam where filenr=4", String.class));
            // The account's only authority is ROLE_USER, read through the same UserDetailsService
            // the login uses.
            assertEquals(List.of("ROLE_USER"), ctx.getBean(UserDetailsService.class).loadUserByUsername("testuser").getAuthorities()
                    .stream().map(GrantedAuthority::getAuthority).toList());
            UserAccountsSelectView list = _get(dlg, UserAccountsSelectView.class);
            assertTrue(GridKt._findAll(list.grid).stream().anyMatch(a -> "testuser".equals(a.getUser())));

            _setValue(_get(dlg, Checkbox.class, s -> s.withLabel("Reception")), false);
            _setValue(_get(dlg, Checkbox.class, s -> s.withLabel("Access to the web client")), false);
            save(dlg);
            // Clearing both boxes and saving writes 0 to the account's access column and the
            // employee's reception column.
            assertEquals("0", jdbc.queryForObject("select access from password where user='testuser'", String.class));
            assertEquals("0", jdbc.queryForObject("select reception from persstam where filenr=4", String.class));

            delete(dlg);
            assertEquals(0, jdbc.queryForObject("select count(*) from password where user='testuser'", Integer.class));
            // The copy keeps the first account's employee 2 and its stored password hash under the
            // new user name.
            copyFirstRow(dlg, list.grid, "password", "User name", "testuser", "user='testuser' and persid=2 and password=PASSWORD('Employee-Pass2')");
        } finally {
            jdbc.update("delete from password where user='testuser'");
            // The employee flags the account changed are reset to 0 whatever the test reached.
            jdbc.update("update persstam set emd='0', eod='0', reception='0' where filenr=4");
        }
    }

    @Test
    void filterGroupsPerMaskFromTheMenu() {
        try {
            menu("Mask settings");
            NCDialog dlg = _get(NCDialog.class);
            EmployeesSelectView employees = _get(dlg, EmployeesSelectView.class);
            // The list may open with a selection, so clearing it first leaves employee 4 as the
            // only selected employee.
            employees.grid.deselectAll();
            employees.grid.select(GridKt._findAll(employees.grid).stream().filter(p -> p.getPersid() == 4).findFirst().get());
            // The mask grid is told apart from the employees grid by identity and by having two
            // columns; it has one row per mask, ten in all.
            Grid<HashMap<String, String>> masks = _get(dlg, Grid.class, s -> s.withPredicate(g -> g != employees.grid && g.getColumns().size() == 2));
            assertEquals(10, GridKt._size(masks));
            // Row index 4 is the mask stored as MASK000005, and its group combo starts at
            // "<Standard>".
            assertEquals("<Standard>", ((ComboBox<?>) cell(masks, 1, 4)).getValue());
            _setValue((ComboBox<String>) cell(masks, 1, 4), "Administration");
            save(dlg);
            assertEquals("The data has been saved.", notices());
            // A save stores all ten masks for the selected employee, not only the one that
            // changed.
            assertEquals(10, jdbc.queryForObject("select count(*) from masksettings where persid=4", Integer.class));
            // "Administration" is stored as altgroupid 1, and choosing "<Standard>" again stores
            // 0.
            assertEquals(1, jdbc.queryForObject("select altgroupid from masksettings where persid=4 and maskid='MASK000005'", Integer.class));

            _setValue((ComboBox<String>) cell(masks, 1, 4), "<Standard>");
            save(dlg);
            assertEquals(0, jdbc.queryForObject("select altgroupid from masksettings where persid=4 and maskid='MASK000005'", Integer.class));
        } finally {
            jdbc.update("delete from masksettings where persid=4");
        }
    }

    @Test
    void projectOptionsFromTheMenuAreWrittenAndAMissingKeyIsCreated() {
        // All seven project-option rows are backed up with their rec_num and restored in the
        // finally block.
        List<Map<String, Object>> options = jdbc.queryForList("select rec_num, id, buffer from generaloptions where id in ('createNP','createNW','createNC','MIP','MIW','MIC','overbookPA')");
        try {
            // Removing MIC makes the dialog open without that key, so the save must create it.
            jdbc.update("delete from generaloptions where id='MIC'");
            menu("Projektrechte");
            NCDialog dlg = _get(NCDialog.class);
            List<Checkbox> boxes = _find(dlg, Checkbox.class);
            // The checkboxes come in dialog order: the three create options start checked and the
            // other four unchecked, including the absent MIC.
            assertEquals(List.of(true, true, true, false, false, false, false), boxes.stream().map(Checkbox::getValue).toList());
            // Judging by the expected string, box 0 maps to createNP, box 4 to MIW and box 6 to
            // overbookPA.
            _setValue(boxes.get(0), false);
            _setValue(boxes.get(4), true);
            _setValue(boxes.get(6), true);
            save(dlg);
            assertFalse(dlg.isOpened());
            // group_concat sorts by id, hence the alphabetical order of the expected string, with
            // MIC present again as 0.
            assertEquals("createNC=1 createNP=0 createNW=1 MIC=0 MIP=0 MIW=1 overbookPA=1", jdbc.queryForObject(
                    "select group_concat(concat(id, '=', buffer) order by id separator ' ') from generaloptions where id in ('createNP','createNW','createNC','MIP','MIW','MIC','overbookPA')", String.class));
        } finally {
            jdbc.update("delete from generaloptions where id in ('createNP','createNW','createNC','MIP','MIW','MIC','overbookPA')");
            for (Map<String, Object> o : options) {
                jdbc.update("insert into generaloptions (rec_num, id, buffer) values (?, ?, ?)", o.get("rec_num"), o.get("id"), o.get("buffer"));
            }
        }
    }

    @Test
    void privateMessageFromTheMenuGoesToTheSelectedEmployee() {
        try {
            menu("Private Nachricht hinterlegen");
            PrivateMsgDlg dlg = _get(PrivateMsgDlg.class);
            EmployeesSelectView employees = _get(dlg, EmployeesSelectView.class);
            // The list may open with a selection; clearing it first makes employee 4 the only
            // recipient.
            employees.grid.deselectAll();
            employees.grid.select(GridKt._findAll(employees.grid).stream().filter(p -> p.getPersid() == 4).findFirst().get());
            _setValue(_get(dlg, TextArea.class), "Please see me at 10.");
            save(dlg);
            assertFalse(dlg.isOpened());
            // The typed text goes to msg1, and concat_ws joins msg1 and msg2 with " | " so both
            // stored texts are checked at once.
            assertEquals("Please see me at 10. | Walker, Maria", jdbc.queryForObject("select concat_ws(' | ', msg1, msg2) from termmsg where persid='4'", String.class));
            // Counting the text across all rows shows that no other employee received the message.
            assertEquals(1, jdbc.queryForObject("select count(*) from termmsg where msg1='Please see me at 10.'", Integer.class), "only the selected employee gets it");
        } finally {
            jdbc.update("delete from termmsg where persid='4'");
        }
    }
}
