/*
 * Runs a subclass's doInBackground off the UI thread, then passes its result to the supplied
 * callback in onPostExecute.
 */
package elbebex.android.util;

import android.os.AsyncTask;

public abstract class AsyncCallbackTask<T> extends
		AsyncTask<Void, Void, T> {
	private ICallback<T> callback;

	public AsyncCallbackTask(ICallback<T> callback) {
		this.callback = callback;
	}

	@Override
	protected void onPostExecute(T result) {
		callback.execute(result);
	}

	@Override
	protected abstract T doInBackground(Void... params);
}
