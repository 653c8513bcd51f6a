/*
 * Spring Data JPA repository for ClientUser rows keyed by ClientUser_PK. It adds lookups by tenId
 * and cltId that leave usrId out.
 */
package velmetec.oauth2.persist.jpa.spring.repository;

import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;

import velmetec.oauth2.persist.jpa.core.domain.entity.ClientUser;
import velmetec.oauth2.persist.jpa.core.domain.entity.key.ClientUser_PK;

public interface ClientUserJpaRepository extends JpaRepository<ClientUser, ClientUser_PK>{

    /**
     * Since usrId is not part of the match, Spring Data throws if more than one row shares this
     * tenId and cltId.
     */
    Optional<ClientUser> findByTenIdAndCltId(String tenId, String cltId);

    /**
     * Returns null when no row matches, and throws when more than one row matches.
     */
    ClientUser findByTenIdAndCltIdAndStsNot(String tenId, String cltId, String sts);
}
