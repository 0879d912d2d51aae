package elbebex.android.player;

import static elbebex.android.enums.EventType.ERROR;
import static elbebex.android.enums.EventType.MEDIA_PLAY_QUEUED;
import static elbebex.android.enums.EventType.MEDIA_PLAY_STARTED;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import elbebex.android.SdkTestCase;

import org.junit.Test;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * J3: media played by id: loaded with cue points and streams, the stream picked by network and
 * max bitrate, the MEDIA_* events in order, title and artist, then the next id.
 */
public class PlaybackTest extends SdkTestCase {

	@Test
	public void anUnknownIdGivesAnErrorEventAndTheNextIdPlaysWithItsTitleAndArtist() {
		player.play(999L, 103L);
		playUntil("103 plays", () -> trail(MEDIA_PLAY_STARTED).contains("MEDIA_PLAY_STARTED 103"));

		assertTrue(types().toString(), types().indexOf(ERROR) < types().indexOf(MEDIA_PLAY_QUEUED));
		assertEquals(1, stub.requests("/api/media/999").size());
		assertEquals("Morning Song", player.getMediaTitle());
		assertEquals("The Stand-ins", player.getArtistForCurrentMedia()); // media.artist.tag=music:artist
	}

	@Test
	public void theStreamIsTheHighestBelowTheNetworkSpeedAndTheMaxBitrate() {
		shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		player.play(101L);
		waitUntil("101 queued", () -> trail(MEDIA_PLAY_QUEUED).size() == 1);
		assertEquals("Wi-Fi (10 Mbit/s) takes the 1.2 Mbit/s stream", 1200000, player.getCurrentMediaFile().getBitrate());

		player.setMaxBitrate(1000000);
		player.play(101L);
		waitUntil("101 queued again", () -> trail(MEDIA_PLAY_QUEUED).size() == 2);
		assertEquals(400000, player.getCurrentMediaFile().getBitrate());
	}
}
