/*
 * Token endpoint provider for the authorization_code grant. It loads the stored authorization by
 * its code, checks that the same client and redirect URI are presented and that the code is still
 * active, and marks the code invalidated. If the base class finds another authorization of this
 * client, grant, scopes and user with an active access token, that token pair is returned.
 * Otherwise a new access token is generated and stored on this authorization, plus a refresh token
 * when the client allows that grant.
 */
package velmetec.oauth2.core.provider;

import java.security.Principal;

import org.springframework.security.core.Authentication;
import org.springframework.security.oauth2.core.AuthorizationGrantType;
import org.springframework.security.oauth2.core.OAuth2AccessToken;
import org.springframework.security.oauth2.core.OAuth2AuthenticationException;
import org.springframework.security.oauth2.core.OAuth2Error;
import org.springframework.security.oauth2.core.OAuth2ErrorCodes;
import org.springframework.security.oauth2.core.OAuth2RefreshToken;
import org.springframework.security.oauth2.core.OAuth2Token;
import org.springframework.security.oauth2.core.endpoint.OAuth2AuthorizationRequest;
import org.springframework.security.oauth2.core.endpoint.OAuth2ParameterNames;
import org.springframework.security.oauth2.server.authorization.OAuth2Authorization;
import org.springframework.security.oauth2.server.authorization.OAuth2AuthorizationCode;
import org.springframework.security.oauth2.server.authorization.OAuth2AuthorizationService;
import org.springframework.security.oauth2.server.authorization.OAuth2TokenType;
import org.springframework.security.oauth2.server.authorization.authentication.OAuth2AccessTokenAuthenticationToken;
import org.springframework.security.oauth2.server.authorization.authentication.OAuth2AuthorizationCodeAuthenticationToken;
import org.springframework.security.oauth2.server.authorization.authentication.OAuth2ClientAuthenticationToken;
import org.springframework.security.oauth2.server.authorization.client.RegisteredClient;
import org.springframework.security.oauth2.server.authorization.context.AuthorizationServerContextHolder;
import org.springframework.security.oauth2.server.authorization.token.DefaultOAuth2TokenContext;
import org.springframework.security.oauth2.server.authorization.token.OAuth2TokenGenerator;
import org.springframework.util.StringUtils;

import renlanor.oauth2.web.clientmgt.service.ClientMgtService;

/**
 * authorization_code grant: validates and consumes the code, then answers with the same user's
 * still-valid access token of the same scopes, otherwise issues and stores new tokens.
 */
public class ReUseAuthorizationCodeAuthenticationProvider extends ReUseClientCredentialsAuthenticationProvider {

	/**
	 * Token type used to search the authorization service by code value.
	 */
	private static final OAuth2TokenType AUTHORIZATION_CODE_TOKEN_TYPE = new OAuth2TokenType(OAuth2ParameterNames.CODE);

	public ReUseAuthorizationCodeAuthenticationProvider(OAuth2AuthorizationService authorizationService,
			OAuth2TokenGenerator<?> tokenGenerator, ClientMgtService clientMgtService) {
		super(authorizationService, tokenGenerator, clientMgtService);
	}

	@Override
	public Authentication authenticate(Authentication authentication) {
		OAuth2AuthorizationCodeAuthenticationToken grant = (OAuth2AuthorizationCodeAuthenticationToken) authentication;
		OAuth2ClientAuthenticationToken clientPrincipal = getAuthenticatedClient(grant);
		RegisteredClient registeredClient = clientPrincipal.getRegisteredClient();

		// An unknown code gives invalid_grant.
		OAuth2Authorization authorization = authorizationService.findByToken(grant.getCode(), AUTHORIZATION_CODE_TOKEN_TYPE);
		if (authorization == null) {
			throw new OAuth2AuthenticationException(OAuth2ErrorCodes.INVALID_GRANT);
		}
		OAuth2Authorization.Token<OAuth2AuthorizationCode> code = authorization.getToken(OAuth2AuthorizationCode.class);
		OAuth2AuthorizationRequest authorizationRequest = authorization.getAttribute(OAuth2AuthorizationRequest.class.getName());
		// The redirect URI is compared only when the authorize request carried one; an authorize
		// request without redirect_uri accepts any value here. An invalidated or expired code
		// fails isActive, so a second exchange of the same code is rejected.
		if (!registeredClient.getClientId().equals(authorizationRequest.getClientId())
				|| (StringUtils.hasText(authorizationRequest.getRedirectUri()) && !authorizationRequest.getRedirectUri().equals(grant.getRedirectUri()))
				|| !code.isActive()) {
			throw new OAuth2AuthenticationException(OAuth2ErrorCodes.INVALID_GRANT);
		}

		// 코드는 한 번만 쓴다
		OAuth2Authorization.Builder consumed = OAuth2Authorization.from(authorization)
				.token(code.getToken(), metadata -> metadata.put(OAuth2Authorization.Token.INVALIDATED_METADATA_NAME, true));

		// 같은 사용자의 유효한 토큰 재사용
		OAuth2Authorization reusable = findReusableAuthorization(registeredClient, AuthorizationGrantType.AUTHORIZATION_CODE,
				authorization.getAuthorizedScopes(), authorization.getPrincipalName());
		// Both branches save the consumed builder, so the code is invalidated whether or not new
		// tokens are made. On reuse, this code's authorization gets no tokens; the response
		// carries the earlier authorization's access token and its refresh token, if it has one.
		if (reusable != null) {
			authorizationService.save(consumed.build());
			OAuth2Authorization.Token<OAuth2RefreshToken> refreshToken = reusable.getRefreshToken();
			return new OAuth2AccessTokenAuthenticationToken(registeredClient, clientPrincipal, reusable.getAccessToken().getToken(),
					refreshToken != null ? refreshToken.getToken() : null);
		}

		// The builder is shared: generateAccessToken sets its token type to access token, and the
		// refresh step below overwrites it with refresh token.
		DefaultOAuth2TokenContext.Builder tokenContext = DefaultOAuth2TokenContext.builder()
				.registeredClient(registeredClient)
				.principal(authorization.getAttribute(Principal.class.getName()))
				.authorizationServerContext(AuthorizationServerContextHolder.getContext())
				.authorization(authorization)
				.authorizedScopes(authorization.getAuthorizedScopes())
				.authorizationGrantType(AuthorizationGrantType.AUTHORIZATION_CODE)
				.authorizationGrant(grant);
		// Puts the access token on the consumed builder, so the invalidated code and the new token
		// are saved together.
		OAuth2AccessToken accessToken = generateAccessToken(tokenContext, consumed);

		OAuth2RefreshToken refreshToken = null;
		// A refresh token is made only for clients registered with the refresh_token grant. The
		// generator must return an OAuth2RefreshToken, or the request fails with server_error.
		if (registeredClient.getAuthorizationGrantTypes().contains(AuthorizationGrantType.REFRESH_TOKEN)) {
			OAuth2Token generated = tokenGenerator.generate(tokenContext.tokenType(OAuth2TokenType.REFRESH_TOKEN).build());
			if (!(generated instanceof OAuth2RefreshToken)) {
				throw new OAuth2AuthenticationException(new OAuth2Error(OAuth2ErrorCodes.SERVER_ERROR, "The token generator failed to generate the refresh token.", null));
			}
			refreshToken = (OAuth2RefreshToken) generated;
			consumed.refreshToken(refreshToken);
		}
		authorizationService.save(consumed.build());

		return new OAuth2AccessTokenAuthenticationToken(registeredClient, clientPrincipal, accessToken, refreshToken);
	}

	@Override
	public boolean supports(Class<?> authentication) {
		// Overrides the base check, so this provider handles code exchanges only.
		return OAuth2AuthorizationCodeAuthenticationToken.class.isAssignableFrom(authentication);
	}
}
