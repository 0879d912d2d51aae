package elbebex.android.http;

import com.google.inject.Inject;
import com.google.inject.Singleton;

import elbebex.android.exception.ElbebexHTTPException;
import elbebex.android.exception.UnAuthorizedException;
import elbebex.android.util.Logger;

/**
 * HTTP access to the ad server: fetches VAST documents and requests tracking URLs. The URLs come
 * whole from the advertising config or the VAST documents, so nothing is added to them.
 */
@Singleton
public class AdvertisingHttpRequester extends GenericHttpRequester {

	private static final String LOG_CODE = AdvertisingHttpRequester.class.getSimpleName();

	@Inject
	public AdvertisingHttpRequester(Logger logger) {
		super(logger);
	}

	/**
	 * Returns the body of a GET on the url, such as a VAST document. The ad server has no sign-in,
	 * so a 401 is reported like any other failure.
	 */
	@Override
	public String request(String url) throws ElbebexHTTPException {
		try {
			return super.request(url);
		} catch (UnAuthorizedException e) {
			logger.error(LOG_CODE, "Ad server refused " + url + " : " + e.getMessage(), e);
			throw new ElbebexHTTPException(e.getMessage(), e);
		}
	}

	/**
	 * Requests a tracking URL and returns the response status; the body is not read.
	 */
	@Override
	public int requestAndGetResponseCode(String url) throws ElbebexHTTPException {
		return super.requestAndGetResponseCode(url);
	}
}
