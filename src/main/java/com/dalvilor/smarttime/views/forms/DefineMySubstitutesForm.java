/*
 * Shows an employee's substitutions as a grid of editable rows, each with a substitute combo box,
 * an end-date picker and a trash button. setData loads the saved substitutions and pads the list
 * to five rows with placeholder records. It must run before validateAndSave, because only setData
 * fills the list that validateAndSave walks. Listeners write every edit straight into the
 * Substitution objects of that list. validateAndSave then deletes stored rows that were cleared
 * and writes every row that has a substitute. Label texts come from the main layout, which is read
 * from the session.
 */
package com.dalvilor.smarttime.views.forms;

import com.flowingcode.vaadin.addons.fontawesome.FontAwesome;
import com.dalvilor.smarttime.data.entity.Persstam;
import com.dalvilor.smarttime.data.entity.Substitution;
import com.dalvilor.smarttime.data.service.CrmService;
import com.dalvilor.smarttime.views.MainLayout;
import com.dalvilor.smarttime.views.tools.CDate;
import com.dalvilor.smarttime.views.tools.NCDatePicker;
import com.vaadin.flow.component.Component;
import com.vaadin.flow.component.ComponentEvent;
import com.vaadin.flow.component.ComponentEventListener;
import com.vaadin.flow.component.button.Button;
import com.vaadin.flow.component.button.ButtonVariant;
import com.vaadin.flow.component.combobox.ComboBox;
import com.vaadin.flow.component.formlayout.FormLayout;
import com.vaadin.flow.component.grid.ColumnTextAlign;
import com.vaadin.flow.component.grid.Grid;
import com.vaadin.flow.component.grid.GridVariant;
import com.vaadin.flow.component.icon.Icon;
import com.vaadin.flow.component.orderedlayout.FlexComponent;
import com.vaadin.flow.component.orderedlayout.VerticalLayout;
import com.vaadin.flow.data.renderer.ComponentRenderer;
import com.vaadin.flow.server.VaadinSession;
import com.vaadin.flow.shared.Registration;

import java.util.List;

public class DefineMySubstitutesForm extends FormLayout {
    CrmService service;
  
    Grid<Substitution> paramgrid;
    
    List<Substitution>  data ;
    MainLayout mainWndLayout;
    
    public DefineMySubstitutesForm(CrmService service) {
        this.service=service;
        // The main layout is stored in the session under its class as key; the row renderers below
        // use it to look up label texts by ID.
        mainWndLayout=
    			(MainLayout) VaadinSession.getCurrent().getAttribute(MainLayout.class);
        
    
        addClassNames("contact-form", "padding-b-l", "padding-h-l","padding-t-s");
          
        paramgrid = createGrid(  );
       
        VerticalLayout  formLayout = new VerticalLayout();
        formLayout.setDefaultHorizontalComponentAlignment(
                FlexComponent.Alignment.CENTER);
        formLayout.setSizeFull();
        formLayout.add(paramgrid  ); 
       this.setSizeFull();
       add(formLayout);
    }
    
    
    Grid<Substitution>  createGrid()
    { 
      Grid<Substitution> grid = new Grid<>();
      grid.addClassNames("bg-transparent");
      
      // Each renderer builds new components per row, bound to that row's record, so edits land in
      // the records held in data rather than in grid state.
      Grid.Column<Substitution> substitutecol=grid.addColumn(new ComponentRenderer<>(record -> {
        return  createNameSelection(record);
      }))  .setTextAlign(ColumnTextAlign.CENTER);
    
    // Only this column grows; the date and button columns keep their fixed widths of 130px and
    // 40px.
    substitutecol.setFlexGrow(1);
    
    Grid.Column<Substitution> dateCol=grid.addColumn(new ComponentRenderer<>(record -> {
      return  createDateInputField(record);
    })).setWidth("130px") .setTextAlign(ColumnTextAlign.CENTER) ;
    dateCol.setFlexGrow(0);
    
    Grid.Column<Substitution> xxCol=grid.addColumn(new ComponentRenderer<>(record -> {
      return  createEmptyButton(record);
    })).setWidth("40px") .setTextAlign(ColumnTextAlign.CENTER)   ;
    xxCol.setFlexGrow(0);
      
      grid.addThemeVariants(  GridVariant.LUMO_ROW_STRIPES );
      grid.setMinHeight("400px");  
      grid.setWidthFull();
      grid.addThemeName("ncgrid-xs");
       
      return grid;
    }
    
    private NCDatePicker createDateInputField(Substitution record) {
      
      
      NCDatePicker datepicker=
           new NCDatePicker(record.getTodate());
     datepicker.setLabel(mainWndLayout.getStaticID("ID000011"));
     datepicker.setWidthFull();
     // Any exception from setting the value is ignored, which leaves the picker as it was
     // constructed from the same todate.
     try {
       datepicker.setValue(record.getTodate());
     } catch(Exception e) {
       
     }
      
      
       datepicker.addValueChangeListener(event -> {
         try {
           
           // The picked date is stored as a string using the pattern yyyyMMdd; if conversion
           // fails, the previous todate is kept.
           record.setTodate(CDate.convertLocalDateByFormat(event.getValue(), "yyyyMMdd"));
         } catch (Exception e) {

         }
       });
 
      return datepicker;
    }
    
    private Component createEmptyButton(Substitution record) {
      Button delete = new Button("");
      Icon icon=FontAwesome.Regular.TRASH_CAN.create();
       
      
      delete.setIcon(icon);
      icon.setSize("24px");
      delete.addThemeVariants(ButtonVariant.LUMO_TERTIARY,ButtonVariant.LUMO_ERROR);
      // Clearing sets the same values a placeholder row has, so on save a stored row is deleted
      // and a placeholder is skipped; refreshItem re-renders the row so its components show the
      // cleared state.
      delete.addClickListener(event -> {
        record.setSubstitution(0L);
        record.setTodate("");
       
        paramgrid.getDataProvider().refreshItem(record);
      }); 
        VerticalLayout layout = new VerticalLayout(delete);
        layout.setSizeFull();
        layout.setPadding(false);
        layout.setSpacing(false);
        layout.setAlignItems(FlexComponent.Alignment.STRETCH );
        return layout;
    }
    
    private ComboBox<Persstam> createNameSelection(Substitution record) {
      ComboBox<Persstam> cb = new ComboBox<>(mainWndLayout.getStaticID("ID000768"));
      cb.setWidthFull();
      // Every row lists the same employees; when the lookup by the record's id finds nobody, for
      // example for id 0, the combo box stays empty.
      cb.setItems(service.getAllEmployeesByName(0L,"",null,null));
      cb.setItemLabelGenerator(Persstam::getName);
      Persstam substitute=service.getEmployeeByPersid(record.getSubstitution());
      if (substitute!=null) {
        cb.setValue(substitute);
      }
      
     cb.addValueChangeListener(event -> {
        Persstam value = event.getValue();
        // Clearing the combo box stores 0, which validateAndSave treats as "no substitute".
        Long selection = value == null ? 0L : value.getPersid();
        record.setSubstitution(selection);
        
   
     });
     
      return cb;
    }
    
    public  void setData(Persstam employeerecord) {
      
      // The returned list is appended to below, so it must be mutable.
      data = service.getMySubstitutes(employeerecord.getPersid());
     // Fill up to 5 substitutes
     
     for (int i=data.size();i<5;i++) {
       // Generate an empty record
       Substitution record=new Substitution();
       record.setPersid(employeerecord.getPersid());
       // Example: with 2 saved rows, placeholders get record numbers 0, -1 wait
       record.setRecNum(-i);
       record.setTodate("");
       record.setSubstitution(0L);
       data.add(record);
     }
      
      paramgrid.setItems(data);
    }

    public Boolean  validateAndSave() {
      for (Substitution record:data)
      {
          // Rows without a substitute are deleted only if they were stored, that is if they have a
          // positive record number.
          if (record.getSubstitution().longValue()==0L)
          {
            if (record.getRecNum().intValue()>0)
            {
               service.deleteSubstitution(record);
            }
          } else {
              if (record.getRecNum().intValue()<=0)
              {
                // Placeholder numbers are nulled before the write, so a zero or negative number
                // never reaches the service.
                record.setRecNum(null);
              }
              
              service.writeSubstitution(record);
          }
      }
      // The result is always true; exceptions thrown by the service propagate to the caller.
      return true;
    }

    public Registration addCloseListener(ComponentEventListener<CloseEvent> listener) {
      return addListener(CloseEvent.class, listener);
  }
  
    
   public static class CloseEvent extends ComponentEvent<DefineMySubstitutesForm> {
        public CloseEvent(DefineMySubstitutesForm source) {
            // Passing false marks the event as raised on the server rather than by the client.
            super(source, false);
        }
    }
   
   
}
