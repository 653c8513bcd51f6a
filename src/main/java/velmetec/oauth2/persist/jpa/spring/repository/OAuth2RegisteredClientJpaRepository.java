/*
 * Spring Data JPA repository for OAuth2RegisteredClient keyed by a String id. The JPQL count wraps
 * both sides in commas. For example, scopes "read,write" becomes ",read,write,", which matches the
 * pattern for "write" but not for "wri".
 */
package velmetec.oauth2.persist.jpa.spring.repository;

import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;

import velmetec.oauth2.persist.jpa.core.domain.entity.OAuth2RegisteredClient;

public interface OAuth2RegisteredClientJpaRepository extends JpaRepository<OAuth2RegisteredClient, String>{

    /**
     * Returns an empty Optional when no client has this clientId.
     */
    Optional<OAuth2RegisteredClient> findByClientId(String clientId);
    /**
     * Counts clients whose comma-separated scopes hold the given scope as one item.
     */
    @Query("select count(c) from OAuth2RegisteredClient c where concat(',', c.scopes, ',') like concat('%,', :scopes, ',%')")
    Long countByScopes(@Param("scopes") String scopes);

}
