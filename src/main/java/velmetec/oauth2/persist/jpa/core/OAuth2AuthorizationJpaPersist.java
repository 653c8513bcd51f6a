/*
 * Reads and removes stored OAuth2 authorizations by registered client id, as the JPA side of
 * OAuth2AuthorizationPersist. deleteTokens loads the client's authorizations through the Spring
 * Data repository and hands them to one deleteAll call. findTokens runs a QueryDSL projection of
 * id and authorized scopes into OAuth2AuthoziationDto, then turns each result into a map through
 * the base-class converter. The two methods share no state beyond the injected query factory and
 * repository.
 */
package velmetec.oauth2.persist.jpa.core;

import com.querydsl.core.types.Projections;
import com.querydsl.jpa.impl.JPAQueryFactory;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang3.ObjectUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.annotation.DependsOn;
import org.springframework.stereotype.Repository;

import velmetec.oauth2.persist.OAuth2AuthorizationPersist;
import velmetec.oauth2.persist.jpa.core.domain.dto.OAuth2AuthoziationDto;
import velmetec.oauth2.persist.jpa.core.domain.entity.QOAuth2Authorization;
import velmetec.oauth2.persist.jpa.spring.repository.OAuth2AuthorizationJpaRepository;
import velmetec.spring.jpa.persist.RenlanorPersist;

@Repository("authorizationoauth2jpaPersist")
@DependsOn({"entityManager", "entityManagerFactory", "jpaQueryFactory"})
public class OAuth2AuthorizationJpaPersist extends RenlanorPersist implements OAuth2AuthorizationPersist {


    @Autowired
    @Qualifier("jpaQueryFactory")
    private JPAQueryFactory queryFactory;

    @Autowired
    private OAuth2AuthorizationJpaRepository oAuth2AuthorizationJpaRepository;

    // An unknown client id finds no rows, so deleteAll then removes nothing.
    @Override
    public void deleteTokens(String clientId) {
        // Deletes every authorization of the client.
        oAuth2AuthorizationJpaRepository.deleteAll(oAuth2AuthorizationJpaRepository.findByRegisteredClientId(clientId));
    }

    @Override
    public List<Map> findTokens(Map paramMap) {
        String clientId = (String)paramMap.get("clientId");
        String authorizationGrantType = (String)paramMap.get("authorizationGrantType");

        // Only authorizations that hold an access token are returned. The grant-type filter is
        // added only when ObjectUtils.isNotEmpty accepts it, since a null predicate passed to and
        // is ignored. No ordering is applied.
        List<OAuth2AuthoziationDto> results = queryFactory.select(
                Projections.fields(OAuth2AuthoziationDto.class, QOAuth2Authorization.oAuth2Authorization.id, QOAuth2Authorization.oAuth2Authorization.authorizedScopes))
                .from(QOAuth2Authorization.oAuth2Authorization)
                .where(QOAuth2Authorization.oAuth2Authorization.registeredClientId
                        .eq(clientId).and(ObjectUtils.isNotEmpty(authorizationGrantType) ? QOAuth2Authorization.oAuth2Authorization.authorizationGrantType.eq(authorizationGrantType) : null)
                        .and(QOAuth2Authorization.oAuth2Authorization.accessTokenValue.isNotNull()))
                .fetch();

        // When nothing matches, the result is an empty list.
        List<Map> resultMapList = results.stream().map(entity -> convertEntityToMap(entity)).collect(Collectors.toList());
        return resultMapList;

    }
}
