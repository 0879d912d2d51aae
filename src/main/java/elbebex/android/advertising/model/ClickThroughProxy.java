package elbebex.android.advertising.model;

/**
 * The click-through of a creative: the page opened (ACTION_VIEW) when the user touches the ad.
 * The builders pass the URL already trimmed.
 */
public class ClickThroughProxy {

	/**
	 * The id attribute of the VAST element, null when the document gives none.
	 */
	private String id;

	private String url;

	public ClickThroughProxy(String id, String url) {
		super();
		this.id = id;
		this.url = url;
	}

	/**
	 * @return the id
	 */
	public String getId() {
		return id;
	}

	/**
	 * @return the url
	 */
	public String getUrl() {
		return url;
	}

}
