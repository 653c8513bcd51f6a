/*
 * Maps one row of OAUTH2_API_GRP, a group code with a description. The code is the Id field.
 * Status and audit fields inherited from BaseEntity change only through delete and updateInfo.
 */
package velmetec.oauth2.persist.jpa.core.domain.entity;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.IdClass;
import javax.persistence.Table;

import velmetec.oauth2.persist.jpa.core.domain.entity.key.ApiGroup_PK;
import velmetec.spring.persist.jpa.core.domain.entity.BaseEntity;

@Entity
@IdClass(ApiGroup_PK.class)
@Table(name = "OAUTH2_API_GRP")
public class ApiGroup extends BaseEntity{

	private static final long serialVersionUID = 2714283108719446201L;
	
	@Id
	@Column(name = "API_GRP_CD")
	private String apiGrpCd;
	@Column(name = "API_GRP_EXPLN")
	private String apiGrpExpln;
	
	protected ApiGroup() {}
	public ApiGroup(String apiGrpCd, String apiGrpExpln) {
		this.apiGrpCd = apiGrpCd;
		this.apiGrpExpln = apiGrpExpln;
	}
	
	@Override
	public Object getId() {
		return this.apiGrpCd;
	}
	
	public String getApiGrpCd() {
		return apiGrpCd;
	}
	
	public String getApiGrpExpln() {
		return apiGrpExpln;
	}
	
	/**
	 * This only sets sts to "D"; the row itself is not removed by this method.
	 */
	public void delete() {
		this.sts = "D";
	}
	
	/**
	 * The group code is left unchanged; the caller supplies the status, modifier and time, and the
	 * description is replaced.
	 */
	public void updateInfo(String updateStatus, String sessionUser, Date newDate, String apiGrpExpln) {
		sts = updateStatus; 
		modrId = sessionUser;
		modDttm = newDate;
		this.apiGrpExpln = apiGrpExpln;
	}
	
}
