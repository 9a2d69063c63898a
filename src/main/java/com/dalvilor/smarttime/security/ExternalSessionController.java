/*
 * Exposes the session management service over HTTP under /sessions, which SecurityConfig limits to
 * the ADMIN role. The class is also the SessionController that the login success and failure
 * handlers call to look up and expire sessions. Each method only passes its call on to the
 * service.
 */
package com.dalvilor.smarttime.security;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.core.session.SessionInformation;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class ExternalSessionController implements SessionController {

    @Autowired
    private ExternalSessionManagementService sessionManagementService;

    @GetMapping("/sessions/active-users")
    public List<Object> getAllLoggedInUsers() {
        return sessionManagementService.getAllLoggedInUsers();
    }

    /**
     * Mapped to POST only, because the call changes state; the reply text echoes the username.
     */
    @PostMapping("/sessions/expire/{username}")
    public String expireSessions(@PathVariable String username) {
        sessionManagementService.expireAllSessionsForUser(username);
        return "Sessions expired for user: " + username;
    }

    @GetMapping("/sessions/getactiveusersessions/{username}")
    public List<SessionInformation> getActiveUserSessions(@PathVariable String username) {
        return sessionManagementService.getActiveSessionsForUser(username);
    }
    
    /**
     * Has no request mapping, so it is reached through Java calls, such as those from the login
     * success and failure handlers.
     */
    public void expireSessionsByID(@PathVariable String sessionid) {
        sessionManagementService.expireSessionByID(sessionid);
    }
}
