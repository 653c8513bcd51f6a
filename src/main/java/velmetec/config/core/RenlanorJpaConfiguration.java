package velmetec.config.core;

import com.querydsl.jpa.impl.JPAQueryFactory;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;

import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.boot.autoconfigure.domain.EntityScan;
import org.springframework.context.annotation.Bean;
import org.springframework.orm.jpa.SharedEntityManagerCreator;

/**
 * Base of the JPA configurations: scans the velmetec entities and gives the persists a shared
 * entity manager and a Querydsl query factory.
 */
@EntityScan("velmetec")
public abstract class RenlanorJpaConfiguration {

	@Bean(name = "entityManager")
	public EntityManager entityManager(EntityManagerFactory entityManagerFactory) {
		// A shared proxy that binds to the current transaction's entity manager, so one singleton
		// bean serves every thread.
		return SharedEntityManagerCreator.createSharedEntityManager(entityManagerFactory);
	}

	@Bean(name = "jpaQueryFactory")
	public JPAQueryFactory jpaQueryFactory(@Qualifier("entityManager") EntityManager entityManager) {
		return new JPAQueryFactory(entityManager);
	}
}
