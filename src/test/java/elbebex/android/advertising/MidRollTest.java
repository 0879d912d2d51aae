package elbebex.android.advertising;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Collections;
import java.util.List;

import elbebex.android.SdkTestCase;
import elbebex.android.enums.EventType;
import elbebex.android.event.CuePointEvent;
import elbebex.android.event.Event;

import org.junit.Test;

/**
 * Media 101's CUE_POINT policy plays a mid-roll at each of its cue points (5 s and 50 % of
 * 20 s): the content pauses, MEDIA_CUE_POINT is fired, the ad plays and the content resumes where
 * it paused; seeking back before a cue point arms it again. A cue point at 0 s (media 105) plays
 * its ad before the content starts. Skipping a mid-roll with next() resumes the content where it
 * paused.
 */
public class MidRollTest extends SdkTestCase {

	@Test
	public void eachCuePointPausesTheContentForItsMidRollAndSeekingBackArmsItAgain() {
		player.play(101L);
		waitFor(EventType.MEDIA_PLAYER_INITIALISED);
		int pausedAt = playUntilMidRoll(1);
		assertEquals(1011, lastCuePoint());

		playUntil("content resumed", () -> count(EventType.MEDIA_RESUMED) == 1);
		waitUntil("content playing", () -> player.isPlaying());
		assertFalse(player.isPlayingAd());
		assertResumedWherePaused(pausedAt, 5000);

		pausedAt = playUntilMidRoll(2);
		assertEquals(1012, lastCuePoint());
		playUntil("content resumed", () -> count(EventType.MEDIA_RESUMED) == 2);
		waitUntil("content playing", () -> player.isPlaying());
		assertResumedWherePaused(pausedAt, 10000);

		player.seek("10%");
		playUntil("mid-roll after seeking back", () -> player.isPlayingAd());
		assertEquals(3, count(EventType.MEDIA_CUE_POINT));
		assertEquals(1011, lastCuePoint());

		// each mid-roll's ad URL carries its cue point's properties
		List<String> documents = stub.requests("/ads/vast2-inline.xml");
		documents = documents.subList(documents.size() - 3, documents.size());
		String[] breaks = { "1", "2", "1" };
		for (int i = 0; i < breaks.length; i++) {
			assertTrue(documents.get(i), documents.get(i).matches("/ads/vast2-inline\\.xml\\?media=101"
					+ "&title=Harbour\\+at\\+Dawn&break=" + breaks[i] + "&site=&ts=\\d{13}"));
		}
	}

	@Test
	public void aCuePointAtTheStartPlaysItsAdBeforeTheContentAndTheNextOneMidRoll() {
		player.play(105L);
		playUntil("content after the opening ad", () -> count(EventType.MEDIA_PLAY_STARTED) == 1);
		assertTrue(types().indexOf(EventType.AD_PLAY_COMPLETE) < types().indexOf(EventType.MEDIA_PLAY_QUEUED));

		int pausedAt = playUntilMidRoll(1);
		assertEquals(1052, lastCuePoint());
		playUntil("content resumed", () -> count(EventType.MEDIA_RESUMED) == 1);
		waitUntil("content playing", () -> player.isPlaying());
		assertResumedWherePaused(pausedAt, 8000);
	}

	@Test
	public void skippingAMidRollResumesTheContentWhereItPaused() {
		player.play(101L);
		playUntil("mid-roll", () -> player.isPlayingAd());

		player.next();
		playUntil("content resumed", () -> count(EventType.MEDIA_RESUMED) == 1);
		waitUntil("content playing", () -> player.isPlaying());
		assertFalse(player.isPlayingAd());
		assertEquals(1, count(EventType.MEDIA_PLAY_QUEUED));
		assertTrue("resumed at " + player.getCurrentPosition(), player.getCurrentPosition() >= 5000);
	}

	/**
	 * Plays until the given count of cue points has fired, then, with the clock held, until its ad
	 * plays; returns the content's position where it paused. The fetch of the ad takes real time,
	 * so the clock stands still meanwhile.
	 */
	private int playUntilMidRoll(int cuePoints) {
		playUntil("cue point " + cuePoints, () -> count(EventType.MEDIA_CUE_POINT) == cuePoints);
		int pausedAt = player.getCurrentPosition();
		waitUntil("mid-roll", () -> player.isPlayingAd());
		return pausedAt;
	}

	/**
	 * The content paused within a second after its cue point and resumed, within one step of
	 * play, where it paused.
	 */
	private void assertResumedWherePaused(int pausedAt, int cuePointMillis) {
		int position = player.getCurrentPosition();
		assertTrue("paused at " + pausedAt + ", resumed at " + position,
				pausedAt >= cuePointMillis && pausedAt < cuePointMillis + 1000
						&& position >= pausedAt && position < pausedAt + 200);
	}

	private int count(EventType type) {
		return Collections.frequency(types(), type);
	}

	private int lastCuePoint() {
		int id = -1;
		for (Event event : events) {
			if (event instanceof CuePointEvent) {
				id = ((CuePointEvent) event).getCuePoint().getId();
			}
		}
		return id;
	}
}
