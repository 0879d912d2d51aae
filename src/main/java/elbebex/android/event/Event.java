package elbebex.android.event;

import java.text.MessageFormat;

import elbebex.android.enums.EventType;

/**
 * Base of every event that the player fires.
 */
public class Event {

	protected EventType event;

	public Event(EventType event) {
		this.event = event;
	}

	public EventType getEvent() {
		return event;
	}

	public String toString() {
		return MessageFormat.format("Event [{0}]", event);
	}
}
