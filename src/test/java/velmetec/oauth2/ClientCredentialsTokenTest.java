/*
 * Tests the client credentials grant on the running application. It covers the claims in the
 * token, including those a swapped-in JWT customizer adds, the error answers for bad clients,
 * tenants and scopes, and reuse of a still-valid token for the same scopes. Tokens are read with
 * the application's own JwtDecoder bean.
 */
package velmetec.oauth2;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.oauth2.jwt.Jwt;
import org.springframework.security.oauth2.jwt.JwtDecoder;

import renlanor.oauth2.core.OAuth2Preferences;

import velmetec.OAuth2TestSupport;

class ClientCredentialsTokenTest extends OAuth2TestSupport {

	@Autowired
	JwtDecoder jwtDecoder;

	@Autowired
	OAuth2Preferences oAuth2Preferences;

	@Test
	void issuesAJwtWithTheClientClaimsAndTheCustomizerClaims() throws Exception {
		String group = newApiGroup();
		String cltId = newClient(group);
		// The customizer lives on a shared preferences bean, so the old one is put back in finally
		// to keep it from affecting other tests.
		var customizer = oAuth2Preferences.getRenlanorJwtCustomizer();
		// Its sub must not win: the check below expects sub to equal the client id while dept is
		// added.
		oAuth2Preferences.setRenlanorJwtCustomizer(context -> Map.of("dept", "sales", "sub", "someone else"));
		Map<String, Object> response;
		try {
			response = clientCredentialsToken(cltId, secret(cltId), group);
		} finally {
			oAuth2Preferences.setRenlanorJwtCustomizer(customizer);
		}

		assertThat(response).containsEntry("token_type", "Bearer").containsEntry("scope", group);
		Jwt jwt = jwtDecoder.decode((String) response.get("access_token"));
		assertThat(jwt.getClaimAsString("iss")).isEqualTo(oAuth2Preferences.getTokenIssuer());
		// usrId admin matches the client's representative user, and tenId default is the tenant
		// used when none is given.
		assertThat(jwt.getClaims()).containsEntry("cltId", cltId).containsEntry("usrId", "admin").containsEntry("tenId", "default")
				.containsEntry("scope", List.of(group)).containsEntry("dept", "sales").containsEntry("sub", cltId);
	}

	@Test
	void refusesUnknownDisabledOtherTenantAndScopelessRequests() throws Exception {
		String group = newApiGroup();
		String cltId = newClient(group);
		String secret = secret(cltId);
		Map<String, Object> disabledInfo = clientSaveInfo(3600, List.of("client_credentials"), group);
		disabledInfo.put("cltUseYn", "N");
		String disabled = saveClient(disabledInfo, "");

		tokenRequest("unknown", "secret", "grant_type", "client_credentials", "scope", group)
				.andExpect(status().isUnauthorized()).andExpect(jsonPath("$.error").value("invalid_client"));
		// A disabled client gets 400 rather than 401, still with invalid_client.
		tokenRequest(disabled, secret(disabled), "grant_type", "client_credentials", "scope", group)
				.andExpect(status().isBadRequest()).andExpect(jsonPath("$.error").value("invalid_client"));
		// A tenant parameter naming another tenant gives invalid_request, while tenant default
		// further down succeeds.
		tokenRequest(cltId, secret, "grant_type", "client_credentials", "scope", group, "tenant", "other")
				.andExpect(status().isBadRequest()).andExpect(jsonPath("$.error").value("invalid_request"));
		// A missing scope and a scope the client was not given both give invalid_scope.
		tokenRequest(cltId, secret, "grant_type", "client_credentials")
				.andExpect(status().isBadRequest()).andExpect(jsonPath("$.error").value("invalid_scope"));
		tokenRequest(cltId, secret, "grant_type", "client_credentials", "scope", newApiGroup())
				.andExpect(status().isBadRequest()).andExpect(jsonPath("$.error").value("invalid_scope"));
		tokenRequest(cltId, secret, "grant_type", "client_credentials", "scope", group, "tenant", "default")
				.andExpect(status().isOk());
	}

	@Test
	void stillValidTokenOfTheSameScopesIsReused() throws Exception {
		String orders = newApiGroup();
		String items = newApiGroup();
		String cltId = newClient(orders, items);
		String secret = secret(cltId);

		// Repeating the same scope returns the same token string, while adding a second scope
		// issues a new one, so two tokens are stored.
		Object first = clientCredentialsToken(cltId, secret, orders).get("access_token");
		Object again = clientCredentialsToken(cltId, secret, orders).get("access_token");
		Object wider = clientCredentialsToken(cltId, secret, orders + " " + items).get("access_token");

		assertThat(again).isEqualTo(first);
		assertThat(wider).isNotEqualTo(first);
		assertThat((List<?>) postJson("/oauth2/token-management/findTokenList.do", Map.of("cltId", cltId))).hasSize(2);
	}
}
