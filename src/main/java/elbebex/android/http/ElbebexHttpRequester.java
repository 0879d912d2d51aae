/*
 * Sends GET requests to the main API with a session token appended to each URL. The token is
 * fetched lazily by authenticate, which calls the "session" entry point with the API key and
 * application alias from AuthConfig and parses the token from the XML reply. When a request gets a
 * 401, httpGet authenticates once more and retries a single time, and a second 401 becomes
 * ElbebexHTTPException. The token lives in one field shared by all callers of the instance.
 */
package elbebex.android.http;

import android.util.TimingLogger;

import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.google.inject.name.Named;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import elbebex.android.AuthConfig;
import elbebex.android.annotations.ElbebexXmlContext;
import elbebex.android.exception.ElbebexHTTPException;
import elbebex.android.exception.UnAuthorizedException;
import elbebex.android.util.Logger;
import elbebex.android.xml.XmlParser;
import elbebex.android.xml.handler.AuthSAXHandler;

@Singleton
public class ElbebexHttpRequester extends GenericHttpRequester {
	private static final String LOG_CODE = ElbebexHttpRequester.class.getSimpleName();

	private AuthConfig authConfig;
	private String elbebexApiUrl;
	/**
	 * Null until the first authenticate call, then replaced by each later call.
	 */
	private String token;
	private XmlParser xmlUtils;	
	private TimingLogger timingLogger;
	
	@Inject
	private ElbebexHttpRequester(@Named("elbebex.api.url") String elbebexApiUrl, AuthConfig authConfig,
			@ElbebexXmlContext XmlParser xmlUtils, Logger logger, TimingLogger timingLogger) {
		super(logger);
		this.elbebexApiUrl = elbebexApiUrl;
		this.authConfig = authConfig;
		this.xmlUtils = xmlUtils;
		this.timingLogger = timingLogger;
	}

	public String getToken() {
		return token;
	}

	public String httpGet(String entryPoint, Map<String, String> parameterMap) throws ElbebexHTTPException {
		
		// The first request triggers authentication, so callers need not call authenticate
		// themselves.
		if (token == null) {
			authenticate();
		}
		try {
			// The token is added after the query, e.g. entry "items" with {id=5} and token T gives
			// base + "items?id=5&token=T".
			String urlString = addToken(buildUrl(entryPoint, parameterMap));
			return super.request(urlString);
		}  catch (UnAuthorizedException e) {
			logger.error(LOG_CODE, "UnAuthorizedException", e);
			// Only one retry: reauthenticateAndRequest does not call back into httpGet, so a
			// repeated 401 cannot loop.
			return reauthenticateAndRequest(entryPoint, parameterMap);
		} catch (UnsupportedEncodingException e) {
			logger.error(getClass().getSimpleName(), e.getMessage(), e);
			throw new ElbebexHTTPException("Unable to execute request", e);
		} 
		
	}
	
	/**
	 * Always fetches a new token first, even if the current one is not null.
	 */
	private String reauthenticateAndRequest(String entryPoint, Map<String, String> parameterMap) throws ElbebexHTTPException {
		authenticate();
		try {
			String urlString = addToken(buildUrl(entryPoint, parameterMap));
			return super.request(urlString);
		} catch (UnsupportedEncodingException e) {
			logger.error(LOG_CODE, e.getMessage(), e);
			throw new ElbebexHTTPException(e);
		} catch (UnAuthorizedException e) {
			logger.error(LOG_CODE, e.getMessage(), e);
			throw new ElbebexHTTPException(e);
		}
	}

	/**
	 * Uses getConnection directly rather than request, so an error status from the session call
	 * appears as the IOException thrown by getInputStream, not as UnAuthorizedException. If
	 * parsing fails the old token stays in place.
	 */
	public void authenticate() throws ElbebexHTTPException{
		HttpURLConnection conn = null;
		URL url = null;
		try {
			Map<String, String> authenticationParameters = new HashMap<String, String>();
			authenticationParameters.put("key", authConfig.getApiKey());
			authenticationParameters.put("applicationalias", authConfig.getApplicationAlias());
			// No token is added here; the session call is authenticated by the key and alias
			// alone. HashMap gives no fixed order for the two parameters.
			url = new URL(buildUrl("session", authenticationParameters));
			conn = getConnection(url);
			conn.connect();
			InputStream is = conn.getInputStream();
			token = xmlUtils.getObjectFromXml(is,new AuthSAXHandler());
		} catch (MalformedURLException e) {
			logger.error(getClass().getSimpleName(), e.getMessage(), e);
			throw new ElbebexHTTPException("Unable to execute session token request", e);
		} catch (UnsupportedEncodingException e) {
			logger.error(getClass().getSimpleName(), e.getMessage(), e);
			throw new ElbebexHTTPException("Unable to execute session token request", e);
		} catch (IOException e) {
			// the query string carries the api key, so only the endpoint is logged
			logger.error(getClass().getSimpleName(), e.getMessage() + " : url = "+elbebexApiUrl + "session", e);
			throw new ElbebexHTTPException("Unable to execute session token request", e);
		}finally {
			if (conn != null) {
				conn.disconnect();
			}
			// Runs in finally, so a split is recorded for failed attempts as well as successful
			// ones.
			timingLogger.addSplit("authenticated with elbebex api");
		}
		
	
	}

	private String buildUrl(String endpoint, Map<String, String> parametersMap) throws UnsupportedEncodingException {
		return elbebexApiUrl + endpoint + "?" + buildQueryParametersFromMap(parametersMap);
	}

	/**
	 * Keys go into the query as they are; only values are URL-encoded as UTF-8. A null or empty
	 * map gives "", leaving the URL ending in "?".
	 */
	protected String buildQueryParametersFromMap(Map<String, String> parametersMap) throws UnsupportedEncodingException {
		if (parametersMap != null && parametersMap.size() != 0) {
			StringBuilder sb = new StringBuilder();
			for (String key : parametersMap.keySet()) {
				sb.append(key);
				sb.append("=");
				sb.append(URLEncoder.encode(parametersMap.get(key), "UTF-8"));
				sb.append("&");
			}
			// remove the last '&' sign
			return sb.substring(0, sb.length() - 1);
		}
		return "";
	}

	/**
	 * "x?" becomes "x?token=T", "x?a=1" becomes "x?a=1&token=T", and "x" becomes "x?token=T".
	 */
	private String addToken(String url) {
		if (url.endsWith("?")) {
			return url + "token=" + token;
		}
		else if (url.contains("?")) {
			return url + "&token=" + token;
		}
		else {
			return url + "?token=" + token;
		}
	}
}
