/*
 * Extends AutowiredBeanStrategy and implements the empty OAuth2BeanScheme interface; it declares
 * only a logger and a package-private properties manager field.
 */
package velmetec.spring.beans.scheme.oauth2;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import velmetec.spring.beans.scheme.AutowiredBeanStrategy;
import velmetec.spring.commons.RenlanorPropertiesManager;

public class DefaultOAuth2BeanScheme extends AutowiredBeanStrategy implements OAuth2BeanScheme {
	
	private final Logger logger = LoggerFactory.getLogger(DefaultOAuth2BeanScheme.class);
	
	RenlanorPropertiesManager renlanorProperties;

}
