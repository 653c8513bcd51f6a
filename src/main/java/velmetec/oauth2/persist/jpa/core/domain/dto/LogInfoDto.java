/*
 * Carries one logged server call between the code that records it and OAuth2ServerLog, whose
 * constructor copies this object field by field. It holds identifiers, the method, URL and caller
 * IP, the request and response bodies, the start and completion times, the run time as a string
 * and a result flag with an error log.
 */
package velmetec.oauth2.persist.jpa.core.domain.dto;

import java.util.Date;

public class LogInfoDto {
	private String oauth2SvrLogUuid; // 로그ID
	private String cltId;            // 클라이언트 ID
	/**
	 * The 12-argument constructor does not take this value, so it stays null unless setTenId is
	 * called. OAuth2ServerLog does not copy it either.
	 */
	private String tenId;            // 테넌트 ID
	private String meth;             // 호출 메소드
	private String url;              // 요청 주소
	private String reqrIp;           // 요청자 IP
	private String reqDat;           // 요청 데이터
	private String respDat;          // 응답 데이터
	/**
	 * The Date references passed in or set are stored as-is, so later changes to those Date
	 * objects show through here.
	 */
	private Date stDttm;           // 실행 시작 일시
	private Date cmpldDttm;        // 실행 완료 일시
	/**
	 * This is a free-form string: nothing here derives it from stDttm and cmpldDttm, so whoever
	 * fills the object must keep it consistent with them.
	 */
	private String execTm;           // 수행 시간
	private String resLog;           // 오류 로그
	private String resPassYn;        // 성공여부 처리

	
	public LogInfoDto() {
	}
	
	/**
	 * The argument order differs from the field order (reqrIp comes after url), so positional
	 * callers must match this list.
	 */
	public LogInfoDto(String oauth2SvrLogUuid, String cltId, String meth, String url, String reqrIp, String reqDat,
			String respDat, Date stDttm, Date cmpldDttm, String execTm, String resLog, String resPassYn) {
		super();
		this.oauth2SvrLogUuid = oauth2SvrLogUuid;
		this.cltId = cltId;
		this.meth = meth;
		this.url = url;
		this.reqrIp = reqrIp;
		this.reqDat = reqDat;
		this.respDat = respDat;
		this.stDttm = stDttm;
		this.cmpldDttm = cmpldDttm;
		this.execTm = execTm;
		this.resLog = resLog;
		this.resPassYn = resPassYn;
	}

	public String getOauth2SvrLogUuid() {
		return oauth2SvrLogUuid;
	}

	public void setOauth2SvrLogUuid(String oauth2SvrLogUuid) {
		this.oauth2SvrLogUuid = oauth2SvrLogUuid;
	}

	public String getCltId() {
		return cltId;
	}

	public void setCltId(String cltId) {
		this.cltId = cltId;
	}

	public String getTenId() {
		return tenId;
	}

	public void setTenId(String tenId) {
		this.tenId = tenId;
	}

	public String getMeth() {
		return meth;
	}

	public void setMeth(String meth) {
		this.meth = meth;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getReqDat() {
		return reqDat;
	}

	public void setReqDat(String reqDat) {
		this.reqDat = reqDat;
	}

	public String getRespDat() {
		return respDat;
	}

	public void setRespDat(String respDat) {
		this.respDat = respDat;
	}

	public Date getStDttm() {
		return stDttm;
	}

	public void setStDttm(Date stDttm) {
		this.stDttm = stDttm;
	}

	public Date getCmpldDttm() {
		return cmpldDttm;
	}

	public void setCmpldDttm(Date cmpldDttm) {
		this.cmpldDttm = cmpldDttm;
	}

	public String getExecTm() {
		return execTm;
	}

	public void setExecTm(String execTm) {
		this.execTm = execTm;
	}

	public String getResLog() {
		return resLog;
	}

	public void setResLog(String resLog) {
		this.resLog = resLog;
	}

	public String getResPassYn() {
		return resPassYn;
	}

	public void setResPassYn(String resPassYn) {
		this.resPassYn = resPassYn;
	}

	public String getReqrIp() {
		return reqrIp;
	}

	public void setReqrIp(String reqrIp) {
		this.reqrIp = reqrIp;
	}
	
}
