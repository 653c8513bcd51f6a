/*
 * Exposes POST endpoints under the client-management path that list, read, create, update and
 * delete OAuth2 clients and read their call history, taking JSON bodies as maps and delegating to
 * the services. Detail reads merge three sources: the client row, its default user row, and the
 * registered client record, whose scope codes are turned into API group entries through
 * ApiMgtService. Write endpoints call ClientMgtService first and then OAuth2Service inside one try
 * block. They never throw to the caller; they return a map whose RESULT_STATUS is SUCCESS or
 * ERROR, with the exception message under RESULT_DATA on error.
 */
package renlanor.oauth2.web.clientmgt.controller;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

import renlanor.oauth2.web.apimgt.service.ApiMgtService;
import renlanor.oauth2.web.clientmgt.service.ClientMgtService;
import renlanor.oauth2.web.clientmgt.service.OAuth2Service;

import velmetec.oauth2.persist.jpa.core.domain.entity.constant.OAuth2Const;
import velmetec.oauth2.web.spring.data.exception.BasicResultState;

/**
 * 클라이언트 관리 컨트롤러
 *
 * 클라이언트 조회/등록/수정/삭제 및 로그 조회 업무를 담당한다.
 *
 */

@Controller
@RequestMapping("**/oauth2/client-management/")

public class ClientMgtController {

    @Autowired
    ClientMgtService clientMgtService;

    @Autowired
    OAuth2Service oAuth2Service;

    @Autowired
    ApiMgtService apiMgtService;

    /**
     * 클라이언트 리스트 조회
     *
     * @param params
     * @return
     */
    @RequestMapping(value = "findClientList.do", method = RequestMethod.POST)
    @ResponseBody
    public List<Map<String, Object>> getClientList(@RequestBody Map<String, Object> params) {
        // The service keeps only clients that have a registered client record matching the grant
        // types and scopes given in params, so clients without one are absent from this list.
        return clientMgtService.findClientList(params);
    }

    /**
     * 클라이언트 정보 조회
     *
     * @param params
     * @return
     */
    @RequestMapping(value = "findClientInfo.do", method = RequestMethod.POST)
    @ResponseBody
    public Map<String, Object> findClientInfo(@RequestBody Map<String, Object> params) {
        // Precondition: cltId names an existing client that has a default user row, because both
        // lookup results are read without a null check.
        String cltId = (String) params.get("cltId");
        Map<String, Object> resultMap = new HashMap<>();
        Map<String, Object> client = clientMgtService.getClient(cltId);
        resultMap.put("cltId", client.get("cltId"));
        resultMap.put("cltNm", client.get("cltNm"));
        resultMap.put("cltExpln", client.get("cltExpln"));
        resultMap.put("cltUseYn", client.get("cltUseYn"));
        resultMap.put("reqDatLogYn", client.get("reqDatLogYn"));
        resultMap.put("respDatLogYn", client.get("respDatLogYn"));

        Map<String, Object> clientDefaultUser = clientMgtService.getClientDefaultUser(cltId);
        resultMap.put("repUsrId", clientDefaultUser.get("repUsrId"));
        resultMap.put("repUsrNm", clientDefaultUser.get("repUsrNm"));
        resultMap.put("repUsrExpln", clientDefaultUser.get("repUsrExpln"));

        // The registered client record is optional; when it is null the response has no secret,
        // grant types, redirect URIs, token lifetimes or scopes keys.
        Map<String, Object> registeredClient = oAuth2Service.findRegisteredClient(cltId);
        if(registeredClient != null) {
            resultMap.put("clientSecret", registeredClient.get("clientSecret"));
            resultMap.put("authorizationGrantTypes", registeredClient.get("authorizationGrantTypes"));
            resultMap.put("redirectUris", registeredClient.get("redirectUris"));
            resultMap.put("accessTokenValiditySeconds", registeredClient.get("accessTokenValiditySeconds"));
            resultMap.put("refreshTokenValiditySeconds", registeredClient.get("refreshTokenValiditySeconds"));
            // The stored scopes are API group codes; they are passed as an apiGrpCds array, and
            // the returned group list replaces the raw codes under scopes. For example, scopes
            // {"G1","G2"} become apiGrpCds ["G1","G2"].
            Set<String> scopes = (Set<String> ) registeredClient.get("scopes");
            Map<String, Object> param = new HashMap<>();
            param.put("apiGrpCds", scopes.toArray(new String[scopes.size()]));
            List<Map<String, Object>> apiGroupList = apiMgtService.findApiGroupList(param);
            resultMap.put("scopes", apiGroupList);
        }
        return resultMap;
    }

    /**
     * 클라이언트 정보 등록
     * access token, refresh token 시간설정, allowed grant types 설정, 클라이언트설명, 로그설정, 부여한 api 설정
     *
     * @param clientSaveInfo
     * @return
     */
    @RequestMapping(value = "saveClientInfo.do", method = RequestMethod.POST)
    @ResponseBody
    public Map<String, Object> saveClientInfo(@RequestBody Map<String, Object> clientSaveInfo) {
        Map<String, Object> resultData = new HashMap<>();
        // Status starts as SUCCESS and is overwritten only in the catch block, so SUCCESS means
        // neither save threw.
        resultData.put(OAuth2Const.RESULT_STATUS, BasicResultState.SUCCESS);

        try {
            // The id is generated here, so any cltId sent in the body is overwritten. Both saves
            // read this same map, so the client rows and the registered client share the id, which
            // is returned as RESULT_DATA on success.
            String cltId = UUID.randomUUID().toString();
            clientSaveInfo.put("cltId", cltId);
            // The client and default user rows are written before the registered client. Because
            // both calls sit in one try block, an exception from either is reported as ERROR with
            // its message.
            clientMgtService.saveClientInfo(clientSaveInfo);    // oauth_client table insert

            // 클라이언트 정보 등록
            oAuth2Service.saveClient(clientSaveInfo);
            resultData.put(OAuth2Const.RESULT_DATA, cltId);
        } catch(Exception e) {
            resultData.put(OAuth2Const.RESULT_STATUS, BasicResultState.ERROR);
            resultData.put(OAuth2Const.RESULT_DATA, e.getMessage());
        }

        return resultData;
    }

    /**
     * 클라이언트 정보 업데이트
     * grant types, tokenvalidity, redirect uri, allowed group api, 설명, 토큰재발행 시간
     * cltUseYn, 로그설정, allowedgrouplayout
     *
     * @param clientSaveInfo
     * @return
     */
    @RequestMapping(value = "updateClientInfo.do", method = RequestMethod.POST)
    @ResponseBody
    public Map<String, Object> updateClientInfo(@RequestBody Map<String, Object> clientSaveInfo) {
        Map<String, Object> resultData = new HashMap<>();
        resultData.put(OAuth2Const.RESULT_STATUS, BasicResultState.SUCCESS);
        try {
            // Unlike creation, the cltId must already be in the body. The same map feeds both
            // updates, and the registered-client side reuses the saveClient call from creation.
            clientMgtService.updateClientInfo(clientSaveInfo);
            oAuth2Service.saveClient(clientSaveInfo);
        } catch(Exception e) {
            resultData.put(OAuth2Const.RESULT_STATUS, BasicResultState.ERROR);
            resultData.put(OAuth2Const.RESULT_DATA, e.getMessage());
        }

        return resultData;
    }

    /**
     * 클라이언트 정보 삭제
     * oauth_registeredclient, oauth_client 테이블 정보 삭제
     *
     * @param targetClientIds 클라이언트 아이디 리스트
     * @return
     */
    @RequestMapping(value = "deleteClientInfoList.do", method = RequestMethod.POST)
    @ResponseBody
    public Map<String, Object> deleteClientInfoList(@RequestBody List<String> targetClientIds) {
        Map<String, Object> resultData = new HashMap<>();
        resultData.put(OAuth2Const.RESULT_STATUS, BasicResultState.SUCCESS);
        try {
            // Ids are removed one at a time. If one removal throws, the loop stops: ids before it
            // stay removed, later ids are not tried, and the response reports ERROR.
            for(String cltId : targetClientIds) {
                // Client 를 삭제하면 Token 도 삭제된다.
                clientMgtService.removeClientInfo(cltId);
            }
        } catch(Exception e) {
            resultData.put(OAuth2Const.RESULT_STATUS, BasicResultState.ERROR);
            resultData.put(OAuth2Const.RESULT_DATA, e.getMessage());
        }

        return resultData;
    }

    /**
     * 클라이언트 로그 히스토리 조회(cltId명 or 날짜로 검색)
     *
     * @param params
     * @return
     */
    @RequestMapping(value = "findClientHistoryList.do", method = RequestMethod.POST)
    @ResponseBody
    public List<Map<String, Object>> findClientHistoryList(@RequestBody Map<String, Object> params) {
        return clientMgtService.findClientHistoryList(params);
    }

    /**
     * 클라이언트 로그 상세 조회(요청, 응답 내용 확인)
     *
     * @param params
     * @return
     */
    @RequestMapping(value = "findClientHistoryInfo.do", method = RequestMethod.POST)
    @ResponseBody
    public Map<String, Object> findClientHistoryInfo(@RequestBody Map<String, Object> params) {
        // When the stored request or response body is null, the service fills it from that log's
        // file, if one exists.
        return clientMgtService.findClientHistoryInfo(params);
    }

}
