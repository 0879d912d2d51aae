package elbebex.android.model;

/**
 * Playback progress of the current media, as ElbebexPlayer.getProgress reports it.
 */
public class Progress {

	/**
	 * Position in whole seconds.
	 */
	private int time;
	/**
	 * The position formatted by DateTimeHelper, e.g. "01:05".
	 */
	private String formattedTime;
	/**
	 * Whole percentage of the duration played, e.g. "25".
	 */
	private String percentage;

	public Progress(int time, String formattedTime, String percentage) {
		this.time = time;
		this.formattedTime = formattedTime;
		this.percentage = percentage;
	}

	public int getTime() {
		return time;
	}

	public String getFormattedTime() {
		return formattedTime;
	}

	public String getPercentage() {
		return percentage;
	}
}
