/*
 * Records one client call log asynchronously, with a new UUID for each call. Request and response
 * bodies are kept only when the client's flags are "Y". When the logging type is "file", the
 * bodies are handed to FileService and the database row stores them as null. Exceptions are
 * printed and swallowed, so callers never see a failure.
 */
package renlanor.oauth2.web.clientmgt.service;

import java.util.Map;
import java.util.UUID;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Async;
import org.springframework.stereotype.Service;

import renlanor.oauth2.core.OAuth2Preferences;

import velmetec.oauth2.persist.jpa.core.domain.dto.LogInfoDto;

/**
 * 로그 서비스
 * 로깅 타입이 file 이면 요청/응답 내용을 파일로, 아니면 db로 저장한다.
 */
@Service
public class LoggingService {

    @Autowired
    ClientMgtService clientMgtService;

    @Autowired
    FileService fileService;

    @Autowired
    private OAuth2Preferences oAuth2Preferences;

    /**
     * 클라이언트 로그 데이터를 등록한다.
     *
     * @param logInfo
     */
    @Async
    public void saveClientHistory(LogInfoDto logInfo) {
        try {
            String oauth2SvrLogUuid = UUID.randomUUID().toString();

            String cltId = logInfo.getCltId();
            Map<String, Object> client = clientMgtService.getClient(cltId);
            String reqDatLogYn = (String) client.get("reqDatLogYn");
            String respDatLogYn = (String) client.get("respDatLogYn");

            // Flags must equal "Y" exactly; "N", "y" or any other value drops that body.
            String reqDat = (reqDatLogYn.equals("Y")) ? logInfo.getReqDat() : null;
            String respDat = (respDatLogYn.equals("Y")) ? logInfo.getRespDat() : null;

            if("file".equals(oAuth2Preferences.getLoggingType())) {
                fileService.setFileContent(oauth2SvrLogUuid, reqDat, respDat);
                // Clearing the bodies leaves only the UUID in the row, and history detail later
                // reads the files through it.
                reqDat = null;
                respDat = null;
            }

            logInfo.setOauth2SvrLogUuid(oauth2SvrLogUuid);
            logInfo.setReqDat(reqDat);
            logInfo.setRespDat(respDat);

            clientMgtService.saveClientHistory(logInfo);
        }
        catch (Exception e){
            e.printStackTrace();
        }

    }
}
