/*
 * Decides whether a person's data in a date range may still be edited, using the employee record
 * and the last monthly closing from CrmService. The range must lie between the employee's
 * calculation start and leave date, and it must begin after the last closed month. Either failure
 * can show a German error notification.
 */
package com.dalvilor.smarttime.views.tools;

import com.dalvilor.smarttime.data.entity.Abschluss;
import com.dalvilor.smarttime.data.entity.Persstam;
import com.dalvilor.smarttime.data.service.CrmService;
import com.dalvilor.smarttime.ui.components.NCNotification;

import java.util.ArrayList;
import java.util.List;

public class CheckEditablePeriod {
    
    CrmService service;
    
    public CheckEditablePeriod(CrmService service) {
        this.service = service;
    }

    /**
     * Returns false if start is before the calculation start or end is after the leave date.
     * Otherwise it returns false if start falls on or before the last closed month. showmessage
     * only controls the notification. Dates are compared as strings, so they must share one
     * fixed-width format in which text order is date order.
     */
    public Boolean checkEditPeriod (Long persid, String start, String end, Boolean showmessage ){

        boolean retval = true;

        String persstart="";
        String persend="";

        // Without an employee record, both bounds fall back to start and end, so only the closing
        // check can fail.
        Persstam user = service.getEmployeeByPersid(persid);
        if (user != null) {
            persstart=user.getStartCalculation();
            persend = user.getLeave();
        }

        if (persstart.isEmpty()) {
            persstart = start;
        }

        if (persend == null || persend.isEmpty()) {
            persend= end;
        }
   
        if ((start.compareTo(persstart)<0) | (end.compareTo(persend)>0)) {
            if (showmessage) {
                ShowMsgOutsideCalculationPeriod();
            }

            retval = false;
        }

        if (retval) {

            Abschluss record = service.getLastAbschluss(persid);

            String lastaccessable="";
            if (record != null) {
                lastaccessable = record.getYearmonth();
            }

            if (!lastaccessable.isEmpty()) {
                // Appending "31" makes the closed year-month sort at or after every day of that
                // month, so any start in that month or earlier is refused.
                lastaccessable = lastaccessable +"31";
                if (lastaccessable.compareTo(start) >= 0) {

                    if (showmessage) {
                        ShowMsgClosedCalculationPeriod();
                    }

                    retval = false;

                  }
             }


        }
        return retval; 

    }

     void ShowMsgOutsideCalculationPeriod () {
        String text = "Änderungen außerhalb des Berechnunsgzeitraumes für diese Person sind nicht möglich!";

        NCNotification notification = new NCNotification();
        List<String> list = new ArrayList<String>();
        list.add(text);
        notification.setMultiLineErrorText(list);
        notification.open();
    }

     void ShowMsgClosedCalculationPeriod () {


        NCNotification notification = new NCNotification();
        List<String> list = new ArrayList<String>();
        list.add("Der Monat wurde vom Mitarbeiter abgeschlossen.");
        list.add( "Es sind keine Änderungen möglich.");
        notification.setMultiLineErrorText(list);
        notification.open();

    }

}
