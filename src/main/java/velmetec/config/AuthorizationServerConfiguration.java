/*
 * Builds the security filter chain for the OAuth2 authorization server endpoints and registers the
 * token reuse authentication providers. The chain covers only the endpoint paths of
 * OAuth2AuthorizationServerConfigurer and runs ahead of other chains. It wires in the shared
 * client repository, authorization and consent services, token generator and settings. It also
 * swaps in custom request converters for the authorization and token endpoints and sends
 * unauthenticated requests to the configured login page. The reuse providers are added only when
 * OAuth2Preferences enables access token reuse.
 */
package velmetec.config;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.Ordered;
import org.springframework.core.annotation.Order;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.security.config.annotation.web.builders.HttpSecurity;
import org.springframework.security.crypto.password.NoOpPasswordEncoder;
import org.springframework.security.oauth2.jwt.JwtDecoder;
import org.springframework.security.oauth2.server.authorization.OAuth2AuthorizationConsentService;
import org.springframework.security.oauth2.server.authorization.OAuth2AuthorizationService;
import org.springframework.security.oauth2.server.authorization.authentication.ClientSecretAuthenticationProvider;
import org.springframework.security.oauth2.server.authorization.client.RegisteredClientRepository;
import org.springframework.security.oauth2.server.authorization.config.annotation.web.configurers.OAuth2AuthorizationServerConfigurer;
import org.springframework.security.oauth2.server.authorization.settings.AuthorizationServerSettings;
import org.springframework.security.oauth2.server.authorization.token.OAuth2TokenGenerator;
import org.springframework.security.web.SecurityFilterChain;
import org.springframework.security.web.authentication.LoginUrlAuthenticationEntryPoint;
import org.springframework.security.web.util.matcher.RequestMatcher;

import renlanor.oauth2.core.OAuth2Preferences;
import renlanor.oauth2.web.clientmgt.service.ClientMgtService;
import renlanor.spring.tenancy.core.resolver.TenantResolver;

import velmetec.oauth2.core.converter.AfterLoginConverter;
import velmetec.oauth2.core.converter.ValidateParameterConverter;
import velmetec.oauth2.core.handler.TokenEndpointAuthenticationSuccessHandler;
import velmetec.oauth2.core.provider.ReUseAuthorizationCodeAuthenticationProvider;
import velmetec.oauth2.core.provider.ReUseClientCredentialsAuthenticationProvider;

@Configuration
public class AuthorizationServerConfiguration {
    private static Logger logger = LoggerFactory.getLogger(AuthorizationServerConfiguration.class);

    @Autowired
    OAuth2Preferences oAuth2Preferences;
    @Autowired
    TenantResolver tenantResolver;

    /**
     * Highest precedence lets this chain claim the authorization server paths before any other
     * chain whose matcher would also accept them.
     */
    @Bean
    @Order(Ordered.HIGHEST_PRECEDENCE)
    public SecurityFilterChain authorizationServerSecurityFilterChain(
            HttpSecurity http,
            JdbcTemplate jdbcTemplate,
            RegisteredClientRepository registeredClientRepository,
            OAuth2AuthorizationConsentService authorizationConsentService,
            OAuth2AuthorizationService oAuth2AuthorizationService,
            OAuth2TokenGenerator oAuth2TokenGenerator,
            AuthorizationServerSettings authorizationServerSettings,
            JwtDecoder jwtDecoder,
            ClientMgtService clientMgtService
    )
            throws Exception {
        OAuth2AuthorizationServerConfigurer authorizationServerConfigurer =
                new OAuth2AuthorizationServerConfigurer();

        RequestMatcher endpointsMatcher = authorizationServerConfigurer
                .getEndpointsMatcher();
        /*
            Custom LoginUrlAuthenticationEntryPoint
         */
        LoginUrlAuthenticationEntryPoint loginUrlAuthenticationEntryPoint = new LoginUrlAuthenticationEntryPoint(oAuth2Preferences.getAuthorizationServerLoginPage());
        // Forwarding serves the login page from the server while the browser keeps the original
        // request URL, instead of redirecting to the login page.
        loginUrlAuthenticationEntryPoint.setUseForward(true);

        // Every request on the endpoint paths must be authenticated. CSRF checks are skipped on
        // these paths, as OAuth2 clients post to them without a CSRF token.
        http
                .securityMatcher(endpointsMatcher)
                .authorizeHttpRequests(authorizeRequests ->
                        authorizeRequests.anyRequest().authenticated()
                )
                .csrf(csrf -> csrf.ignoringRequestMatchers(endpointsMatcher))
                .apply(authorizationServerConfigurer);

        authorizationServerConfigurer
                .registeredClientRepository(registeredClientRepository)
                .authorizationService(oAuth2AuthorizationService)
                .authorizationConsentService(authorizationConsentService)
                .authorizationServerSettings(authorizationServerSettings)
                .tokenGenerator(oAuth2TokenGenerator)
                .clientAuthentication(clientAuthentication ->
                        {
                            // The library builds its default client authentication providers. Here
                            // the client secret provider gets a no-op encoder, so the submitted
                            // secret is compared with the stored one as plain text, matching
                            // saveClient, which stores the generated UUID unencoded.
                            clientAuthentication.authenticationProviders(authenticationProviderList -> {
                                authenticationProviderList.forEach(authenticationProvider -> {
                                    if(authenticationProvider instanceof ClientSecretAuthenticationProvider){
                                        ((ClientSecretAuthenticationProvider) authenticationProvider).setPasswordEncoder(NoOpPasswordEncoder.getInstance());
                                    }
                                });
                            });
                        }
                ) // 클라이언트 암호 인코더( PasswordEncoder) 등록
                .authorizationEndpoint(authorizationEndpointConfigurer ->
                        authorizationEndpointConfigurer
                                .authorizationRequestConverter(
                                        new AfterLoginConverter(
                                                tenantResolver,
                                                clientMgtService))
                                .consentPage(oAuth2Preferences.getAuthorizationServerConsentPage())
                ).tokenEndpoint(
                        oAuth2TokenEndpointConfigurer -> {
                            // The token request converter is given the client management service,
                            // and the success handler writes the token response in place of the
                            // library default.
                            oAuth2TokenEndpointConfigurer
                                    .accessTokenRequestConverter(new ValidateParameterConverter(clientMgtService))
                                    .accessTokenResponseHandler(new TokenEndpointAuthenticationSuccessHandler());
                        });

        /*
            Exception Handling
         */
        http.exceptionHandling(exceptions ->
                exceptions
                    .authenticationEntryPoint(loginUrlAuthenticationEntryPoint)
        );

        /*
         * Optional. Enable Re-Use Access Token
         */
        if( oAuth2Preferences.isReuseAccessToken() ) {
            // Inside a @Configuration class, calls to these @Bean methods return the container's
            // single instance, so the chain uses the same provider objects that are registered as
            // beans.
            http.authenticationProvider(
                    reUseClientCredentialsAuthenticationProvider(
                            oAuth2AuthorizationService,
                            oAuth2TokenGenerator,
                            clientMgtService));
            http.authenticationProvider(
                    reUseAuthorizationCodeAuthenticationProvider(
                            oAuth2AuthorizationService,
                            oAuth2TokenGenerator,
                            clientMgtService)
            );
        }

        return http.build();
    }

    @Bean
    public ReUseClientCredentialsAuthenticationProvider reUseClientCredentialsAuthenticationProvider(OAuth2AuthorizationService oAuth2AuthorizationService, OAuth2TokenGenerator oAuth2TokenGenerator, ClientMgtService clientMgtService) {
        return new ReUseClientCredentialsAuthenticationProvider(oAuth2AuthorizationService, oAuth2TokenGenerator, clientMgtService);
    }

    @Bean
    public ReUseAuthorizationCodeAuthenticationProvider reUseAuthorizationCodeAuthenticationProvider(OAuth2AuthorizationService oAuth2AuthorizationService, OAuth2TokenGenerator oAuth2TokenGenerator, ClientMgtService clientMgtService) {
        return new ReUseAuthorizationCodeAuthenticationProvider(oAuth2AuthorizationService, oAuth2TokenGenerator, clientMgtService);
    }

    @Bean
    public AuthorizationServerSettings authorizationServerSettings(){
        // No issuer or endpoint paths are set, so the library defaults apply.
        return AuthorizationServerSettings.builder()
                .build();
    }
}
