/*
 * Rejects an authorization request when the logged-in user's tenant differs from the tenant of the
 * requested client. The convert method reads the current authentication from the security context
 * and checks only a username/password token whose principal is a UserDetails. It looks the client
 * up by the client_id request parameter, takes its "tenId", and compares it with the tenant the
 * TenantResolver derives from the same request. It never produces an Authentication: it throws on
 * a mismatch and returns null otherwise.
 */
package velmetec.oauth2.core.converter;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.security.oauth2.core.OAuth2Error;
import org.springframework.security.oauth2.core.endpoint.OAuth2ParameterNames;
import org.springframework.security.oauth2.server.authorization.authentication.OAuth2AuthorizationCodeRequestAuthenticationException;
import org.springframework.security.web.authentication.AuthenticationConverter;

import renlanor.oauth2.web.clientmgt.service.ClientMgtService;
import renlanor.spring.tenancy.core.Tenant;
import renlanor.spring.tenancy.core.resolver.TenantResolver;

public class AfterLoginConverter implements AuthenticationConverter {

    private TenantResolver tenantResolver;
    private ClientMgtService clientMgtService;
    
    public AfterLoginConverter( TenantResolver tenantResolver, ClientMgtService clientMgtService) {
        this.tenantResolver = tenantResolver;
        this.clientMgtService = clientMgtService;
    }

    @Override
    public Authentication convert(HttpServletRequest request) {
    	
        Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
        // Any other authentication, such as an anonymous one or none at all, skips the tenant
        // check.
        if (authentication instanceof UsernamePasswordAuthenticationToken ) {
        	
        	UsernamePasswordAuthenticationToken usernamePasswordAuth = (UsernamePasswordAuthenticationToken) authentication;
 		
	    	Object principal = usernamePasswordAuth.getPrincipal();
	    	
			if(!(principal instanceof UserDetails)) { // userDetails가 아닌경우
                return null;
            }
	    	
            String clientId = request.getParameter(OAuth2ParameterNames.CLIENT_ID);
            
            // 클라이언트 정보조회.
            Map client = clientMgtService.getClient(clientId);
            // An unknown client leaves tenId null, so the comparison below fails for every
            // resolved tenant and the request is denied.
            String tenId = client != null ? (String) client.get("tenId") : null;
            
            Tenant loginedTenant = tenantResolver.resolveTenant(request);
            // For example, a resolved tenant "A" with a client tenId "B" throws access_denied, and
            // so does a request for which no tenant resolves.
            if (loginedTenant == null || !loginedTenant.getId().equals(tenId)) {
            	// The authorization endpoint answers only this exception type with an error response.
            	throw new OAuth2AuthorizationCodeRequestAuthenticationException(new OAuth2Error("access_denied", "Invalid tenant.", ""), null);
            }
        }

        // Null is returned both when the tenant matches and when the check was skipped.
        return null;
    }
}
