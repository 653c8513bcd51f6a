/*
 * Carries an id and a scope string, ignoring Hibernate proxy properties during Jackson
 * serialization.
 */
package velmetec.oauth2.persist.jpa.core.domain.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * OAuth2Authoziation 조회 결과(id, authorizedScopes)를 담는 DTO 클래스
 */
@JsonIgnoreProperties({"hibernateLazyInitializer","handler"}) 
public class OAuth2AuthoziationDto {
	String id;
	String authorizedScopes;

	// A Querydsl field projection needs this no-arg constructor.
	public OAuth2AuthoziationDto() {}
	public OAuth2AuthoziationDto(String id, String authorizedScopes) {
		this.id = id;
		this.authorizedScopes = authorizedScopes;
	}
	public String getId() {
		return id;
	}
	public String getAuthorizedScopes() {
		return authorizedScopes;
	}

}
