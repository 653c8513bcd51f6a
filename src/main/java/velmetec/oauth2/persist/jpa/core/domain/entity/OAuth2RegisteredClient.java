/*
 * Maps rows of the registered-client table onto an entity with a string key and the client id,
 * with the grant types and the scopes each kept in a single string column; there are no setters,
 * so only JPA fills the fields.
 */
package velmetec.oauth2.persist.jpa.core.domain.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

import velmetec.oauth2.persist.jpa.core.domain.entity.constant.OAuth2Const;

/**
 * The authorization server's own OAUTH2_REGISTERED_CLIENT table, with the columns the persists use.
 */
@Entity
@Table(name = OAuth2Const.OAUTH2_REGISTERED_CLIENT_TABLE)
public class OAuth2RegisteredClient {

	@Id
	@Column(name = OAuth2Const.ID_COLUMN)
	private String id;
	@Column(name = OAuth2Const.CLIENT_ID_COLUMN)
	private String clientId;
	@Column(name = OAuth2Const.AUTHORIZATION_GRANT_TYPES_COLUMN)
	private String authorizationGrantTypes;
	@Column(name = OAuth2Const.SCOPES_COLUMN)
	private String scopes;

	protected OAuth2RegisteredClient() {}
}
