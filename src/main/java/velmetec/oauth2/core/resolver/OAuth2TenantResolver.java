/*
 * TenantFilter calls this for every request. The session step lets requests after login, which no
 * longer carry the tenant parameter, stay on the tenant chosen at login.
 */
package velmetec.oauth2.core.resolver;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.springframework.stereotype.Component;
import org.springframework.util.StringUtils;

import renlanor.spring.tenancy.core.DefaultTenant;
import renlanor.spring.tenancy.core.Tenant;
import renlanor.spring.tenancy.core.resolver.TenantResolver;

import velmetec.oauth2.persist.jpa.core.domain.entity.constant.OAuth2Const;
import velmetec.spring.commons.RenlanorPropertiesManager;

/**
 * The request's tenant parameter, else the tenant kept in the session at login, else the default
 * tenant renlanor.tenancy.id.
 */
@Component
public class OAuth2TenantResolver implements TenantResolver {

	public static final String SESSION_TENANT_ATTRIBUTE = OAuth2TenantResolver.class.getName() + ".TENANT";

	@Override
	public Tenant resolveTenant(HttpServletRequest request) {
		String tenId = request.getParameter(OAuth2Const.TENANT_OAUTH2_PARAMETER);
		// getSession(false) never creates a session just to look up a tenant.
		HttpSession session = request.getSession(false);
		// hasText treats a blank parameter as missing. A parameter of A wins over a session tenant
		// of B, while an empty parameter falls back to B.
		if (!StringUtils.hasText(tenId) && session != null) {
			tenId = (String) session.getAttribute(SESSION_TENANT_ATTRIBUTE);
		}
		if (!StringUtils.hasText(tenId)) {
			tenId = new RenlanorPropertiesManager().getString("renlanor.tenancy.id");
		}
		return new DefaultTenant().createInstance(tenId);
	}
}
