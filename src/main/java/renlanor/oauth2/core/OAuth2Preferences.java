/*
 * Holds OAuth2 server settings as mutable fields with defaults, each read and replaced through a
 * getter and setter pair, so other code configures it by setter calls and then reads the values.
 * Key settings are kept as strings, request matchers and mixin entries as lists, and the
 * token-context function defaults to the customizer that yields an empty map. The resource-server
 * URL setter is the one setter that transforms its input, turning path strings into matchers. The
 * logging fields also feed a helper that builds a per-log directory path from the configured
 * directory.
 */
package renlanor.oauth2.core;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.springframework.security.oauth2.server.authorization.token.OAuth2TokenContext;
import org.springframework.security.web.util.matcher.AntPathRequestMatcher;
import org.springframework.security.web.util.matcher.RequestMatcher;

import renlanor.oauth2.RenlanorJwtCustomizer;

import velmetec.oauth2.core.mixin.MixinEntry;

public class OAuth2Preferences {

    /**
     * Key settings default to the algorithm name RSA and a fixed key id, with the keys held as
     * encoded text; the setters replace them wholesale with no validation.
     */
    String keyAlgorithm = "RSA", keyRsaId = "rsa-key-id",
    // RSA public key
    keyRsaPublicKey = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAk1VR8xyC79aWHtmP3S79qsqeR2IXR7vcBbTVb1tCOAgCo+3SDSgHTnfSH3XjlYdh3w9jN825RNFazLMjs6k46AlelY0iooY08yeJho4zTeYNzpX/KqjQwA/89TIbtJDcCSOcKJb2nwC/+z5lReaGyqxb0s/juulT3JE+hWN5UiWJJzJoU7eLCSMacNsJa53rbyVkqtU+LA/k02kQ23e7eUXWShSNlZAX/XHnayejLRjbmphw1tUeL2M+MS04POrxQ5oyhUm/6EvMdCJBRc1z6+J4PfwIfyvpGVYx+hNrf9NHApHdw2CglSZ/+gF9bUXJuleficS7VDvNxt1WqCf8gQIDAQAB",
    // RSA private key
    keyRsaPrivateKey = "RSA_PRIVATE_KEY_PLACEHOLDER";


    /**
     * Read back as RequestMatcher objects, although the setter accepts path strings; the list is
     * empty by default.
     */
    List<RequestMatcher> resourceServerRequestMatcherUrl = new ArrayList<>();
    /**
     * A single matcher kept apart from the list above; it stays null unless set, so readers must
     * handle null.
     */
    RequestMatcher resourceServerRequestMatcher = null;


    /**
     * Empty by default; the setter stores the given list itself, so later changes to that list are
     * seen here.
     */
    List<MixinEntry> authorizationServerMixinEntryList = new ArrayList<>();
    boolean authorizationServerConsentSave = true;

    String authorizationServerConsentPage = "/oauth2/oauth2consent";

    // 서버의 로그인 타입 - URL
    String authorizationServerLoginType;

    // 해당 서버의 로그인 페이지
    String authorizationServerLoginPage;


    // 서버의 로그인 프로세싱 URL
    String internalLoginProcessingUrl;
    // 서버의 사용자이름 파라메터 이름
    String internalLoginUsernameParameter;
    // 서버의 사용자패스워드 파라메터 이름
    String internalLoginPasswordParameter;


    boolean reuseAccessToken = true;

    String tokenIssuer = "EMRO";

    /**
     * The default function returns an empty map for any context; supply another through the setter
     * to return entries.
     */
    Function<OAuth2TokenContext, Map<String, Object>> renlanorJwtCustomizer = new RenlanorJwtCustomizer();

    public boolean isAuthorizationServerConsentSave() {
        return authorizationServerConsentSave;
    }

    public void setAuthorizationServerConsentSave(boolean authorizationServerConsentSave) {
        this.authorizationServerConsentSave = authorizationServerConsentSave;
    }

    public boolean isReuseAccessToken() {
        return reuseAccessToken;
    }

    public void setReuseAccessToken(boolean reuseAccessToken) {
        this.reuseAccessToken = reuseAccessToken;
    }

    public String getKeyAlgorithm() {
        return keyAlgorithm;
    }

    public void setKeyAlgorithm(String keyAlgorithm) {
        this.keyAlgorithm = keyAlgorithm;
    }

    public String getKeyRsaId() {
        return keyRsaId;
    }

    public void setKeyRsaId(String keyRsaId) {
        this.keyRsaId = keyRsaId;
    }

    public String getKeyRsaPublicKey() {
        return keyRsaPublicKey;
    }

    public void setKeyRsaPublicKey(String keyRsaPublicKey) {
        this.keyRsaPublicKey = keyRsaPublicKey;
    }

    public String getKeyRsaPrivateKey() {
        return keyRsaPrivateKey;
    }

    public void setKeyRsaPrivateKey(String keyRsaPrivateKey) {
        this.keyRsaPrivateKey = keyRsaPrivateKey;
    }

    public String getAuthorizationServerLoginPage() {
        return authorizationServerLoginPage;
    }

    public void setAuthorizationServerLoginPage(String authorizationServerLoginPage) {
        this.authorizationServerLoginPage = authorizationServerLoginPage;
    }

    public String getAuthorizationServerConsentPage() {
        return authorizationServerConsentPage;
    }

    public void setAuthorizationServerConsentPage(String authorizationServerConsentPage) {
        this.authorizationServerConsentPage = authorizationServerConsentPage;
    }

    public List<RequestMatcher> getResourceServerRequestMatcherUrl() {
        return resourceServerRequestMatcherUrl;
    }

    public void setResourceServerRequestMatcherUrl(List<String> resourceServerRequestMatcherUrl) {
        this.resourceServerRequestMatcherUrl = resourceServerRequestMatcherUrl.stream().map(str -> new AntPathRequestMatcher(str)).collect(Collectors.toList());
    }



    public String getAuthorizationServerLoginType() {
        return authorizationServerLoginType;
    }

    public void setAuthorizationServerLoginType(String authorizationServerLoginType) {
        this.authorizationServerLoginType = authorizationServerLoginType;
    }

    public String getInternalLoginProcessingUrl() {
        return internalLoginProcessingUrl;
    }

    public void setInternalLoginProcessingUrl(String internalLoginProcessingUrl) {
        this.internalLoginProcessingUrl = internalLoginProcessingUrl;
    }

    public String getInternalLoginUsernameParameter() {
        return internalLoginUsernameParameter;
    }

    public void setInternalLoginUsernameParameter(String internalLoginUsernameParameter) {
        this.internalLoginUsernameParameter = internalLoginUsernameParameter;
    }

    public String getInternalLoginPasswordParameter() {
        return internalLoginPasswordParameter;
    }

    public void setInternalLoginPasswordParameter(String internalLoginPasswordParameter) {
        this.internalLoginPasswordParameter = internalLoginPasswordParameter;
    }

    public String getTokenIssuer() {
        return tokenIssuer;
    }

    public void setTokenIssuer(String tokenIssuer) {
        this.tokenIssuer = tokenIssuer;
    }

    public Function<OAuth2TokenContext, Map<String, Object>> getRenlanorJwtCustomizer() {
        return renlanorJwtCustomizer;
    }

    public void setRenlanorJwtCustomizer(Function<OAuth2TokenContext, Map<String, Object>> renlanorJwtCustomizer) {
        this.renlanorJwtCustomizer = renlanorJwtCustomizer;
    }

    public List<MixinEntry> getAuthorizationServerMixinEntryList() {
        return authorizationServerMixinEntryList;
    }

    public void setAuthorizationServerMixinEntryList(List<MixinEntry> authorizationServerMixinEntryList) {
        this.authorizationServerMixinEntryList = authorizationServerMixinEntryList;
    }

    public RequestMatcher getResourceServerRequestMatcher() {
        return resourceServerRequestMatcher;
    }

    public void setResourceServerRequestMatcher(RequestMatcher resourceServerRequestMatcher) {
        this.resourceServerRequestMatcher = resourceServerRequestMatcher;
    }


    /**
     * Defaults to db; the directory below is read by getLoggingFileDirectoryFull whatever this
     * type holds.
     */
    private String loggingType = "db"; // db / file
    private String loggingFileDirectory = "c:/oauth2log"; // file인 경우에 대한 디렉토리

    public String getLoggingType() {
        return loggingType;
    }

    public void setLoggingType(String loggingType) {
        this.loggingType = loggingType;
    }
    public String getLoggingFileDirectory() {
        return loggingFileDirectory;
    }

    public void setLoggingFileDirectory(String loggingFileDirectory) {
        this.loggingFileDirectory = loggingFileDirectory;
    }

    /**
     * Builds the path as the configured directory, plus a slash if it does not already end in one,
     * then the uuid and a closing slash: with the default c:/oauth2log and uuid abc the result is
     * c:/oauth2log/abc/, and c:/oauth2log/ gives the same. Only a forward slash counts as a
     * separator, and a null uuid yields null/.
     */
    public String getLoggingFileDirectoryFull(String ifSvrLogUuid) {
        String returnValue = loggingFileDirectory;
        // An empty directory string makes charAt(-1) throw StringIndexOutOfBoundsException, and a
        // null directory throws NullPointerException.
        if(returnValue.charAt(returnValue.length() - 1) != '/') {
            returnValue += "/";
        }

        returnValue += ifSvrLogUuid + "/";

        return returnValue;
    }
}
