/*
 * Wires the form login of the authorization server. TenantFilter runs as a servlet filter so each
 * request carries a tenant. A POST to the internal login URL is checked against
 * oauth2UserDetailsService. On success the tenant id goes into the session and the browser returns
 * to the saved request; on failure it goes back to the login page with ?error. The CORS, logging
 * and login filters get disabled registrations, so they run only inside the security chains. Paths
 * and parameter names come from OAuth2Preferences.
 */
package velmetec.config;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.boot.autoconfigure.security.SecurityProperties;
import org.springframework.boot.web.servlet.FilterRegistrationBean;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.security.authentication.ProviderManager;
import org.springframework.security.authentication.dao.DaoAuthenticationProvider;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.userdetails.UserDetailsService;
import org.springframework.security.web.authentication.AbstractAuthenticationProcessingFilter;
import org.springframework.security.web.authentication.AuthenticationFailureHandler;
import org.springframework.security.web.authentication.AuthenticationSuccessHandler;
import org.springframework.security.web.authentication.SavedRequestAwareAuthenticationSuccessHandler;
import org.springframework.security.web.authentication.SimpleUrlAuthenticationFailureHandler;
import org.springframework.security.web.authentication.UsernamePasswordAuthenticationFilter;
import org.springframework.security.web.context.HttpSessionSecurityContextRepository;
import org.springframework.security.web.savedrequest.HttpSessionRequestCache;
import org.springframework.security.web.util.matcher.AntPathRequestMatcher;
import org.springframework.web.filter.GenericFilterBean;
import org.springframework.web.servlet.config.annotation.ViewControllerRegistry;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;

import renlanor.oauth2.core.OAuth2Preferences;
import renlanor.spring.tenancy.context.TenancyContextHolder;
import renlanor.spring.tenancy.core.resolver.TenantResolver;

import velmetec.oauth2.core.filter.OAuth2CorsFilter;
import velmetec.oauth2.core.filter.OAuth2LoggingFilter;
import velmetec.oauth2.core.filter.TenantFilter;
import velmetec.oauth2.core.resolver.OAuth2TenantResolver;

/**
 * 로그인 체인의 빈: 테넌트 필터, 요청 캐시, 로그인 처리 필터와 핸들러, 로그인 페이지.
 * Filter beans run only in the chains that place them; tenantFilter also runs on every request.
 */
@Configuration
public class OAuth2LoginBeanConfiguration implements WebMvcConfigurer {

	/**
	 * Supplies the login page path, processing URL and form parameter names read by the bean
	 * methods below.
	 */
	@Autowired
	OAuth2Preferences oAuth2Preferences;

	/**
	 * Wraps the TenantResolver bean in the filter that sets and clears the thread's tenant around
	 * each request.
	 */
	@Bean
	public GenericFilterBean tenantFilter(TenantResolver tenantResolver) {
		return new TenantFilter(tenantResolver);
	}

	/**
	 * Boot registers a Filter bean on its own at a default order; this explicit registration fixes
	 * its place, so the tenant is set before any security chain, including the login filter, reads
	 * it.
	 */
	@Bean
	public FilterRegistrationBean<GenericFilterBean> tenantFilterRegistration(GenericFilterBean tenantFilter) {
		FilterRegistrationBean<GenericFilterBean> registration = new FilterRegistrationBean<>(tenantFilter);
		// before Spring Security, so every chain sees the tenant
		registration.setOrder(SecurityProperties.DEFAULT_FILTER_ORDER - 1);
		return registration;
	}

	@Bean
	public FilterRegistrationBean<OAuth2CorsFilter> oAuth2CorsFilterRegistration(OAuth2CorsFilter oAuth2CorsFilter) {
		return unregistered(oAuth2CorsFilter);
	}

	@Bean
	public FilterRegistrationBean<OAuth2LoggingFilter> loggingFilterRegistration(OAuth2LoggingFilter loggingFilter) {
		return unregistered(loggingFilter);
	}

	@Bean
	public FilterRegistrationBean<AbstractAuthenticationProcessingFilter> oauth2DefaultLoginAuthenticationProcessingFilterRegistration(
			AbstractAuthenticationProcessingFilter oauth2DefaultLoginAuthenticationProcessingFilter) {
		return unregistered(oauth2DefaultLoginAuthenticationProcessingFilter);
	}

	// 서블릿 필터로는 등록하지 않음
	private static <T extends Filter> FilterRegistrationBean<T> unregistered(T filter) {
		FilterRegistrationBean<T> registration = new FilterRegistrationBean<>(filter);
		// setEnabled(false) keeps the filter as a bean that security chains can place, while Boot
		// skips adding it to the servlet container for every request.
		registration.setEnabled(false);
		return registration;
	}

	/**
	 * Stores and restores requests in the HTTP session; the success handler reads from it to
	 * return to the request that led to the login.
	 */
	@Bean
	public HttpSessionRequestCache requestCache() {
		return new HttpSessionRequestCache();
	}

	// 로그인 테넌트를 세션에 두고 저장된 authorize 요청으로 돌아간다
	@Bean
	public AuthenticationSuccessHandler oauth2AuthenticationSuccessHandler(HttpSessionRequestCache requestCache) {
		SavedRequestAwareAuthenticationSuccessHandler handler = new SavedRequestAwareAuthenticationSuccessHandler() {
			@Override
			public void onAuthenticationSuccess(HttpServletRequest request, HttpServletResponse response,
					Authentication authentication) throws ServletException, IOException {
				// Stores the tenant id in the session, so later requests without the tenant
				// parameter, such as the resumed authorize request, resolve to the same tenant in
				// OAuth2TenantResolver. This needs TenantFilter to have set a tenant on this
				// thread, because an empty context from getContext has none.
				request.getSession().setAttribute(OAuth2TenantResolver.SESSION_TENANT_ATTRIBUTE,
						TenancyContextHolder.getContext().getTenant().getId());
				// The parent then redirects to the saved request if the cache holds one, otherwise
				// to its default target URL.
				super.onAuthenticationSuccess(request, response, authentication);
			}
		};
		handler.setRequestCache(requestCache);
		return handler;
	}

	@Bean
	public AuthenticationFailureHandler oauth2AuthenticationFailureHandler() {
		// For a login page of /login the failure redirect target is /login?error.
		return new SimpleUrlAuthenticationFailureHandler(oAuth2Preferences.getAuthorizationServerLoginPage() + "?error");
	}

	// 요청의 테넌트에서 사용자 이름과 비밀번호로 로그인
	@Bean
	public AbstractAuthenticationProcessingFilter oauth2DefaultLoginAuthenticationProcessingFilter(
			@Qualifier("oauth2UserDetailsService") UserDetailsService userDetailsService,
			AuthenticationSuccessHandler oauth2AuthenticationSuccessHandler,
			AuthenticationFailureHandler oauth2AuthenticationFailureHandler) {
		// A single DaoAuthenticationProvider in a ProviderManager with no parent, so an unknown
		// user or a wrong password ends in the failure handler.
		DaoAuthenticationProvider provider = new DaoAuthenticationProvider();
		provider.setUserDetailsService(userDetailsService);
		UsernamePasswordAuthenticationFilter filter = new UsernamePasswordAuthenticationFilter(new ProviderManager(provider));
		// Only a POST to the internal processing URL starts authentication; every other request
		// passes through this filter.
		filter.setRequiresAuthenticationRequestMatcher(new AntPathRequestMatcher(oAuth2Preferences.getInternalLoginProcessingUrl(), "POST"));
		filter.setUsernameParameter(oAuth2Preferences.getInternalLoginUsernameParameter());
		filter.setPasswordParameter(oAuth2Preferences.getInternalLoginPasswordParameter());
		filter.setAuthenticationSuccessHandler(oauth2AuthenticationSuccessHandler);
		filter.setAuthenticationFailureHandler(oauth2AuthenticationFailureHandler);
		// Keeps the authenticated security context in the HTTP session, so the redirected
		// authorize request and later requests see the logged-in user.
		filter.setSecurityContextRepository(new HttpSessionSecurityContextRepository());
		return filter;
	}

	@Override
	public void addViewControllers(ViewControllerRegistry registry) {
		// Maps the configured login page path straight to the oauth2/oauth2-login view, so a GET
		// there renders the form without a controller.
		registry.addViewController(oAuth2Preferences.getAuthorizationServerLoginPage()).setViewName("oauth2/oauth2-login");
	}
}
