package renlanor.spring.tenancy.core;

/**
 * A tenant, known by its id.
 */
public interface Tenant {
	/**
	 * Stored in the session at login to pick the tenant on later requests.
	 */
	String getId();
}
