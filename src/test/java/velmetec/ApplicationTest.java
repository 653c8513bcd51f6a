/*
 * Checks that the running server publishes, at /oauth2/jwks, the public half of the RSA key from
 * the properties, and that a token issued to a freshly saved client verifies with that key.
 */
package velmetec;

import static org.assertj.core.api.Assertions.assertThat;

import com.nimbusds.jose.jwk.JWKSet;
import com.nimbusds.jose.jwk.RSAKey;

import java.security.KeyFactory;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;

import org.junit.jupiter.api.Test;
import org.springframework.security.oauth2.jwt.Jwt;
import org.springframework.security.oauth2.jwt.NimbusJwtDecoder;

import velmetec.spring.commons.RenlanorPropertiesManager;

class ApplicationTest extends OAuth2TestSupport {

	@Test
	void startsAndPublishesThePublicKeyOfTheSettings() throws Exception {
		String json = restTemplate.getForObject("/oauth2/jwks", String.class);
		RSAKey published = JWKSet.parse(json).getKeys().get(0).toRSAKey();

		String setting = new RenlanorPropertiesManager("renlanor.oauth2").getString("common.key.rsa.public-key");
		// The setting is decoded as Base64 of an X.509 public key encoding; equal moduli show it
		// is the same key.
		RSAPublicKey configured = (RSAPublicKey) KeyFactory.getInstance("RSA")
				.generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(setting)));

		assertThat(published.toRSAPublicKey().getModulus()).isEqualTo(configured.getModulus());
		assertThat(published.isPrivate()).isFalse();

		String group = newApiGroup();
		String cltId = newClient(group);
		// decode throws on a bad signature, so reaching the claim check proves the published key
		// verifies the token.
		Jwt jwt = NimbusJwtDecoder.withPublicKey(published.toRSAPublicKey()).build().decode(accessToken(cltId, group));
		assertThat(jwt.getClaimAsString("cltId")).isEqualTo(cltId);
	}
}
