package elbebex.android.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import java.util.List;

import elbebex.android.SdkTestCase;

import org.junit.Test;

/**
 * An audio media shows its album art, from the stub's image service, as the player's
 * background; a video clears it.
 */
public class AudioArtTest extends SdkTestCase {

	@Test
	public void audioMediaShowsItsAlbumArtAsThePlayersBackground() {
		player.play(103L, 104L);
		playToContent(103);
		waitUntil("the album art", () -> player.getBackground() instanceof BitmapDrawable);
		Bitmap art = ((BitmapDrawable) player.getBackground()).getBitmap();
		assertEquals("the stub's 400x225 album art", "400x225", art.getWidth() + "x" + art.getHeight());
		assertEquals(List.of("/images/media/103/cropped/400x225.jpg"), stub.requests("/images/"));

		player.next();
		playToContent(104);
		assertNull("a video has no background", player.getBackground());
	}

	/** Plays on, through any pre-roll, until the media's content plays. */
	private void playToContent(long mediaId) {
		playUntil("media " + mediaId, () -> !player.isPlayingAd() && player.isPlaying()
				&& player.getCurrentMedia() != null && player.getCurrentMedia().getId() == mediaId);
	}
}
