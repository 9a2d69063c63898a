/*
 * Runs the Spring Security filter chain through MockMvc against the application context, without a
 * browser or Vaadin UI. login posts the form, requires the redirect to /?continue and hands back
 * the session the request ended with, so later calls reuse it. The tests check that a wrong
 * password is refused, that a second login of the same account expires the first in the
 * SessionRegistry, that the /sessions endpoints refuse a non-admin and serve the manager, and that
 * login returns to the link that asked for it.
 */
package com.dalvilor.smarttime.security;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.security.test.web.servlet.request.SecurityMockMvcRequestPostProcessors.csrf;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.header;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.security.core.session.SessionRegistry;
import org.springframework.security.web.context.HttpSessionSecurityContextRepository;
import org.springframework.test.web.servlet.MockMvc;

/** The login POST, one session per account and the REST session calls, through the security chain. */
@SpringBootTest
@AutoConfigureMockMvc
class LoginTest {

    @Autowired
    MockMvc mvc;
    @Autowired
    SessionRegistry sessionRegistry;

    /**
     * getSession(false) returns the session the login request ended with rather than creating one;
     * a failed login already fails the redirect expectation before that.
     */
    MockHttpSession login(String user, String password) throws Exception {
        return (MockHttpSession) mvc.perform(post("/login").param("username", user).param("password", password))
                .andExpect(redirectedUrl("/?continue")).andReturn().getRequest().getSession(false);
    }

    @Test
    void standInAccountLogsInAndWrongPasswordIsRefused() throws Exception {
        MockHttpSession session = login("employee", "Employee-Pass2");
        assertNotNull(session.getAttribute(HttpSessionSecurityContextRepository.SPRING_SECURITY_CONTEXT_KEY));
        // The session calls are for administrators; the PDF viewer shows the program's own resources in a frame
        mvc.perform(get("/sessions/active-users").session(session)).andExpect(status().isForbidden())
                .andExpect(header().string("X-Frame-Options", "SAMEORIGIN"));

        // A wrong password redirects to /login with an error parameter; without any session the
        // sessions call is redirected instead of refused.
        mvc.perform(post("/login").param("username", "employee").param("password", "wrong"))
                .andExpect(status().is3xxRedirection())
                .andExpect(result -> assertTrue(result.getResponse().getRedirectedUrl().startsWith("/login?error=")));
        mvc.perform(get("/sessions/active-users")).andExpect(status().is3xxRedirection());
    }

    @Test
    void secondLoginExpiresTheFirstSessionAndRestCallsControlSessions() throws Exception {
        MockHttpSession first = login("manager", "Manager-Pass1");
        // Logging in the same account again marks the first session expired in the registry while
        // the second stays live.
        MockHttpSession second = login("manager", "Manager-Pass1");
        assertTrue(sessionRegistry.getSessionInformation(first.getId()).isExpired());
        assertFalse(sessionRegistry.getSessionInformation(second.getId()).isExpired());
        // The ended session goes on logged out, so the program shows its own notice (here: to the login)
        mvc.perform(get("/").session(first)).andExpect(status().is3xxRedirection());
        // The request on the expired session invalidates it.
        assertTrue(first.isInvalid());

        mvc.perform(get("/sessions/getactiveusersessions/manager").session(second))
                .andExpect(content().string(org.hamcrest.Matchers.containsString(second.getId())));
        // The POST needs a CSRF token; afterwards the caller's own session is expired as well.
        mvc.perform(post("/sessions/expire/manager").session(second).with(csrf()))
                .andExpect(content().string("Sessions expired for user: manager"));
        assertTrue(sessionRegistry.getSessionInformation(second.getId()).isExpired());
    }

    @Test
    void loginReturnsToTheLinkThatAskedForIt() throws Exception {
        // The unauthenticated request is sent to the login page, and its session keeps the target
        // link, so the login made with that session redirects back to it.
        MockHttpSession session = (MockHttpSession) mvc.perform(get("/requestsmanagement/5?continue"))
                .andExpect(redirectedUrl("http://localhost/login")).andReturn().getRequest().getSession(false);
        mvc.perform(post("/login").session(session).param("username", "manager").param("password", "Manager-Pass1"))
                .andExpect(redirectedUrl("http://localhost/requestsmanagement/5?continue"));
    }
}
