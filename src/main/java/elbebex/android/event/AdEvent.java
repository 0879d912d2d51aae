/*
 * Carries the details of an advert-related player event: the event type handed up to Event, the
 * advert's media file, and the advert's total duration and current position. The two shorter
 * constructors chain to the four-argument one, passing null for the file and -1 for both numbers,
 * so -1 means the value was not supplied. toString builds the text that EventDispatcher writes to
 * its debug log when the event is fired.
 */
package elbebex.android.event;

import java.text.MessageFormat;

import elbebex.android.enums.EventType;
import elbebex.android.model.IMediaFile;

/**
 * Generated when something ad related happens within the player.
 * 
 * 
 */
public class AdEvent extends Event {

	private IMediaFile advertFile;
	private int totalDuration = -1;
	private int currentPosition = -1;

	public AdEvent(EventType event, IMediaFile advertFile, int totalDuration, int currentPosition) {
		super(event);
		this.advertFile = advertFile;
		this.totalDuration = totalDuration;
		this.currentPosition = currentPosition;
	}

	public AdEvent(EventType event) {
		this(event, null, -1, -1);
	}

	public AdEvent(EventType event, IMediaFile advertFile) {
		this(event, advertFile, -1, -1);
	}

	public IMediaFile getAdvertFile() {
		return advertFile;
	}

	public void setAdvertFile(IMediaFile advertFile) {
		this.advertFile = advertFile;
	}

	/**
	 * Total duration of the ad.
	 * 
	 * @return total duration
	 */
	public int getTotalDuration() {
		return totalDuration;
	}

	public void setTotalDuration(int totalDuration) {
		this.totalDuration = totalDuration;
	}

	/**
	 * Current position of the ad.
	 * 
	 * @return current position
	 */
	public int getCurrentPosition() {
		return currentPosition;
	}

	public void setCurrentPosition(int currentPosition) {
		this.currentPosition = currentPosition;
	}

	/**
	 * A null advert file prints as an empty string instead of failing on getSource. MessageFormat
	 * groups numbers by locale, so a duration of 12345 prints as "12,345".
	 */
	public String toString() {
		return MessageFormat.format("AdEvent [{0}, advertFile={1}, totalDuration={2}, currentPosition={3}]",
				event,
				advertFile != null ? advertFile.getSource() : "",
				totalDuration, currentPosition);
	}
}
