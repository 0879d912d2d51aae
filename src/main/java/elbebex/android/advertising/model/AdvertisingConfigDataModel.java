package elbebex.android.advertising.model;

import java.util.ArrayList;
import java.util.List;

import elbebex.android.advertising.policy.IAdvertisingProgramManager;
import elbebex.android.enums.AdvertisingPolicyType;
import elbebex.android.event.Event;
import elbebex.android.model.AdvertisingConfig;
import elbebex.android.model.CuePoint;

/**
 * Playback state for one advert response. It tracks the creative now playing and how many media
 * items and ads have played, and asks the program manager whether a pre-roll or mid-roll is due.
 */
public class AdvertisingConfigDataModel {

	private AdvertisingConfig elbebexAdverConfig;

	private AdvertDataProxy advertData;

	private IAdvertisingProgramManager programManager;

	/**
	 * -1 means no creative has played yet, so getNextAd starts at index 0.
	 */
	private int previousCreativeIndex = -1;

	private CreativeProxy currentPlayingCreative;

	private AdvertMediaProxy currentPlayingAdMedia;

	private int mediaPlayIndex;

	private int adPlayCount;

	public AdvertisingConfigDataModel(AdvertisingConfig elbebexAdverConfig, AdvertDataProxy advertData,
			IAdvertisingProgramManager programManager) {
		super();
		this.elbebexAdverConfig = elbebexAdverConfig;
		this.advertData = advertData;
		this.programManager = programManager;
	}

	public AdvertisingConfigDataModel() {
		super();
	}

	/**
	 * @return the elbebexAdverConfig
	 */
	public AdvertisingConfig getElbebexAdverConfig() {
		return elbebexAdverConfig;
	}

	/**
	 * @param elbebexAdverConfig
	 *            the elbebexAdverConfig to set
	 */
	public void setElbebexAdverConfig(AdvertisingConfig elbebexAdverConfig) {
		this.elbebexAdverConfig = elbebexAdverConfig;
	}

	/**
	 * @return the advertData
	 */
	public AdvertDataProxy getAdvertData() {
		return advertData;
	}

	/**
	 * @param advertData
	 *            the advertData to set
	 */
	public void setAdvertData(AdvertDataProxy advertData) {
		// A new response restarts the creative walk from the first creative. adPlayCount and
		// mediaPlayIndex are left as they are.
		previousCreativeIndex = -1;
		currentPlayingCreative = null;
		currentPlayingAdMedia = null;
		this.advertData = advertData;
	}

	/**
	 * @return the programManager
	 */
	public IAdvertisingProgramManager getProgramManager() {
		return programManager;
	}

	/**
	 * @param programManager
	 *            the programManager to set
	 */
	public void setProgramManager(IAdvertisingProgramManager programManager) {
		this.programManager = programManager;
	}

	/**
	 * Returns the first media of the next creative after the one played last, wrapping round the
	 * list at most once. Creatives with null or empty advertMedia are skipped, and null is
	 * returned if none qualify. Example: with 3 creatives, previous 1 and creative 2 empty, index
	 * 2 is checked, then 0.
	 */
	public AdvertMediaProxy getNextAd() {

		if (advertData != null && advertData.getCreatives() != null && !advertData.getCreatives().isEmpty()) {

			int index = previousCreativeIndex + 1;
			int startIndex = index;

			// loop from index to end of list
			// if no valid(not null || not empty) creative and advertMedia found then start from
			// beginning of list
			// check for valid creative and advertMedia if not create the loop again
			do {
				if (advertData.getCreatives().size() > index) {
					CreativeProxy creative = advertData.getCreatives().get(index);
					if (creative.getAdvertMedia() != null && !creative.getAdvertMedia().isEmpty()) {
						previousCreativeIndex = index;
						currentPlayingCreative = creative;
						currentPlayingAdMedia = creative.getAdvertMedia().get(0);
						return currentPlayingAdMedia;
					}
				} else {
					// Past the end: -1 makes ++index 0 so the search wraps. The loop stops when
					// index comes back to startIndex, so each creative is checked once.
					index = -1;
				}
			} while (++index != startIndex);
		}

		return null;
	}

	/**
	 * Collects impressions, the advert's own tracking events (those of the wrappers it came
	 * through), then the current creative's tracking events, whose event is the same object (==)
	 * as event.getEvent(). The result is empty when nothing matches. event must not be null.
	 */
	public List<TrackingEventProxy> findTrackingEvents(Event event) {
		List<TrackingEventProxy> validTrackingEvents = new ArrayList<TrackingEventProxy>();

		if (advertData != null) {
			addMatching(advertData.getImpressions(), event, validTrackingEvents);
			addMatching(advertData.getTrackingEvents(), event, validTrackingEvents);
		}
		if (currentPlayingCreative != null) {
			// Creative-level impressions (the VAST 1 builder puts them there) come first. A
			// creative with no tracking and no click tracking has no list.
			addMatching(currentPlayingCreative.getImpressions(), event, validTrackingEvents);
			addMatching(currentPlayingCreative.getTrackingEvents(), event, validTrackingEvents);
		}
		return validTrackingEvents;
	}

	/**
	 * Adds those of the candidates (none when null) whose event is event.getEvent().
	 */
	private static void addMatching(List<TrackingEventProxy> candidates, Event event,
			List<TrackingEventProxy> matching) {
		if (candidates != null) {
			for (TrackingEventProxy trackingEvent : candidates) {
				if (trackingEvent.getEvent() == event.getEvent()) {
					matching.add(trackingEvent);
				}
			}
		}
	}

	/**
	 * @return the currentPlayingCreative
	 */
	public CreativeProxy getCurrentPlayingCreative() {
		return currentPlayingCreative;
	}

	/**
	 * @param currentPlayingCreative
	 *            the currentPlayingCreative to set
	 */
	public void setCurrentPlayingCreative(CreativeProxy currentPlayingCreative) {
		this.currentPlayingCreative = currentPlayingCreative;
	}

	/**
	 * @return the currentPlayingAdMedia
	 */
	public AdvertMediaProxy getCurrentPlayingAdMedia() {
		return currentPlayingAdMedia;
	}

	/**
	 * @param currentPlayingAdMedia
	 *            the currentPlayingAdMedia to set
	 */
	public void setCurrentPlayingAdMedia(AdvertMediaProxy currentPlayingAdMedia) {
		this.currentPlayingAdMedia = currentPlayingAdMedia;
	}

	/**
	 * With index-based counting the caller's queue position is used; otherwise the number of media
	 * played so far. programManager must be set.
	 */
	public boolean isPreRollPending(int mediaQueueIndex) {
		int mediaIndex;
		if (elbebexAdverConfig != null && elbebexAdverConfig.getAdvertisingPolicy() != null
				&& elbebexAdverConfig.getAdvertisingPolicy().isIndexBasedCounting()) {
			mediaIndex = mediaQueueIndex;
		} else {
			// tracking only by number of media played
			mediaIndex = mediaPlayIndex;
		}
		return programManager.isPreRollPending(mediaIndex, adPlayCount);
	}

	public void incrementMediaPlayIndex() {
		++mediaPlayIndex;
	}

	public void incrementAdPlayCount() {
		++adPlayCount;
	}

	public void resetAdPlayCount() {
		adPlayCount = 0;
	}

	public AdvertisingPolicyType getAdvertisingPolicyType() {
		if (elbebexAdverConfig != null && elbebexAdverConfig.getAdvertisingPolicy() != null) {
			return elbebexAdverConfig.getAdvertisingPolicy().getAdvertisingPolicyType();
		}
		return null;
	}

	public boolean isMidRollPending(List<CuePoint> cuePoints) {
		int midRollCount = programManager.getMidRollCountForCuePoints(cuePoints);
		// A mid-roll is due while fewer ads have played than the ad items the program assigns to
		// these cue points.
		return adPlayCount < midRollCount;
	}

	/**
	 * returns next applicable cue point after the cue points whose
	 * mid-rolls are played
	 * cue points are looked from start to end one by one to get next applicable cue point
	 */
	public CuePoint getApplicableCuePointForNextMidRoll(List<CuePoint> cuePoints) {
		// Example: cue point A carries 2 ads and B carries 1. adPlayCount 0 or 1 gives A, 2 gives
		// B, and 3 gives null.
		CuePoint applicableCuePoint = null;
		if (cuePoints != null) {
			List<CuePoint> tempList = new ArrayList<CuePoint>();
			int midRollCount = 0;
			for (CuePoint cuePoint : cuePoints) {
				// A one-element list gives each cue point's own count, and the running total shows
				// which cue point the next ad falls in.
				tempList.clear();
				tempList.add(cuePoint);
				midRollCount += programManager.getMidRollCountForCuePoints(tempList);
				if (adPlayCount < midRollCount) {
					applicableCuePoint = cuePoint;
					break;
				}
			}
		}
		return applicableCuePoint;
	}
}
