/*
 * Holds one client's tenant id, client id, name, description and three Yn flag strings for Jackson
 * serialization. Hibernate proxies add the hibernateLazyInitializer and handler properties;
 * Jackson is told to skip them.
 */
package velmetec.oauth2.persist.jpa.core.domain.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties({"hibernateLazyInitializer","handler"}) 
public class ClientDto {
	String tenId;
	String cltId;
	String cltNm;
	String cltExpln;
	String cltUseYn;
	String reqDatLogYn;
	String respDatLogYn;

	public ClientDto() {}
	// Only the two log flags have setters, so the other five values are fixed by this constructor
	// or left null by the no-arg one.
	public ClientDto(String tenId, String cltId, String cltNm, String cltExpln, String cltUseYn, String reqDatLogYn, String respDatLogYn) {
		this.tenId = tenId;
		this.cltId = cltId;
		this.cltNm = cltNm;
		this.cltExpln = cltExpln;
		this.cltUseYn = cltUseYn;
		this.reqDatLogYn = reqDatLogYn;
		this.respDatLogYn = respDatLogYn;
	}
	public String getTenId() {
		return tenId;
	}
	public String getCltId() {
		return cltId;
	}
	public String getCltNm() {
		return cltNm;
	}
	public String getCltExpln() {
		return cltExpln;
	}
	public String getCltUseYn() {
		return cltUseYn;
	}
	public String getReqDatLogYn() {
		return reqDatLogYn;
	}
	public void setReqDatLogYn(String reqDatLogYn) {
		this.reqDatLogYn = reqDatLogYn;
	}
	public String getRespDatLogYn() {
		return respDatLogYn;
	}
	public void setRespDatLogYn(String respDatLogYn) {
		this.respDatLogYn = respDatLogYn;
	}
	
}
