package elbebex.android.event;

/**
 * Listens to the events that the {@link EventDispatcher} fires for the types it is registered for.
 */
public interface IEventListener {

	void onEventFired(Event event);
}
