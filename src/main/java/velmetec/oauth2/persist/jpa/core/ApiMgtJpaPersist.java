/*
 * Stores and queries API groups, and the APIs inside each group, for the session's tenant, as the
 * JPA side of ApiMgtPersist. Reads run QueryDSL queries on the injected query factory and hand the
 * entities back as lists of maps through convertListToListMap. Inserts save new entities through
 * the Spring Data repositories. Updates and deletes first load the entity by a composite key built
 * from the session tenant and request-map values, raising EntityNotFoundException when it is
 * missing. They then change it through entity methods with no save call, so they rely on the
 * entity staying managed until the persistence context flushes. Both list queries skip rows in
 * status "D".
 */
package velmetec.oauth2.persist.jpa.core;

import com.querydsl.jpa.impl.JPAQuery;
import com.querydsl.jpa.impl.JPAQueryFactory;

import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.persistence.EntityNotFoundException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.annotation.DependsOn;
import org.springframework.stereotype.Repository;

import renlanor.oauth2.persist.ApiMgtPersist;

import velmetec.oauth2.persist.jpa.core.domain.entity.Api;
import velmetec.oauth2.persist.jpa.core.domain.entity.ApiGroup;
import velmetec.oauth2.persist.jpa.core.domain.entity.QApi;
import velmetec.oauth2.persist.jpa.core.domain.entity.QApiGroup;
import velmetec.oauth2.persist.jpa.core.domain.entity.key.ApiGroup_PK;
import velmetec.oauth2.persist.jpa.core.domain.entity.key.Api_PK;
import velmetec.oauth2.persist.jpa.spring.repository.ApiGroupJpaRepository;
import velmetec.oauth2.persist.jpa.spring.repository.ApiJpaRepository;
import velmetec.spring.jpa.persist.RenlanorPersist;

@Repository("oauth2jpaPersist")
@DependsOn({"entityManager", "entityManagerFactory", "jpaQueryFactory"})
public class ApiMgtJpaPersist extends RenlanorPersist implements ApiMgtPersist {


    @Autowired
    @Qualifier("jpaQueryFactory")
    private JPAQueryFactory queryFactory;

    @Autowired
    private ApiGroupJpaRepository apiGroupJpaRepository;

    @Autowired
    private ApiJpaRepository apiJpaRepository;

    @Override
    public int countApiGrpCd(String apiGrpCd) {
        // Counts codes matching apiGrpCd whose status is not "D", so soft-deleted groups do not
        // block reuse of a code.
        return apiGroupJpaRepository.countByApiGrpCdAndStsNot(apiGrpCd, "D").intValue();
    }

    @Override
    public List<Map<String, Object>> getApiGroupList(Map<String, Object> paramMap) {
        // The tenant and not-deleted conditions always apply. The code filter and the code-list
        // filter are built by base-class helpers from the apiGrpCd and apiGrpCds entries, and
        // QueryDSL drops any null predicate passed to where.
        JPAQuery<ApiGroup> apiGroupJpaQuery = queryFactory.selectFrom(QApiGroup.apiGroup)
                .where(QApiGroup.apiGroup.tenId.eq(getSessionTenant()),
                        QApiGroup.apiGroup.sts.ne("D"),
                        ifExistStringLike(QApiGroup.apiGroup.apiGrpCd, paramMap.get("apiGrpCd")),
                        ifExistStringIn(QApiGroup.apiGroup.apiGrpCd, paramMap.get("apiGrpCds"))
                );
        List<ApiGroup> apiGroups = apiGroupJpaQuery.fetch();

        return convertListToListMap(apiGroups);
    }

    @Override
    public int countApiGroup(Map<String, Object> paramMap) {
        // Counts by tenant and code only, with no status condition, so unlike countApiGrpCd a
        // group in status "D" is counted too.
        return apiGroupJpaRepository.countByTenIdAndApiGrpCd(getSessionTenant(), (String)paramMap.get("apiGrpCd")).intValue();
    }


    @Override
    public void updateApiGroup(Map<String, Object> paramMap) {
        ApiGroup_PK id = new ApiGroup_PK(getSessionTenant(), (String)paramMap.get("apiGrpCd"));
        // A group missing for the session tenant raises EntityNotFoundException before anything
        // changes.
        ApiGroup apiGroupInfo = apiGroupJpaRepository.findById(id).orElseThrow(() -> new EntityNotFoundException());

        // Marks the group "U" with the session user and the current time, and turns a missing
        // apiGrpExpln into an empty string.
        apiGroupInfo.updateInfo("U", getSessionUser(), newDate(),(paramMap.get("apiGrpExpln") == null)?"":(String) paramMap.get("apiGrpExpln") );
    }

    @Override
    public void insertApiGroup(Map<String, Object> paramMap) {
        // Only apiGrpCd and apiGrpExpln are read from the map; any other keys are ignored.
        ApiGroup apiGroupEntity = new ApiGroup((String)paramMap.get("apiGrpCd"), (String)paramMap.get("apiGrpExpln"));
        apiGroupJpaRepository.save(apiGroupEntity);
    }

    @Override
    public void deleteApiGroup(Map<String, Object> paramMap) {
        ApiGroup_PK pk = new ApiGroup_PK(getSessionTenant(), (String)paramMap.get("apiGrpCd"));
        ApiGroup apiGrpInfo = apiGroupJpaRepository.findById(pk).orElseThrow(() -> new EntityNotFoundException());
        apiGrpInfo.delete();
    }

    @Override
    public void deleteApiWithoutId(String apiGrpCd) {
        /* 전체 */
        List<Api> apiList = apiJpaRepository.findByTenIdAndApiGrpCd(getSessionTenant(), apiGrpCd);
        // Every API of the group is marked deleted; an empty group is a no-op.
        apiList.forEach(Api::delete);
    }

    @Override
    public List<Map<String, Object>> getApiList(Map<String, Object> paramMap) {
        // apiGrpCd must match exactly, while apiMeth is handled as a set of methods and apiUrl as
        // a pattern through the base-class helpers.
        JPAQuery<Api> apiJpaQuery = queryFactory.selectFrom(QApi.api)
                .where(QApi.api.tenId.eq(getSessionTenant()),
                        QApi.api.apiGrpCd.eq((String)paramMap.get("apiGrpCd")),
                        ifExistStringIn(QApi.api.apiMeth, paramMap.get("apiMeth")),
                        ifExistStringLike(QApi.api.apiUrl, paramMap.get("apiUrl")),
                        QApi.api.sts.ne("D")
                );
        List<Api> apis = apiJpaQuery.fetch();

        return convertListToListMap(apis);
    }

    @Override
    public void insertApi(Map<String, Object> paramMap) {
        // A random UUID becomes the new API's identifier, which updateApi and deleteApi later use
        // as the last part of Api_PK after tenant and group code.
        Api apiEntity = new Api(UUID.randomUUID().toString(), (String) paramMap.get("apiMeth"), (String) paramMap.get("apiUrl"), (String)paramMap.get("apiExpln"), (String) paramMap.get("apiGrpCd") );
        apiJpaRepository.save(apiEntity);
    }

    @Override
    public void updateApi(Map<String, Object> paramMap) {
        // The request must carry both apiGrpCd and apiUuid; together with the session tenant they
        // make the composite key.
        Api_PK id = new Api_PK(getSessionTenant(), (String)paramMap.get("apiGrpCd"), (String) paramMap.get("apiUuid"));
        Api apiInfo = apiJpaRepository.findById(id).orElseThrow(() -> new EntityNotFoundException());
        // Only the URL and the description are passed on, each null replaced by an empty string,
        // and the status becomes "U".
        apiInfo.updateInfo("U", getSessionUser(), newDate(), (paramMap.get("apiUrl") == null)?"":(String) paramMap.get("apiUrl"),(paramMap.get("apiExpln") == null)?"":(String) paramMap.get("apiExpln") );
    }

    @Override
    public void deleteApi(Map<String, Object> paramMap) {
        Api_PK pk = new Api_PK(getSessionTenant(), (String) paramMap.get("apiGrpCd"), (String) paramMap.get("apiUuid"));
        Api apiInfo = apiJpaRepository.findById(pk).orElseThrow(() -> new EntityNotFoundException());
        // Soft delete through the entity; the row stays with status "D".
        apiInfo.delete();
    }
}
