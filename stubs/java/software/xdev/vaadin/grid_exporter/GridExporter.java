// Stand-in for software.xdev.vaadin.grid_exporter.GridExporter (XDEV "Vaadin Grid Exporter" add-on),
// which no registry here serves. Written from the calls in YearlyOV and MonthlyPlanner
// (GridExporter.newWithDefaults(grid).open()): it offers the grid's visible columns and rows as a
// CSV file to download, in a small dialog.
package software.xdev.vaadin.grid_exporter;

import com.vaadin.flow.component.Component;
import com.vaadin.flow.component.button.Button;
import com.vaadin.flow.component.dialog.Dialog;
import com.vaadin.flow.component.grid.Grid;
import com.vaadin.flow.component.html.Anchor;
import com.vaadin.flow.component.html.AttachmentType;
import com.vaadin.flow.data.provider.DataGenerator;
import com.vaadin.flow.data.renderer.ComponentRenderer;
import com.vaadin.flow.data.renderer.Renderer;
import com.vaadin.flow.dom.Element;
import com.vaadin.flow.server.streams.DownloadHandler;

import elemental.json.Json;
import elemental.json.JsonObject;
import elemental.json.JsonType;
import elemental.json.JsonValue;

import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

public class GridExporter<T> {

    private final Grid<T> grid;

    private GridExporter(Grid<T> grid) {
        this.grid = grid;
    }

    public static <T> GridExporter<T> newWithDefaults(Grid<T> grid) {
        return new GridExporter<>(grid);
    }

    /**
     * Takes the grid's content as it is now (visible columns, the items of its data provider) and
     * opens a dialog with a link that downloads it as "export.csv".
     */
    public void open() {
        byte[] csv = toCsv().getBytes(StandardCharsets.UTF_8);

        Dialog dialog = new Dialog();
        dialog.setHeaderTitle("Export");
        Anchor download = new Anchor((DownloadHandler) event -> {
            event.setFileName("export.csv");
            event.setContentType("text/csv;charset=UTF-8");
            event.setContentLength(csv.length);
            try (OutputStream out = event.getOutputStream()) {
                out.write(csv);
            }
        }, AttachmentType.DOWNLOAD, "export.csv");
        dialog.add(download);
        dialog.getFooter().add(new Button("OK", e -> dialog.close()));
        dialog.open();
    }

    private String toCsv() {
        List<Grid.Column<T>> columns = grid.getColumns().stream()
                .filter(Grid.Column::isVisible)
                .collect(Collectors.toList());

        StringBuilder csv = new StringBuilder();
        List<String> line = new ArrayList<>();
        for (Grid.Column<T> column : columns) {
            line.add(header(column));
        }
        appendLine(csv, line);

        grid.getGenericDataView().getItems().forEach(item -> {
            List<String> cells = new ArrayList<>();
            for (Grid.Column<T> column : columns) {
                cells.add(cell(column, item));
            }
            appendLine(csv, cells);
        });
        return csv.toString();
    }

    // The header text, else the text of the header component, else the column key.
    private String header(Grid.Column<T> column) {
        String text = column.getHeaderText();
        if ((text == null || text.isEmpty()) && column.getHeaderComponent() != null) {
            text = text(column.getHeaderComponent().getElement());
        }
        if (text == null || text.isEmpty()) {
            text = column.getKey();
        }
        return text == null ? "" : text;
    }

    // A component column gives the text of the component its renderer makes for the item; a value
    // column gives the value its renderer sends to the browser for the item.
    private String cell(Grid.Column<T> column, T item) {
        Renderer<T> renderer = column.getRenderer();
        if (renderer instanceof ComponentRenderer<?, T> componentRenderer) {
            Component component = componentRenderer.createComponent(item);
            return component == null ? "" : text(component.getElement());
        }
        Optional<DataGenerator<T>> generator = renderer.render(new Element("vaadin-grid-column"), null)
                .getDataGenerator();
        if (generator.isEmpty()) {
            return String.valueOf(item);
        }
        JsonObject data = Json.createObject();
        generator.get().generateData(item, data);
        List<String> values = new ArrayList<>();
        for (String key : data.keys()) {
            JsonValue value = data.get(key);
            if (value.getType() == JsonType.STRING) {
                values.add(value.asString());
            } else if (value.getType() != JsonType.NULL) {
                values.add(value.toJson());
            }
        }
        return String.join(" ", values);
    }

    // The element's text nodes, trimmed and joined with a space ("1" and "Mo" give "1 Mo").
    private static String text(Element element) {
        if (element.isTextNode()) {
            return element.getText().trim();
        }
        List<String> parts = new ArrayList<>();
        element.getChildren().forEach(child -> {
            String part = text(child);
            if (!part.isEmpty()) {
                parts.add(part);
            }
        });
        return String.join(" ", parts);
    }

    // RFC 4180: a field holding a comma, a quote or a line break is quoted, quotes doubled.
    private static void appendLine(StringBuilder csv, List<String> fields) {
        for (int i = 0; i < fields.size(); i++) {
            if (i > 0) {
                csv.append(',');
            }
            String field = fields.get(i);
            if (field.contains(",") || field.contains("\"") || field.contains("\n") || field.contains("\r")) {
                field = "\"" + field.replace("\"", "\"\"") + "\"";
            }
            csv.append(field);
        }
        csv.append("\r\n");
    }
}
