/*
 * Turns media and advert playback session data into analytics HTTP calls. Each public method
 * builds a fresh map from AnalyticsParamType to string values and hands it, with a short request
 * code, to requestAndGetResponseCode, returning that call's response code. Session openings and
 * all playback events use "dc", session closings use "x". The named event methods only pick a
 * fixed event name and delegate to sendMediaEvent or sendAdEvent. No state is kept between calls
 * besides the three injected fields.
 */
package elbebex.android.dao;

import android.graphics.Point;

import com.google.inject.Inject;
import com.google.inject.name.Named;

import java.util.HashMap;
import java.util.Map;

import elbebex.android.analytics.AnalyticsAdvertData;
import elbebex.android.analytics.AnalyticsMediaData;
import elbebex.android.enums.AnalyticsParamType;
import elbebex.android.exception.ElbebexHTTPException;
import elbebex.android.http.AnalyticsHttpRequester;
import elbebex.android.model.Media;
import elbebex.android.model.Tag;
import elbebex.android.util.MediaFileFinder;

/**
 * Encapsulates the Analytics relevant http requests
 */
public class AnalyticsDao {

	/**
	 * Performs each request; every public method returns the response code it reports unchanged.
	 */
	private AnalyticsHttpRequester httpRequester;
	/**
	 * Supplies video width and height as a Point; a size is reported only when both values are
	 * positive.
	 */
	private MediaFileFinder mediaFileFinder;
	/**
	 * Injected from the "analytics.app.name" binding and sent as LOCATION_URL in every request, so
	 * all requests from one instance carry the same value.
	 */
	private String analyticsAppName;
	
	/**
	 * Creates a DAO to Analytics calls
	 */
	@Inject
	private AnalyticsDao(AnalyticsHttpRequester httpRequester,
						MediaFileFinder mediaFileFinder,
						@Named("analytics.app.name") String analyticsAppName) {
		this.httpRequester = httpRequester;
		this.mediaFileFinder = mediaFileFinder;
		this.analyticsAppName = analyticsAppName;
	}
	
	/**
	 * Creates a Media session on Analytics module.
	 * 
	 * @param analyticsData {@link AnalyticsMediaData} the media session data
	 * 
	 * @return int the response code
	 * @throws ElbebexHTTPException
	 */
	public int createMediaSession(AnalyticsMediaData analyticsData) throws ElbebexHTTPException {
		
		// Open request for a media item: client id, media id, title, type, app alias, location and
		// timeout are always sent, while owner, tags and video size are added only when available.
		Map<AnalyticsParamType, String> paramMap = new HashMap<AnalyticsParamType, String>();
		paramMap.put(AnalyticsParamType.MEDIA_CLIENT_ID, Long.toString(analyticsData.getClientId()));
		
		Media media = analyticsData.getMedia();
		
		// Owner is optional; without one, MEDIA_OWNER_ID is left out rather than sent empty.
		if (media.getOwner() != null) {
			paramMap.put(AnalyticsParamType.MEDIA_OWNER_ID, Long.toString(media.getOwner().getId()));
		}
		
		paramMap.put(AnalyticsParamType.MEDIA_ID, Long.toString(media.getId()));
		paramMap.put(AnalyticsParamType.MEDIA_TITLLE, media.getTitle());
		paramMap.put(AnalyticsParamType.APPLICATION_ID, analyticsData.getApplication().getAlias());
		// Unlike sendMediaEvent, the media type is not null-checked here, so opening a media
		// session needs media with a type set.
		paramMap.put(AnalyticsParamType.MEDIA_CONTENT_TYPE, media.getMediaType().toString());
		paramMap.put(AnalyticsParamType.LOCATION_URL, analyticsAppName);
		// Timeout is sent even when zero here, whereas the event methods send it only when
		// positive.
		paramMap.put(AnalyticsParamType.TIMEOUT, Integer.toString(analyticsData.getTimeout()));
		
		// Builds a bracketed list of quoted tag names. Example: tags a and b give [ then "a", then
		// "b", and the trailing comma is overwritten by ], producing ["a","b"].
		StringBuilder sbTags = new StringBuilder();
		
		for(Tag tag : media.getTags()){
			if(sbTags.length() == 0){
				sbTags.append("[");
			}
			sbTags.append("\"").append(tag.getTag()).append("\"").append(",");
		}
		// An empty buffer means the media has no tags, so MEDIA_TAGS is omitted instead of being
		// sent as an empty list.
		if (sbTags.length() > 0) {
			sbTags.setCharAt(sbTags.length() - 1, ']');
			paramMap.put(AnalyticsParamType.MEDIA_TAGS, sbTags.toString());
		}
		
		// If has a saved media file, check video dimensions to notify analytics API
		if (analyticsData.getMediaFile() != null) {
			// Consulted only when a saved media file exists; a zero in either dimension, such as
			// 1280x0, means neither width nor height is sent.
			Point size = mediaFileFinder.getVideoSize(analyticsData.getMediaFile());
			
			// Both dimensions should be greater than zero
			if (size.x > 0 && size.y > 0) {
				paramMap.put(AnalyticsParamType.MEDIA_VIDEO_WIDTH, Integer.toString(size.x));
				paramMap.put(AnalyticsParamType.MEDIA_VIDEO_HEIGHT, Integer.toString(size.y));
			}
		}
		
		return httpRequester.requestAndGetResponseCode("dc", paramMap);
	}

	/**
	 * Closes a Media session on Analytics module.
	 * 
	 * @param analyticsData {@link AnalyticsMediaData} the media session data
	 * 
	 * @return int the response code
	 * @throws ElbebexHTTPException
	 */
	public int closeMediaSession(AnalyticsMediaData analyticsData) throws ElbebexHTTPException {
		
		// Close request carries only identifying fields: app alias, content type, media id,
		// optional owner and location; no client id, timeout, tags or size.
		Map<AnalyticsParamType, String> paramMap = new HashMap<AnalyticsParamType, String>();
		paramMap.put(AnalyticsParamType.APPLICATION_ID, analyticsData.getApplication().getAlias());
		
		Media media = analyticsData.getMedia();
		
		paramMap.put(AnalyticsParamType.MEDIA_CONTENT_TYPE, media.getMediaType().toString());
		paramMap.put(AnalyticsParamType.MEDIA_ID, Long.toString(media.getId()));
				
		if (media.getOwner() != null) {
			paramMap.put(AnalyticsParamType.MEDIA_OWNER_ID, Long.toString(media.getOwner().getId()));
		}

		paramMap.put(AnalyticsParamType.LOCATION_URL, analyticsAppName);
		
		// Sent with "x", the same code closeAdSession uses, while opens and events use "dc".
		return httpRequester.requestAndGetResponseCode("x", paramMap);
	}
	
	/**
	 * Creates an Advert session on Analytics module.
	 * 
	 * @param analyticsData {@link AnalyticsAdvertData} the advert session data
	 * 
	 * @return int the response code
	 * @throws ElbebexHTTPException
	 */
	public int createAdSession(AnalyticsAdvertData analyticsData) throws ElbebexHTTPException {
		
		// Advert data has no owner object, so the client id fills both MEDIA_CLIENT_ID and
		// MEDIA_OWNER_ID, and the advert's source string takes the place of MEDIA_ID.
		Map<AnalyticsParamType, String> paramMap = new HashMap<AnalyticsParamType, String>();
		
		String clientId = Long.toString(analyticsData.getClientId());
		
		paramMap.put(AnalyticsParamType.MEDIA_CLIENT_ID, clientId);
		paramMap.put(AnalyticsParamType.MEDIA_OWNER_ID, clientId);
		paramMap.put(AnalyticsParamType.MEDIA_ID, analyticsData.getAdvert().getSource());
		paramMap.put(AnalyticsParamType.APPLICATION_ID, analyticsData.getApplication().getAlias());
		// Content type is the literal "ad" rather than a media type value, as in closeAdSession
		// and sendAdEvent.
		paramMap.put(AnalyticsParamType.MEDIA_CONTENT_TYPE, "ad");
		paramMap.put(AnalyticsParamType.LOCATION_URL, analyticsAppName);

		// Check advert video dimensions to notify analytics API
		Point size = mediaFileFinder.getVideoSize(analyticsData.getAdvert());
		
		// Both dimensions should be greater than zero
		if (size.x > 0 && size.y > 0) {
			paramMap.put(AnalyticsParamType.MEDIA_VIDEO_WIDTH, Integer.toString(size.x));
			paramMap.put(AnalyticsParamType.MEDIA_VIDEO_HEIGHT, Integer.toString(size.y));
		}
		
		return httpRequester.requestAndGetResponseCode("dc", paramMap);
	}
	
	/**
	 * Closes an Ad session on Analytics module.
	 * 
	 * @param analyticsData {@link AnalyticsAdvertData} the advert session data
	 * 
	 * @return int the response code
	 * @throws ElbebexHTTPException
	 */
	public int closeAdSession(AnalyticsAdvertData analyticsData) throws ElbebexHTTPException {
		
		// Uses the same identifiers as createAdSession (type "ad", source as media id, client id
		// as owner) but leaves out MEDIA_CLIENT_ID and video size.
		Map<AnalyticsParamType, String> paramMap = new HashMap<AnalyticsParamType, String>();
		paramMap.put(AnalyticsParamType.APPLICATION_ID, analyticsData.getApplication().getAlias());
		paramMap.put(AnalyticsParamType.MEDIA_CONTENT_TYPE, "ad");
		paramMap.put(AnalyticsParamType.MEDIA_ID, analyticsData.getAdvert().getSource());
		paramMap.put(AnalyticsParamType.MEDIA_OWNER_ID, Long.toString(analyticsData.getClientId()));
		paramMap.put(AnalyticsParamType.LOCATION_URL, analyticsAppName);
		
		return httpRequester.requestAndGetResponseCode("x", paramMap);
	}
	
	/**
	 * Each media event method here only fixes the event name and passes a null description to
	 * sendMediaEvent; the event name is the only difference between their requests.
	 */
	public int sendPlayStartEvent(AnalyticsMediaData analyticsData) throws ElbebexHTTPException {
		return this.sendMediaEvent(analyticsData, "Play", null);
	}
	
	public int sendFirstQuartileEvent(AnalyticsMediaData analyticsData) throws ElbebexHTTPException {
		// Send 25% play complete event
		return this.sendMediaEvent(analyticsData, "25% Complete", null);
	}

	public int sendMidPointEvent(AnalyticsMediaData analyticsData) throws ElbebexHTTPException {
		// Send 50% play complete event
		return this.sendMediaEvent(analyticsData, "50% Complete", null);
	}
	
	public int sendThirdQuartileEvent(AnalyticsMediaData analyticsData) throws ElbebexHTTPException {
		// Send 75% play complete event
		return this.sendMediaEvent(analyticsData, "75% Complete", null);
	}
	
	public int sendMediaPlayCompleteEvent(AnalyticsMediaData analyticsData) throws ElbebexHTTPException {
		// Send Complete event
		return this.sendMediaEvent(analyticsData, "100% Complete", null);
	}
	
	public int sendMediaBufferEvent(AnalyticsMediaData analyticsData) throws ElbebexHTTPException {
		// Send Buffering event
		return this.sendMediaEvent(analyticsData, "Buffer", null);
	}
	
	public int sendMediaClickedEvent(AnalyticsMediaData analyticsData) throws ElbebexHTTPException {
		return this.sendMediaEvent(analyticsData, "Click", null);
	}
	
	public int sendMediaPauseEvent(AnalyticsMediaData analyticsData) throws ElbebexHTTPException {
		return this.sendMediaEvent(analyticsData, "Pause", null);
	}
	
	public int sendMediaResumeEvent(AnalyticsMediaData analyticsData) throws ElbebexHTTPException {
		return this.sendMediaEvent(analyticsData, "Resume", null);
	}
	
	public int sendMediaMuteEvent(AnalyticsMediaData analyticsData) throws ElbebexHTTPException {
		return this.sendMediaEvent(analyticsData, "Audio Mute", null);
	}

	public int sendMediaUnMuteEvent(AnalyticsMediaData analyticsData) throws ElbebexHTTPException {
		return this.sendMediaEvent(analyticsData, "Audio Unmute", null);
	}
	
	// Sends a media event to Analytics API
	private int sendMediaEvent(AnalyticsMediaData analyticsData, String event, String eventDesc) throws ElbebexHTTPException {
		// Shared builder for media events: app alias, media id, client id, event name and location
		// are always sent; content type, owner, timeout and description only when present.
		Map<AnalyticsParamType, String> paramMap = new HashMap<AnalyticsParamType, String>();
		paramMap.put(AnalyticsParamType.APPLICATION_ID, analyticsData.getApplication().getAlias());
		
		// Media type is null-checked here, so events can be sent for media without a type, unlike
		// when opening a media session.
		if (analyticsData.getMedia().getMediaType() != null) {
			paramMap.put(AnalyticsParamType.MEDIA_CONTENT_TYPE, analyticsData.getMedia().getMediaType().toString());
		}
		paramMap.put(AnalyticsParamType.MEDIA_ID, Long.toString(analyticsData.getMedia().getId()));
		
		if (analyticsData.getMedia().getOwner() != null) {
			paramMap.put(AnalyticsParamType.MEDIA_OWNER_ID, Long.toString(analyticsData.getMedia().getOwner().getId()));
		}
		paramMap.put(AnalyticsParamType.MEDIA_CLIENT_ID, Long.toString(analyticsData.getClientId()));
		paramMap.put(AnalyticsParamType.EVENT_NAME, event);
		// A timeout of zero or less counts as unset and is left out of the request.
		if (analyticsData.getTimeout() > 0) {
			paramMap.put(AnalyticsParamType.TIMEOUT, Integer.toString(analyticsData.getTimeout()));
		}

		// A null description leaves EVENT_DESCRIPTION out of the map.
		if (eventDesc != null) {
			paramMap.put(AnalyticsParamType.EVENT_DESCRIPTION, eventDesc);
		}
		paramMap.put(AnalyticsParamType.LOCATION_URL, analyticsAppName);
		return httpRequester.requestAndGetResponseCode("dc", paramMap);
	}

	/**
	 * Ad counterpart of sendMediaEvent: type is fixed to "ad", the advert source is the media id,
	 * and the client id fills both owner and client fields.
	 */
	private int sendAdEvent(AnalyticsAdvertData analyticsData, String event, String eventDesc) throws ElbebexHTTPException {
		
		Map<AnalyticsParamType, String> paramMap = new HashMap<AnalyticsParamType, String>();
		paramMap.put(AnalyticsParamType.APPLICATION_ID, analyticsData.getApplication().getAlias());
		paramMap.put(AnalyticsParamType.MEDIA_CONTENT_TYPE, "ad");
		paramMap.put(AnalyticsParamType.MEDIA_ID, analyticsData.getAdvert().getSource());
		paramMap.put(AnalyticsParamType.MEDIA_OWNER_ID, Long.toString(analyticsData.getClientId()));
		paramMap.put(AnalyticsParamType.MEDIA_CLIENT_ID, Long.toString(analyticsData.getClientId()));
		paramMap.put(AnalyticsParamType.EVENT_NAME, event);
		// Same rule as for media events: only a positive timeout is sent.
		if (analyticsData.getTimeout() > 0) {
			paramMap.put(AnalyticsParamType.TIMEOUT, Integer.toString(analyticsData.getTimeout()));
		}

		if (eventDesc != null) {
			paramMap.put(AnalyticsParamType.EVENT_DESCRIPTION, eventDesc);
		}
		paramMap.put(AnalyticsParamType.LOCATION_URL, analyticsAppName);
		
		return httpRequester.requestAndGetResponseCode("dc", paramMap);
	}
	
	/**
	 * Ad event methods reuse the event names of the matching media methods, so ad and media events
	 * differ only in the fields sendAdEvent sets.
	 */
	public int sendAdPlayStartEvent(AnalyticsAdvertData analyticsData) throws ElbebexHTTPException {
		return this.sendAdEvent(analyticsData, "Play", null);
	}
	
	public int sendAdFirstQuartileEvent(AnalyticsAdvertData analyticsData) throws ElbebexHTTPException {
		// Send 25% play complete event
		return this.sendAdEvent(analyticsData, "25% Complete", null);
	}

	public int sendAdMidPointEvent(AnalyticsAdvertData analyticsData) throws ElbebexHTTPException {
		// Send 50% play complete event
		return this.sendAdEvent(analyticsData, "50% Complete", null);
	}
	
	public int sendAdThirdQuartileEvent(AnalyticsAdvertData analyticsData) throws ElbebexHTTPException {
		// Send 75% play complete event
		return this.sendAdEvent(analyticsData, "75% Complete", null);
	}
	
	public int sendAdPlayCompleteEvent(AnalyticsAdvertData analyticsData) throws ElbebexHTTPException {
		// Send Complete event
		return this.sendAdEvent(analyticsData, "100% Complete", null);
	}
	
	public int sendAdBufferEvent(AnalyticsAdvertData analyticsData) throws ElbebexHTTPException {
		// Send Buffering event
		return this.sendAdEvent(analyticsData, "Buffer", null);
	}
	
	public int sendAdClickedEvent(AnalyticsAdvertData analyticsData) throws ElbebexHTTPException {
		return this.sendAdEvent(analyticsData, "Click", null);
	}
	
}
