/*
 * Turns the progress codes that MediaProgressThread posts into work on the Looper of the thread
 * that constructs this handler: showing and hiding the player's message view and the ad countdown
 * view, firing play-started events and passing triggered cue points to the player. The handler
 * holds no playback state of its own and reads everything from the message and the player.
 */
package elbebex.android.player;

import android.os.Handler;
import android.os.Message;
import android.util.TimingLogger;

import com.google.inject.Inject;
import com.google.inject.name.Named;

import java.util.List;

import elbebex.android.advertising.AdvertisingManager;
import elbebex.android.enums.EventType;
import elbebex.android.event.AdEvent;
import elbebex.android.event.EventDispatcher;
import elbebex.android.event.MediaEvent;
import elbebex.android.model.CuePoint;
import elbebex.android.model.Media;
import elbebex.android.model.Playlist;
import elbebex.android.player.util.AdProgressView;

/**
 * Handles Media Progress Messages
 */
public class MediaProgressMessageHandler extends Handler {

	// Message Codes defined here
	static final int MEDIA_INITIAL_BUFFERING_COMPLETE = 100;
	static final int MEDIA_BUFFERING_STARTED = 101;
	static final int BUFFERING_COMPLETE = 102;
	static final int MEDIA_CUE_POINTS_TRIGGERED = 103;
	static final int AD_BUFFERING_STARTED = 104;
	static final int AD_PROGRESS_SHOW = 105;
	static final int AD_PROGRESS_HIDE = 106;

	/**
	 * Separates the ad progress prefix from the formatted remaining time in the AD_PROGRESS_SHOW
	 * text.
	 */
	private static final String SPACE = " ";

	/**
	 * Guice injects these named strings into the fields after the constructor has run, so the
	 * constructor must not read them.
	 */
	@Inject
	@Named("player.message.media.buffer.prefix")
	private String bufferMsgPrefix;

	@Inject
	@Named("player.message.ad.loading")
	private String loadingAdvertMsg;

	@Inject
	@Named("player.message.ad.progress.prefix")
	private String adProgressMsgPrefix;

	private ElbebexPlayer elbebexPlayer;
	private EventDispatcher eventDispatcher;
	private AdvertisingManager advertisingManager;
	private TimingLogger timingLogger;
	private AdProgressView adProgressView;

	@Inject
	public MediaProgressMessageHandler(AdvertisingManager advertisingManager,
			EventDispatcher eventDispatcher, AdProgressView adProgressView,
			TimingLogger timingLogger) {
		this.eventDispatcher = eventDispatcher;
		this.advertisingManager = advertisingManager;
		this.timingLogger = timingLogger;
		this.adProgressView = adProgressView;
	}

	public void handleMessage(Message msg) {

		if (msg.what == MEDIA_INITIAL_BUFFERING_COMPLETE) {

			timingLogger.addSplit("media play started");

			// The thread packs the player's duration into arg1 and its position into arg2 through
			// obtainMessage(what, arg1, arg2); both are copied into the fired event.
			int duration = msg.arg1;
			int currentPosition = msg.arg2;

			// Clears any buffering text, because playback has just begun to advance.
			elbebexPlayer.getMessageView().hide();

			// Dispatch an Ad start event
			if (elbebexPlayer.isPlayingAd()) {
				eventDispatcher.fireEvent(new AdEvent(
						EventType.AD_PLAY_STARTED, advertisingManager
								.getCurrentPlayingAd(), duration,
						currentPosition));
			} else {
				// Dispatch a media start event
				Media media = elbebexPlayer.getCurrentMedia();
				// With no current media no start event is fired, but the timing log below is still
				// dumped.
				if (media != null) {
					Playlist playlist = elbebexPlayer.getCurrentPlaylist();
					eventDispatcher.fireEvent(new MediaEvent(
							EventType.MEDIA_PLAY_STARTED, media, playlist,
							duration, currentPosition));
				}
			}

			timingLogger.dumpToLog();

		} else if (msg.what == MEDIA_BUFFERING_STARTED) {
			Media media = elbebexPlayer.getCurrentMedia();
			if (media != null) {
				// The title is appended straight onto the prefix, so any separator has to be part
				// of the prefix string.
				elbebexPlayer.getMessageView().show(
						bufferMsgPrefix + media.getTitle());
			} else {
				elbebexPlayer.getMessageView().show();
			}
		} else if (msg.what == AD_BUFFERING_STARTED) {
			elbebexPlayer.getMessageView().show(loadingAdvertMsg);
		} else if (msg.what == BUFFERING_COMPLETE) {
			elbebexPlayer.getMessageView().hide();
		} else if (msg.what == MEDIA_CUE_POINTS_TRIGGERED) {
			if (msg.obj != null) {
				// The thread posts only non-empty cue point lists here; the null check guards
				// against other senders.
				elbebexPlayer.cuePointsTriggered((List<CuePoint>) msg.obj);
			}
		} else if (msg.what == AD_PROGRESS_SHOW) {
			// The remaining time arrives already formatted by the thread, which computes it as
			// whole seconds rounded up.
			String remainingTime = (String) msg.obj;
			adProgressView.show(adProgressMsgPrefix + SPACE + remainingTime);
		} else if (msg.what == AD_PROGRESS_HIDE) {
			// Arrives when the countdown reaches zero, when an ad completes or finishes, and when
			// media is queued.
			adProgressView.hide();
		}
	}

	/**
	 * This must be set before the first message arrives, because every branch except the ad
	 * progress ones dereferences elbebexPlayer. MediaProgressThread.setPlayer sets it here.
	 */
	public void setElbebexPlayer(ElbebexPlayer elbebexPlayer) {
		this.elbebexPlayer = elbebexPlayer;
	}

}
