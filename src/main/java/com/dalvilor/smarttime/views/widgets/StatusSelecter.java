/*
 * Builds a narrow, centred status tile: a tiny label above a hidden divider above a coloured bar.
 * The constructor picks one entry of color by index, or shows all of them for 99. setSelected
 * later only toggles the divider, which serves as the selection mark.
 */
package com.dalvilor.smarttime.views.widgets;

import com.dalvilor.smarttime.ui.components.ColorButton;
import com.dalvilor.smarttime.ui.components.DividerHorizontal;
import com.dalvilor.smarttime.ui.util.FontSize;
import com.dalvilor.smarttime.ui.util.UIUtils;
import com.dalvilor.smarttime.views.tools.NCTools;
import com.vaadin.flow.component.html.NativeLabel;
import com.vaadin.flow.component.orderedlayout.HorizontalLayout;
import com.vaadin.flow.component.orderedlayout.VerticalLayout;

public class StatusSelecter extends VerticalLayout {

  /**
   * Indexed by colorselection, so single-colour values are 0 to 3; any other value except 99
   * throws ArrayIndexOutOfBoundsException in the constructor.
   */
  String[] color = {"T:green","T:#1ba0e1","T:red","T:orange"};
  DividerHorizontal divider = new DividerHorizontal();

  public StatusSelecter(String itemText, int colorselection){
    HorizontalLayout hl = new HorizontalLayout();
    hl.setSpacing(false);
    this.setSpacing(false);
    hl.addClassNames("mt-xs");
    
    // 99 shows all status colors together
    if (colorselection==99) {
      hl.add(NCTools.createMultiColorHorizontalLayout(color));
    } else {
      ColorButton colorbutton = new ColorButton(color[colorselection],false,true);
      colorbutton.setHeight("7px");
      hl.add(colorbutton);
    }

    divider.setVisible(false);
    NativeLabel label = UIUtils.createLabel(FontSize.XXS,itemText);

    this.add(label,divider,hl);
    this.setAlignItems(Alignment.CENTER);
    this.setPadding(false);
    this.setWidth("75px");
    this.setJustifyContentMode(JustifyContentMode.CENTER);
  }

  /**
   * The argument is unboxed, so null throws NullPointerException; true shows the divider between
   * the label and the colour bar.
   */
  public void setSelected(Boolean selected) {
    divider.setVisible(selected);
  }
}
