/*
 * Plays playlist 201, whose media are 101 and 102 and whose child playlist 202 holds 104 and 103.
 * A PREPARE_TO_PLAY_NEXT_PLAYLIST event marks the start of each playlist. The second test loads
 * 201 through a callback, checks the child's links and its media, and adds 201 to a queue that 202
 * has started.
 */
package elbebex.android.player;

import static elbebex.android.enums.EventType.MEDIA_PLAY_STARTED;
import static elbebex.android.enums.EventType.PREPARE_TO_PLAY_NEXT_PLAYLIST;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import elbebex.android.SdkTestCase;
import elbebex.android.model.Media;
import elbebex.android.model.Playlist;

import org.junit.Test;

/**
 * A playlist plays its media and then its child playlist's; loaded playlists are handed over
 * with their children, and added ones join the end of the queue.
 */
public class PlaylistTest extends SdkTestCase {

	@Test
	public void aPlaylistPlaysItsMediaThenItsChildPlaylists() throws Exception {
		// The playlist is loaded by id, and its PREPARE_TO_PLAY_NEXT_PLAYLIST event comes before
		// its first media starts.
		player.playPlaylist(201L);
		playUntil("101 plays", () -> started(101));
		assertEquals(201L, player.getCurrentPlaylist().getId());
		player.next(); // 102: its pre-roll, then the content
		playUntil("102 plays", () -> started(102));
		// Moving on from 102, the last media of 201, enters the child playlist 202 and fires its
		// own PREPARE_TO_PLAY_NEXT_PLAYLIST.
		player.next();
		playUntil("104 plays", () -> started(104));

		assertEquals(202L, player.getCurrentPlaylist().getId());
		assertEquals(asList("PREPARE_TO_PLAY_NEXT_PLAYLIST 201", "MEDIA_PLAY_STARTED 101", "MEDIA_PLAY_STARTED 102",
				"PREPARE_TO_PLAY_NEXT_PLAYLIST 202", "MEDIA_PLAY_STARTED 104"),
				trail(PREPARE_TO_PLAY_NEXT_PLAYLIST, MEDIA_PLAY_STARTED));
	}

	@Test
	public void aLoadedPlaylistComesWithItsChildrenAndAddedPlaylistsJoinTheEndOfTheQueue() throws Exception {
		// With auto-play on, adding a playlist to an idle player starts it.
		player.setAutoPlay(true);
		player.addPlaylist(202L); // the idle player starts it
		playUntil("104 plays", () -> started(104));
		// The callback may run on another thread, so the result is held in an AtomicReference and
		// polled by waitUntil.
		AtomicReference<Playlist> loaded = new AtomicReference<Playlist>();
		player.getPlaylist(201L, loaded::set);
		waitUntil("playlist 201", () -> loaded.get() != null);
		Playlist child = loaded.get().getChildPlaylists().get(0);
		assertEquals(asList(104L, 103L), ids(child.getMediaList()));
		assertEquals(loaded.get(), child.getParentPlaylist());

		// 201 joins after 202's 104 and 103. The next() calls move from 104 to 103, and then to
		// 101, the first media of 201.
		player.addPlaylist(loaded.get());
		player.next();
		playUntil("103 plays", () -> started(103));
		player.next();
		playUntil("101 plays", () -> started(101));
		assertEquals(201L, player.getCurrentPlaylist().getId());
		// Index 2 comes after 104 at 0 and 103 at 1.
		assertEquals("after 202's two media", 2, player.getQueueIndex());
	}

	/**
	 * True once a start of that media appears anywhere in the trail.
	 */
	private boolean started(long mediaId) {
		return trail(MEDIA_PLAY_STARTED).contains("MEDIA_PLAY_STARTED " + mediaId);
	}

	private static List<Long> ids(List<Media> mediaList) {
		List<Long> ids = new ArrayList<Long>();
		for (Media media : mediaList) {
			ids.add(media.getId());
		}
		return ids;
	}
}
