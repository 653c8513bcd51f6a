/*
 * Token endpoint provider for the client_credentials grant, and base of the authorization_code
 * provider. After checking that the client may use the grant and asked only for registered scopes,
 * it looks for a stored authorization of this client, grant and scopes with a still-active access
 * token, and returns that token unchanged. Otherwise it generates a bearer token, records it on a
 * new authorization and saves it. The helpers authenticate the client, find reusable
 * authorizations through ClientMgtService and the authorization service, and turn a generated
 * token into a stored access token.
 */
package velmetec.oauth2.core.provider;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.springframework.security.authentication.AuthenticationProvider;
import org.springframework.security.core.Authentication;
import org.springframework.security.oauth2.core.AuthorizationGrantType;
import org.springframework.security.oauth2.core.ClaimAccessor;
import org.springframework.security.oauth2.core.OAuth2AccessToken;
import org.springframework.security.oauth2.core.OAuth2AuthenticationException;
import org.springframework.security.oauth2.core.OAuth2Error;
import org.springframework.security.oauth2.core.OAuth2ErrorCodes;
import org.springframework.security.oauth2.core.OAuth2Token;
import org.springframework.security.oauth2.server.authorization.OAuth2Authorization;
import org.springframework.security.oauth2.server.authorization.OAuth2AuthorizationService;
import org.springframework.security.oauth2.server.authorization.OAuth2TokenType;
import org.springframework.security.oauth2.server.authorization.authentication.OAuth2AccessTokenAuthenticationToken;
import org.springframework.security.oauth2.server.authorization.authentication.OAuth2ClientAuthenticationToken;
import org.springframework.security.oauth2.server.authorization.authentication.OAuth2ClientCredentialsAuthenticationToken;
import org.springframework.security.oauth2.server.authorization.client.RegisteredClient;
import org.springframework.security.oauth2.server.authorization.context.AuthorizationServerContextHolder;
import org.springframework.security.oauth2.server.authorization.token.DefaultOAuth2TokenContext;
import org.springframework.security.oauth2.server.authorization.token.OAuth2TokenContext;
import org.springframework.security.oauth2.server.authorization.token.OAuth2TokenGenerator;

import renlanor.oauth2.web.clientmgt.service.ClientMgtService;

import velmetec.oauth2.persist.jpa.core.domain.entity.constant.OAuth2Const;

/**
 * client_credentials grant: answers with the client's still-valid access token of the same scopes,
 * otherwise issues and stores a new one.
 */
public class ReUseClientCredentialsAuthenticationProvider implements AuthenticationProvider {

	protected final OAuth2AuthorizationService authorizationService;
	protected final OAuth2TokenGenerator<?> tokenGenerator;
	/**
	 * Lists stored token rows by client id, grant type and scopes; only each row's ID value is
	 * used here.
	 */
	protected final ClientMgtService clientMgtService;

	public ReUseClientCredentialsAuthenticationProvider(OAuth2AuthorizationService authorizationService,
			OAuth2TokenGenerator<?> tokenGenerator, ClientMgtService clientMgtService) {
		this.authorizationService = authorizationService;
		this.tokenGenerator = tokenGenerator;
		this.clientMgtService = clientMgtService;
	}

	@Override
	public Authentication authenticate(Authentication authentication) {
		OAuth2ClientCredentialsAuthenticationToken grant = (OAuth2ClientCredentialsAuthenticationToken) authentication;
		OAuth2ClientAuthenticationToken clientPrincipal = getAuthenticatedClient(grant);
		RegisteredClient registeredClient = clientPrincipal.getRegisteredClient();

		// A client without client_credentials among its grant types gets unauthorized_client
		// before any scope check.
		if (!registeredClient.getAuthorizationGrantTypes().contains(AuthorizationGrantType.CLIENT_CREDENTIALS)) {
			throw new OAuth2AuthenticationException(OAuth2ErrorCodes.UNAUTHORIZED_CLIENT);
		}
		// Every requested scope must be registered. With registered {read, write}, a request for
		// {read} passes and {read, admin} gives invalid_scope. An empty request passes with an
		// empty scope set.
		if (!registeredClient.getScopes().containsAll(grant.getScopes())) {
			throw new OAuth2AuthenticationException(OAuth2ErrorCodes.INVALID_SCOPE);
		}
		// Keeps the request's scope order, which is passed to the token search as a list.
		Set<String> scopes = new LinkedHashSet<>(grant.getScopes());

		// 유효한 토큰 재사용
		OAuth2Authorization reusable = findReusableAuthorization(registeredClient, AuthorizationGrantType.CLIENT_CREDENTIALS, scopes, null);
		// A reused token is returned without a refresh token, and nothing is saved.
		if (reusable != null) {
			return new OAuth2AccessTokenAuthenticationToken(registeredClient, clientPrincipal, reusable.getAccessToken().getToken());
		}

		DefaultOAuth2TokenContext.Builder tokenContext = DefaultOAuth2TokenContext.builder()
				.registeredClient(registeredClient)
				.principal(clientPrincipal)
				.authorizationServerContext(AuthorizationServerContextHolder.getContext())
				.authorizedScopes(scopes)
				.authorizationGrantType(AuthorizationGrantType.CLIENT_CREDENTIALS)
				.authorizationGrant(grant);
		OAuth2Authorization.Builder authorization = OAuth2Authorization.withRegisteredClient(registeredClient)
				.principalName(clientPrincipal.getName())
				.authorizationGrantType(AuthorizationGrantType.CLIENT_CREDENTIALS)
				.authorizedScopes(scopes);
		// The token must be on the builder before build(), since the built authorization is what
		// gets saved.
		OAuth2AccessToken accessToken = generateAccessToken(tokenContext, authorization);
		authorizationService.save(authorization.build());

		return new OAuth2AccessTokenAuthenticationToken(registeredClient, clientPrincipal, accessToken);
	}

	@Override
	public boolean supports(Class<?> authentication) {
		return OAuth2ClientCredentialsAuthenticationToken.class.isAssignableFrom(authentication);
	}

	protected OAuth2ClientAuthenticationToken getAuthenticatedClient(Authentication grant) {
		// The grant's principal must be an authenticated OAuth2ClientAuthenticationToken; anything
		// else, including null, gives invalid_client.
		Object principal = grant.getPrincipal();
		if (principal instanceof OAuth2ClientAuthenticationToken && ((OAuth2ClientAuthenticationToken) principal).isAuthenticated()) {
			return (OAuth2ClientAuthenticationToken) principal;
		}
		throw new OAuth2AuthenticationException(OAuth2ErrorCodes.INVALID_CLIENT);
	}

	/**
	 * The client's stored authorization of this grant type and these scopes whose access token is
	 * still active; with a principal name, only one of that user.
	 */
	@SuppressWarnings("rawtypes")
	protected OAuth2Authorization findReusableAuthorization(RegisteredClient registeredClient, AuthorizationGrantType grantType,
			Set<String> scopes, String principalName) {
		// Each row is reloaded by its ID value, and rows with no stored authorization are skipped.
		// The first authorization whose access token is active (not invalidated, expired or before
		// use) wins, provided it belongs to principalName when one is given. With no match the
		// result is null.
		for (Map token : clientMgtService.findTokens(registeredClient.getId(), grantType.getValue(), new ArrayList<>(scopes))) {
			OAuth2Authorization authorization = authorizationService.findById((String) token.get(OAuth2Const.ID));
			if (authorization != null && authorization.getAccessToken() != null && authorization.getAccessToken().isActive()
					&& (principalName == null || principalName.equals(authorization.getPrincipalName()))) {
				return authorization;
			}
		}
		return null;
	}

	protected OAuth2AccessToken generateAccessToken(DefaultOAuth2TokenContext.Builder tokenContextBuilder, OAuth2Authorization.Builder authorization) {
		OAuth2TokenContext tokenContext = tokenContextBuilder.tokenType(OAuth2TokenType.ACCESS_TOKEN).build();
		OAuth2Token generated = tokenGenerator.generate(tokenContext);
		// A generator that cannot produce this token type returns null, which is reported as
		// server_error.
		if (generated == null) {
			throw new OAuth2AuthenticationException(new OAuth2Error(OAuth2ErrorCodes.SERVER_ERROR, "The token generator failed to generate the access token.", null));
		}
		// Rewraps the value and times as a bearer token with the context's authorized scopes,
		// whatever type the generator produced.
		OAuth2AccessToken accessToken = new OAuth2AccessToken(OAuth2AccessToken.TokenType.BEARER, generated.getTokenValue(),
				generated.getIssuedAt(), generated.getExpiresAt(), tokenContext.getAuthorizedScopes());
		// When the generated token exposes claims, such as a JWT, the claims are kept in the token
		// metadata; otherwise only the token is stored.
		if (generated instanceof ClaimAccessor) {
			authorization.token(accessToken, metadata -> metadata.put(OAuth2Authorization.Token.CLAIMS_METADATA_NAME, ((ClaimAccessor) generated).getClaims()));
		} else {
			authorization.accessToken(accessToken);
		}
		return accessToken;
	}
}
