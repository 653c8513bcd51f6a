/*
 * Enables Spring Data JPA repositories in the oauth2 repository package and binds them to the
 * entity manager factory bean named by ENTITY_MANAGER_FACTORY_NAME. It also holds the module's
 * bean and persistence-unit names as constants on top of RenlanorJpaConfiguration.
 */
package velmetec.config;

import org.springframework.context.annotation.Configuration;
import org.springframework.data.jpa.repository.config.EnableJpaRepositories;

import velmetec.config.core.RenlanorJpaConfiguration;

@Configuration
@EnableJpaRepositories(basePackages = "velmetec.oauth2.persist.jpa.spring.repository", entityManagerFactoryRef = OAuth2JpaConfiguration.ENTITY_MANAGER_FACTORY_NAME)
public class OAuth2JpaConfiguration extends RenlanorJpaConfiguration {
	public static final String MODULE_NAME = "oauth2";
	/**
	 * The parts are joined with no separator, so this name is "oauth2jpaPersist" and the client
	 * name below is "clientoauth2jpaPersist".
	 */
	public static final String JPA_PERSIST_NAME = MODULE_NAME + "jpaPersist";
	public static final String JPA_CLIENT_PERSIST_NAME = "client" + MODULE_NAME + "jpaPersist";
	public static final String JPA_AUTHORIZATION_PERSIST_NAME = "authorization" + MODULE_NAME + "jpaPersist";
	public static final String JPA_REGISTERED_CLIENT_PERSIST_NAME = "registeredClient" + MODULE_NAME + "jpaPersist";

	public static final String JPA_PERSISTENCE_UNIT_NAME = "renlanor";
	public static final String ENTITY_MANAGER_FACTORY_NAME = "entityManagerFactory";
	public static final String JPA_QUERY_FACTORY_NAME = "jpaQueryFactory";

    public static final String ENTITY_MANAGER_NAME = "entityManager";
}
