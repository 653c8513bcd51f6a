/*
 * Spring Data JPA repository for OAuth2ServerLog rows keyed by OAuth2ServerLog_PK. It has only the
 * inherited CRUD methods.
 */
package velmetec.oauth2.persist.jpa.spring.repository;

import org.springframework.data.jpa.repository.JpaRepository;

import velmetec.oauth2.persist.jpa.core.domain.entity.OAuth2ServerLog;
import velmetec.oauth2.persist.jpa.core.domain.entity.key.OAuth2ServerLog_PK;

public interface OAuth2ServerLogJpaRepository extends JpaRepository<OAuth2ServerLog, OAuth2ServerLog_PK> {

}
