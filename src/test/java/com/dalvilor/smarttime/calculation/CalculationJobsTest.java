/*
 * Drives the manager's calculation form end to end in a mocked Vaadin session. Each test logs in,
 * opens the form from the menu, selects employees and a date range, clicks start, then polls the
 * UI queue until the progress panel hides itself. Results are read from the panel's badges and
 * from the database: the ct200103 table that the external program fills, and the calcta rows.
 * cleanUp drops that table and deletes the period's calcta rows after every test, so each run
 * starts without leftovers.
 */
package com.dalvilor.smarttime.calculation;

import static com.github.mvysny.kaributesting.v10.ContextMenuKt._clickItemWithCaption;
import static com.github.mvysny.kaributesting.v10.LocatorJ.*;
import static org.junit.jupiter.api.Assertions.*;

import com.dalvilor.smarttime.KaribuTest;
import com.dalvilor.smarttime.ui.components.Badge;
import com.dalvilor.smarttime.views.AboutView;
import com.dalvilor.smarttime.views.forms.StartCalculationForm;
import com.dalvilor.smarttime.views.tools.CalculationBagckgroundTask;
import com.dalvilor.smarttime.views.widgets.EmployeesSelectView;
import com.github.mvysny.kaributesting.v10.MockVaadin;
import com.vaadin.flow.component.UI;
import com.vaadin.flow.component.button.Button;
import com.vaadin.flow.component.menubar.MenuBar;
import com.vaadin.flow.component.orderedlayout.HorizontalLayout;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The manager's "start calculation" (menu MPD000 → MPB001) and the background task it runs. */
class CalculationJobsTest extends KaribuTest {

    // A period no other test uses; main.exe (the stand-in) creates ct200103 for it.
    private static final LocalDate START = LocalDate.of(2001, 3, 1);
    /**
     * Both ends lie in March 2001, which matches the table name ct200103 that cleanUp drops. The
     * same dates appear as yyyyMMdd strings in the calcta queries.
     */
    private static final LocalDate END = LocalDate.of(2001, 3, 3);

    @AfterEach
    void cleanUp() {
        jdbc.execute("DROP TABLE IF EXISTS ct200103");
        // calcta stores the period as strings, so the rows are matched on 20010301 and 20010303. A
        // row left by the error test would otherwise raise its expected count of 1 on the next
        // run.
        jdbc.update("DELETE FROM calcta WHERE date = ? AND todate = ?", "20010301", "20010303");
    }

    @Test
    void startCalculationForTwoEmployeesEndsWithSuccessBadgesAndCtRows() throws Exception {
        CalculationBagckgroundTask panel = startCalculation(3L, 4L);

        assertEquals(List.of("Done", "Done"), results(panel));
        // Three rows per card number, one for each day from 1 to 3 March inclusive. cardnr is
        // compared as the string "3".
        assertEquals(3, jdbc.queryForObject("SELECT COUNT(*) FROM ct200103 WHERE cardnr = ?", Integer.class, "3"));
        assertEquals(3, jdbc.queryForObject("SELECT COUNT(*) FROM ct200103 WHERE cardnr = ?", Integer.class, "4"));
    }

    @Test
    void missingMainExeEndsWithErrorBadgeCalcFlagAndNoPolling() throws Exception {
        // The second argument is one file name inside target/bin, with its backslashes kept as
        // part of the name. Deleting that link makes the calculation start fail.
        Path link = Path.of("target/bin", "C:\\Program Files (x86)\\ExampleSoft\\smart time 9.0\\main.exe");
        Files.delete(link);
        try {
            CalculationBagckgroundTask panel = startCalculation(4L);

            assertEquals(List.of("Error"), results(panel));
            // A count of 0 shows that no watcher thread is left waiting for a state after the
            // error.
            assertEquals(0, panel.getNoTasks(), "a polling thread is still waiting for its state");
            assertEquals(1, jdbc.queryForObject("SELECT COUNT(*) FROM calcta WHERE persid = ? AND date = ? AND todate = ?",
                    Integer.class, 4, "20010301", "20010303"));
        } finally {
            // Re-running the link script in finally restores the executable for later tests,
            // whether or not the assertions passed.
            new ProcessBuilder("bash", "stubs/link-main-exe.sh", "target/bin").inheritIO().start().waitFor();
        }
    }

    /**
     * Opens the form through the menu, selects the employees and the period, clicks start and waits
     * (bounded, below the watcher's 30 s timeout) until the finish listener has hidden the panel.
     */
    private CalculationBagckgroundTask startCalculation(Long... persids) throws InterruptedException {
        login("manager");
        UI.getCurrent().navigate(AboutView.class);
        _clickItemWithCaption(_find(MenuBar.class).getFirst(), "Calculation");
        StartCalculationForm form = _get(StartCalculationForm.class);

        EmployeesSelectView employees = _get(form, EmployeesSelectView.class);
        employees.grid.deselectAll();
        for (Long persid : persids) {
            employees.grid.select(employees.getUserRecord(persid));
        }
        _setValue(form.datePickerStart, START);
        _setValue(form.datePickerEnd, END);
        _click(_get(form, Button.class, spec -> spec.withText("Start calculation")));

        CalculationBagckgroundTask panel = _get(form, CalculationBagckgroundTask.class);
        // 200 rounds of 100 ms give the 20 s bound. runUIQueue runs the tasks that background
        // threads queued for the UI, so without it the finish listener would never hide the panel
        // in the mocked session.
        for (int i = 0; i < 200 && panel.isVisible(); i++) {
            Thread.sleep(100);
            MockVaadin.runUIQueue();
        }
        assertFalse(panel.isVisible(), "the calculation did not finish within 20 s");
        return panel;
    }

    /** The result badge of each row (the row holds the name badge, then the result badge). */
    private static List<String> results(CalculationBagckgroundTask panel) {
        // Index 1 of each row layout is the result badge. The cast fails if a row is not a
        // HorizontalLayout.
        return panel.getChildren().map(row -> ((Badge) ((HorizontalLayout) row).getComponentAt(1)).getText()).toList();
    }
}
