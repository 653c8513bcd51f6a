/*
 * Interface with no members, implemented by DefaultOAuth2BeanScheme.
 */
package velmetec.spring.beans.scheme.oauth2;

public interface OAuth2BeanScheme {

}
