package com.dalvilor.smarttime;

import com.vaadin.flow.component.page.AppShellConfigurator;
import com.vaadin.flow.component.page.Push;
import com.vaadin.flow.theme.Theme;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

/**
 * The entry point of the Spring Boot application and the Vaadin app shell.
 * Push lets background threads (recalculation, duration timer) update the UI through ui.access.
 */
@SpringBootApplication
@Theme(value = "smarttime")
@Push
public class Application implements AppShellConfigurator {

    public static void main(String[] args) {
        SpringApplication.run(Application.class, args);
    }

}
