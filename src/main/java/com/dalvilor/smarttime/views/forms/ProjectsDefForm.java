/*
 * Edits one Projects entity through three fields: code, name and active flag. setData loads the
 * record into the fields. validateAndSave copies the field values back into that same record
 * instance and writes it through the CrmService, and deleteRecord removes it. Both write methods
 * act on whatever setData last stored, so setData must be called first. With a null record, either
 * method gets a NullPointerException inside its try block and returns false.
 */
package com.dalvilor.smarttime.views.forms;

import com.dalvilor.smarttime.data.entity.Projects;
import com.dalvilor.smarttime.data.service.CrmService;
import com.dalvilor.smarttime.ui.components.FlexBoxLayout;
import com.dalvilor.smarttime.views.MainLayout;
import com.vaadin.flow.component.ComponentEvent;
import com.vaadin.flow.component.ComponentEventListener;
import com.vaadin.flow.component.checkbox.Checkbox;
import com.vaadin.flow.component.formlayout.FormLayout;
import com.vaadin.flow.component.orderedlayout.FlexLayout;
import com.vaadin.flow.component.textfield.TextField;
import com.vaadin.flow.data.binder.BeanValidationBinder;
import com.vaadin.flow.data.binder.Binder;
import com.vaadin.flow.server.VaadinSession;
import com.vaadin.flow.shared.Registration;

public class ProjectsDefForm extends FormLayout
{

  private Projects record;

  TextField code;
  TextField name;
  Checkbox isActive;

  /**
   * setData passes each record to readBean, but the three fields are filled directly from the
   * record's getters.
   */
  Binder<Projects> binder = new BeanValidationBinder<>(Projects.class);

  CrmService service;

  public abstract static class ProjectsFormEvent extends ComponentEvent<ProjectsDefForm>
  {
    private Projects record;

    protected ProjectsFormEvent(ProjectsDefForm source, Projects record)
    {
      super(source, false);
      this.record = record;
    }

    public Projects getData()
    {
      return record;
    }
  }

  public static class DeleteEvent extends ProjectsFormEvent
  {
    DeleteEvent(ProjectsDefForm source, Projects record)
    {
      super(source, record);
    }
  }

  public static class SaveEvent extends ProjectsFormEvent
  {
    SaveEvent(ProjectsDefForm source, Projects record)
    {
      super(source, record);
    }

  }

  public ProjectsDefForm(CrmService service)
  {
    this.service = service;
    addClassNames("contact-form", "p-l");
    setWidth("400px");
    // Requires a MainLayout stored in the current VaadinSession; its getStaticID provides the
    // field labels.
    MainLayout mainWndLayout = (MainLayout) VaadinSession.getCurrent().getAttribute(MainLayout.class);

    code = new TextField(mainWndLayout.getStaticID("ID000122"));
    name = new TextField(mainWndLayout.getStaticID("ID000244"));
    isActive = new Checkbox(mainWndLayout.getStaticID("ID000646"));

    code.setWidth("300px");
    name.setWidth("300px");

    FlexBoxLayout vlmainparam = new FlexBoxLayout(code, name);
    vlmainparam.setMaxWidth("300px");
    vlmainparam.setMaxWidth("300px");
    vlmainparam.setFlexWrap(FlexLayout.FlexWrap.WRAP);
    vlmainparam.addClassNames("bg-base", "shadow-xs", "rounded-l", "m-l", "p-m");

    FlexBoxLayout vlsubparam = new FlexBoxLayout(isActive);
    vlsubparam.setWidthFull();
    vlsubparam.setWidth("300px");
    vlsubparam.setFlexWrap(FlexLayout.FlexWrap.WRAP);
    vlsubparam.addClassNames("bg-contrast-5", "border", "rounded-l", "m-m");

    // A minimum width of "0" with one column keeps the form in a single column at every width.
    setResponsiveSteps(
            new ResponsiveStep("0", 1));

    add(vlmainparam, vlsubparam);
  }

  public String getName()
  {
    return name.getValue();
  }

  public void setData(Projects record)
  {
    this.record = record;
    binder.readBean(record);

    // Reset to defaults first, so a null record shows empty text and a checked active box instead
    // of the previous record's values.
    code.setValue("");
    name.setValue("");
    isActive.setValue(true);

    if (record != null)
    {
      if (record.getCode() != null)
      {
        code.setValue(record.getCode());
      }
      else
      {
        code.setValue("");
      }
      if (record.getName() != null)
      {
        name.setValue(record.getName());
      }
      else
      {
        name.setValue("");
      }

      isActive.setValue(record.getActive());
    }
  }

  /**
   * The field values are written into the held record before the service call, so a failed write
   * returns false but leaves the in-memory record changed.
   */
  public Boolean validateAndSave()
  {
    try
    {
      record.setCode(code.getValue());
      record.setName(name.getValue());
      record.setActive(isActive.getValue());

      service.writeProjectData(record);
    }
    catch (Exception e)
            {
              return false;
            }
    ;
    return true;
  }

  /**
   * Any exception from the service is turned into a false result.
   */
  public Boolean deleteRecord()
  {
    try
    {
      service.deleteProjectData(record);
    }
            catch(Exception e)
            {
              return false;
            }
    ;
    return true;
  }

  /**
   * Returns the same instance that validateAndSave changed, so callers see the edited values.
   */
  public Projects getUsedRecord()
  {
    return record;
  }

  public static class CloseEvent extends ComponentEvent<ProjectsDefForm>
  {
    public CloseEvent(ProjectsDefForm source)
    {
      super(source, false);
    }
  }

  public Registration addCloseListener(ComponentEventListener<CloseEvent> listener)
  {
    return addListener(CloseEvent.class, listener);
  }
}
