/*
 * Boots the application once on a random port with MockMvc, adds a test controller under
 * /api/orders, and offers helpers that drive the management and token endpoints as a client would.
 * The usual order is newApiGroup for a scope, newClient holding that scope, then secret and
 * accessToken or tokenRequest. Each setup helper asserts success before returning, so a broken
 * setup fails where it happens. Random UUID parts keep codes and names from colliding between
 * tests.
 */
package velmetec;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.context.annotation.Import;
import org.springframework.http.MediaType;
import org.springframework.security.core.Authentication;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

import velmetec.spring.jpa.persist.RenlanorPersist;

/**
 * Starts the whole program once (real port and MockMvc) and calls it as a client would.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
@AutoConfigureMockMvc
@Import(OAuth2TestSupport.ApiHandler.class)
public abstract class OAuth2TestSupport {

	/**
	 * Every test client registers this one redirect URI, and authorize and token requests must
	 * repeat it.
	 */
	protected static final String REDIRECT_URI = "http://127.0.0.1:9999/cb";

	@Autowired
	protected MockMvc mockMvc;

	@Autowired
	protected TestRestTemplate restTemplate;

	protected final ObjectMapper objectMapper = new ObjectMapper();

	/** The program has no handler under /api/**; this one answers with the user and tenant it sees. */
	@RestController
	static class ApiHandler {
		/**
		 * The ** pattern catches any path below /api/orders, while the more specific fail mapping
		 * wins for /api/orders/fail.
		 */
		@RequestMapping("/api/orders/**")
		public String orders(Authentication authentication) {
			// Answers name@tenant, so a test can see which user and tenant the request was given.
			return authentication.getName() + "@" + RenlanorPersist.getSessionTenant();
		}

		@RequestMapping("/api/orders/fail")
		public String fail() {
			throw new IllegalStateException("handler failed");
		}
	}

	@SuppressWarnings("unchecked")
	protected <T> T postJson(String url, Object body) throws Exception {
		// Any status other than 200 fails the calling test here.
		String json = mockMvc.perform(post(url).contentType(MediaType.APPLICATION_JSON).content(objectMapper.writeValueAsString(body)))
				.andExpect(status().isOk()).andReturn().getResponse().getContentAsString();
		// An empty body gives null; otherwise the result is a tree of maps, lists and scalars,
		// cast unchecked to the caller's type.
		return json.isEmpty() ? null : (T) objectMapper.readValue(json, Object.class);
	}

	protected void assertStatus(Map<String, Object> result, String expected) {
		// resultData becomes the failure description, so a failed save shows the server's message.
		assertThat(result.get("resultStatus")).as(String.valueOf(result.get("resultData"))).isEqualTo(expected);
	}

	/** A new API group with a unique code and, per "METHOD url" entry, one API. */
	protected String newApiGroup(String... apis) throws Exception {
		// "G" followed by the first 8 characters of a random UUID.
		String code = "G" + UUID.randomUUID().toString().substring(0, 8);
		assertStatus(postJson("/oauth2/api-management/saveApiGroupList.do", Map.of(
				"created", List.of(Map.of("apiGrpCd", code, "apiGrpExpln", code + " group")), "updated", List.of())), "S");
		List<Map<String, Object>> created = new ArrayList<>();
		for (String api : apis) {
			String[] parts = api.split(" ");
			// "GET /api/x" becomes method GET and URL /api/x, with the whole entry as the
			// description; any text after a second space is dropped.
			created.add(Map.of("apiMeth", parts[0], "apiUrl", parts[1], "apiExpln", api));
		}
		assertStatus(postJson("/oauth2/api-management/saveApiList.do", Map.of("apiGrpCd", code, "created", created, "updated", List.of())), "S");
		return code;
	}

	/**
	 * Builds the saveClientInfo.do body: an enabled client that logs requests and responses,
	 * representative user admin, the given grant types, the shared redirect URI, a 7200-second
	 * refresh token and one scope row per group code.
	 */
	protected Map<String, Object> clientSaveInfo(int accessTokenSeconds, List<String> grantTypes, String... scopes) {
		Map<String, Object> info = new HashMap<>();
		info.put("cltNm", "client " + UUID.randomUUID());
		info.put("cltExpln", "test client");
		info.put("cltUseYn", "Y");
		info.put("reqDatLogYn", "Y");
		info.put("respDatLogYn", "Y");
		info.put("repUsrId", "admin");
		info.put("repUsrExpln", "representative");
		info.put("authorizationGrantTypes", grantTypes);
		info.put("redirectUris", List.of(REDIRECT_URI));
		info.put("accessTokenValiditySeconds", accessTokenSeconds);
		info.put("refreshTokenValiditySeconds", 7200);
		List<Map<String, String>> scopeRows = new ArrayList<>();
		Arrays.stream(scopes).forEach(scope -> scopeRows.add(Map.of("apiGrpCd", scope)));
		info.put("scopes", scopeRows);
		return info;
	}

	/** Saves a client through saveClientInfo.do and returns its cltId. */
	protected String newClient(String... scopes) throws Exception {
		return saveClient(clientSaveInfo(3600, List.of("client_credentials", "authorization_code", "refresh_token"), scopes), "");
	}

	protected String saveClient(Map<String, Object> info, String query) throws Exception {
		// query is appended as is, for example "?tenant=other", or is empty.
		Map<String, Object> result = postJson("/oauth2/client-management/saveClientInfo.do" + query, info);
		assertStatus(result, "S");
		return (String) result.get("resultData");
	}

	protected Map<String, Object> clientInfo(String cltId) throws Exception {
		return postJson("/oauth2/client-management/findClientInfo.do", Map.of("cltId", cltId));
	}

	protected String secret(String cltId) throws Exception {
		// Read back from the client details on each call rather than kept from the save.
		return (String) clientInfo(cltId).get("clientSecret");
	}

	/** POST /oauth2/token with HTTP Basic and form parameters given as name, value, ... */
	protected ResultActions tokenRequest(String cltId, String secret, String... params) throws Exception {
		var request = post("/oauth2/token").with(org.springframework.security.test.web.servlet.request.SecurityMockMvcRequestPostProcessors.httpBasic(cltId, secret));
		// An odd count throws ArrayIndexOutOfBoundsException on the last name.
		for (int i = 0; i < params.length; i += 2) {
			request.param(params[i], params[i + 1]);
		}
		// No status is asserted, so tests can inspect error responses.
		return mockMvc.perform(request);
	}

	@SuppressWarnings("unchecked")
	protected Map<String, Object> clientCredentialsToken(String cltId, String secret, String scope) throws Exception {
		String json = tokenRequest(cltId, secret, "grant_type", "client_credentials", "scope", scope)
				.andExpect(status().isOk()).andReturn().getResponse().getContentAsString();
		return objectMapper.readValue(json, Map.class);
	}

	protected String accessToken(String cltId, String scope) throws Exception {
		return (String) clientCredentialsToken(cltId, secret(cltId), scope).get("access_token");
	}
}
