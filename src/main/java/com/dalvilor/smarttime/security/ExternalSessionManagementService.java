/*
 * Wraps Spring Security's SessionRegistry to list the logged-in principals and to find or expire
 * sessions by username or by session id. A lookup by username scans every principal in the
 * registry and compares a name taken from it, so several principal objects can match one user.
 * Expiring a session only flags its SessionInformation; Spring's session handling ends it when it
 * next sees the flag.
 */
package com.dalvilor.smarttime.security;

import java.security.Principal;
import java.util.ArrayList;
import java.util.List;

import org.springframework.security.core.session.SessionInformation;
import org.springframework.security.core.session.SessionRegistry;
import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.stereotype.Service;

/**
 * The sessions in the SessionRegistry. Principals are matched by name, ignoring case, as
 * MainLayout does.
 */
@Service
public class ExternalSessionManagementService {

    private final SessionRegistry sessionRegistry;

    public ExternalSessionManagementService(SessionRegistry sessionRegistry) {
        this.sessionRegistry = sessionRegistry;
    }

    /**
     * Returns the registry's raw principal objects, not usernames.
     */
    public List<Object> getAllLoggedInUsers() {
        return sessionRegistry.getAllPrincipals();
    }

    public void expireAllSessionsForUser(String username) {
        for (SessionInformation si : getActiveSessionsForUser(username)) {
            si.expireNow();
        }
    }

    public List<SessionInformation> getActiveSessionsForUser(String username) {
        List<SessionInformation> sessions = new ArrayList<>();
        for (Object p : sessionRegistry.getAllPrincipals()) {
            // username is the receiver, so a null username throws NullPointerException. A
            // principal with no readable name gives null and simply does not match.
            if (username.equalsIgnoreCase(principalUsername(p))) {
                // Passing false leaves out sessions already expired, so a second expiry for the
                // same user finds none.
                sessions.addAll(sessionRegistry.getAllSessions(p, false));
            }
        }
        return sessions;
    }

    public void expireSessionByID(String sessionId) {
        SessionInformation si = sessionRegistry.getSessionInformation(sessionId);
        // An unknown or already removed id gives null and is ignored.
        if (si != null) {
            si.expireNow();
        }
    }

    /**
     * UserDetails is tested first, so an object that is both UserDetails and Principal is named by
     * getUsername.
     */
    private static String principalUsername(Object p) {
        if (p instanceof UserDetails u) return u.getUsername();
        if (p instanceof Principal pr) return pr.getName();
        if (p instanceof String s) return s;
        return null;
    }
}
