/*
 * Shows a dialog as soon as it is built, with one text field prefilled with the given mail
 * address; getEmailAddress returns whatever the field currently holds.
 */
package com.dalvilor.smarttime.views.dialogs;

import com.dalvilor.smarttime.ui.components.NCDialog;
import com.vaadin.flow.component.textfield.TextField;

public class GetMailAddressDlg extends NCDialog {
    TextField tMailaddress = new TextField("EMail-Adresse, an die der Report geschickt werden soll!");

    public GetMailAddressDlg(String mailaddress) {
        tMailaddress.setValue(mailaddress);
        tMailaddress.setWidthFull();
        tMailaddress.setHeightFull();
        setHeaderTitle("Zieladresse");
        setHeight("250px");
        setWidth("500px");
        addContent(tMailaddress);
        open();
    }
    public String getEmailAddress() {return tMailaddress.getValue();}

}
