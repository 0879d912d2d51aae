/*
 * A SurfaceView that serves as the MediaPlayerControl for playback and sends each call to one of
 * two VideoPlayer instances: the main media player or, when enabled, a separate ad player.
 * currentPlayer chooses the target, and the load, mid-roll and resume methods switch it around
 * stop and open steps. Opening waits for the surface: openVideo does nothing until surfaceCreated
 * stores the holder. Playback starts either in onPrepared or in surfaceChanged. A seek requested
 * before the player is ready is held in seekWhenPrepared and applied once playback can start.
 */
package elbebex.android.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.MediaController;

import elbebex.android.ConfigurationModule;

public abstract class VideoView extends SurfaceView implements
		MediaController.MediaPlayerControl {
	private String LOG_TAG = "VideoView";

	/**
	 * Every MediaPlayerControl call goes to currentPlayer; adPlayer stays null unless separate ad
	 * players are enabled, so ads otherwise run on mediaPlayer.
	 */
	private VideoPlayer currentPlayer;
	private VideoPlayer mediaPlayer;
	private VideoPlayer adPlayer;

	/**
	 * Set only by pauseForMidRollAd in single-player mode, so resumeAfterMidRollAd can reload the
	 * main content after the ad URI replaced it on the shared player.
	 */
	private Uri mediaUri;

	// size of the video
	private int videoWidth;
	private int videoHeight;

	// size of the display
	private int surfaceWidth;
	private int surfaceHeight;
	private boolean useSeperatePlayerForAds = false;
	private boolean releaseMediaPlayerOnMidRoll = true;

	// position to seek to once the player is ready for playback
	private int seekWhenPrepared;

	// used to track the surface state
	private SurfaceHolder surfaceHolder;

	private MediaPlayer.OnPreparedListener onPreparedListener;
	private MediaPlayer.OnCompletionListener onCompletionListener;
	private MediaPlayer.OnErrorListener onErrorListener;
	/**
	 * Reset to 0 by each openVideo and then updated by the buffering callback.
	 */
	private int currentBufferPercentage;

	public VideoView(Context context, ConfigurationModule.VideoPlayerProvider provider,
			boolean useSeperatePlayerForAds, boolean releaseMediaPlayerOnMidRoll) {
		super(context);

		this.useSeperatePlayerForAds = useSeperatePlayerForAds;
		this.releaseMediaPlayerOnMidRoll = releaseMediaPlayerOnMidRoll;

		mediaPlayer = provider.get();
		setMediaPlayerListeners(mediaPlayer);

		// A second player is requested from the provider only in separate-ad mode, and both get
		// the same listeners, so the callbacks below act on whichever player is current.
		if (useSeperatePlayerForAds) {
			adPlayer = provider.get();
			setMediaPlayerListeners(adPlayer);
		}

		// Selecting the main player here makes currentPlayer non-null before any surface callback
		// or control call reads it.
		switchToMediaPlayer();

		initVideoView();
	}

	private void setMediaPlayerListeners(VideoPlayer player) {
		player.setOnPreparedListener(preparedListener);
		player.setOnVideoSizeChangedListener(sizeChangedListener);
		player.setOnCompletionListener(completionListener);
		player.setOnErrorListener(errorListener);
		player.setOnBufferingUpdateListener(mBufferingUpdateListener);
	}

	private void initVideoView() {
		videoWidth = 0;
		videoHeight = 0;
		getHolder().addCallback(surfaceCallback);
		getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		setFocusable(true);
		setFocusableInTouchMode(true);
		requestFocus();
	}

	private void switchToMediaPlayer() {
		currentPlayer = mediaPlayer;
	}

	/**
	 * Without a separate ad player this leaves currentPlayer unchanged, so the following steps act
	 * on the main player.
	 */
	private void switchToAdPlayer() {
		if (useSeperatePlayerForAds)
			currentPlayer = adPlayer;
	}

	/**
	 * Clears any pending seek; openVideo returns early if the surface does not exist yet, and
	 * surfaceCreated calls it again later.
	 */
	protected void setVideoURI(Uri uri) {
		currentPlayer.setVideoUri(uri);
		seekWhenPrepared = 0;
		openVideo();
		requestLayout();
		invalidate();
	}

	protected void setVideoURI(String uri) {
		currentPlayer.setVideoUri(Uri.parse(uri));
		seekWhenPrepared = 0;
		openVideo();
		requestLayout();
		invalidate();
	}

	/**
	 * Stops the ad player first (or the current player in single-player mode), then loads src into
	 * the main player.
	 */
	protected void loadMediaSource(String src) {
		switchToAdPlayer();
		stopPlayback();
		switchToMediaPlayer();
		setVideoURI(Uri.parse(src));
	}

	/**
	 * In separate-ad mode the main player is either fully stopped or only detached from the
	 * surface so it can resume in place; in single-player mode it is always stopped, because the
	 * ad reuses it.
	 */
	protected void loadAdSource(String src) {
		switchToMediaPlayer();
		if (useSeperatePlayerForAds) {
			if (releaseMediaPlayerOnMidRoll) {
				stopPlayback();
			} else {
				releaseDisplay();
			}
		} else {
			stopPlayback();
		}
		switchToAdPlayer();
		setVideoURI(Uri.parse(src));
	}

	protected void stopPlayback() {
		if (currentPlayer != null) {
			currentPlayer.stop();
			currentPlayer.release();
			currentPlayer.setState(VideoPlayer.State.IDLE);
		}
	}

	private void openVideo() {
		if (surfaceHolder == null) {
			// not ready for playback just yet, will try again later
			return;
		}
		currentBufferPercentage = 0;
		currentPlayer.openVideo();
	}

	private MediaPlayer.OnVideoSizeChangedListener sizeChangedListener = new MediaPlayer.OnVideoSizeChangedListener() {
		@Override
		public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
			videoWidth = mp.getVideoWidth();
			videoHeight = mp.getVideoHeight();
			if (videoWidth != 0 && videoHeight != 0) {

				getHolder().setFixedSize(videoWidth, videoHeight);
				requestLayout();
			}
		}
	};

	/**
	 * Forwards currentPlayer's player to the outside listener, not the callback's mp, and applies
	 * any pending seek before deciding where playback starts.
	 */
	private MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {
		public void onPrepared(MediaPlayer mp) {

			currentPlayer.setState(VideoPlayer.State.PREPARED);

			if (null != onPreparedListener) {
				onPreparedListener.onPrepared(currentPlayer.getPlayer());
			}

			videoWidth = mp.getVideoWidth();
			videoHeight = mp.getVideoHeight();

			int seekToPosition = seekWhenPrepared; // seekWhenPrepared may be
													// changed after seekTo()
													// call
			if (seekToPosition != 0) {
				seekTo(seekToPosition);
			}
			if (videoWidth != 0 && videoHeight != 0) {

				getHolder().setFixedSize(videoWidth, videoHeight);
				// For example, a 640x360 video on a surface already 640x360 gets no surfaceChanged
				// callback, so playback must start here; otherwise surfaceChanged starts it.
				if (surfaceWidth == videoWidth && surfaceHeight == videoHeight) {

					// We didn't actually change the size (it was already at the
					// size
					// we need), so we won't get a "surface changed" callback,
					// so
					// start the video here instead of in the callback.
					currentPlayer.setDisplay(getHolder());
					startPlayback();
				}
			} else {
				// We don't know the video size yet, but should start anyway.
				// The video size might be reported to us later.
				currentPlayer.setDisplay(getHolder());
				startPlayback();
			}
		}
	};

	private MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
		public void onCompletion(MediaPlayer mp) {
			currentPlayer.setState(VideoPlayer.State.PLAYBACK_COMPLETED);
			if (null != onCompletionListener) {
				onCompletionListener.onCompletion(currentPlayer.getPlayer());
			}
		}
	};

	/**
	 * Returning true marks the error as handled, so MediaPlayer does not go on to call the
	 * completion listener.
	 */
	private MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener() {
		public boolean onError(MediaPlayer mp, int framework_err, int impl_err) {
			Log.d(LOG_TAG, "Error: " + framework_err + "," + impl_err);
			currentPlayer.setState(VideoPlayer.State.ERROR);
			if (null != onErrorListener) {
				onErrorListener.onError(currentPlayer.getPlayer(),
						framework_err, impl_err);
			}
			return true;
		}
	};

	private MediaPlayer.OnBufferingUpdateListener mBufferingUpdateListener = new MediaPlayer.OnBufferingUpdateListener() {
		public void onBufferingUpdate(MediaPlayer mp, int percent) {
			currentBufferPercentage = percent;
		}
	};

	protected void setOnPreparedListener(MediaPlayer.OnPreparedListener l) {
		onPreparedListener = l;
	}

	protected void setOnCompletionListener(MediaPlayer.OnCompletionListener l) {
		onCompletionListener = l;
	}

	protected void setOnErrorListener(MediaPlayer.OnErrorListener l) {
		onErrorListener = l;
	}

	private SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
		public void surfaceCreated(SurfaceHolder holder) {
			surfaceHolder = holder;
			openVideo();
		}

		public void surfaceChanged(SurfaceHolder holder, int format, int w,
				int h) {
			// remember the new surface size, then attach the display
			// and start the current player
			surfaceWidth = w;
			surfaceHeight = h;
			if (currentPlayer != null) {

				// starting the media at the right spot after switching ad
				// players
				if (seekWhenPrepared != 0) {
					seekTo(seekWhenPrepared);
				}

				currentPlayer.setDisplay(getHolder());
				startPlayback();
			}
		}

		public void surfaceDestroyed(SurfaceHolder holder) {
			// Losing the surface resets and releases only the current player.
			currentPlayer.resetAndRelease();
		}
	};

	/**
	 * Returning false leaves touch and trackball events unconsumed by this view.
	 */
	public boolean onTouchEvent(MotionEvent ev) {
		return false;
	}

	public boolean onTrackballEvent(MotionEvent ev) {
		return false;
	}

	public void start() {
		startPlayback();
	}

	private void startPlayback() {
		// If the player is not yet in a playback state, seekTo only stores the position again.
		if (seekWhenPrepared > 0) {
			seekTo(seekWhenPrepared);
		}
		currentPlayer.start();
	}

	public void pause() {
		currentPlayer.pause();
	}

	/*
	 * preempts the current mediaplayer for allowing ads to play.
	 * 
	 * Returns the number indicating the milliseconds to play from.
	 */
	protected int pauseForMidRollAd() {
		// The value returned is this local one: -1 when the ad player is already current,
		// otherwise the position that pause reports.
		int seekWhenPrepared = -1;

		if (currentPlayer == mediaPlayer) {
			switchToMediaPlayer();
			if (useSeperatePlayerForAds) {

				if (releaseMediaPlayerOnMidRoll) {
					seekWhenPrepared = currentPlayer.pause();
					stopPlayback();
				} else {
					seekWhenPrepared = currentPlayer.pause();
				}
			} else {
				// The URI is saved because loading the ad into the same player replaces it.
				mediaUri = currentPlayer.getVideoUri();
				seekWhenPrepared = currentPlayer.pause();
				stopPlayback();
			}
		}
		return seekWhenPrepared;
	}

	public void releaseDisplay() {
		currentPlayer.releaseDisplay();
	}

	public void attachDisplay() {
		currentPlayer.setDisplay(getHolder());
	}

	protected void resume() {
		openVideo();
	}

	public int getDuration() {
		return currentPlayer.getDuration();
	}

	public int getCurrentPosition() {
		return currentPlayer.getCurrentPosition();
	}

	/**
	 * Seeks immediately only in a playback state; otherwise the position waits in seekWhenPrepared
	 * for onPrepared, surfaceChanged or startPlayback.
	 */
	public void seekTo(int msec) {
		if (currentPlayer.isInPlaybackState()) {
			currentPlayer.seekTo(msec);
			seekWhenPrepared = 0;
		} else {
			seekWhenPrepared = msec;
		}
	}

	public boolean isPlaying() {
		return currentPlayer.isInPlaybackState() && currentPlayer.isPlaying();
	}

	/**
	 * Checks the main player whatever currentPlayer is, so this stays false while an ad plays on a
	 * separate player.
	 */
	protected boolean isPlayingMedia() {
		return mediaPlayer != null && mediaPlayer.isInPlaybackState()
				&& mediaPlayer.isPlaying();
	}

	public boolean isPaused() {
		return currentPlayer.isPaused();
	}

	public int getBufferPercentage() {
		if (currentPlayer != null) {
			return currentBufferPercentage;
		}
		return 0;
	}

	/**
	 * Stops whatever is current, then restores the main player in one of three ways: reopen it,
	 * resume it in place, or reload the saved mediaUri into the shared player.
	 */
	protected void resumeAfterMidRollAd(int seekWhenPrepared) {
		switchToAdPlayer();
		stopPlayback();
		switchToMediaPlayer();

		if (useSeperatePlayerForAds) {

			if (releaseMediaPlayerOnMidRoll) {
				this.seekWhenPrepared = 0;
				openVideo();
				requestLayout();
				invalidate();

				// Right after openVideo the player is normally not in a playback state yet, so
				// resumeAfterMidRollAd(30000) only stores 30000, and onPrepared then seeks to it.
				if (seekWhenPrepared > 0) {
					seekTo(seekWhenPrepared);
				}
			} else {
				// The main player stayed open during the ad, so it only needs to start again.
				startPlayback();
			}
		} else {
			currentPlayer.setVideoUri(mediaUri);
			this.seekWhenPrepared = 0;
			openVideo();
			requestLayout();
			invalidate();

			if (seekWhenPrepared > 0) {
				seekTo(seekWhenPrepared);
			}
		}
	}

	public boolean canPause() {
		return true;
	}

	public boolean canSeekBackward() {
		return true;
	}

	public boolean canSeekForward() {
		return true;
	}

	/**
	 * MediaPlayerControl asks for it from API 18 on; 0 while no player is open.
	 */
	public int getAudioSessionId() {
		return currentPlayer.getPlayer() != null ? currentPlayer.getPlayer().getAudioSessionId() : 0;
	}

	/**
	 * Keeps the video's aspect ratio within the measured space: a 1280x720 video in 1000x1000
	 * gives 1280*1000 > 1000*720, so height = 1000*720/1280 = 562.
	 */
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(videoWidth, widthMeasureSpec);
		int height = getDefaultSize(videoHeight, heightMeasureSpec);
		if (videoWidth > 0 && videoHeight > 0) {
			if (videoWidth * height > width * videoHeight) {
				// image too tall, correcting
				height = width * videoHeight / videoWidth;
			} else if (videoWidth * height < width * videoHeight) {
				// image too wide, correcting
				width = height * videoWidth / videoHeight;
			}
		}
		setMeasuredDimension(width, height);
	}

	public void destroy() {
		// Releases both players whichever one is current; the adPlayer check skips it in
		// single-player mode.
		if (mediaPlayer != null)
			mediaPlayer.resetAndRelease();

		if (adPlayer != null)
			adPlayer.resetAndRelease();
	}
}
