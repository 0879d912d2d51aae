package elbebex.android.util;

public class DateTimeHelper {
	
	/**
	 * Returns playback position in hours (if available), minutes and seconds.
	 * examples : 01:20:59, 20:59 etc.
	 * @param timeInSec
	 * @return formatted time string
	 */
	public String getFormattedTime(int timeInSec) {
		String result = "";
		// Negative input gives an empty string. Hours show only from 3600 seconds on, e.g. 4859
		// gives 80 min, so 01:20:59; 1259 gives 20:59.
		if (timeInSec >= 0) {
			int min = timeInSec / 60;
			int sec = timeInSec % 60;
			int hour = 0;
			if (min >= 60) {
				hour = min / 60;
				min = min % 60;
				result = String.format("%02d:%02d:%02d", hour, min, sec);
			} else {
				result = String.format("%02d:%02d", min, sec);
			}
		}
		return result;

	}

}
