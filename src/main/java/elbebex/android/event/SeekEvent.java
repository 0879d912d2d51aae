/*
 * Records a seek as an event type plus the positions before and after it and the media's duration,
 * all in milliseconds.
 */
package elbebex.android.event;

import java.text.MessageFormat;

import elbebex.android.enums.EventType;

/**
 * Generated when the player seeks, with the positions before and after, in milliseconds.
 */
public class SeekEvent extends Event {

	private int currentPosition;
	private int newPosition;
	/**
	 * With the duration, a fraction can be derived: a newPosition of 30000 in a 120000 duration is
	 * a quarter of the way.
	 */
	private int duration;

	public SeekEvent(EventType event, int currentPosition, int newPosition, int duration) {
		super(event);
		this.currentPosition = currentPosition;
		this.newPosition = newPosition;
		this.duration = duration;
	}

	public int getCurrentPosition() {
		return currentPosition;
	}

	public int getNewPosition() {
		return newPosition;
	}

	public int getDuration() {
		return duration;
	}

	public String toString() {
		return MessageFormat.format("SeekEvent [{0}, currentPosition={1}, newPosition={2}, duration={3}]",
				event, currentPosition, newPosition, duration);
	}
}
