/*
 * Exercises the grid export, the PDF viewer and the Leaflet map through the views that use them:
 * the yearly overview's print dialog downloads a CSV, ShowPDF serves a file from the pdf folder in
 * an iframe, and the monthly overview's location button puts markers on MapView. Each test logs in
 * as manager and reaches its data the way a user does, with selectEmployee picking the employee in
 * the drawer. The map test catches the JavaScript the server would send by adding a handler to
 * Karibu's pending-invocation handlers and removing it again in finally. Files and clocking rows
 * that a test creates are removed in finally blocks, so a failed assertion leaves no data behind.
 */
package com.dalvilor.smarttime.timedata;

import static com.github.mvysny.kaributesting.v10.LocatorJ._click;
import static com.github.mvysny.kaributesting.v10.LocatorJ._get;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dalvilor.smarttime.KaribuTest;
import com.dalvilor.smarttime.data.entity.Persstam;
import com.dalvilor.smarttime.views.MainLayout;
import com.dalvilor.smarttime.views.MapView;
import com.dalvilor.smarttime.views.MonthlyOV;
import com.dalvilor.smarttime.views.ShowPDF;
import com.dalvilor.smarttime.views.YearlyOV;
import com.dalvilor.smarttime.views.widgets.EmployeeSelectButton;
import com.dalvilor.smarttime.views.widgets.EmployeesSelectView;
import com.github.mvysny.kaributesting.v10.DownloadKt;
import com.github.mvysny.kaributesting.v10.GridKt;
import com.github.mvysny.kaributesting.v10.TestingLifecycleHookKt;
import com.vaadin.componentfactory.pdfviewer.PdfViewer;
import com.vaadin.flow.component.UI;
import com.vaadin.flow.component.button.Button;
import com.vaadin.flow.component.dialog.Dialog;
import com.vaadin.flow.component.grid.Grid;
import com.vaadin.flow.component.html.Anchor;
import com.vaadin.flow.component.html.IFrame;
import com.vaadin.flow.component.internal.PendingJavaScriptInvocation;
import com.vaadin.flow.server.VaadinSession;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.junit.jupiter.api.Test;

/** The stand-ins for the grid exporter, the PDF viewer and the Leaflet map, through the views that use them. */
class OutsideLibraryStandInsTest extends KaribuTest {

    /**
     * Opens the employee drawer and selects each row whose persid matches; it does not stop at the
     * first match. If no row matches, nothing is selected and the view keeps its current employee.
     */
    static void selectEmployee(long persid) {
        _click(_get(EmployeeSelectButton.class));
        Grid<Persstam> users = _get(EmployeesSelectView.class).grid;
        List<Persstam> list = GridKt._findAll(users);
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getPersid() == persid) {
                users.select(list.get(i));
            }
        }
    }

    @Test
    void yearlyOverviewExportDownloadsTheGrid() throws InterruptedException {
        login("manager");
        // Day 10 of the previous month; the test expects employee 2 to have vacation on days 10 to
        // 12 of that month.
        LocalDate vacation = LocalDate.now().minusMonths(1).withDayOfMonth(10);
        UI.getCurrent().navigate(YearlyOV.class);
        // Waits for the calculations queued on opening and again after the employee switch, so the
        // export reads a settled grid.
        TimeDataJobsTest.awaitQueuedCalculations(_get(YearlyOV.class));
        selectEmployee(2);
        TimeDataJobsTest.awaitQueuedCalculations(_get(YearlyOV.class));
        // When the previous month lies in last year, as it does in January, the view is stepped
        // back one year before printing.
        if (vacation.getYear() < LocalDate.now().getYear()) {
            _click(_get(Button.class, s -> s.withIcon("fas", "circle-arrow-left")));
        }
        _click(_get(Button.class, s -> s.withIcon("fas", "print")));
        String csv = new String(DownloadKt._download(_get(_get(Dialog.class), Anchor.class)), StandardCharsets.UTF_8);

        List<String> lines = List.of(csv.split("\r\n"));
        MainLayout ml = VaadinSession.getCurrent().getAttribute(MainLayout.class);
        // The header starts with a label text and then the day numbers 1, 2, 3, so field k of a
        // month line holds day k.
        assertTrue(lines.get(0).startsWith(ml.getStaticID("ID000534") + ",1,2,3,"), lines.get(0));
        // The limit -1 keeps trailing empty fields, so the field positions stay fixed even when
        // the last days of a month are empty.
        String[] month = lines.get(vacation.getMonthValue()).split(",", -1);
        // Fields 10, 11 and 12 are days 10 to 12 of the vacation month, and each must show VAC.
        assertEquals(List.of("VAC", "VAC", "VAC"), List.of(month[10], month[11], month[12]), csv);
    }

    @Test
    void showPdfShowsAFileOfThePdfFolderAndRefusesOthers() throws Exception {
        login("manager");
        // A relative path, so the file lands in the pdf folder under the working directory, where
        // ShowPDF looks up the name given in the route.
        Path file = Path.of("pdf", "standin-test.pdf");
        byte[] pdf = "%PDF-1.4\n%%EOF\n".getBytes(StandardCharsets.US_ASCII);
        Files.createDirectories(file.getParent());
        Files.write(file, pdf);
        try {
            // The route parameter is the file name without its .pdf ending.
            UI.getCurrent().navigate(ShowPDF.class, "standin-test");
            IFrame frame = _get(_get(PdfViewer.class), IFrame.class);
            // The iframe's source is a stream resource, and downloading it must return exactly the
            // bytes written above.
            assertArrayEquals(pdf, DownloadKt.downloadResource(frame.getSrc()));
            assertArrayEquals(pdf, DownloadKt.downloadResource(frame.getSrc()), "a reload of the frame reads the file again");

            // A name that climbs out of the pdf folder must make navigation throw instead of
            // serving a file.
            assertThrows(RuntimeException.class, () -> UI.getCurrent().navigate(ShowPDF.class, "../x"));
        } finally {
            Files.deleteIfExists(file);
        }
    }

    @Test
    void monthlyOverviewGeoButtonShowsTheClockingsWithCoordinatesOnTheMap() {
        login("manager");
        // Day 6 of the previous month as yyyyMMdd; its first six characters name the month's
        // clocking table, bk plus yyyyMM.
        String date = LocalDate.now().minusMonths(1).withDayOfMonth(6).format(DateTimeFormatter.ofPattern("yyyyMMdd"));
        String bk = "bk" + date.substring(0, 6);
        // One clocking of employee 4 on that day with a longitude and a latitude, so the map gets
        // exactly one marker.
        jdbc.update("insert into " + bk + " (id, persid, mc, sft, date, time, sec, rndtime, orgtime, gttn, gstn, geolong, geolat) values (0, 4, 0, '0', ?, 700, 0, 700, 700, '0', '1', '13.404954', '52.520008')", date);
        List<List<Object>> markers = new ArrayList<>();
        // Records the first two arguments of every L.marker call and ignores all other JavaScript.
        Function1<PendingJavaScriptInvocation, Unit> toBrowser = js -> {
            if (js.getInvocation().getExpression().contains("L.marker(")) {
                markers.add(List.copyOf(js.getInvocation().getParameters().subList(0, 2)));
            }
            return Unit.INSTANCE;
        };
        TestingLifecycleHookKt.getPendingJavascriptInvocationHandlers().add(toBrowser);
        try {
            UI.getCurrent().navigate(MonthlyOV.class);
            selectEmployee(4);
            // Steps back to the previous month, where the inserted clocking lies.
            _click(_get(Button.class, s -> s.withIcon("fas", "circle-left")));
            _click(_get(Button.class, s -> s.withIcon("fas", "location-dot")));
            assertTrue(_get(MapView.class).isVisible());
            // The marker takes latitude first: 52.520008 comes from geolat and 13.404954 from
            // geolong, the reverse of the insert's column order.
            assertEquals(List.of(List.of(52.520008, 13.404954)), markers);
        } finally {
            // The handler is removed so later tests do not record into this list, and the row is
            // deleted by its persid, date and longitude.
            TestingLifecycleHookKt.getPendingJavascriptInvocationHandlers().remove(toBrowser);
            jdbc.update("delete from " + bk + " where persid = 4 and date = ? and geolong = '13.404954'", date);
        }
    }
}
