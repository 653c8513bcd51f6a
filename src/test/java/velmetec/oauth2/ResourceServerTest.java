package velmetec.oauth2;

import static org.assertj.core.api.Assertions.assertThat;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.jdbc.core.JdbcTemplate;

import renlanor.oauth2.core.OAuth2Preferences;

import velmetec.OAuth2TestSupport;

class ResourceServerTest extends OAuth2TestSupport {

	private static final String CLIENT = "/oauth2/client-management/";

	@Autowired
	OAuth2Preferences oAuth2Preferences;

	@Autowired
	JdbcTemplate jdbcTemplate;

	/**
	 * Sends one real HTTP request with an empty body; a null token sends no Authorization header,
	 * which the 401 check relies on.
	 */
	private ResponseEntity<String> call(HttpMethod method, String path, String token) {
		HttpHeaders headers = new HttpHeaders();
		if (token != null) {
			headers.setBearerAuth(token);
		}
		return restTemplate.exchange(path, method, new HttpEntity<>(headers), String.class);
	}

	/**
	 * Lists this client's logged calls, filtered to GET and POST, which covers every method these
	 * tests send.
	 */
	private List<Map<String, Object>> history(String cltId) throws Exception {
		return postJson(CLIENT + "findClientHistoryList.do", Map.of("cltId", cltId, "meth", List.of("GET", "POST")));
	}

	@Test
	void grantedApiReachesTheHandlerAsTheRepresentativeUserOfTheClientsTenant() throws Exception {
		String group = newApiGroup("GET /api/orders/**");
		String token = accessToken(newClient(group), group);

		ResponseEntity<String> response = call(HttpMethod.GET, "/api/orders/7", token);
		assertThat(response.getStatusCodeValue()).isEqualTo(200);
		// The handler body is the acting user and tenant, so `admin@default` shows a
		// default-tenant client runs as `admin`.
		assertThat(response.getBody()).isEqualTo("admin@default");

		// a client of another tenant acts as its own tenant's user
		jdbcTemplate.update("INSERT INTO USR (TEN_ID, USR_ID, USR_NM, PWD, STS) VALUES (?, ?, ?, ?, ?)", "other", "clerk", "Clerk", "{noop}x", "C");
		// `nanoTime` keeps the group code unique across runs sharing one database.
		String otherGroup = "G" + System.nanoTime();
		assertStatus(postJson("/oauth2/api-management/saveApiGroupList.do?tenant=other", Map.of("created", List.of(Map.of("apiGrpCd", otherGroup)), "updated", List.of())), "S");
		assertStatus(postJson("/oauth2/api-management/saveApiList.do?tenant=other", Map.of("apiGrpCd", otherGroup,
				"created", List.of(Map.of("apiMeth", "GET", "apiUrl", "/api/orders/**")), "updated", List.of())), "S");
		Map<String, Object> info = clientSaveInfo(3600, List.of("client_credentials"), otherGroup);
		info.put("repUsrId", "clerk");
		String otherClient = saveClient(info, "?tenant=other");
		// The token request carries `tenant=other`; without it the client, saved under that
		// tenant, would not be the one used.
		String tenantToken = (String) objectMapper.readValue(tokenRequest(otherClient, secret(otherClient), "grant_type", "client_credentials",
				"scope", otherGroup, "tenant", "other").andReturn().getResponse().getContentAsString(), Map.class).get("access_token");
		// Same URL, different token: the body switches to `clerk@other`, so identity comes from
		// the token's client, not from the path.
		assertThat(call(HttpMethod.GET, "/api/orders/7", tenantToken).getBody()).isEqualTo("clerk@other");
	}

	@Test
	void refusedForAnotherMethodOrPathNoTokenAndAnExpiredToken() throws Exception {
		String group = newApiGroup("GET /api/orders/**");
		String token = accessToken(newClient(group), group);
		// Validity of 1 second (the first argument is the access-token validity in seconds, as the
		// client test shows with 600).
		String shortLived = saveClient(clientSaveInfo(1, List.of("client_credentials"), group), "");
		String expiring = accessToken(shortLived, group);

		assertThat(call(HttpMethod.POST, "/api/orders/7", token).getStatusCodeValue()).isEqualTo(403);
		assertThat(call(HttpMethod.GET, "/api/users/7", token).getStatusCodeValue()).isEqualTo(403);
		assertThat(call(HttpMethod.GET, "/api/orders/7", null).getStatusCodeValue()).isEqualTo(401);
		// Sleeping 1.5 s outlives the 1-second token, so the next call sees it expired.
		TimeUnit.MILLISECONDS.sleep(1500);
		assertThat(call(HttpMethod.GET, "/api/orders/7", expiring).getStatusCodeValue()).isEqualTo(401);
	}

	@Test
	void callsAreLoggedInTheDatabaseWithCredentialsMasked() throws Exception {
		String group = newApiGroup("GET /api/orders/**");
		String cltId = newClient(group);
		String token = accessToken(cltId, group);
		// Backdated one second so the `stDttm` filter below still includes the calls made right
		// after.
		long before = System.currentTimeMillis() - 1000;

		call(HttpMethod.GET, "/api/orders/7?code=abc&password=pw&page=2", token);
		call(HttpMethod.POST, "/api/orders/7", token);

		List<Map<String, Object>> logs = history(cltId);
		// The refused POST is logged too, with `resPassYn` N; the query string is stripped from
		// the stored `url`.
		assertThat(logs).extracting("meth", "url", "resPassYn", "tenId").containsExactlyInAnyOrder(
				org.assertj.core.groups.Tuple.tuple("GET", "/api/orders/7", "Y", "default"),
				org.assertj.core.groups.Tuple.tuple("POST", "/api/orders/7", "N", "default"));
		Map<String, Object> get = logs.stream().filter(log -> "GET".equals(log.get("meth"))).findFirst().orElseThrow();
		assertThat(get).containsEntry("reqrIp", "127.0.0.1").containsKeys("stDttm", "cmpldDttm", "execTm");

		Map<String, Object> detail = postJson(CLIENT + "findClientHistoryInfo.do", Map.of("cltId", cltId, "oauth2SvrLogUuid", get.get("oauth2SvrLogUuid")));
		// The `code` and `password` values and the Authorization header are masked in the stored
		// request, while other parameters such as `page` stay readable.
		assertThat((String) detail.get("reqDat")).contains("code=****&password=****&page=2").containsIgnoringCase("authorization: ****").doesNotContain(token);
		assertThat((String) detail.get("respDat")).startsWith("HTTP/1.1 200").endsWith("admin@default");

		// Filters combine: GET, URL containing `orders`, inside the time window gives exactly the
		// one GET. This must run before the `/api/orders/fail` call, which would also match and
		// make it 2.
		assertThat((List<?>) postJson(CLIENT + "findClientHistoryList.do", Map.of("cltId", cltId, "meth", List.of("GET"), "url", "orders",
				"stDttm", before, "cmpldDttm", System.currentTimeMillis()))).hasSize(1);
		// A start time a minute ahead excludes every logged call.
		assertThat((List<?>) postJson(CLIENT + "findClientHistoryList.do", Map.of("cltId", cltId, "meth", List.of("GET"),
				"stDttm", System.currentTimeMillis() + 60000))).isEmpty();

		// a handler's exception still fails the call, and the log keeps it
		assertThat(call(HttpMethod.GET, "/api/orders/fail", token).getStatusCodeValue()).isEqualTo(500);
		Object failed = history(cltId).stream().filter(log -> "/api/orders/fail".equals(log.get("url"))).findFirst().orElseThrow().get("oauth2SvrLogUuid");
		Map<String, Object> failedDetail = postJson(CLIENT + "findClientHistoryInfo.do", Map.of("cltId", cltId, "oauth2SvrLogUuid", failed));
		assertThat((String) failedDetail.get("resLog")).contains("handler failed");
	}

	@Test
	void fileModeKeepsTheBodiesInFiles(@TempDir Path directory) throws Exception {
		String group = newApiGroup("GET /api/orders/**");
		String cltId = newClient(group);
		String token = accessToken(cltId, group);
		String defaultDirectory = oAuth2Preferences.getLoggingFileDirectory();
		oAuth2Preferences.setLoggingType("file");
		oAuth2Preferences.setLoggingFileDirectory(directory.toString());
		try {
			call(HttpMethod.GET, "/api/orders/8", token);

			// Only one call has been made for this fresh client, so the first history row is that
			// call.
			String uuid = (String) history(cltId).get(0).get("oauth2SvrLogUuid");
			Path response = directory.resolve(uuid).resolve("response.txt");
			// Polls up to 5 s (50 × 100 ms) for `response.txt` under the log UUID's directory. The
			// loop does not fail if the file never appears; the assertions below would.
			for (int i = 0; i < 50 && !Files.exists(response); i++) {
				TimeUnit.MILLISECONDS.sleep(100);
			}
			// In file mode the row keeps no bodies, yet the detail below still returns them, so
			// they are read back from the files.
			assertThat(jdbcTemplate.queryForObject("SELECT COUNT(*) FROM OAUTH2_SVR_LOG WHERE OAUTH2_SVR_LOG_UUID = ? AND REQ_DAT IS NULL AND RESP_DAT IS NULL",
					Integer.class, uuid)).isEqualTo(1);
			Map<String, Object> detail = postJson(CLIENT + "findClientHistoryInfo.do", Map.of("cltId", cltId, "oauth2SvrLogUuid", uuid));
			assertThat((String) detail.get("reqDat")).startsWith("GET /api/orders/8");
			assertThat((String) detail.get("respDat")).endsWith("admin@default");
		} finally {
			oAuth2Preferences.setLoggingType("db");
			oAuth2Preferences.setLoggingFileDirectory(defaultDirectory);
		}
	}
}
