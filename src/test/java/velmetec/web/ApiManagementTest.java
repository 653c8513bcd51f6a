/*
 * Covers the API-management endpoints: API groups are listed, updated and removed, and the API
 * entries (method plus URL pattern) inside a group are found, saved and deleted. It also covers
 * the refusals: a result status of E and no partial writes for repeated codes, repeated
 * method-and-URL pairs, or a group still held as a client scope. The groups and clients come from
 * the shared support helpers.
 */
package velmetec.web;

import static org.assertj.core.api.Assertions.assertThat;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import velmetec.OAuth2TestSupport;

class ApiManagementTest extends OAuth2TestSupport {

	private static final String API = "/oauth2/api-management/";

	/**
	 * Looks up groups by code; the code is unique, so the result has at most one row.
	 */
	private List<Map<String, Object>> groups(String code) throws Exception {
		return postJson(API + "findApiGroupList.do", Map.of("apiGrpCd", code));
	}

	private List<Map<String, Object>> apis(Map<String, Object> query) throws Exception {
		return postJson(API + "findApiList.do", query);
	}

	@Test
	void apiGroupsAreListedUpdatedAndRemoved() throws Exception {
		String code = newApiGroup();
		// The support helper stores each new group with the explanation `<code> group`.
		assertThat(groups(code)).extracting("apiGrpExpln").containsExactly(code + " group");

		assertStatus(postJson(API + "saveApiGroupList.do", Map.of("created", List.of(),
				"updated", List.of(Map.of("apiGrpCd", code, "apiGrpExpln", "changed")))), "S");
		assertThat(groups(code)).extracting("apiGrpExpln").containsExactly("changed");

		// Removal takes a bare list of group keys rather than a created/updated map.
		assertStatus(postJson(API + "removeApiGroupList.do", List.of(Map.of("apiGrpCd", code))), "S");
		assertThat(groups(code)).isEmpty();
	}

	@Test
	void repeatedOrStoredGroupCodeIsRefused() throws Exception {
		String stored = newApiGroup();
		// The same new code twice in one batch must fail, and the error text names the code.
		Map<String, Object> repeated = postJson(API + "saveApiGroupList.do", Map.of("created",
				List.of(Map.of("apiGrpCd", "REPEATED"), Map.of("apiGrpCd", "REPEATED")), "updated", List.of()));
		Map<String, Object> again = postJson(API + "saveApiGroupList.do", Map.of("created",
				List.of(Map.of("apiGrpCd", stored)), "updated", List.of()));

		assertStatus(repeated, "E");
		assertThat((String) repeated.get("resultData")).contains("REPEATED");
		assertStatus(again, "E");
		// Nothing from the refused batch is stored, so the save is all-or-nothing.
		assertThat(groups("REPEATED")).isEmpty();
	}

	@Test
	void groupHeldAsOneOfAClientsScopesIsNotRemoved() throws Exception {
		String held = newApiGroup();
		// The group is the client's second scope, so the check covers every scope, not only the
		// first.
		newClient(newApiGroup(), held);

		Map<String, Object> result = postJson(API + "removeApiGroupList.do", List.of(Map.of("apiGrpCd", held)));

		assertStatus(result, "E");
		assertThat(groups(held)).hasSize(1);
	}

	@Test
	void removingAGroupDeletesAllItsApis() throws Exception {
		String code = newApiGroup("GET /api/a/**", "POST /api/b/**", "PUT /api/c/**");

		assertStatus(postJson(API + "removeApiGroupList.do", List.of(Map.of("apiGrpCd", code))), "S");

		// Group removal also removes its three APIs; none are left to list under the code.
		assertThat(apis(Map.of("apiGrpCd", code))).isEmpty();
	}

	@Test
	void apisAreFoundSavedAndDeleted() throws Exception {
		String code = newApiGroup("GET /api/orders/**", "POST /api/orders/**", "GET /api/items/**");
		assertThat(apis(Map.of("apiGrpCd", code, "apiMeth", List.of("GET")))).extracting("apiUrl")
				.containsExactlyInAnyOrder("/api/orders/**", "/api/items/**");
		List<Map<String, Object>> orders = apis(Map.of("apiGrpCd", code, "apiUrl", "orders"));
		assertThat(orders).extracting("apiMeth").containsExactlyInAnyOrder("GET", "POST");

		Map<String, Object> post = orders.stream().filter(api -> "POST".equals(api.get("apiMeth"))).findFirst().orElseThrow();
		Map<String, Object> get = orders.stream().filter(api -> "GET".equals(api.get("apiMeth"))).findFirst().orElseThrow();
		// An update is keyed by `apiUuid` and can change the URL of an existing entry.
		assertStatus(postJson(API + "saveApiList.do", Map.of("apiGrpCd", code, "created", List.of(), "updated",
				List.of(Map.of("apiUuid", post.get("apiUuid"), "apiMeth", "POST", "apiUrl", "/api/orders/new")))), "S");
		assertStatus(postJson(API + "deleteApiList.do", Map.of("apiGrpCd", code, "deleted", List.of(Map.of("apiUuid", get.get("apiUuid"))))), "S");

		assertThat(apis(Map.of("apiGrpCd", code)).stream().map(api -> api.get("apiMeth") + " " + api.get("apiUrl")).collect(Collectors.toList()))
				.containsExactlyInAnyOrder("POST /api/orders/new", "GET /api/items/**");
	}

	@Test
	void repeatedMethodAndUrlInOneGroupIsRefused() throws Exception {
		String code = newApiGroup();
		Map<String, Object> api = Map.of("apiMeth", "GET", "apiUrl", "/api/same/**");

		// The same map twice gives a duplicate GET and URL within one group; the whole batch is
		// refused and the group stays empty.
		Map<String, Object> result = postJson(API + "saveApiList.do", Map.of("apiGrpCd", code, "created", List.of(api, api), "updated", List.of()));

		assertStatus(result, "E");
		assertThat(apis(Map.of("apiGrpCd", code))).isEmpty();
	}
}
