package velmetec.oauth2.persist;

import java.util.List;
import java.util.Map;

/**
 * Persistence contract for querying and removing registered OAuth2 clients and their scopes.
 */
public interface OAuth2RegisteredClientPersist {


    /**
     * Register Client List를 조회한다.
     * @param paramMap key : clientName
     * 				   key : clientAuthenticationMethod
     * @return : List<Map<String, Object>
     * {
     * 			id :
     * 			clientName : ,
     * 			clientAuthenticationMethod : ,
     *            clientAuthenticationMethodNm : ,
     *            authorizaionGrantType : ,
     *            authorizaionGrantTypeNm : ,
     *            scopes : ,
     *        }
     */
    public List findRegisteredClientList(Map paramMap);

    /**
     * 등록된 scope id를 이용하여 등록된 client에서 존재하는 scope 개수를 조회한다.
     * @param scope id
     * @return int
     */
    public int countRegisteredClientByScope(String scope);

    /**
     * registeredClient가 mfa 저장된 인증내역들(authrozation)을 삭제한다.
     * @param clientId
     */
    public void deleteRegisteredClient(String clientId);
}
