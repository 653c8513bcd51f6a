/*
 * Turns on Spring Security web security support for the application.
 */
package velmetec.config;

import org.springframework.security.config.annotation.web.configuration.EnableWebSecurity;

@EnableWebSecurity
public class EnableWebSecurityConfiguration {

}
