package elbebex.android.exception;

/**
 * Thrown when a server answers 401, so that the caller can sign in again.
 */
public class UnAuthorizedException extends Exception {

	private static final long serialVersionUID = 1L;

	public UnAuthorizedException() {
		super("Unauthorized (401)");
	}
}
