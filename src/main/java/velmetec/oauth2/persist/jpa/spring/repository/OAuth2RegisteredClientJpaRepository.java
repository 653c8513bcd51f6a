package velmetec.oauth2.persist.jpa.spring.repository;

import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;

import velmetec.oauth2.persist.jpa.core.domain.entity.OAuth2RegisteredClient;

public interface OAuth2RegisteredClientJpaRepository extends JpaRepository<OAuth2RegisteredClient, String>{

    Optional<OAuth2RegisteredClient> findByClientId(String clientId);
    /**
     * Exact match against the stored scopes value, so one scope within a longer list is not
     * counted.
     */
    Long countByScopes(String scopes);

}
