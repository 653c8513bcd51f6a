/*
 * Manages OAuth2 client registrations and issued access tokens, translating between loosely typed
 * maps and Spring Authorization Server types. Client reads and writes go through
 * RegisteredClientRepository. saveClient uses the client id as the registration id too, so
 * findRegisteredClient can look a client up with findById on that same value. Token listing first
 * asks OAuth2AuthorizationPersist for a client's authorization ids, then loads each one through
 * OAuth2AuthorizationService and flattens its access token into a map; deleteToken works the other
 * way, from a token value to its authorization. Each public method runs in a transaction.
 */
package renlanor.oauth2.web.clientmgt.service;

import java.time.Duration;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.oauth2.core.AuthorizationGrantType;
import org.springframework.security.oauth2.core.ClientAuthenticationMethod;
import org.springframework.security.oauth2.core.OAuth2AccessToken;
import org.springframework.security.oauth2.jose.jws.SignatureAlgorithm;
import org.springframework.security.oauth2.server.authorization.OAuth2Authorization;
import org.springframework.security.oauth2.server.authorization.OAuth2AuthorizationService;
import org.springframework.security.oauth2.server.authorization.OAuth2TokenType;
import org.springframework.security.oauth2.server.authorization.client.RegisteredClient;
import org.springframework.security.oauth2.server.authorization.client.RegisteredClientRepository;
import org.springframework.security.oauth2.server.authorization.settings.ClientSettings;
import org.springframework.security.oauth2.server.authorization.settings.TokenSettings;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import velmetec.oauth2.persist.OAuth2AuthorizationPersist;
import velmetec.oauth2.persist.jpa.core.domain.entity.constant.OAuth2Const;

@Service
@Transactional
public class OAuth2Service {
    @Autowired
    RegisteredClientRepository registeredClientRepository;
    @Autowired
    OAuth2AuthorizationPersist oAuth2AuthorizationPersist;
    @Autowired
    OAuth2AuthorizationService oAuth2AuthorizationService;

    /**
     * Returns null for an unknown id. Otherwise token lifetimes are reported in whole seconds, so
     * a one-hour access token TTL becomes 3600, and grant types are reported as their string
     * values such as "authorization_code".
     */
    public Map<String,Object> findRegisteredClient(String clientId){
        RegisteredClient registeredClient = this.registeredClientRepository.findById(clientId);

        if(registeredClient == null){
            return null;
        }

        String clientSecret = registeredClient.getClientSecret();
        Set<String> scopes = registeredClient.getScopes();
        long accessTokenValiditySeconds= registeredClient.getTokenSettings().getAccessTokenTimeToLive().getSeconds();
        long refreshTokenValiditySeconds= registeredClient.getTokenSettings().getRefreshTokenTimeToLive().getSeconds();
        Set<String> redirectUris = registeredClient.getRedirectUris();
        Set<AuthorizationGrantType> authorizationGrantTypes = registeredClient.getAuthorizationGrantTypes();

        List<String> authorizationGrantTypesList = authorizationGrantTypes.stream()
                .map(grantType -> grantType.getValue())
                .collect(Collectors.toList());

        HashMap<String,Object> resultMap = new HashMap<>();
        resultMap.put("clientSecret",clientSecret);
        resultMap.put("scopes",scopes);
        resultMap.put("redirectUris",redirectUris);
        resultMap.put("authorizationGrantTypes",authorizationGrantTypesList);
        resultMap.put("accessTokenValiditySeconds",accessTokenValiditySeconds);
        resultMap.put("refreshTokenValiditySeconds",refreshTokenValiditySeconds);

        return resultMap;
    }

    public void saveClientTest(){

    }

    public void saveClient(Map<String, Object> params) {
        String clientId = (String) params.get("cltId");
        String clientNm = (String) params.get("cltNm");
        List<String> authorizedGrantTypes = (ArrayList) params.get("authorizationGrantTypes");
        Integer accessTokenValiditySeconds = (Integer) params.get("accessTokenValiditySeconds");
        Integer refreshTokenValiditySeconds = (Integer) params.get("refreshTokenValiditySeconds");
        List<String> registeredRedirectUri = (ArrayList) params.get("redirectUris");
        List<Map<String,String>> scope = (ArrayList) params.get("scopes");

        // A fresh random secret is used only for a new client. The lookup below keeps the stored
        // secret for an existing client, so saving its settings again does not change the
        // credential it already uses.
        String clientSecret = UUID.randomUUID().toString();

        RegisteredClient existedRegisteredClient = registeredClientRepository.findByClientId(clientId);
        if( existedRegisteredClient != null ){
            clientSecret = existedRegisteredClient.getClientSecret();
        }

        // The client id doubles as the registration id, which findRegisteredClient relies on when
        // it calls findById. Client secret basic is the only client authentication method set
        // here.
        RegisteredClient.Builder builder = RegisteredClient.withId(clientId)
                .clientId(clientId)
                .clientName(clientNm)
                .clientSecret(clientSecret)
                .clientAuthenticationMethod(ClientAuthenticationMethod.CLIENT_SECRET_BASIC);

        // Only the three grant types matched here are registered; any other value in the list,
        // such as "password", is skipped without error.
        int len = authorizedGrantTypes.size();
        for(int i=0;i <len;i++){
            if( AuthorizationGrantType.AUTHORIZATION_CODE.getValue().equals(authorizedGrantTypes.get(i)) ) {
                builder.authorizationGrantType(AuthorizationGrantType.AUTHORIZATION_CODE);
            }else if( AuthorizationGrantType.CLIENT_CREDENTIALS.getValue().equals(authorizedGrantTypes.get(i))){
                builder.authorizationGrantType(AuthorizationGrantType.CLIENT_CREDENTIALS);
            }else if( AuthorizationGrantType.REFRESH_TOKEN.getValue().equals(authorizedGrantTypes.get(i))) {
                builder.authorizationGrantType(AuthorizationGrantType.REFRESH_TOKEN);
            }
        }


        int redirectUriLen = registeredRedirectUri.size();
        for(int i=0; i<redirectUriLen; i++){
            builder.redirectUri(registeredRedirectUri.get(i));
        }

        int scopeLen = scope.size();
        // Each scope entry is a map, and only its apiGrpCd value becomes a scope.
        for(int i=0; i<scopeLen; i++){
            Map<String, String> s = scope.get(i);
            builder.scope(s.get("apiGrpCd"));
        }

        // Consent is always required, so the authorization code flow goes through the consent
        // page.
        builder.clientSettings(ClientSettings.builder()
                .requireAuthorizationConsent(true)
                .build());

        // A missing lifetime falls back to 86400 seconds, one day. For example,
        // accessTokenValiditySeconds 3600 with no refresh value gives a one-hour access token and
        // a one-day refresh token.
        builder.tokenSettings(
                TokenSettings.builder()
                        .accessTokenTimeToLive(accessTokenValiditySeconds!= null?Duration.ofSeconds(accessTokenValiditySeconds):Duration.ofSeconds(86400))
                        .refreshTokenTimeToLive(refreshTokenValiditySeconds!= null?Duration.ofSeconds(refreshTokenValiditySeconds):Duration.ofSeconds(86400))
                        .idTokenSignatureAlgorithm(SignatureAlgorithm.RS256)
                        .build());

        RegisteredClient registeredClient = builder.build();
        this.registeredClientRepository.save(registeredClient);
    }

    public List<Map> findTokensByClientId(String clientId) {
        HashMap paramMap = new HashMap();
        paramMap.put("clientId",clientId);
        /*
         *  OAuth2 Token 목록 (ID : PK, 토큰 값이 있는 데이터)
         */
        List<Map> tokens = oAuth2AuthorizationPersist.findTokens(paramMap);
        List<Map> resultList = new ArrayList<>();

        int len = tokens.size();
        for(int i=0;i<len;i++){
            // Rows only supply the authorization id. The token data is reloaded from the
            // authorization service, and authorizations without an access token come back as null
            // and are left out of the list.
            Map token = findToken((String) tokens.get(i).get(OAuth2Const.ID));
            if(token != null){
                resultList.add(token);
            }
        }

        return resultList;
    }

    public Map findToken(String id) {
        HashMap<Object, Object> resultMap = new HashMap<>();

        OAuth2Authorization oAuth2Authorization = oAuth2AuthorizationService.findById(id);
        OAuth2Authorization.Token<OAuth2AccessToken> accessToken = oAuth2Authorization.getAccessToken();
        // An authorization that has not issued an access token, such as one still at the
        // authorization code stage, is reported to the caller as null.
        if( accessToken==null ) return null;
        OAuth2AccessToken token = accessToken.getToken();

        resultMap.put(OAuth2Const.TOKEN_TYPE, token.getTokenType().getValue());
        resultMap.put("scopes", token.getScopes());
        // expires_in is counted from now in whole seconds, so a token expiring 90.7 seconds from
        // now gives 90, and an already expired token gives a negative number.
        resultMap.put(OAuth2Const.EXPIRES_IN, ChronoUnit.SECONDS.between(Instant.now(), token.getExpiresAt()));
        resultMap.put(OAuth2Const.ACCESS_TOKEN, token.getTokenValue());


        return resultMap;
    }

    public void deleteToken(String tokenValue){
        // Only access token values are matched, and an unknown value is ignored. Removing the
        // authorization drops the whole record, including any refresh token it holds.
        OAuth2Authorization oAuth2Authorization = oAuth2AuthorizationService.findByToken(tokenValue, OAuth2TokenType.ACCESS_TOKEN);
        if( oAuth2Authorization != null)
            oAuth2AuthorizationService.remove(oAuth2Authorization);
    }
}
