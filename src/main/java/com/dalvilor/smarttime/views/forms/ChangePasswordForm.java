/*
 * Vaadin form for the logged-in user to change their password. The button runs
 * handleChangePassword, which checks the new password against PasswordSecurityStandardsValidator,
 * matches the encoded current entry with the stored value and requires the confirmation to match.
 * It then saves the encoded new password through CrmService and clears the change-required flag.
 * On success it shows a notification and fires CloseEvent to listeners added through
 * addCloseListener; otherwise it shows an error and, for a weak password, the criteria hint.
 */
package com.dalvilor.smarttime.views.forms;

import com.dalvilor.smarttime.data.entity.Password;
import com.dalvilor.smarttime.data.service.CrmService;
import com.dalvilor.smarttime.security.AuthenticatedUser;
import com.dalvilor.smarttime.ui.components.NCNotification;
import com.dalvilor.smarttime.ui.util.TextColor;
import com.dalvilor.smarttime.ui.util.UIUtils;
import com.dalvilor.smarttime.views.tools.PasswordSecurityStandardsValidator;
import com.vaadin.flow.component.ClickEvent;
import com.vaadin.flow.component.ComponentEvent;
import com.vaadin.flow.component.ComponentEventListener;
import com.vaadin.flow.component.button.Button;
import com.vaadin.flow.component.formlayout.FormLayout;
import com.vaadin.flow.component.orderedlayout.VerticalLayout;
import com.vaadin.flow.component.textfield.PasswordField;
import com.vaadin.flow.shared.Registration;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public class ChangePasswordForm extends FormLayout
{
 private PasswordField       currentPasswordField = new PasswordField("Aktuelles Passwort");
 private PasswordField       newPasswordField     = new PasswordField("Neues Passwort");
 private PasswordField       confirmPasswordField = new PasswordField("Passwort bestätigen");
 private Button              changePasswordButton = UIUtils.createPrimaryButton("Passwort ändern");
 CrmService                  service;
 private AuthenticatedUser   authenticatedUser;
 /**
  * Hidden until a new password fails the strength check; once shown it stays visible.
  */
 VerticalLayout hintPasswordCriteria=null;

 public ChangePasswordForm(CrmService pService, AuthenticatedUser pAuthenticatedUser)
 {
  service = pService;
  authenticatedUser = pAuthenticatedUser;

  addClassNames("contact-form", "padding-b-l",   "padding-h-l", "padding-t-s");
  hintPasswordCriteria = new VerticalLayout(
    UIUtils.createLabel(TextColor.HEADER, "Passwortkriterien"),
    UIUtils.createLabel(TextColor.ERROR, "Keine Leerzeichen, Groß- und Kleinbuchstaben, mindesten Länge 8, mindestens 1 Sonderzeichen, mindestens 1 Ziffer"));
  hintPasswordCriteria.addClassNames("bg-base",  "shadow-xs",   "rounded-m");
  hintPasswordCriteria.setVisible(false);
  add(
		  
		  
    new VerticalLayout(
      currentPasswordField,
      hintPasswordCriteria,
      newPasswordField,
      confirmPasswordField, changePasswordButton));

  // The cast to an intersection with Serializable makes the lambda serializable together with the
  // session.
  changePasswordButton.addClickListener((ComponentEventListener<ClickEvent<Button>> & Serializable) event -> handleChangePassword());
 }

 /**
  * The returned Registration removes the listener again.
  */
 public Registration addCloseListener(ComponentEventListener<CloseEvent> listener)
 {
  return addListener(CloseEvent.class, listener);
 }

 /**
  * Does nothing without an authenticated user. Strength is checked first, so a weak password is
  * rejected before the current password is compared. A wrong current password and a mismatched
  * confirmation give the same general error.
  */
 private void handleChangePassword()
 {
  boolean passwordChanged = false;
  Optional<Password> optional = authenticatedUser.get();
  if (optional.isPresent())
  {
   Password password = optional.get();
   if (PasswordSecurityStandardsValidator.isValidPassword(newPasswordField.getValue()))
   {
    if (service.encodePassword(currentPasswordField.getValue()).equals(password.getPassword()) && newPasswordField.getValue().equals(confirmPasswordField.getValue()))
    {
     password.setPassword(service.encodePassword(newPasswordField.getValue()));
     // Clears the flag that requires a password change.
     password.setChangeRequired(false);
     service.writePassword(password);
     passwordChanged = true;
    }
    if (passwordChanged)
    {
     NCNotification notification = new NCNotification();
     List<String> msglist = new ArrayList<>();
     msglist.add("Ihr Passwort wurde angepasst!");
     notification.setMultiLineSuccessText(msglist);
     notification.open();
     // Fired only after a successful write, to notify close listeners.
     fireEvent(new CloseEvent(this));
    }
    else
    {
     NCNotification notification = new NCNotification();
     List<String> msglist = new ArrayList<>();
     msglist.add("Das Passwort konnte nicht geändert werden.");
     msglist.add("Bitte überprüfen Sie Ihre Eingaben.");
     notification.setMultiLineErrorText(msglist);
     notification.open();
    }
   }
   else
   {
	hintPasswordCriteria.setVisible(true);
    NCNotification notification = new NCNotification();
    List<String> msglist = new ArrayList<>();
    msglist.add("Das neue Passwort entspricht nicht den Sicherheitskriterien.");
    msglist.add("Bitte geben Sie ein alternatives Passwort ein!");
    notification.setMultiLineErrorText(msglist);
    notification.open();
   }
  }
 }

 /**
  * Passing false to super marks the event as raised on the server.
  */
 public static class CloseEvent extends ComponentEvent<ChangePasswordForm>
 {
  public CloseEvent(ChangePasswordForm source)
  {
   super(source, false);
  }
 }
}
