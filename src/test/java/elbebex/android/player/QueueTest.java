/*
 * Drives the player's queue as an app would. The first test checks auto-play, removal, loading
 * ahead and the end of the queue; the second, repeat with previous; the third, the start index,
 * shuffle and clear. Media starts are read from the trail.
 */
package elbebex.android.player;

import static elbebex.android.enums.EventType.MEDIA_PLAY_STARTED;
import static elbebex.android.enums.EventType.MEDIA_QUEUE_FINISHED;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Collections;

import elbebex.android.SdkTestCase;

import org.junit.Test;

/**
 * The queue as an app drives it: auto-play, add, remove, next, previous, start index, repeat,
 * shuffle, clear; the next media loaded ahead while the current one plays.
 */
public class QueueTest extends SdkTestCase {

	@Test
	public void anAutoPlayedQueueSkipsWhatIsRemovedLoadsTheNextAheadAndFinishes() {
		player.setAutoPlay(true);
		// The idle, auto-playing player starts 104 at once. 102 is removed before its turn, so it
		// is never requested.
		player.addToQueue(104L, 102L, 101L, 103L); // the idle player starts at once
		player.removeFromQueue(102L);
		playUntil("104 plays", () -> started(104));
		// 101 is loaded while 104 plays, and taken from the queue when its turn comes
		waitUntil("101 loaded ahead", () -> stub.requests("/api/media/101/smil").size() == 1);
		playUntil("101 plays", () -> started(101));
		// next() skips the rest of 101 to 103. After 103 the queue ends by itself with
		// MEDIA_QUEUE_FINISHED.
		player.next();
		playUntil("the queue finishes", () -> types().contains(MEDIA_QUEUE_FINISHED));

		assertEquals(asList("MEDIA_PLAY_STARTED 104", "MEDIA_PLAY_STARTED 101", "MEDIA_PLAY_STARTED 103",
				"MEDIA_QUEUE_FINISHED"), trail(MEDIA_PLAY_STARTED, MEDIA_QUEUE_FINISHED));
		// Three requests means the media loaded ahead is not fetched again when its turn comes.
		assertEquals("media, cue points and SMIL once each", 3, stub.requests("/api/media/101").size());
		assertTrue(stub.requests("/api/media/102").isEmpty());
	}

	@Test
	public void withRepeatPreviousAtTheStartWrapsToTheLastAndTheQueueStartsOver() {
		// With repeat on, previous() from the first media wraps to 103. When 103 ends, the queue
		// starts over at 104.
		player.setRepeat(true);
		player.play(104L, 103L);
		playUntil("104 plays", () -> started(104));
		assertTrue(player.hasPrevious());
		player.previous();
		playUntil("104 plays again", () -> Collections.frequency(trail(MEDIA_PLAY_STARTED), "MEDIA_PLAY_STARTED 104") == 2);

		assertEquals(asList("MEDIA_PLAY_STARTED 104", "MEDIA_PLAY_STARTED 103", "MEDIA_PLAY_STARTED 104"),
				trail(MEDIA_PLAY_STARTED, MEDIA_QUEUE_FINISHED));
	}

	@Test
	public void playBeginsAtTheStartIndexAndShuffleKeepsTheCurrentMediaFirst() {
		// The start index counts from 0, so index 2 of 101, 102, 104, 103 starts 104.
		player.setStartIndex(2);
		player.play(101L, 102L, 104L, 103L);
		playUntil("104 plays", () -> started(104));
		// After shuffle the current media sits at index 0, so its title is unchanged and there is
		// no previous.
		player.shuffle();
		assertEquals(0, player.getQueueIndex());
		assertEquals("Garden Walk", player.getMediaTitle());
		assertFalse(player.hasPrevious());
		// After clearQueue nothing follows.
		player.clearQueue();
		assertFalse(player.hasNext());
	}

	private boolean started(long mediaId) {
		return trail(MEDIA_PLAY_STARTED).contains("MEDIA_PLAY_STARTED " + mediaId);
	}
}
