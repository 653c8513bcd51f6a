/*
 * MyBatis implementation of OAuth2RegisteredClientPersist using the oauth2RegisteredClient
 * namespace. It lists registered clients from a raw Map of options, counts those using a scope,
 * and deletes one by client id.
 */
package velmetec.oauth2.persist.mybatis.core;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.session.SqlSession;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

import velmetec.oauth2.persist.OAuth2RegisteredClientPersist;

@Repository("OAuth2RegisteredClientMapperPersist")
public class OAuth2RegisteredClientMapperPersist implements OAuth2RegisteredClientPersist {

    @Autowired
    private SqlSession sqlSession;

    /**
     * Returns a raw List whose element type is set by the mapped statement's result mapping.
     */
    public List findRegisteredClientList(Map searchOption) {
        return sqlSession.selectList("oauth2RegisteredClient.findRegisteredClientList", searchOption);
    }

    /**
     * Unboxing to int throws if the statement returns no row, because selectOne then yields null.
     */
    public int countRegisteredClientByScope(String scope) {
        return sqlSession.selectOne("oauth2RegisteredClient.countRegisteredClientByScope", scope);
    }

    /**
     * Discards the affected-row count, so deleting an unknown clientId passes silently.
     */
    public void deleteRegisteredClient(String clientId) {
        sqlSession.delete( "oauth2RegisteredClient.deleteRegisteredClient", clientId);
    }

}
