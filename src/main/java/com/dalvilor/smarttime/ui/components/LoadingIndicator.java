/*
 * Shows a 10px spinner whose look comes from the spinner class in the imported styles.css.
 */
package com.dalvilor.smarttime.ui.components;

import com.vaadin.flow.component.dependency.CssImport;
import com.vaadin.flow.component.html.Div;

@CssImport(value = "./styles/styles.css")
public class LoadingIndicator extends Div {

	public LoadingIndicator() {
		setClassName("spinner");
		setHeight("10px");
		setWidth("10px");
	}

}
