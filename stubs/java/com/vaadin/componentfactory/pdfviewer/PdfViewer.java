// Stand-in for com.vaadin.componentfactory.pdfviewer.PdfViewer (Vaadin Component Factory
// "PDF Viewer" add-on), which no registry here serves. Written from the calls in ShowPDF: it shows
// the PDF resource given to setSrc in an <iframe>, where the browser's own PDF display draws it,
// offers a print button and a download link when asked, and keeps the components added to it
// below the document.
package com.vaadin.componentfactory.pdfviewer;

import com.vaadin.flow.component.Component;
import com.vaadin.flow.component.HasComponents;
import com.vaadin.flow.component.HasSize;
import com.vaadin.flow.component.Tag;
import com.vaadin.flow.component.button.Button;
import com.vaadin.flow.component.html.Anchor;
import com.vaadin.flow.component.html.Div;
import com.vaadin.flow.component.html.IFrame;
import com.vaadin.flow.component.icon.VaadinIcon;
import com.vaadin.flow.server.StreamResource;

@Tag("div")
public class PdfViewer extends Component implements HasSize, HasComponents {

    private final Div toolbar = new Div();
    private final Button printButton = new Button(VaadinIcon.PRINT.create());
    private final Anchor downloadLink = new Anchor();
    private final IFrame frame = new IFrame();

    public PdfViewer() {
        getStyle().set("display", "flex").set("flex-direction", "column");
        toolbar.getStyle().set("display", "flex").set("gap", "var(--lumo-space-s)");
        // The browser's PDF display in the frame prints the document.
        printButton.addClickListener(e -> frame.getElement().executeJs("this.contentWindow.print()"));
        printButton.setVisible(false);
        downloadLink.add(VaadinIcon.DOWNLOAD.create());
        downloadLink.setVisible(false);
        toolbar.add(printButton, downloadLink);
        toolbar.setVisible(false);
        frame.getStyle().set("flex", "1 1 auto").set("width", "100%").set("border", "none");
        add(toolbar, frame);
    }

    public void setSrc(StreamResource resource) {
        frame.setSrc(resource);
        downloadLink.setHref(resource);
    }

    public void setAddPrintButton(boolean addPrintButton) {
        printButton.setVisible(addPrintButton);
        toolbar.setVisible(printButton.isVisible() || downloadLink.isVisible());
    }

    public void setAddDownloadButton(boolean addDownloadButton) {
        downloadLink.setVisible(addDownloadButton);
        toolbar.setVisible(printButton.isVisible() || downloadLink.isVisible());
    }
}
