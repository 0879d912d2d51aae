/*
 * Starts a second SDK beside the one SdkTestCase set up, checks where its player sits in the view
 * tree and that its three kinds of worker thread begin, then checks that destroy() ends each of
 * them.
 */
package elbebex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import java.util.HashSet;
import java.util.Set;

import elbebex.android.player.ElbebexPlayerLayout;
import elbebex.stubs.ElbebexStubServer;

import org.junit.Test;

/**
 * The injector builds the SDK, the layout holds the player, destroy() stops its threads.
 */
public class ElbebexTest extends SdkTestCase {

	/**
	 * These are matched against each live thread's class name, not its thread name, and the count
	 * of new threads is checked against the length of this array.
	 */
	private static final String[] WORKERS = { "elbebex.android.player.MediaProgressThread",
			"elbebex.android.analytics.AnalyticsManager$EventQueueThread",
			"elbebex.android.advertising.tracking.EventTrackingManager$EventQueueThread" };

	@Test
	public void startBuildsThePlayerInItsLayoutAndDestroyStopsTrackingAnalyticsAndPlayer() throws Exception {
		// This is taken before start, so the first SDK's workers, already running, are not counted
		// as new.
		Set<Thread> before = workers();
		Elbebex sdk = start(ElbebexStubServer.API_KEY, ElbebexStubServer.APPLICATION_ALIAS);
		ElbebexPlayerLayout layout = (ElbebexPlayerLayout) player.getParent().getParent();
		assertSame(activity.findViewById(android.R.id.content), layout.getParent());
		assertSame(sdk.getElbebexPlayer(), layout.getElbebexPlayer());

		Set<Thread> started = workers();
		started.removeAll(before);
		assertEquals("tracking, analytics and progress threads run", WORKERS.length, started.size());

		sdk.destroy();
		for (Thread worker : started) {
			// Waits at most five seconds per thread; a thread still alive after that fails the
			// test with its name.
			worker.join(5000);
			assertFalse(worker.getName() + " stopped", worker.isAlive());
		}
	}

	private static Set<Thread> workers() {
		Set<Thread> workers = new HashSet<Thread>();
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			for (String name : WORKERS) {
				if (thread.getClass().getName().equals(name) && thread.isAlive()) {
					workers.add(thread);
				}
			}
		}
		return workers;
	}
}
