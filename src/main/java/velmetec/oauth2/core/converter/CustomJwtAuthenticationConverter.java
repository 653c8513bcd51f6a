/*
 * Turns a decoded JWT into a UsernamePasswordAuthenticationToken by checking it against the stored
 * authorization and the client's configuration. convert looks the raw token value up as an access
 * token in the OAuth2AuthorizationService and rejects it as invalid_token if it is missing,
 * invalidated or expired. It then loads the client record and the client's default user through
 * ClientMgtService. The username is the client's representative user id, unless the stored grant
 * is authorization_code, in which case the JWT "sub" claim is used. A TenancyContext for the
 * client's tenant is installed in TenancyContextHolder before UserDetails are loaded for that
 * username.
 */
package velmetec.oauth2.core.converter;

import com.google.common.collect.Lists;

import java.util.Collection;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.convert.converter.Converter;
import org.springframework.security.authentication.AbstractAuthenticationToken;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.security.core.userdetails.UserDetailsService;
import org.springframework.security.oauth2.core.AuthorizationGrantType;
import org.springframework.security.oauth2.core.OAuth2AccessToken;
import org.springframework.security.oauth2.core.OAuth2AuthenticationException;
import org.springframework.security.oauth2.core.OAuth2Error;
import org.springframework.security.oauth2.jwt.Jwt;
import org.springframework.security.oauth2.server.authorization.OAuth2Authorization;
import org.springframework.security.oauth2.server.authorization.OAuth2AuthorizationService;
import org.springframework.security.oauth2.server.authorization.OAuth2TokenType;
import org.springframework.transaction.annotation.Transactional;

import renlanor.oauth2.web.clientmgt.service.ClientMgtService;
import renlanor.spring.tenancy.context.TenancyContext;
import renlanor.spring.tenancy.context.TenancyContextHolder;
import renlanor.spring.tenancy.core.DefaultTenant;
import renlanor.spring.tenancy.core.Tenant;
import renlanor.spring.tenancy.core.resolver.TenantResolver;

@Transactional
public class CustomJwtAuthenticationConverter implements Converter<Jwt, AbstractAuthenticationToken> {
	
	private static Logger logger = LoggerFactory.getLogger(CustomJwtAuthenticationConverter.class);

	UserDetailsService userDetailsService;

	ClientMgtService clientMgtService;

	TenantResolver tenantResolver;

	/**
	 * Store of issued authorizations, used to confirm that the JWT matches a token recorded there
	 * and still active.
	 */
	OAuth2AuthorizationService oAuth2AuthorizationService;

	public CustomJwtAuthenticationConverter(OAuth2AuthorizationService oAuth2AuthorizationService,
			UserDetailsService userDetailsService, ClientMgtService clientMgtService, TenantResolver tenantResolver) {
		this.oAuth2AuthorizationService = oAuth2AuthorizationService;

		this.userDetailsService = userDetailsService;
		this.clientMgtService = clientMgtService;

		this.tenantResolver = tenantResolver;
	}

	/**
	 * Each failed check throws OAuth2AuthenticationException with error code invalid_token or
	 * invalid_client, so no partial authentication is ever returned.
	 */
	@Override
	public final AbstractAuthenticationToken convert(Jwt jwt) {
		String tokenValue = jwt.getTokenValue();

		// DB에서 accesstoken 검색.
		OAuth2Authorization oauth2Authorization = oAuth2AuthorizationService.findByToken(tokenValue,
				OAuth2TokenType.ACCESS_TOKEN);

		// A JWT that decodes correctly is still refused when the authorization store does not hold
		// it as an access token.
		if (oauth2Authorization == null) {
			if (logger.isDebugEnabled()) {
				logger.debug("accessToken not found..");
			}
			throw new OAuth2AuthenticationException(new OAuth2Error("invalid_token", "accessToken not found.", ""));
		}

		OAuth2Authorization.Token<OAuth2AccessToken> accessToken = oauth2Authorization.getAccessToken();

		// An invalidated stored token is refused even when the JWT's own lifetime has not ended.
		if (accessToken.isInvalidated()) {
			if (logger.isDebugEnabled()) {
				logger.debug("accessToken is invalidated.");
			}
			throw new OAuth2AuthenticationException(new OAuth2Error("invalid_token", "accessToken is invalidated.", ""));
		}

		// Expiry here is judged from the stored token record, not from the JWT claims.
		if (accessToken.isExpired()) {
			if (logger.isDebugEnabled()) {
				logger.debug("accessToken is expired.");
			}
			throw new OAuth2AuthenticationException(new OAuth2Error("invalid_token", "accessToken is expired.", ""));
		}

		// 클라이언트 개별 인증. 커스터마이징.
		String clientId = oauth2Authorization.getRegisteredClientId();

		// db에 저장된 클라이언트 정보 조회
		Map clientInfo = clientMgtService.getClient(clientId);
		
		// A client without a stored record cannot authenticate, even though its token was found.
		if (clientInfo == null) {
			throw new OAuth2AuthenticationException(new OAuth2Error("invalid_client", "clientInfo is null", ""));
		}

		// This tenant id, possibly null if the record lacks "tenId", decides the tenant context
		// set below.
		String tenId = (String) clientInfo.get("tenId");

		// 클라이언트 기본 유저 조회.
		Map defaultUser = clientMgtService.getClientDefaultUser(clientId);
		if (defaultUser == null) {
			throw new OAuth2AuthenticationException(new OAuth2Error("invalid_client", "defaultUser is null", ""));
		}

		// username 위치값 가져옴
		String usrId = (String) defaultUser.get("repUsrId");
		
		// By default the token acts as the client's representative user, which covers
		// client_credentials and every grant other than authorization_code.
		String username = usrId;

		// 유저 기준으로 토큰발급 인 경우.
		String grantType = oauth2Authorization.getAuthorizationGrantType().getValue();
		// For example, an authorization_code token with sub "u1" loads user "u1", while a
		// client_credentials token loads the repUsrId of the client's default user.
		if (AuthorizationGrantType.AUTHORIZATION_CODE.getValue().equals(grantType)) {
			username = (String) jwt.getClaim("sub");
		}

		// 테넌트 설정.
		Tenant tenant = new DefaultTenant().createInstance(tenId);
		// The context is put in place before the user lookup, so it is in effect in the holder
		// while loadUserByUsername runs.
		TenancyContext tenancyContext = TenancyContextHolder.createEmptyContext();
		tenancyContext.setTenant(tenant);
		TenancyContextHolder.setContext(tenancyContext);

		// 유저정보 조회
		UserDetails userDetails = userDetailsService.loadUserByUsername(username);

		// 권한 설정.
		Collection<? extends GrantedAuthority> authorities = userDetails.getAuthorities();
		// Null authorities become an empty list so the token is always built with a collection.
		if (authorities == null) {
			authorities = Lists.newArrayList();
		}

		// credentials == null, 비번 삭제.
		return new UsernamePasswordAuthenticationToken(userDetails, null, authorities);
   }

}
