/*
 * MyBatis implementation of ApiMgtPersist that forwards each call to a statement in the apimgt
 * namespace. Each argument is handed through unchanged as the statement's parameter object. API
 * groups and the APIs under them are counted, listed, written and removed this way. The only state
 * is the injected SqlSession.
 */
package velmetec.oauth2.persist.mybatis.core;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.session.SqlSession;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

import renlanor.oauth2.persist.ApiMgtPersist;

/**
 * Registered under the bean name apiMgtMapperPersist, which must be used when injecting by name.
 */
@Repository( "apiMgtMapperPersist" )
public class ApiMgtMapperPersist implements ApiMgtPersist {

    @Autowired
    private SqlSession sqlSession;

 	/**
 	 * selectOne returns null when the statement yields no row, and unboxing that null to int then
 	 * throws a NullPointerException. More than one row makes MyBatis throw.
 	 */
 	public int countApiGrpCd(String apiGrpCd) {
 		return sqlSession.selectOne("apimgt.countApiGrpCd", apiGrpCd);
 	}

    /**
     * The keys of searchOption must match the parameter names that the mapped statement reads,
     * because missing keys arrive as null.
     */
    public List<Map<String, Object>> getApiGroupList(Map<String, Object> searchOption){
        return sqlSession.selectList("apimgt.getApiGroupList", searchOption);
    }
    public int countApiGroup(Map<String, Object> searchOption){
        return sqlSession.selectOne("apimgt.countApiGroup", searchOption);
    }
    public void updateApiGroup(Map<String, Object> searchOption){
        sqlSession.insert("apimgt.updateApiGroup", searchOption);
    }
    public void insertApiGroup(Map<String, Object> searchOption){
        sqlSession.insert("apimgt.insertApiGroup", searchOption);
    }
    public void deleteApiGroup(Map<String, Object> searchOption){
        sqlSession.update("apimgt.deleteApiGroup", searchOption);
    }
    /**
     * Passes apiGrpCd alone as the parameter object, so the mapped statement sees a single string
     * rather than a map.
     */
    public void deleteApiWithoutId(String apiGrpCd){
        sqlSession.update("apimgt.deleteApiWithoutId", apiGrpCd);
    }

    public List<Map<String, Object>> getApiList(Map<String, Object> searchOption){
        return sqlSession.selectList("apimgt.getApiList", searchOption);
    }
    public void insertApi(Map<String, Object> searchOption){
        sqlSession.insert("apimgt.insertApi", searchOption);
    }
    public void updateApi(Map<String, Object> searchOption){
        sqlSession.update("apimgt.updateApi", searchOption);
    }
    public void deleteApi(Map<String, Object> searchOption){
        sqlSession.update("apimgt.deleteApi", searchOption);
    }

}
