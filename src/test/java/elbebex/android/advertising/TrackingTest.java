package elbebex.android.advertising;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import elbebex.android.SdkTestCase;
import elbebex.android.enums.EventType;

import org.junit.Test;

/**
 * The played pre-roll's impressions and its start, quartile and complete tracking, of the
 * inline ad and of the wrapper it came through, are each requested once.
 */
public class TrackingTest extends SdkTestCase {

	@Test
	public void eachImpressionAndTrackingUrlOfThePlayedAdIsRequestedOnce() {
		player.play(104L);
		playUntil("the content", () -> types().contains(EventType.MEDIA_PLAY_STARTED));
		waitUntil("the tracking", () -> stub.requests("/ads/track/").size() >= 9);
		playFor(500);

		assertEquals(Arrays.asList("/ads/track/vast2-wrapper/impression", "/ads/track/vast2/impression",
				"/ads/track/vast2-wrapper/start", "/ads/track/vast2/start", "/ads/track/vast2/firstQuartile",
				"/ads/track/vast2/midpoint", "/ads/track/vast2/thirdQuartile", "/ads/track/vast2-wrapper/complete",
				"/ads/track/vast2/complete"), stub.requests("/ads/track/"));
		assertEquals(0, stub.requests("/ads/click/").size());
	}
}
