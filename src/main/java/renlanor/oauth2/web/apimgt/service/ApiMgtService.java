/*
 * Validates and stores API groups and the method-plus-URL API entries under each group, and checks
 * a request method and path against a group's entries. Save requests carry lists under "created"
 * and "updated", while API deletes carry "deleted". The class-level @Transactional wraps each
 * public call, so a runtime exception thrown partway through rolls back the rows already written
 * by that call.
 */
package renlanor.oauth2.web.apimgt.service;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cache.annotation.EnableCaching;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.AntPathMatcher;

import renlanor.oauth2.persist.ApiMgtPersist;

import velmetec.oauth2.persist.OAuth2RegisteredClientPersist;
import velmetec.oauth2.web.spring.data.exception.DuplicatedItemsException;

@Service
@Transactional
@EnableCaching(proxyTargetClass = true)
public class ApiMgtService {
	@Autowired
    ApiMgtPersist apiMgtPersist;
	@Autowired
	OAuth2RegisteredClientPersist oAuth2RegisteredClientPersist;

	/**
	 * Only the "created" list is checked. Each code is compared with every later entry and then
	 * counted in storage, and either match throws. For codes [A, B, A], i=0 meets A again at j=2
	 * and throws before any count query runs. A null apiGrpCd throws NullPointerException on
	 * equals.
	 */
	public void validateApiGroupList(Map<String, Object> apiGroupSaveInfo) throws DuplicatedItemsException {
		List<Map<String, Object>> apiGroupInfoList = (List<Map<String, Object>>)apiGroupSaveInfo.get("created");
		int createSize = apiGroupInfoList.size();

		for(int i = 0; i < createSize; i++){
			String baseApiGrpCd = (String)apiGroupInfoList.get(i).get("apiGrpCd");

			for(int j = i + 1; j < createSize; j++){
				Map<String, Object> compare = apiGroupInfoList.get(j);

				if(baseApiGrpCd.equals(compare.get("apiGrpCd"))){
					throw new DuplicatedItemsException("동일 API 그룹 코드가 존재합니다. : " +  baseApiGrpCd);
				}
			}

			if(apiMgtPersist.countApiGrpCd(baseApiGrpCd) > 0){
				throw new DuplicatedItemsException("동일 API 그룹 코드가 존재합니다. : " + baseApiGrpCd);
			}
		}
	}

	//	Api Group List 를 검색한다.
	public List<Map<String, Object>> findApiGroupList(Map<String, Object> apiGroupQuery){
		return apiMgtPersist.getApiGroupList(apiGroupQuery);
	}

	//	Api Group List 를 저장한다.
	public void saveApiGroupList(Map<String, Object> apiGroupSaveInfo) {
		List<Map<String, Object>> created = (List<Map<String, Object>>)apiGroupSaveInfo.get("created");

		// Created entries are upserted: when countApiGroup finds an existing row, the entry is
		// updated instead of inserted.
		for(Map<String, Object> apiGroupInfo : created){
			int count = apiMgtPersist.countApiGroup(apiGroupInfo);
			if(count > 0){
				apiMgtPersist.updateApiGroup(apiGroupInfo);
			} else {
				apiMgtPersist.insertApiGroup(apiGroupInfo);
			}
		}

		// A missing "updated" key throws NullPointerException in the loop, but an empty list is
		// accepted.
		List<Map<String, Object>> updated = (List<Map<String, Object>>)apiGroupSaveInfo.get("updated");
		for(Map<String, Object> apiGroupInfo : updated) {
			apiMgtPersist.updateApiGroup(apiGroupInfo);
		}
	}

	//	Api Group List 를 삭제한다.
	public void removeApiGroupList(List<Map<String, Object>> deletedApiGroupList) {
		// Each group is checked just before its own delete. With [A, B] where B is in use, A is
		// already deleted when the exception is thrown, and the transaction rolls that delete
		// back.
		for(Map<String, Object> apiGroupInfo : deletedApiGroupList){
			//	등록된 클라이언트가 사용중인 API 그룹 여부 검색

			String apiGrpCd = (String)apiGroupInfo.get("apiGrpCd");
			if(oAuth2RegisteredClientPersist.countRegisteredClientByScope(apiGrpCd) > 0){
				throw new IllegalArgumentException("사용중인 그룹코드입니다.");
			}

			apiMgtPersist.deleteApiGroup(apiGroupInfo);
			// The group's API entries are deleted by code after the group row itself.
			apiMgtPersist.deleteApiWithoutId(apiGrpCd);
		}
	}
	
	//	API 검색
	public List<Map<String, Object>> findApiList(Map<String, Object> apiQuery){
		return apiMgtPersist.getApiList(apiQuery);
	}

	//	subset 추출
	private Set<String> generateSubSet(String apiGrpCd, Set<String> checkSet, List<Map<String, Object>> apiInfoList){
		if(checkSet == null)
			checkSet = new HashSet<>();

		for(Map<String, Object> apiInfo : apiInfoList){
			StringBuilder sb = new StringBuilder(apiGrpCd);
			sb.append(apiInfo.get("apiMeth"));
			sb.append(apiInfo.get("apiUrl"));
			String keyStr = sb.toString();

			if(checkSet.contains(keyStr)){
				checkSet = null;
				break;
			}

			checkSet.add(keyStr);
		}

		return checkSet;
	}

	//	API 저장전 검증
	private boolean validSaveApiList(Map<String, Object> apiSaveInfo){
		String apiGrpCd = (String)apiSaveInfo.get("apiGrpCd");
		List<Map<String, Object>> createdList = (List<Map<String, Object>>)apiSaveInfo.get("created");
		List<Map<String, Object>> updatedList = (List<Map<String, Object>>)apiSaveInfo.get("updated");

		//	생성시 subset 생성
		Set<String> checkSet = generateSubSet(apiGrpCd,null, createdList);
		if(checkSet == null)
			return false;

		// The updated list is checked against the same set, so a repeat within created, within
		// updated or across the two fails. Stored rows are never consulted here.
		return generateSubSet(apiGrpCd,checkSet, updatedList) != null;
	}

	//	API 저장
	public void saveApiList(Map<String, Object> apiSaveInfo) {
		//	중복 선언 검증
		if(!validSaveApiList(apiSaveInfo)){
			throw new IllegalArgumentException("동일한 선언이 존재합니다.");
		}

		String targetApiGrpCd = (String)apiSaveInfo.get("apiGrpCd");
		List<Map<String, Object>> createdList = (List<Map<String, Object>>)apiSaveInfo.get("created");

		//	API 추가
		for(Map<String, Object> apiInfo : createdList){
			// Each entry's apiGrpCd is overwritten with the request's code, which changes the
			// caller's maps in place.
			apiInfo.put("apiGrpCd", targetApiGrpCd);
			apiMgtPersist.insertApi(apiInfo);
		}

		List<Map<String, Object>> updateList = (List<Map<String, Object>>)apiSaveInfo.get("updated");

		//	API 업데이트
		for(Map<String, Object> apiInfo : updateList){
			apiInfo.put("apiGrpCd", targetApiGrpCd);
			apiMgtPersist.updateApi(apiInfo);
		}
	}

	//	API 삭제
	public void deleteApiList(Map<String, Object> deleteApiInfo) {
		String targetApiGrpCd = (String)deleteApiInfo.get("apiGrpCd");
		List<Map<String, Object>> deletedList = (List<Map<String, Object>>)deleteApiInfo.get("deleted");

		for(Map<String, Object> apiInfo : deletedList){
			// The request's group code is written into each row so the delete is scoped to that
			// group.
			apiInfo.put("apiGrpCd", targetApiGrpCd);
			apiMgtPersist.deleteApi(apiInfo);
		}
	}

	//	apiGrp 아래에 요청이 유효한지 검사한다.
	public boolean isValidApiRequestPath(String apiGrp, String method, String path) {
		List<String> methods = new ArrayList<>();
		methods.add(method);

		boolean isValid = false;
		Map<String, Object> query = new HashMap<>();
		query.put("apiGrpCd", apiGrp);
		query.put("apiMeth", methods);
		List<Map<String, Object>> apiList = this.findApiList(query);

		for(Map<String, Object> apiInfo : apiList){
			AntPathMatcher matcher = new AntPathMatcher();
			String apiUrl = (String)apiInfo.get("apiUrl");
			String apiMethod = (String)apiInfo.get("apiMeth");

			if(matcher.match(apiUrl, path) && apiMethod.equals(method)){
				isValid = true;
				break;
			}
		}

		return isValid;
	}

	//	API 그룹 정보를 받는다.
	public List<Map<String, Object>> getApiGroupDetailList(Set<String> scopes){
		Map<String, Object> param = new HashMap<>();
		// The scope set becomes a String array under "apiGrpCds". An empty set gives an empty
		// array.
		param.put("apiGrpCds", scopes.toArray(new String[scopes.size()]));
		return apiMgtPersist.getApiGroupList(param);
	}
}
