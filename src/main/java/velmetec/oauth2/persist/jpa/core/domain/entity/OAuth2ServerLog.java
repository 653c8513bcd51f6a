/*
 * Maps one row of OAUTH2_SVR_LOG, a record of a single server call. It is built from a LogInfoDto
 * and can be adjusted field by field through its setters. The key is the inherited tenant id with
 * the client id and the log UUID. The two bodies and the error log are large-object columns, and
 * the remaining values are plain columns read straight from the DTO.
 */
package velmetec.oauth2.persist.jpa.core.domain.entity;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.IdClass;
import javax.persistence.Lob;
import javax.persistence.Table;

import velmetec.oauth2.persist.jpa.core.domain.dto.LogInfoDto;
import velmetec.oauth2.persist.jpa.core.domain.entity.key.OAuth2ServerLog_PK;
import velmetec.spring.persist.jpa.core.domain.entity.BaseEntity;

@Entity
@IdClass(OAuth2ServerLog_PK.class)
@Table(name = "OAUTH2_SVR_LOG")
public class OAuth2ServerLog extends BaseEntity {

	private static final long serialVersionUID = -5547216030490669791L;
	
	@Id
	@Column(name = "OAUTH2_SVR_LOG_UUID")
	private String oauth2SvrLogUuid; // 로그ID
	@Id
	@Column(name = "CLT_ID")
	private String cltId;            // 클라이언트ID
	@Column(name = "METH")
	private String meth;             // 호출메소드
	@Column(name = "URL")
	private String url;              // 요청주소
	@Column(name = "REQR_IP")
	private String reqrIp;           // 요청자IP
	/**
	 * Lob maps this column as a large object, so a request body is not limited by an ordinary
	 * string column length; the same applies to respDat and resLog.
	 */
	@Lob
	@Column(name = "REQ_DAT")
	private String reqDat;           // 요청데이터
	@Lob
	@Column(name = "RESP_DAT")
	private String respDat;          // 응답데이터
	@Column(name = "ST_DTTM")
	private Date stDttm;           // 실행시작일시
	@Column(name = "CMPLD_DTTM")
	private Date cmpldDttm;        // 실행완료일시
	@Column(name = "EXEC_TM")
	private String execTm;           // 수행시간
	@Lob
	@Column(name = "RES_LOG")
	private String resLog;           // 오류내역
	@Column(name = "RES_PASS_YN")
	private String resPassYn;        // 성공여부

	/**
	 * JPA builds instances through this no-arg constructor when loading rows; protected keeps
	 * ordinary code on the DTO constructor.
	 */
	protected OAuth2ServerLog() {}

	/**
	 * Twelve values are copied one to one, but the DTO's tenId is not, so the tenant id here is
	 * whatever the inherited field holds. A null logInfoDto throws NullPointerException on the
	 * first getter call.
	 */
	public OAuth2ServerLog(LogInfoDto logInfoDto) {
		this.oauth2SvrLogUuid = logInfoDto.getOauth2SvrLogUuid();
		this.cltId = logInfoDto.getCltId();
		this.meth = logInfoDto.getMeth();
		this.url = logInfoDto.getUrl();
		this.reqrIp = logInfoDto.getReqrIp();
		this.reqDat = logInfoDto.getReqDat();
		this.respDat = logInfoDto.getRespDat();
		this.stDttm = logInfoDto.getStDttm();
		this.cmpldDttm = logInfoDto.getCmpldDttm();
		this.execTm = logInfoDto.getExecTm();
		this.resLog = logInfoDto.getResLog();
		this.resPassYn = logInfoDto.getResPassYn();
	}

	/**
	 * Built on each call from the current tenant id, cltId and log UUID. Because setCltId and
	 * setOauth2SvrLogUuid can change key fields, the result follows those changes.
	 */
	@Override
	public Object getId() {
		return new OAuth2ServerLog_PK(getTenId(), cltId, oauth2SvrLogUuid);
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

	public String getReqrIp() {
		return reqrIp;
	}

	public void setReqrIp(String reqrIp) {
		this.reqrIp = reqrIp;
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
	
}
