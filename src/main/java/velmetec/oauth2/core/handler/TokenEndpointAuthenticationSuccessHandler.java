/*
 * Turns the OAuth2AccessTokenAuthenticationToken produced by a token provider into the standard
 * token response. It copies the token value, type, scopes and extra parameters, and adds
 * expires_in and the refresh token when they are present. The result is written as JSON through
 * Spring's converter.
 */
package velmetec.oauth2.core.handler;

import java.io.IOException;
import java.time.Instant;
import java.time.temporal.ChronoUnit;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.http.server.ServletServerHttpResponse;
import org.springframework.security.core.Authentication;
import org.springframework.security.oauth2.core.OAuth2AccessToken;
import org.springframework.security.oauth2.core.endpoint.OAuth2AccessTokenResponse;
import org.springframework.security.oauth2.core.http.converter.OAuth2AccessTokenResponseHttpMessageConverter;
import org.springframework.security.oauth2.server.authorization.authentication.OAuth2AccessTokenAuthenticationToken;
import org.springframework.security.web.authentication.AuthenticationSuccessHandler;

/**
 * Writes the token endpoint's JSON answer; expires_in counts the seconds the token has left, so a
 * reused token reports its remaining time.
 */
public class TokenEndpointAuthenticationSuccessHandler implements AuthenticationSuccessHandler {

	private final OAuth2AccessTokenResponseHttpMessageConverter converter = new OAuth2AccessTokenResponseHttpMessageConverter();

	@Override
	public void onAuthenticationSuccess(HttpServletRequest request, HttpServletResponse response, Authentication authentication) throws IOException {
		// Any other Authentication type fails with ClassCastException; both token providers in
		// this code return this type.
		OAuth2AccessTokenAuthenticationToken tokenAuthentication = (OAuth2AccessTokenAuthenticationToken) authentication;
		OAuth2AccessToken accessToken = tokenAuthentication.getAccessToken();

		OAuth2AccessTokenResponse.Builder builder = OAuth2AccessTokenResponse.withToken(accessToken.getTokenValue())
				.tokenType(accessToken.getTokenType())
				.scopes(accessToken.getScopes())
				.additionalParameters(tokenAuthentication.getAdditionalParameters());
		if (accessToken.getExpiresAt() != null) {
			// Counts from now, not from issue time, in whole seconds. For example, a token issued
			// for 3600 seconds and reused 600 seconds later reports 3000.
			builder.expiresIn(ChronoUnit.SECONDS.between(Instant.now(), accessToken.getExpiresAt()));
		}
		if (tokenAuthentication.getRefreshToken() != null) {
			builder.refreshToken(tokenAuthentication.getRefreshToken().getTokenValue());
		}
		// A null content type lets the converter use its default JSON media type.
		converter.write(builder.build(), null, new ServletServerHttpResponse(response));
	}
}
