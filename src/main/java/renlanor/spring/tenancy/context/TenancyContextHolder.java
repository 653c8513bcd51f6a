/*
 * Keeps one TenancyContext per thread in a ThreadLocal. TenantFilter installs a fresh context for
 * each request and clears it afterwards, while getContext creates and stores an empty one on first
 * use.
 */
package renlanor.spring.tenancy.context;

/**
 * Keeps the tenancy context per thread.
 */
public class TenancyContextHolder {

	private static final ThreadLocal<TenancyContext> CONTEXT = new ThreadLocal<TenancyContext>();

	public static TenancyContext createEmptyContext() {
		return new TenancyContext();
	}

	// 없으면 빈 컨텍스트
	public static TenancyContext getContext() {
		TenancyContext context = CONTEXT.get();
		if (context == null) {
			context = createEmptyContext();
			CONTEXT.set(context);
		}
		return context;
	}

	public static void setContext(TenancyContext context) {
		CONTEXT.set(context);
	}

	public static void clearContext() {
		CONTEXT.remove();
	}
}
