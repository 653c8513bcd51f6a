package velmetec.oauth2.core.mixin;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

import java.util.Collection;

import org.springframework.security.core.GrantedAuthority;

/**
 * Jackson mixin for OAuth2Client: written with its class name and read back through its
 * constructor, so the authorization service's mapper lets it through.
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.CLASS)
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY, getterVisibility = JsonAutoDetect.Visibility.NONE,
		isGetterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonIgnoreProperties(ignoreUnknown = true)
public abstract class OAuth2ClientMixin {

	/**
	 * The body never runs; Jackson uses these parameter names to call the target class's matching
	 * constructor. Properties other than these three are ignored on read.
	 */
	@JsonCreator
	OAuth2ClientMixin(@JsonProperty("username") String username, @JsonProperty("password") String password,
			@JsonProperty("authorities") Collection<? extends GrantedAuthority> authorities) {
	}
}
