/*
 * Boots the Spring application, with auto-configuration and component scanning rooted at this
 * package.
 */
package com.github.zenmenix;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

@SpringBootApplication
public class SsoApplication {



	public static void main(String[] args) {
		SpringApplication.run(SsoApplication.class, args);
	}

}
