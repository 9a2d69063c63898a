package com.dalvilor.smarttime.security;

import java.util.List;

import org.springframework.security.core.session.SessionInformation;

/**
 * Session control as the success handler uses it; the bean is ExternalSessionController.
 */
public interface SessionController {

    List<SessionInformation> getActiveUserSessions(String username);

    void expireSessionsByID(String sessionid);
}
