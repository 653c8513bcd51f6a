/*
 * Maps rows of the authorization table onto an entity with a string key, the registered client's
 * id, the grant type, the authorized scopes and the access token bytes; JPA reads and fills the
 * fields directly, because the @Id sits on a field.
 */
package velmetec.oauth2.persist.jpa.core.domain.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Lob;
import javax.persistence.Table;

import velmetec.oauth2.persist.jpa.core.domain.entity.constant.OAuth2Const;

/**
 * The authorization server's own OAUTH2_AUTHORIZATION table, with the columns the persists use.
 */
@Entity
@Table(name = OAuth2Const.OAUTH2_AUTHORIZATION_TABLE)
public class OAuth2Authorization {

	@Id
	@Column(name = OAuth2Const.ID_COLUMN)
	private String id;
	@Column(name = OAuth2Const.REGISTERED_CLIENT_ID_COLUMN)
	private String registeredClientId;
	@Column(name = OAuth2Const.AUTHORIZATION_GRANT_TYPE_COLUMN)
	private String authorizationGrantType;
	@Column(name = OAuth2Const.AUTHORIZED_SCOPES_COLUMN)
	private String authorizedScopes;
	@Lob
	@Column(name = OAuth2Const.ACCESS_TOKEN_VALUE_COLUMN)
	private byte[] accessTokenValue;

	protected OAuth2Authorization() {}
}
