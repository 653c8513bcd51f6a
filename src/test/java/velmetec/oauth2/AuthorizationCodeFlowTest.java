/*
 * Walks the authorization code grant through MockMvc, with a session standing in for the browser.
 * The authorize request is sent to login, login returns to it, consent is approved, and the code
 * is exchanged for tokens that are then refreshed. A second authorize in the same session must
 * skip consent and hand back the stored token. The other test checks that another tenant's client
 * and a scope the client lacks are refused.
 */
package velmetec.oauth2;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;
import static org.hamcrest.Matchers.containsString;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.options;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.forwardedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.header;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import java.net.URI;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.web.servlet.MvcResult;
import org.springframework.web.util.UriComponentsBuilder;

import velmetec.OAuth2TestSupport;

class AuthorizationCodeFlowTest extends OAuth2TestSupport {

	private String authorizeUrl(String cltId, String scope, String state) {
		// Values are joined without encoding, so each must be free of spaces and reserved
		// characters; the tests pass a single group code as scope.
		return "/oauth2/authorize?response_type=code&client_id=" + cltId + "&scope=" + scope + "&redirect_uri=" + REDIRECT_URI + "&state=" + state;
	}

	private String redirect(MvcResult result) {
		return result.getResponse().getRedirectedUrl();
	}

	private MockHttpSession login(String password) throws Exception {
		MockHttpSession session = new MockHttpSession();
		// The response is not checked, so callers learn of a failed login only from later
		// requests.
		mockMvc.perform(post("/oauth2/loginProcess").session(session).param("username", "admin").param("password", password));
		return session;
	}

	@SuppressWarnings("unchecked")
	private Map<String, Object> exchange(String cltId, String codeUrl) throws Exception {
		String code = UriComponentsBuilder.fromUriString(codeUrl).build().getQueryParams().getFirst("code");
		String json = tokenRequest(cltId, secret(cltId), "grant_type", "authorization_code", "code", code, "redirect_uri", REDIRECT_URI)
				.andExpect(status().isOk()).andReturn().getResponse().getContentAsString();
		return objectMapper.readValue(json, Map.class);
	}

	@Test
	void loginConsentCodeAndTokens() throws Exception {
		String group = newApiGroup();
		String cltId = newClient(group);
		MockHttpSession session = new MockHttpSession();

		// Not yet signed in, so authorize is forwarded to the login page and the request is kept
		// in the session for the return.
		mockMvc.perform(get(authorizeUrl(cltId, group, "st1")).session(session)).andExpect(forwardedUrl("/oauth2login"));
		mockMvc.perform(get("/oauth2login")).andExpect(content().string(containsString("action=\"/oauth2/loginProcess\"")))
				.andExpect(content().string(containsString("name=\"tenant\"")));
		// A CORS preflight from another origin gets that origin back as allowed.
		mockMvc.perform(options("/oauth2/loginProcess").header("Origin", "http://client.example").header("Access-Control-Request-Method", "POST"))
				.andExpect(status().isOk()).andExpect(header().string("Access-Control-Allow-Origin", "http://client.example"));
		mockMvc.perform(post("/oauth2/loginProcess").session(session).param("username", "admin").param("password", "wrong"))
				.andExpect(redirectedUrl("/oauth2login?error"));
		// The right password with tenant default redirects back to the saved authorize URL, its
		// state included.
		String back = redirect(mockMvc.perform(post("/oauth2/loginProcess").session(session)
				.param("username", "admin").param("password", "admin1234").param("tenant", "default")).andReturn());
		assertThat(back).contains("/oauth2/authorize?").contains("state=st1");

		// Now signed in, authorize redirects to the consent page because this client has no
		// consent yet.
		String consentUrl = redirect(mockMvc.perform(get(URI.create(back)).session(session)).andReturn());
		assertThat(consentUrl).contains("/oauth2consent?");
		MvcResult consent = mockMvc.perform(get(URI.create(consentUrl)).session(session)).andExpect(view().name("oauth2/oauth2-consent"))
				.andExpect(content().string(containsString(group + " group"))).andReturn();
		// The approval below posts the state that the consent page put in its model.
		String state = (String) consent.getModelAndView().getModel().get("state");

		String codeUrl = redirect(mockMvc.perform(post("/oauth2/authorize").session(session)
				.param("client_id", cltId).param("state", state).param("scope", group)).andReturn());
		// The client gets a code together with its own original state.
		assertThat(codeUrl).startsWith(REDIRECT_URI + "?code=").endsWith("state=st1");
		Map<String, Object> tokens = exchange(cltId, codeUrl);
		assertThat(tokens).containsKeys("access_token", "refresh_token").containsEntry("scope", group);

		// The new access token from the refresh is kept to compare with the second flow.
		String refreshed = tokenRequest(cltId, secret(cltId), "grant_type", "refresh_token", "refresh_token", (String) tokens.get("refresh_token"))
				.andExpect(status().isOk()).andReturn().getResponse().getContentAsString();
		Object refreshedToken = objectMapper.readValue(refreshed, Map.class).get("access_token");

		// consent is saved: the second authorize answers a code at once, and the same user's token is reused
		String secondCode = redirect(mockMvc.perform(get(authorizeUrl(cltId, group, "st2")).session(session)).andReturn());
		assertThat(secondCode).startsWith(REDIRECT_URI + "?code=");
		assertThat(exchange(cltId, secondCode).get("access_token")).isEqualTo(refreshedToken);
		// The client still has a single token entry.
		assertThat((java.util.List<?>) postJson("/oauth2/token-management/findTokenList.do", Map.of("cltId", cltId))).hasSize(1);
	}

	@Test
	void refusesAnotherTenantsClientAndAScopeTheClientDoesNotHold() throws Exception {
		String group = newApiGroup();
		String cltId = newClient(group);
		// Saved with ?tenant=other, unlike cltId.
		String otherTenantClient = saveClient(clientSaveInfo(3600, java.util.List.of("authorization_code"), group), "?tenant=other");
		MockHttpSession session = login("admin1234");

		mockMvc.perform(get(authorizeUrl(otherTenantClient, group, "st")).session(session)).andExpect(status().isBadRequest());
		// A scope the client lacks makes the consent request throw; MockMvc rethrows it, with an
		// IllegalArgumentException at the root.
		assertThatThrownBy(() -> mockMvc.perform(get("/oauth2consent").session(session)
				.param("client_id", cltId).param("scope", group + " " + newApiGroup()).param("state", "st")))
				.hasRootCauseInstanceOf(IllegalArgumentException.class);
	}
}
