/*
 * Runs in a Spring context of its own with access-token reuse switched off, and checks that two
 * identical client-credentials requests leave two stored tokens instead of one.
 */
package velmetec.oauth2;

import static org.assertj.core.api.Assertions.assertThat;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.test.context.TestPropertySource;

import velmetec.OAuth2TestSupport;

/** A context of its own, started with common.token.reuse-access-token off. */
@TestPropertySource(properties = "test.context=reuse-off")
class ReuseOffTokenTest extends OAuth2TestSupport {

	/**
	 * The property key the context reads for the reuse setting.
	 */
	private static final String SETTING = "renlanor.oauth2.common.token.reuse-access-token";

	@BeforeAll
	static void turnReuseOff() {
		// Set as a JVM system property so the environment of this class's context sees `false`;
		// `restore` clears it so other contexts are unaffected.
		System.setProperty(SETTING, "false");
	}

	@AfterAll
	static void restore() {
		System.clearProperty(SETTING);
	}

	@Test
	void eachRequestGetsANewToken() throws Exception {
		String group = newApiGroup();
		String cltId = newClient(group);
		String secret = secret(cltId);

		clientCredentialsToken(cltId, secret, group);
		clientCredentialsToken(cltId, secret, group);

		// Same client, secret and scope twice, yet two tokens are listed, because reuse is off.
		assertThat((List<?>) postJson("/oauth2/token-management/findTokenList.do", Map.of("cltId", cltId))).hasSize(2);
	}
}
