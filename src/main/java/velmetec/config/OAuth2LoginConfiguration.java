/*
 * Builds a Spring Security filter chain for the authorization server's own form login, and builds
 * it only when the configured login type is "internal-login". Form login takes its login page,
 * processing URL, parameter names and success and failure handlers from OAuth2Preferences. CSRF is
 * off for the matched paths. The CORS, tenant and default login processing filters are added ahead
 * of UsernamePasswordAuthenticationFilter, and the injected HttpSessionRequestCache serves as the
 * request cache.
 */
package velmetec.config;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.annotation.Order;
import org.springframework.security.config.annotation.web.builders.HttpSecurity;
import org.springframework.security.web.SecurityFilterChain;
import org.springframework.security.web.authentication.AbstractAuthenticationProcessingFilter;
import org.springframework.security.web.authentication.AuthenticationFailureHandler;
import org.springframework.security.web.authentication.AuthenticationSuccessHandler;
import org.springframework.security.web.authentication.UsernamePasswordAuthenticationFilter;
import org.springframework.security.web.savedrequest.HttpSessionRequestCache;
import org.springframework.security.web.util.matcher.AntPathRequestMatcher;
import org.springframework.security.web.util.matcher.OrRequestMatcher;
import org.springframework.web.filter.GenericFilterBean;

import renlanor.oauth2.core.OAuth2Preferences;

import velmetec.oauth2.core.filter.OAuth2CorsFilter;

/**
 * 로그인
 * 
 */
@Configuration
public class OAuth2LoginConfiguration {
	/**
	 * Read when the bean is created, for the login type, both matched paths, the login page and
	 * the form's username and password parameter names.
	 */
	@Autowired
	OAuth2Preferences oAuth2Preferences;

    /**
     * oauth2 서버에서 로그인을 처리하는 경우에만 로그인이 동작한다.
     */
    @Bean
    @Order(2)
    public SecurityFilterChain oauth2LoginSecurityFilterChain (
    		HttpSecurity http,
    		GenericFilterBean tenantFilter,
    		OAuth2CorsFilter oAuth2CorsFilter,
    		HttpSessionRequestCache requestCache, 
    		AuthenticationSuccessHandler oauth2AuthenticationSuccessHandler,
    		AuthenticationFailureHandler oauth2AuthenticationFailureHandler,
            AbstractAuthenticationProcessingFilter oauth2DefaultLoginAuthenticationProcessingFilter) throws Exception {
    	
    	// Any login type other than "internal-login", null included, leaves this chain unbuilt and
    	// the method returns null. Calling equals on the literal keeps a null preference from
    	// throwing.
    	if (! "internal-login".equals(oAuth2Preferences.getAuthorizationServerLoginType())) {
    		return null;
    	}
    	
        http.securityMatcher(
                new OrRequestMatcher(
                        new AntPathRequestMatcher(oAuth2Preferences.getInternalLoginProcessingUrl()),
                        new AntPathRequestMatcher(oAuth2Preferences.getAuthorizationServerConsentPage())
                )
        )
        .authorizeHttpRequests(
                authorize -> authorize.requestMatchers(
                                new AntPathRequestMatcher("/**")
                        ).permitAll()
        )
        .formLogin() // FormLoginConfigurer
        .loginPage(oAuth2Preferences.getAuthorizationServerLoginPage()) // FormLoginConfigurer.loginPage
        .loginProcessingUrl(oAuth2Preferences.getInternalLoginProcessingUrl()) // AbstractAuthenticationFilterConfigurer.loginProcessingUrl
        .usernameParameter(oAuth2Preferences.getInternalLoginUsernameParameter()) // FormLoginConfigurer
        .passwordParameter(oAuth2Preferences.getInternalLoginPasswordParameter()) // FormLoginConfigurer
        .successHandler(oauth2AuthenticationSuccessHandler) // FormLoginConfigurer.successHandler
        .failureHandler(oauth2AuthenticationFailureHandler) // FormLoginConfigurer.failureHandler
        .and()
        .csrf().disable()// CSRF off
        .addFilterBefore(oAuth2CorsFilter, UsernamePasswordAuthenticationFilter.class)
        .addFilterBefore(tenantFilter, UsernamePasswordAuthenticationFilter.class)
        .addFilterBefore(oauth2DefaultLoginAuthenticationProcessingFilter, UsernamePasswordAuthenticationFilter.class)
        .requestCache()
        .requestCache(requestCache)
        ;

        // The HttpSecurity injected here serves only this bean, so the settings above end up in
        // this chain alone.
        return http.build();
    }
}
