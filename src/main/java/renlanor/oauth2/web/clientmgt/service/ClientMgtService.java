/*
 * Reads and writes client data for the management screens, with @Transactional on the class so
 * each public method call runs in one transaction. findClientList loads client rows and every
 * registered client, then joins them in memory by id while filtering on required grant types and
 * scopes. removeClientInfo deletes tokens, the default user row, the client row and the registered
 * client in that order. findTokens keeps only tokens whose authorized scope list matches the
 * requested one. findClientHistoryInfo falls back to FileService files when the stored request or
 * response body is null.
 */
package renlanor.oauth2.web.clientmgt.service;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import renlanor.oauth2.persist.ClientMgtPersist;

import velmetec.oauth2.persist.OAuth2AuthorizationPersist;
import velmetec.oauth2.persist.OAuth2RegisteredClientPersist;
import velmetec.oauth2.persist.jpa.core.domain.dto.LogInfoDto;

/**
 *
 * 클라이언트 관리 서비스
 */

@Service
@Transactional
public class ClientMgtService {

    @Autowired
    OAuth2RegisteredClientPersist oAuth2RegisteredClientPersist;

    @Autowired
    OAuth2AuthorizationPersist oAuth2AuthorizationPersist;

    @Autowired
    ClientMgtPersist clientMgtPersist;

    @Autowired
    FileService fileService;

    /**
     * 클라이언트 리스트 조회
     * @param params
     * @return
     */
    public List findClientList(Map<String, Object> params) {
        List<Map> resultList = new ArrayList<>();

        List<Map> clientList = clientMgtPersist.findClientList(params);
        // A null or empty result returns the shared immutable empty list, not a new list.
        if(clientList == null || clientList.size() == 0) {
            return Collections.EMPTY_LIST;
        }

        // 검색 조건 authorizationGrantTypes, scopes 리스트
        List<String> paramAuthorizationGrantTypes = (List<String>) params.get("authorizationGrantTypes");
        List<String> paramScopes  = (List<String>) params.get("scopes");

        // registered_client 데이터를 모두 가져옴
        List<Map> registeredClientList = oAuth2RegisteredClientPersist.findRegisteredClientList(new HashMap<>());

        // client 리스트에서 하나씩 검색해서 맞는 결과가 있는지 확인
        int len = clientList.size();
        for(int i = 0; i < len; i++) {
            Map clientMap = clientList.get(i);
            Map matching = findMatchingRegisteredClient((String)clientMap.get("cltId"), paramAuthorizationGrantTypes, paramScopes, registeredClientList);
            if(matching != null) {
                // putAll merges the registered client fields into the client row, and on a shared
                // key the registered value wins. Rows with no match are dropped, even when no
                // filters are given.
                clientMap.putAll(matching);
                resultList.add(clientMap);
            }
        }

        return resultList;
    }

    /**
     * Returns the first registered client whose clientId equals cltId and whose comma-separated
     * grant types and scopes contain every requested value, or null if none does. Stored
     * "authorization_code,refresh_token" with filter ["refresh_token"] matches; filter
     * ["client_credentials"] does not.
     */
    private Map findMatchingRegisteredClient(String cltId, List<String> paramAuthorizationGrantTypes, List<String> paramScopes, List<Map> registeredClientList) {

        int len = registeredClientList.size();
        for(int i = 0; i < len; i++) {
            Map registeredClient = registeredClientList.get(i);
            // Null entries in the list are skipped.
            if(registeredClient == null) {
                continue;
            }

            String authorizationGrantTypes = (String)registeredClient.get("authorizationGrantTypes");
            String scopes = (String)registeredClient.get("scopes");

            // 같은 클라이언트인지 확인
            if(cltId.equals(registeredClient.get("clientId")) == false) {
                continue;
            }

            if(paramAuthorizationGrantTypes != null && paramAuthorizationGrantTypes.size() > 0) {
                // The split tokens must equal the requested values exactly, spaces included.
                // containsAll means every requested type must be present, while extra stored types
                // are allowed.
                List authorizationGrantTypesList = Arrays.asList(authorizationGrantTypes.split(","));
                if(authorizationGrantTypesList.containsAll(paramAuthorizationGrantTypes) == false) {
                    continue;
                }
            }

            if(paramScopes != null && paramScopes.size() > 0) {
                List scopesList = Arrays.asList(scopes.split(","));
                if(scopesList.containsAll(paramScopes) == false) {
                    continue;
                }
            }
            return registeredClient;
        }

        return null;
    }

    /**
     * client 상세 정보의 oauth_client table 정보 조회
     *
     * @param cltId
     * @return
     */
    public Map getClient(String cltId) {
        return clientMgtPersist.getClient(cltId);
    }

    /**
     * client 상세정보의 oauth_client_user table 정보 조회
     *
     * @param cltId
     * @return
     */
    public Map getClientDefaultUser(String cltId) {
        return clientMgtPersist.getClientDefaultUser(cltId);
    }

    /**
     * 클라이언트 생성
     *
     * @param params
     */
    public void saveClientInfo(Map<String, Object> params) {
        // Both inserts run in one transaction, so by Spring's default rules an unchecked exception
        // in the second insert rolls back the first.
        clientMgtPersist.insertClient(params);
        clientMgtPersist.insertClientDefaultUser(params);
    }

    /**
     * 클라이언트 수정
     *
     * @param params
     */
    public void updateClientInfo(Map<String, Object> params) {
        clientMgtPersist.updateClient(params);
        clientMgtPersist.updateClientDefaultUser(params);
    }

    /**
     * 클라이언트 삭제
     * 클라이언트를 삭제하면 토큰도 같이 삭제 됨
     * 
     * @param cltId
     */
    public void removeClientInfo(String cltId) {
        // Order: tokens, then the default user row and the client row, then the registered client.
        // All four deletes run in one transaction, so an unchecked exception undoes the earlier
        // ones.
        oAuth2AuthorizationPersist.deleteTokens(cltId);
        clientMgtPersist.deleteClientDefaultUser(cltId);
        clientMgtPersist.deleteClient(cltId);
        oAuth2RegisteredClientPersist.deleteRegisteredClient(cltId);
    }

    /**
     * authentication persistence interface 에서 해당 클라이언트 id 가 가진 토큰리스트를 조회함
     *
     * @param clientId 클라이언트 id
     * @param authorizationGrantType 권한 부여 타입
     * @param paramAuthorizedScopes 검색 scope 리스트
     * @return
     */
    public List<Map> findTokens(String clientId, String authorizationGrantType, List<String> paramAuthorizedScopes) {

        Map paramMap = new HashMap();
        paramMap.put("clientId", clientId);
        paramMap.put("authorizationGrantType", authorizationGrantType);

        // The store filters only by clientId and grant type; scopes are checked in memory below.
        List<Map> tokenList = oAuth2AuthorizationPersist.findTokens(paramMap);
        // api 그룹을 체크함
        tokenList = tokenList.stream().filter(
                token -> {
                    String authorizedScopes = (String)token.get("authorizedScopes");
                    // Tokens with a null or empty scope string are always excluded.
                    if(authorizedScopes == null || "".equals(authorizedScopes)) {
                        return false;
                    }

                    List<String> authorizedScopesList = Arrays.asList(authorizedScopes.split(","));
                    if(checkEqualScope(paramAuthorizedScopes, authorizedScopesList)) {
                        return true;
                    }

                    return false;
                }
        ).collect(Collectors.toList());

        return tokenList;
    }

    
    /**
     * 토큰 스코프 리스트와 조회하고자 하는 스코프 리스트 비교 
     *
     * @param scopeList1
     * @param scopeList2
     * @return
     */
    private boolean checkEqualScope(List scopeList1, List scopeList2) {
        // The sizes must match, then every element of scopeList2 must appear in scopeList1.
        // ["a","b"] against ["b","a"] gives true. ["a","b"] against ["a","a"] also gives true,
        // because both "a" entries are found and the sum reaches 2.
        if(scopeList1.size() == scopeList2.size()) {
            int sum = 0;
            int len = scopeList1.size();
            for(int i = 0; i < len; i++) {
                if(scopeList1.contains(scopeList2.get(i))) {
                    sum++;
                }
            }

            if(sum == len) {
                return true;
            }
        }

        return false;
    }

  
    /**
     * 클라이언트 로그 데이터 등록
     *
     * @param logInfo
     */
    public void saveClientHistory(LogInfoDto logInfo) {
        clientMgtPersist.insertClientHistory(logInfo);
    }

    /**
     * 클라이언트 로그 리스트 조회
     * 기간 및 검색 조건에 맞는 리스트 조회
     *
     * @param params
     * @return
     */
    public List findClientHistoryList(Map<String, Object> params) {
        return clientMgtPersist.findClientHistoryList(params);
    }

    /**
     * 클라이언트 로그 상세 정보 조회
     *
     * @param params
     * @return
     */
    public Map findClientHistoryInfo(Map<String, Object> params) {
        Map<String, Object> data = clientMgtPersist.findClientHistoryInfo(params);
        // This id names the folder that holds request.txt and response.txt for the log entry.
        String oauth2SvrLogUuid = (String) data.get("oauth2SvrLogUuid");
        // A null column means the body was written to a file or was never logged. The file read
        // returns null when the file cannot be read, so the value can stay null.
        if(data.get("reqDat") == null) {
            data.put("reqDat", fileService.getFileContent(oauth2SvrLogUuid, "reqDat"));
        }

        if(data.get("respDat") == null) {
            data.put("respDat", fileService.getFileContent(oauth2SvrLogUuid, "respDat"));
        }

        return data;
    }

}
