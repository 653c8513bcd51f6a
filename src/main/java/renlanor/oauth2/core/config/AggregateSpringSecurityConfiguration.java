/*
 * Defines a filter bean, named by the constant below, that takes the chain built by
 * WebSecurityConfiguration, unwraps it when a DebugFilter wraps it, and copies onto it the
 * firewall and request-rejected handler read by reflection from the injected bean named
 * springSecurityFilterChain. That injected proxy must be set before the bean method runs, or the
 * method throws.
 */
package renlanor.oauth2.core.config;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;

import javax.servlet.Filter;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.security.config.annotation.web.configuration.WebSecurityConfiguration;
import org.springframework.security.web.FilterChainProxy;
import org.springframework.security.web.SecurityFilterChain;
import org.springframework.security.web.debug.DebugFilter;
import org.springframework.security.web.firewall.HttpFirewall;
import org.springframework.security.web.firewall.RequestRejectedHandler;

@Configuration
public class AggregateSpringSecurityConfiguration {

    private FilterChainProxy springSecurityFilterChain = null;
    private List<SecurityFilterChain> securityFilterChains = Collections.emptyList();

    public static final String AGGREGATE_SPRING_SECURITY_FILTER_CHAIN_ID = "aggregateSpringSecurityFilterChain";

    /**
     * Overloads setFilterChains; the qualifier selects the FilterChainProxy bean named
     * springSecurityFilterChain, the source of the copied settings.
     */
    @Qualifier("springSecurityFilterChain")
    @Autowired
    void setFilterChains(FilterChainProxy filterChainProxy) {
        springSecurityFilterChain = filterChainProxy;
    }

    @Autowired
    void setFilterChains(List<SecurityFilterChain> securityFilterChains) {
        this.securityFilterChains = securityFilterChains;
    }

    @Bean(AGGREGATE_SPRING_SECURITY_FILTER_CHAIN_ID)
    public Filter aggregateSpringSecurityFilterChain(WebSecurityConfiguration webSecurityConfiguration) throws Exception {
        if (springSecurityFilterChain == null) {
            throw new RuntimeException("springSecurityFilterChain is null");
        }

        // The returned chain is taken from WebSecurityConfiguration's own method, separate from
        // the injected proxy that supplies the firewall and handler.
        Filter filter = webSecurityConfiguration.springSecurityFilterChain();

        FilterChainProxy newFilterChainProxy = null;
        if (filter instanceof FilterChainProxy) {
            newFilterChainProxy = (FilterChainProxy) filter;
        } else if (filter instanceof DebugFilter) {
            DebugFilter debugFilter = (DebugFilter) filter;
            newFilterChainProxy = debugFilter.getFilterChainProxy();
        }

        // Copy the firewall and rejection handler of the default chain onto the new chain
        Field firewallField = FilterChainProxy.class.getDeclaredField("firewall");
        // The private fields are read reflectively, with access granted only for the read; a
        // renamed field makes getDeclaredField throw NoSuchFieldException, which the method
        // propagates.
        firewallField.setAccessible(true);
        HttpFirewall firewall = (HttpFirewall) firewallField.get(springSecurityFilterChain);
        firewallField.setAccessible(false);

        // A null value is skipped, so the new proxy keeps its own default.
        if (firewall != null) {
            newFilterChainProxy.setFirewall(firewall);
        }

        Field requestRejectedHandlerField = FilterChainProxy.class.getDeclaredField("requestRejectedHandler");
        requestRejectedHandlerField.setAccessible(true);
        RequestRejectedHandler requestRejectedHandler = (RequestRejectedHandler) requestRejectedHandlerField.get(springSecurityFilterChain);
        requestRejectedHandlerField.setAccessible(false);
        if (requestRejectedHandler != null) {
            newFilterChainProxy.setRequestRejectedHandler(requestRejectedHandler);
        }

        return newFilterChainProxy;
    }
}
