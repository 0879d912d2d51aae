package elbebex.android.analytics;

import elbebex.android.model.Application;
import elbebex.android.model.IMediaFile;

/**
 * Implementation of {@link AnalyticsData} for advert analytics.
 */

public class AnalyticsAdvertData extends AnalyticsData {

	/**
	 * The advert file this data reports on. sendAdEvent builds this object even when the file is
	 * null, but only sends it when the file is non-null.
	 */
	private IMediaFile advert;
	
	/**
	 * Public constructor
	 * 
	 * @param advert
	 * @param application
	 * @param clientId
	 * @param timeout
	 */
	public AnalyticsAdvertData(IMediaFile advert, Application application, long clientId, int timeout) {
		super(application, clientId, timeout);
		this.advert = advert;
	}
	
	/**
	 * @return the advert
	 */
	public IMediaFile getAdvert() {
		return advert;
	}
	
	/**
	 * Sets the {@link AnalyticsAdvertData#advert} for this instance of {@link AnalyticsAdvertData}
	 * @param advert
	 */
	public void setAdvert(IMediaFile advert) {
		this.advert = advert;
	}

}
