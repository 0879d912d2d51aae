package elbebex.android.util;

/**
 * Receives the result of work done in the background, on the UI thread.
 */
public interface ICallback<T> {

	void execute(T result);
}
