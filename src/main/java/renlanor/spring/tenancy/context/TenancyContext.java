package renlanor.spring.tenancy.context;

import renlanor.spring.tenancy.core.Tenant;

/**
 * Holds the tenant of the current request.
 */
public class TenancyContext {

	/**
	 * Null until setTenant is called; nothing here checks or defaults it.
	 */
	private Tenant tenant;

	public Tenant getTenant() {
		return tenant;
	}

	public void setTenant(Tenant tenant) {
		this.tenant = tenant;
	}
}
