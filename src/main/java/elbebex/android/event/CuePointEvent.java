/*
 * Carries the cue point reached by the playing media, alongside the media and playlist held by
 * MediaEvent, so that a listener can act on that cue point.
 */
package elbebex.android.event;

import java.text.MessageFormat;

import elbebex.android.enums.EventType;
import elbebex.android.model.CuePoint;
import elbebex.android.model.Media;
import elbebex.android.model.Playlist;

/**
 * Generated when the playing media reaches one of its cue points.
 */
public class CuePointEvent extends MediaEvent {

	private CuePoint cuePoint;

	public CuePointEvent(EventType event, Media media, Playlist playlist, CuePoint cuePoint) {
		super(event, media, playlist);
		this.cuePoint = cuePoint;
	}

	public CuePoint getCuePoint() {
		return cuePoint;
	}

	/**
	 * A missing media prints as -1, and a missing cue point prints as an empty name.
	 */
	public String toString() {
		return MessageFormat.format("CuePointEvent [{0}, media={1}, cuePoint={2}]", event,
				getMedia() != null ? getMedia().getId() : -1, cuePoint != null ? cuePoint.getName() : "");
	}
}
