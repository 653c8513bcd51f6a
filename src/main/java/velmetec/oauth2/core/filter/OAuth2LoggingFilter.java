/*
 * Records each request and response pair as a LogInfoDto through LoggingService. doFilterInternal
 * wraps both sides in content-caching wrappers, runs the chain, and in its finally block builds
 * the record and copies the cached body to the real response. The request log holds the request
 * line, headers and body; the response log holds the status line, headers and body. Credential
 * values in the query string and in both bodies are masked with CREDENTIAL_VALUE, and the
 * Authorization header value is replaced. The client id comes from the "cltId" claim of a bearer
 * JWT. An exception from the chain is recorded and rethrown, and a failure to save the log is
 * printed and ignored.
 */
package velmetec.oauth2.core.filter;

import com.nimbusds.jwt.JWT;
import com.nimbusds.jwt.JWTParser;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.util.Collection;
import java.util.Date;
import java.util.Enumeration;
import java.util.regex.Pattern;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.security.oauth2.core.endpoint.OAuth2ParameterNames;
import org.springframework.security.oauth2.core.oidc.endpoint.OidcParameterNames;
import org.springframework.web.filter.OncePerRequestFilter;
import org.springframework.web.util.ContentCachingRequestWrapper;
import org.springframework.web.util.ContentCachingResponseWrapper;

import renlanor.oauth2.web.clientmgt.service.LoggingService;

import velmetec.oauth2.persist.jpa.core.domain.dto.LogInfoDto;

public class OAuth2LoggingFilter extends OncePerRequestFilter {

	/**
	 * Group 1 keeps a delimiter (start of text, ?, &, quote, whitespace, { or comma), one of the
	 * listed parameter names, an optional closing quote, = or :, and an optional opening quote;
	 * the value after it, up to &, a quote, whitespace, a comma or }, is then replaced. For
	 * example, "a=1&client_secret=abc" becomes "a=1&client_secret=****", while "response_code=1"
	 * is untouched because "_" is not a delimiter.
	 */
	private static final Pattern CREDENTIAL_VALUE = Pattern.compile(
			"((?:^|[?&\"\\s{,])(?:" + String.join("|",
					OAuth2ParameterNames.CLIENT_SECRET,
					OAuth2ParameterNames.ACCESS_TOKEN,
					OAuth2ParameterNames.REFRESH_TOKEN,
					OAuth2ParameterNames.CODE,
					OAuth2ParameterNames.PASSWORD,
					OAuth2ParameterNames.TOKEN,
					OidcParameterNames.ID_TOKEN)
			+ ")\"?\\s*[=:]\\s*\"?)[^&\"\\s,}]+");

	private LoggingService loggingService;

	public OAuth2LoggingFilter(LoggingService loggingService) {

		this.loggingService = loggingService;
	}

	@Override
	protected void doFilterInternal(HttpServletRequest request, HttpServletResponse response, FilterChain filterChain) throws ServletException, IOException {
		
		// The request wrapper caches body bytes only as later code reads them, so the logged body
		// is whatever was consumed during the chain.
		ContentCachingRequestWrapper wrappedRequest = new ContentCachingRequestWrapper(request);
		ContentCachingResponseWrapper wrappedResponse = new ContentCachingResponseWrapper(response);

		// This stays true unless the chain throws an Exception.
		Boolean isSuccess = true;
		String resLog = null;
		Date stDttm = new Date();
		try {
			
			filterChain.doFilter(wrappedRequest, wrappedResponse);
			
		} catch (Exception e) {

			isSuccess = false;
			// The exception is recorded, then passed on so that the request still fails.
			resLog = getStackTraceAsString(e);
			throw e;
		
		} finally {

			// The finally block runs on both the normal and the exception path, so a record is
			// built either way.
			Date cmpldDttm = new Date();
			String cltId = getClientId(wrappedRequest);
			LogInfoDto logInfo = createLogInfo(isSuccess, wrappedRequest, wrappedResponse, cltId, stDttm, cmpldDttm, resLog);
			
			try {
			  // A failed save is printed and swallowed, so logging never changes the outcome of
			  // the request.
			  loggingService.saveClientHistory(logInfo);
			}
			catch(Exception e) { e.printStackTrace(); }
		
			// The response wrapper buffers the body; this step copies it to the real response, on
			// the error path too.
			wrappedResponse.copyBodyToResponse();
		}
	}
	
	// 인증정보 값은 로그에 남기지 않음
	private String maskCredentials(String message) {
		// Null passes through unchanged; the "$1" in the replacement keeps the name and separator
		// and replaces only the value.
		if (message == null) {
			return null;
		}
		return CREDENTIAL_VALUE.matcher(message).replaceAll("$1****");
	}

	private String getStackTraceAsString(Throwable e) {
		
		StringWriter exceptionsw = new StringWriter();
		PrintWriter exceptionpw = new PrintWriter(exceptionsw);
		e.printStackTrace(exceptionpw);

		return exceptionsw.toString();
	}
	
	
	private String getClientId(ContentCachingRequestWrapper wrappedRequest) {
	
		// Only a bearer token is examined, so requests with Basic credentials are logged with a
		// null client id.
		String headerToken = parseHeaderToken(wrappedRequest);
		if (headerToken == null) {
			return null;
		}
			
		String cltId = null;
		try {
			
			// The token is only parsed to read a claim; a value that is not a JWT throws
			// ParseException, which is printed and leaves cltId null.
			JWT jwt = JWTParser.parse(headerToken);
			Object cltIdClaim = jwt.getJWTClaimsSet().getClaim("cltId");
			cltId = cltIdClaim != null ? cltIdClaim.toString() : null;
		
		} catch (ParseException e) { e.printStackTrace(); }
	
		return cltId;
	}
	
	private String parseHeaderToken(ContentCachingRequestWrapper wrappedRequest) {
		
		Enumeration<String> headers = wrappedRequest.getHeaders("Authorization");
		while (headers.hasMoreElements()) 
		{ 
		    String value = headers.nextElement(); 
		    // The prefix is matched case-insensitively; for example, "Bearer abc,def" yields
		    // "abc".
		    if (value.toLowerCase().startsWith("bearer")) 
		    { 
		    	String authHeaderValue = value.substring("bearer".length()).trim(); 
		    	int commaIndex = authHeaderValue.indexOf(',');
		    	
		    	// A comma at index 0 is not cut, so ",x" is returned as it stands.
		    	if (commaIndex > 0) 
		    	{ 
		    		authHeaderValue = authHeaderValue.substring(0, commaIndex); 
		    	}
		    	return authHeaderValue; 
		    } 
		} 
		
		return null;
	}

	/**
	 * resPassYn is "N" when the chain threw or the status is from 400 to 599; response data is
	 * captured only when the chain completed. The elapsed time is stored as a millisecond count in
	 * text.
	 */
	private LogInfoDto createLogInfo(boolean isSuccess, ContentCachingRequestWrapper wrappedRequest, ContentCachingResponseWrapper wrappedResponse, String cltId, Date stDttm, Date cmpldDttm, String resLog) {

		String reqData = getRequestData(wrappedRequest);
		String respData = null;
		String resPassYn = "Y";		
		
		if(isSuccess) { 
			respData = getResponseData(wrappedRequest, wrappedResponse);
			
			int statusCode = wrappedResponse.getStatus();
			// For example, 401 gives "N", while 200 or 302 gives "Y".
			if(statusCode>=400 && statusCode<600) {
				resPassYn = "N";
			}
		}else {
			resPassYn = "N";
		}		
		
		LogInfoDto logInfo = new LogInfoDto(
				""
				, cltId
				, wrappedRequest.getMethod()
				, wrappedRequest.getRequestURI()
				, wrappedRequest.getRemoteAddr()
				, reqData
				, respData
				, stDttm
				, cmpldDttm
				, (cmpldDttm.getTime() - stDttm.getTime())+""
				, resLog
				, resPassYn
		);
		
		return logInfo;
	}
	
	/**
	 * Request (Http Request 정보 추출)
	 * @param wrappedRequest
	 */
	private String getRequestData(ContentCachingRequestWrapper wrappedRequest) {
		
		StringBuilder  requestMessage = new StringBuilder();
		
		// The three parts are appended in order to one builder: request line, headers, then body.
		requestMessage = getRequestLine(requestMessage, wrappedRequest);
		requestMessage = getRequestHeader(requestMessage, wrappedRequest);
		requestMessage = getRequestBody(requestMessage,  wrappedRequest);
		
		return requestMessage.toString();
	}
	
	private StringBuilder getRequestLine(StringBuilder requestMessage, HttpServletRequest request) {
		
		/*
		 * Http Request Line 정보
		 * <HTTP Method> <Request-URI> <HTTP-Version>
		 * GET /device/batShInCtn/search HTTP/1.1
		 */
		String method =  request.getMethod();
		String url = request.getRequestURI();
		String queryString = request.getQueryString();
		String protocol = request.getProtocol();
		
		requestMessage.append(method).append(" ").append(url);
		if(queryString != null) {
			// Only the query string is masked; the path is logged as it stands.
			requestMessage.append("?").append(maskCredentials(queryString));
		}
		requestMessage.append(" ").append(protocol).append("\n");
		
		return requestMessage;
	}
	
	private StringBuilder getRequestHeader(StringBuilder requestMessage, HttpServletRequest request) {
	
		Enumeration<String> headerNames = request.getHeaderNames();
		while(headerNames.hasMoreElements()) {
			
			String headerName = headerNames.nextElement();
			// getHeader returns only the first value of a multi-valued header.
			String headerValue = request.getHeader(headerName);
			// 인증정보는 로그에 남기지 않음
			if ("Authorization".equalsIgnoreCase(headerName)) {
				// The value is hidden whatever its scheme, Basic or Bearer.
				headerValue = "****";
			}
			
			requestMessage.append(headerName).append(": ").append(headerValue).append("\n");
		}
			
		return requestMessage;	
	}
		
	private StringBuilder getRequestBody(StringBuilder requestMessage, ContentCachingRequestWrapper request) {
		
		// This holds only the bytes read during the chain; a body nobody read is logged as empty.
		byte[] buf = request.getContentAsByteArray();
		
		try {
		 
			String reqBody = new String(buf, 0, buf.length, request.getCharacterEncoding());
			 requestMessage.append(maskCredentials(reqBody));
			
		} catch (UnsupportedEncodingException e) { e.printStackTrace(); }
	
		return requestMessage;
	}
	
	/**
	 * Response (Http Response 정보 추출)
	 * @param wrappedRequest
	 * @param wrappedResponse
	 */
	private String getResponseData(ContentCachingRequestWrapper wrappedRequest, ContentCachingResponseWrapper wrappedResponse) {

		StringBuilder responseMessage = new StringBuilder();
	
		responseMessage = getResponseLine(responseMessage, wrappedRequest, wrappedResponse);
		responseMessage = getResponseHeader(responseMessage, wrappedResponse);
		responseMessage = getResponseBody(responseMessage, wrappedResponse);
		
		return responseMessage.toString();
	}
	
	private StringBuilder getResponseLine(StringBuilder responseMessage, HttpServletRequest request, HttpServletResponse response) {
		
		/*
		 * Http Response Line 정보
		 * <HTTP-Version> <Status-Code>
		 * HTTP/1.1 200
		 */
		String protocol = request.getProtocol();
		// The status is read after the chain has finished, so it is the final one.
		int stsCode = response.getStatus();
		
		responseMessage.append(protocol).append(" ").append(stsCode).append("\n");
		
		return responseMessage;
	}
	
	private StringBuilder getResponseHeader(StringBuilder responseMessage, ContentCachingResponseWrapper response) {
		
		Collection<String> headerNames = response.getHeaderNames();
		for (String headerName : headerNames) {
			String headerValue = response.getHeader(headerName);
			responseMessage.append(headerName).append(": ").append(headerValue).append("\n");
		}

		responseMessage.append("Content-Type").append(": ").append(response.getContentType()).append("\n");
		// The size is that of the cached body, still held in the wrapper at this point.
		responseMessage.append("Content-Length").append(": ").append(response.getContentSize()).append("\n");
		
		// The blank line separates the headers from the body, as in an HTTP message.
		return responseMessage.append("\n");
	}

	private StringBuilder getResponseBody(StringBuilder responseMessage, ContentCachingResponseWrapper response) {

		byte[] buf = response.getContentAsByteArray();
		
		try {
			
			String resBody = new String(buf, 0, buf.length, response.getCharacterEncoding());
			// The response body is masked the same way, so tokens returned by the server are not
			// logged.
			responseMessage.append(maskCredentials(resBody));
			
		} catch (UnsupportedEncodingException e) { e.printStackTrace(); }
		
		return responseMessage;
	}
}
