/*
 * A plain Tenant holding an id. createInstance returns a new tenant and leaves the receiver
 * unchanged.
 */
package renlanor.spring.tenancy.core;

public class DefaultTenant implements Tenant {

	private String id;

	public Tenant createInstance(String id) {
		DefaultTenant tenant = new DefaultTenant();
		tenant.id = id;
		return tenant;
	}

	@Override
	public String getId() {
		return id;
	}
}
