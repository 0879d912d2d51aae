/*
 * Pairs an event type with a failure message and, when there is one, the exception behind it.
 */
package elbebex.android.event;

import java.text.MessageFormat;

import elbebex.android.enums.EventType;

/**
 * Generated when something fails; the player goes on where it can.
 */
public class ErrorEvent extends Event {

	private String message;
	private Exception exception;

	public ErrorEvent(EventType event, String message, Exception exception) {
		super(event);
		this.message = message;
		this.exception = exception;
	}

	/**
	 * The exception is left null when the failure has no cause to report.
	 */
	public ErrorEvent(EventType event, String message) {
		this(event, message, null);
	}

	public String getMessage() {
		return message;
	}

	public Exception getException() {
		return exception;
	}

	/**
	 * Only the type and message are printed; the exception is left out.
	 */
	public String toString() {
		return MessageFormat.format("ErrorEvent [{0}, message={1}]", event, message);
	}
}
