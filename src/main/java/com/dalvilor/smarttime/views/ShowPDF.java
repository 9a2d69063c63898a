/*
 * Shows a PDF from the local pdf directory in a viewer page, choosing the file by the route's URL
 * parameter. setParameter first uses pdfFile to check that the named file exists and lies inside
 * that directory. It then hands a stream factory to both the viewer and a download anchor. Every
 * stream opened afterwards runs the same path check again.
 */
package com.dalvilor.smarttime.views;

import com.vaadin.componentfactory.pdfviewer.PdfViewer;
import com.vaadin.flow.component.html.Anchor;
import com.vaadin.flow.component.orderedlayout.VerticalLayout;
import com.vaadin.flow.router.BeforeEvent;
import com.vaadin.flow.router.HasUrlParameter;
import com.vaadin.flow.router.PageTitle;
import com.vaadin.flow.router.Route;
import com.vaadin.flow.server.InputStreamFactory;
import com.vaadin.flow.server.StreamResource;

import jakarta.annotation.security.PermitAll;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Path;
import java.nio.file.Paths;

@PageTitle("pdf viewer")
@Route("showpdf")
@PermitAll
public class ShowPDF extends VerticalLayout implements HasUrlParameter<String> {

    public ShowPDF() throws FileNotFoundException {

    }

    private static File pdfFile(String parameter) throws FileNotFoundException {
        Path base = Paths.get("pdf").toAbsolutePath().normalize();
        Path file = base.resolve(parameter + ".pdf").normalize();
        if (!file.startsWith(base)) {
            throw new FileNotFoundException(parameter + ".pdf");
        }
        return file.toFile();
    }

    @Override
    public void setParameter(BeforeEvent beforeEvent, String parameter) {
        try {
            InputStream is = null;

            // A missing or rejected file fails here, before anything is shown.
            is = new FileInputStream(pdfFile(parameter));
            // The stream only proves the file can be opened, so it is closed at once; the viewer
            // reads through its own streams.
            is.close();

            // Each request of the viewer and each download opens a new stream and repeats the
            // directory check. createInputStream cannot throw checked exceptions, so a missing file
            // is wrapped in an unchecked one.
            InputStreamFactory pdfStream = new InputStreamFactory() {
                        @Override
                        public InputStream createInputStream() {
                            try {
                                File file = pdfFile(parameter);
                                return new FileInputStream(file);
                            } catch (FileNotFoundException e) {
                                throw new RuntimeException(e);
                            }
                        }
                    };
            PdfViewer pdfViewer = new PdfViewer();
            pdfViewer.setSizeFull();
            // The viewer and the anchor share one factory but serve it under different names,
            // print.pdf and report.pdf.
            pdfViewer.setSrc(new StreamResource("print.pdf", pdfStream));
            pdfViewer.setAddPrintButton(true);
            // The viewer's built-in download button is turned off; downloads go through the anchor
            // added below.
            pdfViewer.setAddDownloadButton(false);

            // preparing download button
            Anchor anchor = new Anchor(new StreamResource("report.pdf", pdfStream), "");
            pdfViewer.add(anchor);

            add(pdfViewer);
            this.setSizeFull();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
}
