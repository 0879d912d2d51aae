/*
 * Uses the stub server's request log to check the API calls in order: a sign-in with the key and
 * alias, then media and session loads with the issued token, then a single new sign-in and retry
 * once the stub drops its tokens; a refused key gives an ERROR event and no media fetch.
 */
package elbebex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

import elbebex.android.enums.EventType;
import elbebex.android.event.ErrorEvent;
import elbebex.android.event.Event;
import elbebex.android.model.Playlist;
import elbebex.stubs.ElbebexStubServer;

import org.junit.Test;

/**
 * The SDK signs in with its key and alias, loads the session with its application, signs in
 * again when a call is answered 401, and reports a refused sign-in as an ERROR event.
 */
public class SessionTest extends SdkTestCase {

	@Test
	public void signsInLoadsTheSessionAndItsApplicationAndSignsInAgainAfter401() throws Exception {
		player.play(104L);
		// The pre-roll request is built from the application's advertising config, with the
		// session's application alias and client id in its URL.
		waitUntil("the pre-roll request", () -> !stub.requests("/ads/vast2-wrapper.xml").isEmpty());
		String adRequest = stub.requests("/ads/vast2-wrapper.xml").get(0);
		assertTrue(adRequest, adRequest.contains("app=demo-app&client=7&media=104"));

		List<String> api = stub.requests("/api/");
		// The first API call is the sign-in, made before any token exists.
		assertTrue(api.get(0), api.get(0).startsWith("/api/session?") && api.get(0).contains("key=demo-key")
				&& api.get(0).contains("applicationalias=demo-app"));
		// The second call, the media fetch, is the first to carry the token, so the token is read
		// from it.
		String token = tokenOf(api.get(1));
		assertEquals("/api/media/104?token=" + token, api.get(1));
		assertTrue(api.toString(), api.contains("/api/session?includeApplication=true&token=" + token));

		// Makes the stub refuse the current token; clearing the records next makes the counts
		// below cover only the playlist load.
		stub.dropTokens();
		stub.clearRecords();
		AtomicReference<Playlist> loaded = new AtomicReference<Playlist>();
		player.getPlaylist(201L, loaded::set);
		waitUntil("the playlist", () -> loaded.get() != null);
		assertEquals("Demo playlist", loaded.get().getTitle());
		assertEquals(104L, loaded.get().getChildPlaylists().get(0).getMediaList().get(0).getId());

		List<String> calls = stub.requests("/api/playlist/201");
		assertEquals(calls.toString(), 2, calls.size());
		assertEquals("refused with the dropped token", token, tokenOf(calls.get(0)));
		assertNotEquals("retried with a new token", token, tokenOf(calls.get(1)));
		// Only one new sign-in was needed for the retry.
		assertEquals(1, stub.requests("/api/session?").size());
	}

	@Test
	public void aWrongKeyGivesAnErrorEventAndNoCrash() {
		// start() also points the player field at this SDK's player, so play(101L) below goes to
		// the SDK with the wrong key.
		Elbebex wrong = start("wrong-key", ElbebexStubServer.APPLICATION_ALIAS);
		List<Event> errors = new CopyOnWriteArrayList<Event>();
		wrong.getElbebexPlayer().addListener(EventType.ERROR, errors::add);
		try {
			player.play(101L);
			waitUntil("an ERROR event", () -> !errors.isEmpty());
			assertTrue(errors.get(0) instanceof ErrorEvent);
			assertTrue(stub.requests("/api/session?").get(0).contains("key=wrong-key"));
			assertTrue("nothing is fetched without a token", stub.requests("/api/media/").isEmpty());
		} finally {
			// The SDK is destroyed here because the @After method destroys only the SDK from
			// setup.
			wrong.destroy();
		}
	}

	private static String tokenOf(String request) {
		// Keeps only the token value, e.g. "/api/media/104?token=t1" gives "t1"; a request without
		// a token comes back whole.
		return request.replaceAll("^.*[?&]token=([^&]*).*$", "$1");
	}
}
