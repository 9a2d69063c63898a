/*
 * Drives the report views through Karibu's mock UI as the manager and checks each download against
 * rows read with jdbc. The static helpers click buttons by their icon attribute, narrow the
 * employee drawer to one name, find the file behind the newest download anchor under pdf/ and
 * extract PDF text page by page; TotalReportTest imports them. YM_PREV and YM_NOW are the yyyyMM
 * suffixes of the monthly tables, fixed when the class loads. Tests that insert rows remove them
 * in finally blocks, and cleanUp removes the mask settings the views store for user 1.
 */
package com.dalvilor.smarttime.reports;

import static com.github.mvysny.kaributesting.v10.LocatorJ._click;
import static com.github.mvysny.kaributesting.v10.LocatorJ._find;
import static com.github.mvysny.kaributesting.v10.LocatorJ._get;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dalvilor.smarttime.KaribuTest;
import com.dalvilor.smarttime.data.entity.Persstam;
import com.dalvilor.smarttime.data.entity.ProjectsCDD;
import com.dalvilor.smarttime.data.service.CrmService;
import com.dalvilor.smarttime.ui.components.NCDialog;
import com.dalvilor.smarttime.views.FailureAssistent;
import com.dalvilor.smarttime.views.ProjectReport;
import com.dalvilor.smarttime.views.ProjectReportAssignedTimes;
import com.dalvilor.smarttime.views.VacationReport;
import com.dalvilor.smarttime.views.widgets.DailyOverview;
import com.dalvilor.smarttime.views.widgets.EmployeesSelectView;
import com.dalvilor.smarttime.views.widgets.ProjectsSelectView;
import com.github.mvysny.kaributesting.v10.GridKt;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;
import com.vaadin.flow.component.ClickNotifier;
import com.vaadin.flow.component.UI;
import com.vaadin.flow.component.button.Button;
import com.vaadin.flow.component.grid.Grid;
import com.vaadin.flow.component.html.Anchor;
import com.vaadin.flow.component.html.H4;
import com.vaadin.flow.data.renderer.ComponentRenderer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.dao.DataAccessException;
import org.springframework.test.util.ReflectionTestUtils;

/** The report jobs: vacation report, failure assistant, project report, assigned project times. */
class ReportJobsTest extends KaribuTest {

    /**
     * Computed once at class load, so a run that crosses midnight at a month end keeps the
     * suffixes it started with; minusMonths also rolls the year back, so a January run gives
     * December of the year before.
     */
    static final String YM_PREV = LocalDate.now().minusMonths(1).format(DateTimeFormatter.ofPattern("yyyyMM"));
    static final String YM_NOW = LocalDate.now().format(DateTimeFormatter.ofPattern("yyyyMM"));

    /**
     * Runs after every test, even a failed one, so a filter stored by one view cannot change what
     * the next test's view lists.
     */
    @AfterEach
    void cleanUp() {
        // the admin filter of the assigned times, and the check boxes the failure assistant stores when opened
        jdbc.update("delete from masksettings where persid = 1 and maskid in ('MASK000008', 'MASK000010')");
    }

    /**
     * Takes the first button whose icon element carries the given icon attribute, such as
     * "fas:print". Buttons without an icon are skipped before getIcon is dereferenced, and
     * orElseThrow fails the test when no button matches.
     */
    static void click(String icon) {
        _click(_find(Button.class).stream()
                .filter(b -> b.getIcon() != null && icon.equals(b.getIcon().getElement().getAttribute("icon")))
                .findFirst().orElseThrow());
    }

    /** Opens the employee drawer with the view's user button and keeps only the given employee selected. */
    static void selectOnly(String name) {
        // The drawer's employee grid can only be read after this button has opened it.
        click("fas:user-group");
        Grid<Persstam> grid = _get(_get(EmployeesSelectView.class), Grid.class);
        // Deselecting first clears any preselection. If the name is absent, the filtered list is
        // empty and no one stays selected.
        grid.asMultiSelect().deselectAll();
        grid.asMultiSelect().select(GridKt._findAll(grid).stream().filter(p -> p.getName().equals(name)).toList());
    }

    /** The file behind the last hidden download anchor the view added. */
    static File downloaded() {
        // Only anchors with a download attribute count. getLast assumes _find returns them in
        // component order, so the anchor added most recently is last.
        List<Anchor> anchors = _find(Anchor.class, spec -> spec.withPredicate(a -> a.getElement().hasAttribute("download")));
        // The attribute holds the bare file name, which the view writes into the pdf folder of the
        // working directory. The assertion message shows the path when the file is missing.
        File file = new File("pdf/" + anchors.getLast().getElement().getAttribute("download"));
        assertTrue(file.isFile(), file.toString());
        return file;
    }

    static String pdfText(File file) throws Exception {
        // ISO-8859-1 maps every byte to one char, so the %PDF header is compared byte for byte
        // before the parser is trusted with the file.
        assertTrue(new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1).startsWith("%PDF"));
        PdfReader reader = new PdfReader(file.getPath());
        StringBuilder text = new StringBuilder();
        // PdfReader numbers pages from 1. A newline after each page keeps the last line of one
        // page apart from the first line of the next for line-based searches.
        for (int page = 1; page <= reader.getNumberOfPages(); page++) {
            text.append(new PdfTextExtractor(reader).getTextFromPage(page)).append('\n');
        }
        reader.close();
        return text.toString();
    }

    /**
     * Turns minutes into zero-padded hours and minutes: 95 gives "01:35" and 605 gives "10:05".
     * Hours are not wrapped at 24, so 1500 gives "25:00".
     */
    static String hhmm(int minutes) {
        return String.format("%02d:%02d", minutes / 60, minutes % 60);
    }

    @Test
    void vacationReportPdfHoldsTheSelectedEmployeesFigures() throws Exception {
        login("manager");
        UI.getCurrent().navigate(VacationReport.class);
        selectOnly("Berger, Tom");
        // Refresh loads the figures for the narrowed selection, and print then builds the PDF from
        // them.
        click("fas:refresh");
        click("fas:print");

        String text = pdfText(downloaded());
        assertTrue(text.contains(_get(VacationReport.class).getPageTitle()), text);
        // the row holds the employee's figures in the order of the columns
        String figures = jdbc.queryForMap("select r_takeover, r_holidays, r_addextra, r_add, r_corr, r_all, r_taken, r_fromleft, r_planned,"
                + " r_left, r_requested from vacation where persid = 2 and year = ?", LocalDate.now().getYear())
                .values().stream().map(Object::toString).collect(Collectors.joining());
        // Extraction puts spaces between table cells, so all spaces are removed and the figures,
        // joined with no separator, must follow the name directly. queryForMap keeps the select's
        // column order, which matches the report's column order.
        assertTrue(text.replace(" ", "").contains("Berger,Tom" + figures), text);
        // The other employee must be missing, which shows the drawer selection filtered the
        // report.
        assertFalse(text.contains("Walker, Maria"), text);
    }

    @Test
    void failureAssistantListsClockingErrorsAndOpensTheirDay() throws Exception {
        // employee 4 gets a clocking outside the core time (bk errorcode 1) on a worked day and on the 1st of last month
        String first = YM_PREV + "01";
        // Picks the first day after the 1st on which employee 4 has worked time, so the error is
        // tested on a normal working day as well as on the 1st.
        String date = jdbc.queryForObject("select min(datum) from ct" + YM_PREV + " where cardnr = '4' and datum > ? and ist > 0",
                String.class, first);
        // Keeps each day's original hard15 value so the finally block can put it back.
        Map<String, String> hard15 = new HashMap<>();
        for (String day : List.of(first, date)) {
            hard15.put(day, jdbc.queryForObject("select hard15 from ct" + YM_PREV + " where cardnr = '4' and datum = ?", String.class, day));
            // Time 601 marks the test clockings, so finally can delete exactly these rows by
            // persid and time.
            jdbc.update("insert into bk" + YM_PREV + " (id, persid, mc, sft, date, time, sec, rndtime, orgtime, gttn, gstn, cost, work, project, errorcode)"
                    + " values (0, 4, 0, '0', ?, 601, 0, 601, 601, '0', '1', '', '', '', '1')", day);
            // as the calculation would: hard15 holds the number of clockings of the day
            jdbc.update("update ct" + YM_PREV + " set hard15 = (select count(*) from bk" + YM_PREV + " where persid = 4 and date = ?)"
                    + " where cardnr = '4' and datum = ?", day, day);
        }
        // Reads back the rec_num the database assigned, which identifies the clocking in the daily
        // overview later.
        String recnum = jdbc.queryForObject("select rec_num from bk" + YM_PREV + " where persid = 4 and time = 601 and date = ?", String.class, date);
        try {
            login("manager");
            UI.getCurrent().navigate(FailureAssistent.class);
            // Steps the assistant back one month to YM_PREV, where the test clockings lie.
            click("fas:circle-left");
            Grid<HashMap<String, String>> grid = _get(_get(FailureAssistent.class), Grid.class);
            List<HashMap<String, String>> errors = GridKt._findAll(grid).stream()
                    .filter(r -> "Klein, Jonas".equals(r.get("name")) && "1".equals(r.get("incore"))).toList();
            // Both days must be listed, the 1st before the later day, so the grid's order is
            // checked as well as its content.
            assertEquals(List.of(first, date), errors.stream().map(r -> r.get("dbdate")).toList());
            click("fas:file-pdf");
            String text = pdfText(downloaded());
            // The PDF must hold the title, the employee and the displayed date of the later error
            // row.
            assertTrue(text.contains(_get(FailureAssistent.class).getPageTitle()) && text.contains("Klein, Jonas")
                    && text.contains(errors.getLast().get("date")), text);

            // Selecting a row opens the daily overview dialog for that row's day.
            grid.select(errors.getLast());
            // the day's clockings in the daily overview the row opens
            List<?> clockings = _find(_get(DailyOverview.class), Grid.class).stream().flatMap(g -> GridKt._findAll(g).stream()).toList();
            // A clocking can appear as either the in half or the out half of a pair, so both rec
            // num keys are checked.
            assertTrue(clockings.stream().map(r -> (HashMap<?, ?>) r).anyMatch(r -> date.equals(r.get("DATEIN"))
                    && (recnum.equals(r.get("RECNUMIN")) || recnum.equals(r.get("RECNUMOUT")))), clockings.toString());

            // after the day is closed, stepping to the next month reloads the list and opens no day
            _get(NCDialog.class).close();
            // Stepping forward leaves YM_PREV, so no previous-month row may remain in the same
            // grid instance.
            click("fas:circle-right");
            assertTrue(_find(NCDialog.class).isEmpty());
            assertTrue(GridKt._findAll(grid).stream().noneMatch(r -> r.get("dbdate").startsWith(YM_PREV)));
        } finally {
            // Runs even when an assertion failed: it deletes the test clockings and restores every
            // saved hard15 value.
            jdbc.update("delete from bk" + YM_PREV + " where persid = 4 and time = 601");
            hard15.forEach((day, value) -> jdbc.update("update ct" + YM_PREV + " set hard15 = ? where cardnr = '4' and datum = ?", value, day));
        }
    }

    @Test
    void projectReportPdfAndCsvHoldTheEmployeesProjectTimes() throws Exception {
        login("manager");
        UI.getCurrent().navigate(ProjectReport.class);
        // The app bar's H4 must show the same title the view reports.
        assertEquals(_get(ProjectReport.class).getPageTitle(), _get(H4.class, spec -> spec.withClasses("my-app-bar")).getText());
        selectOnly("Walker, Maria");
        // Steps the report back one month, so its figures come from the cttmp table of YM_PREV
        // that the queries below read.
        click("fas:circle-arrow-left");

        click("fas:file-pdf");
        String text = pdfText(downloaded());
        // The sum over all of the month's rows for card 1 must appear in the PDF as hh:mm. With no
        // rows the sum is null and unboxing it fails the test.
        int total = jdbc.queryForObject("select sum(ist) from cttmp" + YM_PREV + " where cardnr = '1'", Integer.class);
        var day = jdbc.queryForMap("select datum, ist from cttmp" + YM_PREV + " where cardnr = '1' order by datum limit 1");
        // datum is stored as yyyyMMdd and is reformatted to the dd.MM.yy form in which the report
        // prints dates.
        String date = LocalDate.parse(day.get("datum").toString(), DateTimeFormatter.BASIC_ISO_DATE).format(DateTimeFormatter.ofPattern("dd.MM.yy"));
        assertTrue(text.contains(hhmm(total)), text);
        // orElseThrow fails when no PDF line carries the earliest day. That line must also hold
        // the employee and the day's worked time.
        String line = text.lines().filter(l -> l.contains(date)).findFirst().orElseThrow();
        assertTrue(line.contains("Walker, Maria") && line.contains(hhmm((Integer) day.get("ist"))), text);

        click("fas:file-csv");
        // The same helper finds the CSV, because the view adds a new download anchor for it.
        File csv = downloaded();
        assertTrue(csv.getName().endsWith(".csv"));
        String csvText = Files.readString(csv.toPath());
        // The CSV is semicolon-separated: the row starts with the name and the date, and the day's
        // time appears as a whole field between semicolons.
        assertTrue(csvText.lines().anyMatch(l -> l.startsWith("Walker, Maria;" + date + ";") && l.contains(";" + hhmm((Integer) day.get("ist")) + ";")), csvText);
    }

    @Test
    void projectDataIsEmptyWithoutEmployeesOrMonthTablesAndAFailureIsNotHidden() {
        CrmService service = ctx.getBean(CrmService.class);
        // An empty employee list gives an empty result rather than an error.
        assertTrue(service.getProjReportData("", YM_PREV + "01", YM_PREV + "28", "0", "0", "0", "", true, true).isEmpty());
        // A month with no tables, such as one in 1990, also gives an empty list.
        assertTrue(service.getProjReportData("1", "19900101", "19900131", "0", "0", "0", "", true, true).isEmpty());
        // An unknown column passed in the seventh argument must surface as DataAccessException and
        // must not be turned into an empty list.
        assertThrows(DataAccessException.class,
                () -> service.getProjReportData("1", YM_PREV + "01", YM_PREV + "28", "0", "0", "0", "nosuchcolumn", true, true));
    }

    @Test
    void assignedProjectTimeIsListedUnderTheAdminFilterAndDeleted() {
        // Creates the current month's cdd table when the database lacks it, with the columns the
        // assigned-times view reads.
        jdbc.execute("create table if not exists cdd" + YM_NOW + " (`rec_num` int(10) unsigned NOT NULL AUTO_INCREMENT,"
                + "`maid` char(9) NOT NULL DEFAULT '', `date` char(8) NOT NULL DEFAULT '', `fid_cost` char(10) DEFAULT NULL,"
                + "`project` char(10) DEFAULT NULL, `work` char(7) DEFAULT NULL, `time` int(10) unsigned NOT NULL DEFAULT '0', PRIMARY KEY (`rec_num`))");
        // Three rows with distinct times so each can be found by time: 95 for employee 2 on
        // project 1, 96 for employee 3 on project 1, and 97 for employee 2 on project 2 on the
        // next day.
        jdbc.update("insert into cdd" + YM_NOW + " (maid, date, fid_cost, project, work, time) values ('2', ?, '1', '1', '1', 95), ('3', ?, '1', '1', '1', 96), ('2', ?, '1', '2', '1', 97)",
                YM_NOW + "01", YM_NOW + "01", YM_NOW + "02");
        // The admin's filter for "Working time distribution" (MasksettingsForm: MASK000008): a group holding employee 2 only
        jdbc.update("insert into `groups` (name) values ('assigned times group')");
        // max(rec_num) picks the group just inserted, even if an earlier run left a group with the
        // same name.
        Long group = jdbc.queryForObject("select max(rec_num) from `groups` where name = 'assigned times group'", Long.class);
        jdbc.update("insert into group_employee (group_id, persid, perstype) values (?, 2, '0')", group);
        jdbc.update("insert into masksettings (persid, maskid, altgroupid, altfilter, settings) values (1, 'MASK000008', ?, '', '')", group);
        try {
            login("manager");
            UI.getCurrent().navigate(ProjectReportAssignedTimes.class);
            Grid<ProjectsCDD> grid = _get(_get(ProjectReportAssignedTimes.class), Grid.class);
            // Of the rows timed 95 and 96, the group filter lets only employee 2's row through.
            List<ProjectsCDD> rows = GridKt._findAll(grid).stream().filter(r -> r.getTime() == 95 || r.getTime() == 96).toList();
            assertEquals(1, rows.size());
            ProjectsCDD row = rows.getFirst();
            assertEquals("Berger, Tom", GridKt._getFormatted(grid.getColumnByKey("EMPLOYEE"), row));
            assertEquals("Website relaunch", GridKt._getFormatted(grid.getColumnByKey("PROJECT"), row));
            // 95 minutes is shown as 01:35.
            assertEquals("01:35", GridKt._getFormatted(grid.getColumnByKey("DAILYWORKTIME"), row));

            // a chosen project keeps only its rows once the list is refreshed
            assertTrue(GridKt._findAll(grid).stream().anyMatch(r -> r.getTime() == 97));
            // The project selector is read from the view's private field so its grid can be driven
            // directly.
            ProjectsSelectView projects = (ProjectsSelectView) ReflectionTestUtils.getField(_get(ProjectReportAssignedTimes.class), "projectSelectView");
            // After choosing project 1 and refreshing, the project 2 row timed 97 must be gone
            // while the row timed 95 stays.
            projects.grid.select(GridKt._findAll(projects.grid).stream().filter(p -> p.getRecNum() == 1).findFirst().orElseThrow());
            click("fas:refresh");
            assertTrue(GridKt._findAll(grid).stream().anyMatch(r -> r.getTime() == 95));
            assertTrue(GridKt._findAll(grid).stream().noneMatch(r -> r.getTime() == 97));

            // the trash icon of the row
            @SuppressWarnings("unchecked")
            var trash = ((ComponentRenderer<?, ProjectsCDD>) grid.getColumns().getLast().getRenderer()).createComponent(row);
            _click((ClickNotifier<?>) trash);
            assertEquals(0, jdbc.queryForObject("select count(*) from cdd" + YM_NOW + " where time = 95", Integer.class));
            assertTrue(GridKt._findAll(grid).stream().noneMatch(r -> r.getTime() == 95));
        } finally {
            // Removes the test rows and the group; the masksettings row is removed by cleanUp.
            jdbc.update("delete from cdd" + YM_NOW + " where time in (95, 96, 97)");
            jdbc.update("delete from group_employee where group_id = ?", group);
            jdbc.update("delete from `groups` where rec_num = ?", group);
        }
    }
}
