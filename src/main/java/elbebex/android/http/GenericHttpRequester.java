/*
 * Base class for the requesters: opens a GET HttpURLConnection with fixed timeouts and either
 * reads the whole body as a UTF-8 string or returns just the status code. Every failure is logged
 * and wrapped in ElbebexHTTPException, except a 401 seen by request, which is thrown as
 * UnAuthorizedException so that subclasses decide whether to sign in again. Each connection is
 * disconnected in a finally block, and subclasses reuse getConnection for their own calls.
 */
package elbebex.android.http;

import com.google.inject.Singleton;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.nio.charset.Charset;

import elbebex.android.exception.ElbebexHTTPException;
import elbebex.android.exception.UnAuthorizedException;
import elbebex.android.util.Logger;

import org.apache.commons.io.IOUtils;

@Singleton
public abstract class GenericHttpRequester {
	
	private static final String LOG_CODE = GenericHttpRequester.class.getSimpleName();
	/**
	 * HttpURLConnection timeouts are in milliseconds: 15 seconds to connect, 10 seconds between
	 * reads.
	 */
	private static final int CONN_TIMEOUT = 15000;
	private static final int CONN_READ_TIMEOUT = 10000;
	protected Logger logger;
	
	public GenericHttpRequester(Logger logger) {
		this.logger = logger;
	}
	
	/**
	 * The elapsed time is logged at debug level together with the full URL, query string included.
	 */
	protected String request(String urlString) throws ElbebexHTTPException, UnAuthorizedException{
		long startTime = System.currentTimeMillis();
		HttpURLConnection conn = null;
		try {			
			URL url = new URL(urlString);
			
			conn = getConnection(url);
			conn.connect();
			int responseCode = conn.getResponseCode();
			// 401 is checked before reading the body. For other codes of 400 and up,
			// getInputStream throws IOException, which is reported below as ElbebexHTTPException.
			if(responseCode == HttpURLConnection.HTTP_UNAUTHORIZED){
				throw new UnAuthorizedException();
			}			
			InputStream is = conn.getInputStream();
			return getStringFromStream(is);
		
		} catch (MalformedURLException e) {
			logger.error(LOG_CODE, e.getMessage(), e);
			throw new ElbebexHTTPException("Unable to execute request", e);
		} catch (UnsupportedEncodingException e) {
			logger.error(LOG_CODE, e.getMessage(), e);
			throw new ElbebexHTTPException("Unable to execute request", e);
		} catch (IOException e) {
			logger.error(LOG_CODE, e.getMessage(), e);
			throw new ElbebexHTTPException("Unable to execute request", e);
		} catch (UnAuthorizedException e) {
			// Passed on as it is, so that the caller can sign in again.
			throw e;
		} catch(Exception e){
			logger.error(LOG_CODE, e.getMessage(), e);
			throw new ElbebexHTTPException("Unable to execute request", e);
		}finally{
			if (conn != null) {
				conn.disconnect();
			}
			// Runs in finally, so the timing is logged on failures as well as successes.
			logger.debug(LOG_CODE, "GET {0} => time {1}", urlString, (System.currentTimeMillis() - startTime));
		}
	}
	
	/**
	 * Does not read the body and treats no status specially: getResponseCode returns error codes
	 * such as 401 or 500 rather than throwing, so they reach the caller as plain numbers.
	 */
	protected int requestAndGetResponseCode(String urlString) throws ElbebexHTTPException{
		HttpURLConnection conn = null;
		try {			
			URL url = new URL(urlString);
			logger.debug(LOG_CODE, "GET {0}", url.toString());
			conn = getConnection(url);
			conn.connect();
			
			return conn.getResponseCode();
		
		} catch (MalformedURLException e) {
			logger.error(LOG_CODE, e.getMessage(), e);
			throw new ElbebexHTTPException("Unable to execute request", e);
		} catch (UnsupportedEncodingException e) {
			logger.error(LOG_CODE, e.getMessage(), e);
			throw new ElbebexHTTPException("Unable to execute request", e);
		} catch (IOException e) {
			logger.error(LOG_CODE, e.getMessage(), e);
			throw new ElbebexHTTPException("Unable to execute request", e);
		} catch(Exception e){
			logger.error(LOG_CODE, e.getMessage(), e);
			throw new ElbebexHTTPException("Unable to execute request", e);
		}finally{
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * Only configures the connection; the caller must call connect and must disconnect it
	 * afterwards.
	 */
	protected HttpURLConnection getConnection(URL url) throws IOException, ProtocolException {
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setReadTimeout(CONN_READ_TIMEOUT);
		conn.setConnectTimeout(CONN_TIMEOUT);
		conn.setRequestMethod("GET");
		conn.setDoInput(true);
		return conn;
	}
	
	@SuppressWarnings("deprecation")
	protected  String getStringFromStream(InputStream inputStream) throws IOException {
		StringWriter writer = new StringWriter();
		IOUtils.copy(inputStream, writer, Charset.forName("UTF-8"));
		return writer.toString();
	}
}
