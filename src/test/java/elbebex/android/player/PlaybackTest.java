/*
 * Plays media by id against the stub's media API and follows the MEDIA_* events. It checks the
 * loading requests, the order of events, the title and artist, and an unknown id in the queue. It
 * also checks how the stream is chosen. trail(), from the base class, gives "TYPE id" entries for
 * the chosen event types, which the tests compare as lists.
 */
package elbebex.android.player;

import static elbebex.android.enums.EventType.ERROR;
import static elbebex.android.enums.EventType.MEDIA_PLAY_COMPLETE;
import static elbebex.android.enums.EventType.MEDIA_PLAY_FINISHED;
import static elbebex.android.enums.EventType.MEDIA_PLAY_FIRST_QUARTILE;
import static elbebex.android.enums.EventType.MEDIA_PLAY_MID_POINT;
import static elbebex.android.enums.EventType.MEDIA_PLAY_QUEUED;
import static elbebex.android.enums.EventType.MEDIA_PLAY_STARTED;
import static elbebex.android.enums.EventType.MEDIA_PLAY_THIRD_QUARTILE;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

import elbebex.android.SdkTestCase;

import org.junit.Test;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * Media played by id: loaded with cue points and streams, the stream picked by network and
 * max bitrate, the MEDIA_* events in order, title and artist, then the next id.
 */
public class PlaybackTest extends SdkTestCase {

	@Test
	public void mediaPlaysByIdWithItsEventsInOrderThenTheNextIdPlays() {
		// Both ids are queued and 101 plays first.
		player.play(101L, 102L);
		// The title is already set when 101 is queued.
		waitUntil("101 queued", () -> types().contains(MEDIA_PLAY_QUEUED));
		assertEquals("Harbour at Dawn", player.getMediaTitle());
		assertNull("101 has no artist tag", player.getArtistForCurrentMedia());
		// Loading 101 takes three requests: the media, its cue points and its SMIL. paths() drops
		// the query strings.
		assertEquals(asList("/api/media/101", "/api/media/101/cuepoints", "/api/media/101/smil"),
				paths(stub.requests("/api/media/101")));
		// through 101's mid-rolls at its cue points, then 102's pre-roll
		playUntil("102 plays", () -> trail(MEDIA_PLAY_STARTED).contains("MEDIA_PLAY_STARTED 102"));

		// The LinkedHashSet removes repeated entries and keeps the order of their first
		// occurrence, so a type reported more than once for the same media counts once.
		assertEquals(asList("MEDIA_PLAY_QUEUED 101", "MEDIA_PLAY_STARTED 101", "MEDIA_PLAY_FIRST_QUARTILE 101",
				"MEDIA_PLAY_MID_POINT 101", "MEDIA_PLAY_THIRD_QUARTILE 101", "MEDIA_PLAY_COMPLETE 101",
				"MEDIA_PLAY_FINISHED 101", "MEDIA_PLAY_QUEUED 102", "MEDIA_PLAY_STARTED 102"),
				new ArrayList<String>(new LinkedHashSet<String>(trail(MEDIA_PLAY_QUEUED, MEDIA_PLAY_STARTED,
						MEDIA_PLAY_FIRST_QUARTILE, MEDIA_PLAY_MID_POINT, MEDIA_PLAY_THIRD_QUARTILE, MEDIA_PLAY_COMPLETE,
						MEDIA_PLAY_FINISHED))));
		assertEquals("City Lights", player.getMediaTitle());
	}

	@Test
	public void anUnknownIdGivesAnErrorEventAndTheNextIdPlaysWithItsTitleAndArtist() {
		player.play(999L, 103L);
		playUntil("103 plays", () -> trail(MEDIA_PLAY_STARTED).contains("MEDIA_PLAY_STARTED 103"));

		// The ERROR for 999 comes before any media is queued, so the failed id does not hold up
		// 103.
		assertTrue(types().toString(), types().indexOf(ERROR) < types().indexOf(MEDIA_PLAY_QUEUED));
		// The unknown id is requested once, not retried.
		assertEquals(1, stub.requests("/api/media/999").size());
		assertEquals("Morning Song", player.getMediaTitle());
		assertEquals("The Stand-ins", player.getArtistForCurrentMedia()); // media.artist.tag=music:artist
	}

	@Test
	public void theStreamIsTheHighestBelowTheNetworkSpeedAndTheMaxBitrate() {
		// Robolectric's shadow makes connected Wi-Fi the active network. The speed it maps to is
		// given in the next assertion's message.
		shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		player.play(101L);
		waitUntil("101 queued", () -> trail(MEDIA_PLAY_QUEUED).size() == 1);
		assertEquals("Wi-Fi (10 Mbit/s) takes the 1.2 Mbit/s stream", 1200000, player.getCurrentMediaFile().getBitrate());

		// With a cap of 1000000, the 1.2 Mbit/s stream is over the limit, so 101 is played again
		// on the highest stream under both limits, 400000.
		player.setMaxBitrate(1000000);
		player.play(101L);
		// The trail keeps the first queued event, so the second play is awaited as a count of 2.
		waitUntil("101 queued again", () -> trail(MEDIA_PLAY_QUEUED).size() == 2);
		assertEquals(400000, player.getCurrentMediaFile().getBitrate());
	}

	/**
	 * Removes everything from '?' on; for example, "/api/media/101/smil?a=1" becomes
	 * "/api/media/101/smil".
	 */
	private static List<String> paths(List<String> requests) {
		List<String> paths = new ArrayList<String>();
		for (String request : requests) {
			paths.add(request.replaceAll("\\?.*", ""));
		}
		return paths;
	}
}
