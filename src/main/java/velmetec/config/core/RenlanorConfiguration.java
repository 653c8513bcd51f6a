/*
 * Base for module configurations. The constructor builds a properties manager for the subclass's
 * prefix(), and an injected bean factory lets subclasses autowire objects they create themselves.
 */
package velmetec.config.core;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.config.AutowireCapableBeanFactory;

import velmetec.spring.commons.RenlanorPropertiesManager;

/**
 * Base of the module configurations: settings under prefix() and autowiring of created objects.
 */
public abstract class RenlanorConfiguration {

	protected RenlanorPropertiesManager renlanorProperties;

	@Autowired
	private AutowireCapableBeanFactory autowireCapableBeanFactory;

	public RenlanorConfiguration() {
		// prefix() runs during construction, before subclass fields are set, so it must return a
		// value that needs no subclass state.
		renlanorProperties = new RenlanorPropertiesManager(prefix());
	}

	public abstract String prefix();

	protected boolean existProperties(String key) {
		return renlanorProperties.exists(key);
	}

	protected AutowireCapableBeanFactory getAutowireCapableBeanFactory() {
		return autowireCapableBeanFactory;
	}

	protected Object autowireBean(Object bean) {
		autowireCapableBeanFactory.autowireBean(bean);
		return bean;
	}
}
