/*
 * Turns properties into the single OAuth2Preferences bean that OAuth2CommonConfiguration reads for
 * keys, issuer, customizer, mixins and consent, along with URL, login and logging settings. Each
 * setting keeps its default unless its property exists. The keys read here are relative to the
 * prefix from prefix(), as the login-type error message shows. A bean scheme is picked in the
 * constructor from an optional property, and it gets the autowire-capable bean factory once Spring
 * has injected this bean. getOAuth2Preferences calls the private initializers in a fixed order on
 * one preferences object, and an invalid login type stops bean creation.
 */
package velmetec.config;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.security.web.util.matcher.RequestMatcher;

import renlanor.oauth2.core.OAuth2Preferences;

import velmetec.config.core.RenlanorConfiguration;
import velmetec.oauth2.core.filter.OAuth2CorsFilter;
import velmetec.oauth2.core.mixin.MixinEntry;
import velmetec.spring.beans.scheme.AutowiredBeanStrategy;
import velmetec.spring.beans.scheme.oauth2.DefaultOAuth2BeanScheme;
import velmetec.spring.beans.scheme.oauth2.OAuth2BeanScheme;

@Configuration
public class OAuth2Configuration extends RenlanorConfiguration implements InitializingBean {
		
	/**
	 * Used only for the debug dump of the finished preferences.
	 */
	private final Logger logger = LoggerFactory.getLogger(OAuth2Configuration.class);

	/**
	 * Stays DefaultOAuth2BeanScheme unless the constructor finds a configured class.
	 */
	private OAuth2BeanScheme oAuth2BeanScheme = new DefaultOAuth2BeanScheme();
	
	/**
	 * Root of the property keys read by this class.
	 */
	public String prefix() {
		return "renlanor.oauth2";
	}

	public OAuth2Configuration() {
		// Runs in the constructor, so renlanorProperties must already be populated by the
		// superclass at this point.
		if(existProperties("bean.scheme")) {
			// Instantiates the class named by the property; a class that does not implement
			// OAuth2BeanScheme fails here with ClassCastException.
			oAuth2BeanScheme = (OAuth2BeanScheme)renlanorProperties.newInstance("bean.scheme");
		}		
	}
	
    @Override
    public void afterPropertiesSet() throws Exception {
    	// The factory is handed over here rather than in the constructor because it is available
    	// only after Spring has populated the bean.
    	if(oAuth2BeanScheme instanceof AutowiredBeanStrategy) {
    		((AutowiredBeanStrategy) oAuth2BeanScheme).setAutowireCapableBeanFactory(getAutowireCapableBeanFactory());	
    	}
    }
		

    /**
     * 		OAuth2Preferences의 Bean
     * */
	@Bean 
	public OAuth2Preferences getOAuth2Preferences() { 
		// Each setter below runs only when its property exists, so an absent property leaves the
		// value OAuth2Preferences starts with.
		OAuth2Preferences preference = new OAuth2Preferences();
		// OAuth2CommonConfiguration.jwkSource builds keys only when this is exactly "RSA".
		if(renlanorProperties.exists("common.key.algorithm")) {
			preference.setKeyAlgorithm(renlanorProperties.getString("common.key.algorithm"));
		}
		
		if(renlanorProperties.exists("common.key.rsa.id")) {
			preference.setKeyRsaId(renlanorProperties.getString("common.key.rsa.id"));
		}
		// Expects the Base64 text that OAuth2CommonConfiguration.makeRSAKey prints.
		if(renlanorProperties.exists("common.key.rsa.public-key")) {
			preference.setKeyRsaPublicKey(renlanorProperties.getString("common.key.rsa.public-key"));
		}
		if(renlanorProperties.exists("common.key.rsa.private-key")) {
			preference.setKeyRsaPrivateKey(renlanorProperties.getString("common.key.rsa.private-key"));
		}
		
		// Resource Server 설정
		preference = initializeResourceServerRequestMatcherUrl(preference);
		
		// The check below accepts only a non-null, non-empty class name.
		String requestMatcherClassName = renlanorProperties.getString("resource-server.request-matcher-class-name");
		if(!"".equals(requestMatcherClassName) && requestMatcherClassName != null) {
			// The matcher instance is passed through autowireBean before it is stored.
			preference.setResourceServerRequestMatcher((RequestMatcher) autowireBean( renlanorProperties.newInstance("resource-server.request-matcher-class-name")) );
		}
		
		// common 설정 : reuse-access-token, issuer, customizer-resolver
		if(renlanorProperties.exists("common.token.reuse-access-token")) {
			// Read as a boolean only when the property exists.
			preference.setReuseAccessToken(renlanorProperties.getBoolean("common.token.reuse-access-token"));
		}
		if(renlanorProperties.exists("common.token.issuer")) {
			preference.setTokenIssuer(renlanorProperties.getString("common.token.issuer"));
		}
		if(renlanorProperties.exists("common.token.customizer-resolver")) {
			// The configured class must accept an OAuth2TokenContext and return a map, because
			// jwtCustomizer applies it that way and turns the map's keys into claims.
			preference.setRenlanorJwtCustomizer((Function)renlanorProperties.newInstance("common.token.customizer-resolver"));
		}		
		
		// Authorization Server 설정
		preference = initializeAuthorizationServerMixins(preference);
		
		// Set true to get the JDBC consent service; otherwise consents are not stored.
		if(renlanorProperties.exists("authorization-server.consent.save")) {
			preference.setAuthorizationServerConsentSave(renlanorProperties.getBoolean("authorization-server.consent.save"));
		}
		if(renlanorProperties.exists("authorization-server.consent.consent-page")) {
			preference.setAuthorizationServerConsentPage(renlanorProperties.getString("authorization-server.consent.consent-page"));
		}
		
		// Login 관련 설정
		preference = initializeAuthorizationServerLoginSettings(preference);
		
		// logging 설정
		if(renlanorProperties.exists("logging-type")) {
			preference.setLoggingType(renlanorProperties.getString("logging-type"));
		}
		if(renlanorProperties.exists("logging-file-directory")) {
			preference.setLoggingFileDirectory(renlanorProperties.getString("logging-file-directory"));
		}
		// The guard avoids building the preferences string unless debug logging is on.
		if(logger.isDebugEnabled()) logger.debug("DefaultOAuth2BeanScheme preference:" + preference);
		
		// The finished preferences are passed through autowireBean before being registered as the
		// bean.
		return (OAuth2Preferences)autowireBean(preference);
	}
		
			
	// Resource Server 설정
	private OAuth2Preferences initializeResourceServerRequestMatcherUrl(OAuth2Preferences preference) {
		List<String> requestMatcherUrlList = new ArrayList<String>();
		// Used only when resource-server.request-matcher-url is absent.
		requestMatcherUrlList.add("/api/**");
		
		if(renlanorProperties.exists("resource-server.request-matcher-url")) {
			requestMatcherUrlList = renlanorProperties.getList("resource-server.request-matcher-url");
		}
		
		preference.setResourceServerRequestMatcherUrl(requestMatcherUrlList);
		return preference;
	}	
	
	// Authorization Server 설정 : target 클래스와 mixin 클래스가 번갈아 나열된 목록
	private OAuth2Preferences initializeAuthorizationServerMixins(OAuth2Preferences preference) {
		// The list alternates a target class name with its mixin class name, and the defaults
		// below form three such pairs.
		List<String> targetAndMixin = new ArrayList<String>();
		targetAndMixin.add("renlanor.security.userdetails.UserDetailsProxy");
		targetAndMixin.add("velmetec.oauth2.core.mixin.UserDetailsProxyMixin");
		targetAndMixin.add("renlanor.security.userdetails.User");
		targetAndMixin.add("velmetec.oauth2.core.mixin.UserMixin");
		targetAndMixin.add("java.sql.Timestamp");
		targetAndMixin.add("velmetec.oauth2.core.mixin.TimestampMixin");
		
		// A configured list replaces all three default pairs, so it must repeat any default pair
		// it still needs.
		if(renlanorProperties.exists("authorization-server.object-mapper.target-and-mixin")) targetAndMixin = renlanorProperties.getList("authorization-server.object-mapper.target-and-mixin");
		// Also covers getList returning null, in which case the preferences' mixin list is left
		// unset.
		if(targetAndMixin != null) {
			List<MixinEntry> mixinList = new ArrayList<MixinEntry>();
			int len = targetAndMixin.size();
			// Each step consumes one pair: six names give three MixinEntry objects. An odd count
			// makes get(i+1) throw IndexOutOfBoundsException, which the catch below does not
			// handle.
			for(int i=0; i<len; i+=2) {
				try {
					mixinList.add(new MixinEntry(Class.forName(targetAndMixin.get(i)), Class.forName(targetAndMixin.get(i+1))));					
				} catch (ClassNotFoundException e) {
					// A class that cannot be found drops only its own pair; the remaining pairs
					// are still added.
					e.printStackTrace();
				}
			}
			preference.setAuthorizationServerMixinEntryList(mixinList);
		}
		
		return preference;
	}
	
	/**
	* Login 관련 설정
	* */
	private OAuth2Preferences initializeAuthorizationServerLoginSettings(OAuth2Preferences preference) {
		// Used when authorization-server.login.type is absent.
		String loginType = "internal-login";
		
		if(renlanorProperties.exists("authorization-server.login.type")) {
			loginType = renlanorProperties.getString("authorization-server.login.type");
		}
		preference.setAuthorizationServerLoginType(loginType);
		
		// Each of the four values below falls back to its literal default when its property is
		// absent.
		if("internal-login".equals(loginType)) {
			String authorizationServerLoginPage = "/oauth2login";
			String internalLoginProcessingUrl = "/oauth2/loginProcess";
			String internalLoginUsernameParameter = "username";
			String internalLoginPasswordParameter = "password";
			
			if(renlanorProperties.exists("internal-login.login-page")) authorizationServerLoginPage = renlanorProperties.getString("internal-login.login-page");
			if(renlanorProperties.exists("internal-login.login-processing-url")) internalLoginProcessingUrl = renlanorProperties.getString("internal-login.login-processing-url");
			if(renlanorProperties.exists("internal-login.username-parameter")) internalLoginUsernameParameter = renlanorProperties.getString("internal-login.username-parameter");
			if(renlanorProperties.exists("internal-login.password-parameter")) internalLoginPasswordParameter = renlanorProperties.getString("internal-login.password-parameter");
			
			preference.setAuthorizationServerLoginPage(authorizationServerLoginPage);
			preference.setInternalLoginProcessingUrl(internalLoginProcessingUrl);
			preference.setInternalLoginUsernameParameter(internalLoginUsernameParameter);
			preference.setInternalLoginPasswordParameter(internalLoginPasswordParameter);
			
		} else if("external-login".equals(loginType)) {
			
			// With no external-login page configured, the preferences keep whatever login page
			// they already hold.
			if(renlanorProperties.exists("external-login.login-page")) {
				preference.setAuthorizationServerLoginPage(renlanorProperties.getString("external-login.login-page"));
			}
			
		} else {
			// Any other value, including a differently cased "Internal-Login", stops creation of
			// the preferences bean.
			throw new RuntimeException("invalid renlanor.oauth2.authorization-server.login.type in renlanor.properties.");
		}		
		
		return preference;
	}
	
	// CORS 설정 
	@Bean
	public OAuth2CorsFilter oAuth2CorsFilter() {
		// Registers the CORS filter as a bean.
		return new OAuth2CorsFilter();
	}
	
}
