package elbebex.android.enums;

/**
 * When an ad plays relative to its media: before it starts, or at a cue point while it plays.
 */
public enum AdvertisementType {
	PRE_ROLL,
	MID_ROLL
}
