/*
 * Spring Data JPA repository for Api rows keyed by Api_PK. It adds a lookup derived from property
 * names.
 */
package velmetec.oauth2.persist.jpa.spring.repository;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;

import velmetec.oauth2.persist.jpa.core.domain.entity.Api;
import velmetec.oauth2.persist.jpa.core.domain.entity.key.Api_PK;

public interface ApiJpaRepository extends JpaRepository<Api, Api_PK>{

    /**
     * Returns an empty list, not null, when no row has this tenId and apiGrpCd.
     */
    List<Api> findByTenIdAndApiGrpCd(String tenId, String apiGrpCd);

}
