/*
 * A time picker that reads its value as HH:mm text and sets it from a count of minutes.
 */
package com.dalvilor.smarttime.views.tools;

import com.vaadin.flow.component.timepicker.TimePicker;

import java.time.LocalTime;
import java.time.format.DateTimeFormatter;

public class NCTimePicker extends TimePicker {

    /**
     * With no value selected, format throws and the catch returns "00:00".
     */
    public String getDBFormatedTime() {

        try {
            
        return ((LocalTime) this.getValue()).format(DateTimeFormatter.ofPattern("HH:mm")).toString();
        } catch (Exception ignore) {

        }
        return "00:00";
    }

    /**
     * The input is minutes since midnight, so "90" becomes 01:30. Negative values or values of
     * 1440 and more make LocalTime.of throw, and non-numeric text throws NumberFormatException.
     * Neither exception is caught here.
     */
    public void setValue(String dbFormatedTime) {
        Integer minutes = Integer.parseInt(dbFormatedTime);
        int hours = minutes / 60;
        int remainingMinutes = minutes % 60;
        LocalTime time = LocalTime.of(hours, remainingMinutes);

        this.setValue(time);
    }
}
