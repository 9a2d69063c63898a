/*
 * Handles failed logins. A session-related failure ends the current HTTP session, asks the session
 * controller to expire it and redirects to the login page with error=sessionLimit. Any other
 * failure redirects to the login page with the exception's message as the error parameter. Both
 * redirects go through the inherited redirect strategy and are prefixed with the context path.
 */
package com.dalvilor.smarttime.security;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.security.core.AuthenticationException;
import org.springframework.security.web.authentication.SimpleUrlAuthenticationFailureHandler;
import org.springframework.security.web.authentication.session.SessionAuthenticationException;
import org.springframework.stereotype.Component;

@Component
public class CustomAuthenticationFailureHandler extends SimpleUrlAuthenticationFailureHandler {

    @Autowired
    @Lazy
    private ExternalSessionController controller;

    @Override
    public void onAuthenticationFailure(HttpServletRequest request, HttpServletResponse response, AuthenticationException exception)
            throws IOException, ServletException {

        if (exception instanceof SessionAuthenticationException) {
            // Get the current session, if any
            HttpSession session = request.getSession(false);
            // getSession(false) returns null when no session exists; then nothing is expired or
            // invalidated and only the redirect runs.
            if (session != null) {
                String sessionId = session.getId();
                System.out.println("Authentication failed for session ID: " + sessionId);
                try {
                    // Any failure while expiring is swallowed, so the session is still invalidated
                    // and the redirect still sent.
                    controller.expireSessionsByID(sessionId);
                } catch (Exception ex) {
                    // ignore
                }
                // Perform the logout by invalidating the session
                session.invalidate();
            }
            // Redirect to the login page after invalidating the session
            String contextPath = request.getContextPath();
            getRedirectStrategy().sendRedirect(request, response, contextPath + "/login?error=sessionLimit");
        } else {
            // Default failure handling
            String contextPath = request.getContextPath();
            // String.valueOf turns a null message into the text null, and URL encoding keeps
            // spaces and symbols from breaking the query, e.g. Bad credentials becomes
            // Bad+credentials.
            getRedirectStrategy().sendRedirect(request, response, contextPath + "/login?error="
                    + URLEncoder.encode(String.valueOf(exception.getLocalizedMessage()), StandardCharsets.UTF_8));
        }
    }
}
