package com.dalvilor.smarttime.security;

import com.dalvilor.smarttime.data.entity.Generaloptions;
import com.dalvilor.smarttime.data.entity.Password;
import com.dalvilor.smarttime.data.repository.GeneralOptionsRepository;
import com.dalvilor.smarttime.data.repository.PasswordRepository;
import com.vaadin.flow.component.UI;
import com.vaadin.flow.server.VaadinSession;
import com.vaadin.flow.spring.security.AuthenticationContext;

import java.util.Optional;

import org.springframework.security.access.annotation.Secured;
import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

/**
 * Helper class to retrieve the current user. The user is retrieved from the
 * Spring context, meaning that you need a configured Spring Security and you
 * need to log in before the user is available. To make the user available, the
 * {@link UserDetails} provided by Spring Security is used and mapped to the
 * {@link Password} type used by this application. The {@link Password} is
 * retrieved from the database using the {@link PasswordRepository}.
 */
@Component
public class AuthenticatedUser {

    private final PasswordRepository userRepository;
    private final GeneralOptionsRepository generalOptionsRepository;
    private final AuthenticationContext authenticationContext;

    public AuthenticatedUser(AuthenticationContext authenticationContext,
            PasswordRepository userRepository,
            GeneralOptionsRepository generalOptionsRepository) {
        this.userRepository = userRepository;
        this.authenticationContext = authenticationContext;
        this.generalOptionsRepository = generalOptionsRepository;
    }

    @Transactional
    public Optional<Password> get() {
        return authenticationContext.getAuthenticatedUser(UserDetails.class)
                .map(userDetails -> { 
                    Password password = userRepository.findByUser(userDetails.getUsername());
                    // retrieve the default language from Generaloptions using key "Language" and buffer the numeric value
                    if (password.getLanguage() < 0){
                        int defaultLanguage = 0;
                        Generaloptions generaloptions = generalOptionsRepository.search("Language");
                        if (generaloptions != null){
                            try{
                                defaultLanguage = Integer.parseInt(generaloptions.getBuffer());
                            }catch(Exception e){
                                //ignore
                            }
                        }
                        if (defaultLanguage >= 0){
                           password.setLanguage(defaultLanguage);
                        }
                    }
                    return password;
                });
    }

    @Secured("ROLE_USER")
    public void logout() {
        UI.getCurrent().getPage().setLocation("/login");
        VaadinSession.getCurrent().getSession().invalidate();
    }

}
