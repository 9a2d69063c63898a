/*
 * A text field for durations or times of day, entered as hours and minutes and stored as a count
 * of minutes. On blur, and on each getValueInMinutes call, checkInput parses the text, rewrites it
 * as [-]hh:mm, fires ValueChangedEvent with that text and returns the minutes. Input that is out
 * of range or cannot be parsed marks the field invalid and returns "<error>". setValue works the
 * other way, from minutes to text.
 */
package com.dalvilor.smarttime.views.tools;

import com.vaadin.flow.component.BlurNotifier;
import com.vaadin.flow.component.ComponentEvent;
import com.vaadin.flow.component.ComponentEventListener;
import com.vaadin.flow.component.dependency.CssImport;
import com.vaadin.flow.component.orderedlayout.HorizontalLayout;
import com.vaadin.flow.component.textfield.TextField;
import com.vaadin.flow.shared.Registration;

import java.io.Serializable;
import java.time.LocalTime;

@CssImport(value = "./styles/appstyles.css", themeFor = "vaadin-app-layout")
public class CustomTimePicker extends HorizontalLayout {

    TextField customInput;

    /**
     * The default range is 0 to 1439 minutes, that is 00:00 to 23:59. setNoLimit widens it to
     * allow negative and multi-day values.
     */
    Integer maxValue = 1439;
    Integer minValue = 0;

    /**
     * When true, an empty field is an error. When false, an empty field splits into one empty part
     * and is read as 0 minutes, "00:00".
     */
    public Boolean checkEmptyValue = true;

    public CustomTimePicker() {
        customInput = new TextField();
        initCustomInput();
    }

    public CustomTimePicker(String label) {
        customInput = new TextField(label);
        initCustomInput();
    }

    void initCustomInput() {

        add(customInput);
        customInput.setWidthFull();

        this.customInput.addBlurListener((ComponentEventListener<BlurNotifier.BlurEvent<TextField>> & Serializable) event -> {
            checkInput();
        });
    }

    String checkInput() {

        Integer totalminutes = 0;
        String input = customInput.getValue();
        String result = "";

        if (checkEmptyValue & input.isEmpty()) {
            setInvalid(true);
            return "<error>";
        }

        try {

            String[] parts = input.split(":");

            int hours = 0;
            int minutes = 0;

            if (parts[0].length() > 0) {
                hours = Integer.parseInt(parts[0]);
            }

            if (parts.length == 1) {

                // For digits without a colon, more than two digits are split into two hour digits
                // and the rest as minutes, so "130" is 13:00 (780) and "0745" is 07:45 (465). Up
                // to two digits are whole hours, so "7" is 07:00.
                if (parts[0].length() > 2) {
                    hours = Integer.parseInt(parts[0].substring(0, 2));
                    minutes = Integer.parseInt(parts[0].substring(2));
                }

            } else {
                minutes = Integer.parseInt(parts[1]);
            }

            // The startsWith test keeps the sign for "-0:30", where the hours parse as 0; the
            // minutes are then subtracted, giving -30 and "-00:30". "-1:30" gives -60 - 30 = -90.
            if (hours < 0 || parts[0].startsWith("-")) {
                totalminutes = hours * 60 - minutes;
            } else {
                totalminutes = hours * 60 + minutes;
            }

            // Taking abs of both quotient and remainder prints -90 as "-01:30", since Java's / and
            // % truncate toward zero.
            int absHours = Math.abs(totalminutes / 60);
            int absMinutes = Math.abs(totalminutes % 60);
            String sign = totalminutes < 0 ? "-" : "";
            result = sign + String.format("%02d:%02d", absHours, absMinutes);

            // The range is checked after formatting, so a rejected value leaves the field text as
            // typed.
            if ((totalminutes < minValue) | (totalminutes > maxValue)) {
                setInvalid(true);
                return "<error>";
            }
        } catch (Exception e) {

            setInvalid(true);
            return "<error>";

        }

        // The event carries the hh:mm text, while the method returns the minutes as a string.
        customInput.setInvalid(false);
        fireEvent(new ValueChangedEvent(this, result));
        customInput.setValue(result);
        return totalminutes.toString();
    }

    public void setNoLimit() {
        minValue = -600000;
        maxValue = 600000;
    }

    /**
     * Takes minutes as a string. Values from 0 to 1439 are shown through LocalTime, so "90" shows
     * as "01:30". Negative values and values of 24 hours or more are formatted by hand, so "1500"
     * shows as "25:00". Non-numeric text clears the field.
     */
    public void setValue(String dbFormatedTime) {
        try {
            Integer totalminute = Integer.parseInt(dbFormatedTime);
            int absHours = Math.abs(totalminute / 60);
            int absMinutes = Math.abs(totalminute % 60);
            String sign = totalminute < 0 ? "-" : "";

         
            if ((absHours > 23) | (totalminute < 0)) {
                customInput.setValue(sign + String.format("%02d:%02d", absHours, absMinutes));
            } else {
                LocalTime time = LocalTime.of(absHours, absMinutes);
                customInput.setValue(time.toString());
            }

        } catch (NumberFormatException e) {
            customInput.setValue("");
        }

    }

    /**
     * Sets the error message "Fehler" every time, also when clearing the invalid flag.
     */
    public void setInvalid(Boolean invalid) {
        customInput.setInvalid(invalid);
        customInput.setErrorMessage("Fehler");

    }

    public void setLabel(String label) {
        customInput.setLabel(label);
    }

    public String getValueInMinutes() {
        return checkInput();
    }

    /**
     * Events are created with fromClient false, and getData holds the hh:mm text, not the minutes.
     */
    public static abstract class CustomTimepickerEvent extends ComponentEvent<CustomTimePicker> {

        private String value;

        protected CustomTimepickerEvent(CustomTimePicker source, String value) {
            super(source, false);
            this.value = value;
        }

        public String getData() {
            return value;
        }
    }

    public static class ValueChangedEvent extends CustomTimepickerEvent {
        ValueChangedEvent(CustomTimePicker source, String value) {
            super(source, value);
        }
    }

    public Registration addChangeListener(ComponentEventListener<ValueChangedEvent> listener) {
        return addListener(ValueChangedEvent.class, listener);
    }

}
