package elbebex.android.enums;

/**
 * Which program of an advertising policy applies: counted by media, by time or by cue point.
 */
public enum AdvertisingPolicyType {
	MEDIA,
	TIME,
	CUE_POINT
}
