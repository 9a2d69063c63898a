/*
 * Drives the Vaadin UI in Karibu's mock environment against the Spring context and database of the
 * base class, checking session end, logout, password changes, language and theme choice, the about
 * page and the pages that open without login. Tests that change database rows first read the old
 * values and write them back in a finally block, so later tests see the same data.
 * nextRequestWithoutLogin plays a fresh browser request by tearing down the mock, clearing the
 * security context and building a new mock servlet with the shared ROUTES. userMenu and
 * notificationTexts find components by their visible text, so they break if the labels change.
 */
package com.dalvilor.smarttime.security;

import static com.github.mvysny.kaributesting.v10.LocatorJ.*;
import static org.junit.jupiter.api.Assertions.*;

import com.dalvilor.smarttime.KaribuTest;
import com.dalvilor.smarttime.views.AboutView;
import com.dalvilor.smarttime.views.DashView;
import com.dalvilor.smarttime.views.ErrorView;
import com.dalvilor.smarttime.views.SessionExpired;
import com.dalvilor.smarttime.views.forms.ChangePasswordForm;
import com.dalvilor.smarttime.views.loginout.LoginView;
import com.dalvilor.smarttime.views.widgets.LanguageSelectionWidget;
import com.github.mvysny.fakeservlet.FakeHttpSession;
import com.github.mvysny.kaributesting.v10.ContextMenuKt;
import com.github.mvysny.kaributesting.v10.MockVaadin;
import com.github.mvysny.kaributesting.v10.NotificationsKt;
import com.github.mvysny.kaributesting.v10.Routes;
import com.github.mvysny.kaributesting.v10.spring.MockSpringServlet;
import com.github.mvysny.kaributesting.v10.spring.MockSpringServletService;
import com.vaadin.flow.component.UI;
import com.vaadin.flow.component.button.Button;
import com.vaadin.flow.component.html.H4;
import com.vaadin.flow.component.html.Image;
import com.vaadin.flow.component.html.NativeLabel;
import com.vaadin.flow.component.html.Paragraph;
import com.vaadin.flow.component.html.Span;
import com.vaadin.flow.component.login.LoginOverlay;
import com.vaadin.flow.component.menubar.MenuBar;
import com.vaadin.flow.component.orderedlayout.HorizontalLayout;
import com.vaadin.flow.component.textfield.PasswordField;
import com.vaadin.flow.function.DeploymentConfiguration;
import com.vaadin.flow.router.QueryParameters;
import com.vaadin.flow.server.CustomizedSystemMessages;
import com.vaadin.flow.server.ServiceException;
import com.vaadin.flow.server.VaadinRequest;
import com.vaadin.flow.server.VaadinService;
import com.vaadin.flow.server.VaadinServletService;
import com.vaadin.flow.server.VaadinSession;
import com.vaadin.flow.server.WrappedHttpSession;

import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.boot.info.BuildProperties;
import org.springframework.security.authentication.AuthenticationManager;
import org.springframework.security.authentication.BadCredentialsException;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.context.SecurityContextHolder;

/** The session and account jobs and the refusal without a licence, as the stand-in users. */
class AccountJobsTest extends KaribuTest {

    /**
     * Discovered once and shared by every mock servlet this class builds, so each re-setup
     * registers the same views.
     */
    static final Routes ROUTES = new Routes().autoDiscoverViews("com.dalvilor.smarttime");

    /** The next request of the browser after its HTTP session has ended: a new session, nobody logged in. */
    void nextRequestWithoutLogin() {
        // The order matters: tearing down first drops the old UI and session, and clearing the
        // thread's security context keeps the previous login from carrying over into the new
        // setup.
        MockVaadin.tearDown();
        SecurityContextHolder.clearContext();
        // A new MockSpringServlet on the same context gives a fresh Vaadin and HTTP session with
        // no user in it.
        MockVaadin.setup(UI::new, new MockSpringServlet(ROUTES, ctx, UI::new));
    }

    /**
     * Unwraps the current Vaadin session down to Karibu's fake HTTP session, so tests can ask
     * whether it is still valid after a logout or a refused login; the casts hold only inside the
     * Karibu mock.
     */
    FakeHttpSession httpSession() {
        return (FakeHttpSession) ((WrappedHttpSession) VaadinSession.getCurrent().getSession()).getHttpSession();
    }

    /** Clicks the entry of the user menu (drawer footer) that shows this text. */
    void userMenu(String text) {
        // The user menu is found as the one MenuBar with the contrast theme; _get fails the test
        // if none or several match.
        MenuBar bar = _get(MenuBar.class, s -> s.withThemes("contrast"));
        // Picks the sub-item of the bar's first item whose content has exactly one NativeLabel
        // with this text; orElseThrow fails the test if no entry carries it.
        ContextMenuKt._click(bar, bar.getItems().getFirst().getSubMenu().getItems().stream()
                .filter(item -> _find(item, NativeLabel.class, s -> s.withText(text)).size() == 1).findFirst().orElseThrow());
    }

    List<String> notificationTexts() {
        // Collects the text of every NativeLabel inside the open notifications, in order; a
        // notification without labels adds nothing.
        return NotificationsKt.getNotifications().stream()
                .flatMap(n -> _find(n, NativeLabel.class).stream()).map(NativeLabel::getText).toList();
    }

    @Test
    void withoutLicenceOnlyUsersWithAnEditRightGetIn() {
        // The employee account reaches the dashboard and keeps a valid HTTP session, the baseline
        // against which the reader case is judged.
        login("employee");
        UI.getCurrent().navigate(DashView.class);
        _get(DashView.class);
        assertTrue(httpSession().isValid());

        // Karibu opens a new session at once when one is closed; the server does not, so this
        // browser keeps sessions the way the server does.
        MockVaadin.tearDown();
        SecurityContextHolder.clearContext();
        // The anonymous subclass replaces the servlet service so that createVaadinSession returns
        // a plain VaadinSession; because the service is built here, init and the route
        // registration have to be done by hand before it is returned.
        MockVaadin.setup(UI::new, new MockSpringServlet(ROUTES, ctx, UI::new) {
            @Override
            protected VaadinServletService createServletService(DeploymentConfiguration config) throws ServiceException {
                VaadinServletService service = new MockSpringServletService(this, config, ctx, uiFactory) {
                    @Override
                    protected VaadinSession createVaadinSession(VaadinRequest request) {
                        return new VaadinSession(this);
                    }
                };
                service.init();
                routes.register(service.getContext());
                return service;
            }
        });
        login("reader");
        FakeHttpSession readerSession = httpSession();
        // The reader account is refused at the dashboard: no DashView appears and the HTTP session
        // captured just before is invalidated.
        UI.getCurrent().navigate(DashView.class);
        _assertNone(DashView.class);
        assertFalse(readerSession.isValid(), "the login ends with the HTTP session");

        nextRequestWithoutLogin();
        // The refusal is followed by a new session; the login view opened with error=nolicence
        // must show its overlay opened and in error state.
        UI.getCurrent().navigate("login", QueryParameters.of("error", "nolicence"));
        LoginOverlay login = _get(LoginView.class);
        assertTrue(login.isOpened());
        assertTrue(login.isError());
        // getPropertyRaw gives the i18n object, so String.valueOf turns it into text for a plain
        // contains check of the German no-licence message.
        assertTrue(String.valueOf(login.getElement().getPropertyRaw("i18n")).contains("Es liegt keine gültige Lizenz vor!"));
    }

    @Test
    void logoutEndsTheSessionAndLeadsToTheLoginPage() {
        login("employee");
        UI.getCurrent().navigate(AboutView.class);
        FakeHttpSession session = httpSession();
        // Logging out through the menu must invalidate the HTTP session captured before the click.
        userMenu("Log out");
        assertFalse(session.isValid());

        nextRequestWithoutLogin();
        // Without a login, asking for the dashboard lands on the login view instead.
        UI.getCurrent().navigate(DashView.class);
        _get(LoginView.class);
        _assertNone(DashView.class);
    }

    @Test
    void forcedPasswordChangeRefusesAWeakPasswordAndTheLoginThenChecksTheNewOne() {
        // The current hash and change flag are kept so the finally block can restore the employee
        // row whatever the test does.
        Map<String, Object> account = jdbc.queryForMap("select password, changerequired from password where user = 'employee'");
        AuthenticationManager authentication = ctx.getBean(AuthenticationManager.class);
        try {
            // With changerequired set to '1', navigating to the dashboard must show
            // ChangePasswordForm.
            jdbc.update("update password set changerequired = '1' where user = 'employee'");
            login("employee");
            UI.getCurrent().navigate(DashView.class);
            _get(ChangePasswordForm.class);
            _setValue(_get(PasswordField.class, s -> s.withLabel("Aktuelles Passwort")), "Employee-Pass2");

            // weakpass fails the password criteria: a notification appears, the criteria label is
            // shown and the stored hash stays as it was.
            _setValue(_get(PasswordField.class, s -> s.withLabel("Neues Passwort")), "weakpass");
            _setValue(_get(PasswordField.class, s -> s.withLabel("Passwort bestätigen")), "weakpass");
            _click(_get(Button.class, s -> s.withText("Passwort ändern")));
            assertTrue(notificationTexts().contains("Das neue Passwort entspricht nicht den Sicherheitskriterien."));
            _get(NativeLabel.class, s -> s.withText("Passwortkriterien"));
            assertEquals(account.get("password"), jdbc.queryForObject("select password from password where user = 'employee'", String.class));
            // Clearing the notifications keeps the first message from satisfying the next contains
            // check.
            NotificationsKt.clearNotifications();

            _setValue(_get(PasswordField.class, s -> s.withLabel("Neues Passwort")), "Changed-Pass7!");
            _setValue(_get(PasswordField.class, s -> s.withLabel("Passwort bestätigen")), "Changed-Pass7!");
            _click(_get(Button.class, s -> s.withText("Passwort ändern")));
            assertTrue(notificationTexts().contains("Ihr Passwort wurde angepasst!"));
            _assertNone(ChangePasswordForm.class);
            // The stored hash must equal what the database's PASSWORD function gives for the new
            // password, and the flag must be back at '0'.
            assertEquals(Map.of("password", jdbc.queryForObject("select PASSWORD(?)", String.class, "Changed-Pass7!"), "changerequired", "0"),
                    jdbc.queryForMap("select password, changerequired from password where user = 'employee'"));

            // The AuthenticationManager then accepts the new password and throws
            // BadCredentialsException for the old one, so authentication reads the updated row.
            authentication.authenticate(new UsernamePasswordAuthenticationToken("employee", "Changed-Pass7!"));
            assertThrows(BadCredentialsException.class,
                    () -> authentication.authenticate(new UsernamePasswordAuthenticationToken("employee", "Employee-Pass2")));
        } finally {
            jdbc.update("update password set password = ?, changerequired = ? where user = 'employee'", account.get("password"), account.get("changerequired"));
        }
    }

    @Test
    void passwordChangeFromTheUserMenuRefusesAWrongCurrentPassword() {
        // Kept so the last assertion can prove that a refused change leaves the stored hash
        // untouched.
        String hash = jdbc.queryForObject("select password from password where user = 'employee'", String.class);
        login("employee");
        UI.getCurrent().navigate(AboutView.class);
        _assertNone(ChangePasswordForm.class);
        userMenu("Change password");
        _get(ChangePasswordForm.class);
        // A wrong current password together with a valid, matching new one must be refused with a
        // notice while the form stays open.
        _setValue(_get(PasswordField.class, s -> s.withLabel("Aktuelles Passwort")), "Wrong-Pass9!");
        _setValue(_get(PasswordField.class, s -> s.withLabel("Neues Passwort")), "Changed-Pass7!");
        _setValue(_get(PasswordField.class, s -> s.withLabel("Passwort bestätigen")), "Changed-Pass7!");
        _click(_get(Button.class, s -> s.withText("Passwort ändern")));
        assertTrue(notificationTexts().contains("Das Passwort konnte nicht geändert werden."));
        _get(ChangePasswordForm.class);
        assertEquals(hash, jdbc.queryForObject("select password from password where user = 'employee'", String.class));
    }

    @Test
    void chosenLanguageIsSavedAndTheTextsComeFromItsColumn() {
        try {
            // lang1 gets a marked text for the about heading so the test can tell which column the
            // texts come from; the finally block sets lang1 back from the text column.
            jdbc.update("update staticid set lang1 = 'About (language 1)' where id = 'MPH002'");
            login("employee");
            UI.getCurrent().navigate(AboutView.class);
            _get(H4.class, s -> s.withText("About"));
            userMenu("Language");
            // Clicking the parent layout of the English span chooses the language; the account's
            // language column must then hold 1.
            _click((HorizontalLayout) _get(_get(LanguageSelectionWidget.class), Span.class, s -> s.withText("English")).getParent().orElseThrow());
            assertEquals(1, jdbc.queryForObject("select language from password where user = 'employee'", Integer.class));

            // the closed session is followed by a new one, still logged in
            login("employee");
            UI.getCurrent().navigate(AboutView.class);
            // The heading now shows the marked lang1 text, so with language 1 chosen the texts are
            // read from that column.
            _get(H4.class, s -> s.withText("About (language 1)"));
            userMenu("Language");
        } finally {
            jdbc.update("update password set language = 0 where user = 'employee'");
            jdbc.update("update staticid set lang1 = text where id = 'MPH002'");
        }
    }

    @Test
    void darkModeIsStoredAndAppliedAfterTheReload() {
        // All existing rows for this mask and person are copied so the finally block can delete
        // whatever the test wrote and reinsert them column by column.
        List<Map<String, Object>> stored = jdbc.queryForList("select * from masksettings where maskid = 'MASK000000' and persid = 2");
        try {
            login("employee");
            UI.getCurrent().navigate(AboutView.class);
            assertFalse(UI.getCurrent().getElement().getThemeList().contains("dark"));
            // Each menu choice writes '1' or '0' into settings and switches the dark theme on the
            // UI element at once, without a reload.
            userMenu("Dark");
            assertEquals("1", jdbc.queryForObject("select settings from masksettings where maskid = 'MASK000000' and persid = 2", String.class));
            assertTrue(UI.getCurrent().getElement().getThemeList().contains("dark"));
            userMenu("Light");
            assertEquals("0", jdbc.queryForObject("select settings from masksettings where maskid = 'MASK000000' and persid = 2", String.class));
            assertFalse(UI.getCurrent().getElement().getThemeList().contains("dark"));
        } finally {
            jdbc.update("delete from masksettings where maskid = 'MASK000000' and persid = 2");
            stored.forEach(row -> jdbc.update("insert into masksettings (id, persid, maskid, altgroupid, altfilter, settings) values (?, ?, ?, ?, ?, ?)",
                    row.get("id"), row.get("persid"), row.get("maskid"), row.get("altgroupid"), row.get("altfilter"), row.get("settings")));
        }
    }

    @Test
    void aboutShowsVersionAndBuildTime() {
        BuildProperties build = ctx.getBean(BuildProperties.class);
        login("employee");
        UI.getCurrent().navigate(AboutView.class);
        // The version label must match the Spring BuildProperties; the build label must be "Build:
        // " followed by exactly ten digits.
        _get(Span.class, s -> s.withText("Version: " + build.getVersion()));
        assertTrue(_get(Span.class, s -> s.withPredicate(span -> span.getText().startsWith("Build: "))).getText().matches("Build: \\d{10}"));
    }

    @Test
    void sessionExpiredAndErrorPagesOpenWithoutLoginAndTheNoticeLeadsToTheLogin() {
        // No login happens in this test, so both views must be reachable anonymously.
        UI.getCurrent().navigate(SessionExpired.class);
        assertEquals("images/logo_nc.svg", _get(Image.class).getSrc());
        _get(Paragraph.class, s -> s.withText("Ihre Sitzung wurde beendet"));

        UI.getCurrent().navigate(ErrorView.class);
        _get(H4.class, s -> s.withText("Es ist ein Fehler aufgetreten!"));
        _get(Button.class, s -> s.withText("Zurück"));

        // The system messages for German are cast to CustomizedSystemMessages; the session-expired
        // notice must be enabled and point to the login with concurrent=1.
        CustomizedSystemMessages messages = (CustomizedSystemMessages) VaadinService.getCurrent()
                .getSystemMessages(Locale.GERMAN, VaadinRequest.getCurrent());
        assertTrue(messages.isSessionExpiredNotificationEnabled());
        assertEquals("Session ended", messages.getSessionExpiredCaption());
        assertEquals("/login?concurrent=1", messages.getSessionExpiredURL());
    }
}
