package com.dalvilor.smarttime.views.forms;

import com.flowingcode.vaadin.addons.fontawesome.FontAwesome;
import com.dalvilor.smarttime.data.entity.Persstam;
import com.dalvilor.smarttime.data.entity.Standin;
import com.dalvilor.smarttime.data.service.CrmService;
import com.dalvilor.smarttime.views.MainLayout;
import com.vaadin.flow.component.AbstractField;
import com.vaadin.flow.component.Component;
import com.vaadin.flow.component.ComponentEvent;
import com.vaadin.flow.component.ComponentEventListener;
import com.vaadin.flow.component.HasValue;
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

public class StandinsForm extends FormLayout {
    CrmService service;
    Grid<Standin> paramgrid;
    /**
     * Rows shown in the grid, set by setData; validateAndSave walks this list, so setData must run
     * first.
     */
    List<Standin> data;

    public StandinsForm(CrmService service) {
        this.service = service;
        addClassNames("contact-form", "padding-b-l", "padding-h-l", "padding-t-s");
        paramgrid = createGrid();
        VerticalLayout formLayout = new VerticalLayout();
        formLayout.setDefaultHorizontalComponentAlignment(FlexComponent.Alignment.CENTER);
        formLayout.setSizeFull();
        formLayout.add(paramgrid);
        this.setSizeFull();
        add(formLayout);
    }

    Grid<Standin> createGrid() {
        Grid<Standin> grid = new Grid<>();
        grid.addClassNames("bg-transparent");
        grid.addColumn(new ComponentRenderer<>(s -> createNameSelection(s)))
                .setTextAlign(ColumnTextAlign.CENTER).setFlexGrow(1);
        grid.addColumn(new ComponentRenderer<>(s -> createEmptyButton(s))).setWidth("40px").setTextAlign(ColumnTextAlign.CENTER).setFlexGrow(0);
        grid.addThemeVariants(GridVariant.LUMO_ROW_STRIPES);
        grid.setMinHeight("400px");
        grid.setWidthFull();
        grid.addThemeName("ncgrid-xs");
        return grid;
    }

    private Component createEmptyButton(Standin record) {
        Button delete = new Button("");
        Icon icon = FontAwesome.Regular.TRASH_CAN.create();
        delete.setIcon(icon);
        icon.setSize("24px");
        delete.addThemeVariants(ButtonVariant.LUMO_TERTIARY,ButtonVariant.LUMO_ERROR);
        // clearing the person marks the entry for deletion on save
        delete.addClickListener(event -> {
            record.setPerson(0l);
            // Refreshing the item re-renders its row, so the combo box is rebuilt from the cleared
            // person.
            paramgrid.getDataProvider().refreshItem(record);
        });
        VerticalLayout layout = new VerticalLayout(delete);
        layout.setSizeFull();
        layout.setPadding(false);
        layout.setSpacing(false);
        layout.setAlignItems(FlexComponent.Alignment.STRETCH);

        return layout;
    }

    /**
     * Each row builds its own combo box and loads the full employee list from the service for it.
     */
    private ComboBox createNameSelection(Standin record) {
        MainLayout mainWndLayout = (MainLayout) VaadinSession.getCurrent().getAttribute(MainLayout.class);
        ComboBox<Persstam> cb = new ComboBox<Persstam>(mainWndLayout.getStaticID("ID000768"));
        cb.setWidthFull();
        cb.setItems(service.getAllEmployeesByName(0l,"",null,null));
        cb.setItemLabelGenerator(r -> r.getName());
        // The value is set before the listener is added, so restoring the saved person does not
        // fire it; when no employee is returned, the box stays empty.
        Persstam substitute = service.getEmployeeByPersid(record.getPerson());
        if (substitute != null) {
            cb.setValue(substitute);
        }
        cb.addValueChangeListener(new HasValue.ValueChangeListener<AbstractField.ComponentValueChangeEvent<ComboBox<Persstam>, Persstam>>() {
            @Override
            public void valueChanged(AbstractField.ComponentValueChangeEvent<ComboBox<Persstam>, Persstam> selection) {
                // Clearing the box stores 0, the same marker the trash button uses.
                Long selectedPersonal = selection.getValue() != null ? selection.getValue().getPersid() : 0l;
                record.setPerson(selectedPersonal);
            }
        });
        return cb;
    }

    public void setData(Persstam employeerecord) {
        // Placeholders are added to the returned list, so it must accept additions.
        data = service.getMyStandins(employeerecord.getPersid());
        // fill up to five rows; placeholders get non-positive record numbers
        for (int i=data.size(); i<5; i++) {
            Standin record = new Standin();
            record.setPersid(employeerecord.getPersid());
            record.setRecNum(-1*i);
            record.setPerson(0l);
            data.add(record);
        }
        paramgrid.setItems(data);
    }

    public Boolean validateAndSave() {
        // No person with a positive record number deletes the stored entry, and no person on a
        // placeholder does nothing. A row with a person is written, as a new record when its
        // number is 0 or less. The method returns true in every case.
        for (Standin record: data) {
            if (record.getPerson() == null || record.getPerson() == 0l) {
                if (record.getRecNum() > 0) {
                    service.deleteStandin(record);
                }
            }
            else {
                if (record.getRecNum() <= 0) { record.setRecNum(null); } //placeholder row, stored as a new record
                service.writeStandin(record);
            }
        }
        return true;
    }

    /**
     * A close event not from the client; addCloseListener is the only listener registration this
     * form offers.
     */
    public static class CloseEvent extends ComponentEvent<StandinsForm> {
        public CloseEvent(StandinsForm source) {
            super(source, false);
        }
    }

    public Registration addCloseListener(ComponentEventListener<CloseEvent> listener) {
        return addListener(CloseEvent.class, listener);
    }

}
