package velmetec.oauth2.core.filter;

import org.springframework.web.cors.CorsConfiguration;
import org.springframework.web.filter.CorsFilter;

/**
 * CORS for the login chain (login processing URL and consent page): any origin, with credentials;
 * a preflight request is answered here.
 */
public class OAuth2CorsFilter extends CorsFilter {

	public OAuth2CorsFilter() {
		this(corsConfiguration());
	}

	private OAuth2CorsFilter(CorsConfiguration configuration) {
		// One configuration for every request; no path matching happens here.
		super(request -> configuration);
	}

	private static CorsConfiguration corsConfiguration() {
		CorsConfiguration configuration = new CorsConfiguration();
		// An origin pattern, because a literal * origin cannot be combined with credentials; the
		// request's own origin is echoed back.
		configuration.addAllowedOriginPattern(CorsConfiguration.ALL);
		configuration.addAllowedMethod(CorsConfiguration.ALL);
		configuration.addAllowedHeader(CorsConfiguration.ALL);
		configuration.setAllowCredentials(true);
		return configuration;
	}
}
