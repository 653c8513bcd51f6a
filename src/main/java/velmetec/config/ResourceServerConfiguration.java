/*
 * Sets up the highest-priority security filter chain, which guards resource-server URLs with
 * bearer JWTs and keeps no HTTP session. ResourceServerAuthorizationManager authorizes each
 * request. It reads the bearer token from the Authorization header and decodes it, then allows the
 * call only if some scope in the token names an API group with a registered method and Ant URL
 * pattern that match the request. JWT authentication goes through
 * CustomJwtAuthenticationConverter, and OAuth2LoggingFilter runs before HeaderWriterFilter with
 * LoggingService. The injected services are fields shared by the chain, the converter and the
 * inner manager.
 */
package velmetec.config;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.annotation.Order;
import org.springframework.security.authorization.AuthorizationDecision;
import org.springframework.security.authorization.AuthorizationManager;
import org.springframework.security.config.annotation.web.builders.HttpSecurity;
import org.springframework.security.config.http.SessionCreationPolicy;
import org.springframework.security.core.userdetails.UserDetailsService;
import org.springframework.security.oauth2.core.OAuth2AuthenticationException;
import org.springframework.security.oauth2.core.OAuth2Error;
import org.springframework.security.oauth2.jwt.Jwt;
import org.springframework.security.oauth2.jwt.JwtDecoder;
import org.springframework.security.oauth2.server.authorization.OAuth2AuthorizationService;
import org.springframework.security.web.SecurityFilterChain;
import org.springframework.security.web.access.intercept.RequestAuthorizationContext;
import org.springframework.security.web.header.HeaderWriterFilter;
import org.springframework.security.web.util.matcher.OrRequestMatcher;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.AntPathMatcher;

import renlanor.oauth2.core.OAuth2Preferences;
import renlanor.oauth2.web.apimgt.service.ApiMgtService;
import renlanor.oauth2.web.clientmgt.service.ClientMgtService;
import renlanor.oauth2.web.clientmgt.service.LoggingService;
import renlanor.spring.tenancy.core.resolver.TenantResolver;

import velmetec.oauth2.core.converter.CustomJwtAuthenticationConverter;
import velmetec.oauth2.core.filter.OAuth2LoggingFilter;

@Configuration
public class ResourceServerConfiguration {
	@Autowired
	OAuth2Preferences oAuth2Preferences;

    /**
     * The qualifier selects the bean named oauth2UserDetailsService, which is handed to both the
     * authorization manager and the JWT converter.
     */
    @Qualifier("oauth2UserDetailsService")
    @Autowired
    UserDetailsService userDetailsService;
    
    @Autowired
    TenantResolver tenantResolver;

    /**
     * Read directly by the inner authorization manager to fetch the APIs registered under each
     * scope.
     */
    @Autowired
    ApiMgtService apiMgtService;

    @Autowired
    ClientMgtService clientMgtService;

    @Autowired
    LoggingService loggingService;
	
    // Spring security configuration
    @Bean
    @Order(1)
    public SecurityFilterChain jwtFilterChain(HttpSecurity http, OAuth2AuthorizationService oAuth2AuthorizationService, JwtDecoder jwtDecoder) throws Exception {
        // A RequestMatcher preset in the preferences wins; otherwise the configured matchers are
        // combined with OR. STATELESS means no session carries state, so every request must bring
        // its own token.
        return http.securityMatcher(oAuth2Preferences.getResourceServerRequestMatcher() != null ?
                                    oAuth2Preferences.getResourceServerRequestMatcher() :
                                    new OrRequestMatcher(oAuth2Preferences.getResourceServerRequestMatcherUrl())
                                    )
                .authorizeHttpRequests(
                    authorize -> authorize.anyRequest().access(resourceServerAuthorizationManager(jwtDecoder))
                )
                .sessionManagement(configurer -> configurer
                        .sessionCreationPolicy(SessionCreationPolicy.STATELESS)
                )
                .oauth2ResourceServer(resourceServer -> resourceServer
                        .jwt(jwtCustomizer -> jwtCustomizer
                                .jwtAuthenticationConverter(customJwtAuthenticationConverter(oAuth2AuthorizationService))
                        )
                )
                .addFilterBefore(loggingFilter(loggingService), HeaderWriterFilter.class)
                .build();

    }

    @Bean
    public OAuth2LoggingFilter loggingFilter(LoggingService loggingService) {
        return new OAuth2LoggingFilter(loggingService);
    }


    // ResourceServerAuthorizationManager 등록
    @Bean
    public ResourceServerAuthorizationManager resourceServerAuthorizationManager(JwtDecoder jwtDecoder) {
        // Passes the configuration's userDetailsService field, not a method parameter, together
        // with the given decoder.
        return new ResourceServerAuthorizationManager(userDetailsService, jwtDecoder);
    }
    
    // JwtAuthenticationConverter 등록
    @Bean
    public CustomJwtAuthenticationConverter customJwtAuthenticationConverter(OAuth2AuthorizationService oAuth2AuthorizationService) {
        // Builds the converter from the injected authorization service and the configuration's
        // user-details, client-management and tenant-resolver fields.
        return new CustomJwtAuthenticationConverter(oAuth2AuthorizationService, userDetailsService, clientMgtService, tenantResolver);
    }

    /**
     * As a non-static inner class it reaches apiMgtService through the enclosing configuration
     * instance. It decides from the request alone and never reads the authentication supplier, so
     * it decodes the token again from the header.
     */
    @Transactional
    class ResourceServerAuthorizationManager implements AuthorizationManager {
        UserDetailsService userDetailsService;
        JwtDecoder jwtDecoder;

        public ResourceServerAuthorizationManager(UserDetailsService userDetailsService, JwtDecoder jwtDecoder) {
            this.userDetailsService = userDetailsService;
            this.jwtDecoder = jwtDecoder;
        }

        @Override
        public AuthorizationDecision check(Supplier authentication, Object context) {
                // Any other context type falls through to a denial at the end.
                if (context instanceof RequestAuthorizationContext) {
                    HttpServletRequest request = ((RequestAuthorizationContext) context).getRequest();

                    // Compared case-insensitively with each API's registered method below.
                    String httpMethod = request.getMethod();

                    // Decode JWT from the Authorization header
                    String headerToken = parseHeaderToken(request);
                    // 토큰이 없으면 거절
                    if (headerToken == null) {
                        return new AuthorizationDecision(false);
                    }
                    // JwtDecoder.decode throws when the token cannot be decoded or validated, so a
                    // bad token ends the check with an exception, not a false decision.
                    Jwt jwt = jwtDecoder.decode(headerToken);

                    // Access the scope claim
                    ArrayList<String> scopeList = jwt.getClaim("scope");

                    // A token without a scope claim is rejected with an invalid_scope OAuth2 error
                    // rather than a plain denial.
                    if (scopeList == null) {
                        // 스코프가 존재하지 않으면 거절
                        throw new OAuth2AuthenticationException(new OAuth2Error("invalid_scope", "scope is null.", ""));
                    }

                    // Check if any API of the granted scopes matches the request method and URI
                    boolean isMatched = false;
                    int len = scopeList.size();
                    // Each scope is treated as an API group code. The break leaves only the inner
                    // loop, so the remaining scopes are still queried after a match.
                    for (int i = 0; i < len; i++) {
                        // api group 매핑 조회
                        HashMap<String, Object> apiListParams = new HashMap<String, Object>();

                        String apiGrpCd = scopeList.get(i);
                        apiListParams.put("apiGrpCd", apiGrpCd);
                        // One service query per scope; a scope with no APIs adds no match.
                        List<Map<String, Object>> apiList = apiMgtService.findApiList(apiListParams);

                        int apiLen = apiList.size();
                        for (int j = 0; j < apiLen; j++) {
                            Map<String, Object> api = apiList.get(j);
                            String apiMeth = (String) api.get("apiMeth");
                            if (httpMethod.equalsIgnoreCase(apiMeth)) {
                                // ANT 패턴 매칭 수행
                                String apiUrl = (String) api.get("apiUrl");
                                if (new AntPathMatcher().match(apiUrl, request.getRequestURI())) {
                                    isMatched = true;
                                    break;
                                }
                            }
                        }
                    }

                    // Denied when no scope yields a method and URL match, which includes an empty
                    // scope list.
                    if (isMatched) {
                        return new AuthorizationDecision(true);
                    }
                }
            return new AuthorizationDecision(false);
        }

        /**
         * Returns the text after the first Authorization header that starts with "Bearer" in any
         * letter case, trimmed and cut at the first comma. Returns null when no such header
         * exists.
         */
        protected String parseHeaderToken(HttpServletRequest request) {
            Enumeration<String> headers = request.getHeaders("Authorization");
            while (headers.hasMoreElements()) { // typically there is only one (most servers enforce that)
                String value = headers.nextElement();
                if (value.toLowerCase().startsWith("Bearer".toLowerCase())) {
                    String authHeaderValue = value.substring("Bearer".length()).trim();
                    // Example: "Bearer abc.def, other" trims to "abc.def, other", the comma is at
                    // index 7, and the result is "abc.def". A comma at index 0 is left in place
                    // because only a positive index cuts.
                    int commaIndex = authHeaderValue.indexOf(',');
                    if (commaIndex > 0) {
                        authHeaderValue = authHeaderValue.substring(0, commaIndex);
                    }
                    return authHeaderValue;
                }
            }
            return null;
        }
    }
}
