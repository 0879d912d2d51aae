package elbebex.android.enums;

/**
 * Which program of an advertising policy applies: counted by media, by time, by media and time,
 * or by cue point.
 */
public enum AdvertisingPolicyType {
	MEDIA,
	TIME,
	MEDIA_TIME,
	CUE_POINT
}
