package elbebex.android.enums;

/**
 * The type of media.
 * 
 */
public enum MediaType {
	/**
	 * There are only two kinds, and no constant represents unknown media.
	 */
	AUDIO,
	VIDEO
}
