/*
 * Checks the total report as the manager with the helpers of ReportJobsTest. createMonthlyJournal
 * opens the view, picks the "Monthly journal" definition, narrows it to one employee, steps back
 * to the previous month and requests a PDF. One test compares the PDF with that employee's ct row
 * of YM_PREV. The other shows that the ExportReports route renders without a login and, after a
 * report was made, writes a new file to pdf/. cleanUp removes the stored report choice.
 */
package com.dalvilor.smarttime.reports;

import static com.dalvilor.smarttime.reports.ReportJobsTest.YM_PREV;
import static com.dalvilor.smarttime.reports.ReportJobsTest.click;
import static com.dalvilor.smarttime.reports.ReportJobsTest.downloaded;
import static com.dalvilor.smarttime.reports.ReportJobsTest.hhmm;
import static com.dalvilor.smarttime.reports.ReportJobsTest.pdfText;
import static com.dalvilor.smarttime.reports.ReportJobsTest.selectOnly;
import static com.github.mvysny.kaributesting.v10.LocatorJ._get;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dalvilor.smarttime.KaribuTest;
import com.dalvilor.smarttime.views.ExportReports;
import com.dalvilor.smarttime.views.TotalReport;
import com.dalvilor.smarttime.views.widgets.ReportSelectView;
import com.github.mvysny.kaributesting.v10.GridKt;
import com.vaadin.flow.component.UI;

import java.io.File;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The reports job: report definitions from report/listflds created as PDF, through the view and the route ExportReports. */
class TotalReportTest extends KaribuTest {

    @AfterEach
    void cleanUp() {
        // createReports stores the chosen report under MASK000009
        jdbc.update("delete from masksettings where persid = 1 and maskid = 'MASK000009'");
    }

    /**
     * Needs a logged-in UI; both callers log in as manager first.
     */
    void createMonthlyJournal() {
        UI.getCurrent().navigate(TotalReport.class);
        var reports = _get(ReportSelectView.class).grid;
        // orElseThrow fails the test when no report definition has this name.
        reports.select(GridKt._findAll(reports).stream().filter(r -> r.get("reportname").equals("Monthly journal")).findFirst().orElseThrow());
        selectOnly("Berger, Tom");
        click("fas:circle-arrow-left");
        click("fas:file-pdf");
    }

    @Test
    void monthlyJournalOfAnEmployeeHoldsTheEmployeesFigures() throws Exception {
        login("manager");
        createMonthlyJournal();

        String text = pdfText(downloaded());
        // Takes the first day with both target and worked time, so both hh:mm values are non-zero.
        var day = jdbc.queryForMap("select datum, soll, ist from ct" + YM_PREV + " where cardnr = '2' and soll > 0 and ist > 0 order by datum limit 1");
        String date = LocalDate.parse(day.get("datum").toString(), DateTimeFormatter.BASIC_ISO_DATE).format(DateTimeFormatter.ofPattern("dd.MM.yyyy"));
        assertTrue(text.contains("Monthly journal") && text.contains("Berger, Tom") && text.contains("1002"), text);
        // the day's row: date, target, worked
        assertTrue(text.replace(" ", "").contains(date + hhmm((Integer) day.get("soll")) + hhmm((Integer) day.get("ist"))), text);
    }

    @Test
    void exportReportsCreatesTheLastReportAndRunsForAnonymousRequests() throws Exception {
        // Opened before any login; _get fails unless the view rendered, which shows that anonymous
        // requests reach it.
        UI.getCurrent().navigate("ExportReports");
        _get(ExportReports.class);

        login("manager");
        createMonthlyJournal();
        // Snapshot of the pdf folder taken after the journal was made, so a later file can only
        // come from the route.
        List<File> before = Arrays.asList(new File("pdf").listFiles());
        UI.getCurrent().navigate(ExportReports.class);
        _get(ExportReports.class);
        // The new file is the one missing from the snapshot. Opening the route alone must create
        // it by repeating the last report chosen.
        File created = Arrays.stream(new File("pdf").listFiles()).filter(f -> !before.contains(f)).findFirst().orElseThrow();
        assertTrue(pdfText(created).contains("Monthly journal"));
    }
}
