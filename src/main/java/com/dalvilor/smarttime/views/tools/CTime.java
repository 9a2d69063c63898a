/*
 * A text field for signed hh:mm times, plus static helpers that convert between such strings and
 * minute counts. The field limits typing to digits, colon and minus, and a value-change listener
 * inserts the colon after the hour digits. getTimeByFormat renders minutes as hh:mm, or as hours
 * with hundredths when industrialFormat is set. It also splits compound strings joined by "/" or
 * "#" into two lines. convertTimeToMinutes does the reverse and backs getTimeInMinutes.
 */
package com.dalvilor.smarttime.views.tools;

import com.vaadin.flow.component.AbstractField;
import com.vaadin.flow.component.HasValue;
import com.vaadin.flow.component.textfield.TextField;
import com.vaadin.flow.data.value.ValueChangeMode;

import java.io.Serializable;

public class CTime extends TextField {

    public CTime() {

        setRequiredIndicatorVisible(true);
        // Accepts exactly two hour digits and two minute digits with an optional leading minus,
        // such as "08:30" or "-01:15"; lengths 5 and 6 match these two shapes.
        this.setPattern("^-?\\d{2}:\\d{2}$");
        this.setAllowedCharPattern("[0-9:-]");
        this.setMinLength(5);
        this.setMaxLength(6);

        // LAZY mode with a 10 ms timeout fires soon after typing pauses, so the colon appears
        // almost as soon as the hours are entered.
        this.setValueChangeMode(ValueChangeMode.LAZY);
        this.setValueChangeTimeout(10);
        this.addValueChangeListener((HasValue.ValueChangeListener<AbstractField.ComponentValueChangeEvent<TextField, String>> & Serializable) event -> {

            String value = event.getValue();
			if (value != null && !value.isEmpty()) {
                int len = 2;
                // A leading minus moves the point where the hours are complete from 2 to 3
                // characters, so "-08" becomes "-08:". The setValue below fires this listener
                // again, but the value then contains a colon, so nothing more is added.
                if (value.substring(0, 1).equals("-"))
                    len = 3;

                // append the separator once the hours are typed
                if (value.length() == len & !value.contains(":"))
            		this.setValue(value + ":");

            }

        });
        this.setWidth("70px");
    }

    /**
     * return a String with given format and time Data
     */
    public static String getTimeByFormat(Integer iTime, String format) {
        return getTimeByFormat(iTime, format, false);
    }

    public static String getTimeByFormat(Integer iTime, String format, Boolean industrialFormat) {
        // One reserved minute value returns a fixed marker string instead of a time.
        if (iTime == -600039)
            return "ncy";
        else
            return getTimeByFormat(iTime.toString(), format, industrialFormat);

    }

    public static String getTimeByFormat(String sourcetime, String format) {
        return getTimeByFormat(sourcetime, format, false);
    }

    /**
     * Plain values are minutes, and any fraction is dropped: 135 gives "02:15" and -135 gives
     * "-02:15". With industrialFormat, 135 gives "02,25", since 15 minutes is 25 hundredths of an
     * hour.
     */
    public static String getTimeByFormat(String sourcetime, String format, Boolean industrialFormat) {
        String returnString = "";
		try {
			if (sourcetime.contains("/")) {
                String[] splittime = sourcetime.split("/");
                returnString = "ÜV:";
                // Both halves are formatted through the two-argument overload, so industrialFormat
                // does not reach them.
                returnString += getTimeByFormat(splittime[0], format);
                returnString += "\n";
                returnString += getTimeByFormat(splittime[1], format);

            } else if (sourcetime.contains("#")) {
                // Every "P" is removed before splitting, so "P60#30" gives "01:00" and "00:30" on
                // two lines, with the second prefixed.
                sourcetime = sourcetime.replace("P", "");

                String[] splittime = sourcetime.split("#");
                returnString = "";
                returnString += getTimeByFormat(splittime[0], format);
                returnString += "\nÜ:";
                returnString += getTimeByFormat(splittime[1], format);

            } else {
                boolean negswitch = false;
                Double dTime = Double.parseDouble(sourcetime);
                // A second reserved value is shown as a single dash.
                if (dTime.intValue() == -60039)
                    returnString = "-";
                else {
                    int time = dTime.intValue();
                    if (time < 0) {
                        time = time * -1;
                        negswitch = true;
                    }

                    // Hours are not capped at 24: 1500 minutes gives "25:00".
                    int hour = (time / 60); // since both are ints, you get an int
                    int minutes = (time - (60 * hour));

                    String separator = ":";
					if (industrialFormat) {
                        // minutes as hundredths of an hour
                        minutes = (minutes * 100) / 60;
                        separator = ",";
                    }

					if (negswitch)
						returnString = "-";
					else
						returnString = "";

                    returnString = returnString.concat(String.format("%02d%s%02d", hour, separator, minutes));

                }
            }
        } catch (Exception ex) {

        }

        // Exceptions are swallowed: unparseable input returns "", while a failure after the first
        // half of a split keeps what was built, e.g. "5/" gives "ÜV:00:05".
        return returnString;
    }

    /**
     * Converts the field's text without the 24-hour check; an empty or malformed value gives
     * -9999999.
     */
    public Integer getTimeInMinutes() {
        String sTime = this.getValue();
		try {
			return convertTimeToMinutes(sTime, false);
        } catch (Exception ex) {
            return -9999999;
        }

    }

	/**
	 * Strips a leading minus, then returns hours times 60 plus minutes: "-01:30" gives -90, and
	 * without daySpanLimit "25:00" gives 1500. An empty string throws
	 * StringIndexOutOfBoundsException, and a value without a colon fails on the missing minutes.
	 */
	public static Integer convertTimeToMinutes(String value, Boolean daySpanLimit) throws Exception {
        Boolean negativ = false;
        if (value.substring(0, 1).equals("-")) {
            negativ = true;
            value = value.substring(1);
        }
        String regexTime = "([01]?[0-9]|2[0-3]):[0-5][0-9]";

        // With daySpanLimit, the unsigned part must fully match 0 to 23 hours and 00 to 59
        // minutes, so "24:00" and "7:5" are rejected while "7:05" passes.
        if (daySpanLimit & !value.matches(regexTime))
            throw new Exception("Invalid time received.");

        String[] items = value.split(":");
        String hours = items[0];
        // Spaces are removed only from the hour part; a space in the minutes makes parseInt throw.
        hours = hours.replace(" ", "");
        Integer time = Integer.parseInt(hours) * 60 + Integer.parseInt(items[1]);
        if (negativ)
            time = 0 - time;

        return time;
    }
}
