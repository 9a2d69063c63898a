/*
 * Builds a comment editor: a text area prefilled with the user's own remark, and below it a label
 * listing the other comments. Each listed comment is prefixed with its author's name and separated
 * from the next by a dashed line. getInformation returns the edited text, and emptyText clears it.
 */
package com.dalvilor.smarttime.views.forms;

import com.dalvilor.smarttime.data.entity.ChangeComment;
import com.dalvilor.smarttime.data.entity.Persstam;
import com.dalvilor.smarttime.data.service.CrmService;
import com.dalvilor.smarttime.ui.components.DividerHorizontal;
import com.dalvilor.smarttime.views.MainLayout;
import com.vaadin.flow.component.formlayout.FormLayout;
import com.vaadin.flow.component.html.NativeLabel;
import com.vaadin.flow.component.orderedlayout.VerticalLayout;
import com.vaadin.flow.component.textfield.TextArea;
import com.vaadin.flow.server.VaadinSession;

import java.util.List;

public class EditDailyComments  extends FormLayout {
  private TextArea myComment  = new TextArea();
  CrmService service;
  
  ChangeComment mycomment;
 
  
  public EditDailyComments(List<ChangeComment> comments,ChangeComment mycomment) {
    
    MainLayout mainWndLayout =(MainLayout) VaadinSession.getCurrent().getAttribute(MainLayout.class);
    // The service is set only when the session holds a main layout; the author lookup in the loop
    // below depends on it.
    if (mainWndLayout!=null)
      service= mainWndLayout.getDBService();
    
    this.mycomment=mycomment;
   
    myComment.setMinWidth("250px");
    myComment.setMinHeight("300px");
    
    addClassNames("contact-form", "padding-b-l", "padding-h-l","padding-t-l");
    
    myComment.setValue(mycomment.getRemark());
    
    String sOthersComments="";
    Persstam persstam;
    for (ChangeComment record:comments) { 
     
      // The separator goes only before the second and later entries. For example, two comments
      // give "X:\nfirst\n----...\nY:\nsecond".
      if (!sOthersComments.isEmpty())
        sOthersComments+="\n----------------------------------\n";
    
      
      // The author field is parsed as a personnel id; text that is not a number is shown as it is.
      // Only NumberFormatException is caught.
      try
      {
           persstam=service.getEmployeeByPersid(Long.parseLong(record.getCmtfrom()));
           sOthersComments+=persstam.getName() + ":\n";
      } catch (NumberFormatException  e)
      {
        sOthersComments+= record.getCmtfrom() + ":\n";
      }
      sOthersComments+=record.getRemark();
    }   
    
    NativeLabel label= new NativeLabel(sOthersComments);
    // pre-line keeps the newlines and separators built above as line breaks.
    label.getStyle().set("white-space","pre-line");
    label.getStyle().set("width","200px");
    label.addClassNames("p-m");
    
    add(
      
        myComment, 
        new VerticalLayout(),
        new DividerHorizontal(),
       label
    );
  }
  
  public String getInformation() {
    return myComment.getValue();
  }
  
  public  void  emptyText() {
    myComment.setValue("");
  }
};
