package elbebex.android.advertising.model;

import java.util.List;

/**
 * One creative in an advert response. getNextAd plays only the first advertMedia entry and skips
 * creatives whose advertMedia is null or empty.
 */
public class CreativeProxy {

	/**
	 * Stored as given. getNextAd picks creatives by list position, not by this value.
	 */
	private int sequence;

	private List<TrackingEventProxy> trackingEvents;

	private List<AdvertMediaProxy> advertMedia;

	private ClickThroughProxy clickThrough;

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
	 * @return the advertMedia
	 */
	public List<AdvertMediaProxy> getAdvertMedia() {
		return advertMedia;
	}

	/**
	 * @param advertMedia
	 *            the advertMedia to set
	 */
	public void setAdvertMedia(List<AdvertMediaProxy> advertMedia) {
		this.advertMedia = advertMedia;
	}

	/**
	 * @return the clickThrough
	 */
	public ClickThroughProxy getClickThrough() {
		return clickThrough;
	}

	/**
	 * @param clickThrough
	 *            the clickThrough to set
	 */
	public void setClickThrough(ClickThroughProxy clickThrough) {
		this.clickThrough = clickThrough;
	}

	/**
	 * @return the sequence
	 */
	public int getSequence() {
		return sequence;
	}

	/**
	 * @param sequence
	 *            the sequence to set
	 */
	public void setSequence(int sequence) {
		this.sequence = sequence;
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
