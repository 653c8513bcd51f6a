/*
 * Exposes token management endpoints that list a client's access tokens and revoke access tokens
 * by value, passing each request straight to OAuth2Service and returning JSON.
 */
package renlanor.oauth2.web.tokenmgt.controller;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

import renlanor.oauth2.web.clientmgt.service.OAuth2Service;

import velmetec.oauth2.persist.jpa.core.domain.entity.constant.OAuth2Const;
import velmetec.oauth2.web.spring.data.exception.BasicResultState;

@Controller
@RequestMapping("**/oauth2/token-management/**/")
public class TokenMgtController {
    @Autowired
    OAuth2Service oAuth2service;

    @RequestMapping(value = "findTokenList.do",method = RequestMethod.POST)
    @ResponseBody
    public List<Map> findAccessTokenList(@RequestBody Map<String,Object> params){
        String cltId = (String) params.get("cltId");

        return oAuth2service.findTokensByClientId(cltId);
    }

    /**
     * No HTTP method is set, so any method reaches this handler. Each deleteToken call runs in its
     * own service transaction. If one call fails, the tokens deleted before it stay deleted, the
     * remaining values are not tried, and the result carries ERROR with the exception message.
     */
    @RequestMapping("deleteTokenList.do")
    @ResponseBody
    public Map<String,Object> deleteTokenList(@RequestBody List<String> revokeTokenValueList){
        Map<String,Object> resultData = new HashMap<>();
        resultData.put(OAuth2Const.RESULT_STATUS, BasicResultState.SUCCESS);

        try{
            for(String tokenValue: revokeTokenValueList){
                oAuth2service.deleteToken(tokenValue);
            }
        }catch (Exception e){
            resultData.put(OAuth2Const.RESULT_STATUS, BasicResultState.ERROR);
            resultData.put(OAuth2Const.RESULT_DATA, e.getMessage());
        }


        return resultData;
    }


}
