package com.dalvilor.smarttime.views.tools;

import com.vaadin.flow.component.datepicker.DatePicker;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.ResolverStyle;
import java.time.format.TextStyle;
import java.util.Locale;

/**
 * DatePicker that also takes and returns dates as "yyyyMMdd" strings, the format used for storage.
 */
public class NCDatePicker extends DatePicker {

    DateTimeFormatter formatterDBDate = DateTimeFormatter.ofPattern("uuuuMMdd");

    public NCDatePicker(String label) {
        super(label);
        setLocale(Locale.GERMANY);
    }

    /**
     * Expects a DB date. Null, blank or unparsable input clears the picker.
     */
    public void setValue(String dbFormatedDate) {
        try {
            setValue(LocalDate.parse(dbFormatedDate, formatterDBDate));
        } catch (Exception e) {
            clear();
        }
    }

    /**
     * Returns the value as DB date, or "" when the picker is empty.
     */
    public String getDBFormatedDate() {
        LocalDate date = getValue();
        return date == null ? "" : date.format(formatterDBDate);
    }

    /**
     * ISO day of week (1 = Monday ... 7 = Sunday). Impossible dates roll over, so "20240230" is
     * read as 1 March 2024.
     */
    public int getDayOfWeek(String dbFormatedDate) {
        return parseLenient(dbFormatedDate).getDayOfWeek().getValue();
    }

    /**
     * German name of the day of week, e.g. "Montag". Impossible dates roll over as in getDayOfWeek.
     */
    public String getDayOfWeekAsString(String dbFormatedDate) {
        return parseLenient(dbFormatedDate).getDayOfWeek().getDisplayName(TextStyle.FULL, Locale.GERMAN);
    }

    LocalDate parseLenient(String dbFormatedDate) {
        return LocalDate.parse(dbFormatedDate, formatterDBDate.withResolverStyle(ResolverStyle.LENIENT));
    }
}
