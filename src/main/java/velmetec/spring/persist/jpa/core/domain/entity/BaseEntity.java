/*
 * Mapped superclass that adds tenant, status, remark and audit columns to each entity extending
 * it. The tenant column is an @Id, so subclasses combine it with their own id fields into a
 * composite key and return that key from getId.
 */
package velmetec.spring.persist.jpa.core.domain.entity;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;

import velmetec.spring.jpa.persist.RenlanorPersist;

/**
 * Tenant, status and audit columns of every table; a new entity takes the session's tenant and
 * user, status C.
 */
@MappedSuperclass
public abstract class BaseEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@Column(name = "TEN_ID")
	protected String tenId;
	@Column(name = "STS")
	protected String sts;
	@Column(name = "REGR_ID")
	protected String regrId;
	@Column(name = "REG_DTTM")
	protected Date regDttm;
	@Column(name = "MODR_ID")
	protected String modrId;
	@Column(name = "MOD_DTTM")
	protected Date modDttm;
	@Column(name = "RMK")
	protected String rmk;

	protected BaseEntity() {
		tenId = RenlanorPersist.getSessionTenant();
		sts = "C";
		// Creator and modifier start equal, as do both timestamps; the user is null outside a
		// signed-in request.
		regrId = modrId = RenlanorPersist.getSessionUser();
		regDttm = modDttm = new Date();
	}

	public abstract Object getId();

	public String getTenId() {
		return tenId;
	}

	public String getSts() {
		return sts;
	}
}
