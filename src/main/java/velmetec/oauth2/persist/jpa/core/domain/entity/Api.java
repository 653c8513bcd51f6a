/*
 * Maps one row of OAUTH2_API, an API entry with a URL, method and description under a group code.
 * The key combines the inherited tenant id with the group code and the UUID. Status, modifier and
 * modification time come from BaseEntity and change only through delete and updateInfo.
 */
package velmetec.oauth2.persist.jpa.core.domain.entity;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.IdClass;
import javax.persistence.Table;

import velmetec.oauth2.persist.jpa.core.domain.entity.key.Api_PK;
import velmetec.spring.persist.jpa.core.domain.entity.BaseEntity;

@Entity
@IdClass(Api_PK.class)
@Table(name = "OAUTH2_API")
public class Api extends BaseEntity {
	
	private static final long serialVersionUID = 937794926606351792L;
	
	@Id
	@Column(name = "API_UUID")
	private String apiUuid;
	@Id
	@Column(name = "API_GRP_CD")
	private String apiGrpCd;
	@Column(name = "API_EXPLN")
	private String apiExpln;
	@Column(name = "API_URL")
	private String apiUrl;
	@Column(name = "API_METH")
	private String apiMeth;

	protected Api() {}
	/**
	 * The argument order differs from the field order (method, URL, description, then group code
	 * last), so positional callers must follow this list.
	 */
	public Api(String apiUuid, String apiMeth, String apiUrl, String apiExpln, String apiGrpCd) {
		this.apiUuid = apiUuid;
		this.apiMeth = apiMeth;
		this.apiUrl = apiUrl;
		this.apiExpln = apiExpln;
		this.apiGrpCd = apiGrpCd;
	}
	
	@Override
	public Api_PK getId() {
		// A new Api_PK is built on each call from the inherited tenant id and the two Id fields,
		// so it always reflects their current values.
		return new Api_PK(getTenId(), apiGrpCd, apiUuid);
	}

	public String getApiUuid() {
		return apiUuid;
	}
	
	public String getApiGrpCd() {
		return apiGrpCd;
	}
	
	public String getApiExpln() {
		return apiExpln;
	}
	
	public String getApiUrl() {
		return apiUrl;
	}
	
	public String getApiMeth() {
		return apiMeth;
	}
	
	/**
	 * This only sets sts to "D"; the row itself is not removed by this method.
	 */
	public void delete() {
		this.sts = "D";
	}
	
	/**
	 * Only the status, audit fields, URL and description change; the UUID, group code and method
	 * keep their values.
	 */
	public void updateInfo(String updateStatus, String sessionUser, Date newDate, String apiUrl, String apiExpln) {
		sts = updateStatus; 
		modrId = sessionUser;
		modDttm = newDate;
		this.apiUrl = apiUrl;
		this.apiExpln = apiExpln;
	}

}
