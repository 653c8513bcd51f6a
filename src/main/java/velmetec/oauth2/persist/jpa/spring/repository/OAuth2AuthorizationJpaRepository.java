/*
 * Spring Data JPA repository for OAuth2Authorization entities keyed by a String id. It adds one
 * query derived from the registeredClientId property.
 */
package velmetec.oauth2.persist.jpa.spring.repository;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;

import velmetec.oauth2.persist.jpa.core.domain.entity.OAuth2Authorization;

public interface OAuth2AuthorizationJpaRepository extends JpaRepository<OAuth2Authorization, String>{

    /**
     * Every authorization of the registered client.
     */
    List<OAuth2Authorization> findByRegisteredClientId(String registeredClientId);
}
