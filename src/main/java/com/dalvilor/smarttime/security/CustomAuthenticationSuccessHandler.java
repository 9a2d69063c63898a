package com.dalvilor.smarttime.security;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.IOException;
import java.util.List;

import org.springframework.context.ApplicationContext;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.session.SessionInformation;
import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.security.web.authentication.AuthenticationSuccessHandler;
import org.springframework.security.web.savedrequest.HttpSessionRequestCache;
import org.springframework.security.web.savedrequest.SavedRequest;
import org.springframework.stereotype.Component;

@Component
public class CustomAuthenticationSuccessHandler implements AuthenticationSuccessHandler {
    private final ApplicationContext applicationContext;

    public CustomAuthenticationSuccessHandler(ApplicationContext applicationContext) {
        this.applicationContext = applicationContext;
    }

    @Override
    public void onAuthenticationSuccess(HttpServletRequest request, HttpServletResponse response, Authentication authentication)
            throws IOException {
        // Redirect after successful authentication: back to the page that asked for the login,
        // else to the start page
        String contextPath = request.getContextPath();
        SavedRequest savedRequest = new HttpSessionRequestCache().getRequest(request, response);
        response.sendRedirect(savedRequest != null ? savedRequest.getRedirectUrl() : contextPath + "/?continue");

        // Get the current session
        HttpSession session = request.getSession();
        if (session != null) {
            String sessionId = session.getId();

            // Check if the authentication contains the username (in principal)
            if (authentication != null && authentication.getPrincipal() instanceof UserDetails) {
                UserDetails userDetails = (UserDetails) authentication.getPrincipal();
                String username = userDetails.getUsername();

                // Look up the SessionController from the application context
                SessionController sessionController = applicationContext.getBean(SessionController.class);

                // Get active user sessions for the logged-in user
                List<SessionInformation> activeSessions = sessionController.getActiveUserSessions(username);

                // Expire all other sessions of this user
                for (SessionInformation sessionInformation : activeSessions) {
                    if (!sessionId.equals(sessionInformation.getSessionId())) {
                        sessionController.expireSessionsByID(sessionInformation.getSessionId());
                    }
                }
            }
        }
    }
}
