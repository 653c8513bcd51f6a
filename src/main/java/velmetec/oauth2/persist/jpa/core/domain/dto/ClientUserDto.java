/*
 * Holds a client id, the tenant id and a user's id, name and description, ignoring Hibernate proxy
 * properties when Jackson serializes it.
 */
package velmetec.oauth2.persist.jpa.core.domain.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties({"hibernateLazyInitializer","handler"}) 
public class ClientUserDto {
	String tenId;
	String cltId;
	String repUsrId;
	String repUsrNm;
	String repUsrExpln;
	
	public ClientUserDto() {}
	// With no setters, the no-arg constructor leaves every field null.
	public ClientUserDto(String tenId, String cltId, String repUsrId,String repUsrNm, String repUsrExpln) {
		this.tenId = tenId;
		this.cltId = cltId;
		this.repUsrId = repUsrId;
		this.repUsrNm = repUsrNm;
		this.repUsrExpln = repUsrExpln;
	}
	public String getTenId() {
		return tenId;
	}
	public String getCltId() {
		return cltId;
	}
	public String getRepUsrId() {
		return repUsrId;
	}
	public String getRepUsrNm() {
		return repUsrNm;
	}
	public String getRepUsrExpln() {
		return repUsrExpln;
	}
	
}
