package elbebex.android.dao;

import com.google.inject.Inject;
import com.google.inject.Singleton;

import elbebex.android.advertising.vast2.model.VideoAdServingTemplate;
import elbebex.android.annotations.VAST1XmlContext;
import elbebex.android.annotations.VAST2XmlContext;
import elbebex.android.http.AdvertisingHttpRequester;
import elbebex.android.xml.XmlParser;

/**
 * DAO for Advertising resources
 */
@Singleton
public class AdvertisingDao {

	private AdvertisingHttpRequester httpRequester;
	/**
	 * Two distinct XmlParser bindings, chosen by the VAST1/VAST2 qualifiers on the constructor.
	 * Swapping the fields would parse each response with the other version's parser.
	 */
	private XmlParser vast2XmlParser;
	private XmlParser vast1XmlParser;
	
	/**
	 * Creates a VAST Dao for Ad Request that will parse a
	 * VAST 2.0 response XML and generate a {@link VideoAdServingTemplate} object.
	 */
	@Inject
	public AdvertisingDao(AdvertisingHttpRequester httpRequester,
						  @VAST1XmlContext XmlParser vast1XmlParser,
						  @VAST2XmlContext XmlParser vast2XmlParser) {
		this.httpRequester = httpRequester;
		this.vast2XmlParser = vast2XmlParser;
		this.vast1XmlParser = vast1XmlParser;
	}
	
	/**
	 * Gets a VAST 2.0 Configuration using an AdServer response mapped
	 * to a @{VideoAdServingTemplate} object.
	 * 
	 * @param url relevant for the current ad
	 * 
	 * @return A VAST 2.0 AdServer response mapped to a {@link VideoAdServingTemplate} object.
	 * @throws Exception if a parsing error happens   
	 */
	public VideoAdServingTemplate getVAST2Config(String url) throws Exception {
		String xml = httpRequester.request(url);
		// Throws ClassCastException if the parser yields a different root type.
		return vast2XmlParser.fromXml(xml);
	}
	
	/**
	 * Gets a VAST 1.0 Configuration using an AdServer response mapped
	 * to a @{VideoAdServingTemplate} object.
	 * 
	 * @param url to request the ad
	 * 
	 * @return A VAST 1.0 AdServer response mapped to a {@link VideoAdServingTemplate} object.
	 * @throws Exception if a parsing error happens   
	 */
	public elbebex.android.advertising.vast1.model.VideoAdServingTemplate getVAST1Config(String url) throws Exception {
		String xml = httpRequester.request(url);
		// The return type is fully qualified because the VAST 1 model shares its simple name with
		// the imported VAST 2 class.
		return vast1XmlParser.fromXml(xml);
	}

}
