/*
 * Lists one client's issued tokens with their type, scopes and remaining lifetime, then revokes
 * one by its value. It confirms that the revoked token is neither listed nor accepted by the
 * resource server.
 */
package velmetec.web;

import static org.assertj.core.api.Assertions.assertThat;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;

import velmetec.OAuth2TestSupport;

class TokenManagementTest extends OAuth2TestSupport {

	private static final String TOKEN = "/oauth2/token-management/";

	@Test
	void clientTokensAreListedAndRevoked() throws Exception {
		String group = newApiGroup("GET /api/orders/**");
		String cltId = newClient(group);
		String token = accessToken(cltId, group);

		List<Map<String, Object>> tokens = postJson(TOKEN + "findTokenList.do", Map.of("cltId", cltId));
		assertThat(tokens).hasSize(1);
		assertThat(tokens.get(0)).containsEntry("accessToken", token).containsEntry("tokenType", "Bearer")
				.containsEntry("scopes", List.of(group));
		// A band rather than an exact value, since seconds pass between issuing the token and
		// listing it.
		assertThat(((Number) tokens.get(0).get("expiresIn")).longValue()).isBetween(3500L, 3600L);

		// Revocation takes access-token strings, not client ids.
		assertStatus(postJson(TOKEN + "deleteTokenList.do", List.of(token)), "S");

		assertThat((List<?>) postJson(TOKEN + "findTokenList.do", Map.of("cltId", cltId))).isEmpty();
		HttpHeaders headers = new HttpHeaders();
		headers.setBearerAuth(token);
		// After revocation the token gets 401, the same answer as a missing or expired token.
		assertThat(restTemplate.exchange("/api/orders/1", HttpMethod.GET, new HttpEntity<>(headers), String.class).getStatusCode())
				.isEqualTo(HttpStatus.UNAUTHORIZED);
	}
}
