package elbebex.android.analytics;

import elbebex.android.model.Application;

/**
 * Data common to every analytics call: the application that plays, the client signed in, and the
 * timeout (the playback left, as AnalyticsManager computes it).
 */
public abstract class AnalyticsData {

	private Application application;
	private long clientId;
	private int timeout;

	/**
	 * @param application
	 * @param clientId
	 * @param timeout
	 */
	public AnalyticsData(Application application, long clientId, int timeout) {
		this.application = application;
		this.clientId = clientId;
		this.timeout = timeout;
	}

	/**
	 * @return the application
	 */
	public Application getApplication() {
		return application;
	}

	/**
	 * @return the clientId
	 */
	public long getClientId() {
		return clientId;
	}

	/**
	 * @return the timeout
	 */
	public int getTimeout() {
		return timeout;
	}
}
