package elbebex.android.enums;

/**
 * How a cue point's trigger value is read: as seconds from the start, or as a percentage of the
 * media's duration.
 */
public enum CuePointTriggerType {
	SECONDS,
	PERCENTAGE
}
