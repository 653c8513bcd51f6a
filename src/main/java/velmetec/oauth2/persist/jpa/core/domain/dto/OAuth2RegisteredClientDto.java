/*
 * Receives one row from the findRegisteredClientList projection and ignores Hibernate proxy
 * properties during Jackson serialization.
 */
package velmetec.oauth2.persist.jpa.core.domain.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties({"hibernateLazyInitializer","handler"}) 
public class OAuth2RegisteredClientDto {
	// Projections.fields sets these fields by name, so they must keep the same names as the
	// matching QOAuth2RegisteredClient paths.
	String clientId;
	String authorizationGrantTypes;
	String scopes;
	
	public OAuth2RegisteredClientDto() {}
	public OAuth2RegisteredClientDto(String clientId, String authorizationGrantTypes, String scopes) {
		this.clientId = clientId;
		this.authorizationGrantTypes = authorizationGrantTypes;
		this.scopes = scopes;
	}
	public String getClientId() {
		return clientId;
	}
	public String getAuthorizationGrantTypes() {
		return authorizationGrantTypes;
	}
	public String getScopes() {
		return scopes;
	}
	
}
