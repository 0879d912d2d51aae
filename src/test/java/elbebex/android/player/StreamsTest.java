/*
 * Tests choosing among a media's streams. A Robolectric create listener, registered before each
 * test, records every MediaPlayer the SDK creates. newest() is therefore the player on the stream
 * now in use. Choosing a listed stream creates a new player on that stream at the same position.
 * Choosing a file that is not from the list creates no player and changes nothing.
 */
package elbebex.android.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import elbebex.android.SdkTestCase;
import elbebex.android.model.IMediaFile;
import elbebex.android.model.MediaStream;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * The media's streams, choosing one, the current one.
 */
public class StreamsTest extends SdkTestCase {

	/**
	 * A copy-on-write list, so the listener can add players while newest() reads the list.
	 */
	private final List<MediaPlayer> created = new CopyOnWriteArrayList<MediaPlayer>();

	@Before
	public void recordMediaPlayers() {
		// Registered before each test so that every player created during play is recorded.
		ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> created.add(mediaPlayer));
	}

	@Test
	public void selectingAStreamSwitchesToItAtTheSamePosition() {
		player.play(101L);
		playToContent(101);
		playFor(2000);
		List<? extends IMediaFile> files = player.getAvailableMediaFiles();
		// The list is the low stream and then the high one, and the low one is current at first.
		assertEquals("[" + TransportTest.stream("101/low.mp4") + ", " + TransportTest.stream("101/high.mp4") + "]",
				files.stream().map(IMediaFile::getSource).toList().toString());
		assertSame(files.get(0), player.getCurrentMediaFile());
		// The position is taken before the switch so it can be compared after it.
		int position = player.getCurrentPosition();

		player.selectMediaFile(files.get(1));
		waitUntil("the chosen stream", () -> player.isPlaying());
		assertSame(files.get(1), player.getCurrentMediaFile());
		// The newest MediaPlayer was created on the chosen stream's source.
		assertEquals(DataSource.toDataSource(files.get(1).getSource()), shadowOf(newest()).getDataSource());
		// Within 100 ms of the earlier position.
		assertEquals("continues where it was", position, player.getCurrentPosition(), 100);
	}

	@Test
	public void aFileNotFromTheListLeavesTheCurrentStreamPlaying() {
		player.play(101L);
		playToContent(101);
		MediaPlayer playing = newest();
		IMediaFile current = player.getCurrentMediaFile();
		// An equal-looking stream built here is not one of the listed objects, so it is ignored.
		player.selectMediaFile(new MediaStream(TransportTest.stream("101/high.mp4"), 1200000, 1280, 720));
		assertSame(current, player.getCurrentMediaFile());
		assertSame(playing, newest());
		assertTrue(player.isPlaying());
	}

	private MediaPlayer newest() {
		// The last recorded player; this fails if no player has been created yet.
		return created.get(created.size() - 1);
	}

	/** Plays on, through any pre-roll, until the media's content plays. */
	private void playToContent(long mediaId) {
		playUntil("media " + mediaId, () -> !player.isPlayingAd() && player.isPlaying()
				&& player.getCurrentMedia() != null && player.getCurrentMedia().getId() == mediaId);
	}
}
