/*
 * Manages client records, each client's default user and the server request log for the session
 * tenant, as the JPA side of ClientMgtPersist. Searches run as QueryDSL projections into
 * ClientDto, ClientUserDto or LogInfoDto, which are then turned into maps through
 * convertEntityToMap. Writes go through three Spring Data repositories. Inserts build entities
 * straight from request-map values, while updates load the entity first and then either change it
 * in place or, for the default user, delete it and save a new row. A row missing on update or
 * delete is skipped without error. Client and default-user reads skip status "D", while the
 * deletes here remove rows through the repository.
 */
package velmetec.oauth2.persist.jpa.core;

import com.querydsl.core.BooleanBuilder;
import com.querydsl.core.types.Projections;
import com.querydsl.jpa.impl.JPAQueryFactory;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import org.apache.commons.lang3.ObjectUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.annotation.DependsOn;
import org.springframework.stereotype.Repository;

import renlanor.oauth2.persist.ClientMgtPersist;

import velmetec.oauth2.persist.jpa.core.domain.dto.ClientDto;
import velmetec.oauth2.persist.jpa.core.domain.dto.ClientUserDto;
import velmetec.oauth2.persist.jpa.core.domain.dto.LogInfoDto;
import velmetec.oauth2.persist.jpa.core.domain.entity.Client;
import velmetec.oauth2.persist.jpa.core.domain.entity.ClientUser;
import velmetec.oauth2.persist.jpa.core.domain.entity.OAuth2ServerLog;
import velmetec.oauth2.persist.jpa.core.domain.entity.QClient;
import velmetec.oauth2.persist.jpa.core.domain.entity.QClientUser;
import velmetec.oauth2.persist.jpa.core.domain.entity.QOAuth2ServerLog;
import velmetec.oauth2.persist.jpa.core.domain.entity.key.Client_PK;
import velmetec.oauth2.persist.jpa.core.domain.entity.key.OAuth2ServerLog_PK;
import velmetec.oauth2.persist.jpa.spring.repository.ClientJpaRepository;
import velmetec.oauth2.persist.jpa.spring.repository.ClientUserJpaRepository;
import velmetec.oauth2.persist.jpa.spring.repository.OAuth2ServerLogJpaRepository;
import velmetec.spring.jpa.persist.RenlanorPersist;
import velmetec.spring.persist.jpa.core.domain.entity.QUserEntity;

@Repository("clientoauth2jpaPersist")
@DependsOn({"entityManager", "entityManagerFactory", "jpaQueryFactory"})
public class ClientMgtJpaPersist  extends RenlanorPersist implements ClientMgtPersist {


    @Autowired
    @Qualifier("jpaQueryFactory")
    private JPAQueryFactory queryFactory;

    @Autowired
    private ClientJpaRepository clientJpaRepository;

    @Autowired
    private ClientUserJpaRepository clientUserJpaRepository;

    @Autowired
    private OAuth2ServerLogJpaRepository oAuth2ServerLogJpaRepository;

    @Override
    public List<Map> findClientList(Map paramMap) {
        String cltId = (String)paramMap.get("cltId");
        String cltNm = (String)paramMap.get("cltNm");
        String cltUseYn = (String)paramMap.get("cltUseYn");

        // Each optional filter is added only when ObjectUtils.isNotEmpty holds; otherwise the
        // ternary yields null, which BooleanExpression.and ignores. Id and name match as
        // case-insensitive substrings, cltUseYn matches exactly, and the most recently modified
        // clients come first.
        List<ClientDto> results = queryFactory.select(Projections.fields(ClientDto.class, QClient.client.tenId, QClient.client.cltId, QClient.client.cltNm, QClient.client.cltExpln, QClient.client.cltUseYn))
                .from(QClient.client)
                .where(QClient.client.tenId.eq(getSessionTenant())
                        .and(QClient.client.sts.ne("D"))
                        .and(ObjectUtils.isNotEmpty(cltId) ?  QClient.client.cltId.containsIgnoreCase(cltId) : null)
                        .and(ObjectUtils.isNotEmpty(cltNm) ?  QClient.client.cltNm.containsIgnoreCase(cltNm) : null)
                        .and((ObjectUtils.isNotEmpty(cltUseYn)) ?  QClient.client.cltUseYn.eq(cltUseYn) : null)
                )
                .orderBy(QClient.client.modDttm.desc())
                .fetch();

        // No match gives an empty list rather than null.
        List<Map> resultMaps = results.stream().map(entity -> convertEntityToMap(entity))
                .collect(Collectors.toList());

        return resultMaps;
    }

    @Override
    public Map getClient(String cltId) {
        // Unlike the list projection, this one also carries the request and response log flags.
        // fetchOne returns null when nothing matches and throws when more than one row matches, so
        // cltId must be unique among non-deleted rows.
        ClientDto fetchOne = queryFactory.select(
                        Projections.fields(
                                ClientDto.class
                                , QClient.client.tenId
                                , QClient.client.cltId
                                , QClient.client.cltNm
                                , QClient.client.cltExpln
                                , QClient.client.cltUseYn
                                , QClient.client.reqDatLogYn
                                , QClient.client.respDatLogYn))
                .from(QClient.client)
                .where(QClient.client.sts
                        .ne("D").and(QClient.client.cltId.eq(cltId)))
                .fetchOne();
        // When no client matches, convertEntityToMap receives null.
        return convertEntityToMap(fetchOne);
    }

    @Override
    public Map getClientDefaultUser(String cltId) {

            // The aliases rename ClientUser columns to the repUsr fields of ClientUserDto, because
            // Projections.fields matches by name. The left join keeps the client user even when no
            // user row matches on tenant and user id, and repUsrNm is then null.
            ClientUserDto fetchOne = queryFactory.select(
                    Projections.fields(
                    ClientUserDto.class
                    , QClientUser.clientUser.tenId
                    , QClientUser.clientUser.cltId
                    , QClientUser.clientUser.usrId.as("repUsrId")
                    , QUserEntity.userEntity.usrNm.as("repUsrNm")
                    , QClientUser.clientUser.usrExpln.as("repUsrExpln")))
                    .from(QClientUser.clientUser)
                    .leftJoin(QUserEntity.userEntity)
                    .on(QClientUser.clientUser.tenId.eq(QUserEntity.userEntity.tenId).and(QClientUser.clientUser.usrId.eq(QUserEntity.userEntity.usrId)))
                    .where(QClientUser.clientUser.sts
                            .ne("D").and(QClientUser.clientUser.cltId.eq(cltId)))
                    .fetchOne();


        return convertEntityToMap(fetchOne);
    }



    @Override
    public void insertClient(Map paramMap) {
        String cltId = (String)paramMap.get("cltId");
        String cltNm = (String)paramMap.get("cltNm");
        String cltExpln = (String)paramMap.get("cltExpln");
        String cltUseYn = (String)paramMap.get("cltUseYn");
        String reqDatLogYn = (String)paramMap.get("reqDatLogYn");
        String respDatLogYn = (String)paramMap.get("respDatLogYn");

        // All six values come straight from the map, so absent keys reach the entity as null.
        Client entity = new Client(cltId, cltNm, cltExpln, cltUseYn, reqDatLogYn, respDatLogYn);
        clientJpaRepository.save(entity);
    }

    @Override
    public void updateClient(Map paramMap) {
        String cltId = (String)paramMap.get("cltId");
        String cltNm = (String)paramMap.get("cltNm");
        String cltExpln = (String)paramMap.get("cltExpln");
        String cltUseYn = (String)paramMap.get("cltUseYn");
        String reqDatLogYn = (String)paramMap.get("reqDatLogYn");
        String respDatLogYn = (String)paramMap.get("respDatLogYn");

        // An unknown client is silently ignored. A found one is changed in place by its update
        // method with no save call, which relies on the entity being managed.
        Optional<Client> clientOptional = clientJpaRepository.findById(new Client_PK(getSessionTenant(),cltId));
        if(clientOptional.isPresent()) clientOptional.get().update(cltNm, cltExpln, cltUseYn, reqDatLogYn, respDatLogYn);
    }

    @Override
    public void insertClientDefaultUser(Map paramMap) {
        String cltId = (String)paramMap.get("cltId");
        String repUsrId = (String)paramMap.get("repUsrId");
        String repUsrExpln = (String)paramMap.get("repUsrExpln");
        // The constructor takes client id, then description, then user id, which is not the order
        // the keys are read in.
        ClientUser entity = new ClientUser(cltId, repUsrExpln, repUsrId);
        clientUserJpaRepository.save(entity);
    }

    @Override
    public void updateClientDefaultUser(Map paramMap) {
        String cltId = (String)paramMap.get("cltId");
        String repUsrId = (String)paramMap.get("repUsrId");

        // Only a row for the session tenant that is not in status "D" is replaced; when none
        // exists, nothing happens.
        ClientUser clientUser = clientUserJpaRepository.findByTenIdAndCltIdAndStsNot(getSessionTenant(),cltId,"D");

        if(clientUser != null) {
            String repUsrExpln = clientUser.getUsrExpln();
            // The row is removed and a new one is saved with the new user id, carrying over the
            // old row's description.
            clientUserJpaRepository.delete(clientUser);
            clientUserJpaRepository.save(new ClientUser(cltId, repUsrExpln, repUsrId));
        }
    }

    @Override
    public void deleteClientDefaultUser(String cltId) {
        // This lookup has no status condition, and a missing row makes the call a no-op.
        Optional<ClientUser> result = clientUserJpaRepository.findByTenIdAndCltId(getSessionTenant(), cltId);

        if(result.isPresent()) clientUserJpaRepository.delete(result.get());
    }

    @Override
    public void deleteClient(String cltId) {
        // The client row is removed through the repository rather than marked; an unknown id
        // changes nothing.
        Optional<Client> result = clientJpaRepository.findById(new Client_PK(getSessionTenant(), cltId));

        if(result.isPresent()) clientJpaRepository.delete(result.get());
    }

    @Override
    public void insertClientHistory(LogInfoDto logInfo) {
        // The log entity is built directly from the DTO and always inserted as a new row.
        oAuth2ServerLogJpaRepository.save(new OAuth2ServerLog(logInfo));
    }

    @Override
    public List<Map> findClientHistoryList(Map paramMap) {
        String cltId = (String)paramMap.get("cltId");
        List<String> meth = (List<String>)paramMap.get("meth");
        String url = (String)paramMap.get("url");

        // Tenant, client id and the method list always apply; the URL substring and both time
        // bounds are added only when present.
        BooleanBuilder builder = new BooleanBuilder();
        builder.and(QOAuth2ServerLog.oAuth2ServerLog.tenId.eq(getSessionTenant()));
        builder.and(QOAuth2ServerLog.oAuth2ServerLog.cltId.eq(cltId));
        builder.and(QOAuth2ServerLog.oAuth2ServerLog.meth.in(meth));
        if(url != null) builder.and(QOAuth2ServerLog.oAuth2ServerLog.url.contains(url));
        // Dates arrive from the JSON body as epoch milliseconds.
        Date stDttm = paramMap.get("stDttm") == null ? null : new Date(((Number)paramMap.get("stDttm")).longValue());
        // after is strict, so a log that starts exactly at stDttm is left out.
        if(stDttm != null) builder.and(QOAuth2ServerLog.oAuth2ServerLog.stDttm.after(stDttm));
        Date cmpldDttm = paramMap.get("cmpldDttm") == null ? null : new Date(((Number)paramMap.get("cmpldDttm")).longValue());
        // The end bound is moved one day on through plusDays and compared strictly, so a bound at
        // the start of a day still admits logs completed during that day.
        if(cmpldDttm != null) builder.and(QOAuth2ServerLog.oAuth2ServerLog.cmpldDttm.before(plusDays(cmpldDttm, 1)));

        // Returns a summary projection of each log, newest registration first;
        // findClientHistoryInfo supplies the full record.
        List<LogInfoDto> results = queryFactory.select(Projections.fields(LogInfoDto.class
                        , QOAuth2ServerLog.oAuth2ServerLog.oauth2SvrLogUuid
                        , QOAuth2ServerLog.oAuth2ServerLog.tenId
                        , QOAuth2ServerLog.oAuth2ServerLog.cltId
                        , QOAuth2ServerLog.oAuth2ServerLog.resPassYn
                        , QOAuth2ServerLog.oAuth2ServerLog.stDttm
                        , QOAuth2ServerLog.oAuth2ServerLog.cmpldDttm
                        , QOAuth2ServerLog.oAuth2ServerLog.reqrIp
                        , QOAuth2ServerLog.oAuth2ServerLog.execTm
                        , QOAuth2ServerLog.oAuth2ServerLog.meth
                        , QOAuth2ServerLog.oAuth2ServerLog.url
                ))
                .from(QOAuth2ServerLog.oAuth2ServerLog)
                .where(builder)
                .orderBy(QOAuth2ServerLog.oAuth2ServerLog.regDttm.desc())
                .fetch();

        List<Map> resultList = results.stream().map(entity -> convertEntityToMap(entity)).collect(Collectors.toList());

        return resultList;
    }

    @Override
    public Map<String, Object> findClientHistoryInfo(Map paramMap) {
        String oauth2SvrLogUuid = (String)paramMap.get("oauth2SvrLogUuid");
        String cltId = (String)paramMap.get("cltId");

        // The key joins the session tenant, client id and log UUID. A miss returns null instead of
        // throwing, unlike the id lookups in ApiMgtJpaPersist.
        OAuth2ServerLog_PK id = new OAuth2ServerLog_PK(getSessionTenant(), cltId, oauth2SvrLogUuid);
        OAuth2ServerLog result = oAuth2ServerLogJpaRepository.findById(id).orElse(null);

        // The whole entity is converted, not the summary projection that the history list uses.
        return (result != null) ? convertEntityToMap(result) : null;

    }
}
