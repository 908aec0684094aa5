/*
 * Boots the Spring application from this class, letting Spring Boot auto-configure and
 * component-scan this package.
 */
package com.github.zenmenix.sso;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

@SpringBootApplication
public class SsoClientApplication {
    public static void main(String[] args) {
        SpringApplication.run(SsoClientApplication.class, args);
    }
}
