/*
 * Shows one holiday group as an editable form: a header with the group's code and name above a
 * grid of up to 40 holiday rows. Each grid row is a string map held in rows, and the cell editors
 * write every edit back into that same map. setData fills the header and, unless asked for header
 * data only, rebuilds rows from the service through createHolidayData. validateAndSave then copies
 * rows onto the stored entries and writes them, and deleteRecord removes every entry stored under
 * the record's code.
 */
package com.dalvilor.smarttime.views.forms;

import com.dalvilor.smarttime.data.entity.Holiday;
import com.dalvilor.smarttime.data.service.CrmService;
import com.dalvilor.smarttime.ui.components.FlexBoxLayout;
import com.dalvilor.smarttime.views.MainLayout;
import com.dalvilor.smarttime.views.tools.CDate;
import com.dalvilor.smarttime.views.tools.CustomDatePicker;
import com.vaadin.flow.component.AbstractField;
import com.vaadin.flow.component.Component;
import com.vaadin.flow.component.ComponentEvent;
import com.vaadin.flow.component.ComponentEventListener;
import com.vaadin.flow.component.HasValue;
import com.vaadin.flow.component.checkbox.Checkbox;
import com.vaadin.flow.component.combobox.ComboBox;
import com.vaadin.flow.component.formlayout.FormLayout;
import com.vaadin.flow.component.grid.ColumnTextAlign;
import com.vaadin.flow.component.grid.Grid;
import com.vaadin.flow.component.grid.GridVariant;
import com.vaadin.flow.component.orderedlayout.FlexComponent;
import com.vaadin.flow.component.orderedlayout.FlexLayout;
import com.vaadin.flow.component.textfield.TextField;
import com.vaadin.flow.data.renderer.ComponentRenderer;
import com.vaadin.flow.function.SerializableFunction;
import com.vaadin.flow.function.ValueProvider;
import com.vaadin.flow.server.VaadinSession;
import com.vaadin.flow.shared.Registration;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Form for one holiday group. setData must run before validateAndSave or deleteRecord, because
 * both read this.record.
 */
public class HolGroupDefForm extends FormLayout {
	private Holiday record;

	/**
	 * Grid rows keyed by NO, NAME, DATE, ENABLED, HALFDAY, TYPE, START and END. The grid and
	 * validateAndSave share these maps, so edits made in the grid are what gets saved.
	 */
	List<HashMap<String, String>> rows;

	TextField code;
	TextField name;

	CrmService service;

	Grid<HashMap<String, String>> paramgrid;

	/**
	 * Choices for the type combo. A stored type is used as an index into this array, so type 0
	 * shows as "1" and "1" is saved back as 0.
	 */
	String[] sHolType = { "1", "2", "3", "4", "5", "6" };
	/**
	 * Year choices for the START and END combos, filled in the constructor.
	 */
	List<String> sYearSelection = new ArrayList<String>();

	
	/**
	 * Dates for the first 18 rows. Both createHolidayData and the date editors depend on the list
	 * holding at least 18 entries.
	 */
	List<String> fixHolidays;
	
	public String getCode() {
		return code.getValue();
	}

	public String getName() {
		return name.getValue();
	}
	
	/**
	 * Field initializers run before the constructor body, so a current session must already hold a
	 * MainLayout attribute; otherwise the header lookups below fail.
	 */
	MainLayout mainWndLayout = (MainLayout) VaadinSession.getCurrent().getAttribute(MainLayout.class);

	public HolGroupDefForm(CrmService service) {
		
		this.service = service;
		addClassNames("contact-form", "padding-b-l", "padding-h-l", "padding-t-s");

		code = new TextField(mainWndLayout.getStaticID("ID000122"));
		name = new TextField(mainWndLayout.getStaticID("ID000244"));
		
		CDate datecomponent = new CDate();
		
		// The list is built for the fixed year 2024 and is reused for every group this form loads.
		fixHolidays = datecomponent.getFixHolidays(2024);
		paramgrid = createGrid();

		code.addClassNames("m-s");
		name.addClassNames("m-s");

		// Adds 50 years, 2000 through 2049.
		for (Integer i = 2000; i < 2050; ++i) {
			sYearSelection.add(i.toString());
		}

		FlexBoxLayout vlmainparam=new FlexBoxLayout(code,name);
		vlmainparam.setMaxWidth("500px");
		vlmainparam.setWidthFull();
		vlmainparam.setFlexWrap(FlexLayout.FlexWrap.WRAP);
	    vlmainparam.addClassNames("bg-base", "shadow-xs", "rounded-l", "m-m");

	    FlexBoxLayout vlsubparam=new FlexBoxLayout(paramgrid);
		vlsubparam.setHeight("60%");
		vlsubparam.setWidth("auto");
		vlsubparam.setFlexWrap(FlexLayout.FlexWrap.WRAP);
		vlsubparam.addClassNames("bg-base", "border", "rounded-l", "m-m", "p-m");
		vlsubparam.setMaxHeight("500px");
		vlsubparam.setMaxWidth("800px");
	     
	    
		setResponsiveSteps(new ResponsiveStep("0", 1));

		add(vlmainparam, vlsubparam);

	}

	/**
	 * Builds one column per row key, and every column after "#" renders a fresh editor bound to
	 * its row map. A single row therefore has all of its cells writing into the same HashMap.
	 */
	Grid<HashMap<String, String>> createGrid() {
		Grid<HashMap<String, String>> grid = new Grid<>();
        grid.addColumn((ValueProvider<HashMap<String, String>, String> & Serializable) row -> row.get("NO"))
    			.setHeader("#").setWidth("30px").setTextAlign(ColumnTextAlign.CENTER).setFlexGrow(0);
		
        grid.addColumn((new ComponentRenderer<TextField, HashMap<String, String>>((SerializableFunction<HashMap<String, String>, TextField>) (item) -> {

			return createTextInputField(item, "NAME");
		})))
				.setHeader(mainWndLayout.getStaticID("ID000212")).setWidth("180px").setTextAlign(ColumnTextAlign.CENTER)
				.setFlexGrow(1);
		grid.addColumn((new ComponentRenderer<CustomDatePicker, HashMap<String, String>>((SerializableFunction<HashMap<String, String>, CustomDatePicker>) (item) -> {

			return createDateInputField(item, "DATE");
		}))).setHeader(mainWndLayout.getStaticID("ID000271")).setWidth("70px").setTextAlign(ColumnTextAlign.CENTER).setFlexGrow(0);
		grid.addColumn((new ComponentRenderer<FlexLayout, HashMap<String, String>>((SerializableFunction<HashMap<String, String>, FlexLayout>) (item) -> {

			return createCheckBoxField(item, "ENABLED");
		}))).setHeader(mainWndLayout.getStaticID("ID000646")).setWidth("50px").setTextAlign(ColumnTextAlign.CENTER).setFlexGrow(0);
		grid.addColumn((new ComponentRenderer<FlexLayout, HashMap<String, String>>((SerializableFunction<HashMap<String, String>, FlexLayout>) (item) -> {

			return createCheckBoxField(item, "HALFDAY");
		}))).setHeader("1/2").setWidth("50px").setTextAlign(ColumnTextAlign.CENTER).setFlexGrow(0);
		grid.addColumn((new ComponentRenderer<ComboBox, HashMap<String, String>>((SerializableFunction<HashMap<String, String>, ComboBox>) (item) -> {

			return createComboboxType(item, "TYPE");
		}))).setHeader(mainWndLayout.getStaticID("ID000089")).setWidth("50px").setTextAlign(ColumnTextAlign.CENTER).setFlexGrow(0);
		grid.addColumn((new ComponentRenderer<ComboBox, HashMap<String, String>>((SerializableFunction<HashMap<String, String>, ComboBox>) (item) -> {

			return createComboBoxYear(item, "START");
		}))).setHeader(mainWndLayout.getStaticID("ID000010")).setWidth("100px").setTextAlign(ColumnTextAlign.CENTER).setFlexGrow(0);
		grid.addColumn((new ComponentRenderer<ComboBox, HashMap<String, String>>((SerializableFunction<HashMap<String, String>, ComboBox>) (item) -> {

			return createComboBoxYear(item, "END");
		}))).setHeader(mainWndLayout.getStaticID("ID000011")).setWidth("100px").setTextAlign(ColumnTextAlign.CENTER).setFlexGrow(0);

		grid.addThemeVariants(GridVariant.LUMO_COLUMN_BORDERS);
		grid.addThemeVariants(GridVariant.LUMO_ROW_STRIPES);

		grid.setHeight("500px");
		grid.setWidthFull();
        grid.addThemeName("ncgrid-xs");
		return grid;
	}

	/**
	 * A text cell. If the key is absent, get returns null and toString throws, and the catch
	 * leaves the field empty.
	 */
	private TextField createTextInputField(HashMap data, String fieldname) {
		TextField field = new TextField();
		field.setWidthFull();
		try {
			field.setValue(data.get(fieldname).toString());
		} catch (Exception getEx) {

		}
		// Every keystroke commit stores the new text in the row map, so nothing has to be
		// collected from the grid later.
		field.addValueChangeListener((HasValue.ValueChangeListener<AbstractField.ComponentValueChangeEvent<TextField, String>> & Serializable) ev -> {
			try {
				String recorddata = ev.getValue();

				data.put(fieldname, recorddata.toString());

			} catch (Exception e) {

			}
		});

		return field;
	}

	/**
	 * A day.month cell. Its change event writes the picked date back into the row map as text.
	 */
	private CustomDatePicker createDateInputField(HashMap data, String fieldname) {

		CustomDatePicker field = new CustomDatePicker("");

		field.setWidthFull();
		// Rows numbered 1 to 18 hold the dates from fixHolidays and cannot be edited. This line
		// also throws if a row has no NO value.
		if(Integer.parseInt(data.get("NO").toString())<19)
		field.setEnabled(false);
		try {
			field.setInputFormat("dd.MM.");
			field.setValue(data.get(fieldname).toString());
		} catch (Exception getEx) {

		}
		field.addChangeListener((ComponentEventListener<CustomDatePicker.ValueChangedEvent> & Serializable) ev -> {
			try {
				String recorddata = (String) ev.getData().toString();

				data.put(fieldname, recorddata.toString());

			} catch (Exception e) {

			}
		});

		return field;

	}

	/**
	 * A checkbox cell wrapped in a FlexLayout so that it centres vertically.
	 */
	private FlexLayout createCheckBoxField(HashMap data, String fieldname) {

		Checkbox field = new Checkbox("");
		field.setWidthFull();
		try {
			// "T" or "1" checks the box and "F" or "0" clears it. Any other value, or a missing
			// one, leaves the box unchecked.
			switch (data.get(fieldname).toString()) {

			case "T":
			case "1":
				field.setValue(true);

				break;
			case "F":
			case "0":
				field.setValue(false);
				break;
			}
		} catch (Exception getEx) {

		}
		// HALFDAY is written as "1" or "0" and every other flag as "T" or "F". This matches the
		// half-day default "0" and the enable default "F" used in validateAndSave.
		field.addValueChangeListener((HasValue.ValueChangeListener<AbstractField.ComponentValueChangeEvent<Checkbox, Boolean>> & Serializable) ev -> {
			try {
				Boolean recorddata = (Boolean) ev.getValue();
				if (recorddata) {
					data.put(fieldname, "T");
					if (fieldname.equals("HALFDAY"))
						data.put(fieldname, "1");
				} else {
					data.put(fieldname, "F");
					if (fieldname.equals("HALFDAY"))
						data.put(fieldname, "0");
				}

			} catch (Exception e) {

			}
		});
		FlexLayout layout = new FlexLayout();
		layout.setWidthFull();
		layout.setHeightFull();
		layout.setAlignItems(FlexComponent.Alignment.CENTER);
		layout.setJustifyContentMode(FlexComponent.JustifyContentMode.START);

		layout.add(field);

		return layout;

	}

	/**
	 * The initial value is read from "TYPE" whatever fieldname is passed in, while the listener
	 * writes to fieldname.
	 */
	private ComboBox createComboboxType(HashMap data, String fieldname) {
		ComboBox cb = new ComboBox();
		cb.setWidthFull();

		cb.setItems(sHolType);
		cb.addValueChangeListener((HasValue.ValueChangeListener<AbstractField.ComponentValueChangeEvent<ComboBox, String>> & Serializable) ev -> {
			data.put(fieldname, ev.getValue());
		});
		
		// The listener is registered before setValue, so setting the stored value fires it and
		// writes that same value back into the row.
		try {
			cb.setValue(data.get("TYPE").toString());

		} catch (Exception getEx2) {

		}

		return cb;

	}

	/**
	 * A year picker for START or END. A stored value that is not among the choices is passed to
	 * setValue inside the try, and any exception is swallowed.
	 */
	private ComboBox createComboBoxYear(HashMap data, String fieldname) {

		ComboBox field = new ComboBox("");

		field.setWidthFull();
		field.setItems(sYearSelection);
		try {
			field.setValue(data.get(fieldname).toString());
		} catch (Exception getEx) {
		}
		field.addValueChangeListener((HasValue.ValueChangeListener<AbstractField.ComponentValueChangeEvent<ComboBox, String>> & Serializable) ev -> {
			try {
				// Clearing the combo stores "" rather than null.
				String recorddata = ev.getValue() == null ? "" : ev.getValue().toString();

				data.put(fieldname, recorddata.toString());

			} catch (Exception e) {

			}
		});

		return field;

	}

	// Read all the data
	public void createHolidayData(Holiday record) {
		// Rebuilds rows from scratch. A record without a RecNum gets no stored entries, so i stays
		// 0 and all 40 rows are blank apart from NO and the first 18 dates.
		rows = new ArrayList<HashMap<String, String>>();
		int i = 0;
		if (record.getRecNum() != null) {

			List<Holiday> list = null;

			list = service.getHolidayEntriesByCode(record.getCode().toString());
			for (i = 0; i < list.size(); ++i) {

				HashMap<String, String> fakeBean = new HashMap<String, String>();
				String name = list.get(i).getName().toString();
				String date = list.get(i).getHoliday().toString();
				// For the first 18 entries the stored date is replaced by fixHolidays, which is
				// why their date editors are disabled.
				if (i < 18) {
					date = fixHolidays.get(i);
				}

				String enabled = list.get(i).getEnable().toString();
				String halfDay = list.get(i).getHalfday().toString();
				// A type from 0 to 5 maps to its label, for example 2 gives "3". A type such as 9
				// is shown as "9", is not matched on save, and keeps its stored value.
				String holType = list.get(i).getType() >= 0 && list.get(i).getType() < sHolType.length ? sHolType[list.get(i).getType()] : list.get(i).getType().toString();
				String start = list.get(i).getStart().toString();
				String end = list.get(i).getEnd().toString();

				// NO is 1-based. The date editor relies on it to decide which rows are locked.
				Integer no = i + 1;
				fakeBean.put("NO", no.toString());
				fakeBean.put("NAME", name);
				fakeBean.put("DATE", date);
				fakeBean.put("ENABLED", enabled);
				fakeBean.put("HALFDAY", halfDay);
				fakeBean.put("TYPE", holType);
				fakeBean.put("START", start);
				fakeBean.put("END", end);

				rows.add(fakeBean);

			}

		}

		// FüLE fehlende Feiertage auf
		for (; i < 40; ++i) {
			HashMap<String, String> fakeBean = new HashMap<String, String>();
			Integer no = i + 1;
			fakeBean.put("NO", no.toString());
			// With 25 stored entries, this loop adds rows 26 to 40 holding only NO. If 40 or more
			// entries are stored, it adds nothing.
			if (i < 18)
				fakeBean.put("DATE", fixHolidays.get(i));

			rows.add(fakeBean);

		}
		// Showing all rows lets the grid grow to its 500px height and avoids lazy row loading.
		paramgrid.setItems(rows);
		
		paramgrid.setAllRowsVisible(true); 
		
	}

	public void setData(Holiday record, Boolean onlyheaderdata) {
		this.record = record;

		// Clears the header first, so a null record leaves the form empty.
		code.setValue("");
		name.setValue("");

		if (record != null) {
			if (record.getCode() != null)
				code.setValue(record.getCode().toString());
			else
				code.setValue("");

			if (record.getSgroup() != null)
				name.setValue(record.getSgroup());

			else
				name.setValue("");

			// With onlyheaderdata set, rows and the grid keep whatever the previous load left in
			// them.
			if (!onlyheaderdata) {
				createHolidayData(record);

			}
		}
	}

	public Boolean validateAndSave() {

		// Fetches the stored entries again and matches them to rows by position, so entry i takes
		// its values from grid row i.
		List<Holiday> list = service.getHolidayEntriesByCode(this.record.getCode().toString());
		Integer i = 0;
		this.record.setSgroup(name.getValue());
		
		// pad the stored entries up to 40 rows
		for(i=list.size(); i < 40;++i) {
				// Pads with new entries (half day "0", type 1, disabled) so that every grid row up
				// to 40 has an entry to receive its values.
				Holiday holiday=new Holiday();
				holiday.setSgroup(this.record.getSgroup());
				holiday.setCode(this.record.getCode());
				holiday.setHalfday("0");
				holiday.setType(1);
				holiday.setEnable("F");
				holiday.setStart("");
				holiday.setEnd("");
				list.add(holiday);
			
		}
		
		for(i=0; i<list.size(); ++i) {
			
			Holiday tmprecord=list.get(i);

			// Each field is copied on its own, and any exception sets that field to "". A null map
			// value or an index past the end of rows therefore gives a blank field rather than a
			// failure.
			try {
				tmprecord.setName(rows.get(i).get("NAME").toString());
			} catch (Exception e) {
				tmprecord.setName("");
			}
			try {
				tmprecord.setStart(rows.get(i).get("START").toString());
			} catch (Exception e1) {
				tmprecord.setStart("");
			}
			try {
				tmprecord.setEnd(rows.get(i).get("END").toString());
			} catch (Exception e2) {
				tmprecord.setEnd("");
			}
			try {
				tmprecord.setHoliday(rows.get(i).get("DATE").toString());
			} catch (Exception e) {
				tmprecord.setHoliday("");
			}
			try {
				tmprecord.setEnable(rows.get(i).get("ENABLED").toString());
			} catch (Exception e) {
				tmprecord.setEnable("");
			}

			try {
				String type = (String) rows.get(i).get("TYPE");
				Boolean found = false;

				// Stops at the first matching label and stores its index. An unmatched or null
				// TYPE leaves the entry's type unchanged.
				for (Integer j = 0; !found & (j < sHolType.length); ++j) {

					if (sHolType[j].equals(type)) {
						found = true;
						tmprecord.setType(j);
					}
				}
			} catch (Exception e) {

				tmprecord.setType(0);
			}
			
			// A code that is not an integer is refused before any entry is written.
			try {
				tmprecord.setCode(Integer.parseInt(code.getValue()));
			} catch (NumberFormatException e) {
				return false;
			}
			
				// Every entry takes the group name currently in the header field.
				tmprecord.setSgroup(name.getValue());
							

			// Each entry is written as soon as it is built, so entries written before a failed
			// write stay written while the method returns false.
			try {

				this.service.writeHolidayData(tmprecord);

			} catch (Exception e) {
				return false;

			}
			
			
		}
		
		return true;
	}

	public Holiday getUsedRecord() {
		return this.record;
	}

	/**
	 * Deletes entries one at a time under the record's code. The first failure returns false, and
	 * any deletions already made remain.
	 */
	public Boolean deleteRecord() {
		try {

			List<Holiday> list = service.getHolidayEntriesByCode(this.record.getCode().toString());
			for (int i = 0; i < list.size(); ++i) {
				service.deleteHolidayData(list.get(i));
			}

		} catch (Exception e3) {
			return false;
		}

		return true;
	}

	/**
	 * Base for form events that carry the affected Holiday. Passing false to super marks each
	 * event as raised by server code.
	 */
	public static abstract class HolidaysFormEvent extends ComponentEvent<HolGroupDefForm> {

		private Holiday record;

		protected HolidaysFormEvent(HolGroupDefForm source, Holiday record) {
			super(source, false);
			this.record = record;
		}

		public Holiday getData() {
			return record;
		}
	}

	public static class SaveEvent extends HolidaysFormEvent {
		SaveEvent(HolGroupDefForm source, Holiday record) {
			super(source, record);
		}
	}

	/**
	 * Carries no record, only its source form.
	 */
	public static class CloseEvent extends ComponentEvent<HolGroupDefForm> {

		public CloseEvent(HolGroupDefForm source) {
			super(source, false);
		}
	}

	public static class DeleteEvent extends HolidaysFormEvent {
		DeleteEvent(HolGroupDefForm source, Holiday record) {
			super(source, record);

		}
	}

	/**
	 * The returned Registration removes the listener when it is no longer wanted.
	 */
	public Registration addCloseListener(ComponentEventListener<CloseEvent> listener) {
		return addListener(CloseEvent.class, listener);
	}

}
