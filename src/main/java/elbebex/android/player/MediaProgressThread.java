package elbebex.android.player;

import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

import elbebex.android.advertising.AdvertisingManager;
import elbebex.android.advertising.model.AdvertMediaProxy;
import elbebex.android.enums.EventType;
import elbebex.android.event.AdEvent;
import elbebex.android.event.CuePointEvent;
import elbebex.android.event.Event;
import elbebex.android.event.EventDispatcher;
import elbebex.android.event.IEventListener;
import elbebex.android.event.MediaEvent;
import elbebex.android.media.cuepoint.CuePointProcessor;
import elbebex.android.model.CuePoint;
import elbebex.android.model.Media;
import elbebex.android.model.Playlist;
import elbebex.android.util.DateTimeHelper;
import elbebex.android.util.Logger;

/**
 * Thread which reports the current progress of the ElbebexPlayer. Sends
 * messages back to the MediaProgressMessageHandler
 */
@Singleton
class MediaProgressThread extends Thread implements IEventListener {

	private static final String LOG_CODE = "ProgressThread";

	private AdvertisingManager advertisingManager;

	private volatile boolean mediaPlaybackStarted, mediaFirstQuartileEventFired, mediaMidPointEventFired,
			mediaThirdQuartileEventFired, adFirstQuartileEventFired, adMidPointEventFired, adThirdQuartileEventFired,
			bufferingEventSent;
	private volatile boolean mediaQueueFinished;
	private EventDispatcher eventDispatcher;
	private ElbebexPlayer elbebexPlayer;
	private int oldPosition = -1;
	private MediaProgressMessageHandler handler;
	private CuePointProcessor cuePointProcessor;
	private Logger logger;
	private DateTimeHelper dateTimeHelper;
	private volatile boolean mediaProgressThreadStopped;
	private static final int WAIT_TIME = 100;
	/**
	 * Guards the flags shared with onEventFired. The condition lets an event wake the polling loop
	 * before its 100 ms wait ends.
	 */
	private ReentrantLock lock = new ReentrantLock();
	private Condition condition = lock.newCondition();

	@Inject
	MediaProgressThread(AdvertisingManager advertisingManager,
			EventDispatcher eventDispatcher, Logger logger, MediaProgressMessageHandler handler,
			CuePointProcessor cuePointProcessor, DateTimeHelper dateTimeHelper) {
		this.eventDispatcher = eventDispatcher;
		this.logger = logger;
		this.advertisingManager = advertisingManager;
		this.handler = handler;
		this.cuePointProcessor = cuePointProcessor;
		this.dateTimeHelper = dateTimeHelper;

		this.eventDispatcher.addListener(EventType.MEDIA_PLAYER_INITIALISED, this);
		this.eventDispatcher.addListener(EventType.MEDIA_PLAY_QUEUED, this);
		this.eventDispatcher.addListener(EventType.AD_PLAY_QUEUED, this);
		this.eventDispatcher.addListener(EventType.AD_PLAY_COMPLETE, this);
		this.eventDispatcher.addListener(EventType.AD_PLAY_FINISHED, this);
		this.eventDispatcher.addListener(EventType.MEDIA_PLAY_COMPLETE, this);
		this.eventDispatcher.addListener(EventType.MEDIA_QUEUE_FINISHED, this);
	}

	/**
	 * This polls the player about every WAIT_TIME ms until stopThread is called. setPlayer must
	 * run before start, since the loop dereferences elbebexPlayer. Any exception in a pass is
	 * logged and the loop carries on.
	 */
	public void run() {

		while (!mediaProgressThreadStopped) {

			try {

				lock.lock();

				if (!mediaQueueFinished && elbebexPlayer.isPlaying()) {

					int currentPosition = elbebexPlayer.getCurrentPosition();
					int duration = elbebexPlayer.getDuration();

					// Do we have an active Media item being played and not
					// just Bytes being read
					if (currentPosition > 0) {

						// Send complete buffer event if we haven't already
						if (!mediaPlaybackStarted) {

							// This is set before sending, so the start message and loadNextMedia
							// happen once per item. The completion and initialise handlers clear
							// it for the next item.
							mediaPlaybackStarted = true;

							// Send message to UI
							handler.sendMessage(handler.obtainMessage(
									MediaProgressMessageHandler.MEDIA_INITIAL_BUFFERING_COMPLETE, duration,
									currentPosition));

							logger.debug(LOG_CODE, "Sending message ");

							// Load the next item if this is a Media and not an
							// Ad
							if (!elbebexPlayer.isPlayingAd()) {
								elbebexPlayer.loadNextMedia();
							}
						}

						// Media has started playing
						if (mediaPlaybackStarted) {

							// If position has not updated since last loop then
							// we are in the process of buffering
							if (this.oldPosition == currentPosition) {

								// Send confirmation of buffering starting
								// message
								if (!bufferingEventSent) {

									// Reached when the position has not moved since the previous
									// poll about 100 ms earlier. bufferingEventSent limits the
									// buffering message and event to one per stall, until the
									// position moves again.
									if (elbebexPlayer.isPlayingAd()) {

										// Send a message to indicate buffering
										// has started for an Ad
										handler.sendEmptyMessage(MediaProgressMessageHandler.AD_BUFFERING_STARTED);
										bufferingEventSent = true;

										// Dispatch an Ad buffer event
										AdvertMediaProxy ad = advertisingManager.getCurrentPlayingAd();
										if (ad != null) {
											eventDispatcher.fireEvent(new AdEvent(EventType.AD_PLAY_BUFFER, ad,
													duration, currentPosition));
										}
									} else {

										// Send a message to indicate buffering
										// has started for a Play Queue item
										handler.sendEmptyMessage(MediaProgressMessageHandler.MEDIA_BUFFERING_STARTED);
										bufferingEventSent = true;

										// Dispatch a media buffer event
										Media media = elbebexPlayer.getCurrentMedia();
										if (media != null) {
											Playlist playlist = elbebexPlayer.getCurrentPlaylist();
											eventDispatcher.fireEvent(new MediaEvent(EventType.MEDIA_PLAY_BUFFER,
													media, playlist, duration, currentPosition));
										}

									}
								}
							} else {

								// Send confirmation of buffering complete
								// message
								if (bufferingEventSent) {
									handler.sendEmptyMessage(MediaProgressMessageHandler.BUFFERING_COMPLETE);
									bufferingEventSent = false;
								}
							}

							// Update the old position so we can compare it
							// during the next loop for stalled playback
							this.oldPosition = currentPosition;
						}

						// Trigger cue points and progress events
						Media currentMedia = elbebexPlayer.getCurrentMedia();
						Playlist currentPlaylist = elbebexPlayer.getCurrentPlaylist();
						triggerCuePointEvents(currentPosition, currentMedia, currentPlaylist);
						triggerProgressEvents(currentPosition, duration, currentMedia, currentPlaylist);

						// Update the ad progress count if an ad is playing
						updateAdProgress(currentPosition, duration);
					}

				} else if (mediaQueueFinished) {
					// This is sent on every pass while the queue stays finished, which keeps the
					// message view hidden until a reset clears mediaQueueFinished.
					handler.sendEmptyMessage(MediaProgressMessageHandler.BUFFERING_COMPLETE);
				}


				// await releases the lock while it waits, so event handlers can take it, change
				// flags and signal. An interrupt only ends this wait early and does not end the
				// loop.
				try {
					// Wait for the specified time period to elapse before
					// running the loop again
					condition.await(WAIT_TIME, TimeUnit.MILLISECONDS);
				} catch (InterruptedException e) {
					logger.debug(LOG_CODE, "wait lock interrupted");
				}

			} catch (Exception e) {
				logger.warn(LOG_CODE, "Error : " + e.getMessage(), e);
			} finally {
				lock.unlock();
			}
		}
	}

	/**
	 * Send a progress update message
	 */
	private void updateAdProgress(int currentPosition, int duration) {

		if (elbebexPlayer.isPlayingAd()) {

			// Remaining seconds are rounded up. For example, a duration of 30000 ms at position
			// 28400 ms gives 1.6, which is shown as 2. At or past the end the value is 0 or less,
			// and the view is hidden instead.
			int remainingTime = (int) Math.ceil((duration - currentPosition) / 1000d);

			// Send progress update
			if (remainingTime > 0) {
				String displayTime = dateTimeHelper.getFormattedTime(remainingTime);
				handler.sendMessage(handler.obtainMessage(MediaProgressMessageHandler.AD_PROGRESS_SHOW, displayTime));
			} else {
				handler.sendEmptyMessage(MediaProgressMessageHandler.AD_PROGRESS_HIDE);
			}
		}
	}

	private void triggerProgressEvents(int currentPosition, int duration, Media currentMedia, Playlist playlist) {

		// Calculate completed ratio for event percentage completion
		double elapsedTimeRatio = (double) currentPosition / (double) duration;

		// Ad events
		if (elbebexPlayer.isPlayingAd()) {

			// Thresholds are checked from highest to lowest, so a jump past 75% within one poll
			// fires third quartile, midpoint and first quartile in that order in the same pass.
			// Each flag limits its event to once until the reset for its kind.
			if (elapsedTimeRatio >= 0.75 && !adThirdQuartileEventFired) {
				adThirdQuartileEventFired = true;
				eventDispatcher.fireEvent(new AdEvent(EventType.AD_PLAY_THIRD_QUARTILE, advertisingManager
						.getCurrentPlayingAd(), duration, currentPosition));
			}

			if (elapsedTimeRatio >= 0.5 && !adMidPointEventFired) {
				adMidPointEventFired = true;
				eventDispatcher.fireEvent(new AdEvent(EventType.AD_PLAY_MID_POINT, advertisingManager
						.getCurrentPlayingAd(), duration, currentPosition));
			}

			if (elapsedTimeRatio >= 0.25 && !adFirstQuartileEventFired) {
				adFirstQuartileEventFired = true;
				eventDispatcher.fireEvent(new AdEvent(EventType.AD_PLAY_FIRST_QUARTILE, advertisingManager
						.getCurrentPlayingAd(), duration, currentPosition));
			}

		} else if (currentMedia != null) {

			// Media events
			if (elapsedTimeRatio >= 0.75 && !mediaThirdQuartileEventFired) {
				mediaThirdQuartileEventFired = true;
				eventDispatcher.fireEvent(new MediaEvent(EventType.MEDIA_PLAY_THIRD_QUARTILE, currentMedia, playlist,
						duration, currentPosition));
			}

			if (elapsedTimeRatio >= 0.5 && !mediaMidPointEventFired) {
				mediaMidPointEventFired = true;
				eventDispatcher.fireEvent(new MediaEvent(EventType.MEDIA_PLAY_MID_POINT, currentMedia, playlist,
						duration, currentPosition));
			}

			if (elapsedTimeRatio >= 0.25 && !mediaFirstQuartileEventFired) {
				mediaFirstQuartileEventFired = true;
				eventDispatcher.fireEvent(new MediaEvent(EventType.MEDIA_PLAY_FIRST_QUARTILE, currentMedia, playlist,
						duration, currentPosition));
			}
		}

	}

	/**
	 * Trigger any cue point events
	 * 
	 * @param currentPosition
	 * @param currentMedia
	 * @param playlist
	 */
	private void triggerCuePointEvents(int currentPosition, Media currentMedia, Playlist playlist) {

		// Cue point events
		if (!elbebexPlayer.isPlayingAd()) {

			// Cue points are skipped while an ad plays. The same list goes to the handler for the
			// UI, and one event is fired per cue point.
			List<CuePoint> cuePoints = cuePointProcessor.getApplicableCuePoints(currentMedia, currentPosition);

			if (cuePoints != null && !cuePoints.isEmpty()) {

				// Send message to UI to process the applicable cue points
				handler.sendMessage(handler.obtainMessage(MediaProgressMessageHandler.MEDIA_CUE_POINTS_TRIGGERED,
						cuePoints));

				for (CuePoint cuePoint : cuePoints) {
					eventDispatcher.fireEvent(new CuePointEvent(EventType.MEDIA_CUE_POINT, currentMedia, playlist,
							cuePoint));
				}

			}

		}
	}

	/**
	 * Set a flag to reset the thread
	 */
	public void mediaPlayerInitialized() {

		try {

			lock.lock();

			// Clears the per-item state and wakes the loop, so it starts polling the new player
			// without waiting out the interval.
			this.mediaQueueFinished = false;
			this.mediaPlaybackStarted = false;
			this.bufferingEventSent = false;

			condition.signalAll();

		} finally {
			lock.unlock();
		}
	}

	/**
	 * Set a flag to the thread that an advert's playback has completed
	 */
	private void adPlaybackComplete() {

		try {

			lock.lock();

			this.mediaQueueFinished = false;
			this.mediaPlaybackStarted = false;
			this.bufferingEventSent = false;

			resetAnalyticsEventCountersForAd();

			condition.signalAll();

			// The loop only updates the ad countdown while an ad is playing, so any countdown
			// still visible is hidden here.
			handler.sendEmptyMessage(MediaProgressMessageHandler.AD_PROGRESS_HIDE);

		} finally {
			lock.unlock();
		}
	}

	/**
	 * Set a flag to the thread that a Media items playbck has completed
	 */
	private void mediaPlaybackComplete() {
		try {

			lock.lock();

			this.mediaQueueFinished = false;
			this.mediaPlaybackStarted = false;
			this.bufferingEventSent = false;

			resetAnalyticsEventCountersForAd();

			condition.signalAll();

		} finally {
			lock.unlock();
		}
	}

	/**
	 * Set a flag to the thread that there is no more Media items in the
	 * MediaQueue
	 */
	private void mediaQueueFinished() {
		try {
			lock.lock();
			this.mediaQueueFinished = true;
			condition.signalAll();
		} finally {
			lock.unlock();
		}
	}

	@Override
	public void onEventFired(Event event) {

		if (event.getEvent() == EventType.MEDIA_PLAYER_INITIALISED) {
			mediaPlayerInitialized();
		}

		// Reset the event counters and hide any progress view if it is visible
		if (event.getEvent() == EventType.MEDIA_PLAY_QUEUED) {

			// Media flags are reset when an item is queued, so its quartile events can fire again.
			// Ad flags are reset on AD_PLAY_QUEUED below.
			resetAnalyticsEventCountersForMedia();

			handler.sendEmptyMessage(MediaProgressMessageHandler.AD_PROGRESS_HIDE);

		} else if (event.getEvent() == EventType.AD_PLAY_QUEUED) {
			resetAnalyticsEventCountersForAd();
		} else if (event.getEvent() == EventType.AD_PLAY_COMPLETE) {
			adPlaybackComplete();
		} else if (event.getEvent() == EventType.AD_PLAY_FINISHED) {

			handler.sendEmptyMessage(MediaProgressMessageHandler.AD_PROGRESS_HIDE);

		} else if (event.getEvent() == EventType.MEDIA_PLAY_COMPLETE) {
			mediaPlaybackComplete();
		} else if (event.getEvent() == EventType.MEDIA_QUEUE_FINISHED) {
			mediaQueueFinished();
		}
	}

	/**
	 * Reset the flags set when completion of an Event is triggered
	 */
	private void resetAnalyticsEventCountersForMedia() {

		// Set event triggered flags
		this.mediaFirstQuartileEventFired = false;
		this.mediaMidPointEventFired = false;
		this.mediaThirdQuartileEventFired = false;
	}

	/**
	 * Reset the flags set when completion of an Event is triggered
	 */
	private void resetAnalyticsEventCountersForAd() {
		this.adFirstQuartileEventFired = false;
		this.adMidPointEventFired = false;
		this.adThirdQuartileEventFired = false;
	}

	public void stopThread() {
		// The flag is set before signalling so the woken loop sees it at its next check and exits.
		// Because the field is volatile, the write is visible to the loop even outside the lock.
		this.mediaProgressThreadStopped = true;
		try {
			lock.lock();
			condition.signalAll();
		} finally {
			lock.unlock();
		}
	}

	public void setPlayer(ElbebexPlayer elbebexPlayer) {
		this.elbebexPlayer = elbebexPlayer;
		// Passes the player on to the handler, which uses it for the message view and cue point
		// callbacks.
		handler.setElbebexPlayer(elbebexPlayer);
	}
}
