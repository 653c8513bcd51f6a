/*
 * Models an OAuth2 client as a Spring Security User, handing its name, password and authorities
 * unchanged to the User constructor.
 */
package renlanor.oauth2.core.data;

import java.util.Collection;

import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.userdetails.User;

public class OAuth2Client extends User {
	private static final long serialVersionUID = -1128685883985188013L;

	public OAuth2Client(String username, String password,
			Collection<? extends GrantedAuthority> authorities) {
		super(username, password, authorities);
	}
}
