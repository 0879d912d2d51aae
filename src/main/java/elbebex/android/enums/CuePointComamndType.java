package elbebex.android.enums;

/**
 * What a cue point asks the player to do when it is reached.
 */
public enum CuePointComamndType {
	IN_STREAM_AD
}
