/*
 * Shows one employee either as an avatar or as a shaded box holding a user icon and a text label,
 * never both: setInitials shows the avatar and hides the box, and setLabel does the reverse. The
 * component is created hidden and neither setter makes it visible, so the caller must call
 * setVisible(true).
 */
package com.dalvilor.smarttime.views.widgets;

import com.dalvilor.smarttime.ui.components.FlexBoxLayout;
import com.dalvilor.smarttime.ui.util.FontSize;
import com.dalvilor.smarttime.ui.util.IconSize;
import com.dalvilor.smarttime.ui.util.TextColor;
import com.dalvilor.smarttime.ui.util.UIUtils;
import com.vaadin.flow.component.avatar.Avatar;
import com.vaadin.flow.component.html.NativeLabel;
import com.vaadin.flow.component.icon.Icon;
import com.vaadin.flow.component.icon.VaadinIcon;
import com.vaadin.flow.component.orderedlayout.FlexComponent;
import com.vaadin.flow.component.orderedlayout.HorizontalLayout;

public class EmployeeSelectButton extends HorizontalLayout {

	NativeLabel label;
	Avatar avatar = new Avatar(  );
	FlexBoxLayout leftStripe = new FlexBoxLayout(  );	
	Icon icon = UIUtils.createIcon( IconSize.S, TextColor.PRIMARY_CONTRAST, VaadinIcon.USER );
	HorizontalLayout wrappername = new HorizontalLayout(  );
	
	public EmployeeSelectButton() {
		avatar.setThemeName( "small");
        // A tabindex of -1 keeps the avatar out of the keyboard tab order.
        avatar.getElement().setAttribute("tabindex", "-1");
        add(wrappername, avatar);
        
        label = UIUtils.createLabel( FontSize.XS, TextColor.PRIMARY_CONTRAST, "");
        label.setWidth( "200px");
        
        this.avatar.addClassNames( "text-primary-contrast", "bg-tint-50" );
        this.wrappername.add(icon, label);
        this.addClassNames( "p-m", "mr-0", "mt-s", "mb-s");
        
        this.wrappername.addClassNames( "p-m", "bg-shade-80", "shadow-xs", "rounded-s", "m-0" );
        this.setHeight( "40px");
		this.setAlignItems( FlexComponent.Alignment.CENTER );
		this.setVisible( false );
	}

	public void setInitials( String name ) {
		avatar.setName(name);
		// The transparent background is added here, and setLabel never removes it, so it stays
		// after switching to the label.
		this.addClassNames( "bg-transparent");
		avatar.setVisible(true);
		wrappername.setVisible( false );
	}
	
	public void setLabel( String text ) {
		label.setText(text );
		avatar.setVisible(false);
		wrappername.setVisible( true );
	}
	
}
