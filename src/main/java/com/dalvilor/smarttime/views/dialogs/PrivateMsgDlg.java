/*
 * Sends one text to several employees, with a text form on one side and an employee list in
 * multi-selection mode on the other. On save, each selected employee's stored terminal message is
 * looked up by persid, or created if there is none. Its first text is set to the entered message
 * and its second to the name of the logged-in user's employee record, then it is written back. The
 * dialog then closes.
 */
package com.dalvilor.smarttime.views.dialogs;

import com.dalvilor.smarttime.data.entity.Password;
import com.dalvilor.smarttime.data.entity.Persstam;
import com.dalvilor.smarttime.data.entity.Ptmsg;
import com.dalvilor.smarttime.data.entity.Termmsg;
import com.dalvilor.smarttime.data.service.CrmService;
import com.dalvilor.smarttime.security.AuthenticatedUser;
import com.dalvilor.smarttime.ui.components.FlexBoxLayout;
import com.dalvilor.smarttime.ui.components.NCDialog;
import com.dalvilor.smarttime.views.forms.EditPersonalInformation;
import com.dalvilor.smarttime.views.widgets.EmployeesSelectView;
import com.vaadin.flow.component.ClickEvent;
import com.vaadin.flow.component.ComponentEventListener;
import com.vaadin.flow.component.button.Button;
import com.vaadin.flow.component.orderedlayout.HorizontalLayout;
import com.vaadin.flow.theme.lumo.LumoUtility.Background;
import com.vaadin.flow.theme.lumo.LumoUtility.BorderRadius;
import com.vaadin.flow.theme.lumo.LumoUtility.BoxShadow;
import com.vaadin.flow.theme.lumo.LumoUtility.Margin;
import com.vaadin.flow.theme.lumo.LumoUtility.Padding;

import java.util.List;

public class PrivateMsgDlg extends NCDialog {
	public PrivateMsgDlg(CrmService service,AuthenticatedUser authenticatedUser) {
		Ptmsg tmpmsg = new Ptmsg();
		EditPersonalInformation form = new EditPersonalInformation(tmpmsg);
        
        EmployeesSelectView userselectlist = new EmployeesSelectView(service,authenticatedUser);
        userselectlist=new EmployeesSelectView(service,authenticatedUser);
        userselectlist.setMaskID("");
        userselectlist.setHeightFull();
        userselectlist.setMultiSelectionMode(true);
        userselectlist.showHideToolbar();
        
		FlexBoxLayout fbl = new FlexBoxLayout(userselectlist);
		fbl.addClassNames(Padding.SMALL,Margin.SMALL,Background.BASE,BoxShadow.XSMALL,BorderRadius.LARGE);
		
		HorizontalLayout vl = new HorizontalLayout(form,fbl);
		
		setHeaderTitle("Nachricht");
		addContent(vl);
		
		// The lambda can capture only an effectively final local, and userselectlist is reassigned
		// above, so it is captured through this copy.
		EmployeesSelectView finalUserselectlist = userselectlist;
		addSaveListener((ComponentEventListener<ClickEvent<Button>>) event -> {
			String 	newmsg=form.getInformation();  
			List<Persstam> listpersids=finalUserselectlist.getSelectedEmployees();
			// The logged-in user's record supplies the persid whose employee name is stored as the
			// sender.
			Password password=authenticatedUser.get().get();
			for (Persstam listpersid: listpersids) {
				Long persid = listpersid.getPersid();	
				Termmsg msg = service.searchTermMsg(persid);
				
				// With no stored message for this persid, a new one is created with the persid as
				// a string; otherwise the existing record's texts are overwritten.
				if (msg == null) {
					msg=new Termmsg();
					msg.setPersid(String.valueOf(persid));
				}
				msg.setMsg1(newmsg);
				Persstam user = service.getEmployeeByPersid(password.getPersid());
				msg.setMsg2(user.getName());
				service.writeTermMsg(msg);
			}
			// Closes after all writes; with no employee selected nothing is written.
			close();
        });	
		open();
		
	}

}
