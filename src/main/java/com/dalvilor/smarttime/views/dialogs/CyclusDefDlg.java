/*
 * A dialog for editing cycle records whose weeks are strings of day-program codes. It shows a
 * cycle list on the left, the cycle form above a one-week grid in the middle, and a day-program
 * list on the right. Picking a cycle loads it into the form and rebuilds the grid rows from its
 * week string. Picking a day program and then clicking a day cell writes that program into the row
 * map behind the cell. Save checks the rows, packs each row into a week string on the form's
 * record and saves through the form. New, copy, save and delete all share the current record, the
 * list selection and the row list.
 */
package com.dalvilor.smarttime.views.dialogs;

import com.dalvilor.smarttime.data.entity.Cyclus;
import com.dalvilor.smarttime.data.entity.Dayprog;
import com.dalvilor.smarttime.data.service.CrmService;
import com.dalvilor.smarttime.ui.components.ColorButton;
import com.dalvilor.smarttime.ui.components.ColoredTextButton;
import com.dalvilor.smarttime.ui.components.FlexBoxLayout;
import com.dalvilor.smarttime.ui.components.NCDialog;
import com.dalvilor.smarttime.ui.components.NCNotification;
import com.dalvilor.smarttime.views.MainLayout;
import com.dalvilor.smarttime.views.forms.CyclusForm;
import com.dalvilor.smarttime.views.widgets.CyclusSelectView;
import com.dalvilor.smarttime.views.widgets.DayprogSelectView;
import com.vaadin.flow.component.ClickEvent;
import com.vaadin.flow.component.Component;
import com.vaadin.flow.component.ComponentEventListener;
import com.vaadin.flow.component.confirmdialog.ConfirmDialog;
import com.vaadin.flow.component.dependency.CssImport;
import com.vaadin.flow.component.grid.ColumnTextAlign;
import com.vaadin.flow.component.grid.Grid;
import com.vaadin.flow.component.grid.GridVariant;
import com.vaadin.flow.component.html.Div;
import com.vaadin.flow.component.html.NativeLabel;
import com.vaadin.flow.component.html.Span;
import com.vaadin.flow.component.orderedlayout.FlexComponent;
import com.vaadin.flow.component.orderedlayout.FlexLayout;
import com.vaadin.flow.component.orderedlayout.HorizontalLayout;
import com.vaadin.flow.component.orderedlayout.VerticalLayout;
import com.vaadin.flow.data.renderer.ComponentRenderer;
import com.vaadin.flow.server.VaadinSession;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.beanutils.BeanUtils;

/**
 * Loads grid.css into the vaadin-grid styles, where the part names set in createGrid (main-column,
 * weekend-dark, weekend-light) can be matched.
 */
@CssImport(value = "./styles/components/grid.css", themeFor = "vaadin-grid")
public class CyclusDefDlg extends NCDialog {

    /**
     * Set once in the constructor and read by the part-name generator of the weekend columns.
     */
    Boolean isDarkMode = false;
    Grid<HashMap<String,String>> grid;
    CrmService service;
    /**
     * The day program chosen in the right-hand list. A day-cell click copies it into the grid row,
     * and clicks do nothing while it is null.
     */
    Dayprog currentlySelectedDayprog;
    /**
     * Backing list for the grid and the source for save, where row j becomes week string j of the
     * record. updateGrid clears it and adds one row, and cell clicks change its maps in place.
     */
    List<HashMap<String,String>> rows = new ArrayList<>();
    /**
     * The cycle the dialog is working on. Copy reads it, and new or copy replace it with an
     * unsaved instance.
     */
    Cyclus currentRecord;

    MainLayout mainWndLayout;

    public CyclusDefDlg(CrmService service) {

        Span dayprogName = new Span();
        dayprogName.getElement().getThemeList().add("badge success");
        dayprogName.setWidthFull();

        this.service = service;

        // The main layout is stored in the session under its class. It supplies the dark-mode flag
        // and every localized text by static ID, so it must be read before createGrid builds the
        // column header.
        mainWndLayout = (MainLayout) VaadinSession.getCurrent().getAttribute(MainLayout.class);
        if (mainWndLayout != null) {
            isDarkMode = mainWndLayout.getIsDarkMode();
        }
        else {
            isDarkMode = false;
        }

        grid = createGrid();

        DayprogSelectView svDP = new DayprogSelectView(service);
        // Starts with whatever the day-program list preselects, so cell clicks can work before any
        // selection event.
        this.currentlySelectedDayprog = svDP.getSelectedRecord();

        Span finalDayprogName = dayprogName;
        // A cleared selection sets the current program to null, which disables cell clicks, but
        // leaves the badge text as it was.
        svDP.grid.asSingleSelect().addValueChangeListener( e -> {
                    currentlySelectedDayprog = e.getValue();
                    if (currentlySelectedDayprog != null) {
                        finalDayprogName.setText(currentlySelectedDayprog.getName());
                    }
                }
        );

        svDP.addClassNames("p-xs", "m-xs");

        CyclusSelectView sv = new CyclusSelectView(service);
        CyclusForm form = new CyclusForm(service);

        // currentRecord takes the new value even when it is null. Only a non-null cycle is pushed
        // to the list, form and grid.
        sv.grid.asSingleSelect().addValueChangeListener( e -> {
                    currentRecord = e.getValue();
                    if (currentRecord != null) {
                        sv.setSelectedRecord(currentRecord);
                        form.setData(currentRecord);
                        updateGrid(currentRecord);
                    }
                }
        );


        // The initial state mirrors the list's preselected cycle. updateGrid accepts null and then
        // yields one row holding only the week number.
        form.setData(sv.getSelectedRecord());
        updateGrid(sv.getSelectedRecord());
        currentRecord = sv.getSelectedRecord();

        sv.setWidthFull();
        sv.setHeightFull();

        setHeaderTitle(mainWndLayout.getStaticID("MPG003"));
        VerticalLayout vl = new VerticalLayout(sv);

        vl.setWidth("450px");
        vl.setHeight("95%");

        vl.addClassNames("bg-base", "rounded-l", "p-0", "m-xs");

        svDP.setWidthFull();
        svDP.setHeightFull();
        svDP.showHideToolbar();

        // Placeholder text until a day program is picked.
        dayprogName.setText(mainWndLayout.getStaticID("ID000068"));
        VerticalLayout vlDP = new VerticalLayout(dayprogName, svDP);

        vlDP.setWidth("350px");
        vlDP.setHeight("95%");
        vlDP.addClassNames("bg-contrast-10", "border","rounded-l", "p-0", "m-xs");

        FlexBoxLayout wrapperGrid = new FlexBoxLayout(grid);
        wrapperGrid.setHeight("60%");
        wrapperGrid.setFlexWrap(FlexLayout.FlexWrap.WRAP);

        wrapperGrid.addClassNames("bg-contrast-10", "border","rounded-l", "p-s", "m-0");
        wrapperGrid.setWidth("auto");

        form.setMaxWidth("auto");
        // The form and the grid share one Div, placed between the cycle list and the day-program
        // list.
        Div scrollableLayout = new Div(form,wrapperGrid);
        scrollableLayout.setSizeFull();

        HorizontalLayout hl = new HorizontalLayout(vl,scrollableLayout,vlDP);

        hl.setSizeFull();
        hl.addClassNames("p-0", "m-0");
        this.addContent(hl);

        this.open();

        // Closing the form closes the whole dialog.
        form.addCloseListener( e -> {
            this.close();
        });

        // The dialog's search action only toggles the cycle list's toolbar.
        addSearchListener( e -> {
            sv.showHideToolbar();
        });

        //add new
        addNewListener( e -> {
            // The selection is cleared before currentRecord is assigned, so any selection event
            // caused by the clear cannot overwrite the new record. With no selection, save adds
            // rather than refreshes.
            sv.setSelectedRecord((Cyclus) null);
            Cyclus data = new Cyclus();
            this.currentRecord = data;
            // The next code is one above the last cycle's code, or 1 when there is none. For
            // example, a last code of 7 gives 8.
            Cyclus record = service.getLastCyclusRecord();
            Integer code = 1;
            if (record != null) {
                code = record.getCode() + 1;
            }
            data.setCode(code);
            form.setData(data);
            // The new cycle has no week strings, so the grid shows one empty week that must be
            // fully filled before save accepts it.
            this.updateGrid(data);
        });

        //copy
        addCopyListener( e -> {
            // There is nothing to copy without a current cycle.
            if (currentRecord == null) {
                return;
            }
            Cyclus data = new Cyclus();
            try {
                // Copies the bean properties of currentRecord into the fresh instance, week
                // strings included.
                BeanUtils.copyProperties(data, currentRecord);
            } catch (IllegalAccessException | InvocationTargetException ex) {
                // On a copy failure the error is shown, but the handler carries on with whatever
                // was copied.
                NCNotification notification = new NCNotification();
                List<String> list = new ArrayList<>();
                list.add(mainWndLayout.getStaticID("ID000901"));
                list.add(mainWndLayout.getStaticID("ID000902"));
                notification.setMultiLineErrorText(list);
                notification.open();
            }
            // As with add-new, the cleared selection makes save insert the copy. It gets no record
            // number (the database gives a new one), a fresh code and an empty name. The grid is
            // left as it is, so it still shows the copied weeks.
            sv.setSelectedRecord((Cyclus) null);
            data.setRecNum(null);
            Cyclus record = service.getLastCyclusRecord();
            Integer code = 1;
            if (record != null) {
                code = record.getCode() + 1;
            }
            data.setCode(code);
            data.setName("");
            form.setData(data);
            this.currentRecord = data;
        });


        //save
        addSaveListener( e -> {
            // Every row must have all seven day codes. The first gap shows the error and stops
            // before anything is written to the record.
            for (HashMap<String,String> r : rows) {
                for (int i = 1; i <= 7; i++) {
                    if (r.get("DP#" + i) == null) {
                        NCNotification notification = new NCNotification();
                        List<String> list = new ArrayList<>();
                        list.add(mainWndLayout.getStaticID("ID000901"));
                        list.add(mainWndLayout.getStaticID("ID000902"));
                        notification.setMultiLineErrorText(list);
                        notification.open();
                        return;
                    }
                }
            }
            for(int j = 0;j < rows.size(); j++) {
                HashMap<String,String> row = rows.get(j);
                String week = "";
                for (int i = 1; i <= 7; i++) {
                    String fieldDPCode = "DP#" + i;
                    // Each code is right-aligned in four characters; for example, code 12 becomes
                    // two spaces then 12. So seven days give a 28-character week for codes of up
                    // to four digits, which updateGrid reads back in the same four-character
                    // slices.
                    String dpcode = String.format("%4d", Integer.parseInt(row.get(fieldDPCode)));
                    week = week + dpcode;
                }
                // Row j is written to week field j of form.record, which validateAndSave then
                // saves. Rows past index 7 have no field.
                switch (j) {
                    case 0 :
                        form.record.setLweek0(week);
                        break;
                    case 1 :
                        form.record.setLweek1(week);
                        break;
                    case 2 :
                        form.record.setLweek2(week);
                        break;
                    case 3 :
                        form.record.setLweek3(week);
                        break;
                    case 4 :
                        form.record.setLweek4(week);
                        break;
                    case 5 :
                        form.record.setLweek5(week);
                        break;
                    case 6 :
                        form.record.setLweek6(week);
                        break;
                    case 7 :
                        form.record.setLweek7(week);
                        break;
                }
            }
            // A selected cycle means an update, so only its name is refreshed in the list. With no
            // selection (after new or copy), the saved record is added to the list and selected.
            if (form.validateAndSave()) {
                Cyclus record = sv.getSelectedRecord();
                if (record != null) {
                    record.setName(form.getName());
                    sv.refreshItem(record);
                }
                else {
                    sv.addItem(form.getUsedRecord());
                    sv.setSelectedRecord(form.getUsedRecord());
                }

                NCNotification notification = new NCNotification();
                List<String> list = new ArrayList<>();
                list.add(mainWndLayout.getStaticID("ID000899"));
                notification.setMultiLineSuccessText(list);
                notification.open();
            }
            else {
                NCNotification notification = new NCNotification();
                List<String> list = new ArrayList<>();
                list.add(mainWndLayout.getStaticID("ID000901"));
                list.add(mainWndLayout.getStaticID("ID000902"));
                notification.setMultiLineErrorText(list);
                notification.open();
            }
        });

        //delete
        addDeleteListener( e-> {
            // Deletion happens only on confirm; cancel does nothing.
            ConfirmDialog cfdialog = new ConfirmDialog();
            cfdialog.setHeader(mainWndLayout.getStaticID("BBDELETE"));
            cfdialog.setText(mainWndLayout.getStaticID("MAC093"));

            cfdialog.setCancelable(true);
            cfdialog.setCancelText(mainWndLayout.getStaticID("ID000130"));
            cfdialog.addCancelListener(ev -> {
            });

            cfdialog.setConfirmText(mainWndLayout.getStaticID("ST000816"));
            cfdialog.addConfirmListener(ev -> {
                // After deleting, the list is reloaded and the form shows whatever the list now
                // has selected.
                form.deleteRecord();
                sv.updateList();
                form.setData(sv.getSelectedRecord());
            });
            cfdialog.open();
        });

        this.setMinHeight("600px");
    }

    /**
     * Builds a grid with a frozen week-number column and seven day columns keyed D1 to D7 and
     * headed 1 to 7. setField renders each day as a clickable card.
     */
    Grid<HashMap<String,String>> createGrid() {

        Grid<HashMap<String,String>> maingrid = new Grid<>();
        maingrid.addColumn(row-> {String val = row.get("WEEK");return val;})
                .setHeader(mainWndLayout.getStaticID("ID000533")).setKey("WEEK")
                .setAutoWidth(true).setFlexGrow(1).setFrozen(true)
                .setTextAlign(ColumnTextAlign.CENTER)
                .setPartNameGenerator(record -> "main-column");

        for (int i = 1; i <= 7; i++) {
            // field and finalI are per-iteration copies, so each column's lambdas keep their own
            // day. i itself could not be captured because it is not effectively final.
            String field = String.format("D%d",i);
            String day = Integer.toString(i);
            int finalI = i;
            maingrid.addColumn(new ComponentRenderer<>(row -> {
                        return setField(row,field);
                    })).setKey(field)
                    .setHeader(day)
                    .setWidth("50px").setTextAlign(ColumnTextAlign.CENTER)
                    .setTooltipGenerator(record -> {return "Test";})
                    .setPartNameGenerator(record -> {
                        String color = "";
                        try {
                            // Days 6 and 7 get a weekend part name, dark or light by isDarkMode.
                            // Other days get an empty part name.
                            if (finalI == 6 | finalI == 7) {
                                if (isDarkMode)
                                    color = "weekend-dark";
                                else
                                    color = "weekend-light";
                            }
                        } catch (Throwable ignored) {
                        }
                        return color;
                    });
        }

        maingrid.setSizeFull();
        maingrid.addThemeVariants(GridVariant.LUMO_COLUMN_BORDERS);
        // No row selection: edits come only from the card click listeners in setField.
        maingrid.setSelectionMode(Grid.SelectionMode.NONE);
        maingrid.addThemeName("ncgrid-xs");
        return maingrid;
    }


    /**
     * Builds one day cell. If the row has a color for this day, the cell shows a colored button
     * with the short name; otherwise it shows a transparent placeholder button. The day program's
     * name sits below in small text. The day number is the field name without its leading D, so D3
     * reads DPC3, DPS3 and DPT3.
     */
    private Component setField(HashMap<String,String> record, String field) {
        VerticalLayout card = new VerticalLayout();
        Boolean added = false;

        HorizontalLayout hl = new HorizontalLayout();
        hl.setPadding(false);
        hl.setSpacing(false);
        String dpcolor = record.get("DPC" + field.substring(1));
        if (dpcolor != null) {
            hl.add(new ColoredTextButton(record.get("DPS" + field.substring(1)), dpcolor, true, false));
            added = true;
        }
        else {
            hl.add(new ColorButton("T:transparent",false,false));
        }

        card.setAlignItems(FlexComponent.Alignment.CENTER);
        hl.setAlignItems(FlexComponent.Alignment.CENTER);
        card.add(hl);
        NativeLabel label = new NativeLabel(record.get("DPT" + field.substring(1)));
        label.getStyle().set("font-size", "10px");
        card.add(label);

        // Clicking assigns the currently selected day program to this day, writing the same four
        // keys that updateGrid fills.
        card.addClickListener(e -> {
            if (currentlySelectedDayprog == null) {
                return;
            }
            String column = field.substring(1);
            String fieldDPS = "DPS" + column;
            record.put(fieldDPS, currentlySelectedDayprog.getShort1());

            String fieldDPCode = "DP#" + column;
            record.put(fieldDPCode, currentlySelectedDayprog.getCode().toString());

            String fieldDPC = "DPC" + column;
            record.put(fieldDPC, currentlySelectedDayprog.getColor().toString());

            String fieldDPT = "DPT" + column.toString();
            record.put(fieldDPT, currentlySelectedDayprog.getName());

            // The maps are changed in place, so the items are set again to make the grid render
            // the new cards.
            grid.setItems(rows);
        });

        card.getStyle().set("padding-bottom", "0");
        card.getStyle().set("padding-top", "0");
        card.setSpacing(false);
        card.setWidthFull();
        return card;
    }


    /**
     * Rebuilds rows from a cycle. It always produces exactly one row labeled week 1, filled only
     * from the first week string.
     */
    void updateGrid(Cyclus record) {
        rows.clear();
        String week0 = record != null ? record.getLweek0() : null;
        HashMap fakeBean = new HashMap<String,String>();
        fakeBean.put("WEEK","1");
        if (week0 != null) {
            for (int i = 0; i < 7; i++) {
                // Day i occupies characters 4i to 4i+3, matching the format used by save; for
                // example, day 3 (i = 2) is characters 8 to 11. The slice, padding included, is
                // passed unchanged to the code lookup.
                String dayprog = week0.substring(i * 4, (i * 4) + 4);
                Dayprog dayprogRecord = service.getDayprogByCode(dayprog);
                Integer column = i + 1;
                String fieldDPS = "DPS" + column.toString();
                // The lookup result is used without a null check, so every code in the string must
                // name an existing day program.
                fakeBean.put(fieldDPS, dayprogRecord.getShort1());
                String fieldDPCode = "DP#" + column.toString();
                fakeBean.put(fieldDPCode, dayprogRecord.getCode().toString());
                String fieldDPC = "DPC" + column.toString();
                fakeBean.put(fieldDPC, dayprogRecord.getColor().toString());
                String fieldDPT = "DPT" + column.toString();
                fakeBean.put(fieldDPT, dayprogRecord.getName());
            }
        }
        rows.add(fakeBean);
        // Setting the items again makes the grid show the rebuilt list.
        grid.setItems(rows);
    }

}
