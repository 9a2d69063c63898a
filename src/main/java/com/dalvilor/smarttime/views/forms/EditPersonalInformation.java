/*
 * Wraps one text area prefilled with the message's msg1 text, which is left empty when the message
 * is null or reading it throws. Callers read the text, clear it, or toggle it read-only.
 */
package com.dalvilor.smarttime.views.forms;

import com.dalvilor.smarttime.data.entity.Ptmsg;
import com.dalvilor.smarttime.data.service.CrmService;
import com.vaadin.flow.component.formlayout.FormLayout;
import com.vaadin.flow.component.textfield.TextArea;

public class EditPersonalInformation extends FormLayout {
  private TextArea textArea = new TextArea();
  CrmService service;
  
  Ptmsg ptmsg;
  
  public EditPersonalInformation(Ptmsg ptmsg) {
    this.ptmsg=ptmsg;
    
    textArea.setMinWidth("250px");
    textArea.setMinHeight("400px");
   
    addClassNames("contact-form", "padding-b-l", "padding-h-l","padding-t-s");
    
    String msg="";
    // Any exception is swallowed here, which leaves msg as the empty string.
    try
    {
         if (ptmsg!=null)
              msg=ptmsg.getMsg1();
    }  catch (Exception e) {
      
    }
      
    textArea.setValue(msg);
    
    add(
        textArea
    );
  }
  
  public String getInformation() {
    return textArea.getValue();
  }
  
  public  void  emptyText() {
    textArea.setValue("");
  }
  
  public void setReadOnlyForTextArea(Boolean readonly) {
      textArea.setReadOnly(readonly);
  }
}
