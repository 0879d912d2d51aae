/*
 * Reports the state of the player's media queue: its size, the current index and the current
 * media's id. The fields have no setters and keep -1 unless a constructor sets them. The
 * event-only constructor leaves all three at -1, and the size-only constructor leaves index and id
 * at -1.
 */
package elbebex.android.event;

import java.text.MessageFormat;

import elbebex.android.enums.EventType;

/**
 * Generated when something media queue related happens within the player.
 * 
 * 
 */
public class MediaQueueEvent extends Event {
	private int queueSize = -1;
	private int currentIndex = -1;
	private long currentMediaId = -1;
	
	public MediaQueueEvent(EventType event) {
		super(event);
	}
	
	public MediaQueueEvent(EventType event, int queueSize, int currentIndex, long currentMediaId) {
		super(event);
		this.queueSize = queueSize;
		this.currentIndex = currentIndex;
		this.currentMediaId = currentMediaId;
	}

	public MediaQueueEvent(EventType event, int queueSize) {
		super(event);
		this.queueSize = queueSize;
	}
	
	public int getQueueSize() {
		return queueSize;
	}

	public int getCurrentIndex() {
		return currentIndex;
	}

	public long getCurrentMediaId() {
		return currentMediaId;
	}

	public String toString() {
		return MessageFormat.format("MediaQueueEvent [{0}, queueSize={1}, index={2}, mediaId={3}]", event, queueSize, currentIndex, currentMediaId);
	}
}
