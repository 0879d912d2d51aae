/*
 * Turns player ad events into tracking-URL requests that are sent on a background thread. The
 * constructor registers this instance with the EventDispatcher for eight ad event types and starts
 * the worker. onEventFired asks the current advertising config for the tracking events that match
 * each fired event and puts them on a shared blocking queue. The worker takes them one at a time
 * and requests each URL; a failed request is logged and announced again as an ERROR event through
 * the same dispatcher. destroy unregisters the listener and then stops the worker by queuing a
 * sentinel entry.
 */
package elbebex.android.advertising.tracking;

import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

import elbebex.android.advertising.AdvertisingConfigManager;
import elbebex.android.advertising.model.TrackingEventProxy;
import elbebex.android.enums.EventType;
import elbebex.android.event.ErrorEvent;
import elbebex.android.event.Event;
import elbebex.android.event.EventDispatcher;
import elbebex.android.event.IEventListener;
import elbebex.android.exception.ElbebexHTTPException;
import elbebex.android.http.AdvertisingHttpRequester;
import elbebex.android.util.Logger;

/**
 * This class manages Ad tracking events and events fired from the ElbebexPlayer
 *
 */
@Singleton
public class EventTrackingManager implements IEventListener
{
    
    private final static String LOG_CODE = "EventTrackingManager";

    private EventQueueThread eventTrackingThread;
    /**
     * Created without a capacity, so it has no size limit; dispatcher threads put entries on it
     * and the single worker thread takes them off.
     */
    private LinkedBlockingQueue<TrackingEventProxy> eventQueue = new LinkedBlockingQueue<TrackingEventProxy>();
    private EventDispatcher eventDispatcher;
    private AdvertisingConfigManager advertisingConfigManager;
    private AdvertisingHttpRequester httpRequester;
    private Logger logger;

    @Inject
    public EventTrackingManager(AdvertisingConfigManager advertisingConfigManager,
            AdvertisingHttpRequester httpRequester, EventDispatcher eventDispatcher, Logger logger)
    {
        this.httpRequester = httpRequester;
        this.eventDispatcher = eventDispatcher;
        this.advertisingConfigManager = advertisingConfigManager;
        this.logger = logger;

        // Listeners are registered before the worker starts; any event queued in between simply
        // waits in the queue until the first take().
        this.initListeners();

        this.eventTrackingThread = new EventQueueThread();
        // The thread starts inside the constructor, so the worker is already running when
        // injection hands out the instance.
        this.eventTrackingThread.start();
    }



    private void initListeners()
    {
        // Only these eight types reach onEventFired, while destroy removes the listener for every
        // EventType value.
        this.eventDispatcher.addListener(EventType.AD_PLAY_QUEUED, this);
        this.eventDispatcher.addListener(EventType.AD_PLAY_STARTED, this);
        this.eventDispatcher.addListener(EventType.AD_PLAY_FIRST_QUARTILE, this);
        this.eventDispatcher.addListener(EventType.AD_PLAY_MID_POINT, this);
        this.eventDispatcher.addListener(EventType.AD_PLAY_THIRD_QUARTILE, this);
        this.eventDispatcher.addListener(EventType.AD_PLAY_COMPLETE, this);
        this.eventDispatcher.addListener(EventType.AD_PLAY_FULLSCREEN, this);
        this.eventDispatcher.addListener(EventType.AD_CLICKED, this);
    }

    public void addEvent(TrackingEventProxy trackingEvent)
    {
        this.logger.debug(LOG_CODE, "Add Tracking Event : {0}", trackingEvent.getEvent());

        try
        {
            // With no capacity limit, put() does not wait for space; if the thread is interrupted,
            // the event is dropped after the warning.
            this.eventQueue.put(trackingEvent);
        }
        catch (InterruptedException e)
        {
            this.logger.warn( getClass().getSimpleName(), e.getMessage(), e);
        }
    }

    /**
     * 
     * This method is called when an event is fired from the ElbebexPlayer. We will check if there is any impression tracking event needs to be called.
     * 
     * @param event
     */
    public void onEventFired(Event event)
    {
        // A null or empty result queues nothing; otherwise entries are queued in list order, and
        // the single worker sends them in that order.
        List<TrackingEventProxy> trackingEvents = this.advertisingConfigManager.getCurrentAdvertisingConfig().findTrackingEvents(event);
        
        if(trackingEvents != null && !trackingEvents.isEmpty())
        {
            for (TrackingEventProxy trackingEvent : trackingEvents)
            {
                this.addEvent(trackingEvent);
            }
        }
    }

    void sendTrackingEvent(TrackingEventProxy trackingEvent)
    {
        
        // Stays -1 when the request throws, so the debug line below then reports -1 as the
        // response.
        int response = -1;

        try
        {
            response = this.httpRequester.requestAndGetResponseCode(trackingEvent.getUrl());
        }
        catch (ElbebexHTTPException e)
        {
            this.logger.warn( getClass().getSimpleName(), e.getMessage(), e);

            // Dispatched from the worker thread, so ERROR listeners run on that thread.
            this.eventDispatcher.fireEvent(new ErrorEvent(EventType.ERROR, "Error while sending Ad tracking events.", e));
        }
        
        this.logger.debug(LOG_CODE, "Tracking Event = {0} : Url = {1} : Response = {2}", trackingEvent.getEvent(), trackingEvent.getUrl(), response);
    }


    private class EventQueueThread extends Thread
    {

        private boolean eventTrackingThreadStopped = false;

        /**
         * Compared by identity in run(), so only this one instance acts as the stop marker,
         * whatever its fields hold.
         */
        private TrackingEventProxy STOP_THREAD = new TrackingEventProxy();

        @Override
        public void run()
        {
            while (!this.eventTrackingThreadStopped)
            {
                TrackingEventProxy event = null;

                try
                {
                    // Blocks while the queue is empty; an interrupt ends the loop, and event stays
                    // null.
                    event = eventQueue.take();
                }
                catch (InterruptedException e)
                {
                    this.eventTrackingThreadStopped = true;
                }

                // Skips the null left by an interrupt and the sentinel, which only serves to wake
                // a waiting take().
                if (event != null && event != STOP_THREAD)
                {
                    sendTrackingEvent(event);
                }
            }
        }

        public void stopThread()
        {
            this.eventTrackingThreadStopped = true;

            try
            {
                // The flag is set first; the sentinel then wakes a take() that is waiting on an
                // empty queue, so the loop can see the flag and exit.
                eventQueue.put(STOP_THREAD);
            }
            catch (InterruptedException e)
            {
                logger.warn( getClass().getSimpleName(), e.getMessage(), e);
            }

        }
    }

    public void destroy()
    {
        // The listeners go first, so no event is queued once the worker has stopped.
        for (EventType type : EventType.values())
        {
            this.eventDispatcher.removeListener(type, this);
        }
        this.eventTrackingThread.stopThread();
    }
}
