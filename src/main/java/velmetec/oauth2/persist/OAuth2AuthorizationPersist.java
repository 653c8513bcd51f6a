package velmetec.oauth2.persist;

import java.util.List;
import java.util.Map;

/**
 * Persistence contract for stored OAuth2 authorizations, keyed by registered client id.
 */
public interface OAuth2AuthorizationPersist {

    /**
     * 클라이언트아이디의 저장된 인증내역을 삭제한다.
     * @param clientId
     */
    void deleteTokens(String clientId);

    /**
     * 클라이언트아이디, 인가유형으로 저장된 인증내역을 조회한다.
     * @param paramMap clientId
     *                 authorizationGrantType
     * @return List<Map>
     *   [
     *     {
     *       id //인가 아이디
     *       authorizedScopes //인가 스코프
     *     },
     *     ...
     *   ]
     */
    List<Map> findTokens(Map paramMap);
}
