package elbebex.android.advertising.model;

import java.util.List;

/**
 * Holds one parsed advert response. Every list is stored as given and may be null, so
 * AdvertisingConfigDataModel checks creatives and impressions for null before reading them.
 */
public class AdvertDataProxy {

	private List<TrackingEventProxy> trackingEvents;

	private List<CreativeProxy> creatives;

	private String redirectUrl;

	/**
	 * Response-level impressions are matched first in findTrackingEvents, ahead of the current
	 * creative's tracking events.
	 */
	private List<TrackingEventProxy> impressions;

	/**
	 * @return the trackingEvents
	 */
	public List<TrackingEventProxy> getTrackingEvents() {
		return trackingEvents;
	}

	/**
	 * @param trackingEvents
	 *            the trackingEvents to set
	 */
	public void setTrackingEvents(List<TrackingEventProxy> trackingEvents) {
		this.trackingEvents = trackingEvents;
	}

	/**
	 * @return the creatives
	 */
	public List<CreativeProxy> getCreatives() {
		return creatives;
	}

	/**
	 * @param creatives
	 *            the creatives to set
	 */
	public void setCreatives(List<CreativeProxy> creatives) {
		this.creatives = creatives;
	}

	/**
	 * @return the redirectUrl
	 */
	public String getRedirectUrl() {
		return redirectUrl;
	}

	/**
	 * @param redirectUrl
	 *            the redirectUrl to set
	 */
	public void setRedirectUrl(String redirectUrl) {
		this.redirectUrl = redirectUrl;
	}

	/**
	 * @return the impressions
	 */
	public List<TrackingEventProxy> getImpressions() {
		return impressions;
	}

	/**
	 * @param impressions
	 *            the impressions to set
	 */
	public void setImpressions(List<TrackingEventProxy> impressions) {
		this.impressions = impressions;
	}

}
