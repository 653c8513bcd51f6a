package renlanor.oauth2.persist;

import java.util.List;
import java.util.Map;

/**
 * Persistence contract for API groups and the API entries beneath them; every record travels as a
 * column-keyed map.
 */
public interface ApiMgtPersist {
	// 등록된 API 그룹 코드들의 존재 여부 카운트 ( 초기 검사시 사용 )
	int countApiGrpCd(String apiGrpCd);

	//	API 그룹 리스트 조회
	List<Map<String, Object>> getApiGroupList(Map<String, Object> apiGroupQuery);

	//	API 그룹 존재 여부 카운트 ( 처리시 사용 )
	int countApiGroup(Map<String, Object> apiGroupInfo);

	//	API 그룹 업데이트
	void updateApiGroup(Map<String, Object> apiGroupInfo);

	//	API 그룹 삽입
	void insertApiGroup(Map<String, Object> apiGroupInfo);

	//	API 그룹 삭제
	void deleteApiGroup(Map<String, Object> apiGroupInfo);

	//	Api Group 에 종속된 API 정보 삭제
	void deleteApiWithoutId(String apiGrpCd);

	//	API 리스트 조회
	List<Map<String, Object>> getApiList(Map<String, Object> apiQuery);

	//	 API 단건 삽입
	void insertApi(Map<String, Object> apiInfo);

	//	 API 단건 변경
	void updateApi(Map<String, Object> apiInfo);

	//	 API 단건 삭제
	void deleteApi(Map<String, Object> apiInfo);
}
