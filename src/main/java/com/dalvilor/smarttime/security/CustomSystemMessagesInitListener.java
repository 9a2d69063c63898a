/*
 * Registers a provider when the Vaadin service starts. The provider replaces Vaadin's default
 * session-expired and internal-error notices with fixed English texts and click targets.
 */
package com.dalvilor.smarttime.security;

import com.vaadin.flow.server.CustomizedSystemMessages;
import com.vaadin.flow.server.ServiceInitEvent;
import com.vaadin.flow.server.SystemMessagesProvider;
import com.vaadin.flow.server.VaadinServiceInitListener;

import java.io.Serializable;

import org.springframework.stereotype.Component;

@Component
public class CustomSystemMessagesInitListener implements VaadinServiceInitListener {

    @Override
    public void serviceInit(ServiceInitEvent event) {
        // The intersection cast makes the lambda Serializable. A new message object is built on
        // each call, and the same texts come back whatever locale systemMessagesInfo carries.
        event.getSource().setSystemMessagesProvider(
            (SystemMessagesProvider & Serializable) systemMessagesInfo -> {
                CustomizedSystemMessages customSystemMessages = new CustomizedSystemMessages();
                
                // Session expiration settings
                customSystemMessages.setSessionExpiredNotificationEnabled(true);
                customSystemMessages.setSessionExpiredCaption("Session ended");
                customSystemMessages.setSessionExpiredMessage("Your session timed out. Please click to log in again.");
                // Clicking the expiry notice leads to the login view with concurrent=1.
                // SecurityConfig relies on this notice for sessions ended by another login.
                customSystemMessages.setSessionExpiredURL("/login?concurrent=1");

                // Internal error settings
                customSystemMessages.setInternalErrorNotificationEnabled(true);
                customSystemMessages.setInternalErrorCaption("Something went wrong");
                customSystemMessages.setInternalErrorMessage("Please try again. Unsaved changes may be lost. Click to continue.");
                // Clicking the error notice reloads the application root.
                customSystemMessages.setInternalErrorURL("/");
                
                return customSystemMessages;
            }
        );
    }
}
