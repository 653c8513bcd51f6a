/*
 * Declares storage operations for client records held as raw Maps: listing, reading, inserting,
 * updating and deleting a client by client id, the same for its default user, and writing and
 * querying history entries built from a LogInfoDto.
 */
package renlanor.oauth2.persist;

import java.util.List;
import java.util.Map;

import velmetec.oauth2.persist.jpa.core.domain.dto.LogInfoDto;

public interface ClientMgtPersist {
    List<Map> findClientList(Map clientQuery);

    Map getClient(String clientId);

    Map getClientDefaultUser(String clientId);

    void insertClient(Map clientInfo);

    void updateClient(Map clientInfo);

    void insertClientDefaultUser(Map defaultUserInfo);

    void updateClientDefaultUser(Map defaultUserInfo);

    void deleteClientDefaultUser(String clientId);

    void deleteClient(String clientId);

    void insertClientHistory(LogInfoDto logInfo);

    List<Map> findClientHistoryList(Map historyQuery);

    Map findClientHistoryInfo(Map historyQuery);
}
