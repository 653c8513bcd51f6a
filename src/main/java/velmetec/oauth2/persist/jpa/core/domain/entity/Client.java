/*
 * Maps one row of OAUTH2_API_CLT: a client id with a name, a description and three Yn flag
 * strings. Its key pairs the inherited tenant id with cltId. The update method rewrites the
 * descriptive fields and marks the status.
 */
package velmetec.oauth2.persist.jpa.core.domain.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.IdClass;
import javax.persistence.Table;

import velmetec.oauth2.persist.jpa.core.domain.entity.key.Client_PK;
import velmetec.spring.persist.jpa.core.domain.entity.BaseEntity;

@Entity
@IdClass(Client_PK.class)
@Table(name = "OAUTH2_API_CLT")
public class Client extends BaseEntity {
	
	private static final long serialVersionUID = 8934195560162757951L;
	
	@Id
	@Column(name = "CLT_ID")
	private String cltId;
	@Column(name = "CLT_NM")
	private String cltNm;
	@Column(name = "CLT_EXPLN")
	private String cltExpln;
	@Column(name = "CLT_USE_YN")
	private String cltUseYn;
	@Column(name = "REQ_DAT_LOG_YN")
	private String reqDatLogYn;
	@Column(name = "RESP_DAT_LOG_YN")
	private String respDatLogYn;

	/**
	 * This constructor is public, unlike the protected no-arg constructors of the sibling
	 * entities, so other code can also create an empty Client.
	 */
	public Client() {}
	public Client(String cltId, String cltNm, String cltExpln, String cltUseYn, String reqDatLogYn, String respDatLogYn) {
		this.cltId = cltId;
		this.cltNm = cltNm;
		this.cltExpln = cltExpln;
		this.cltUseYn = cltUseYn;
		this.reqDatLogYn = reqDatLogYn;
		this.respDatLogYn = respDatLogYn;
	}
	@Override
	public Client_PK getId() {
		// Built fresh on each call from the inherited tenant id and cltId.
		return new Client_PK(getTenId(), cltId);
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
	/**
	 * All five values are overwritten, even with null, and sts always becomes "U". The client id
	 * and the inherited modifier and modification time fields are not touched.
	 */
	public void update(String cltNm, String cltExpln, String cltUseYn, String reqDatLogYn, String respDatLogYn) {
		this.cltNm = cltNm;
		this.cltExpln = cltExpln;
		this.cltUseYn = cltUseYn;
		this.reqDatLogYn = reqDatLogYn;
		this.respDatLogYn = respDatLogYn;
		this.sts = "U";
	}

	
}
