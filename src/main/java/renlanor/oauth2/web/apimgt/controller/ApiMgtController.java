/*
 * Serves API-group and API management as POST endpoints under any path containing
 * oauth2/api-management, each reading a JSON body and handing it to ApiMgtService. Query endpoints
 * return the service's row maps as they come. Write endpoints return a map whose RESULT_STATUS
 * starts as SUCCESS. When the handler catches an exception from the service, that status becomes
 * ERROR and the exception message goes under RESULT_DATA.
 */
package renlanor.oauth2.web.apimgt.controller;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

import renlanor.oauth2.web.apimgt.service.ApiMgtService;

import velmetec.oauth2.persist.jpa.core.domain.entity.constant.OAuth2Const;
import velmetec.oauth2.web.spring.data.exception.BasicResultState;

@Controller
@RequestMapping(value = {"**/oauth2/api-management/**"})
public class ApiMgtController {
	@Autowired
	private ApiMgtService apiMgtService;

	@RequestMapping(value = "findApiGroupList.do", method = RequestMethod.POST)
	@ResponseBody
	public List<Map<String, Object>> findAPIGroupList(@RequestBody Map<String, Object> apiGroupQuery) {
		return apiMgtService.findApiGroupList(apiGroupQuery);
	}

	// The body must carry "created" and "updated" lists of group rows.
	@RequestMapping(value = "saveApiGroupList.do", method = RequestMethod.POST)
	@ResponseBody
	public Map<String, Object> saveApiGroupList(@RequestBody Map<String, Object> apiGroupSaveInfo) {
		Map<String, Object> resultData = new HashMap<>();
		resultData.put(OAuth2Const.RESULT_STATUS, BasicResultState.SUCCESS);

		try {
			// Validation is its own service call and runs before the save, so a duplicate group
			// code ends the request before any row is written. Any exception type is caught here.
			apiMgtService.validateApiGroupList(apiGroupSaveInfo);
			apiMgtService.saveApiGroupList(apiGroupSaveInfo);
		} catch (Exception e) {
			resultData.put(OAuth2Const.RESULT_STATUS, BasicResultState.ERROR);
			resultData.put(OAuth2Const.RESULT_DATA, e.getMessage());
		}

		return resultData;
	}

	@RequestMapping(value = "removeApiGroupList.do", method = RequestMethod.POST)
	@ResponseBody
	public Map<String, Object> removeApiGroupList(@RequestBody List<Map<String, Object>> deletedApiGroupList) {
		Map<String, Object> resultData = new HashMap<>();
		resultData.put(OAuth2Const.RESULT_STATUS, BasicResultState.SUCCESS);

		try {
			// Only IllegalArgumentException becomes an ERROR result here. The service throws it
			// when a group code is still used as a registered client's scope. Other exceptions
			// leave this handler uncaught.
			apiMgtService.removeApiGroupList(deletedApiGroupList);
		} catch (IllegalArgumentException e) {
			resultData.put(OAuth2Const.RESULT_STATUS, BasicResultState.ERROR);
			resultData.put(OAuth2Const.RESULT_DATA, e.getMessage());
		}

		return resultData;
	}

	@RequestMapping(value = "findApiList.do", method = RequestMethod.POST)
	@ResponseBody
	public List<Map<String, Object>> findApiList(@RequestBody Map<String, Object> apiQuery) {
		return apiMgtService.findApiList(apiQuery);
	}

	@RequestMapping(value = "saveApiList.do", method = RequestMethod.POST)
	@ResponseBody
	public Map<String, Object> saveApiList(@RequestBody Map<String, Object> apiSaveInfo) {
		Map<String, Object> resultData = new HashMap<>();
		resultData.put(OAuth2Const.RESULT_STATUS, BasicResultState.SUCCESS);

		try {
			// Duplicate method-and-URL declarations in the request surface here as
			// IllegalArgumentException and turn into an ERROR result.
			apiMgtService.saveApiList(apiSaveInfo);
		} catch (IllegalArgumentException e) {
			resultData.put(OAuth2Const.RESULT_STATUS, BasicResultState.ERROR);
			resultData.put(OAuth2Const.RESULT_DATA, e.getMessage());
		}

		return resultData;
	}

	@RequestMapping(value = "deleteApiList.do", method = RequestMethod.POST)
	@ResponseBody
	public Map<String, Object> deleteApiList(@RequestBody Map<String, Object> deleteApiInfo) {
		Map<String, Object> resultData = new HashMap<>();
		resultData.put(OAuth2Const.RESULT_STATUS, BasicResultState.SUCCESS);
		try {
			// The body carries the group code under "apiGrpCd" and the rows to remove under
			// "deleted". Any exception from the service becomes an ERROR result.
			apiMgtService.deleteApiList(deleteApiInfo);
		} catch (Exception e) {
			resultData.put(OAuth2Const.RESULT_STATUS, BasicResultState.ERROR);
			resultData.put(OAuth2Const.RESULT_DATA, e.getMessage());
		}

		return resultData;
	}
}
