package velmetec.spring.beans.scheme;

import org.springframework.beans.factory.config.AutowireCapableBeanFactory;

/**
 * Bean scheme that is handed the bean factory after its configuration is set up.
 */
public class AutowiredBeanStrategy {

	/**
	 * Null until the setter runs; subclasses must not use it before then.
	 */
	protected AutowireCapableBeanFactory autowireCapableBeanFactory;

	public void setAutowireCapableBeanFactory(AutowireCapableBeanFactory autowireCapableBeanFactory) {
		this.autowireCapableBeanFactory = autowireCapableBeanFactory;
	}
}
