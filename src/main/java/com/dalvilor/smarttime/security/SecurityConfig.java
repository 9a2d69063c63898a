package com.dalvilor.smarttime.security;

import com.dalvilor.smarttime.views.loginout.LoginView;
import com.vaadin.flow.spring.security.VaadinAwareSecurityContextHolderStrategyConfiguration;
import com.vaadin.flow.spring.security.VaadinSecurityConfigurer;

import java.util.List;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;
import org.springframework.security.authentication.AuthenticationManager;
import org.springframework.security.config.annotation.authentication.configuration.AuthenticationConfiguration;
import org.springframework.security.config.annotation.method.configuration.EnableMethodSecurity;
import org.springframework.security.config.annotation.web.builders.HttpSecurity;
import org.springframework.security.config.annotation.web.configuration.EnableWebSecurity;
import org.springframework.security.core.session.SessionRegistry;
import org.springframework.security.core.session.SessionRegistryImpl;
import org.springframework.security.crypto.password.PasswordEncoder;
import org.springframework.security.web.SecurityFilterChain;
import org.springframework.security.web.authentication.LoginUrlAuthenticationEntryPoint;
import org.springframework.security.web.authentication.UsernamePasswordAuthenticationFilter;
import org.springframework.security.web.authentication.session.ChangeSessionIdAuthenticationStrategy;
import org.springframework.security.web.authentication.session.CompositeSessionAuthenticationStrategy;
import org.springframework.security.web.authentication.session.RegisterSessionAuthenticationStrategy;
import org.springframework.security.web.context.HttpSessionSecurityContextRepository;
import org.springframework.security.web.session.HttpSessionEventPublisher;
import org.springframework.security.web.util.matcher.RegexRequestMatcher;

@EnableWebSecurity
@Configuration
@EnableMethodSecurity
// Code run through ui.access on a background thread finds the login of the UI's session
@Import(VaadinAwareSecurityContextHolderStrategyConfiguration.class)
public class SecurityConfig {

    private final CustomAuthenticationFailureHandler failureHandler;
    private final CustomAuthenticationSuccessHandler successHandler;

    public SecurityConfig(CustomAuthenticationFailureHandler failureHandler, CustomAuthenticationSuccessHandler successHandler) {
        this.failureHandler = failureHandler;
        this.successHandler = successHandler;
    }

    @Bean
    PasswordEncoder passwordEncoder() {
        return new MySQLPasswordEncoder();
    }
    
    @Bean
    HttpSessionEventPublisher httpSessionEventPublisher() {
        return new HttpSessionEventPublisher();
    }
    
    @Bean
    SessionRegistry sessionRegistry() {
        return new SessionRegistryImpl();
    }
    
    @Bean
    AuthenticationManager authenticationManager(AuthenticationConfiguration configuration) throws Exception {
        return configuration.getAuthenticationManager();
    }

    @Bean
    SecurityFilterChain securityFilterChain(HttpSecurity http, AuthenticationManager authManager) throws Exception {
        // General HTTP configuration 
        http.sessionManagement(
                sessions -> sessions
                        .maximumSessions(200)
                        .sessionRegistry(sessionRegistry())
                        // A session ended by another login goes on, logged out, to the program,
                        // which shows its own session-ended notice (CustomSystemMessagesInitListener)
                        .expiredSessionStrategy(event -> event.getFilterChain().doFilter(event.getRequest(), event.getResponse()))
        );

        // The PDF viewer shows the program's own PDF resources in a frame
        http.headers(headers -> headers.frameOptions(frameOptions -> frameOptions.sameOrigin()));

        // Images are public: the session-expired page shows its logo without a login
        http.authorizeHttpRequests(auth -> auth.requestMatchers("/images/**").permitAll());
        // The session list and expiry calls are for administrators only
        http.authorizeHttpRequests(auth -> auth.requestMatchers("/sessions/**").hasRole("ADMIN"));

        // Configure the login view using Vaadin's VaadinSecurityConfigurer
        http.with(VaadinSecurityConfigurer.vaadin(), vaadin -> {
            vaadin.loginView(LoginView.class, "/login?logout"); // after logout, the user is sent to "/login?logout"
        });
        
        // Disable the default formLogin (LoginView replaces it)
        http.formLogin(formLogin -> formLogin.disable());
        
        UsernamePasswordAuthenticationFilter usernamePasswordFilter = new UsernamePasswordAuthenticationFilter();
        usernamePasswordFilter.setAuthenticationManager(authManager);
        usernamePasswordFilter.setRequiresAuthenticationRequestMatcher(new RegexRequestMatcher("^/login$", "POST"));

        usernamePasswordFilter.setPostOnly(true); // Accept only POST requests carrying the credentials.

        // Custom success handler
        usernamePasswordFilter.setAuthenticationSuccessHandler(successHandler);
        // Custom failure handler
        usernamePasswordFilter.setAuthenticationFailureHandler(failureHandler);
        // Keep the authentication in the HTTP session and let the session registry see the new session
        usernamePasswordFilter.setSecurityContextRepository(new HttpSessionSecurityContextRepository());
        usernamePasswordFilter.setSessionAuthenticationStrategy(new CompositeSessionAuthenticationStrategy(List.of(
                new ChangeSessionIdAuthenticationStrategy(),
                new RegisterSessionAuthenticationStrategy(sessionRegistry()))));
        http.addFilterBefore(usernamePasswordFilter, UsernamePasswordAuthenticationFilter.class);
        
        http.exceptionHandling(exceptions -> 
            exceptions.authenticationEntryPoint(new LoginUrlAuthenticationEntryPoint("/login"))
        );
        
        return http.build();
    }
    
}
