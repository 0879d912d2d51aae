/*
 * Plays media 102 until its ad starts, then taps the player. Checks the click event, the single
 * click-tracking request, the paused player and the VIEW intent for the landing page, and that
 * after restart() the ad finishes before the content is queued.
 */
package elbebex.android.advertising;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;

import java.util.Arrays;

import elbebex.android.SdkTestCase;
import elbebex.android.enums.EventType;

import org.junit.Test;

/**
 * Touching the player during media 102's VAST 1 pre-roll fires AD_CLICKED, requests the
 * click tracking and opens the click-through URL; when the app calls restart(), playback goes on.
 */
public class ClickThroughTest extends SdkTestCase {

	@Test
	public void touchingTheAdOpensItsClickThroughAndRestartGoesOn() {
		player.play(102L);
		playUntil("the ad", () -> types().contains(EventType.AD_PLAY_STARTED));
		// A single ACTION_DOWN at (10, 10) is the whole tap; no ACTION_UP is sent.
		player.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		waitUntil("the click tracking", () -> !stub.requests("/ads/click/").isEmpty());

		assertTrue(types().contains(EventType.AD_CLICKED));
		assertFalse(player.isPlaying());
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("http://example.com/landing/vast1", intent.getDataString());

		player.restart();
		playUntil("the content", () -> types().contains(EventType.MEDIA_PLAY_STARTED));
		assertTrue(types().indexOf(EventType.AD_PLAY_FINISHED) < types().indexOf(EventType.MEDIA_PLAY_QUEUED));
		// The restart sends no second click-tracking request.
		assertEquals(Arrays.asList("/ads/click/vast1"), stub.requests("/ads/click/"));
	}
}
