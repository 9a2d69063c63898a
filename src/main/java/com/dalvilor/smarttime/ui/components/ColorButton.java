/*
 * Draws a small color swatch as a flex box. The background is either the literal CSS color after a
 * "T:" prefix or a number turned into a hex color by getHexColor. The horizontal and square flags
 * set the size: horizontal gives an xs-wide bar, vertical an xs-tall bar, each only 5px thick
 * unless square. A null or empty color leaves the size unset and keeps the fallback background.
 */
package com.dalvilor.smarttime.ui.components;

import com.dalvilor.smarttime.ui.util.FontSize;
import com.dalvilor.smarttime.ui.util.FontWeight;
import com.dalvilor.smarttime.ui.util.css.BorderRadius;
import com.vaadin.flow.component.Unit;
import com.vaadin.flow.component.orderedlayout.FlexComponent;

public class ColorButton extends FlexBoxLayout {
	private String CLASS_NAME = "initials";

	public ColorButton(String color, boolean horizontal, boolean square) {
		super();

		String colorcode = "Tansparent";
		try {
			if (color != null && !color.isEmpty()) {
				if (color.indexOf("T:") >= 0) {
					colorcode = color.substring(2);
				} else {
					colorcode = getHexColor(color);
				}
							
				if (horizontal) {
					setWidth("var(--lumo-size-xs)");
					if (square) {
						setHeight("var(--lumo-size-xs)");
					} else {
						setHeight(5, Unit.PIXELS);
					}
				} else  {
					if (square) {
						setWidth("var(--lumo-size-xs)");
					} else {
						setWidth(5, Unit.PIXELS);
					}
					setHeight("var(--lumo-size-xs)");
				}
			}
			
			
			getStyle()
				.set("border-radius", BorderRadius.L.getValue())
				.set("font-size", FontSize.S.getValue())
				.set("font-weight", FontWeight._200.getValue())
				.set("background-color", colorcode)
				.set("alignItems", Alignment.CENTER.toString())
				.set("justifyContent", FlexComponent.JustifyContentMode.CENTER.toString())
			    ;
		} catch (Exception e) {
			// A color that is neither "T:"-prefixed nor numeric makes Long.parseLong throw, so the
			// whole style block is skipped and only the trace is printed.
			e.printStackTrace();
		}

	}

	/**
	 * Example: "255" gives hex "ff", padded to "0000ff", and the two-digit groups are then taken
	 * in reverse order, giving "#" + "ff" + "00" + "00" = "#ff0000". The color must be non-null,
	 * since contains is called on it.
	 */
	public static String getHexColor(String color) {
		String hexColor = "";
		if (color.contains("T:")) {
			hexColor = color.substring(2);
		} else {
			hexColor = Long.toHexString(Long.parseLong(color));
			// The stored value has the bytes in BGR order; pad and reorder them to an RGB hex string
			for (int i = hexColor.length(); i < 6; ++i) {
				hexColor = "0" + hexColor;
			}
			hexColor = "#" + hexColor.substring(4, 6) + hexColor.substring(2, 4)	+ hexColor.substring(0, 2);
		}

		return hexColor;
	}

}
