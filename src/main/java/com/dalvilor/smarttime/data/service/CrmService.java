/*
 * Spring service that the rest of the application calls for data access. Nearly every public
 * method hands its arguments to one of forty-three injected repositories and returns the result
 * unchanged. Where it adds logic, it derives query keys from the clock or from date strings:
 * yyyyMMdd dates, yyyyMM month keys and four-digit year keys that pick per-month or per-year
 * tables. Writes of clockings, absences and account corrections first save a change-log row
 * through the private writeChangeLog; for clockings this happens only when a username is given.
 * Assigned-time records and comments retry a failed insert after creating the period table.
 * Employee lookups and the responsibility check widen a leader's scope with the persids taken from
 * substitutions.
 */
package com.dalvilor.smarttime.data.service;

import com.dalvilor.smarttime.Entity.Groups;
import com.dalvilor.smarttime.data.entity.Abschluss;
import com.dalvilor.smarttime.data.entity.Absence;
import com.dalvilor.smarttime.data.entity.Breakgrp;
import com.dalvilor.smarttime.data.entity.ChangeComment;
import com.dalvilor.smarttime.data.entity.Changelog;
import com.dalvilor.smarttime.data.entity.Clkremark;
import com.dalvilor.smarttime.data.entity.Clockings;
import com.dalvilor.smarttime.data.entity.Cost;
import com.dalvilor.smarttime.data.entity.Cyclus;
import com.dalvilor.smarttime.data.entity.Dayprog;
import com.dalvilor.smarttime.data.entity.Departm;
import com.dalvilor.smarttime.data.entity.Deps;
import com.dalvilor.smarttime.data.entity.Dpchange;
import com.dalvilor.smarttime.data.entity.Generaloptions;
import com.dalvilor.smarttime.data.entity.Holiday;
import com.dalvilor.smarttime.data.entity.LCTmp;
import com.dalvilor.smarttime.data.entity.MaskSettings;
import com.dalvilor.smarttime.data.entity.Mcdef;
import com.dalvilor.smarttime.data.entity.MonthlyCounter;
import com.dalvilor.smarttime.data.entity.MonthlyOVData;
import com.dalvilor.smarttime.data.entity.Password;
import com.dalvilor.smarttime.data.entity.Persstam;
import com.dalvilor.smarttime.data.entity.ProjectRemark;
import com.dalvilor.smarttime.data.entity.Projects;
import com.dalvilor.smarttime.data.entity.ProjectsCDD;
import com.dalvilor.smarttime.data.entity.Ptmsg;
import com.dalvilor.smarttime.data.entity.RequestsEntity;
import com.dalvilor.smarttime.data.entity.Rndgroup;
import com.dalvilor.smarttime.data.entity.SchoolHoliday;
import com.dalvilor.smarttime.data.entity.Standin;
import com.dalvilor.smarttime.data.entity.Staticid;
import com.dalvilor.smarttime.data.entity.Substitution;
import com.dalvilor.smarttime.data.entity.TermDef;
import com.dalvilor.smarttime.data.entity.Termmsg;
import com.dalvilor.smarttime.data.entity.Works;
import com.dalvilor.smarttime.data.repository.AbschlussRepository;
import com.dalvilor.smarttime.data.repository.AbsencesRepository;
import com.dalvilor.smarttime.data.repository.AccountCorretionRepository;
import com.dalvilor.smarttime.data.repository.BreakgrpRepository;
import com.dalvilor.smarttime.data.repository.ChangeCommentRepository;
import com.dalvilor.smarttime.data.repository.ChangelogRepository;
import com.dalvilor.smarttime.data.repository.ClkremarkRepository;
import com.dalvilor.smarttime.data.repository.ClockingsRepository;
import com.dalvilor.smarttime.data.repository.CostcentersRepository;
import com.dalvilor.smarttime.data.repository.CyclusRepository;
import com.dalvilor.smarttime.data.repository.DayprogRepository;
import com.dalvilor.smarttime.data.repository.DepartmRepository;
import com.dalvilor.smarttime.data.repository.DepsRepository;
import com.dalvilor.smarttime.data.repository.DpChangeRepository;
import com.dalvilor.smarttime.data.repository.EmployeeStatusRepository;
import com.dalvilor.smarttime.data.repository.EncodePasswordRepository;
import com.dalvilor.smarttime.data.repository.GeneralOptionsRepository;
import com.dalvilor.smarttime.data.repository.GeneralRequestsRepository;
import com.dalvilor.smarttime.data.repository.GroupsRepository;
import com.dalvilor.smarttime.data.repository.HolidayRepository;
import com.dalvilor.smarttime.data.repository.LCTmpRepository;
import com.dalvilor.smarttime.data.repository.MCDefRepository;
import com.dalvilor.smarttime.data.repository.ManageRequestRepository;
import com.dalvilor.smarttime.data.repository.MaskSettingsRepository;
import com.dalvilor.smarttime.data.repository.MonthlyOVDataRepository;
import com.dalvilor.smarttime.data.repository.PasswordRepository;
import com.dalvilor.smarttime.data.repository.PeriodTotalRepository;
import com.dalvilor.smarttime.data.repository.PersstamRepository;
import com.dalvilor.smarttime.data.repository.ProjectRemarkRepository;
import com.dalvilor.smarttime.data.repository.ProjectReportRepository;
import com.dalvilor.smarttime.data.repository.ProjectsCDDRepository;
import com.dalvilor.smarttime.data.repository.ProjectsRepository;
import com.dalvilor.smarttime.data.repository.PtMsgRepository;
import com.dalvilor.smarttime.data.repository.ReportRepository;
import com.dalvilor.smarttime.data.repository.RequestsRepository;
import com.dalvilor.smarttime.data.repository.RoundgroupRepository;
import com.dalvilor.smarttime.data.repository.SchoolHolidayRepository;
import com.dalvilor.smarttime.data.repository.StandinRepository;
import com.dalvilor.smarttime.data.repository.StaticidRepository;
import com.dalvilor.smarttime.data.repository.SubstitutionRepository;
import com.dalvilor.smarttime.data.repository.TermMsgRepository;
import com.dalvilor.smarttime.data.repository.TermdefRepository;
import com.dalvilor.smarttime.data.repository.WorksRepository;
import com.dalvilor.smarttime.views.tools.CTime;

import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.springframework.stereotype.Service;

/**
 * Registered as a Spring bean. Its only fields are final repository references, so all lasting
 * state lives in the database behind them.
 */
@Service
public class CrmService {

    /**
     * Each repository reference below is assigned once in the constructor and never reassigned.
     * The service keeps no other state between calls.
     */
    private final PersstamRepository persstamRepository;
    private final MCDefRepository mcDefRepository;
    private final TermdefRepository termdefRepository;
    private final DepartmRepository departmRepository;
    private final CyclusRepository cyclusRepository;
    private final DayprogRepository dayprogRepository;
    private final BreakgrpRepository breakgrpRepository;
    private final RoundgroupRepository roundgroupRepository;
    private final HolidayRepository holidayRepository;
    private final DepsRepository depsRepository;
    private final EmployeeStatusRepository userstatusRepository;
    private final MonthlyOVDataRepository monthlyOVRepository;
    private final ClockingsRepository clockingsRepository;
    private final AbsencesRepository absencesRepository;
    private final RequestsRepository requestsRepository;
    private final SchoolHolidayRepository schoolHolidayRepository;
    private final MaskSettingsRepository maskSettingsRepository;
    private final PasswordRepository passwordRepository;
    private final EncodePasswordRepository encodePasswordRepository;
    private final ClkremarkRepository clkremarkRepository;
    private final GeneralRequestsRepository generalRequestsRepository;
    private final PeriodTotalRepository periodTotalRepository;
    private final ReportRepository reportRepository;
    private final GeneralOptionsRepository generaloptionsRepository;
    private final ManageRequestRepository manageRequestRepository;
    private final ProjectsRepository projectsRepository;
    private final WorksRepository worksRepository;
    private final CostcentersRepository costcentersRepository;
    private final ProjectReportRepository projectReportRepository;
    private final ProjectsCDDRepository projectsCDDRepository;
    private final ChangelogRepository changelogRepository;
    private final LCTmpRepository lcTmpRepository;
    private final PtMsgRepository ptMsgRepository;
    private final TermMsgRepository termMsgRepository;
    private final ProjectRemarkRepository projectRemarkRepository;
    private final AbschlussRepository abschlussRepository;
    private final ChangeCommentRepository changeCommentRepository;
    private final DpChangeRepository dpChangeRepository;
    private final StaticidRepository staticidRepository;
    private final AccountCorretionRepository accountCorretionRepository;
    private final GroupsRepository groupsRepository;
    private final SubstitutionRepository substitutionRepository;
    private final StandinRepository standinRepository;

    /**
     * Spring fills every parameter by constructor injection. Each value is stored in the field of
     * the same name, and none is checked for null here.
     */
    public CrmService(PersstamRepository persstamRepository
            , DepsRepository depsRepository, EmployeeStatusRepository userstatusRepository
            , ClockingsRepository clockingsRepository, AbsencesRepository absencesRepository
            , GeneralRequestsRepository generalRequestsRepository, MonthlyOVDataRepository monthlyOVRepository
            , SchoolHolidayRepository schoolHolidayRepository, PasswordRepository passwordRepository
            , PeriodTotalRepository periodTotalRepository, RequestsRepository requestsRepository
            , MaskSettingsRepository maskSettingsRepository, EncodePasswordRepository encodePasswordRepository
            , ClkremarkRepository clkremarkRepository, ReportRepository reportRepository
            , ManageRequestRepository manageRequestRepository, GeneralOptionsRepository generaloptionsRepository
            , MCDefRepository mcDefRepository, TermdefRepository termdefRepository
            , DepartmRepository departmRepository, CyclusRepository cyclusRepository
            , DayprogRepository dayprogRepository, BreakgrpRepository breakgrpRepository
            , RoundgroupRepository roundgroupRepository, HolidayRepository holidayRepository
            , ProjectsRepository projectsRepository, WorksRepository worksRepository
            , CostcentersRepository costcentersRepository, ProjectReportRepository projectReportRepository
            , ProjectsCDDRepository projectsCDDRepository, ChangelogRepository changelogRepository
            , LCTmpRepository lcTmpRepository, PtMsgRepository ptMsgRepository
            , TermMsgRepository termMsgRepository, ProjectRemarkRepository projectRemarkRepository
            , AbschlussRepository abschlussRepository, ChangeCommentRepository changeCommentRepository
            , DpChangeRepository dpChangeRepository, StaticidRepository staticidRepository
            , AccountCorretionRepository accountCorretionRepository, GroupsRepository groupsRepository
            , SubstitutionRepository substitutionRepository, StandinRepository standinRepository) {
        this.persstamRepository = persstamRepository;
        this.depsRepository = depsRepository;
        this.clockingsRepository = clockingsRepository;
        this.userstatusRepository = userstatusRepository;
        this.absencesRepository = absencesRepository;
        this.generalRequestsRepository = generalRequestsRepository;
        this.monthlyOVRepository = monthlyOVRepository;
        this.schoolHolidayRepository = schoolHolidayRepository;
        this.passwordRepository = passwordRepository;
        this.requestsRepository = requestsRepository;
        this.periodTotalRepository = periodTotalRepository;
        this.maskSettingsRepository = maskSettingsRepository;
        this.encodePasswordRepository = encodePasswordRepository;
        this.clkremarkRepository = clkremarkRepository;
        this.reportRepository = reportRepository;
        this.generaloptionsRepository = generaloptionsRepository;
        this.manageRequestRepository = manageRequestRepository;
        this.mcDefRepository = mcDefRepository;
        this.termdefRepository = termdefRepository;
        this.departmRepository = departmRepository;
        this.cyclusRepository = cyclusRepository;
        this.dayprogRepository = dayprogRepository;
        this.breakgrpRepository = breakgrpRepository;
        this.roundgroupRepository = roundgroupRepository;
        this.holidayRepository = holidayRepository;
        this.projectsRepository = projectsRepository;
        this.worksRepository = worksRepository;
        this.costcentersRepository = costcentersRepository;
        this.projectReportRepository = projectReportRepository;
        this.projectsCDDRepository = projectsCDDRepository;
        this.changelogRepository = changelogRepository;
        this.lcTmpRepository = lcTmpRepository;
        this.ptMsgRepository = ptMsgRepository;
        this.termMsgRepository = termMsgRepository;
        this.projectRemarkRepository = projectRemarkRepository;
        this.abschlussRepository = abschlussRepository;
        this.changeCommentRepository = changeCommentRepository;
        this.dpChangeRepository = dpChangeRepository;
        this.staticidRepository = staticidRepository;
        this.accountCorretionRepository = accountCorretionRepository;
        this.groupsRepository = groupsRepository;
        this.substitutionRepository = substitutionRepository;
        this.standinRepository = standinRepository;
    }

    /**
     * Builds today's and yesterday's dates as yyyyMMdd strings and the current time of day as a
     * minute count. It passes them to the status query together with type and persids, both
     * unchanged, and returns the repository's list as is.
     */
    public List<Map<String, Object>> getUsersStatus(String persids,int type) {
        LocalDate dateObj = LocalDate.now();
        DateTimeFormatter formatterLong = DateTimeFormatter.ofPattern("yyyyMMdd");
        DateTimeFormatter formatterShort = DateTimeFormatter.ofPattern("yyyyMM");
        String today = dateObj.format(formatterLong);
        int thisMonth = Integer.parseInt(dateObj.format(formatterShort));

        LocalDate previousDay = dateObj.minusDays(1);
        String yesterday = previousDay.format(formatterLong);
        int yesterdayYearmonth = Integer.parseInt(previousDay.format(formatterShort));

        String currentTime = new SimpleDateFormat("HH:mm").format(new Date());
        int time = 0;
        try {
            // If the conversion throws, the error is logged at SEVERE and time stays 0. The query
            // then receives "0" and "1440" as its two time values.
            time = CTime.convertTimeToMinutes(currentTime, true);
        } catch (Exception ex) {
            Logger.getLogger(CrmService.class.getName()).log(Level.SEVERE, null, ex);
        }
        String timemorning = Integer.toString(time);
        // The same moment is expressed a second time with 1440 minutes (one day) added. For
        // example, if the current time converts to 510, the two strings are "510" and "1950".
        String timeAfterMidnight = Integer.toString(time+1440);

        List<Map<String, Object>> userstatus = null;
        userstatus = userstatusRepository.getStatus(type,today, yesterday, timemorning,timeAfterMidnight, persids);
        return userstatus;
    }
    
    /**
     * Day programs are filtered by a one-letter code: "H" when holidays is true, otherwise "T".
     * The Boolean is unboxed in the if, so it must not be null.
     */
    public List<Dayprog> getAllFreeDayPrograms(Boolean holidays){
        String filterdayprograms = "T";
        if (holidays){
            filterdayprograms = "H";
        }
        return dayprogRepository.getAllFreeDayPrograms(filterdayprograms);
    }

    /**
     * Both account lookups call the same repository method and differ only in the last flag: true
     * here, false in getAllAccounts.
     */
    public List<Map<String, Object>> getAllUsedAccounts(Long persid, String date, int accounttype) {
        return generalRequestsRepository.getAllAccounts(persid, date, accounttype, true);
    }

    public List<Map<String, Object>> getAllAccounts(Long persid, String date, int accounttype) {
        return generalRequestsRepository.getAllAccounts(persid, date, accounttype, false);
    }

    /**
     * Returns the repository's boolean result unchanged. No change-log entry is written for this
     * flag.
     */
    public boolean setCalculationFlag(Long persid, String start, String end) {
        return generalRequestsRepository.setCalculationFlag(persid, start, end);
    }

    public List<Map<String, Object>> getAllUsedPeriodAccounts(Long persid, String date, int accounttype) {
        return periodTotalRepository.getAllUsedAccounts(persid, date, accounttype);
    }

    public List<Map<String, Object>> getReports() {
        return reportRepository.getReports();
    }

    public List<Map<String, Object>> getReportsForEmployees() {
        return reportRepository.getReportsForEmployees();
    }

    public List<Map<String, Object>> getGeneralReportData(String reportcode) {
        return reportRepository.getGeneralReportData(reportcode);
    }

    public List<Map<String, Object>> getReportFieldsDefinition(String reportcode) {
        return reportRepository.getReportFieldsDefinition(reportcode);
    }

    /**
     * Runs the vacation query once per employee id and concatenates the rows. The year sent for
     * each employee can be moved back by one, depending on that employee's calculation type and
     * joining date.
     */
    public List<Map<String, Object>> getVacationData(String persids, String year) {
        List<Map<String, Object>> list = new ArrayList<>();

        // Each piece is later parsed with Long.parseLong, so the ids must be plain digits with no
        // spaces around the commas. Otherwise a NumberFormatException leaves the method.
        String[] aPersid = persids.split(",");

        for (String persid : aPersid) {
            // intYear is re-parsed from year on every pass, so a decrement made for one employee
            // never carries over to the next.
            int intYear = Integer.parseInt(year.substring(0, 4));

            Persstam persstam = getEmployeeByPersid(Long.parseLong(persid));
            // An id without an employee record skips the adjustment but is still queried with the
            // unadjusted year.
            if (persstam != null) {
                // For calculation types "1" and "2", the year moves back by one when the reference
                // month-day lies before the month-day of the joining date. Example: year
                // "20240315" and joined "20190601" give 315 < 601, so 2023 is queried; with joined
                // "20190101", 315 is not below 101 and 2024 stays. All other types keep the year
                // as given.
                switch (persstam.getHolCalcType()) {
                    case "1":
                    case "2":
                        int monthday;
                        // An eight-character year is read as yyyyMMdd and supplies its own
                        // month-day. Any other length uses today's MMdd instead, so a bare "2024"
                        // is compared with the current date.
                        if (year.length() == 8) {
                            monthday = Integer.parseInt(year.substring(4, 8));
                        } else {
                            LocalDate dateObj = LocalDate.now();
                            DateTimeFormatter formatterDate = DateTimeFormatter.ofPattern("MMdd");
                            monthday = Integer.parseInt(dateObj.format(formatterDate));
                        }
                        try {
                            // A joining date that is too short or not numeric throws here. The
                            // empty catch then leaves intYear unchanged for this employee.
                            int entry = Integer.parseInt(persstam.getJoinedCompany().substring(4, 8));
                            if (monthday < entry) {
                                intYear--;
                            }
                        } catch (Exception e) {

                        }
                        break;
                }
            }

            // Rows are appended in the order the ids appear in persids, all into one list.
            list.addAll(reportRepository.getVacationData(persid, Integer.toString(intYear)));
        }

        return list;

    }

    public List<Map<String, Object>> getMonthlyData(String date, Long persid, String cols) {
        return reportRepository.getMonthlyData(date, persid, cols);
    }

    public List<Map<String, Object>> getPeriodData(String start, String end, Long persid, String cols) {
        return reportRepository.getPeriodData(start, end, persid, cols);
    }

    /**
     * Returns only the first row of the daily query. The result is null when the repository gives
     * null or no rows, so callers must check for null before reading fields.
     */
    public Map<String, Object> getDailyData(String date, Long persid, String cols) {
        List<Map<String, Object>> list = reportRepository.getDailyData(date, persid, cols);
        if (list == null) {
            return null;
        }
        if (list.size() == 0) {
            return null;
        }
        return list.get(0);
    }

    public List<Map<String, Object>> getEmployeeData(Long persid, String cols) {
        return reportRepository.getEmployeeData(persid, cols);
    }

    public List<MonthlyOVData> getMonthlyOVData(Long yearmonth, Long persid) {
        return monthlyOVRepository.getData(yearmonth, persid);
    }

    /**
     * The literal "<na>" in either bound asks for the day's bounds to be read from the daily
     * fields hard12 (start) and hard11 (end). Bounds are parsed as double and truncated, so
     * "480.0" becomes 480 and "359.9" becomes 359. The result is null when no daily row exists or
     * when the clockings query throws.
     */
    public List<Clockings> getClockings(Long persid, String date, String dayStart, String dayEnd, String terminalFilter) {
        Boolean parametersAreOK = true;
        // If only one bound is "<na>", both are overwritten with the stored daily values, not just
        // the missing one.
        if (dayStart.equals("<na>") | dayEnd.equals("<na>")) {
            parametersAreOK = false;
            //get daytime
            Map<String, Object> ctdata = null;
            String ctfields = "hard12 as daystart,hard11 as dayend";
            ctdata = getDailyData(date, persid, ctfields);
            // Without a daily row, parametersAreOK stays false and the method returns null without
            // querying clockings.
            if (ctdata != null) {
                dayStart = ctdata.get("daystart").toString();
                dayEnd = ctdata.get("dayend").toString();
                double d = Double.parseDouble(dayStart);
                Integer iStart = (int) d;
                d = Double.parseDouble(dayEnd);
                Integer iEnd = (int) d;
                parametersAreOK = true;
            }
        }

        if (parametersAreOK) {
            Integer iStart = (int) Double.parseDouble(dayStart);
            Integer iEnd = (int) Double.parseDouble(dayEnd);

            try {
                // The third argument is always 0 in this call; terminalFilter is passed through
                // unchanged.
                return clockingsRepository.getClockings(date, persid, 0, iStart, iEnd, terminalFilter);
            } catch (Exception e) {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * A change-log entry is written only when username is non-null. Type 10 marks a new clocking
     * (recNum 0 or less) and 11 an existing one. The entry is saved before the clocking and does
     * not depend on whether the clocking write succeeds.
     */
    public Boolean writeClocking(Clockings clocking, String username) {
        if (username != null) {
            int type = 10;
            if (clocking.getRecNum() > 0) {
                type = 11;
            }
            int mc = 0;
            try {
                // A null or non-numeric function code makes valueOf throw. The empty catch then
                // logs the entry with function code 0.
                mc = Integer.valueOf(clocking.getMc());
            } catch (Exception e) {
            }
            writeChangeLog(mc, type, username, clocking.getPersid(), clocking.getDate(), "", clocking.getTime(), "");
        }
        return clockingsRepository.writeClocking(clocking);
    }

    /**
     * Deletion is logged as type 12 under the same username rule and function-code parsing as
     * writeClocking, again before the repository delete runs.
     */
    public Boolean deleteClocking(Clockings clocking, String username) {
        if (username != null) {
            int type = 12;
            int mc = 0;
            try {
                mc = Integer.valueOf(clocking.getMc());
            } catch (Exception e) {
            }
            writeChangeLog(mc, type, username, clocking.getPersid(), clocking.getDate(), "", clocking.getTime(), "");
        }
        return clockingsRepository.deleteClocking(clocking);
    }

    public Clkremark getClkRemark(String id) {
        return clkremarkRepository.searchByID(id);
    }

    /**
     * Non-empty info gets the prefix "Antrag: " before it is stored with the request. info must
     * not be null, because isEmpty is called on it.
     */
    public Boolean addBookingRequest(Clockings clocking, String info, Integer type) {
        if (!(info.isEmpty())) {
            info = "Antrag: " + info;
        }
        return manageRequestRepository.writeBookingRequestToDB(clocking, info, type);
    }

    /**
     * Logs type 30 with the absence code and its start and end dates before saving, and returns
     * the saved entity. Unlike writeClocking, the username is not checked; writeChangeLog stores a
     * null user as an empty string.
     */
    public Absence writeAbsence(Absence absence, String username) {
        writeChangeLog(absence.getAbscode(), 30, username, absence.getPersid(), absence.getStartDate(), absence.getEndDate(), "", "");
        return absencesRepository.save(absence);
    }

    /**
     * Logs type 32 before deleting. The row is then removed by its recNum converted to a String
     * id.
     */
    public void deleteAbsence(Absence absence, String username) {
        writeChangeLog(absence.getAbscode(), 32, username, absence.getPersid(), absence.getStartDate(), absence.getEndDate(), "", "");
        absencesRepository.deleteById(String.valueOf(absence.getRecNum()));
    }

    /**
     * A null or empty mc selects the overload without a code filter, so absences of every code in
     * the range are returned.
     */
    public List<Absence> getAbsence(String startDate, String endDate, String persids, String mc) {
        if ((mc == null) || (mc.isEmpty())) {
            return absencesRepository.getAbsences(startDate, endDate, persids);
        } else {
            return absencesRepository.getAbsences(startDate, endDate, persids, mc);
        }
    }

    /**
     * Deletes the request row by its numeric id. No change-log entry is written.
     */
    public void deleteRequest(long rec_num) {
        requestsRepository.deleteById(rec_num);
    }

    /**
     * Applies the same "Antrag: " prefix rule as addBookingRequest. The first repository argument
     * is always null here, and the Integer result is returned unchanged.
     */
    public Integer writeAbsenceRequest(Absence absence, Long standin, String info, Integer type) {
        if (!(info.isEmpty())) {
            info = "Antrag: " + info;
        }
        return manageRequestRepository.writeAbsenceRequestToDB(null, absence, standin, info, type);
    }

    /**
     * Each true flag adds a request type code to the filter: 0 for adding a clocking, 7 for
     * removing one, 3 for adding an absence and 9 for removing one. With all four true the list is
     * [0, 7, 3, 9]; with all false it is empty. The four flags are unboxed and must not be null.
     */
    public List<RequestsEntity> getMyOpenRequests(Long persid, String startDate, String endDate, Boolean addClocking, Boolean removeClocking, Boolean addAbsence, Boolean removeAbsence) {
        List<Integer> fltrList = new ArrayList<>();
        if (addClocking) {
            fltrList.add(0);
        }
        if (removeClocking) {
            fltrList.add(7);
        }
        if (addAbsence) {
            fltrList.add(3);
        }
        if (removeAbsence) {
            fltrList.add(9);
        }
        return requestsRepository.getMyOpenRequests(persid, startDate, endDate, fltrList);
    }

    /**
     * This overload filters by the function code mc instead of by request types.
     */
    public List<RequestsEntity> getMyOpenRequests(Long persid, String start, String end, String mc) {
        return requestsRepository.getMyOpenRequests(persid, start, end, mc);
    }

    /**
     * Builds the same type filter as getMyOpenRequests and passes it to the query for requests
     * this persid has managed.
     */
    public List<RequestsEntity> getMyManagedRequests(Long persid, String startDate, String endDate, Boolean addClocking, Boolean removeClocking, Boolean addAbsence, Boolean removeAbsence) {
        List<Integer> fltrList = new ArrayList<>();
        if (addClocking) {
            fltrList.add(0);
        }
        if (removeClocking) {
            fltrList.add(7);
        }
        if (addAbsence) {
            fltrList.add(3);
        }
        if (removeAbsence) {
            fltrList.add(9);
        }
        return requestsRepository.getMyManagedRequests(persid, startDate, endDate, fltrList);
    }

    /**
     * Uses the same type filter as getMyOpenRequests. requestID is forwarded unchanged to the
     * repository together with the filter.
     */
    public List<RequestsEntity> getRequestsToManage(Long persid, String startDate, String endDate, Boolean addClocking, Boolean removeClocking, Boolean addAbsence, Boolean removeAbsence, Long requestID) {
        List<Integer> fltrList = new ArrayList<>();
        if (addClocking) {
            fltrList.add(0);
        }
        if (removeClocking) {
            fltrList.add(7);
        }
        if (addAbsence) {
            fltrList.add(3);
        }
        if (removeAbsence) {
            fltrList.add(9);
        }
        return requestsRepository.getRequestsToManage(persid, startDate, endDate, fltrList, requestID);
    }

    public List<RequestsEntity> getRequestsToManageAsStandin(Long persid, String startDate, String endDate, Boolean addClocking, Boolean removeClocking, Boolean addAbsence, Boolean removeAbsence, Long requestID) {
        List<Integer> fltrList = new ArrayList<>();
        if (addClocking) {
            fltrList.add(0);
        }
        if (removeClocking) {
            fltrList.add(7);
        }
        if (addAbsence) {
            fltrList.add(3);
        }
        if (removeAbsence) {
            fltrList.add(9);
        }
        return requestsRepository.getRequestsToManageAsStandin(persid, startDate, endDate, fltrList, requestID);
    }

    /**
     * Same type filter again, for requests that were already handled; no request id is passed.
     */
    public List<RequestsEntity> getRequestsAlreadyManaged(Long persid, String startDate, String endDate, Boolean addClocking, Boolean removeClocking, Boolean addAbsence, Boolean removeAbsence) {
        List<Integer> fltrList = new ArrayList<>();
        if (addClocking) {
            fltrList.add(0);
        }
        if (removeClocking) {
            fltrList.add(7);
        }
        if (addAbsence) {
            fltrList.add(3);
        }
        if (removeAbsence) {
            fltrList.add(9);
        }
        return requestsRepository.getRequestsAlreadyManaged(persid, startDate, endDate, fltrList);
    }

    public List<Map<String, Object>> getPlannerData(Long persid, String start, String end) {
        return generalRequestsRepository.getPlannerData(persid, start, end);
    }

    /**
     * Runs the same planner query as getPlannerData with the same three arguments.
     */
    public List<Map<String, Object>> getYearlyData(Long persid, String start, String end) {
        return generalRequestsRepository.getPlannerData(persid, start, end);
    }

    public Generaloptions getGeneraloptionsParam(String searchString) {
        return generaloptionsRepository.search(searchString);
    }

    public Generaloptions writeGeneraloptionsRecord(Generaloptions record) {
        return generaloptionsRepository.save(record);
    }

    /**
     * Treats the general option "LUsedFileNo" as a counter: its buffer holds the last used id,
     * which is incremented, written back and returned. Example: buffer "1041" becomes "1042" and
     * 1042 is returned. The save comes before the return so the next call starts from the new
     * value. A missing option or a non-numeric buffer throws.
     */
    public Long getNewPersid() {
        Generaloptions record = generaloptionsRepository.search("LUsedFileNo");
        Long lPersid = Long.parseLong(record.getBuffer());
        lPersid++;
        record.setBuffer(lPersid.toString());
        generaloptionsRepository.save(record);

        return lPersid;
    }

    /**
     * Reads the default language index from the "Language" option. A missing record or a
     * non-numeric buffer throws instead of falling back to 0.
     */
    public int getDefaultLanguage() {
        Generaloptions record = generaloptionsRepository.search("Language");
        int lLanguage = 0;
        lLanguage = Integer.parseInt(record.getBuffer());
        return lLanguage;
    }

    public int addClockingOnline(Long persid, Integer mc, Long project, Long work, Long costcenter) {
        return generalRequestsRepository.addClockingOnline(persid, mc, project, work, costcenter);
    }

    public Integer manageRequest(long reqid, String remark, int status) {
        return manageRequestRepository.manageRequest(reqid, remark, status);
    }

    /**
     * Only yesterday's date as yyyyMMdd reaches the query. type, the ids and the four threshold
     * values are passed through unchanged.
     */
    public List<Map<String, Object>> getBalanceData(int type, String persids, Integer iThValue1, Integer iThValue2, Integer iThValue3, Integer iThValue4) {
        LocalDate dateObj = LocalDate.now();
        DateTimeFormatter formatterLong = DateTimeFormatter.ofPattern("yyyyMMdd");
        String today = dateObj.format(formatterLong);

        LocalDate previousDay = dateObj.minusDays(1);
        String yesterday = previousDay.format(formatterLong);

        List<Map<String, Object>> balanceData = null;
        balanceData = generalRequestsRepository.getBalanceData(type, yesterday, persids, iThValue1, iThValue2, iThValue3, iThValue4);
        return balanceData;
    }

    public List<Map<String, Object>> getFailureData(String persids, String start, String end) {
        return generalRequestsRepository.getFailureData(persids, start, end);
    }

    /**
     * true returns the codes meant for soft terminals. false returns every defined code, the same
     * list as getAllMCs.
     */
    public List<Mcdef> getUsedMC(Boolean useForTerminal) {
        if (useForTerminal) {
            return mcDefRepository.getSoftTermCodes();
        } else {
            return mcDefRepository.getAllData();
        }
    }

    public List<Mcdef> getAllMCs() {
        return mcDefRepository.getAllData();
    }

    public List<Mcdef> getAllMaskedMCs() {
        return mcDefRepository.getAllMaskedData();
    }

    public List<Mcdef> getRequestCodes() {
        return mcDefRepository.getRequestCodes();
    }

    /**
     * An empty filter returns every code; otherwise a partial-name search runs. The other
     * ...ByName lookups below follow the same empty-or-search pattern, and in each a null filter
     * throws on isEmpty.
     */
    public List<Mcdef> getMCDataByName(String stringFilter) {
        if (stringFilter.isEmpty()) {
            return mcDefRepository.getAllData();
        } else {
            return mcDefRepository.searchByPartOfName(stringFilter);
        }
    }

    public Mcdef getMCDataByCode(String code) {
        return mcDefRepository.searchByCode(code);
    }

    public Mcdef writeMCData(Mcdef record) {
        return mcDefRepository.save(record);
    }

    /**
     * Like the other master-data deletes in this class, removes the row by its recNum converted to
     * a String id.
     */
    public void deleteMCData(Mcdef record) {
        mcDefRepository.deleteById(String.valueOf(record.getRecNum()));
    }

    public List<SchoolHoliday> getAllSchoolHolidays() {
        return schoolHolidayRepository.getAllSchoolHolidays();
    }

    public MaskSettings getMaskSetting(String filter, Long persid) {
        return maskSettingsRepository.findsettings(filter, persid);
    }

    public MaskSettings writeMaskSetting(MaskSettings maskSettings) {
        return maskSettingsRepository.save(maskSettings);
    }

    public List<Password> getUseraccountByName(String stringFilter) {
        if (stringFilter.isEmpty()) {
            return passwordRepository.getAllData();
        } else {
            return passwordRepository.searchByPartOfName(stringFilter);
        }
    }

    /**
     * Looks up one account by its exact name; a partial match goes through getUseraccountByName.
     */
    public Password getUseraccountByAccount(String account) {
        return passwordRepository.searchByAccount(account);
    }

    public Password writeUseraccountData(Password record) {
        return passwordRepository.save(record);
    }

    /**
     * Deletes through a one-element batch call instead of deleteById.
     */
    public void deleteUseraccountData(Password record) {
        passwordRepository.deleteAllInBatch(List.of(record));
    }

    public Password writePassword(Password password) {
        return passwordRepository.save(password);
    }

    /**
     * Leaves the encoding of the plain password to the repository and returns its result. Nothing
     * is saved here; writePassword stores a record.
     */
    public String encodePassword(String password) {
        String encodedpw = encodePasswordRepository.encodePassword(password);
        return encodedpw;
    }

    public List<TermDef> getAllTerminalsByName(String stringFilter) {
        if (stringFilter.isEmpty()) {
            return termdefRepository.getTerminals();
        } else {
            return termdefRepository.searchName(stringFilter);
        }
    }

    public void writeTerminalData(TermDef terminal) {
        termdefRepository.save(terminal);
    }

    public void deleteTerminalData(TermDef terminal) {
        termdefRepository.deleteById(String.valueOf(terminal.getRecNum()));
    }

    public TermDef getLastTerminal() {
        return termdefRepository.getLastTerminal();
    }

    public Persstam getEmployeeByName(String stringFilter) {
        return persstamRepository.searchEmployeeByName(stringFilter);
    }

    /**
     * A persid of 0 means no leader restriction: all users, or a name search over all of them. Any
     * other persid builds a leader list from persid plus every employee it substitutes for; for
     * example, 5 substituting for 8 and 12 gives [5, 8, 12]. Null group filters are replaced by
     * empty lists, and each list's size is passed beside it.
     */
    public List<Persstam> getAllEmployeesByName(Long persid, String stringNameFilter, List<Integer> groupfilterCost, List<Integer> groupFilterDepartment) {
        if (groupfilterCost == null) {
            groupfilterCost = new ArrayList<>();
        }
        if (groupFilterDepartment == null) {
            groupFilterDepartment = new ArrayList<>();
        }
        if (persid == 0) {
            if (stringNameFilter.isEmpty()) {
                return persstamRepository.getAllUsers();
            } else {
                return persstamRepository.searchName(stringNameFilter);
            }
        } else {
            List<Long> allleaders = new ArrayList<>();
            allleaders.add(persid);
            List<Substitution> list = getPersidsISubstituteFor(persid);
            for (Substitution record : list) {
                allleaders.add(record.getPersid());
            }
            if (stringNameFilter.isEmpty()) {
                // The cost and department filters are applied only when the name filter is empty.
                // The name search takes just persid and the leader list.
                return persstamRepository.getAllUsersWithSubstituteRights(persid, allleaders, groupfilterCost.size(), groupfilterCost, groupFilterDepartment.size(), groupFilterDepartment);
            } else {
                return persstamRepository.searchName(stringNameFilter, persid, allleaders);
            }
        }
    }

    /**
     * Null group filters become empty lists, as in getAllEmployeesByName. The name filter then
     * decides between the plain group listing and a name search inside the group; both receive the
     * group filters and their sizes.
     */
    public List<Persstam> getAllEmployeesByGroup(Long groupid, String stringFilter, List<Integer> groupfilterCost, List<Integer> groupFilterDepartment) {
        if (groupfilterCost == null) {
            groupfilterCost = new ArrayList<>();
        }
        if (groupFilterDepartment == null) {
            groupFilterDepartment = new ArrayList<>();
        }
        if (stringFilter.isEmpty()) {
            return persstamRepository.getAllEmployeesByGroup(groupid, groupfilterCost.size(), groupfilterCost, groupFilterDepartment.size(), groupFilterDepartment);
        } else {
            return persstamRepository.searchNameInGroup(stringFilter, groupid, groupfilterCost.size(), groupfilterCost, groupFilterDepartment.size(), groupFilterDepartment);
        }
    }

    public Persstam getEmployeeByPersid(Long persid) {
        return persstamRepository.searchPersid(persid);
    }

    public List<Persstam> getAllEmployeesByPersid(List<Long> persids) {
        return persstamRepository.searchPersids(persids);
    }

    public int getAmountOfEmployees() {
        return persstamRepository.getAmountOfEmployees();
    }

    public void deleteEmployeeRecord(Persstam record) {
        persstamRepository.delete(record);
    }

    /**
     * A null record is reported on standard error and nothing is saved. No exception reaches the
     * caller.
     */
    public void saveEmployeeRecord(Persstam record) {
        if (record == null) {
            System.err.println("Registered users is null. Are you sure you have connected your form to the application?");
        } else {
            persstamRepository.save(record);
        }
    }

    /**
     * Builds the same leader list as getAllEmployeesByName, but adds the substituted persids only
     * when includeSubstitutions is true. Returns the repository's int for that list.
     */
    public int checkIfIamResponsibleForRequests(Long persid, Boolean includeSubstitutions) {
        List<Long> allleaders = new ArrayList<>();
        allleaders.add(persid);
        if (includeSubstitutions) {
            List<Substitution> list = getPersidsISubstituteFor(persid);
            for (Substitution record : list) {
                allleaders.add(record.getPersid());
            }
        }
        return persstamRepository.checkIfIamResponsibleForRequests(allleaders);
    }

    public List<Departm> getAllTimegroups() {
        return departmRepository.getAllData();
    }

    public Departm getTimegroupByCode(String code) {
        return departmRepository.searchByCode(code);
    }

    public Departm getTimegroupByName(String name) {
        return departmRepository.searchByName(name);
    }

    public List<Cyclus> getAllCyclusesByName(String stringFilter) {
        if (stringFilter.isEmpty()) {
            return cyclusRepository.getAllData();
        } else {
            return cyclusRepository.searchByPartOfName(stringFilter);
        }
    }

    public Cyclus writeCyclusData(Cyclus record) {
        return cyclusRepository.save(record);
    }

    public void deleteCyclusData(Cyclus record) {
        cyclusRepository.deleteById(String.valueOf(record.getRecNum()));
    }

    public Cyclus getLastCyclusRecord() {
        return cyclusRepository.getLastRecord();
    }

    public List<Dayprog> getAllDayprogsByName(String stringFilter) {
        if (stringFilter.isEmpty()) {
            return dayprogRepository.getAllData();
        } else {
            return dayprogRepository.searchByPartOfName(stringFilter);
        }
    }

    public Dayprog getDayprogByCode(String code) {
        return dayprogRepository.searchByCode(code);
    }

    public Dayprog writeDayprogData(Dayprog record) {
        return dayprogRepository.save(record);
    }

    public void deleteDayprogData(Dayprog record) {
        dayprogRepository.deleteById(String.valueOf(record.getRecNum()));
    }

    public Dayprog getLastDayprogRecord() {
        return dayprogRepository.getLastRecord();
    }

    /**
     * The repository returns the count as text. A non-numeric value, or null (which
     * Integer.parseInt also rejects with NumberFormatException), gives 0.
     */
    public Integer getAmountOfDayprogs() {
        try {
            return Integer.parseInt(dayprogRepository.getAmountOfDayprogs());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public List<Breakgrp> getAllBreakgrpsByName(String stringFilter) {
        if (stringFilter.isEmpty()) {
            return breakgrpRepository.getAllData();
        } else {
            return breakgrpRepository.searchByPartOfName(stringFilter);
        }
    }

    public Breakgrp getBreakgrpByCode(String code) {
        return breakgrpRepository.searchByCode(code);
    }

    public Breakgrp writeBreakgrpData(Breakgrp record) {
        return breakgrpRepository.save(record);
    }

    public void deleteBreakgrpData(Breakgrp record) {
        breakgrpRepository.deleteById(String.valueOf(record.getRecNum()));
    }

    public Breakgrp getLastBreakgrpRecord() {
        return breakgrpRepository.getLastRecord();
    }

    public List<Rndgroup> getAllRoundgroupsByName(String stringFilter) {
        if (stringFilter.isEmpty()) {
            return roundgroupRepository.getAllData();
        } else {
            return roundgroupRepository.searchByPartOfName(stringFilter);
        }
    }

    /**
     * searchAllByCode returns every row that shares the code, while getRoundgroupByCode returns
     * just one of them.
     */
    public List<Rndgroup> getRoundgroupEntriesWithCode(String code) {
        return roundgroupRepository.searchAllByCode(code);
    }

    public Rndgroup getRoundgroupByCode(String code) {
        return roundgroupRepository.searchOneByCode(code);
    }

    public Rndgroup writeRoundgroupData(Rndgroup record) {
        return roundgroupRepository.save(record);
    }

    public void deleteRoundgroupData(Rndgroup record) {
        roundgroupRepository.deleteById(String.valueOf(record.getRecNum()));
    }

    public Rndgroup getLastRoundgroupRecord() {
        return roundgroupRepository.getLastRecord();
    }

    public List<Deps> getAllDepartmentsByName(String stringFilter) {
        if (stringFilter.isEmpty()) {
            return depsRepository.getAllData();
        } else {
            return depsRepository.searchByPartOfName(stringFilter);
        }
    }

    public Deps getDepartmentsByCode(String code) {
        return depsRepository.searchByCode(code);
    }

    public Deps writeDepartmentData(Deps record) {
        return depsRepository.save(record);
    }

    public void deleteDepartmentData(Deps record) {
        depsRepository.deleteById(String.valueOf(record.getRecNum()));
    }

    public Deps getLastDepartmentRecord() {
        return depsRepository.getLastRecord();
    }

    public List<Holiday> getAllHolidaysByName(String stringFilter) {
        if (stringFilter.isEmpty()) {
            return holidayRepository.getAllData();
        } else {
            return holidayRepository.searchByPartOfName(stringFilter);
        }
    }

    public Holiday getHolidayByCode(String code) {
        return holidayRepository.searchOneByCode(code);
    }

    /**
     * Returns every holiday row stored under the code, whereas getHolidayByCode returns only one.
     */
    public List<Holiday> getHolidayEntriesByCode(String code) {
        return holidayRepository.searchAllByCode(code);
    }

    public Holiday writeHolidayData(Holiday record) {
        return holidayRepository.save(record);
    }

    public void deleteHolidayData(Holiday record) {
        holidayRepository.deleteById(String.valueOf(record.getRecNum()));
    }

    public Holiday getLastHolidayGrpRecord() {
        return holidayRepository.getLastRecord();
    }

    public List<Projects> getProjectsByName(String stringFilter) {
        if (stringFilter.isEmpty()) {
            return projectsRepository.getAllData();
        } else {
            return projectsRepository.searchByPartOfName(stringFilter);
        }
    }

    /**
     * Behaves exactly like getProjectsByName, including the empty-filter rule.
     */
    public List<Projects> getAllProjectsByName(String stringFilter) {
        if (stringFilter.isEmpty()) {
            return projectsRepository.getAllData();
        } else {
            return projectsRepository.searchByPartOfName(stringFilter);
        }
    }

    public List<Projects> getActiveProjects() {
        return projectsRepository.getActiveProjects();
    }

    public Projects getProjectByCode(String code) {
        return projectsRepository.searchByCode(code);
    }

    public Projects writeProjectData(Projects record) {
        return projectsRepository.save(record);
    }

    public void deleteProjectData(Projects record) {
        projectsRepository.deleteById(String.valueOf(record.getRecNum()));
    }

    public List<Works> getWorksByName(String stringFilter) {
        if (stringFilter.isEmpty()) {
            return worksRepository.getAllData();
        } else {
            return worksRepository.searchByPartOfName(stringFilter);
        }
    }

    /**
     * Behaves exactly like getWorksByName.
     */
    public List<Works> getAllWorksByName(String stringFilter) {
        if (stringFilter.isEmpty()) {
            return worksRepository.getAllData();
        } else {
            return worksRepository.searchByPartOfName(stringFilter);
        }
    }

    public Works getWorkByCode(String code) {
        return worksRepository.searchByCode(code);
    }

    public Works writeWorkData(Works record) {
        return worksRepository.save(record);
    }

    public void deleteWorkData(Works record) {
        worksRepository.deleteById(String.valueOf(record.getRecNum()));
    }

    public List<Cost> getCostcentersByName(String stringFilter) {
        if (stringFilter.isEmpty()) {
            return costcentersRepository.getAllData();
        } else {
            return costcentersRepository.searchByPartOfName(stringFilter);
        }
    }

    /**
     * Behaves exactly like getCostcentersByName.
     */
    public List<Cost> getAllCostcentersByName(String stringFilter) {
        if (stringFilter.isEmpty()) {
            return costcentersRepository.getAllData();
        } else {
            return costcentersRepository.searchByPartOfName(stringFilter);
        }
    }

    public Cost getCostcenterByCode(String code) {
        return costcentersRepository.searchByCode(code);
    }

    public Cost writeCostcenterData(Cost record) {
        return costcentersRepository.save(record);
    }

    public void deleteCostcenterData(Cost record) {
        costcentersRepository.deleteById(String.valueOf(record.getRecNum()));
    }

    /**
     * All filters, the grouping and both inclusion flags go to the report query unchanged.
     */
    public List<Map<String, Object>> getProjReportData(String idsToShow, String datestart, String dateend, String cost, String proj, String work, String groupby, Boolean includesClockedProjects, Boolean includesAssignedProjects) {
        return projectReportRepository.getProjReportData(idsToShow, datestart, dateend, cost, proj, work, groupby, includesClockedProjects, includesAssignedProjects);
    }

    public List<Map<String, Object>> getAssignedProjectData(String idsToShow, String datestart, String dateend, String cost, String proj, String work) {
        return projectReportRepository.getAssignedProjectData(idsToShow, datestart, dateend, cost, proj, work);
    }

    /**
     * Assigned-time rows are addressed by the yyyyMM prefix of date; for example, "20240315" gives
     * the month key 202403. Any repository exception yields an empty list instead of propagating.
     */
    public List<ProjectsCDD> getAllCDDData(List<Long> persids, String date) {
        Long monthyear = Long.parseLong(date.substring(0, 6));
        List<ProjectsCDD> list = new ArrayList<>();
        try {
            list = projectsCDDRepository.getalldatapermonth(persids, monthyear);
        } catch (Exception e) {
        }
        return list;
    }

    /**
     * Uses the same month key, but also filters by the full date for a single employee. Failures
     * again give an empty list.
     */
    public List<ProjectsCDD> getAllCDDData(Long persid, String date) {
        Long monthyear = Long.parseLong(date.substring(0, 6));
        List<ProjectsCDD> list = new ArrayList<>();
        try {
            list = projectsCDDRepository.getalldataperday(persid, monthyear, date);
        } catch (Exception e) {
        }
        return list;
    }

    /**
     * Only records with a positive recNum are deleted, using the month key taken from the record's
     * date.
     */
    public void deleteCDDRecord(ProjectsCDD record) {
        if (record.getRecNum() > 0) {
            projectsCDDRepository.deleteById(record.getRecNum(), Long.parseLong(record.getDate().substring(0, 6)));
        }
    }

    /**
     * A non-null recNum updates the row in its month table. A null recNum inserts a row and stores
     * the generated id in the record. If the insert throws, the month's table is created and the
     * insert repeated once; a second failure propagates. The returned id is the record's recNum
     * after these steps.
     */
    public Long writeCDDRecord(ProjectsCDD record) {
        if (record.getRecNum() != null) {
            projectsCDDRepository.updateRecord(record.getRecNum(), Long.parseLong(record.getDate().substring(0, 6)), String.valueOf(record.getTime()), record.getProject(), record.getWork(), record.getFidCost());
        } else {
            try {
                // The insert goes through generalRequestsRepository rather than
                // projectsCDDRepository. maid is parsed as a long, so it must be numeric.
                record.setRecNum(generalRequestsRepository.insertRecord(Long.parseLong(record.getDate().substring(0, 6)), Long.parseLong(record.getMaid()), record.getDate(), String.valueOf(record.getTime()), record.getProject(), record.getWork(), record.getFidCost()));
            } catch (Exception e) {
                //create table
                projectsCDDRepository.createTable(Long.parseLong(record.getDate().substring(0, 6)));
                //retry
                record.setRecNum(generalRequestsRepository.insertRecord(Long.parseLong(record.getDate().substring(0, 6)), Long.parseLong(record.getMaid()), record.getDate(), String.valueOf(record.getTime()), record.getProject(), record.getWork(), record.getFidCost()));
            }
        }
        return record.getRecNum();
    }

    public LCTmp getLC() {
        return lcTmpRepository.getLC();
    }

    public ProjectRemark searchProjectRemarkClocking(Clockings clocking) {
        // Project remarks name their source table after the record's month: clockings use "bk"
        // plus yyyyMM, e.g. "bk202403" for date 20240315.
        String table = "bk" + (clocking.getDate().substring(0, 6));
        return projectRemarkRepository.search(table, clocking.getDate(), clocking.getRecNum());
    }

    /**
     * Same "bk" month-table lookup, taking the record id and date directly instead of a clocking.
     */
    public ProjectRemark searchProjectRemarkClocking(Long recordid, String date) {
        String table = "bk" + (date.substring(0, 6));
        return projectRemarkRepository.search(table, date, recordid);
    }

    public ProjectRemark searchProjectRemarkAssignedTimes(ProjectsCDD record) {
        // Assigned times use the "cdd" month table, e.g. "cdd202403" for date 20240315.
        String table = "cdd" + (record.getDate().substring(0, 6));
        return projectRemarkRepository.search(table, record.getDate(), record.getRecNum());
    }

    public ProjectRemark searchProjectRemarkAssignedTimes(Long recordid, String date) {
        String table = "cdd" + (date.substring(0, 6));
        return projectRemarkRepository.search(table, date, recordid);
    }

    public ProjectRemark writeProjectRemark(ProjectRemark remark) {
        return projectRemarkRepository.save(remark);
    }

    public void removeProjectRemark(ProjectRemark remark) {
        projectRemarkRepository.delete(remark);
    }

    public Ptmsg searchPTMsg(Long persid) {
        return ptMsgRepository.search(persid);
    }

    public Ptmsg writePTMsg(Ptmsg msg) {
        return ptMsgRepository.save(msg);
    }

    public Termmsg searchTermMsg(Long persid) {
        return termMsgRepository.search(persid);
    }

    public Termmsg writeTermMsg(Termmsg msg) {
        return termMsgRepository.save(msg);
    }

    public Abschluss getLastAbschluss(Long persid) {
        return abschlussRepository.getLastLockedMonth(persid);
    }

    public Abschluss writeAbschluss(Abschluss abschluss) {
        return abschlussRepository.save(abschluss);
    }

    public Dpchange searchDPChange(Long persid, String date) {
        return dpChangeRepository.search(persid, date);
    }

    public Dpchange writeDPChange(Dpchange record) {
        return dpChangeRepository.save(record);
    }

    /**
     * Comments are kept per year: the first four digits of date pick the table, and the full date
     * is compared as a number. For example, "20240315" gives table 2024 and date 20240315.
     * Failures return an empty list.
     */
    public List<ChangeComment> getAllComments(Long persid, String date) {
        Long table = Long.parseLong(date.substring(0, 4));
        Long lDate = Long.parseLong(date);
        try {
            return changeCommentRepository.getAllData(table, persid, lDate);
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }

    /**
     * On failure, a new empty ChangeComment is returned instead of null. A successful lookup
     * returns whatever the repository gives, which may still be null.
     */
    public ChangeComment getMyComments(Long persid, String date, Long myPersid) {
        Long table = Long.parseLong(date.substring(0, 4));
        Long lDate = Long.parseLong(date);
        try {
            return changeCommentRepository.search(table, persid, lDate, myPersid);
        } catch (Exception e) {
            return new ChangeComment();
        }
    }

    /**
     * Returns true only when the add or the save reports at least one affected row; otherwise it
     * returns false.
     */
    public Boolean writeComment(ChangeComment comment) {
        Boolean retval = false;
        int rowsAffected = 0;
        //check if comment is new or not
        if (comment.getRecNum() == null) {
            //new comment: try to add, at most two attempts
            int attempts = 0;
            // Trace for a year with no table: attempt 0 throws, the year table is created,
            // attempts becomes 1 and the add is tried again. If that also throws, attempts reaches
            // 2, the loop ends and false is returned.
            while ((attempts < 2) & (rowsAffected == 0)) {
                try {
                    rowsAffected = changeCommentRepository.addData(Long.parseLong(comment.getCmtdate().substring(0, 4)), comment.getPersid().toString(), comment.getCmtdate(), comment.getCmtfrom(), comment.getRemark());
                } catch (Exception e) {
                    //create the year table after the first failure
                    if (attempts == 0) {
                        Long table = Long.parseLong(comment.getCmtdate().substring(0, 4));
                        // If createTable itself throws, the exception leaves this method and no
                        // retry happens.
                        changeCommentRepository.createTable(table);
                    }
                    attempts++;
                }
            }
        } else {
            //existing comment:save
            rowsAffected = changeCommentRepository.saveData(comment.getRecNum(), Long.parseLong(comment.getCmtdate().substring(0, 4)), comment.getPersid().toString(), comment.getCmtdate(), comment.getCmtfrom(), comment.getRemark());
        }
        if (rowsAffected > 0) {
            retval = true;
        }
        return retval;
    }

    public MonthlyCounter getCorrectionRecord(Long persid, String date) {
        return accountCorretionRepository.search(persid, date);
    }

    public void writeCorrectionRecord(MonthlyCounter record, String accountname, String value, String username) {
        int type = 50;
        int mc = 0;
        try {
            // A null getMc() makes intValue throw, and the catch then leaves the logged function
            // code at 0.
            mc = record.getMc().intValue();
        } catch (Exception e) {
        }
        // The change log keeps the new value as timefrom and the record's count1 in persname.
        writeChangeLog(mc, type, username, record.getCardnr(), record.getDatum().toString(), "", value, record.getCount1());
        // The correction row is saved after its change-log entry, so the entry exists even if this
        // save fails.
        accountCorretionRepository.save(record);
    }

    public List<Groups> getAllGroups() {
        return groupsRepository.getAllData();
    }

    public Groups getGroupByCode(Long code) {
        return groupsRepository.getGroupByCode(code);
    }

    public Groups searchGroup(String search) {
        return groupsRepository.search(search);
    }

    public List<Substitution> getAllSubstitutions() {
        return substitutionRepository.getAllData();
    }

    public List<Substitution> getMySubstitutes(Long persid) {
        return substitutionRepository.getMySubstitutes(persid);
    }

    /**
     * Its result feeds the leader lists built in getAllEmployeesByName and
     * checkIfIamResponsibleForRequests.
     */
    public List<Substitution> getPersidsISubstituteFor(Long persid) {
        return substitutionRepository.getPersidsISubstituteFor(persid);
    }

    public void writeSubstitution(Substitution record) {
        substitutionRepository.save(record);
    }

    public void deleteSubstitution(Substitution record) {
        substitutionRepository.delete(record);
    }

    public List<Standin> getAllStandins() {
        return standinRepository.getAllData();
    }

    public List<Standin> getMyStandins(Long persid) {
        return standinRepository.getMyStandins(persid);
    }

    public List<Standin> getPersidsIStandinFor(Long persid) {
        return standinRepository.getPersidsIStandinFor(persid);
    }

    public void writeStandin(Standin record) {
        standinRepository.save(record);
    }

    public void deleteStandin(Standin record) {
        standinRepository.delete(record);
    }

    /**
     * lang 0 selects the base text and 1 to 9 select the matching langN field. Any other lang, a
     * missing id or a failing lookup leaves the empty string. A field that is null in the record
     * is returned as null.
     */
    public String getStaticid(String id, int lang) {
        String retval = "";
        Staticid staticid = null;
        try {
            staticid = staticidRepository.search(id);
        } catch (Exception e) {
        }
        if (staticid != null) {
            switch (lang) {
                case 0:
                    retval = staticid.getText();
                    break;
                case 1:
                    retval = staticid.getLang1();
                    break;
                case 2:
                    retval = staticid.getLang2();
                    break;
                case 3:
                    retval = staticid.getLang3();
                    break;
                case 4:
                    retval = staticid.getLang4();
                    break;
                case 5:
                    retval = staticid.getLang5();
                    break;
                case 6:
                    retval = staticid.getLang6();
                    break;
                case 7:
                    retval = staticid.getLang7();
                    break;
                case 8:
                    retval = staticid.getLang8();
                    break;
                case 9:
                    retval = staticid.getLang9();
                    break;
            }
        }
        return retval;
    }

    /**
     * Builds and saves one change-log row stamped with the current Instant. A null functionCode is
     * stored as an empty fct and a null userName as an empty user. Callers in this class use types
     * 10, 11 and 12 for clockings, 30 and 32 for absences, and 50 for account corrections.
     */
    private void writeChangeLog(Integer functionCode, int type, String userName, Long persid, String dateFrom, String dateTo, String timeFrom, String timeTo) {
        Changelog changelog = new Changelog();
        changelog.setTimestamp(Instant.now());
        changelog.setPersid(persid);
        changelog.setDatefrom(dateFrom);
        changelog.setDateto(dateTo);
        changelog.setTimefrom(timeFrom);
        if (type == 50) {
            //type 50: the value is stored in persname instead of timeto
            changelog.setPersname(timeTo);
        } else {
            changelog.setTimeto(timeTo);
        }
        changelog.setFct(functionCode != null ? String.valueOf(functionCode) : "");
        changelog.setType(type);
        changelog.setUser(userName != null ? userName : "");
        changelogRepository.save(changelog);
    }

}
