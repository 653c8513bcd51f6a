/*
 * MyBatis implementation of OAuth2AuthorizationPersist that runs statements in the
 * oauth2Authorization namespace. Tokens are listed from a raw Map of options or removed for one
 * client id.
 */
package velmetec.oauth2.persist.mybatis.core;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.session.SqlSession;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

import velmetec.oauth2.persist.OAuth2AuthorizationPersist;

@Repository("OAuth2AuthorizationMapperPersist")
public class OAuth2AuthorizationMapperPersist implements OAuth2AuthorizationPersist {

    @Autowired
    private SqlSession sqlSession;

    /**
     * The row count returned by delete is discarded, so callers cannot tell whether any token was
     * removed.
     */
    public void deleteTokens(String clientId) {
        sqlSession.delete( "oauth2Authorization.deleteTokens", clientId);
    }

    /**
     * Elements come back as whatever the result mapping builds, cast without checking to raw Map.
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public List<Map> findTokens(Map searchOption) {
        return sqlSession.selectList("oauth2Authorization.findTokens", searchOption );
    }

}
