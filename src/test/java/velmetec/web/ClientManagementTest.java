/*
 * Checks the client-management endpoints across a client's life: it is saved with validity, grant
 * types, scopes and log flags, read back with defaults and a generated secret, and found by
 * combined filters. It is then updated and deleted. Deleting a client is also shown to remove
 * every token issued to it, counted through the token-management list.
 */
package velmetec.web;

import static org.assertj.core.api.Assertions.assertThat;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import velmetec.OAuth2TestSupport;

@SuppressWarnings("unchecked")
class ClientManagementTest extends OAuth2TestSupport {

	private static final String CLIENT = "/oauth2/client-management/";

	private List<Map<String, Object>> clients(Map<String, Object> query) throws Exception {
		return postJson(CLIENT + "findClientList.do", query);
	}

	@Test
	void clientIsSavedFoundReadUpdatedAndDeleted() throws Exception {
		String orders = newApiGroup();
		String items = newApiGroup();
		// 600 here comes back as `accessTokenValiditySeconds` 600.
		Map<String, Object> saveInfo = clientSaveInfo(600, List.of("client_credentials", "refresh_token"), orders);
		// Only request-body logging is turned off; response logging keeps its default Y below.
		saveInfo.put("reqDatLogYn", "N");
		String cltId = saveClient(saveInfo, "");

		Map<String, Object> info = clientInfo(cltId);
		assertThat(info).containsEntry("cltNm", saveInfo.get("cltNm")).containsEntry("cltUseYn", "Y")
				.containsEntry("reqDatLogYn", "N").containsEntry("respDatLogYn", "Y")
				.containsEntry("repUsrId", "admin").containsEntry("repUsrNm", "Administrator")
				.containsEntry("accessTokenValiditySeconds", 600);
		assertThat((String) info.get("clientSecret")).isNotBlank();
		assertThat((List<Object>) info.get("authorizationGrantTypes")).containsExactlyInAnyOrder("client_credentials", "refresh_token");
		assertThat((List<Map<String, Object>>) info.get("scopes")).extracting("apiGrpCd", "apiGrpExpln").containsExactly(org.assertj.core.groups.Tuple.tuple(orders, orders + " group"));

		// All filters must match together; each of the next three queries changes one criterion
		// and gets nothing back.
		assertThat(clients(Map.of("cltNm", (String) saveInfo.get("cltNm"), "cltUseYn", "Y", "scopes", List.of(orders),
				"authorizationGrantTypes", List.of("client_credentials")))).extracting("cltId").containsExactly(cltId);
		assertThat(clients(Map.of("cltId", cltId, "scopes", List.of(items)))).isEmpty();
		assertThat(clients(Map.of("cltId", cltId, "authorizationGrantTypes", List.of("authorization_code")))).isEmpty();
		assertThat(clients(Map.of("cltId", cltId, "cltUseYn", "N"))).isEmpty();

		// Built from a copy so `saveInfo` keeps its original name for later reference.
		Map<String, Object> update = new HashMap<>(saveInfo);
		update.put("cltId", cltId);
		update.put("cltNm", "renamed");
		update.put("cltUseYn", "N");
		// Scopes are sent as group maps on update, but as plain codes in the list filter.
		update.put("scopes", List.of(Map.of("apiGrpCd", orders), Map.of("apiGrpCd", items)));
		assertStatus(postJson(CLIENT + "updateClientInfo.do", update), "S");
		Map<String, Object> updated = clientInfo(cltId);
		assertThat(updated).containsEntry("cltNm", "renamed").containsEntry("cltUseYn", "N")
				.containsEntry("clientSecret", info.get("clientSecret")).containsEntry("repUsrId", "admin");
		assertThat((List<Map<String, Object>>) updated.get("scopes")).extracting("apiGrpCd").containsExactlyInAnyOrder(orders, items);

		assertStatus(postJson(CLIENT + "deleteClientInfoList.do", List.of(cltId)), "S");
		assertThat(clients(Map.of("cltId", cltId))).isEmpty();
	}

	@Test
	void deletingAClientRemovesAllItsTokens() throws Exception {
		String orders = newApiGroup();
		String items = newApiGroup();
		String cltId = newClient(orders, items);
		String secret = secret(cltId);
		clientCredentialsToken(cltId, secret, orders);
		// Different scope strings give two separate tokens, both removed by the client delete.
		clientCredentialsToken(cltId, secret, orders + " " + items);
		assertThat((List<?>) postJson("/oauth2/token-management/findTokenList.do", Map.of("cltId", cltId))).hasSize(2);

		assertStatus(postJson(CLIENT + "deleteClientInfoList.do", List.of(cltId)), "S");

		assertThat((List<?>) postJson("/oauth2/token-management/findTokenList.do", Map.of("cltId", cltId))).isEmpty();
	}
}
