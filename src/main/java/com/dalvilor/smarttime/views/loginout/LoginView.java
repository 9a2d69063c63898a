/*
 * Shows the login overlay on the "login" route, open to anonymous users, with German texts and a
 * header built by getGeneralTerms. On each navigation, beforeEnter forwards already signed-in
 * users to the root route. It also clears a pending logout error by invalidating the HTTP session
 * and picks an error message from the "error" query parameter.
 */
package com.dalvilor.smarttime.views.loginout;

import com.dalvilor.smarttime.security.AuthenticatedUser;
import com.vaadin.flow.component.login.AbstractLogin;
import com.vaadin.flow.component.login.LoginI18n;
import com.vaadin.flow.component.login.LoginOverlay;
import com.vaadin.flow.router.BeforeEnterEvent;
import com.vaadin.flow.router.BeforeEnterObserver;
import com.vaadin.flow.router.PageTitle;
import com.vaadin.flow.router.Route;
import com.vaadin.flow.router.internal.RouteUtil;
import com.vaadin.flow.server.VaadinService;
import com.vaadin.flow.server.VaadinSession;
import com.vaadin.flow.server.auth.AnonymousAllowed;

@AnonymousAllowed
@PageTitle("Login")
@Route("login")
public class LoginView extends LoginOverlay implements BeforeEnterObserver {

    private final AuthenticatedUser authenticatedUser;

    public LoginView(AuthenticatedUser authenticatedUser) {
        this.authenticatedUser = authenticatedUser;

        // The overlay submits its credentials as a form post to the path this class is routed at,
        // here "login".
        setAction(RouteUtil.getRoutePath(VaadinService.getCurrent().getContext(), getClass()));

        LoginI18n i18n = getGeneralTerms();

        setI18n(i18n);
        setForgotPasswordButtonVisible(false);
        setOpened(true);
    }

    /**
     * A fresh LoginI18n is built from the defaults on each call, so message changes made in
     * beforeEnter never carry over to a later visit.
     */
    LoginI18n getGeneralTerms() {

        LoginI18n i18n = LoginI18n.createDefault();

        i18n.setHeader(new LoginI18n.Header());
        i18n.getHeader().setTitle("smart time");
        i18n.getHeader().setDescription("Management console (c) examplesoft");
        i18n.getErrorMessage().setTitle("Fehlerhafte Anmeldung");
        i18n.getErrorMessage()
                .setMessage("Benutzername oder Passwort sind nicht korrekt. Bitte überprüfen Sie Ihre Eingaben.");
        i18n.getErrorMessage().setPassword("Die Eingabe eines Passworts ist erforderlich!");
        i18n.getErrorMessage().setUsername("Die Eingabe eines Benutzernamens ist erforderlich!");
        i18n.setAdditionalInformation(null);
        i18n.setAdditionalInformation(null);

        LoginI18n.Form i18nForm = i18n.getForm();
        i18nForm.setTitle("Anmeldung");
        i18nForm.setUsername("Benutzername");
        i18nForm.setPassword("Passwort");
        i18nForm.setSubmit("Anmelden");

        return i18n;
    }

    @Override
    public void beforeEnter(BeforeEnterEvent event) {

        // forwardTo does not end the method; the remaining steps still run for this event.
        if (authenticatedUser.get().isPresent()) {
            // Already logged in
            setOpened(false);
            event.forwardTo("");
        }

        event.getLocation().getQueryParameters().getParameters();

        String errorType = "";
        try {

            // Takes the first value of "error"; when the parameter is absent, get returns null and
            // the resulting exception is swallowed, leaving errorType empty.
            errorType = event.getLocation().getQueryParameters().getParameters().get("error").get(0);
        } catch (Exception ex) {

        }

        // A "logoutError" attribute on the HTTP session is consumed once: it is removed and then
        // the whole session is invalidated.
        String logoutError = (String) VaadinSession.getCurrent().getSession().getAttribute("logoutError");
        if (logoutError != null) {
            VaadinSession.getCurrent().getSession().removeAttribute("logoutError");
            VaadinService.getCurrentRequest().getWrappedSession().invalidate();
        }

        LoginI18n i18n = getGeneralTerms();

        // "sessionLimit" and "nolicence" get their own texts; any other non-empty value gets the
        // wrong-credentials text, e.g. "?error=bad" shows that text.
        if ("sessionLimit".equals(errorType)) {
            i18n.getErrorMessage()
                    .setMessage("Sie sind bereits mit einer anderen Sitzung angemeldet. Bitte beenden Sie diese, bevor Sie sich erneut anmelden.");
        } else if ("nolicence".equals(errorType)) {

            i18n.getErrorMessage().setMessage("Es liegt keine gültige Lizenz vor!");
        } else if (!errorType.isEmpty()) {

            i18n.getErrorMessage()
                    .setMessage("Benutzername oder Passwort sind nicht korrekt. Bitte überprüfen Sie Ihre Eingaben.");

        }
        setI18n(i18n);

        // Only the presence of the key decides whether the error box is shown, whatever its value.
        setError(event.getLocation().getQueryParameters().getParameters().containsKey("error"));

    }

    protected void onLogin(AbstractLogin.LoginEvent e) {
        authenticateUser(e.getUsername(), e.getPassword());
    }

    private boolean authenticateUser(String username, String password) {

        return true;
    }

}
