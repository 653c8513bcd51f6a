/*
 * Checks token requests by grant type and throws OAuth2AuthenticationException on bad input; it
 * never yields an Authentication and returns null whenever the checks pass. For client_credentials
 * it requires a client whose "cltUseYn" is "Y", whose "tenId" equals the tenant parameter (or the
 * configured default tenant), and a scope parameter. For authorization_code it only requires an
 * existing client whose "cltUseYn" is "Y". In both cases the client id comes from the HTTP Basic
 * Authorization header, read by getClientId.
 */
package velmetec.oauth2.core.converter;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.springframework.http.HttpHeaders;
import org.springframework.security.core.Authentication;
import org.springframework.security.oauth2.core.AuthorizationGrantType;
import org.springframework.security.oauth2.core.OAuth2AuthenticationException;
import org.springframework.security.oauth2.core.OAuth2Error;
import org.springframework.security.oauth2.core.endpoint.OAuth2ParameterNames;
import org.springframework.security.web.authentication.AuthenticationConverter;
import org.springframework.util.StringUtils;

import renlanor.oauth2.web.clientmgt.service.ClientMgtService;
import renlanor.spring.tenancy.core.DefaultTenant;
import renlanor.spring.tenancy.core.Tenant;

import velmetec.spring.commons.RenlanorPropertiesManager;

public class ValidateParameterConverter implements AuthenticationConverter{

	private ClientMgtService clientMgtService;
	
	public ValidateParameterConverter(ClientMgtService clientMgtService) {
		this.clientMgtService = clientMgtService;
	}

	@Override
	public Authentication convert(HttpServletRequest request) {

		String grantType = request.getParameter(OAuth2ParameterNames.GRANT_TYPE);

		// A missing grant_type or any other grant, such as refresh_token, passes through
		// unchecked.
		if(grantType != null && grantType.equals(AuthorizationGrantType.CLIENT_CREDENTIALS.getValue())) {
	
			// tenant 파라미터가 없으면 기본 테넌트 사용
			String tenantParameter = request.getParameter("tenant");
			if (tenantParameter == null) {
				// Without a tenant parameter the id comes from the "renlanor.tenancy.id" property,
				// so tenantParameter is never null below.
				tenantParameter = getDefaultTenantId();
			}

			// This is null when the request carries no Basic Authorization header; the lookup then
			// gets a null id.
			String clientId = getClientId(request);

			// 클라이언트 정보조회.
			Map client = clientMgtService.getClient(clientId);
			if (client == null) {
				throw new OAuth2AuthenticationException(new OAuth2Error("invalid_client", "client is null", ""));
			}
			
			// 클라이언트 사용여부 체크
			if (!"Y".equals(client.get("cltUseYn"))) {
				// Any value other than exactly "Y", including a missing one, counts as disabled.
				throw new OAuth2AuthenticationException(new OAuth2Error("invalid_client", "This client is not available.", ""));
			}

			// 클라이언트 테넌트 일치 체크
			String tenId = (String)client.get("tenId");
			// For example, tenant=T1 with a client tenId of T2 throws invalid_request; a client
			// without tenId never matches.
			if (!tenantParameter.equals(tenId)) {
				throw new OAuth2AuthenticationException(new OAuth2Error("invalid_request", "Invalid tenant.", ""));
			}

			// scope 필수 체크
			String scope = request.getParameter(OAuth2ParameterNames.SCOPE);
			// Only presence is checked, so an empty scope value passes here.
			if (scope == null) {
				throw new OAuth2AuthenticationException(new OAuth2Error("invalid_scope", "scope is null.", ""));
			}
		}
		else if(grantType != null && grantType.equals(AuthorizationGrantType.AUTHORIZATION_CODE.getValue())) {
			
			String clientId = getClientId(request);
			
			// 클라이언트 정보조회.
			Map client = clientMgtService.getClient(clientId);
			
			if (client == null) {
				throw new OAuth2AuthenticationException(new OAuth2Error("invalid_client", "client is null", ""));
			}
			
			// 클라이언트 사용여부 체크
			if (!"Y".equals(client.get("cltUseYn"))) {
				throw new OAuth2AuthenticationException(new OAuth2Error("invalid_client", "This client is not available.", ""));
			}
		}

		return null;
	}

	/**
	 * Reads the client id from a "Basic <base64 of id:secret>" header. It returns null when there
	 * is no header or the scheme is not Basic, and throws invalid_request when the header, its
	 * Base64 text or the decoded pair is malformed.
	 */
	private String getClientId(HttpServletRequest request) {
		String header = request.getHeader(HttpHeaders.AUTHORIZATION);
		if (header == null) {
			return null;
		}
		// Splitting on single whitespace characters means a double space yields an empty middle
		// part and a length of 3, which is rejected below.
		String[] parts = header.split("\\s");
		// The scheme is matched case-insensitively; a header such as "Bearer x" returns null
		// instead of failing.
		if (!parts[0].equalsIgnoreCase("Basic")) {
			return null;
		}
		if (parts.length != 2) {
			throw new OAuth2AuthenticationException("invalid_request");
		}

		byte[] decodedCredentials;
		try {
			decodedCredentials = Base64.getDecoder().decode(parts[1].getBytes(StandardCharsets.UTF_8));
		}
		catch (IllegalArgumentException ex) {
			throw new OAuth2AuthenticationException(new OAuth2Error("invalid_request"), ex);
		}
		String credentialsString = new String(decodedCredentials, StandardCharsets.UTF_8);
		// The limit of 2 keeps colons in the secret: "id:a:b" gives "id" and "a:b".
		String[] credentials = credentialsString.split(":", 2);
		// Both the id and the secret must contain non-whitespace text.
		if (credentials.length != 2 || !StringUtils.hasText(credentials[0]) || !StringUtils.hasText(credentials[1])) {
			throw new OAuth2AuthenticationException("invalid_request");
		}
		
		try {
			// Both halves are URL-decoded; the secret is decoded only to reject malformed escapes,
			// and its value is discarded.
			String clientID = URLDecoder.decode(credentials[0], StandardCharsets.UTF_8.name());
			// secret 도 디코딩 가능한지 검증
			URLDecoder.decode(credentials[1], StandardCharsets.UTF_8.name());

			return clientID;
		}
		catch (Exception ex) {
			// Any decoding failure, such as an invalid escape like "%zz", becomes invalid_request.
			throw new OAuth2AuthenticationException(new OAuth2Error("invalid_request"), ex);
		}
		
	} 

	/**
	 * Reads the property afresh on each call and returns the id of a tenant built from it.
	 */
	private String getDefaultTenantId() {
		Tenant defaultTenant = new DefaultTenant().createInstance(new RenlanorPropertiesManager().getString("renlanor.tenancy.id"));
	    return defaultTenant.getId();
	}
}
