/*
 * Returns a new, empty, mutable HashMap for every token context it is applied to, without reading
 * the context.
 */
package renlanor.oauth2;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

import org.springframework.security.oauth2.server.authorization.token.OAuth2TokenContext;

public class RenlanorJwtCustomizer implements Function<OAuth2TokenContext, Map<String, Object>> {
    @Override
    public Map<String, Object> apply(OAuth2TokenContext context) {
        HashMap<String, Object> map = new HashMap<>();

        return map;
    }
}
