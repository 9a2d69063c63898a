package com.dalvilor.smarttime.views;

import ar.com.fdvs.dj.core.DynamicJasperHelper;
import ar.com.fdvs.dj.core.layout.ClassicLayoutManager;
import ar.com.fdvs.dj.domain.DynamicReport;
import ar.com.fdvs.dj.domain.Style;
import ar.com.fdvs.dj.domain.builders.FastReportBuilder;
import ar.com.fdvs.dj.domain.builders.StyleBuilder;
import ar.com.fdvs.dj.domain.constants.Border;
import ar.com.fdvs.dj.domain.constants.Font;
import ar.com.fdvs.dj.domain.constants.HorizontalAlign;
import ar.com.fdvs.dj.domain.constants.Stretching;

import com.flowingcode.vaadin.addons.fontawesome.FontAwesome;
import com.dalvilor.smarttime.data.entity.Persstam;
import com.dalvilor.smarttime.data.service.CrmService;
import com.dalvilor.smarttime.security.AuthenticatedUser;
import com.dalvilor.smarttime.ui.components.DividerVertical;
import com.dalvilor.smarttime.ui.components.detailsdrawer.DetailsDrawer;
import com.dalvilor.smarttime.ui.components.detailsdrawer.DetailsDrawerHeader;
import com.dalvilor.smarttime.views.tools.CDate;
import com.dalvilor.smarttime.views.tools.CTime;
import com.dalvilor.smarttime.views.tools.NCDatePicker;
import com.dalvilor.smarttime.views.tools.NCTools;
import com.dalvilor.smarttime.views.widgets.EmployeesSelectView;
import com.dalvilor.smarttime.views.widgets.ReportSelectView;
import com.vaadin.flow.component.button.Button;
import com.vaadin.flow.component.html.Anchor;
import com.vaadin.flow.component.icon.Icon;
import com.vaadin.flow.component.orderedlayout.FlexComponent;
import com.vaadin.flow.component.orderedlayout.HorizontalLayout;
import com.vaadin.flow.component.orderedlayout.Scroller;
import com.vaadin.flow.component.orderedlayout.VerticalLayout;
import com.vaadin.flow.router.HasDynamicTitle;
import com.vaadin.flow.router.Route;
import com.vaadin.flow.server.VaadinSession;

import jakarta.annotation.security.PermitAll;

import java.awt.Color;
import java.io.File;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.engine.export.JRPdfExporter;
import net.sf.jasperreports.export.SimpleExporterInput;
import net.sf.jasperreports.export.SimpleOutputStreamExporterOutput;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * Reports from the definitions in the tables report and listflds: the selected definition is
 * created for every selected employee and the period, one PDF with a section per employee.
 * Fields of table persstam go into the header box of the section, all other fields are columns
 * with one row per day from the ct tables. A definition of type "M" covers the whole month of the
 * start date, any other type the period from start to end. Orientation "1" prints landscape.
 */
@Component
@Scope("prototype")
@Route(value = "TotalReport", layout = MainLayout.class)
@PermitAll
public class TotalReport extends VerticalLayout implements HasDynamicTitle {

	String maskid = "MASK000009";
	HorizontalLayout svf = new HorizontalLayout();
	ReportSelectView reportselect;
	EmployeesSelectView userselectlist;
	NCDatePicker startDate;
	NCDatePicker endDate;
	CrmService service;
	private DetailsDrawer detailsDrawer;
	private DetailsDrawerHeader detailsDrawerHeader;
	String title;
	/**
	 * The PDF written by the last createReports call, or null if it created none.
	 */
	File reportfile;
	/**
	 * Null when the view is built outside MainLayout, e.g. by ExportReports for an anonymous
	 * request. Then the report list and the employee selection stay empty, and createReports
	 * creates nothing.
	 */
	MainLayout mainWndLayout;

	public TotalReport(CrmService service, AuthenticatedUser authenticatedUser) {
		this.service = service;
		mainWndLayout = (MainLayout) VaadinSession.getCurrent().getAttribute(MainLayout.class);
		title = getStaticID("ID000077");
		if (mainWndLayout != null) {
			mainWndLayout.setViewTitle(title);
			mainWndLayout.setSelectUser("", false);
		}

		startDate = new NCDatePicker(getStaticID("ID000220"));
		endDate = new NCDatePicker(getStaticID("ID000319"));
		// The default range runs from the first day of the current month through today.
		startDate.setValue(LocalDate.of(LocalDate.now().getYear(), LocalDate.now().getMonth(), 1));
		endDate.setValue(LocalDate.now());

		reportselect = new ReportSelectView(service);
		reportselect.setSizeFull();

		userselectlist = new EmployeesSelectView(service, authenticatedUser);
		userselectlist.setVisible(false);
		userselectlist.setHeightFull();
		if (mainWndLayout != null) {
			// The saved employee filter and report code of MASK000009 preselect the view, so a
			// new instance (as ExportReports makes) creates the report the user created last.
			userselectlist.setMaskID(maskid);
			userselectlist.setMultiSelectionMode(true);
			userselectlist.showHideToolbar();
			loadSettings();
		}

		setSizeFull();
		setPadding(false);
		setWidth("100%");
		setHeight("100vh");

		svf.setWidthFull();
		svf.setHeightFull();
		svf.add(reportselect);

		VerticalLayout wrappermainView = new VerticalLayout(getToolbar(), svf);
		wrappermainView.setPadding(false);
		wrappermainView.setMargin(false);
		wrappermainView.setHeight("90%");
		wrappermainView.setWidthFull();

		add(wrappermainView);
		setPadding(true);
	}

	private String getStaticID(String id) {
		return mainWndLayout == null ? id : mainWndLayout.getStaticID(id);
	}

	private void loadSettings() {
		String code = userselectlist.getMaskSettings_Settings();
		reportselect.grid.getListDataView().getItems().filter(row -> row.get("code").equals(code)).findFirst()
				.ifPresent(row -> reportselect.grid.select(row));
	}

	/**
	 * Creates the selected report for the selected employees and the period as PDF in "pdf/" and
	 * keeps it in reportfile. Without a selected report or employee nothing is created.
	 */
	public void createReports() {
		reportfile = null;
		HashMap<String, String> report = reportselect.grid.getSelectedItems().stream().findFirst().orElse(null);
		List<Persstam> employees = userselectlist.getSelectedEmployees();
		if (report == null || employees.isEmpty()) {
			return;
		}
		String code = report.get("code");
		userselectlist.writeMaskSettings_Settings(code);

		Map<String, Object> general = service.getGeneralReportData(code).get(0);
		List<Map<String, Object>> fields = service.getReportFieldsDefinition(code);
		LocalDate start = startDate.getValue();
		LocalDate end = endDate.getValue();
		if ("M".equals(general.get("reporttype"))) {
			start = start.withDayOfMonth(1);
			end = start.withDayOfMonth(start.lengthOfMonth());
		}
		String reporttitle = general.get("reporttitle") == null ? report.get("reportname") : general.get("reporttitle").toString();

		String reportname = NCTools.getRandomString(50);
		try {
			List<JasperPrint> prints = new ArrayList<>();
			for (Persstam employee : employees) {
				prints.add(createJasperPrint(general, fields, reporttitle, start, end, employee));
			}
			// One file holds the sections of all employees, in the name order of the selection.
			JRPdfExporter exporter = new JRPdfExporter();
			exporter.setExporterInput(SimpleExporterInput.getInstance(prints));
			exporter.setExporterOutput(new SimpleOutputStreamExporterOutput("pdf/" + reportname + ".pdf"));
			exporter.exportReport();
			reportfile = new File("pdf/" + reportname + ".pdf");
		} catch (JRException ex) {
			throw new RuntimeException(ex);
		}
	}

	JasperPrint createJasperPrint(Map<String, Object> general, List<Map<String, Object>> fields, String reporttitle,
			LocalDate start, LocalDate end, Persstam employee) throws JRException {
		// No padding: with the padding of the sibling reports, a row of this font no longer fits
		// DynamicJasper's detail band and prints blank.
		Style defStyleLeft = new StyleBuilder(true)
				.setBorderBottom(Border.THIN())
				.setStretching(Stretching.RELATIVE_TO_TALLEST_OBJECT)
				.build();
		defStyleLeft.setHorizontalAlign(HorizontalAlign.LEFT);
		defStyleLeft.setFont(Font.VERDANA_SMALL);

		Style defStyleRight = new StyleBuilder(true)
				.setBorderBottom(Border.THIN())
				.setStretching(Stretching.RELATIVE_TO_TALLEST_OBJECT)
				.build();
		defStyleRight.setHorizontalAlign(HorizontalAlign.RIGHT);
		defStyleRight.setFont(Font.VERDANA_SMALL);

		Style headerStyle = new StyleBuilder(true)
				.setBorderBottom(Border.PEN_2_POINT())
				.setPaddingBottom(10)
				.setPaddingTop(0)
				.build();
		headerStyle.setHorizontalAlign(HorizontalAlign.CENTER);
		headerStyle.setFont(Font.VERDANA_SMALL_BOLD);
		headerStyle.setBackgroundColor(Color.LIGHT_GRAY);
		headerStyle.setTextColor(Color.BLACK);

		FastReportBuilder drb = new FastReportBuilder();
		String ctfields = "";
		String psfields = "";
		String iDs = "";
		// Each field is read under the alias f<index>, the same name in the query, the row map and
		// the report column.
		for (int i = 0; i < fields.size(); i++) {
			Map<String, Object> field = fields.get(i);
			if (field.get("field") == null) {
				continue;
			}
			String column = field.get("field") + " as f" + i;
			String header = field.get("columnheader") == null ? "" : field.get("columnheader").toString();
			if ("persstam".equals(field.get("tablename"))) {
				psfields += (psfields.isEmpty() ? "" : ",") + column;
				iDs = iDs + header + "\n";
			} else {
				ctfields += (ctfields.isEmpty() ? "" : ",") + column;
				drb.addColumn(header, "f" + i, String.class.getName(), 200,
						isTimeFormat(field.get("format")) ? defStyleRight : defStyleLeft, headerStyle);
			}
		}

		if ("1".equals(general.get("orientation"))) {
			drb.setTemplateFile("tmpl/stp_l.jrxml");
		} else {
			drb.setTemplateFile("tmpl/stp_p.jrxml");
		}

		String sStart = CDate.convertLocalDateByFormat(start, "yyyyMMdd");
		String sEnd = CDate.convertLocalDateByFormat(end, "yyyyMMdd");
		List<Map<String, Object>> data = new ArrayList<>();
		Map<String, Object> psdata = new HashMap<>();
		try {
			if ("M".equals(general.get("reporttype"))) {
				data = service.getMonthlyData(sStart, employee.getPersid(), ctfields);
			} else {
				data = service.getPeriodData(sStart, sEnd, employee.getPersid(), ctfields);
			}
			if (!psfields.isEmpty()) {
				psdata = service.getEmployeeData(employee.getPersid(), psfields).get(0);
			}
		} catch (Exception e) {
			// A month without ct table gives a section without rows.
		}

		String values = "";
		List<HashMap<String, String>> tablerows = new ArrayList<>();
		for (int i = 0; i < fields.size(); i++) {
			if ("persstam".equals(fields.get(i).get("tablename"))) {
				values = values + formatValue(psdata.get("f" + i), fields.get(i).get("format")) + "\n";
			}
		}
		for (Map<String, Object> row : data) {
			HashMap<String, String> fieldrecord = new HashMap<>();
			for (int i = 0; i < fields.size(); i++) {
				fieldrecord.put("f" + i, formatValue(row.get("f" + i), fields.get(i).get("format")));
			}
			tablerows.add(fieldrecord);
		}

		Map<String, Object> params = new HashMap<>();
		params.put("reportname", reporttitle);
		params.put("reportperiod", CDate.convertLocalDateByFormat(start, "dd.MM.yy") + " - " + CDate.convertLocalDateByFormat(end, "dd.MM.yy"));
		params.put("SHOWHEADERBOXES", 1);
		params.put("HeaderSub1", employee.getName());
		params.put("IDsSub1", iDs);
		params.put("ValuesSub1", values);

		DynamicReport dr = drb.setUseFullPageWidth(true)
				.setPrintBackgroundOnOddRows(true)
				.build();
		JRDataSource ds = new JRBeanCollectionDataSource(tablerows);
		return DynamicJasperHelper.generateJasperPrint(dr, new ClassicLayoutManager(), ds, params);
	}

	/**
	 * Formats starting with "HH" (e.g. "HH:MM") show minutes as time, formats with "DD" (e.g.
	 * "DD.MM.YYYY") show a yyyyMMdd value as date; other values are printed as they are.
	 */
	private boolean isTimeFormat(Object format) {
		return format != null && format.toString().toUpperCase().startsWith("HH");
	}

	private String formatValue(Object value, Object format) {
		String sValue = value == null ? "" : value.toString();
		if (isTimeFormat(format)) {
			return CTime.getTimeByFormat(sValue, format.toString());
		}
		if (format != null && format.toString().toUpperCase().contains("DD")) {
			return CDate.getDateByFormat(sValue, format.toString());
		}
		return sValue;
	}

	private DetailsDrawer createDetailsDrawer() {
		detailsDrawer = new DetailsDrawer(DetailsDrawer.Position.RIGHT);
		detailsDrawerHeader = new DetailsDrawerHeader("");
		detailsDrawerHeader.addCloseListener(buttonClickEvent -> {
			svf.remove(detailsDrawer);
			detailsDrawer = null;
		});
		detailsDrawer.setHeader(detailsDrawerHeader);
		detailsDrawer.setWidth("300px");
		return detailsDrawer;
	}

	private com.vaadin.flow.component.Component getToolbar() {
		Button prev = new Button(FontAwesome.Solid.CIRCLE_ARROW_LEFT.create(), event -> setMonth(-1));
		Button next = new Button(FontAwesome.Solid.CIRCLE_ARROW_RIGHT.create(), event -> setMonth(1));
		HorizontalLayout hl1 = new HorizontalLayout(prev, startDate, endDate, next);
		hl1.setDefaultVerticalComponentAlignment(FlexComponent.Alignment.CENTER);

		Icon printIcon = FontAwesome.Solid.FILE_PDF.create();
		printIcon.setSize("28px");
		Button print = new Button(printIcon, event -> {
			createReports();
			if (reportfile != null) {
				// The hidden anchor must be attached before the JavaScript click can start the
				// download.
				Anchor hidden = VacationReport.createDownloadAnchorForFile(reportfile, "pdf");
				add(hidden);
				hidden.getElement().callJsFunction("click");
			}
		});

		Icon iconRUserButton = FontAwesome.Solid.USER_GROUP.create();
		iconRUserButton.setSize("28px");
		Button userbutton = new Button(iconRUserButton, event -> {
			if (detailsDrawer == null) {
				svf.add(createDetailsDrawer());
			}
			detailsDrawer.show();
			detailsDrawer.setHeightFull();
			detailsDrawer.setContent(userselectlist);
			detailsDrawer.getFooter().setVisible(false);
			userselectlist.setVisible(true);
		});

		HorizontalLayout toolbar = new HorizontalLayout(new Scroller(hl1), new DividerVertical(), print, new DividerVertical(), userbutton);
		toolbar.addClassNames("shadow-xs", "bg-base", "rounded-l", "p-s");
		toolbar.setWidth("100%");
		toolbar.setJustifyContentMode(FlexComponent.JustifyContentMode.CENTER);
		return toolbar;
	}

	/**
	 * Steps whole months from the start date's month, as ProjectReport does.
	 */
	private void setMonth(int offset) {
		LocalDate localDate = startDate.getValue().plusMonths(offset);
		startDate.setValue(LocalDate.of(localDate.getYear(), localDate.getMonth(), 1));
		endDate.setValue(LocalDate.of(localDate.getYear(), localDate.getMonth(), localDate.lengthOfMonth()));
	}

	@Override
	public String getPageTitle() {
		return title;
	}

}
