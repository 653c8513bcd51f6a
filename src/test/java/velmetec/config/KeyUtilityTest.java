/*
 * Exercises the key tooling of the common OAuth2 configuration without starting the application.
 * One test feeds the key strings printed by makeRSAKey into preferences and checks that a JWT
 * signed through the resulting jwkSource passes the configured jwtDecoder. The other test checks
 * that main prints values written with type information.
 */
package velmetec.config;

import static org.assertj.core.api.Assertions.assertThat;

import com.nimbusds.jose.jwk.source.JWKSource;
import com.nimbusds.jose.proc.SecurityContext;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.time.Instant;

import org.junit.jupiter.api.Test;
import org.springframework.security.oauth2.jose.jws.SignatureAlgorithm;
import org.springframework.security.oauth2.jwt.JwsHeader;
import org.springframework.security.oauth2.jwt.JwtClaimsSet;
import org.springframework.security.oauth2.jwt.JwtEncoderParameters;
import org.springframework.security.oauth2.jwt.NimbusJwtEncoder;

import renlanor.oauth2.core.OAuth2Preferences;

class KeyUtilityTest {

	/**
	 * Redirects System.out to a buffer while the task runs and restores it in finally, even if the
	 * task throws.
	 */
	private static String printed(Runnable task) {
		PrintStream out = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buffer, true));
		try {
			task.run();
		} finally {
			System.setOut(out);
		}
		return buffer.toString();
	}

	private static String value(String output, String label) {
		// Returns the rest of the first line that starts with the label; if there is no such line,
		// it throws NoSuchElementException.
		return output.lines().filter(line -> line.startsWith(label)).findFirst().orElseThrow().substring(label.length());
	}

	@Test
	void pairFromMakeRSAKeySignsTokensTheDecoderVerifies() {
		String output = printed(() -> OAuth2CommonConfiguration.makeRSAKey(2048, "key utility test"));

		OAuth2Preferences preferences = new OAuth2Preferences();
		preferences.setKeyRsaPublicKey(value(output, "publicKeyString: "));
		preferences.setKeyRsaPrivateKey(value(output, "privateKeyString: "));
		OAuth2CommonConfiguration configuration = new OAuth2CommonConfiguration();
		// Set directly because no Spring context runs here to inject it.
		configuration.oAuth2Preferences = preferences;
		JWKSource<SecurityContext> jwkSource = configuration.jwkSource();

		JwtClaimsSet claims = JwtClaimsSet.builder().subject("someone").issuedAt(Instant.now()).expiresAt(Instant.now().plusSeconds(60)).build();
		String token = new NimbusJwtEncoder(jwkSource)
				.encode(JwtEncoderParameters.from(JwsHeader.with(SignatureAlgorithm.RS256).build(), claims)).getTokenValue();

		assertThat(configuration.jwtDecoder(jwkSource).decode(token).getSubject()).isEqualTo("someone");
	}

	@Test
	void mainWritesValuesWithTheirTypeThroughTheAuthorizationMapper() {
		String output = printed(() -> OAuth2CommonConfiguration.main(new String[0]));

		// Expects a map written with an @class type id, with Instant values written as a [type,
		// value] array.
		assertThat(output).contains("writeValueAsString:{\"@class\":\"java.util.HashMap\",\"nbf\":[\"java.time.Instant\",");
		assertThat(output).contains("d:10000");
	}
}
