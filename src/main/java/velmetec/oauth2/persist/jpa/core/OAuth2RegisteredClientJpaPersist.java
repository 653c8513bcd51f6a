/*
 * Lists, counts and deletes registered OAuth2 client rows for callers of
 * OAuth2RegisteredClientPersist. The list query runs through the injected JPAQueryFactory with
 * Querydsl paths, while the count and the delete go through the Spring Data repository. Both
 * collaborators are field-injected, so the class works only as a Spring bean.
 */
package velmetec.oauth2.persist.jpa.core;

import com.querydsl.core.types.Projections;
import com.querydsl.jpa.impl.JPAQueryFactory;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.annotation.DependsOn;
import org.springframework.stereotype.Repository;

import velmetec.oauth2.persist.OAuth2RegisteredClientPersist;
import velmetec.oauth2.persist.jpa.core.domain.dto.OAuth2RegisteredClientDto;
import velmetec.oauth2.persist.jpa.core.domain.entity.OAuth2RegisteredClient;
import velmetec.oauth2.persist.jpa.core.domain.entity.QOAuth2RegisteredClient;
import velmetec.oauth2.persist.jpa.spring.repository.OAuth2RegisteredClientJpaRepository;
import velmetec.spring.jpa.persist.RenlanorPersist;

/**
 * DependsOn makes Spring create the entity manager, its factory and the query factory before this
 * bean, because both injected fields rely on them.
 */
@Repository("registeredClientoauth2jpaPersist")
@DependsOn({"entityManager", "entityManagerFactory", "jpaQueryFactory" })
public class OAuth2RegisteredClientJpaPersist extends RenlanorPersist implements OAuth2RegisteredClientPersist {
	
	@Autowired
	@Qualifier("jpaQueryFactory")
	private JPAQueryFactory queryFactory;
	
	@Autowired
	private OAuth2RegisteredClientJpaRepository oAuth2RegisteredClientJpaRepository;

	@Override
	public List<Map> findRegisteredClientList(Map paramMap) {
		// Projections.fields builds each OAuth2RegisteredClientDto through its no-arg constructor
		// and sets its fields by matching name, so only these three columns are read. There is no
		// where clause, so every row is returned; each DTO then goes through the inherited
		// convertEntityToMap. An empty table gives an empty list.
		List<Map> registeredClientMapList = queryFactory
				.select(Projections.fields(
						OAuth2RegisteredClientDto.class, QOAuth2RegisteredClient.oAuth2RegisteredClient.clientId
						, QOAuth2RegisteredClient.oAuth2RegisteredClient.authorizationGrantTypes
						, QOAuth2RegisteredClient.oAuth2RegisteredClient.scopes
						))
				.from(QOAuth2RegisteredClient.oAuth2RegisteredClient)

				.fetch()
				.stream()
				.map(entity -> convertEntityToMap(entity))
				.collect(Collectors.toList());
		
		return registeredClientMapList;
	}

	@Override
	public int countRegisteredClientByScope(String scope) {
		// The repository count is narrowed with intValue() to fit the interface's int return type.
		return oAuth2RegisteredClientJpaRepository.countByScopes(scope).intValue();
	}

	@Override
	public void deleteRegisteredClient(String clientId) {
        // When no row has this clientId, result is empty and the method returns without deleting
        // or throwing.
        Optional<OAuth2RegisteredClient> result = oAuth2RegisteredClientJpaRepository.findByClientId(clientId);
        if (result.isPresent()) {
        	oAuth2RegisteredClientJpaRepository.delete(result.get());
        }
		
	}

}
