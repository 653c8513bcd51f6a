/*
 * Builds the OAuth2 beans shared by the resource server and the authorization server. It decodes
 * an RSA key pair from OAuth2Preferences into one JWK source, and the JWT decoder and token
 * generator both draw on that source. Access tokens get issuer and client claims, a default user
 * looked up through ClientMgtPersist, and extra claims from an optional configured function. The
 * JDBC authorization service gets one ObjectMapper, with Spring Security modules and the
 * configured mixins, which its row and parameters mappers share. The consent service is
 * JDBC-backed or does nothing, depending on a preference.
 */
package velmetec.config;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.Module;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.nimbusds.jose.jwk.JWKSet;
import com.nimbusds.jose.jwk.RSAKey;
import com.nimbusds.jose.jwk.source.ImmutableJWKSet;
import com.nimbusds.jose.jwk.source.JWKSource;
import com.nimbusds.jose.proc.SecurityContext;

import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import javax.sql.DataSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.security.jackson2.SecurityJackson2Modules;
import org.springframework.security.oauth2.jwt.JwtClaimNames;
import org.springframework.security.oauth2.jwt.JwtClaimsSet;
import org.springframework.security.oauth2.jwt.JwtDecoder;
import org.springframework.security.oauth2.jwt.JwtEncoder;
import org.springframework.security.oauth2.jwt.NimbusJwtEncoder;
import org.springframework.security.oauth2.server.authorization.JdbcOAuth2AuthorizationConsentService;
import org.springframework.security.oauth2.server.authorization.JdbcOAuth2AuthorizationService;
import org.springframework.security.oauth2.server.authorization.OAuth2AuthorizationConsent;
import org.springframework.security.oauth2.server.authorization.OAuth2AuthorizationConsentService;
import org.springframework.security.oauth2.server.authorization.OAuth2AuthorizationService;
import org.springframework.security.oauth2.server.authorization.OAuth2TokenType;
import org.springframework.security.oauth2.server.authorization.client.JdbcRegisteredClientRepository;
import org.springframework.security.oauth2.server.authorization.client.RegisteredClientRepository;
import org.springframework.security.oauth2.server.authorization.config.annotation.web.configuration.OAuth2AuthorizationServerConfiguration;
import org.springframework.security.oauth2.server.authorization.jackson2.OAuth2AuthorizationServerJackson2Module;
import org.springframework.security.oauth2.server.authorization.token.DelegatingOAuth2TokenGenerator;
import org.springframework.security.oauth2.server.authorization.token.JwtEncodingContext;
import org.springframework.security.oauth2.server.authorization.token.JwtGenerator;
import org.springframework.security.oauth2.server.authorization.token.OAuth2AccessTokenGenerator;
import org.springframework.security.oauth2.server.authorization.token.OAuth2RefreshTokenGenerator;
import org.springframework.security.oauth2.server.authorization.token.OAuth2TokenContext;
import org.springframework.security.oauth2.server.authorization.token.OAuth2TokenCustomizer;
import org.springframework.security.oauth2.server.authorization.token.OAuth2TokenGenerator;

import renlanor.oauth2.core.OAuth2Preferences;
import renlanor.oauth2.core.data.OAuth2Client;
import renlanor.oauth2.persist.ClientMgtPersist;

import velmetec.oauth2.core.mixin.MixinEntry;
import velmetec.oauth2.core.mixin.OAuth2ClientMixin;

/**
* OAuth2 프로토콜을 위한 설정: 리소스 서버, 인증 서버 공용
*/

@Configuration
public class OAuth2CommonConfiguration {
		
	/**
	 * Used by jwtCustomizer to warn when a customizer tries to set a reserved JWT claim.
	 */
	private static Logger logger = LoggerFactory.getLogger(OAuth2CommonConfiguration.class);

	/**
	 * Read once while the beans are built (keys, mixins, consent flag), and again inside the
	 * jwtCustomizer lambda each time an access token is issued (issuer, customizer function).
	 */
	@Autowired
	OAuth2Preferences oAuth2Preferences;

	/**
	 * Consulted once per issued access token to find the default user of the requesting client.
	 */
	@Autowired
	ClientMgtPersist clientMgtPersist;
	
	/**
	 * The qualifier binds this configuration to the bean named "dataSource" even if the context
	 * holds several DataSource beans.
	 */
	@Qualifier("dataSource")
	@Autowired
	DataSource dataSource;
	
	@Bean
	public JdbcTemplate jdbcTemplate() {
		// This one template is injected into the client repository, the authorization service and
		// the JDBC consent service, so all three use the same database.
		return new JdbcTemplate(dataSource);
	}
	
	/********************************************
	 *  jwk
	 ********************************************/	
	
	/**
	 *	설정된 RSA 키로 JWKSource를 생성한다.
	 *	@return 키 알고리즘이 RSA이면 ImmutableJWKSet, 아니면 null을 반환한다.
	 */
    @Bean
    public JWKSource<SecurityContext> jwkSource() {
		// The match is exact and case-sensitive, so "rsa" or a missing algorithm falls through to
		// the null branch.
		if("RSA".equals(oAuth2Preferences.getKeyAlgorithm())) {
			RSAPublicKey publicKey = null;
			RSAPrivateKey privateKey = null;
			try {
				// On a decode or parse failure the exception is only printed, and the key variable
				// is still null when the builder below runs.
				publicKey = deserializeRSAPublicKey(oAuth2Preferences.getKeyRsaPublicKey());
				privateKey = deserializeRSAPrivateKey(oAuth2Preferences.getKeyRsaPrivateKey());
			} catch (Exception e) {
				e.printStackTrace();
			}				
			// The private key is included so that this one key set serves both NimbusJwtEncoder
			// for signing and the JWT decoder for verification; the key ID becomes the JWK "kid".
			RSAKey rsaKey = new RSAKey.Builder(publicKey)
					.privateKey(privateKey)
					.keyID(oAuth2Preferences.getKeyRsaId())
					.build();
			return new ImmutableJWKSet<SecurityContext>(new JWKSet(rsaKey));
		} else {
			return null;
		}
	}
    
    private static RSAPublicKey deserializeRSAPublicKey(String publicKeyString) throws Exception {
        // The basic Base64 decoder rejects line breaks and PEM header lines, so the property must
        // hold the bare Base64 text of the DER bytes.
        byte[] keyBytes = Base64.getDecoder().decode(publicKeyString);
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        X509EncodedKeySpec keySpec = new X509EncodedKeySpec(keyBytes);
        // X.509 SubjectPublicKeyInfo encoding, the format makeRSAKey prints for the public key.
        // The cast holds because an RSA KeyFactory produces RSA key objects.
        return (RSAPublicKey) keyFactory.generatePublic(keySpec);
    }

    private static RSAPrivateKey deserializeRSAPrivateKey(String privateKeyString) throws Exception {
        byte[] keyBytes = Base64.getDecoder().decode(privateKeyString);
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(keyBytes);
        // PKCS#8 encoding, matching what makeRSAKey prints for the private key.
        return (RSAPrivateKey) keyFactory.generatePrivate(keySpec);
    }
	
	/********************************************
	 *  Resource Server 
	 ********************************************/	
	
	@Bean
	public JwtDecoder jwtDecoder(JWKSource<SecurityContext> jwkSource) {
		// Verifies token signatures against the same JWK source that tokenGenerator signs with.
		return OAuth2AuthorizationServerConfiguration.jwtDecoder(jwkSource);
	}
	
	/**
	 * Generates an RSA key pair of keysize bits from a SecureRandom seeded with the SHA-256 digest
	 * of seedString. It prints both keys as Base64 in the encodings that deserializeRSAPublicKey
	 * and deserializeRSAPrivateKey read back, so the output can go into the
	 * common.key.rsa.public-key and common.key.rsa.private-key properties.
	 */
	public static void makeRSAKey(int keysize, String seedString) {
		KeyPair keyPair;
		
		try {
			// getBytes() uses the platform default charset, so a non-ASCII seed string can give
			// different seed bytes on different platforms.
			byte[] seed = MessageDigest.getInstance("SHA-256").digest(seedString.getBytes());
			SecureRandom secureRandom = new SecureRandom(seed);
			KeyPairGenerator keyPairGenerator = KeyPairGenerator.getInstance("RSA");
			keyPairGenerator.initialize(keysize, secureRandom);
			keyPair = keyPairGenerator.generateKeyPair();
		} catch (Exception ex) {
			// Checked failures, such as an unsupported algorithm or an invalid key size, are
			// rethrown unchecked.
			throw new IllegalStateException(ex);
		}
		
		PublicKey publicKey = keyPair.getPublic();
		byte[] publicKeyBytes = publicKey.getEncoded();
		String publicKeyString = Base64.getEncoder().encodeToString(publicKeyBytes);
        System.out.println("publicKeyString: " + publicKeyString);
		
        PrivateKey privateKey = keyPair.getPrivate();
		byte[] privateKeyBytes = privateKey.getEncoded();
		String privateKeyString = Base64.getEncoder().encodeToString(privateKeyBytes);
        System.out.println("privateKeyString: " + privateKeyString);
        
	}
		
	/********************************************
	 *  Autorization Server 토큰 관련 설정
	 ********************************************/	

	/**
	 *	JwtGenerator, OAuth2AccessTokenGenerator, OAuth2RefreshTokenGenerator에 위임하는 OAuth2TokenGenerator
	 * 	@param jwkSource
	 * 	@param jwtDecoder
	 * 	@param jdbcTemplate
	 * 	@return OAuth2TokenGenerator<?> JwtAccessToken을 생성하는 OAuth2TokenGenerator
	 */
    @Bean
    public OAuth2TokenGenerator<?> tokenGenerator(JWKSource<SecurityContext> jwkSource, JwtDecoder jwtDecoder, JdbcTemplate jdbcTemplate) {
        // The encoder signs with the key from jwkSource.
        JwtEncoder jwtEncoder = new NimbusJwtEncoder(jwkSource);
        // JwtGenerator: JWT access token, ID token, JWT Refresh Token
        // OAuth2RefreshTokenGenerator: OAuth 2.0 Refresh Token, 
        // OAuth2AccessTokenGenerator: OAuth access token 
        JwtGenerator jwtGenerator = new JwtGenerator(jwtEncoder);
        // The customizer runs for every JWT this generator builds, but it changes only access
        // tokens.
        jwtGenerator.setJwtCustomizer(jwtCustomizer());
        OAuth2AccessTokenGenerator accessTokenGenerator = new OAuth2AccessTokenGenerator();
        OAuth2RefreshTokenGenerator refreshTokenGenerator = new OAuth2RefreshTokenGenerator();
        // DelegatingOAuth2TokenGenerator asks each generator in this order and returns the first
        // non-null token, so JwtGenerator gets the first chance at every token type it supports.
        return new DelegatingOAuth2TokenGenerator(
                jwtGenerator, accessTokenGenerator, refreshTokenGenerator);
    }
    
    /** 
     * 	AccessToken의 사용값 또는 추가 정보를 삽입한다.
     */
	public OAuth2TokenCustomizer<JwtEncodingContext> jwtCustomizer() {
		// This lambda is evaluated per token, so changes to the preferences' issuer or customizer
		// function take effect on the next token.
		return context -> {

			// Tokens of any other type, such as ID tokens, leave the lambda untouched.
			if (context.getTokenType().equals(OAuth2TokenType.ACCESS_TOKEN)) {
				JwtClaimsSet.Builder claimsBuilder = context.getClaims();
				// Replaces the issuer claim with the configured value.
				claimsBuilder.issuer(oAuth2Preferences.getTokenIssuer());
				String clientId = context.getRegisteredClient().getClientId();
				claimsBuilder.claim("cltId", clientId);
				
				// The map must be non-null for every client that requests an access token, because
				// it is read directly below.
				Map userInfo = clientMgtPersist.getClientDefaultUser(clientId);
				claimsBuilder.claim("usrId", userInfo.get("repUsrId"));
				claimsBuilder.claim("tenId", userInfo.get("tenId"));
				
				// BEGIN : jwt claim set customize
				Function<OAuth2TokenContext, Map<String, Object>> renlanorJwtCustomizer = oAuth2Preferences.getRenlanorJwtCustomizer();
				// With no customizer function configured, only the issuer, client and user claims
				// above are added.
				if(renlanorJwtCustomizer == null) return;
				Map<String, Object> result = renlanorJwtCustomizer.apply(context);
				if(result == null) return;
				// The keys are copied into an indexed list so that each trimmed name can still be
				// paired with the original key, which the lookup below needs.
				ArrayList<String> keySet = new ArrayList<String>(result.keySet());
				// 기본 JWT claim은 변경할 수 없다
				List<String> jwtClaimDefaultNames = Arrays.asList(JwtClaimNames.SUB, JwtClaimNames.AUD, JwtClaimNames.EXP, JwtClaimNames.NBF, JwtClaimNames.IAT, JwtClaimNames.JTI);
				int len = keySet.size();
				for(int i=0; i<len; i++) {
					String oneClaim = keySet.get(i);
					// Null or blank keys are skipped without a log entry.
					if(oneClaim != null && !"".equals(oneClaim.trim())) {
						oneClaim = oneClaim.trim();
						// The check uses the trimmed name, so " exp" is blocked just like "exp".
						if(jwtClaimDefaultNames.contains(oneClaim)) {
							logger.warn("JwtClaimNames " + jwtClaimDefaultNames.toString() + " cannot be modified: {}", oneClaim);
						} else {
							// The value is looked up under the customizer's own key, so " foo" is
							// set as "foo" with its value.
							claimsBuilder.claim(oneClaim, result.get(keySet.get(i)));
						}
					}
				}
				// END : jwt claim set customize
			}
		};
	}

	/***  RegisteredClientRepository의 Bean */
	@Bean
	public JdbcRegisteredClientRepository registeredClientRepository(JdbcTemplate jdbcTemplate) {
		// Reads registered clients through the shared JdbcTemplate; authorizationService and
		// authorizationConsentService take this repository as a parameter.
		return new JdbcRegisteredClientRepository(jdbcTemplate);
	}

	/** Assign a custom OAuth2AuthorizationService 
	 * The row mapper and the parameters mapper of JdbcOAuth2AuthorizationService use Jackson's ObjectMapper;
	   here both get an ObjectMapper with the security modules and the configured mixins registered.
	*/
	@Bean
	public OAuth2AuthorizationService authorizationService(JdbcTemplate jdbcTemplate, RegisteredClientRepository registeredClientRepository) {
		// Persists authorizations in the oauth2_authorization table; the custom mappers set below
		// replace the service's defaults.
		JdbcOAuth2AuthorizationService service = new JdbcOAuth2AuthorizationService(jdbcTemplate, registeredClientRepository);
		
		// RowMapper takes the rows from the oauth2_authorization table and maps them with OAuth2Authorization.Builder
		JdbcOAuth2AuthorizationService.OAuth2AuthorizationRowMapper rowMapper = new JdbcOAuth2AuthorizationService.OAuth2AuthorizationRowMapper(registeredClientRepository);
		
		// ParametersMapper maps OAuth2Authorization domain objects to the parameters to persist
		JdbcOAuth2AuthorizationService.OAuth2AuthorizationParametersMapper oAuth2AuthorizationParametersMapper = new JdbcOAuth2AuthorizationService.OAuth2AuthorizationParametersMapper();

		// the following is in JdbcOAuth2AuthorizationService.OAuth2AuthorizationRowMapper
		ObjectMapper objectMapper = new ObjectMapper();
		// Taking the library's class loader lets module discovery see the classes available to
		// JdbcOAuth2AuthorizationService.
		ClassLoader classLoader = JdbcOAuth2AuthorizationService.class.getClassLoader();
		// Returns the Spring Security Jackson modules found through that class loader; they
		// control which types may be read back from stored JSON.
		List<Module> securityModules = SecurityJackson2Modules.getModules(classLoader);
		objectMapper.registerModules(securityModules);
		// Adds the authorization-server types on top of the core security modules.
		objectMapper.registerModule(new OAuth2AuthorizationServerJackson2Module());
		
		try {
			// Set OAuth2Client.class as the target class of a mixin
			objectMapper.addMixIn(OAuth2Client.class, OAuth2ClientMixin.class);
			
			// The list is built in OAuth2Configuration.initializeAuthorizationServerMixins. An
			// exception anywhere in this block is printed, and the mapper keeps every mixin added
			// before it.
			List<MixinEntry> authorizationServerMixinEntryList = oAuth2Preferences.getAuthorizationServerMixinEntryList();
			int len = authorizationServerMixinEntryList.size();
			for(int i=0; i<len; i++) {
				MixinEntry mixinEntry = authorizationServerMixinEntryList.get(i);
				// Each entry makes Jackson apply the mixin's annotations to the target class; a
				// later entry with the same target replaces an earlier one.
				objectMapper.addMixIn(mixinEntry.getTarget(), mixinEntry.getMixinSource());
			}
			
		} catch(Exception e) {
			e.printStackTrace();
		}
		
        // Both mappers use the same instance, so what the parameters mapper writes is read back
        // under the same modules and mixins.
        rowMapper.setObjectMapper(objectMapper);
        oAuth2AuthorizationParametersMapper.setObjectMapper(objectMapper);
		
        // store domain objects to the database when OAuth2Authorization.
		service.setAuthorizationRowMapper(rowMapper);
		service.setAuthorizationParametersMapper(oAuth2AuthorizationParametersMapper);
		
		return service;
	}
	
	/**
	 * The choice is made once, at startup.
	 */
	@Bean
	public OAuth2AuthorizationConsentService authorizationConsentService(JdbcTemplate jdbcTemplate, RegisteredClientRepository registeredClientRepository) {
		
		// When the flag is false, the anonymous service stores nothing and findById always returns
		// null, so a consent is never remembered between authorizations.
		if(oAuth2Preferences.isAuthorizationServerConsentSave()) {
			return new JdbcOAuth2AuthorizationConsentService(jdbcTemplate, registeredClientRepository);
		} else {
			return new OAuth2AuthorizationConsentService() {
				@Override
				public void save(OAuth2AuthorizationConsent authorizationConsent) {}
				@Override
				public void remove(OAuth2AuthorizationConsent authorizationConsent) {}
				@Override
				public OAuth2AuthorizationConsent findById(String registeredClientId, String principalName) {
					return null;
				}
			};
		}
		
	}
	
	/**
	 * Runs only the ObjectMapper sample.
	 */
	public static void main(String[] args) {
		printObjectMapperSample();
	}
	
	/**
	 * Prints a 2048-bit pair through makeRSAKey; the comment lists the other sizes makeRSAKey can
	 * be given.
	 */
	public static void printSampleRSAKey() {
		// 2048, 3072, 4096
		makeRSAKey(2048, "test");
	}
	
	/**
	 * Builds the same mapper as authorizationService, without the configured mixin list. It writes
	 * a map holding an Instant and reads back a stored token-settings sample.
	 */
	public static void printObjectMapperSample() {

		ObjectMapper objectMapper = new ObjectMapper();
		ClassLoader classLoader = JdbcOAuth2AuthorizationService.class.getClassLoader();
		List<Module> securityModules = SecurityJackson2Modules.getModules(classLoader);
		objectMapper.registerModules(securityModules);
		objectMapper.registerModule(new OAuth2AuthorizationServerJackson2Module());
		try {
			// Set OAuth2Client.class as the target class of a mixin
			objectMapper.addMixIn(OAuth2Client.class, OAuth2ClientMixin.class);
			
			//java.time.Instant 체크
			HashMap<String, Object> data = new HashMap<>();
			// Shows whether the registered modules can write a java.time.Instant value.
			data.put("nbf", Instant.now());			
			String writeValueAsString = objectMapper.writeValueAsString(data);
			System.out.println("writeValueAsString:" + writeValueAsString);
			
			// Sample of stored registered client token settings, in the form the mapper writes;
			// a Duration is stored as ["java.time.Duration", seconds].
			Map<String, Object> readValue = objectMapper.readValue("{\"@class\":\"java.util.Collections$UnmodifiableMap\",\"settings.token.reuse-refresh-tokens\":true,\"settings.token.id-token-signature-algorithm\":[\"org.springframework.security.oauth2.jose.jws.SignatureAlgorithm\",\"RS256\"],\"settings.token.access-token-time-to-live\":[\"java.time.Duration\",1000.000000000],\"settings.token.access-token-format\":{\"@class\":\"org.springframework.security.oauth2.server.authorization.settings.OAuth2TokenFormat\",\"value\":\"self-contained\"},\"settings.token.refresh-token-time-to-live\":[\"java.time.Duration\",10000.000000000],\"settings.token.authorization-code-time-to-live\":[\"java.time.Duration\",300.000000000]}", new TypeReference<Map<String, Object>>() {});
			System.out.println("readValue:" + readValue);
			// In the sample this entry holds the value 10000.000000000 behind its Duration type
			// hint.
			Object object = readValue.get("settings.token.refresh-token-time-to-live");
			// The type hint in front of the value makes Jackson build a Duration, not a number.
			Duration d = ( Duration )object;
			// For the sample this prints d:10000.
			System.out.println("d:"+d.getSeconds());	
			
		} catch(Exception e) {
			e.printStackTrace();
		}
		

	}
}
