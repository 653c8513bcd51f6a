/*
 * Spring Data JPA repository for ApiGroup rows keyed by ApiGroup_PK. Spring builds each query from
 * the method name.
 */
package velmetec.oauth2.persist.jpa.spring.repository;

import org.springframework.data.jpa.repository.JpaRepository;

import velmetec.oauth2.persist.jpa.core.domain.entity.ApiGroup;
import velmetec.oauth2.persist.jpa.core.domain.entity.key.ApiGroup_PK;

public interface ApiGroupJpaRepository extends JpaRepository<ApiGroup, ApiGroup_PK>{

    Long countByTenIdAndApiGrpCd(String tenId, String apiGrpCd);
    /**
     * Counts rows with that apiGrpCd across every tenId, skipping those whose sts equals the given
     * value.
     */
    Long countByApiGrpCdAndStsNot(String apiGrpCd, String sts);

}
