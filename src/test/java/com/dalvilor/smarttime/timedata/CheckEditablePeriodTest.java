/*
 * Checks CheckEditablePeriod against an employee that each test builds directly in the database,
 * with a calculation start of 20240101, a leave date of 20240630 and the closed months 202401 and
 * 202402. The setup logs in as manager, opens the dashboard and clears the notifications that
 * navigation left, so later counts see only the check's own messages. cleanUp runs both before the
 * inserts and after each test, so leftover rows from an aborted run are removed before new ones
 * are written. Each test calls checkEditPeriod with a from date, a to date and a flag, then counts
 * notifications to see whether a refusal was shown.
 */
package com.dalvilor.smarttime.timedata;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dalvilor.smarttime.KaribuTest;
import com.dalvilor.smarttime.data.service.CrmService;
import com.dalvilor.smarttime.views.DashView;
import com.dalvilor.smarttime.views.tools.CheckEditablePeriod;
import com.github.mvysny.kaributesting.v10.NotificationsKt;
import com.vaadin.flow.component.UI;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The rules every edit of the daily detail and the absence entry passes: calculation range and closed months. */
class CheckEditablePeriodTest extends KaribuTest {

    /**
     * Kept well away from the persids 1 to 4 that the other tests in this package use, so its rows
     * and deletes touch no other employee.
     */
    static final long PERSID = 9911;

    CheckEditablePeriod cep;

    @BeforeEach
    void employeeWithRangeAndClosedMonth() {
        login("manager");
        UI.getCurrent().navigate(DashView.class);
        NotificationsKt.clearNotifications();
        cleanUp();
        jdbc.update("insert into persstam (filenr, name, startcyc, `leave`, disabled) values (?, 'range employee', '20240101', '20240630', 'T')", PERSID);
        // Two closed months for the employee, so the last closed month is 202402; a range that
        // starts in or before it is refused.
        jdbc.update("insert into abschluss (persid, yearmonth) values (?, '202401'), (?, '202402')", PERSID, PERSID);
        // The checker is built from the application's CrmService bean, so it reads the rows
        // inserted above.
        cep = new CheckEditablePeriod(ctx.getBean(CrmService.class));
    }

    @AfterEach
    void cleanUp() {
        jdbc.update("delete from persstam where filenr = ?", PERSID);
        jdbc.update("delete from abschluss where persid = ?", PERSID);
    }

    @Test
    void calculationRangeAndLastClosedMonthLimitEdits() {
        // Passes because 20240301 lies after the last closed month 202402 and 20240630 equals the
        // leave date, which shows that the leave date itself is still editable.
        assertTrue(cep.checkEditPeriod(PERSID, "20240301", "20240630", false));
        assertFalse(cep.checkEditPeriod(PERSID, "20231231", "20240305", false), "before the calculation start");
        assertFalse(cep.checkEditPeriod(PERSID, "20240601", "20240701", false), "after the leave date");
        assertFalse(cep.checkEditPeriod(PERSID, "20240229", "20240301", false), "starts in the last closed month");
        // With the flag false, none of the three refusals above produced a notification.
        assertEquals(0, NotificationsKt.getNotifications().size());

        // The same kind of refusal with the flag true shows exactly one notification.
        assertFalse(cep.checkEditPeriod(PERSID, "20240215", "20240215", true));
        assertEquals(1, NotificationsKt.getNotifications().size(), "one message for a refused edit");
    }

    @Test
    void emptyOrUnsetLimitsAndNoClosingSetNoLimit() {
        jdbc.update("delete from abschluss where persid = ?", PERSID);
        // An empty calculation start and a NULL leave date, with no abschluss rows left, must set
        // no limit at all.
        jdbc.update("update persstam set startcyc = '', `leave` = NULL where filenr = ?", PERSID);
        assertTrue(cep.checkEditPeriod(PERSID, "19990101", "20991231", true), "the employee dialog stores no leave date");
        // PERSID + 1 has no persstam row, and an employee that cannot be found is not refused
        // either.
        assertTrue(cep.checkEditPeriod(PERSID + 1, "20240101", "20240101", true), "unknown employee");
        assertEquals(0, NotificationsKt.getNotifications().size());
    }
}
