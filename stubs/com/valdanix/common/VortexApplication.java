package com.valdanix.common;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.scheduling.annotation.EnableScheduling;

/**
 * Stand-in for the platform's application annotation: a Spring Boot application that scans
 * com.valdanix and runs scheduled jobs.
 */
@Retention(RetentionPolicy.RUNTIME)
@SpringBootApplication(scanBasePackages = "com.valdanix")
@EnableScheduling
public @interface VortexApplication {
}
