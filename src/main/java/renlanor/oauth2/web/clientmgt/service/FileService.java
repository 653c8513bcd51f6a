package renlanor.oauth2.web.clientmgt.service;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import renlanor.oauth2.core.OAuth2Preferences;

/**
 * File service
 */

@Service
public class FileService {

    @Autowired
    private OAuth2Preferences oAuth2Preferences;

    /**
     * 로깅을 위해 파일로 내용을 설정하는 경우
     * request 와 response 내용을 해당 폴더의 request.txt, response.txt 파일로 관리함
     * @param oauth2SvrLogUuid
     * @param dataCls
     * @return
     */
    public String getFileContent(String oauth2SvrLogUuid, String dataCls) {
        // Any dataCls other than "reqDat" reads response.txt.
        String fileName = (dataCls.equals("reqDat")) ? "request.txt" : "response.txt";
        String filePath = oAuth2Preferences.getLoggingFileDirectoryFull(oauth2SvrLogUuid + "/" + fileName);
        return readFile(filePath);
    }

    /**
     * 파일로서 request 내용과 response 내용을 설정한다.
     *
     * @param oauth2SvrLogUuid
     * @param reqDat
     * @param respDat
     */
    public void setFileContent(String oauth2SvrLogUuid, String reqDat, String respDat) {
        String directory = oAuth2Preferences.getLoggingFileDirectoryFull(oauth2SvrLogUuid);
        createFile(directory, reqDat, respDat);
    }

    /**
     * request 와 response 데이터를 파일로서 설정한다.
     *
     * @param directory
     * @param requestData
     * @param responseData
     */
    private void createFile(String directory, String requestData, String responseData) {

        // The folder and files are written on a new thread, so the caller returns before they
        // exist. Errors are only printed, and a read right after may find no file.
        Runnable task = () -> {
            try {
                File theDir = new File(directory);
                if (!theDir.exists()) {
                    // mkdir creates only the last folder level, so the logging base directory has
                    // to exist already.
                    if (!theDir.mkdir()) {
                        throw new RuntimeException(directory + " 에 폴더를 생성할 수 없습니다.(권한 또는 알수 없는 오류)");
                    }
                }

                // A null body means logging for it is off, and no file is created.
                if (requestData != null) {
                    writeFile(directory + "/request.txt", requestData);
                }

                if (responseData != null) {
                    writeFile(directory + "/response.txt", responseData);
                }
            }
            catch(Exception ex) {
                ex.printStackTrace();
            }
        };

        new Thread(task).start();
    }

    /**
     * 로그 데이터를 파일로 기록한다.
     *
     * @param filePath
     * @param data
     */
    private void writeFile(String filePath, String data) {
        try (FileOutputStream fos = new FileOutputStream(filePath)) {
            fos.write(data.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * 파일 내용을 읽는다. 읽을 수 없으면 null 을 반환한다.
     *
     * @param directory
     * @return
     */
    private String readFile(String directory) {
        String fileContent = null;
        try {
            fileContent = new String(Files.readAllBytes(Paths.get(directory)), StandardCharsets.UTF_8);
        } catch (IOException e) {
            // A missing or unreadable file gives null rather than an exception.
            System.err.println(e.getMessage());
        }

        return fileContent;
    }

}
