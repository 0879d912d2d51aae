/*
 * Checks what reaches the analytics collector, which is the stub's recorder under /analytics/. The
 * first test plays media 104 through its pre-roll, with a pause, resume, mute and unmute. It then
 * parses every recorded request and checks the shared parameters against values read from the SDK.
 * Some of those values come from private fields of AnalyticsHttpRequester, read by reflection.
 * From the rest it builds an ordered trail of records plus a separate list of quartile events. The
 * second test points that requester's collector URL at a closed port, checks the ERROR events this
 * causes, then restores the URL so later events reach the stub.
 */
package elbebex.android.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import elbebex.android.SdkTestCase;
import elbebex.android.application.ApplicationManager;
import elbebex.android.enums.EventType;
import elbebex.android.event.AdEvent;
import elbebex.android.event.ErrorEvent;
import elbebex.android.event.Event;
import elbebex.android.exception.ElbebexHTTPException;
import elbebex.android.http.AnalyticsHttpRequester;

import org.junit.Test;

/**
 * The media and ad sessions (dc opens, x closes) and the player's events reach the analytics
 * collector (the stub's recorder), each with the application, media and session key the SDK holds;
 * a collector that cannot be reached is reported as an ERROR event and later events still go.
 */
public class AnalyticsTest extends SdkTestCase {

	/**
	 * Quartile records are collected apart from the trail, so their order relative to other
	 * records is not asserted.
	 */
	private static final List<String> QUARTILES = Arrays.asList("25% Complete", "50% Complete", "75% Complete");

	@Test
	public void aPlayedMediaWithItsPreRollReachesTheCollectorInOrder() throws Exception {
		// 104 has no advertising of its own: the application's config gives it a pre-roll
		player.play(104L);
		playUntil("the media's start", () -> types().contains(EventType.MEDIA_PLAY_STARTED));
		playFor(1000);
		player.pause();
		playFor(500);
		player.resume();
		player.mute();
		playFor(500);
		player.unmute();
		playUntil("the end of the queue", () -> types().contains(EventType.MEDIA_QUEUE_FINISHED));
		// Two close records are expected, one for the ad session and one for the media session.
		// Waiting for the second one ensures the whole trail has arrived.
		waitUntil("the media session's close", () -> stub.requests("/analytics/x").size() == 2);

		ApplicationManager applicationManager = instance(ApplicationManager.class);
		String alias = applicationManager.getApplication().getAlias();
		String clientId = Long.toString(applicationManager.getClientId());
		// The session key has no public getter, so it is read from the requester's private field.
		String key = (String) field("analyticsKey").get(instance(AnalyticsHttpRequester.class));
		// Ad records carry the ad's file source as their mediaId, so it is taken from the last
		// AD_PLAY_QUEUED event.
		String ad = null;
		for (Event event : events) {
			if (event.getEvent() == EventType.AD_PLAY_QUEUED) {
				ad = ((AdEvent) event).getAdvertFile().getSource();
			}
		}
		List<String> trail = new ArrayList<String>();
		List<String> quartiles = new ArrayList<String>();
		for (String record : stub.requests("/analytics/")) {
			Map<String, String> params = params(record);
			boolean isAd = "ad".equals(params.get("contentType"));
			assertEquals(record, isAd ? ad : "104", params.get("mediaId"));
			assertEquals(record, alias, params.get("applicationId"));
			assertEquals(record, key, params.get("sessionKey"));
			assertNotNull(record, params.get("random"));
			// clientId is checked only on records that carry it.
			if (params.containsKey("clientId")) {
				assertEquals(record, clientId, params.get("clientId"));
			}
			String name = params.get("eventName");
			if (QUARTILES.contains(name)) {
				quartiles.add(isAd ? "ad " + name : name);
			} else if (!"Buffer".equals(name)) {
				// An entry is the path segment plus ad or 104, plus the event name if there is
				// one. For example, "/analytics/dc?contentType=ad&eventName=Play&..." becomes "dc
				// ad Play", and a session record without eventName becomes "dc ad" or "x ad".
				// Buffer records are left out of the trail.
				trail.add(record.substring("/analytics/".length(), record.indexOf('?')) + (isAd ? " ad" : " 104")
						+ (name == null ? "" : " " + name));
			}
		}
		assertEquals(Arrays.asList("dc ad", "dc ad Play", "dc ad 100% Complete", "x ad", "dc 104", "dc 104 Play",
				"dc 104 Pause", "dc 104 Resume", "dc 104 Audio Mute", "dc 104 Audio Unmute", "dc 104 100% Complete",
				"x 104"), trail);
		// Six means three quartiles for the ad, prefixed "ad ", and three for 104.
		assertTrue(quartiles.toString(), quartiles.containsAll(QUARTILES) && quartiles.size() == 6);
	}

	@Test
	public void anUnreachableCollectorGivesErrorEventsAndLaterEventsStillGo() throws Exception {
		AnalyticsHttpRequester requester = instance(AnalyticsHttpRequester.class);
		String collector = (String) field("analyticsApiUrl").get(requester);
		int closedPort;
		// Port 0 asks the OS for a free port, and the try closes the socket right away.
		// Connections to that port are then expected to be refused.
		try (ServerSocket socket = new ServerSocket(0)) {
			closedPort = socket.getLocalPort();
		}
		field("analyticsApiUrl").set(requester, "http://localhost:" + closedPort + "/analytics/");

		player.play(104L);
		playUntil("the ad's start", () -> types().contains(EventType.AD_PLAY_STARTED));
		// the ad session and its play start could not be sent
		waitUntil("two ERROR events", () -> types().lastIndexOf(EventType.ERROR) > types().indexOf(EventType.ERROR));
		for (Event event : events) {
			if (event instanceof ErrorEvent) {
				assertEquals("Error while sending analytics events.", ((ErrorEvent) event).getMessage());
				assertTrue(((ErrorEvent) event).getException() instanceof ElbebexHTTPException);
			}
		}
		// While redirected, nothing reached the stub.
		assertTrue(stub.requests("/analytics/").isEmpty());

		// Restoring the original URL lets the media's later events and its session close reach the
		// stub.
		field("analyticsApiUrl").set(requester, collector);
		playUntil("the media's start", () -> types().contains(EventType.MEDIA_PLAY_STARTED));
		waitUntil("the media's play start at the collector", () -> stub.requests("/analytics/").stream()
				.anyMatch(record -> record.contains("mediaId=104") && record.contains("eventName=Play")));
		assertFalse(stub.requests("/analytics/x").isEmpty());
	}

	/**
	 * getDeclaredField finds the class's private fields, and setAccessible lets the test read and
	 * write them.
	 */
	private static Field field(String name) throws NoSuchFieldException {
		Field field = AnalyticsHttpRequester.class.getDeclaredField(name);
		field.setAccessible(true);
		return field;
	}

	/**
	 * Takes the query after the first '?'; if there is no '?', indexOf gives -1 and the whole
	 * record is used. split with a limit of 2 keeps any further '=' inside the value, so "a=b=c"
	 * gives name a and value "b=c". Values are URL-decoded as UTF-8.
	 */
	private static Map<String, String> params(String record) throws Exception {
		Map<String, String> params = new HashMap<String, String>();
		for (String pair : record.substring(record.indexOf('?') + 1).split("&")) {
			String[] nameAndValue = pair.split("=", 2);
			params.put(nameAndValue[0], URLDecoder.decode(nameAndValue[1], "UTF-8"));
		}
		return params;
	}
}
