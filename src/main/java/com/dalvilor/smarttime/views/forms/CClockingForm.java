/*
 * Vaadin form that shows and edits one Clockings record. It holds a time picker and an mc combo
 * box, read-only original and rounded times, terminal and location fields with a small map, and
 * project, work and cost-center combo boxes with an activity comment. setClocking loads a record
 * into the fields and looks up the combo entities through the CrmService of the MainLayout stored
 * in the session. validate copies the user's choices back into that same record, and
 * validateAndSave, sendRequestNewClocking and sendRequestRemoveClocking then hand it to the
 * service. The constructor fails unless the current VaadinSession holds a MainLayout and a user is
 * logged in.
 */
package com.dalvilor.smarttime.views.forms;

import com.dalvilor.smarttime.data.entity.Clockings;
import com.dalvilor.smarttime.data.entity.Cost;
import com.dalvilor.smarttime.data.entity.Mcdef;
import com.dalvilor.smarttime.data.entity.Password;
import com.dalvilor.smarttime.data.entity.ProjectRemark;
import com.dalvilor.smarttime.data.entity.Projects;
import com.dalvilor.smarttime.data.entity.Works;
import com.dalvilor.smarttime.data.service.CrmService;
import com.dalvilor.smarttime.security.AuthenticatedUser;
import com.dalvilor.smarttime.views.MainLayout;
import com.dalvilor.smarttime.views.MapView;
import com.dalvilor.smarttime.views.tools.CTime;
import com.dalvilor.smarttime.views.tools.CustomTimePicker;
import com.vaadin.flow.component.Component;
import com.vaadin.flow.component.ComponentEvent;
import com.vaadin.flow.component.ItemLabelGenerator;
import com.vaadin.flow.component.combobox.ComboBox;
import com.vaadin.flow.component.formlayout.FormLayout;
import com.vaadin.flow.component.html.Span;
import com.vaadin.flow.component.orderedlayout.FlexLayout;
import com.vaadin.flow.component.orderedlayout.HorizontalLayout;
import com.vaadin.flow.component.orderedlayout.VerticalLayout;
import com.vaadin.flow.component.textfield.TextArea;
import com.vaadin.flow.component.textfield.TextField;
import com.vaadin.flow.data.binder.BeanValidationBinder;
import com.vaadin.flow.data.binder.Binder;
import com.vaadin.flow.data.renderer.ComponentRenderer;
import com.vaadin.flow.function.SerializableFunction;
import com.vaadin.flow.server.VaadinSession;

import java.util.List;

public class CClockingForm extends FormLayout
{
 /**
  * The record currently shown. setClocking sets it and validate changes it in place, so the save
  * and request methods send the same object the caller passed to setClocking.
  */
 private Clockings         clocking;
 TextField                 date;
 CustomTimePicker          time;
 TextField                 orgtime;
 TextField                 rndtime;
 TextField                 terminal;
 TextField                 geoText;
 AuthenticatedUser         authenticatedUser;
 ComboBox                  mc;
 ComboBox                  project;
 ComboBox                  work;
 ComboBox                  costcenter;
 public TextArea           txtRemark;
 TextArea                  commentEndProject;
 VerticalLayout            vltimeinfo;
 /**
  * Only date is bound. setClocking overwrites date right after readBean, and no writeBean is
  * called, so validate copies every other field into the record by hand.
  */
 Binder<Clockings>         binder = new BeanValidationBinder<>(Clockings.class);
 VerticalLayout            mapwrapper;
 MapView                   map;
 CrmService                service;
 /**
  * Each flag is set at the start of its load method, so each list is fetched once per form;
  * setting a flag back to false lets the next load call fetch that list again.
  */
 public Boolean            isLoadedMcs         = false;
 public Boolean            isLoadedProjects    = false;
 public Boolean            isLoadedWorks       = false;
 public Boolean            isLoadedCostcenters = false;
 /**
  * Taken from the session when the form is created; it supplies the label texts and the user
  * passed to writeClocking and deleteClocking, and a null value makes construction throw.
  */
 MainLayout                mainWndLayout       = VaadinSession.getCurrent().getAttribute(MainLayout.class);

 public CClockingForm(CrmService pservice, AuthenticatedUser pAuthUser)
 {
  authenticatedUser = pAuthUser;
  // The Optional is unwrapped without a check, so a missing user throws here; the record read here
  // decides below whether the project block is visible.
  Password password = authenticatedUser.get().get();
  service = pservice;

  addClassNames("contact-form", "p-s", "m-s");
  date = new TextField(mainWndLayout.getStaticID("ID000271"));
  time = new CustomTimePicker(mainWndLayout.getStaticID("ID000478"));
  orgtime = new TextField(mainWndLayout.getStaticID("ID000448"));
  terminal = new TextField(mainWndLayout.getStaticID("ID000083"));
  geoText = new TextField(mainWndLayout.getStaticID("Location"));
  rndtime = new TextField(mainWndLayout.getStaticID("ID000449"));
  mc = new ComboBox<>(mainWndLayout.getStaticID("ID000084"));
  mc.setClearButtonVisible(true);
  project = new ComboBox<>(mainWndLayout.getStaticID("ID000747"));
  project.setWidthFull();
  project.setClearButtonVisible(true);
  work = new ComboBox<>(mainWndLayout.getStaticID("ID000138"));
  work.setWidthFull();
  work.setClearButtonVisible(true);
  costcenter = new ComboBox<>(mainWndLayout.getStaticID("ID000139"));
  costcenter.setWidthFull();
  costcenter.setClearButtonVisible(true);
  txtRemark = new TextArea(mainWndLayout.getStaticID("ID000383"));
  commentEndProject = new TextArea("Tätigkeitskommentar", "Kommentar zum aktuellen Vorgang ...");
  binder.bind(date, "date");

  // ----------------------------------------------------------
  // --- Map
  // ----------------------------------------------------------
  map = new MapView(service, authenticatedUser);
  // This first MapView is only a placeholder; setClocking clears mapwrapper and adds a new map for
  // each record that has location data.
  mapwrapper = new VerticalLayout(map);
  mapwrapper.addClassNames("m-0", "p-0");
  mapwrapper.setHeight("200px");
  mapwrapper.setWidth("200px");
  // ----------------------------------------------------------
  // --- time info
  // ----------------------------------------------------------
  rndtime.setReadOnly(true);
  orgtime.setReadOnly(true);
  terminal.setReadOnly(true);
  geoText.setReadOnly(true);
  vltimeinfo = new VerticalLayout(orgtime, rndtime);
  vltimeinfo.setWidth("150px");
  rndtime.setWidth("150px");
  orgtime.setWidth("150px");
  vltimeinfo.addClassNames("mr-m");
  // Hidden until setClocking receives a stored record (getRecNum greater than 0).
  vltimeinfo.setVisible(false);
  VerticalLayout vlextra = new VerticalLayout(terminal, geoText);
  vlextra.addClassNames("p-0", "m-0");
  terminal.setVisible(false);
  terminal.setWidth("100px");
  geoText.setVisible(false);
  // ----------------------------------------------------------
  // --- time, mc
  // ----------------------------------------------------------
  VerticalLayout vlclocking = new VerticalLayout(time, mc);
  vlclocking.setWidth("200px");
  // Three groups (time and mc, original and rounded time, terminal and location with the map);
  // WRAP moves a group to a new row when the width runs out.
  FlexLayout hltime = new FlexLayout(new HorizontalLayout(vlclocking), new HorizontalLayout(vltimeinfo), new HorizontalLayout(vlextra, mapwrapper));
  hltime.setFlexWrap(FlexLayout.FlexWrap.WRAP);
  hltime.setWidthFull();
  hltime.addClassNames("p-0", "m-0");
  vltimeinfo.addClassNames("p-0", "m-0");
  vlclocking.addClassNames("p-0", "m-0");
  // ----------------------------------------------------------
  // --- Projekt
  // ----------------------------------------------------------
  loadProjects();
  // Projects, works and cost centers are loaded here, but mc is not; its list stays empty until a
  // caller invokes loadMCs.
  loadWorks();
  loadCostcenters();
  VerticalLayout hlproject = new VerticalLayout(project, work, costcenter);
  hlproject.setWidthFull();
  hlproject.setMinWidth("400px");
  hlproject.addClassNames("border", "rounded-m", "p-s", "m-0");
  // ----------------------------------------------------------
  // --- Bemerkung
  // ----------------------------------------------------------
  txtRemark.setPlaceholder(mainWndLayout.getStaticID("ID000892"));
  txtRemark.setHeight("150px");
  txtRemark.setVisible(false);
  // The project, work and cost-center block, and the activity comment inside it, show only when
  // the user's getInJob is true.
  if (password.getInJob())
   hlproject.setVisible(true);
  else
   hlproject.setVisible(false);
  commentEndProject.setHeight("150px");
  commentEndProject.setWidthFull();
  commentEndProject.setVisible(false);
  hlproject.add(commentEndProject);
  add(hltime, hlproject, txtRemark);
  setSizeFull();
  getStyle().set("overflow", "auto");
 }
 /**
  * Leaves only the project inputs editable. Call it after setClocking, because setClocking makes
  * orgtime and rndtime visible again.
  */
 public void editOnlyProject()
 {
  time.setEnabled(false);
  orgtime.setVisible(false);
  rndtime.setVisible(false);
  mc.setVisible(false);
 }

 /**
  * A null record blanks date, time and the comment and hides the time fields. Otherwise recNum > 0
  * counts as a stored record and shows the time info and terminal, while 0 or less hides them.
  */
 public void setClocking(Clockings clocking)
 {
  // Cleared first so an earlier record's map never remains, including the placeholder map from the
  // constructor.
  mapwrapper.removeAll();
  this.clocking = clocking;
  binder.readBean(clocking);
  // Cleared before the null check so that a null record leaves these fields empty.
  date.setValue("");
  time.setValue("");

  commentEndProject.setValue("");
  if (clocking != null)
  {
   if (clocking.getRecNum() > 0)
   {
    vltimeinfo.setVisible(true);
    terminal.setVisible(true);
   }
   else
   {
    vltimeinfo.setVisible(false);
    terminal.setVisible(false);
   }
   date.setValue(clocking.getReadableDate());
   time.setValue(clocking.getTime());
   orgtime.setValue(CTime.getTimeByFormat(clocking.getOrgTime(), "HH:MM"));
   rndtime.setValue(CTime.getTimeByFormat(clocking.getRndTime(), "HH:MM"));
   terminal.setValue(clocking.getGstn() != null ? clocking.getGstn() : "");
   // getGeoTextID must not be null. A non-empty ID loads the location text from the service and
   // adds a map drawn for this clocking.
   if (!clocking.getGeoTextID().isEmpty())
   {
    geoText.setVisible(true);
    geoText.setValue(service.getClkRemark(clocking.getGeoTextID()).getRemark());
    MapView map = new MapView(service, authenticatedUser);
    map.showMap(clocking);
    map.setWidth("200px");
    map.setHeight("200px");
    mapwrapper.add(map);
   }
   else
    geoText.setVisible(false);

   // Any exception stops the rest of this block silently, so combo boxes after the failing lookup
   // keep the values from the previous record.
   try
   {
    CrmService service = null;
    MainLayout mainWndLayout = VaadinSession.getCurrent().getAttribute(MainLayout.class);
    if (mainWndLayout != null)
     service = mainWndLayout.getDBService();
    Projects rProject = service.getProjectByCode(clocking.getProject());
    project.setValue(rProject);
    Works rWork = service.getWorkByCode(clocking.getWork());
    work.setValue(rWork);
    Cost rCostcenter = service.getCostcenterByCode(clocking.getCostcenter());
    costcenter.setValue(rCostcenter);
    Mcdef rMC = service.getMCDataByCode(clocking.getMc());
    mc.setValue(rMC);
    orgtime.setVisible(true);
    rndtime.setVisible(true);
    ProjectRemark pjremark = service.searchProjectRemarkClocking(clocking);
    if (pjremark != null) commentEndProject.setValue(pjremark.getMsg1());

    // The comment is offered only when at least one of project, work or cost center is non-empty;
    // all three getters must return non-null.
    commentEndProject.setVisible(!clocking.getProject().isEmpty() | !clocking.getWork().isEmpty() | !clocking.getCostcenter().isEmpty());
   }
   catch (Exception e)
   {
   }
  }
  else
  {
   orgtime.setVisible(false);
   rndtime.setVisible(false);
  }
 }

 /**
  * The same minutes string that validate checks for the "<error>" marker.
  */
 public String getTimeInputValue()
 {
  return time.getValueInMinutes();
 }

 /**
  * Carries the clocking the event is about; passing false to super marks the event as raised on
  * the server, not by the client.
  */
 public static abstract class CClockingFormEvent extends ComponentEvent<CClockingForm>
 {
  private Clockings contact;

  protected CClockingFormEvent(CClockingForm source, Clockings clockings)
  {
   super(source, false);
   this.contact = clockings;
  }
  public Clockings getClockingData()
  {
   return contact;
  }
 }
 /**
  * Its constructor is package-private, so only classes in this package can create the event; the
  * same holds for DeleteEvent.
  */
 public static class SaveEvent extends CClockingFormEvent
 {
  SaveEvent(CClockingForm source, Clockings clockings)
  {
   super(source, clockings);
  }
 }
 public static class DeleteEvent extends CClockingFormEvent
 {
  DeleteEvent(CClockingForm source, Clockings clockings)
  {
   super(source, clockings);
  }
 }

 /**
  * Writes the form into clocking: the mc code, the project, work and cost-center record numbers as
  * strings, and the time. It returns false when the picker reports "<error>" or any step throws
  * (for example when clocking is null), and true otherwise, even if nothing is selected.
  */
 public Boolean validate()
 {
  try
  {
   String sTime = time.getValueInMinutes();
   // This is an exact lowercase match, while sendRequestRemoveClocking compares without regard to
   // case.
   if (sTime.equals("<error>")) return false;

   // Stays "0" when mc is cleared or its value is not an Mcdef.
   String selectedMC = "0";
   try
   {
    selectedMC = ((Mcdef) mc.getValue()).getCode().toString();
   }
   catch (Exception e)
   {
   }
   clocking.setMc(selectedMC);

   Projects selectedProject = null;
   try
   {
    selectedProject = (Projects) project.getValue();
   }
   catch (Exception e)
   {
   }
   // Stored by record number, not by code: a project with recNum 12 becomes "12", and no selection
   // becomes the empty string. Work and cost center follow the same rule.
   if (selectedProject == null)
    clocking.setProject("");
   else
    clocking.setProject(selectedProject.getRecNum().toString());

   Works selectedWork = null;
   try
   {
    selectedWork = (Works) work.getValue();
   }
   catch (Exception e)
   {
   }
   if (selectedWork == null)
    clocking.setWork("");
   else
    clocking.setWork(selectedWork.getRecNum().toString());

   Cost selectedCostCenter = null;
   try
   {
    selectedCostCenter = (Cost) costcenter.getValue();
   }
   catch (Exception e)
   {
   }
   if (selectedCostCenter == null)
    clocking.setCostcenter("");
   else
    clocking.setCostcenter(selectedCostCenter.getRecNum().toString());
   clocking.setTime(sTime);
  }
  catch (Exception e)
  {
   return false;
  }
  return true;
 }

 /**
  * Looks up the existing remark before the write. After a successful write, a non-empty comment
  * creates or updates the remark and an empty one removes an existing remark. The result reflects
  * only validation and writeClocking, not the remark calls.
  */
 public Boolean validateAndSave()
 {
  if (validate())
  {
   ProjectRemark pjremark = service.searchProjectRemarkClocking(clocking);
   clocking.setSft("-1");
   if (service.writeClocking(clocking, mainWndLayout.getAutheticatedUser()))
   {
    String newmsg = commentEndProject.getValue();
    if (!newmsg.isEmpty())
    {
     if (pjremark == null)
     {
      pjremark = new ProjectRemark();
      pjremark.setClockRecID(clocking.getRecNum());
      pjremark.setDate(clocking.getDate());
      // The clocking date must have at least six characters, or substring throws, and nothing in
      // this method catches it.
      pjremark.setTable("bk" + clocking.getDate().substring(0, 6));
     }
     pjremark.setMsg1(newmsg);
     service.writeProjectRemark(pjremark);
    }
    else if (pjremark != null) service.removeProjectRemark(pjremark);
    return true;
   }
  }

  return false;
 }

 /**
  * Sends the validated record with the remark text as request kind 0; no change is written
  * directly.
  */
 public Boolean sendRequestNewClocking()
 {
  if (validate())
  {
   return service.addBookingRequest(clocking, txtRemark.getValue(), 0);
  }

  return false;
 }

 /**
  * Sets only the time on the record, not the combo choices, then sends it as request kind 7. It
  * returns false for "<error>" in any letter case and for any exception.
  */
 public Boolean sendRequestRemoveClocking()
 {
  try
  {
   String sTime = time.getValueInMinutes();
   if (!sTime.toUpperCase().equals("<ERROR>"))
   {
    clocking.setTime(sTime);
    if (service.addBookingRequest(clocking, txtRemark.getValue(), 7))
    {
     return true;
    }
    else
    {
     return false;
    }
   }
  }
  catch (Exception e)
  {
   return false;
  }

  return false;
 }
 /**
  * Returns the service result; any exception, such as one from a null clocking, becomes false.
  */
 public Boolean deleteClocking()
 {
  try
  {
   if (service.deleteClocking(clocking, mainWndLayout.getAutheticatedUser()))
    return true;
   else
    return false;
  }
  catch (Exception e)
  {
   return false;
  }
 }

 /**
  * Runs only on the first call, so the onlyTerminalMCs of that call decides the list until
  * isLoadedMcs is reset.
  */
 public void loadMCs(Boolean onlyTerminalMCs)
 {
  if (isLoadedMcs) return;
  isLoadedMcs = true;
  List<Mcdef> usedMCs = service.getUsedMC(onlyTerminalMCs);
  try
  {
   mc.setItems(usedMCs);
  }
  catch (Exception e)
  {
  }
  // The selected value shows just the name, while the dropdown renderer below shows the name in
  // bold with the code in small gray text.
  mc.setItemLabelGenerator((ItemLabelGenerator<Mcdef>) record -> {
   Mcdef mcRecord = record;
   return mcRecord.getName();
  });

  try
  {
   mc.setRenderer(new ComponentRenderer<>((SerializableFunction<Mcdef, Component>) record -> {
    Mcdef mcRecord = record;
    VerticalLayout layout = new VerticalLayout();
    layout.setPadding(false);
    layout.setSpacing(false);

    Span name = new Span(mcRecord.getName());
    name.getStyle().set("font-weight", "bold");

    Span code = new Span(mcRecord.getCode().toString());
    code.getStyle().set("font-size", "small");
    code.getStyle().set("color", "gray");

    layout.add(name, code);
    return layout;
   }));
  }
  catch (Exception e)
  {
  }
 }
 public void loadProjects()
 {
  if (isLoadedProjects) return;
  isLoadedProjects = true;
  List<Projects> items = service.getActiveProjects();
  project.setItems(items);
  // The label joins name and code, so a project named Build with code P1 shows as "Build (P1)";
  // works and cost centers use the same form.
  project.setItemLabelGenerator((ItemLabelGenerator<Projects>) record -> {
   Projects pjRecord = record;
   return pjRecord.getName() + " (" + pjRecord.getCode() + ")";
  });

  try
  {
   project.setRenderer(new ComponentRenderer<>((SerializableFunction<Projects, Component>) record -> {
    Projects pjRecord = record;
    VerticalLayout layout = new VerticalLayout();
    layout.setPadding(false);
    layout.setSpacing(false);

    Span name = new Span(pjRecord.getName());
    name.getStyle().set("font-weight", "bold");

    Span code = new Span(pjRecord.getCode());
    code.getStyle().set("font-size", "small");
    code.getStyle().set("color", "gray");

    layout.add(name, code);
    return layout;
   }));
  }
  catch (Exception e)
  {
  }

 }
 public void loadWorks()
 {
  if (isLoadedWorks) return;
  isLoadedWorks = true;

  // Fetched with an empty search string, as are the cost centers below.
  List<Works> items = service.getWorksByName("");
  try
  {
   work.setItems(items);
  }
  catch (Exception e)
  {
  }
  work.setItemLabelGenerator((ItemLabelGenerator<Works>) record -> {
   Works workRecord = record;
   return workRecord.getName() + " (" + workRecord.getCode() + ")";
  });

  try
  {
   work.setRenderer(new ComponentRenderer<>((SerializableFunction<Works, Component>) record -> {
    Works workRecord = record;
    VerticalLayout layout = new VerticalLayout();
    layout.setPadding(false);
    layout.setSpacing(false);

    Span name = new Span(workRecord.getName());
    name.getStyle().set("font-weight", "bold");

    Span code = new Span(workRecord.getCode());
    code.getStyle().set("font-size", "small");
    code.getStyle().set("color", "gray");

    layout.add(name, code);
    return layout;
   }));
  }
  catch (Exception e)
  {
  }
 }
 public void loadCostcenters()
 {
  if (isLoadedCostcenters) return;
  isLoadedCostcenters = true;
  List<Cost> items = service.getCostcentersByName("");
  try
  {
   costcenter.setItems(items);
  }
  catch (Exception e)
  {
  }
  costcenter.setItemLabelGenerator((ItemLabelGenerator<Cost>) record -> {
   Cost costcenterRecord = record;
   return costcenterRecord.getName() + " (" + costcenterRecord.getCode() + ")";
  });

  try
  {
   costcenter.setRenderer(new ComponentRenderer<>((SerializableFunction<Cost, Component>) record -> {
    Cost costRecord = record;
    VerticalLayout layout = new VerticalLayout();
    layout.setPadding(false);
    layout.setSpacing(false);

    Span name = new Span(costRecord.getName());
    name.getStyle().set("font-weight", "bold");

    Span code = new Span(costRecord.getCode());
    code.getStyle().set("font-size", "small");
    code.getStyle().set("color", "gray");

    layout.add(name, code);
    return layout;
   }));
  }
  catch (Exception e)
  {
  }
 }
}
