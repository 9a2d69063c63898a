/*
 * Date helpers built around the compact yyyyMMdd string used for stored dates: converting it to
 * and from display patterns, stepping by days, listing inclusive ranges and counting days in a
 * month. getFixHolidays builds a year's holiday list as yyyyMMdd strings. It combines fixed dates,
 * dates offset from the Easter Sunday that getEasterSunday computes arithmetically, and a
 * late-November Wednesday found by getBussundBetTag. The static methods stand alone; the holiday
 * methods need an instance because they format through the shared formatterDBDate field.
 */
package com.dalvilor.smarttime.views.tools;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CDate {
    /**
     * Used by the instance methods getFixHolidays and getBussundBetTag; the static methods build
     * their own formatters.
     */
    DateTimeFormatter formatterDBDate = DateTimeFormatter.ofPattern("yyyyMMdd");

    /**
     * Parses a yyyyMMdd string and re-formats it with a display pattern, e.g. "20240331" with
     * "DD.MM.YYYY" gives "31.03.2024"; an empty input comes back empty and any other unparseable
     * input gives "ERRORDATE".
     */
    public static String getDateByFormat(String date, String format) {

        String OLD_FORMAT = "yyyyMMdd";

        String NEW_FORMAT = format;

        StringBuilder result = new StringBuilder();

        // Upper-case D and Y are lowered because SimpleDateFormat reads D as day of year and Y as
        // week year; every other character is kept, so "MM" still means month.
        for (char c : NEW_FORMAT.toCharArray()) {

            if (c == 'D')
                result.append('d');
            else if (c == 'Y')
                result.append('y');
            else
                result.append(c);
        }

        NEW_FORMAT = result.toString();

        SimpleDateFormat sdf = new SimpleDateFormat(OLD_FORMAT);
        Date d = null;
        try {
            d = sdf.parse(date);
        } catch (ParseException e) {
            if (date.isEmpty())
                return date;
            return "ERRORDATE";
        }
        sdf.applyPattern(NEW_FORMAT);
        String newDateString = sdf.format(d);

        return newDateString;
    }

    /**
     * The reverse of getDateByFormat, but the pattern is used verbatim without the D and Y
     * mapping, and an empty input also yields "ERRORDATE"; e.g. "31.03.2024" with "dd.MM.yyyy"
     * gives "20240331".
     */
    public static String convertToDBDate(String date, String format) {

        String OLD_FORMAT = format;
        String NEW_FORMAT = "yyyyMMdd";

        SimpleDateFormat sdf = new SimpleDateFormat(OLD_FORMAT);
        Date d = null;
        try {
            d = sdf.parse(date);
        } catch (ParseException e) {
            return "ERRORDATE";
        }
        sdf.applyPattern(NEW_FORMAT);
        String newDateString = sdf.format(d);

        return newDateString;
    }

    public static String getToday() {

        // Uses the system default time zone.
        LocalDate dateObj = LocalDate.now();

        return convertLocalDateByFormat(dateObj, "yyyyMMdd");

    }

    public static String convertLocalDateByFormat(LocalDate dateObj, String format) {
        DateTimeFormatter formatterLong = DateTimeFormatter.ofPattern(format);
        String date = dateObj.format(formatterLong);
        return date;
    }

    /**
     * Takes a 1-based month: 1 and 3 give 31, 2 gives 29 in leap years and 28 otherwise, and 12
     * gives 31; 0 also yields 31, and anything outside 0 to 12 yields 0.
     */
    public static int getDaysofMonth(int month, int year) {

        int maxdays = 28;
        switch (month) {
            case 0:
                maxdays = 31;
                break;
            case 1:
                maxdays = 31;
                break;
            case 2:
                // A year is leap when divisible by 4, unless it is a century not divisible by 400:
                // 2000 and 2024 give 29, 1900 gives 28.
                if (year % 4 == 0 && !(year % 100 == 0 && year % 400 != 0))
                    maxdays = 29;
                else
                    maxdays = 28;
                break;
            case 3:
                maxdays = 31;
                break;
            case 4:
                maxdays = 30;
                break;
            case 5:
                maxdays = 31;
                break;
            case 6:
                maxdays = 30;
                break;
            case 7:
                maxdays = 31;
                break;
            case 8:
                maxdays = 31;
                break;
            case 9:
                maxdays = 30;
                break;
            case 10:
                maxdays = 31;
                break;
            case 11:
                maxdays = 30;
                break;
            case 12:
                maxdays = 31;
                break;
            default:
                maxdays = 0;
                break;
        }

        return maxdays;
    }

    /**
     * Instance wrappers that step a yyyyMMdd string one day forward or back through addDaysToDate.
     */
    public String nextday(String date) {

        return addDaysToDate(date, 1);
    }

    public String prevday(String date) {

        return addDaysToDate(date, -1);
    }

    /**
     * Parses yyyyMMdd and shifts by the given days, crossing month and year ends: "20240228" plus
     * 1 is "20240229", and "20240101" minus 1 is "20231231"; an unparseable string throws
     * DateTimeParseException.
     */
    public static String addDaysToDate(String sDate, int days) {
        DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyyMMdd");

        LocalDate localDate = LocalDate.parse(sDate, formatter);

        LocalDate newDate;

        if (days < 0) {
            newDate = localDate.minusDays(Math.abs(days));
        } else {
            newDate = localDate.plusDays(days);
        }

        DateTimeFormatter formatterLong = DateTimeFormatter.ofPattern("yyyyMMdd");
        sDate = newDate.format(formatterLong);

        return sDate;
    }

    /**
     * Lists every day from start to end inclusive; "20240130" to "20240202" gives four entries,
     * and a start after the end gives an empty list.
     */
    public static List<String> getDateRange(String startDate, String endDate) {
        LocalDate start = LocalDate.parse(startDate, DateTimeFormatter.BASIC_ISO_DATE);
        LocalDate end = LocalDate.parse(endDate, DateTimeFormatter.BASIC_ISO_DATE);

        List<String> dateRangeList = new ArrayList<>();

        while (!start.isAfter(end)) {
            dateRangeList.add(start.format(DateTimeFormatter.BASIC_ISO_DATE));
            start = start.plusDays(1);
        }

        return dateRangeList;
    }

    /**
     * get fix holidays, Easter Sunday
     */
    public List<String> getFixHolidays(int year) {
        List<String> holidays = new ArrayList<>();

        /* determine easter */
        String base = getEasterSunday(year);
        // Reads month and day from positions 4 to 8 of the yyyyMMdd string, which relies on
        // getEasterSunday always emitting two-digit months and days.
        int month = Integer.parseInt(base.substring(4, 6));
        int day = Integer.parseInt(base.substring(6, 8));

        LocalDate easterSunday = LocalDate.of(year, month, day);
        // fixed ones
        holidays.add(String.format("%d%s", year, "0101"));// new year
        holidays.add(String.format("%d%s", year, "0106"));// three kings
        // base on easter sunday ones
        LocalDate rosenMontag = easterSunday.minusDays(47);
        // if the date falls on a Tuesday, move it back to Monday
        if (rosenMontag.getDayOfWeek().getValue() == 2)
            rosenMontag = rosenMontag.minusDays(1);
        holidays.add(rosenMontag.format(formatterDBDate)); // rosenmontag
        holidays.add(easterSunday.minusDays(2).format(formatterDBDate)); // good friday
        holidays.add(easterSunday.format(formatterDBDate)); // Easter Sunday
        holidays.add(easterSunday.plusDays(1).format(formatterDBDate)); // easter Monday
        holidays.add(String.format("%d%s", year, "0501"));// Labor Day
        holidays.add(easterSunday.plusDays(39).format(formatterDBDate)); // Ascension Day
        holidays.add(easterSunday.plusDays(49).format(formatterDBDate)); // Pentecost Sunday
        holidays.add(easterSunday.plusDays(50).format(formatterDBDate)); // Pentecost Monday
        holidays.add(easterSunday.plusDays(60).format(formatterDBDate)); // Corpus Christ
        holidays.add(String.format("%d%s", year, "0815"));// Assumption of Mary
        holidays.add(String.format("%d%s", year, "1003"));// German Unity Day
        holidays.add(String.format("%d%s", year, "1031"));// Reformation Day
        holidays.add(String.format("%d%s", year, "1101"));// All Saints' Day
        holidays.add(getBussundBetTag(year)); // Buß und Bettag
        holidays.add(String.format("%d%s", year, "1225"));// Christmas
        holidays.add(String.format("%d%s", year, "1226"));// Boxing Day

        return holidays;

    }

    /**
     * get easter Sunday Date for year
     */
    String getEasterSunday(int year) {
        String retval = "";

        int century, goldenNumber, solarCorrection, lunarCorrection, sundayOffset, epact, epactCorrection, dayInMarch,
                weekdayOffset, easterDay;

        // All steps use integer division. For 2024: century 21, goldenNumber 11, solarCorrection
        // 3, lunarCorrection 1, sundayOffset 2517, epact 19, correction 0, dayInMarch 25 and then
        // 32, weekdayOffset 2549 mod 7 = 1, easterDay 31, giving "20240331".
        century = year / 100 + 1;
        goldenNumber = year % 19 + 1;
        solarCorrection = 3 * century / 4 - 12; // Sonnengleichung
        lunarCorrection = (8 * century + 5) / 25 - 5; // Mondgleichung
        sundayOffset = 5 * year / 4 - solarCorrection - 10;
        epact = (11 * goldenNumber + 20 + lunarCorrection - solarCorrection) % 30;
        // & binds tighter than |, so the correction is 1 when epact is 24, or when it is 25 with a
        // golden number above 11.
        epactCorrection = epact == 25 & goldenNumber > 11 | epact == 24 ? 1 : 0;
        dayInMarch = 44 - (epact + epactCorrection);
        if (dayInMarch < 21)
            dayInMarch += 30;
        dayInMarch += 7;
        weekdayOffset = (dayInMarch + sundayOffset) % 7;
        // easterDay counts days from 1 March onward, so 32 means 1 April; values above 31 are
        // re-based into April below.
        easterDay = (dayInMarch - weekdayOffset);

        // up to the 31st it is still March
        if (easterDay <= 31) {
            // The March day is always at least 22 here, so %d already gives two digits; April days
            // below 10 get a literal leading zero, e.g. 35 becomes "0404".
            retval = String.format("%d%s%d", year, "03", easterDay);
        } else if (easterDay - 31 < 10) {
            retval = String.format("%d%s%d", year, "040", easterDay - 31);
        } else
            retval = String.format("%d%s%2d", year, "04", easterDay - 31);

        return retval;
    }

    /**
     * Walks back from 26 December, so 25 December, the latest Monday after the fourth Advent, is
     * counted. After the fifth Monday has been passed, the next earlier Wednesday is taken. For
     * 2024 the Mondays run from 23 Dec back to 25 Nov, giving 20 Nov.
     */
    String getBussundBetTag(int year) {
        LocalDate localDate = LocalDate.of(year, 12, 26);
        Boolean wednessdayFound = false;

        Integer n = 0;
        do {
            localDate = localDate.minusDays(1);

            if (localDate.getDayOfWeek().getValue() == 1) {
                n++;
            }

            // Past the fifth Monday, walking back goes through Sunday to Thursday and reaches a
            // Wednesday before any further Monday, so n is still 5 there and the loop ends.
            if (n == 5 & localDate.getDayOfWeek() == DayOfWeek.WEDNESDAY) {
                wednessdayFound = true;
            }

        } while (!wednessdayFound);

        String date = localDate.format(formatterDBDate);

        return date;
    }
}
