/*
 * Edits one rounding group: a code and a name, plus a grid of rounding entries that is loaded from
 * the service by group code and written back to it. Each grid row is a string map keyed NO, START,
 * END, INTERVAL, RNDPOINT, RNDTYPE and CLOCKTYPE, and the time pickers and combo boxes rendered in
 * a row write their edits straight into that map. setData fills the header and, unless told not
 * to, calls createRoundingsData to build the rows. validateAndSave and deleteRecord then work on
 * the stored entries for the same code. Round and clock types are stored as array indices and
 * shown as their localized labels.
 */
package com.dalvilor.smarttime.views.forms;

import com.dalvilor.smarttime.data.entity.Rndgroup;
import com.dalvilor.smarttime.data.service.CrmService;
import com.dalvilor.smarttime.ui.components.FlexBoxLayout;
import com.dalvilor.smarttime.views.MainLayout;
import com.dalvilor.smarttime.views.tools.CTime;
import com.dalvilor.smarttime.views.tools.CustomTimePicker;
import com.vaadin.flow.component.ComponentEvent;
import com.vaadin.flow.component.ComponentEventListener;
import com.vaadin.flow.component.combobox.ComboBox;
import com.vaadin.flow.component.formlayout.FormLayout;
import com.vaadin.flow.component.grid.ColumnTextAlign;
import com.vaadin.flow.component.grid.Grid;
import com.vaadin.flow.component.grid.GridVariant;
import com.vaadin.flow.component.orderedlayout.FlexLayout;
import com.vaadin.flow.component.textfield.TextField;
import com.vaadin.flow.data.renderer.ComponentRenderer;
import com.vaadin.flow.server.VaadinSession;
import com.vaadin.flow.shared.Registration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RoundingsDefForm extends FormLayout {

    /**
     * The group last passed to setData; deleteRecord also reads its code, so it needs a non-null
     * record set first.
     */
    private Rndgroup record;
    /**
     * Grid rows, one map per entry, replaced by each call of createRoundingsData and null until
     * that first runs; validateAndSave pairs them with stored entries by position.
     */
    List<HashMap<String,String>> rows;
    TextField code;
    TextField name;

    CrmService service;
    Grid<HashMap<String,String>> paramgrid;
    /**
     * Labels listed in the round type combo box; a label's position is the number stored as the
     * entry's round type, so this order must match sRndTypeID and the stored values.
     */
    String[] sRndType = {"Intervallrundung","Zonenrundung","Intervall m. Fixpunkt","Zone m. Fixpunkt"};
    /**
     * IDs whose looked-up texts overwrite sRndType in the constructor, index for index.
     */
    String[] sRndTypeID = {"ID000266","ID000265","ID000910","ID000911"};
    /**
     * Clock type labels follow the same scheme: a label's position is the stored book type, and
     * sClockTypeID supplies the text for each position.
     */
    String[] sClockType = {"Erstes Kommen","Jedes Kommen","Jedes Gehen","Letztes Gehen"};
    String[] sClockTypeID = {"ID000267","ID000268","ID000270","ID000269"};

    /**
     * Read from the session while the form is built, so a MainLayout must already be stored there;
     * every header and label text comes from its getStaticID.
     */
    MainLayout mainWndLayout = (MainLayout) VaadinSession.getCurrent().getAttribute(MainLayout.class);

    /**
     * Both return what the fields hold right now, whether or not it has been saved.
     */
    public String getCode() { return code.getValue(); }
    public String getName() { return name.getValue(); }

    public RoundingsDefForm(CrmService service) {
        this.service = service;
        addClassNames("contact-form", "padding-b-l", "padding-h-l", "padding-t-s");
        code = new TextField(mainWndLayout.getStaticID("ID000122"));
        name = new TextField(mainWndLayout.getStaticID("ID000244"));
        // replace the default labels with the localized texts
        for (int i=0; i<sRndType.length; i++) sRndType[i] = mainWndLayout.getStaticID(sRndTypeID[i]);
        for (int i=0; i<sClockType.length; i++) sClockType[i] = mainWndLayout.getStaticID(sClockTypeID[i]);
        paramgrid = createGrid();

        code.addClassNames("m-s");
        name.addClassNames("m-s");

        FlexBoxLayout vlmainparam = new FlexBoxLayout(code,name);
        vlmainparam.setMaxWidth("500px");
        vlmainparam.setWidthFull();
        vlmainparam.setFlexWrap(FlexLayout.FlexWrap.WRAP);
        vlmainparam.addClassNames("bg-base","shadow-xs","rounded-l","m-m");
        FlexBoxLayout vlsubparam = new FlexBoxLayout();
        vlsubparam.setWidthFull();
        vlsubparam.setFlexWrap(FlexLayout.FlexWrap.WRAP);
        vlsubparam.addClassNames("bg-base","border","rounded-l","m-m","p-m");

        vlsubparam.add(paramgrid);

        // A single column at every width, so the header block always stacks above the grid.
        setResponsiveSteps(
                new ResponsiveStep("0", 1)
        );
        add(vlmainparam,vlsubparam);
    }

    /**
     * Each ComponentRenderer receives the row map itself, so a cell's edits land directly in rows
     * without a binder.
     */
    Grid<HashMap<String,String>> createGrid() {
        Grid<HashMap<String,String>> grid = new Grid<>();
        // NO is the one-based row number, shown as plain text and never edited.
        grid.addColumn(hashmap -> hashmap.get("NO")).setHeader("#").setWidth("30px").setTextAlign(ColumnTextAlign.CENTER).setFlexGrow(1);
        grid.addColumn(new ComponentRenderer<>(s -> createTimeInputField(s,"START")))
                .setHeader(mainWndLayout.getStaticID("ID000220")).setWidth("80px").setTextAlign(ColumnTextAlign.CENTER).setFlexGrow(1);
        grid.addColumn(new ComponentRenderer<>(s -> createTimeInputField(s,"END")))
                .setHeader(mainWndLayout.getStaticID("ID000319")).setWidth("80px").setTextAlign(ColumnTextAlign.CENTER).setFlexGrow(0);
        grid.addColumn(new ComponentRenderer<>(s -> createTimeInputField(s,"INTERVAL")))
                .setHeader(mainWndLayout.getStaticID("ID000224")).setWidth("80px").setTextAlign(ColumnTextAlign.CENTER).setFlexGrow(0);
        grid.addColumn(new ComponentRenderer<>(s -> createTimeInputField(s,"RNDPOINT")))
                .setHeader(mainWndLayout.getStaticID("ID000225")).setWidth("80px").setTextAlign(ColumnTextAlign.CENTER).setFlexGrow(0);
        grid.addColumn(new ComponentRenderer<>(s -> createComboboxRndType(s)))
                .setHeader(mainWndLayout.getStaticID("ID000222")).setWidth("180px").setTextAlign(ColumnTextAlign.CENTER).setFlexGrow(0);
        grid.addColumn(new ComponentRenderer<>(s -> createComboboxClockType(s)))
                .setHeader(mainWndLayout.getStaticID("ID000223")).setWidth("180px").setTextAlign(ColumnTextAlign.CENTER).setFlexGrow(0);
        grid.addThemeVariants(GridVariant.LUMO_COLUMN_BORDERS);
        grid.addThemeVariants(GridVariant.LUMO_ROW_STRIPES);
        grid.setHeight("300px");
        grid.setWidth("95%");
        grid.addThemeName("ncgrid-xs");

        return grid;
    }

    /**
     * The picker starts from the row's stored minutes string. A missing key throws on toString,
     * and the catch leaves the picker empty.
     */
    private CustomTimePicker createTimeInputField(HashMap data, String fieldname) {
        CustomTimePicker timepicker = new CustomTimePicker();
        timepicker.setWidth("60px");
        timepicker.setNoLimit();
        try { timepicker.setValue(data.get(fieldname).toString()); } catch (Exception e) { }
        // A value the converter rejects is dropped by the catch, so the map keeps its previous
        // minutes.
        timepicker.addChangeListener(new ComponentEventListener<CustomTimePicker.ValueChangedEvent>() {
            @Override
            public void onComponentEvent(CustomTimePicker.ValueChangedEvent event) {
                Integer time = 0;
                try {
                    // row values are stored as minutes
                    time = CTime.convertTimeToMinutes(event.getData(), false);
                    data.put(fieldname, time.toString());
                } catch (Exception e) { }
            }
        });
        return timepicker;
    }

    /**
     * The row keeps the label, not its index. The listener is added before setValue, so restoring
     * a saved label writes the same label back, and clearing the box stores null under RNDTYPE.
     */
    private ComboBox createComboboxRndType(HashMap data) {
        ComboBox cb = new ComboBox();
        cb.setWidthFull();
        cb.setItems(sRndType);
        cb.addValueChangeListener(event -> {
            String selectedtype = event.getValue() != null ? event.getValue().toString() : null;
            data.put("RNDTYPE", selectedtype);
        });
        try {
            // A row without RNDTYPE throws here, and the box stays empty.
            cb.setValue(data.get("RNDTYPE").toString()); } catch (Exception e) {}
        return cb;
    }

    /**
     * Works like the round type box, but for CLOCKTYPE; a row without that key leaves the box
     * empty.
     */
    private ComboBox createComboboxClockType(HashMap data) {
        ComboBox cb = new ComboBox();
        cb.setWidthFull();
        cb.setItems(sClockType);
        cb.addValueChangeListener(event -> {
            String selectedtype = event.getValue() != null ? event.getValue().toString() : null;
            data.put("CLOCKTYPE", selectedtype);
        });
        try { cb.setValue(data.get("CLOCKTYPE").toString()); } catch (Exception e) {}
        return cb;
    }

    /**
     * A record without a record number counts as a new group and gets ten blank rows numbered 1 to
     * 10. Any other record gets one row per entry stored for its code.
     */
    public void createRoundingsData(Rndgroup record) {
        rows = new ArrayList<>();
        if (record.getRecNum() == null) {
            // new group: ten empty rows
            for (int i=0;i<10;i++) {
                HashMap<String,String> fakeBean = new HashMap<String,String>();
                Integer no = i+1;
                fakeBean.put("NO",no.toString());
                rows.add(fakeBean);
            }
        }
        else {
            List<Rndgroup> list = null;
            list = service.getRoundgroupEntriesWithCode(record.getCode().toString());
            for (int i=0;i<list.size();i++) {
                HashMap<String,String> fakeBean = new HashMap<String,String>();

                String start, end, interval, rndpoint, rndtype, clocktype;
                start = list.get(i).getFromdate().toString();
                end = list.get(i).getTodate().toString();
                interval = list.get(i).getIntervsize().toString();
                rndpoint = list.get(i).getValue().toString();
                rndtype = list.get(i).getRoundtype().toString();
                clocktype = list.get(i).getBooktype().toString();
                // Entry numbers start at 0 and row numbers at 1, so entry 0 shows as row 1.
                Integer no = list.get(i).getEntryno() + 1;

                fakeBean.put("NO",no.toString());
                // An entry whose start plus end is 0 shows blank except for its number; for
                // example, the all-zero padding entries from validateAndSave come back as empty
                // rows. Stored type numbers index the label arrays, so round type 2 shows
                // sRndType[2].
                if (Integer.parseInt(start)+Integer.parseInt(end) != 0) {
                    fakeBean.put("START",start);
                    fakeBean.put("END",end);
                    fakeBean.put("INTERVAL",interval);
                    fakeBean.put("RNDPOINT",rndpoint);
                    fakeBean.put("RNDTYPE",sRndType[Integer.parseInt(rndtype)]);
                    fakeBean.put("CLOCKTYPE",sClockType[Integer.parseInt(clocktype)]);
                }
                rows.add(fakeBean);
            }
        }
        paramgrid.setItems(rows);
        // Grows the grid to show every row instead of scrolling inside the fixed height set in
        // createGrid.
        paramgrid.setAllRowsVisible(true);
    }

    /**
     * Both fields are cleared first, so a null record leaves an empty header and the previous rows
     * untouched; onlyheaderdata set to true also keeps the current rows.
     */
    public void setData(Rndgroup record, Boolean onlyheaderdata) {
        this.record = record;
        code.setValue(""); name.setValue("");
        if (record != null) {
            if (record.getCode() != null) code.setValue(record.getCode().toString()); else code.setValue("");
            if (record.getName() != null) name.setValue(record.getName()); else name.setValue("");
            if (!onlyheaderdata) createRoundingsData(record);
        }
    }

    /**
     * Pads the entries stored for the code up to the grid rows, then writes them, pairing entry i
     * with row i; setData must have been called with a non-null record first.
     */
    public Boolean validateAndSave() {
        List<Rndgroup> list = service.getRoundgroupEntriesWithCode(record.getCode().toString());
        record.setName(name.getValue());
        // Padding example: with 3 stored entries and 10 rows, entries numbered 3 to 9 are added
        // with every value 0, so each row has an entry to pair with.
        Integer i=list.size();
        while (i < rows.size()) {
            Rndgroup tmprecord = new Rndgroup();
            tmprecord.setCode(record.getCode());
            tmprecord.setFromdate(0);
            tmprecord.setTodate(0);
            tmprecord.setIntervsize(0);
            tmprecord.setValue(0);
            tmprecord.setBooktype(0);
            tmprecord.setRoundtype(0);
            tmprecord.setEntryno(i);
            list.add(tmprecord);
            i++;
        }
        i=0;
        // Each numeric field falls back to 0 when the row lacks the key or holds text that is not
        // an integer.
        while (i < list.size()) {
            Rndgroup tmprecord = list.get(i);
            try {
                tmprecord.setFromdate(Integer.valueOf(rows.get(i).get("START").toString()));
            } catch (Exception e) {
                tmprecord.setFromdate(0);
            }
            try {
                tmprecord.setTodate(Integer.valueOf(rows.get(i).get("END").toString()));
            } catch (Exception e) {
                tmprecord.setTodate(0);
            }
            try {
                tmprecord.setIntervsize(Integer.valueOf(rows.get(i).get("INTERVAL").toString()));
            } catch (Exception e) {
                tmprecord.setIntervsize(0);
            }
            try {
                tmprecord.setValue(Integer.valueOf(rows.get(i).get("RNDPOINT").toString()));
            } catch (Exception e) {
                tmprecord.setValue(0);
            }
            // The label is mapped back to its index. A row with no label, or one not in the array,
            // matches nothing, so the entry keeps the type it already had (0 for padded entries).
            try {
                String rndtype = rows.get(i).get("RNDTYPE");
                Boolean found = false;
                for (Integer j=0;!found&(j<sRndType.length);j++) {
                    if (sRndType[j].equals(rndtype)) { found = true; tmprecord.setRoundtype(j); }
                }
            } catch (Exception e) {
                tmprecord.setRoundtype(0);
            }
            try {
                String clocktype = rows.get(i).get("CLOCKTYPE");
                Boolean found = false;
                for (Integer j=0;!found&(j<sClockType.length);j++) {
                    if (sClockType[j].equals(clocktype)) { found = true; tmprecord.setBooktype(j); }
                }
            } catch (Exception e) {
                tmprecord.setBooktype(0);
            }

            // The code field must parse as an integer here. This line is outside any try, so other
            // input ends the method with an exception. Every entry also takes the current name.
            tmprecord.setCode(Integer.parseInt(code.getValue()));
            tmprecord.setName(name.getValue());

            // A failed write returns false at once; entries written before it stay written, and
            // later ones are not tried.
            try {
                service.writeRoundgroupData(tmprecord);
            } catch (Exception e) {
                return false;
            }
            i++;
        }
        return true;
    }

    public Rndgroup getUsedRecord() {
        return this.record;
    }

    /**
     * Deletes each entry stored under the group's code. An exception returns false, and entries
     * deleted before it stay deleted.
     */
    public Boolean deleteRecord() {
        try {
            List<Rndgroup> list = service.getRoundgroupEntriesWithCode(record.getCode().toString());
            for (int i=0;i<list.size();i++) service.deleteRoundgroupData(list.get(i));
        } catch (Exception e) {
            return false;
        }

        return true;
    }

    /**
     * Events carrying the group record; passing false to the superclass marks them as not coming
     * from the client.
     */
    public static abstract class RoundingsFormEvent extends ComponentEvent<RoundingsDefForm> {
        private Rndgroup record;

        protected RoundingsFormEvent(RoundingsDefForm source, Rndgroup record) {
            super(source, false);
            this.record = record;
        }
        public Rndgroup getData() { return record; }
    }
    public static class SaveEvent extends RoundingsFormEvent {
        SaveEvent(RoundingsDefForm source, Rndgroup record) {
            super(source, record);
        }
    }
    public static class DeleteEvent extends RoundingsFormEvent {
        DeleteEvent(RoundingsDefForm source, Rndgroup record) {
            super(source, record);
        }
    }
    public static class CloseEvent extends ComponentEvent<RoundingsDefForm> {
        public CloseEvent(RoundingsDefForm source) {
            super(source, false);
        }
    }

    /**
     * Only CloseEvent has a registration method here; the returned Registration removes the
     * listener.
     */
    public Registration addCloseListener(ComponentEventListener<CloseEvent> listener) {
        return addListener(CloseEvent.class, listener);
    }
}
