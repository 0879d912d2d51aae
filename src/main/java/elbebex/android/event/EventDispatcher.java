package elbebex.android.event;

import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import elbebex.android.enums.EventType;
import elbebex.android.util.Logger;

/**
 * Notifies all the event listeners that an event has been fired.
 * 
 * event listeners are registered for a specific event type
 * 
 */
@Singleton
public class EventDispatcher {
	private static final String LOG_CODE = "EventDispatcher";
	/**
	 * The map and its lists are only accessed under readWriteLock. A type's list is created on
	 * first add and kept even after it empties.
	 */
	private HashMap<EventType, List<IEventListener>> eventListeners = new HashMap<EventType, List<IEventListener>>();
	private ReentrantReadWriteLock readWriteLock = new ReentrantReadWriteLock();
	private ReentrantReadWriteLock.ReadLock readLock = readWriteLock.readLock();
	private ReentrantReadWriteLock.WriteLock writeLock = readWriteLock.writeLock();
	private Logger logger;

	@Inject
	public EventDispatcher(Logger logger) {
		this.logger = logger;
	}

	/**
	 * Adds the supplied listener for the given event type, unless it is
	 * already registered for that type.
	 * 
	 * @param eventType
	 *            the event type to listen for events on
	 * @param eventListener
	 *            the listener to fire
	 */
	public void addListener(EventType eventType, IEventListener eventListener) {
		try {
			writeLock.lock();
			
			List<IEventListener> listenersList = eventListeners.get(eventType);
			if (listenersList == null) {
				listenersList = new ArrayList<IEventListener>();
				this.eventListeners.put(eventType, listenersList);
				listenersList.add(eventListener);
			} else {
				// contains uses equals, so an equal listener is not added twice for one type. The
				// same listener can still be registered under several types.
				if (!listenersList.contains(eventListener)) {
					listenersList.add(eventListener);
				}
			}
		} finally {
			writeLock.unlock();
		}
	}

	/**
	 * Removes the supplied listeners for the given event type. events will no
	 * longer be sent to this listener
	 * 
	 * @param eventType
	 *            the event type to stop listening for events on
	 * @param eventListener
	 *            the listener to remove
	 */
	public void removeListener(EventType eventType, IEventListener eventListener) {
		try {
			writeLock.lock();
		
			List<IEventListener> listenersList = eventListeners.get(eventType);
			if (listenersList != null) {
				// Removing a listener that is not registered, or for a type with no list, changes
				// nothing.
				listenersList.remove(eventListener);
			}
		} finally {
			writeLock.unlock();
		}
	}

	/**
	 * Fires the supplied event to all listeners for the event type.
	 * 
	 * @param event
	 *            the event to fire
	 */
	public void fireEvent(Event event) {
		try {
			// Listeners run on the firing thread while the read lock is held. A listener must not
			// call addListener or removeListener from onEventFired, because the read lock cannot
			// be upgraded to the write lock and the call would block.
			readLock.lock();
		
			List<IEventListener> listenersList = this.eventListeners.get(event.getEvent());
			if (listenersList != null) {
				for (IEventListener playerEventListener : listenersList) {
					// An exception from a listener skips the remaining listeners and reaches the
					// caller. The finally block still releases the lock.
					playerEventListener.onEventFired(event);
				}
			}

			// This logs only after every listener has returned, including when no listener is
			// registered.
			logger.debug(LOG_CODE, "Event fired : {0}", event);
		} finally {
			readLock.unlock();
		}
	}
}
