package elbebex.android.exception;

/**
 * Thrown by the HTTP layer when a request cannot be made or its answer cannot be read.
 */
public class ElbebexHTTPException extends Exception {

	private static final long serialVersionUID = 1L;

	public ElbebexHTTPException(String message, Throwable cause) {
		super(message, cause);
	}

	public ElbebexHTTPException(Throwable cause) {
		super(cause);
	}
}
