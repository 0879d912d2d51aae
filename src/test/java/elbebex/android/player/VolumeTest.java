/*
 * Tests drive the shared player from SdkTestCase to a media's content, set its volume or mute it,
 * then read the left and right gain of the last MediaPlayer built. A create listener, registered
 * before each test, collects every MediaPlayer the player makes so that assertGain can pick the
 * newest.
 */
package elbebex.android.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import elbebex.android.SdkTestCase;
import elbebex.android.enums.EventType;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Volume on a 0 to 100 scale, mapped onto the MediaPlayer's gain; mute and unmute.
 */
public class VolumeTest extends SdkTestCase {

	/**
	 * A copy-on-write list, so adds from the create listener and reads in assertGain cannot
	 * conflict, even across threads.
	 */
	private final List<MediaPlayer> created = new CopyOnWriteArrayList<MediaPlayer>();

	@Before
	public void recordMediaPlayers() {
		ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> created.add(mediaPlayer));
	}

	@Test
	public void setVolumeMuteAndUnmuteChangeTheMediaPlayersGain() {
		player.play(101L);
		playToContent(101);
		assertEquals(100, player.getMaxVolume());

		player.setVolume(90);
		assertEquals(90, player.getCurrentVolume());
		// The expected gain follows the label: 1 - ln(100 - 90)/ln(100) = 1 - 2.303/4.605 = 0.5.
		assertGain("1 - ln(10)/ln(100)", 0.5f);
		player.mute();
		assertTrue(player.isMuted());
		assertGain("muted", 0f);
		player.unmute();
		assertFalse(player.isMuted());
		// Unmute returns to the gain of volume 90, not to full gain.
		assertGain("restored", 0.5f);
		// Other events are filtered out, so this checks only that there is exactly one mute and
		// one unmute event, in that order.
		assertEquals(List.of(EventType.MEDIA_MUTE, EventType.MEDIA_UNMUTE), types().stream()
				.filter(t -> t == EventType.MEDIA_MUTE || t == EventType.MEDIA_UNMUTE).toList());
	}

	@Test
	public void muteHoldsForTheNextMediaAndUnmuteThenRestoresTheVolumeBeforeMuting() {
		player.play(101L, 104L);
		playToContent(101);
		player.setVolume(90);
		player.mute();
		player.next();
		playToContent(104);
		// assertGain reads the newest MediaPlayer, which must be silent even though the mute was
		// set while media 101 played.
		assertGain("the next media starts muted", 0f);
		player.unmute();
		assertEquals(90, player.getCurrentVolume());
		assertGain("restored", 0.5f);
	}

	/** Both channels of the newest MediaPlayer have the gain. */
	private void assertGain(String what, float gain) {
		// The last MediaPlayer created; this throws an index error if none was created yet.
		ShadowMediaPlayer shadow = shadowOf(created.get(created.size() - 1));
		// The 0.001 tolerance absorbs float rounding of the mapped gain.
		assertEquals(what, gain, shadow.getLeftVolume(), 0.001f);
		assertEquals(what, gain, shadow.getRightVolume(), 0.001f);
	}

	/** Plays on, through any pre-roll, until the media's content plays. */
	private void playToContent(long mediaId) {
		// A pre-roll also plays, so the ad check and the id match keep this from stopping during
		// an ad or the previous media.
		playUntil("media " + mediaId, () -> !player.isPlayingAd() && player.isPlaying()
				&& player.getCurrentMedia() != null && player.getCurrentMedia().getId() == mediaId);
	}
}
