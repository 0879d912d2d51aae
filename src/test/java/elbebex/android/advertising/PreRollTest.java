package elbebex.android.advertising;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import elbebex.android.SdkTestCase;
import elbebex.android.enums.EventType;
import elbebex.android.event.AdEvent;
import elbebex.android.player.util.AdProgressView;

import org.junit.Test;

/**
 * The application's MEDIA policy ("a,m") gives media 104 a pre-roll from the VAST 2 wrapper,
 * whose URL tokens are filled from the session, the media, its tags and the app's parameters; the
 * wrapper is followed to the inline ad, which plays with its countdown, then the content plays.
 */
public class PreRollTest extends SdkTestCase {

	@Test
	public void theWrappedPreRollPlaysWithItsCountdownThenTheContent() {
		elbebex.addAdvertisementParameter("site", "news");
		player.play(104L);
		waitFor(EventType.AD_PLAY_QUEUED);
		playFor(2500);

		assertTrue(player.isPlayingAd());
		AdEvent queued = (AdEvent) events.get(types().indexOf(EventType.AD_PLAY_QUEUED));
		assertTrue(queued.getAdvertFile().getSource().endsWith("/streams/ad-vast2-500.mp4"));
		assertTrue(countdown(), countdown().matches("Advertisement: 00:0[6-9]"));
		List<String> documents = stub.requests("/ads/vast2");
		assertTrue(documents.get(0), documents.get(0).matches("/ads/vast2-wrapper\\.xml\\?app=demo-app&client=7"
				+ "&media=104&playlist=&tags=nature&site=news&ts=\\d{13}"));
		assertEquals("/ads/vast2-inline.xml", documents.get(1));

		playUntil("the content", () -> types().contains(EventType.MEDIA_PLAY_STARTED));
		assertEquals(null, countdown());
		assertTrue(!player.isPlayingAd() && player.isPlaying());
		List<EventType> types = types();
		assertTrue(types.toString(), types.indexOf(EventType.AD_PLAY_STARTED) < types.indexOf(EventType.AD_PLAY_COMPLETE)
				&& types.indexOf(EventType.AD_PLAY_FINISHED) < types.indexOf(EventType.MEDIA_PLAY_QUEUED));
		assertEquals("the ad is requested once", 2, stub.requests("/ads/vast2").size());
	}

	/** The text of the ad countdown beside the player, or null while it is not shown. */
	private String countdown() {
		ViewGroup parent = (ViewGroup) player.getParent();
		for (int i = 0; i < parent.getChildCount(); i++) {
			View child = parent.getChildAt(i);
			if (child instanceof AdProgressView) {
				return ((TextView) ((ViewGroup) ((ViewGroup) child).getChildAt(0)).getChildAt(0)).getText().toString();
			}
		}
		return null;
	}
}
