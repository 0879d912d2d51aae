/*
 * Checks how VAST ad documents served by the stub become ad data. AdvertisingPolicyManager fetches
 * a document by URL, and each fetch shows up in the stub's request log, so the tests can assert
 * which documents were requested and in what order. played() loads the data into an
 * AdvertisingConfigDataModel and picks the next ad. findTrackingEvents on that model then gives
 * the tracking entries for a given AdEvent, and urls() turns them into plain strings. The last
 * test skips the manager and drives the VAST 2 and VAST 1 parsers and the VAST 1 builder directly.
 */
package elbebex.android.advertising;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.thoughtworks.xstream.mapper.CannotResolveClassException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import elbebex.android.SdkTestCase;
import elbebex.android.advertising.model.AdvertDataProxy;
import elbebex.android.advertising.model.AdvertisingConfigDataModel;
import elbebex.android.advertising.model.TrackingEventProxy;
import elbebex.android.advertising.vast1.VAST1AdvertDataBuilder;
import elbebex.android.advertising.vast1.model.VideoAdServingTemplate;
import elbebex.android.enums.EventType;
import elbebex.android.event.AdEvent;
import elbebex.android.xml.VAST1XmlParser;
import elbebex.android.xml.VAST2XmlParser;
import elbebex.stubs.ElbebexStubServer;

import org.junit.Test;

/**
 * How VAST documents become the ad that plays: a wrapper is followed and its tracking goes with
 * the inline ad it leads to, and a wrapper that leads back to itself is fetched once; a document
 * that VAST 2 cannot read is read as VAST 1, even one whose
 * creative has no tracking at all.
 */
public class VastDocumentsTest extends SdkTestCase {

	/**
	 * Absolute base of the stub's ad paths. Document URLs and expected tracking URLs are both
	 * built from it, so the expected strings match only while the stub listens on its default
	 * port.
	 */
	private static final String ADS = "http://localhost:" + ElbebexStubServer.DEFAULT_PORT + "/ads/";

	@Test
	public void theWrapperLeadsToTheInlineAdAndItsClickTrackingGoesWithIt() {
		// One call fetches the wrapper, follows it to the inline ad and returns a single merged
		// result.
		AdvertDataProxy data = instance(AdvertisingPolicyManager.class).getAdvertisingData(ADS + "vast2-wrapper.xml");
		AdvertisingConfigDataModel played = played(data);

		// The log holds exactly these two fetches, in this order: the wrapper first, then the
		// inline document it points to.
		assertEquals(Arrays.asList("/ads/vast2-wrapper.xml", "/ads/vast2-inline.xml"), stub.requests("/ads/"));
		assertEquals(1, data.getCreatives().size());
		// The first impression is the wrapper's own, so the wrapper's tracking comes ahead of the
		// inline ad's in the merged data.
		assertEquals(ADS + "track/vast2-wrapper/impression", data.getImpressions().get(0).getUrl());
		// A click is tracked by both documents' click URLs, the wrapper's first.
		assertEquals(Arrays.asList(ADS + "click/vast2-wrapper", ADS + "click/vast2"),
				urls(played.findTrackingEvents(new AdEvent(EventType.AD_CLICKED))));
	}

	@Test
	public void aWrapperThatLeadsBackToItselfIsFetchedOnce() throws Exception {
		// The fetch runs on its own thread with a 10 s limit on get(). If following the loop never
		// ended, the test would fail with a TimeoutException instead of hanging.
		AdvertDataProxy data = Executors.newSingleThreadExecutor()
				.submit(() -> instance(AdvertisingPolicyManager.class).getAdvertisingData(ADS + "vast2-loop.xml"))
				.get(10, TimeUnit.SECONDS);

		// Although the document points back to itself, it is requested only once.
		assertEquals(Arrays.asList("/ads/vast2-loop.xml"), stub.requests("/ads/"));
		assertEquals(ADS + "track/vast2-loop/impression", data.getImpressions().get(0).getUrl());
	}

	@Test
	public void aDocumentVast2CannotReadIsReadAsVast1EvenWithoutTracking() throws Exception {
		// A minimal VAST 1 document with one impression and one media file, and no TrackingEvents
		// in its creative.
		String vast1 = "<VideoAdServingTemplate><Ad id=\"bare\"><InLine><Impression><URL>http://ads.test/seen</URL>"
				+ "</Impression><Video><MediaFiles><MediaFile bitrate=\"500\"><URL>http://ads.test/ad.mp4</URL>"
				+ "</MediaFile></MediaFiles></Video></InLine></Ad></VideoAdServingTemplate>";
		// The VAST 2 parser must reject this root element with CannotResolveClassException; if it
		// parses the document, the test fails.
		try {
			instance(VAST2XmlParser.class).fromXml(vast1);
			fail("VAST 2 read a VAST 1 document");
		} catch (CannotResolveClassException expected) {
			// what AdvertisingPolicyManager falls back on
		}
		VideoAdServingTemplate template = instance(VAST1XmlParser.class).fromXml(vast1);
		// The parsed template is built into ad data, with null as the second argument, and then
		// played.
		AdvertisingConfigDataModel played = played(instance(VAST1AdvertDataBuilder.class).createAdvertData(template, null));

		assertEquals("http://ads.test/ad.mp4", played.getCurrentPlayingAdMedia().getSource());
		// The VAST 1 impression comes back as the tracking for AD_PLAY_QUEUED.
		assertEquals(Arrays.asList("http://ads.test/seen"), urls(played.findTrackingEvents(new AdEvent(EventType.AD_PLAY_QUEUED))));
		// With no tracking in the creative, the lookup for a start event gives an empty list
		// rather than failing.
		assertTrue(played.findTrackingEvents(new AdEvent(EventType.AD_PLAY_STARTED)).isEmpty());
	}

	/** A config model whose next ad, taken from the data, is playing. */
	private static AdvertisingConfigDataModel played(AdvertDataProxy data) {
		// A new model gets the data. Calling getNextAd is what takes the ad from it, and the
		// assertion fails the test if the data holds no playable ad.
		AdvertisingConfigDataModel model = new AdvertisingConfigDataModel();
		model.setAdvertData(data);
		assertTrue(model.getNextAd() != null);
		return model;
	}

	private static List<String> urls(List<TrackingEventProxy> trackingEvents) {
		List<String> urls = new ArrayList<String>();
		for (TrackingEventProxy trackingEvent : trackingEvents) {
			// URLs are trimmed so that whitespace around them in the XML does not affect the
			// comparisons.
			urls.add(trackingEvent.getUrl().trim());
		}
		return urls;
	}
}
