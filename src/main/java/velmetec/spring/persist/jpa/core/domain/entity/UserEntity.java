/*
 * User entity keyed by tenant and user id together. The @IdClass key class has fields matching the
 * two @Id fields, tenId inherited and usrId declared here, and getId builds that key from the
 * instance.
 */
package velmetec.spring.persist.jpa.core.domain.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.IdClass;
import javax.persistence.Table;

/**
 * A user of a tenant: the login of the authorization server and a client's representative user.
 */
@Entity
@IdClass(UserEntity.UserEntity_PK.class)
@Table(name = "USR")
public class UserEntity extends BaseEntity {

	private static final long serialVersionUID = 1L;

	@Id
	@Column(name = "USR_ID")
	private String usrId;
	@Column(name = "USR_NM")
	private String usrNm;
	@Column(name = "PWD")
	private String password;

	protected UserEntity() {}

	@Override
	public Object getId() {
		return new UserEntity_PK(getTenId(), usrId);
	}

	public String getUsrId() {
		return usrId;
	}

	public String getPassword() {
		return password;
	}

	public static class UserEntity_PK extends velmetec.spring.persist.jpa.core.domain.entity.key.BaseKey {
		private static final long serialVersionUID = 1L;
		private String tenId;
		private String usrId;

		protected UserEntity_PK() {}

		public UserEntity_PK(String tenId, String usrId) {
			this.tenId = tenId;
			this.usrId = usrId;
		}
	}
}
