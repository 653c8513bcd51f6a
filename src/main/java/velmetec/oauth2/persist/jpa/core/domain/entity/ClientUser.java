/*
 * Maps one row of OAUTH2_API_CLT_USR, which links a user id to a client id with a description. The
 * key is built from the inherited tenant id, the client id and the user id.
 */
package velmetec.oauth2.persist.jpa.core.domain.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.IdClass;
import javax.persistence.Table;

import velmetec.oauth2.persist.jpa.core.domain.entity.key.ClientUser_PK;
import velmetec.spring.persist.jpa.core.domain.entity.BaseEntity;

@Entity
@IdClass(ClientUser_PK.class)
@Table(name = "OAUTH2_API_CLT_USR")
public class ClientUser extends BaseEntity {

	private static final long serialVersionUID = -5547216030490669791L;
	
	@Id
	@Column(name = "CLT_ID")
	private String cltId;
	@Id
	@Column(name = "USR_ID")
	private String usrId;
	@Column(name = "USR_EXPLN")
	private String usrExpln;
	
	protected ClientUser() {}
	/**
	 * The argument order is client id, description, user id, which is not the field order, so
	 * positional callers must follow it.
	 */
	public ClientUser(String cltId, String usrExpln, String usrId) {
		this.cltId = cltId;
		this.usrExpln = usrExpln;
		this.usrId = usrId;
	}
	
	@Override
	public ClientUser_PK getId() {
		return new ClientUser_PK(getTenId(), cltId, usrId);
	}
	public String getCltId() {
		return cltId;
	}
	public String getUsrId() {
		return usrId;
	}
	public String getUsrExpln() {
		return usrExpln;
	}
	/**
	 * This only sets sts to "D"; the row is not removed by this method.
	 */
	public void remove() {
		sts = "D";
	}

	/**
	 * usrId feeds getId, so the key returned afterwards reflects the new value.
	 */
	public void updateInfo(String usrId) {
		this.usrId = usrId;
	}
}
