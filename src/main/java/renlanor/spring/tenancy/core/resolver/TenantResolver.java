package renlanor.spring.tenancy.core.resolver;

import javax.servlet.http.HttpServletRequest;

import renlanor.spring.tenancy.core.Tenant;

/**
 * Finds the tenant of a request.
 */
public interface TenantResolver {
	/**
	 * TenantFilter calls this once per request, before Spring Security's chains run.
	 */
	Tenant resolveTenant(HttpServletRequest request);
}
