package velmetec;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.SpringBootConfiguration;
import org.springframework.boot.autoconfigure.EnableAutoConfiguration;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.FilterType;

import renlanor.oauth2.core.config.AggregateSpringSecurityConfiguration;

/**
 * Starts the OAuth2 authorization and resource server.
 */
@SpringBootConfiguration
@EnableAutoConfiguration
@ComponentScan(basePackages = {"renlanor", "velmetec"}, excludeFilters = {
		// MyBatis persists need a SqlSession and mapper SQL that this program does not have; the JPA persists serve.
		@ComponentScan.Filter(type = FilterType.REGEX, pattern = "velmetec\\.oauth2\\.persist\\.mybatis\\..*"),
		// Boot's WebSecurityConfiguration already builds springSecurityFilterChain from every chain; a second build fails.
		@ComponentScan.Filter(type = FilterType.ASSIGNABLE_TYPE, classes = AggregateSpringSecurityConfiguration.class)})
public class OAuth2ServerApplication {

	// Components under both renlanor and velmetec are picked up, except those the two filters
	// above remove.
	public static void main(String[] args) {
		SpringApplication.run(OAuth2ServerApplication.class, args);
	}
}
