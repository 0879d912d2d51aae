/*
 * Sends GET requests to an analytics service, building each URL from the configured base address,
 * an entry point and a query made from a map keyed by parameter type. Every URL then gets the
 * instance's session key, a UUID set in the constructor, and a fresh random integer appended.
 * httpGet returns the body through the base class request, while requestAndGetResponseCode returns
 * only the status code. Encoding and authorization failures are logged and rethrown as
 * ElbebexHTTPException.
 */
package elbebex.android.http;

import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.google.inject.name.Named;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import elbebex.android.enums.AnalyticsParamType;
import elbebex.android.exception.ElbebexHTTPException;
import elbebex.android.exception.UnAuthorizedException;
import elbebex.android.util.Logger;

@Singleton
public class AnalyticsHttpRequester extends GenericHttpRequester {

	private static final String LOG_CODE = AnalyticsHttpRequester.class
			.getSimpleName();
	private Random randomGenerator = new Random();

	private String analyticsApiUrl;
	/**
	 * Set once, in the constructor, and never changed afterwards, so every request from this
	 * instance carries the same session key.
	 */
	private String analyticsKey;

	@Inject
	public AnalyticsHttpRequester(
			@Named("analytics.api.url") String analyticsApiUrl, Logger logger) {
		super(logger);
		this.analyticsApiUrl = analyticsApiUrl;
		generateAnalyticsKey();
	}

	public String httpGet(String entryPoint,
			Map<AnalyticsParamType, String> parameterMap)
			throws ElbebexHTTPException {
		try {
			String url = buildUrl(entryPoint, parameterMap);
			return super.request(url);
		} catch (UnsupportedEncodingException e) {
			logger.error(LOG_CODE, e.getMessage(), e);
			throw new ElbebexHTTPException(e.getMessage(), e);
		} catch (UnAuthorizedException e) {
			logger.error(LOG_CODE, e.getMessage(), e);
			throw new ElbebexHTTPException(e.getMessage(), e);
		}
	}

	public int requestAndGetResponseCode(String entryPoint,
			Map<AnalyticsParamType, String> parameterMap)
			throws ElbebexHTTPException {
		try {
			String url = buildUrl(entryPoint, parameterMap);
			// The base method returns any status code without reading the body and never throws
			// UnAuthorizedException, so only the encoding failure needs handling.
			return super.requestAndGetResponseCode(url);
		} catch (UnsupportedEncodingException e) {
			logger.error(LOG_CODE, e.getMessage(), e);
			throw new ElbebexHTTPException(e.getMessage(), e);
		}
	}

	protected String buildQueryParametersFromMap(
			Map<AnalyticsParamType, String> parametersMap)
			throws UnsupportedEncodingException {
		// A null or empty map gives "", so the URL ends with "?". Only values are URL-encoded,
		// e.g. "a b" becomes "a+b"; pairs follow the map's key iteration order.
		if (parametersMap != null && parametersMap.size() != 0) {
			StringBuilder sb = new StringBuilder();
			for (AnalyticsParamType key : parametersMap.keySet()) {
				sb.append(key.getParamName());
				sb.append("=");
				sb.append(URLEncoder.encode(parametersMap.get(key), "UTF-8"));
				sb.append("&");
			}
			// remove the last '&' sign
			return sb.substring(0, sb.length() - 1);
		}
		return "";
	}

	private String buildUrl(String entryPoint,
			Map<AnalyticsParamType, String> parametersMap)
			throws UnsupportedEncodingException {
		// The "?" is always added, so the string handed to addKey always contains one.
		return addKey(analyticsApiUrl + entryPoint + "?"
				+ buildQueryParametersFromMap(parametersMap));
	}

	private String addKey(String url) {
		StringBuilder sb = new StringBuilder(url);
		// "base/entry?" gets the session pair directly, while "base/entry?p=1" needs "&" first.
		if (!url.endsWith("?") && url.contains("?")) {
			sb.append("&");
		} else if (!url.endsWith("?")) {
			sb.append("?");
		}
		sb.append(AnalyticsParamType.SESSION_KEY.getParamName()).append("=")
				.append(analyticsKey);
		sb.append("&").append(AnalyticsParamType.RANDOM.getParamName())
				.append("=").append(getNextRandom());
		return sb.toString();
	}

	private int getNextRandom() {
		// May be negative, so the value can carry a minus sign.
		return randomGenerator.nextInt();
	}

	private void generateAnalyticsKey() {
		this.analyticsKey = UUID.randomUUID().toString();
	}

}
