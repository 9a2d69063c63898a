/*
 * A text field that accepts short date entries, normalises them to dd.MM.yy and converts them to
 * the database date form with CDate. The check runs on blur and again on each getDBFormatedValue
 * call. On success it fires ValueChangedEvent with the database value and rewrites the field. On
 * failure it marks the field invalid with the message "Fehler".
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

@CssImport(value="./styles/appstyles.css", themeFor = "vaadin-app-layout")
public class CustomDatePicker extends HorizontalLayout {

    String inputFormat = "dd.MM.yy";

    TextField customInput;

    Integer maxValue = 1440;
    Integer minValue = 0;

    public CustomDatePicker() {
        customInput = new TextField();
        initCustomInput();
    }

    public CustomDatePicker(String label) {
        customInput = new TextField(label);
        initCustomInput();
    }


    void initCustomInput() {
        add(customInput);
        customInput.setWidthFull();

        this.customInput
                .addBlurListener((ComponentEventListener<BlurNotifier.BlurEvent<TextField>> & Serializable) event -> {
                    checkInput();
                });
    }

    /**
     * Returns the database date, or "<error>" when parsing fails. It fires the change event on
     * every successful call, even when the value has not changed.
     */
    String checkInput() {

        Integer totalminutes = 0;
        String input = customInput.getValue();
        String result = "";

        try {

            String[] parts = input.split("\\.");
            int len;
            len = parts.length;

            // Digits without dots are read as day, month and optional year. "150324" becomes
            // "15.03.24", and "1503" becomes "15.03.00" because the year substring throws and the
            // year stays 0. Three digits, such as "153", fail at the month substring and go to the
            // catch.
            if (parts.length ==1) {
                if (parts[0].length() > 2) {
                    Integer day = Integer.parseInt(parts[0].substring(0, 2));
                    Integer month = Integer.parseInt(parts[0].substring(2, 4));
                    Integer year = 0;     
                    try {
                        year = Integer.parseInt(parts[0].substring(4, 6));
                    } catch (Exception e) {}
                    input = String.format("%02d.%02d.%02d", day, month, year);
                }
            } else if (parts.length ==2) {
                // A single dot, as in "15.3", gets year "00" appended. Input with three or more
                // parts passes unchanged to CDate.
                input=parts[0]+"."+parts[1]+".00";
            }

            

            // Parsing always uses dd.MM.yy, whatever setInputFormat has set; the input format only
            // shapes the text written back.
            result = CDate.convertToDBDate(input, "dd.MM.yy");
            if (result.equals("ERRORDATE")) {
                customInput.setErrorMessage("Fehler");
                customInput.setInvalid(true);
                return "<error>";
            }
        } catch (Exception e) {
            customInput.setInvalid(true);
            customInput.setErrorMessage("Fehler");
            return "<error>";
        }

        customInput.setInvalid(false);
        fireEvent(new CustomDatePicker.ValueChangedEvent(this, result));
        customInput.setValue(CDate.getDateByFormat(result, inputFormat));
        return result;
    }

    public void setNoLimit() {
        this.minValue = -600000;
        this.maxValue = 600000;
    }

    /**
     * Shows a database-format date in inputFormat. If CDate throws NumberFormatException, the
     * field is cleared instead.
     */
    public void setValue(String dbFormatedDate) {

        try {
            String date = CDate.getDateByFormat(dbFormatedDate, inputFormat);
            customInput.setValue(date);

        } catch (NumberFormatException e) {
            customInput.setValue("");
        }
    }

    public String getDBFormatedValue() {
        return checkInput();
    }

    /**
     * Affects only what setValue and a successful check write into the field.
     */
    public void setInputFormat(String inputFormat) {
        this.inputFormat = inputFormat;
    }

    /**
     * Events are created with fromClient false, and getData holds the database-format date.
     */
    public static abstract class CustomDatepickerEvent extends ComponentEvent<CustomDatePicker> {
        private String value;

        protected CustomDatepickerEvent(CustomDatePicker source, String value) {
            super(source, false);
            this.value = value;
        }

        public String getData() {
            return value;
        }
    }

    public static class ValueChangedEvent extends CustomDatepickerEvent {
        ValueChangedEvent(CustomDatePicker source, String value) {
            super(source, value);
        }
    }

    public Registration addChangeListener(ComponentEventListener<ValueChangedEvent> listener) {
        return addListener(ValueChangedEvent.class, listener);
    }
}
