package elbebex.android.dao;

import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.util.HashMap;
import java.util.Map;

import elbebex.android.annotations.ElbebexXmlContext;
import elbebex.android.http.ElbebexHttpRequester;
import elbebex.android.model.Application;
import elbebex.android.model.ElbebexSession;
import elbebex.android.xml.XmlParser;

/**
 * DAO for Application resources
 */
@Singleton
public class ApplicationDao {
	/**
	 * Both are final and set once through Guice. The parser is the Elbebex XML context binding.
	 */
	private final ElbebexHttpRequester httpRequester;
	private final XmlParser xmlUtils;

	@Inject
	public ApplicationDao(ElbebexHttpRequester httpRequester,
					      @ElbebexXmlContext XmlParser xmlUtils) {
		this.httpRequester = httpRequester;
		this.xmlUtils = xmlUtils;
	}
	
	/**
	 * Gets an {@link Application} using an XML response mapped to
	 * the Application model.
	 * 
	 * @return Application A retrieved Application
	 * @throws Exception If a parsing error happens   
	 */
	public Application getApplication() throws Exception {
		// No query parameters are sent for this request.
		String xml = httpRequester.httpGet("application", null);
		return xmlUtils.fromXml(xml);
	}

	/**
	 * Gets a {@link ElbebexSession} using an XML response mapped to
	 * the ElbebexSession model. This xml contains the current elbebex
	 * session client data and the application
	 * 
	 * @return ElbebexSession
	 * @throws Exception if a parsing error happens
	 */
	public ElbebexSession getElbebexSession() throws Exception {
		Map<String, String> paramMap = new HashMap<String, String>();
		// Asks the server to embed the application in the session XML. ApplicationManager reads
		// the application from the session instead of calling getApplication.
		paramMap.put("includeApplication", "true");
		String xml = httpRequester.httpGet("session", paramMap);
		// Throws ClassCastException if the XML parses to another root type.
		return xmlUtils.fromXml(xml);
	}
}
