/*
 * Drives transport controls on media 101 and reads the results from getProgress and from the SEEK,
 * MEDIA_PAUSED and MEDIA_RESUMED events. The worked numbers follow from 101's length: a 20% seek
 * lands at 4000 ms, so 101 is 20000 ms long. The last test gives 104 an eight-hour length to check
 * the percentage on long media.
 */
package elbebex.android.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import elbebex.android.SdkTestCase;
import elbebex.android.enums.EventType;
import elbebex.android.event.Event;
import elbebex.android.event.SeekEvent;
import elbebex.android.model.Progress;
import elbebex.stubs.ElbebexStubServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * Pause, resume, restart, stop, seek by seconds and by percentage, SEEK events, progress.
 * Media 101 has no pre-roll and its first cue point at 5 s, so its first seconds play undisturbed.
 */
public class TransportTest extends SdkTestCase {

	@Test
	public void pauseResumeSeekRestartAndStopActOnThePlayerAndReportProgress() {
		player.play(101L);
		playToContent(101);
		playFor(1000);

		player.pause();
		assertFalse(player.isPlaying());
		player.resume();
		assertTrue(player.isPlaying());

		// Seeks to 3 s, and 3 of 20 s gives the "15" percentage.
		player.seek(3);
		playFor(100);
		Progress progress = player.getProgress();
		assertEquals(3, progress.getTime());
		assertEquals("00:03", progress.getFormattedTime());
		assertEquals("15", progress.getPercentage());

		player.seek("20%");
		playFor(100);
		player.seekTo(2000);
		playFor(100);
		// The first seek starts from about 1 s of play. "20%" of 20000 ms is 4000, and seekTo
		// takes milliseconds.
		assertEquals("old and new positions, in ms", "[1000>3000, 3000>4000, 4000>2000]", seeks().toString());

		player.pause();
		// Restarting a paused player plays again.
		player.restart();
		assertTrue(player.isPlaying());
		player.stop();
		assertFalse(player.isPlaying());
		// Restart after the pause is reported as the second MEDIA_RESUMED, and stop adds no pause
		// event.
		assertEquals(List.of(EventType.MEDIA_PAUSED, EventType.MEDIA_RESUMED, EventType.MEDIA_PAUSED,
				EventType.MEDIA_RESUMED), types().stream().filter(t -> t == EventType.MEDIA_PAUSED
						|| t == EventType.MEDIA_RESUMED).toList());
	}

	@Test
	public void aPercentageOutsideZeroToHundredDoesNotSeek() {
		player.play(101L);
		playToContent(101);
		// Both out-of-range percentages are rejected. " 12.5 %" is accepted with its spaces
		// ignored, giving 12.5% of 20000 ms, which is 2500.
		player.seek("-10%");
		player.seek("150%");
		player.seek(" 12.5 %");
		assertEquals("[0>2500]", seeks().toString());
	}

	@Test
	public void progressPercentageHoldsPastSixHours() {
		// Robolectric's shadow gives 104's low stream a duration of 8 h in ms, with no preparation
		// delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(stream("104/low.mp4")),
				new ShadowMediaPlayer.MediaInfo(8 * 3600 * 1000, 0));
		player.play(104L);
		playToContent(104);
		// 7 h is 25,200,000 ms, and times 100 that is past Integer.MAX_VALUE (2,147,483,647), as
		// is anything past six hours (21,600,000 ms × 100). 7 of 8 h is 87.5%, reported as "87".
		player.seek(7 * 3600);
		playFor(100);
		Progress progress = player.getProgress();
		assertEquals("07:00:00", progress.getFormattedTime());
		assertEquals("87", progress.getPercentage());
	}

	/** The SEEK events so far, each as "old>new" in ms, the old position rounded to the second. */
	private List<String> seeks() {
		List<String> seeks = new ArrayList<String>();
		for (Event event : events) {
			if (event instanceof SeekEvent) {
				SeekEvent seek = (SeekEvent) event;
				// Rounding to the second evens out drift in the old position; for example, 1013 ms
				// becomes 1000.
				seeks.add(Math.round(seek.getCurrentPosition() / 1000.0) * 1000 + ">" + seek.getNewPosition());
			}
		}
		return seeks;
	}

	/**
	 * Absolute URL of a stream on the stub. It is package-private so that StreamsTest can build
	 * the same URLs.
	 */
	static String stream(String path) {
		return "http://localhost:" + ElbebexStubServer.DEFAULT_PORT + "/streams/" + path;
	}

	/** Plays on, through any pre-roll, until the media's content plays. */
	private void playToContent(long mediaId) {
		// Waits until the given media is playing its content and no ad is playing.
		playUntil("media " + mediaId, () -> !player.isPlayingAd() && player.isPlaying()
				&& player.getCurrentMedia() != null && player.getCurrentMedia().getId() == mediaId);
	}
}
