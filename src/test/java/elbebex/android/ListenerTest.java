/*
 * Adds one listener for two event types and removes it from one type midway, then checks that it
 * hears only the type it still listens to while the recording listener keeps hearing everything.
 */
package elbebex.android;

import static elbebex.android.enums.EventType.MEDIA_QUEUE_CHANGED;
import static elbebex.android.enums.EventType.MEDIA_QUEUE_INDEX_CHANGED;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import elbebex.android.enums.EventType;
import elbebex.android.event.IEventListener;

import org.junit.Test;

/**
 * A listener hears the types it was added for, and nothing more of a type it was removed from.
 */
public class ListenerTest extends SdkTestCase {

	@Test
	public void aListenerRemovedFromATypeHearsNothingMoreOfIt() {
		List<EventType> heard = new CopyOnWriteArrayList<EventType>();
		IEventListener listener = event -> heard.add(event.getEvent());
		player.addListener(MEDIA_QUEUE_CHANGED, listener);
		player.addListener(MEDIA_QUEUE_INDEX_CHANGED, listener);
		// This is heard as MEDIA_QUEUE_CHANGED; after the removal the next queue change is not
		// heard, but next() still gives MEDIA_QUEUE_INDEX_CHANGED.
		player.addToQueue(104L);
		player.removeListener(MEDIA_QUEUE_CHANGED, listener);
		player.addToQueue(103L);
		player.next();

		assertEquals(asList(MEDIA_QUEUE_CHANGED, MEDIA_QUEUE_INDEX_CHANGED), heard);
		// Both queue changes reach SdkTestCase's recorder.
		assertEquals("the other listeners still hear", 2, trail(MEDIA_QUEUE_CHANGED).size());
	}
}
