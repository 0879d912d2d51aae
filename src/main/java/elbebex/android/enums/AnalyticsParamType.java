package elbebex.android.enums;

/**
 * The query parameters sent to the Analytics API, each with its name on the wire.
 */
public enum AnalyticsParamType {
	APPLICATION_ID("applicationId"),
	MEDIA_ID("mediaId"),
	MEDIA_TITLLE("mediaTitle"),
	MEDIA_OWNER_ID("ownerId"),
	MEDIA_CLIENT_ID("clientId"),
	MEDIA_CONTENT_TYPE("contentType"),
	MEDIA_TAGS("tags"),
	MEDIA_VIDEO_WIDTH("videoWidth"),
	MEDIA_VIDEO_HEIGHT("videoHeight"),
	EVENT_NAME("eventName"),
	EVENT_DESCRIPTION("eventDescription"),
	TIMEOUT("timeout"),
	LOCATION_URL("locationUrl"),
	SESSION_KEY("sessionKey"),
	RANDOM("random");

	private final String paramName;

	private AnalyticsParamType(String paramName) {
		this.paramName = paramName;
	}

	public String getParamName() {
		return paramName;
	}
}
