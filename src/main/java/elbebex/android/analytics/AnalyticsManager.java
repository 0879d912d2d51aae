/*
 * Forwards player media and advert events to the analytics DAO on a background thread. A single
 * listener, registered for each handled type when the singleton is built, only queues events, so
 * dispatching threads do not wait on the DAO calls. The worker thread takes events one at a time
 * and routes them by type: media events become AnalyticsMediaData and advert events
 * AnalyticsAdvertData, each with a timeout equal to the playback left, and a queued event opens a
 * session that the complete event closes. destroy unregisters the listener and then stops the
 * worker with a sentinel event.
 */
package elbebex.android.analytics;

import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.util.concurrent.LinkedBlockingQueue;

import elbebex.android.application.ApplicationManager;
import elbebex.android.dao.AnalyticsDao;
import elbebex.android.enums.EventType;
import elbebex.android.event.AdEvent;
import elbebex.android.event.ErrorEvent;
import elbebex.android.event.Event;
import elbebex.android.event.EventDispatcher;
import elbebex.android.event.IEventListener;
import elbebex.android.event.MediaEvent;
import elbebex.android.model.Application;
import elbebex.android.model.IMediaFile;
import elbebex.android.model.Media;
import elbebex.android.model.Playlist;
import elbebex.android.util.Logger;

/**
 * Listens to analytics events and sends them through the {@link AnalyticsDao}.
 */
@Singleton
public class AnalyticsManager
{
	// @see elbebex.android.util.Logger
	private static final String LOG_CODE = "AnalyticsManager";
	
	/**
	 * Also used by the worker thread to report failed sends as ERROR events.
	 */
	private EventDispatcher eventDispatcher;
	private AnalyticsDao analyticsDao;
	private ApplicationManager applicationManager;
	private Logger logger;
	
	/**
	 * Unbounded queue shared by the listener, which adds, and the worker, which takes; adding
	 * never blocks the dispatching thread.
	 */
	private final LinkedBlockingQueue<Event> eventQueue = new LinkedBlockingQueue<Event>();
	
	private EventQueueThread eventQueueThread;
	
	/**
	 * The default constructor. The constructor initializes the event listeners and starts
	 * the {@link AnalyticsManager#eventQueueThread}. The thread processes media events in
	 * {@link AnalyticsManager#eventQueue} queue.
	 * 
	 * @param eventDispatcher
	 * @param analyticsDao
	 * @param applicationManager
	 * @param logger
	 * 
	 */
	@Inject
	AnalyticsManager(EventDispatcher eventDispatcher, 
			AnalyticsDao analyticsDao, 
			ApplicationManager applicationManager,
			 Logger logger) {
		
		this.eventDispatcher = eventDispatcher;
		this.analyticsDao = analyticsDao;
		this.applicationManager = applicationManager;
		this.logger = logger;
		
		// Instance field initializers run before the constructor body, so eventListener is already
		// set when it is registered here.
		initListeners();
		
		eventQueueThread = new EventQueueThread();
		// The worker starts before any event arrives and blocks on the empty queue until one is
		// added.
		eventQueueThread.start();
		
	}
	
	/**
	 * Initializes event listeners. Some of them are {@link elbebex.android.event.MediaEvent} and
	 * some of them are {@link elbebex.android.event.AdEvent}
	 */
	private void initListeners() {
		
		// Media events
		eventDispatcher.addListener(EventType.MEDIA_PLAY_QUEUED, eventListener);
		eventDispatcher.addListener(EventType.MEDIA_PLAY_STARTED, eventListener);
		eventDispatcher.addListener(EventType.MEDIA_PLAY_FIRST_QUARTILE, eventListener);
		eventDispatcher.addListener(EventType.MEDIA_PLAY_MID_POINT, eventListener);
		eventDispatcher.addListener(EventType.MEDIA_PLAY_THIRD_QUARTILE, eventListener);
		eventDispatcher.addListener(EventType.MEDIA_PLAY_COMPLETE, eventListener);
		eventDispatcher.addListener(EventType.MEDIA_CLICKED, eventListener);
		eventDispatcher.addListener(EventType.MEDIA_PAUSED, eventListener);
		eventDispatcher.addListener(EventType.MEDIA_RESUMED, eventListener);
		eventDispatcher.addListener(EventType.MEDIA_PLAY_BUFFER, eventListener);
		eventDispatcher.addListener(EventType.MEDIA_MUTE, eventListener);
		eventDispatcher.addListener(EventType.MEDIA_UNMUTE, eventListener);
		
		// Advert events
		eventDispatcher.addListener(EventType.AD_PLAY_QUEUED, eventListener);
		eventDispatcher.addListener(EventType.AD_PLAY_STARTED, eventListener);
		eventDispatcher.addListener(EventType.AD_PLAY_FIRST_QUARTILE, eventListener);
		eventDispatcher.addListener(EventType.AD_PLAY_MID_POINT, eventListener);
		eventDispatcher.addListener(EventType.AD_PLAY_THIRD_QUARTILE, eventListener);
		eventDispatcher.addListener(EventType.AD_PLAY_COMPLETE, eventListener);
		eventDispatcher.addListener(EventType.AD_CLICKED, eventListener);
		eventDispatcher.addListener(EventType.AD_PLAY_BUFFER, eventListener);
		
		// Error Event
		eventDispatcher.addListener(EventType.ERROR, eventListener);
	}
	
	/**
	 * Sends events to Analytics Service
	 * @param mediaEvent
	 */
	private void sendMediaEvent(MediaEvent mediaEvent) {
		// Application and client id are read at send time on the worker thread, not when the event
		// was fired.
		Application application = applicationManager.getApplication();
		long clientId = applicationManager.getClientId();

		Media media = mediaEvent.getMedia();
		
		Playlist playlist = mediaEvent.getPlaylist();
		// -1 stands for no playlist in the analytics data.
		long playlistId = -1;
		if(playlist != null)
			playlistId = playlist.getId();
		
		// Time left in the media: a total of 300 and a position of 120 give 180; the value goes
		// negative if the position passes the total.
		int timeout = mediaEvent.getTotalDuration() - mediaEvent.getCurrentPosition();
		
		AnalyticsMediaData analyticsData = new AnalyticsMediaData(media, playlistId,
				mediaEvent.getMediaFile(), application, clientId, timeout);
		
		try {		
				switch(mediaEvent.getEvent()) {
					case MEDIA_PLAY_QUEUED:
						// The session is opened on the queued event; the single worker and the
						// FIFO queue keep it ahead of later events fired after it.
						analyticsDao.createMediaSession(analyticsData);
						break;
					case MEDIA_PLAY_STARTED:
						analyticsDao.sendPlayStartEvent(analyticsData);
						break;
					case MEDIA_PLAY_FIRST_QUARTILE:
						analyticsDao.sendFirstQuartileEvent(analyticsData);
						break;
					case MEDIA_PLAY_MID_POINT:
						analyticsDao.sendMidPointEvent(analyticsData);
						break;
					case MEDIA_PLAY_THIRD_QUARTILE:
						analyticsDao.sendThirdQuartileEvent(analyticsData);
						break;
					case MEDIA_PLAY_COMPLETE:
						analyticsDao.sendMediaPlayCompleteEvent(analyticsData);
						// The complete event goes out before the session is closed.
						analyticsDao.closeMediaSession(analyticsData);
						break;
					case MEDIA_CLICKED:
						analyticsDao.sendMediaClickedEvent(analyticsData);
						break;
					case MEDIA_PAUSED:
						analyticsDao.sendMediaPauseEvent(analyticsData);
						break;
					case MEDIA_RESUMED:
						analyticsDao.sendMediaResumeEvent(analyticsData);
						break;
					case MEDIA_MUTE:
						analyticsDao.sendMediaMuteEvent(analyticsData);
						break;
					case MEDIA_UNMUTE:
						analyticsDao.sendMediaUnMuteEvent(analyticsData);
						break;
					case MEDIA_PLAY_BUFFER:
						analyticsDao.sendMediaBufferEvent(analyticsData);
						break;
				}
	
		} catch (Exception e) {
			// A failed send is logged and reported but does not stop the worker, so later events
			// are still processed.
			logger.error(LOG_CODE, e.getMessage(), e);
			// The ErrorEvent goes through the dispatcher back into this manager's queue, where
			// processEvent has no case for ERROR, so a failing send does not trigger another send.
			eventDispatcher.fireEvent(new ErrorEvent(EventType.ERROR, "Error while sending analytics events.", e));
		}
	}
	
	/**
	 * Sends the advertisement events to Analytics Service
	 * @param adEvent
	 */
	private void sendAdEvent(AdEvent adEvent) {
		try {		

			// Building the data inside the try means a failure while reading the event or
			// application is also caught and reported.
			IMediaFile advert = adEvent.getAdvertFile();
			Application application = applicationManager.getApplication();
			long clientId = applicationManager.getClientId();
			int timeout = adEvent.getTotalDuration() - adEvent.getCurrentPosition();
			
			AnalyticsAdvertData analyticsData = new AnalyticsAdvertData(advert, application, clientId, timeout);
		
			// With no advert file, nothing is sent for the event.
			if(advert != null) {
				switch(adEvent.getEvent()) {					
					case AD_PLAY_QUEUED:
						analyticsDao.createAdSession(analyticsData);
						break;
					case AD_PLAY_STARTED:
						analyticsDao.sendAdPlayStartEvent(analyticsData);
						break;
					case AD_PLAY_FIRST_QUARTILE:
						analyticsDao.sendAdFirstQuartileEvent(analyticsData);
						break;
					case AD_PLAY_MID_POINT:
						analyticsDao.sendAdMidPointEvent(analyticsData);
						break;
					case AD_PLAY_THIRD_QUARTILE:
						analyticsDao.sendAdThirdQuartileEvent(analyticsData);
						break;
					case AD_PLAY_COMPLETE:
						analyticsDao.sendAdPlayCompleteEvent(analyticsData);
						analyticsDao.closeAdSession(analyticsData);
						break;
					case AD_CLICKED:
						analyticsDao.sendAdClickedEvent(analyticsData);
						break;
					case AD_PLAY_BUFFER:
						analyticsDao.sendAdBufferEvent(analyticsData);
						break;
				}
			}
	
		} catch (Exception e) {
			logger.error(LOG_CODE, e.getMessage(), e);
			eventDispatcher.fireEvent(new ErrorEvent(EventType.ERROR, "Error while sending analytics events.", e));
		}
	}
	
	/**
	 * Runs only on the worker thread. Events of these types must be MediaEvent or AdEvent
	 * instances for the casts to succeed; other types, ERROR included, fall through with nothing
	 * done.
	 */
	private void processEvent(Event event) {

		switch(event.getEvent()) {
			case MEDIA_PLAY_QUEUED:
			case MEDIA_PLAY_STARTED:
			case MEDIA_PLAY_FIRST_QUARTILE:
			case MEDIA_PLAY_MID_POINT:
			case MEDIA_PLAY_THIRD_QUARTILE:
			case MEDIA_PLAY_COMPLETE:
			case MEDIA_CLICKED:
			case MEDIA_PAUSED:
			case MEDIA_RESUMED:
			case MEDIA_MUTE:
			case MEDIA_UNMUTE:
			case MEDIA_PLAY_BUFFER:
				sendMediaEvent((MediaEvent) event);
				break;
			case AD_PLAY_QUEUED:
			case AD_PLAY_STARTED:
			case AD_PLAY_FIRST_QUARTILE:
			case AD_PLAY_MID_POINT:
			case AD_PLAY_THIRD_QUARTILE:
			case AD_PLAY_COMPLETE:
			case AD_CLICKED:
			case AD_PLAY_BUFFER:
				sendAdEvent((AdEvent) event);
				break;
		}
	}
	
	/**
	 * This handles all the events generated by the player.
	 */
	private IEventListener eventListener = new IEventListener() {
	
		@Override
		public void onEventFired(Event event) {
			// Adding to the unbounded queue returns at once, so the firing thread only pays for
			// the enqueue.
			eventQueue.add(event);
		}
	};
	
	/**
	 * Stops event thread.
	 */
	public void destroy() {
		// The listeners go first, so no event is queued once the worker has stopped.
		for (EventType type : EventType.values()) {
			// Walking all EventType values covers every type added in initListeners without
			// repeating that list.
			eventDispatcher.removeListener(type, eventListener);
		}
		eventQueueThread.stopThread();
	}
	
	/**
	 * Dedicated thread for sending analytics to Analytics Web Service
	 *
	 */
	private class EventQueueThread extends Thread {
		
		/**
		 * Recognised by identity in the check below, so it is never passed to processEvent.
		 */
		private final Event STOP_THREAD = new Event(null);
		
		/**
		 * Set by stopThread from another thread or by an interrupt here; the loop checks it once
		 * per taken event.
		 */
		private boolean eventThreadStopped = false;

		@Override
		public void run() {
			
			while(!eventThreadStopped) {
				
				Event event = null;
				try {
					// Blocks until an event is available; the sentinel put by stopThread ends this
					// wait.
					event = eventQueue.take();
				} catch (InterruptedException e) {
					// thread was stopped from the outside
					eventThreadStopped = true;
				}
				
				// After an interrupt the event stays null, so nothing is processed before the loop
				// exits.
				if(event != null && event != STOP_THREAD) {
					processEvent(event);
				}
			}
		}
		
		/**
		 * Puts "STOP_THREAD" in event queue as a control mechanism to stop this thread
		 * from elsewhere. It also changes value of {@link EventQueueThread#eventThreadStopped}
		 * to "true". 
		 */
		public void stopThread() {
			// The flag is set before the sentinel is queued so that the worker can leave the loop
			// once it wakes; events still waiting in the queue at that point may be left
			// unprocessed.
			eventThreadStopped = true;
			try {
				eventQueue.put(STOP_THREAD);
			} catch (InterruptedException e) {
				logger.warn(LOG_CODE, e.getMessage(), e);
			}
		}
	}
}
