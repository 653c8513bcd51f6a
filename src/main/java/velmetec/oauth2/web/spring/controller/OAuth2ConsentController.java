/*
 * Serves the OAuth2 consent page for GET /oauth2consent. It looks up the registered client by
 * client_id and splits the space-separated scope parameter. Each requested scope must appear in
 * the client's registered scopes, or the request fails with IllegalArgumentException. It then
 * fetches API group details for the requested scopes from ApiMgtService. Finally it fills the
 * model with the client id and name, the state, the authorization endpoint and those groups, and
 * returns the consent view name.
 */
package velmetec.oauth2.web.spring.controller;

import java.security.Principal;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.security.oauth2.server.authorization.OAuth2AuthorizationConsentService;
import org.springframework.security.oauth2.server.authorization.client.RegisteredClient;
import org.springframework.security.oauth2.server.authorization.client.RegisteredClientRepository;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestParam;

import renlanor.oauth2.web.apimgt.service.ApiMgtService;

@Controller
public class OAuth2ConsentController {
	
	private final RegisteredClientRepository registeredClientRepository;
	private final OAuth2AuthorizationConsentService authorizationConsentService;
	private final ApiMgtService apiMgtService;
	
	public OAuth2ConsentController(RegisteredClientRepository registeredClientRepository
					     			, OAuth2AuthorizationConsentService authorizationConsentService
					     			, ApiMgtService apiMgtService) {
		this.registeredClientRepository = registeredClientRepository;
		this.authorizationConsentService = authorizationConsentService;
		this.apiMgtService = apiMgtService;
	}
	
	@GetMapping(value = "/oauth2consent")
	public String consent(Principal principal, Model model,
			@RequestParam(name = "client_id") String clientId,
			@RequestParam(name = "scope") String scope,
			@RequestParam(name = "state") String state) {
		
		RegisteredClient registeredClient = this.registeredClientRepository.findByClientId(clientId);
		Set<String> authorizedScopes = registeredClient.getScopes();
		// Splits on single spaces, so "read write" gives the two scopes "read" and "write".
		String[] requestScopeArray = scope.split(" "); 
		List<String> requestScopeList = Arrays.asList(requestScopeArray);
		
		// every requested scope must be registered for the client
		int len = requestScopeList.size();
		for (int i = 0; i < len; i++) {
			
			// Rejects the whole request on the first requested scope the client is not registered
			// for; nothing is added to the model in that case.
			if (!authorizedScopes.contains(requestScopeList.get(i))) {
				throw new IllegalArgumentException("invalid scope");
			}
		}
		
		// The HashSet collapses repeated scopes, so "read read" is looked up once as the single
		// scope "read".
		List<Map<String, Object>> apiGroupList = apiMgtService.getApiGroupDetailList(new HashSet<>(requestScopeList));
		
		model.addAttribute("clientId", clientId);
		model.addAttribute("clientNm", registeredClient.getClientName());
		model.addAttribute("state", state);
		// The consent form submits back to the standard authorization endpoint, carrying the same
		// state value.
		model.addAttribute("requestURI", "/oauth2/authorize");
		model.addAttribute("apiGroupList", apiGroupList);
		
		
		// A logical view name, resolved to a template by the configured view resolver.
		return "oauth2/oauth2-consent";
	}

}
