/*
 * Binds a tenant to the current thread for one request. It asks the resolver for the tenant,
 * installs a new context and passes the request on. The context is removed in finally, even when
 * the chain throws, so a pooled thread starts its next request without it.
 */
package velmetec.oauth2.core.filter;

import java.io.IOException;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

import org.springframework.web.filter.GenericFilterBean;

import renlanor.spring.tenancy.context.TenancyContext;
import renlanor.spring.tenancy.context.TenancyContextHolder;
import renlanor.spring.tenancy.core.resolver.TenantResolver;

/**
 * Sets the request's tenant from the resolver for the rest of the chain and clears it afterwards.
 */
public class TenantFilter extends GenericFilterBean {

	private final TenantResolver tenantResolver;

	public TenantFilter(TenantResolver tenantResolver) {
		this.tenantResolver = tenantResolver;
	}

	@Override
	public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException, ServletException {
		// A new context rather than getContext, so nothing from the thread's previous request
		// carries over.
		TenancyContext context = TenancyContextHolder.createEmptyContext();
		context.setTenant(tenantResolver.resolveTenant((HttpServletRequest) request));
		TenancyContextHolder.setContext(context);
		try {
			chain.doFilter(request, response);
		} finally {
			TenancyContextHolder.clearContext();
		}
	}
}
