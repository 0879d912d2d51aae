package elbebex.android.advertising.model;

import elbebex.android.enums.EventType;

/**
 * One URL to request when a player event happens: an impression (AD_PLAY_QUEUED), a playback
 * tracking event (start, quartiles, complete, fullscreen) or a click tracking URL (AD_CLICKED).
 * AdvertisingConfigDataModel matches the event by identity (==) against the fired event's type.
 */
public class TrackingEventProxy {

	/**
	 * The player event that triggers the request. Null only for the tracking thread's stop marker.
	 */
	private EventType event;

	/**
	 * The tracking URL, requested as given.
	 */
	private String url;

	/**
	 * @return the event
	 */
	public EventType getEvent() {
		return event;
	}

	/**
	 * @param event
	 *            the event to set
	 */
	public void setEvent(EventType event) {
		this.event = event;
	}

	/**
	 * @return the url
	 */
	public String getUrl() {
		return url;
	}

	/**
	 * @param url
	 *            the url to set
	 */
	public void setUrl(String url) {
		this.url = url;
	}

}
