package elbebex.android.exception;

/**
 * Thrown when the player cannot load or prepare what it was asked to play.
 */
public class ElbebexPlayerException extends Exception {

	private static final long serialVersionUID = 1L;

	public ElbebexPlayerException(String message, Throwable cause) {
		super(message, cause);
	}
}
