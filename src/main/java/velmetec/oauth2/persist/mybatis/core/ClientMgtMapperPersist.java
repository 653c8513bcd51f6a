/*
 * MyBatis implementation of ClientMgtPersist whose methods each run one statement in the clientmgt
 * namespace. Clients and their default users are read, inserted, updated and deleted by cltId or
 * by a raw Map of options. History rows are written from a LogInfoDto and read back as maps. The
 * shared SqlSession is the only state.
 */
package velmetec.oauth2.persist.mybatis.core;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.session.SqlSession;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

import renlanor.oauth2.persist.ClientMgtPersist;

import velmetec.oauth2.persist.jpa.core.domain.dto.LogInfoDto;

/**
 * The bean name begins with a capital letter, unlike apiMgtMapperPersist, so injection by name
 * must use this exact spelling.
 */
@Repository( "ClientMgtMapperPersist" )
public class ClientMgtMapperPersist implements ClientMgtPersist {

    @Autowired
    private SqlSession sqlSession;

    /**
     * The raw List of Map is cast without checking. Each element has whatever type the mapped
     * statement's result mapping produces, usually a column-to-value map.
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public List<Map> findClientList(Map searchOption){
        return sqlSession.selectList("clientmgt.findClientList", searchOption);
    }

    /**
     * Returns null when no client row matches cltId, and MyBatis throws if more than one row comes
     * back.
     */
    public Map getClient(String cltId) {
        return sqlSession.selectOne("clientmgt.getClient", cltId);
    }

    @SuppressWarnings("rawtypes")
    public void insertClient(Map searchOption) {
        sqlSession.update("clientmgt.insertClient", searchOption);
    }

    @SuppressWarnings("rawtypes")
    public void updateClient(Map searchOption) {
        sqlSession.update("clientmgt.updateClient", searchOption);
    }

    public void deleteClient(String cltId) {
        sqlSession.delete("clientmgt.deleteClient", cltId);
    }

    /**
     * Returns null when the client has no default user row.
     */
    public Map getClientDefaultUser(String cltId) {
        return sqlSession.selectOne("clientmgt.getClientDefaultUser", cltId);
    }

    @SuppressWarnings("rawtypes")
    public void insertClientDefaultUser(Map searchOption) {
        sqlSession.update("clientmgt.insertClientDefaultUser", searchOption);
    }

    @SuppressWarnings("rawtypes")
    public void updateClientDefaultUser(Map searchOption) {
        sqlSession.update("clientmgt.updateClientDefaultUser", searchOption);
    }

    public void deleteClientDefaultUser(String cltId) {
        sqlSession.delete("clientmgt.deleteClientDefaultUser", cltId);
    }

    /**
     * The mapped statement reads its values from the getters of the LogInfoDto that is passed in.
     */
    public void insertClientHistory(LogInfoDto logInfo) {
        sqlSession.insert("clientmgt.insertClientHistory", logInfo);
    }

    /**
     * Returns an empty list rather than null when nothing matches the options.
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public List<Map> findClientHistoryList(Map searchOption) {
            return sqlSession.selectList("clientmgt.findClientHistoryList", searchOption);
    }

    /**
     * Expects at most one matching history row. Zero rows give null, and two or more make MyBatis
     * throw.
     */
    @SuppressWarnings("rawtypes")
    public Map findClientHistoryInfo(Map searchOption){
        return sqlSession.selectOne("clientmgt.findClientHistoryInfo", searchOption);
    }

}
