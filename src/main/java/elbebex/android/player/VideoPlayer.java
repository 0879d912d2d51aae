/*
 * Wraps an Android MediaPlayer with its own state field so callers can tell whether play, pause,
 * position and duration calls apply. openVideo pauses the music service by broadcast, discards any
 * previous player, takes a fresh one from the provider, attaches the listeners stored so far and
 * starts asynchronous preparation. The class itself only sets PREPARING, PLAYING, PAUSED, IDLE and
 * ERROR; PREPARED and PLAYBACK_COMPLETED come from callers through setState. Many player failures
 * are logged and also passed to the stored error listener as MEDIA_ERROR_UNKNOWN.
 */
package elbebex.android.player;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.SurfaceHolder;

import java.io.IOException;

import elbebex.android.ConfigurationModule;
import elbebex.android.util.Logger;

public class VideoPlayer {

    private static final String LOG_CODE = "VideoPlayer";

    public enum State{
        ERROR,
        IDLE,
        PREPARING,
        PREPARED,
        PLAYING,
        PAUSED,
        PLAYBACK_COMPLETED
    }

    private Uri videoUri;
    private MediaPlayer mediaPlayer;
    private Logger logger;
    private ConfigurationModule.MediaPlayerProvider mediaPlayerProvider;
    private ConfigurationModule.MusicServiceIntentProvider musicServiceIntentProvider;
    private Context context;
    private int duration;
    /**
     * Starts as IDLE, so no playback call acts before openVideo has run and the state has moved
     * past PREPARING.
     */
    private State currentState = State.IDLE;

    /**
     * The listener fields are copied onto each new player in initPlayer, so they must be set
     * before openVideo; setting one later does not reach the player already open. Failure paths
     * here also call the error listener directly, so it is expected to be set before any call that
     * can fail.
     */
    private MediaPlayer.OnPreparedListener preparedListener;

    private MediaPlayer.OnVideoSizeChangedListener sizeChangedListener;

    private MediaPlayer.OnCompletionListener completionListener;

    private MediaPlayer.OnErrorListener errorListener;

    private MediaPlayer.OnBufferingUpdateListener bufferingUpdateListener;

    public VideoPlayer(Context context, Logger logger, ConfigurationModule.MediaPlayerProvider mediaPlayerProvider,
            ConfigurationModule.MusicServiceIntentProvider musicServiceIntentProvider) {
        this.context = context;
        this.logger = logger;
        this.mediaPlayerProvider = mediaPlayerProvider;
        this.musicServiceIntentProvider = musicServiceIntentProvider;
    }

    /**
     * Caches the player's duration once in a playback state. For example, a first call after
     * PREPARED reads and stores 120000 ms, and later calls return that value without asking the
     * player. Outside a playback state the cache is reset and -1 is returned. A duration of 0 is
     * read again on each call.
     */
    public int getDuration() {

        if (isInPlaybackState()) {
            if (duration > 0) {
                return duration;
            }
            duration = mediaPlayer.getDuration();

        } else {
            duration = -1;
        }
        return duration;
    }

    public void setVideoUri(Uri videoUri) {
        this.videoUri = videoUri;
    }

    public void stop() {
        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
            } catch (Exception e) {
                logger.warn(LOG_CODE, "stop failed", e);
                errorListener.onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            }
            // The state becomes IDLE even when stop failed, after the error has been reported.
            currentState = State.IDLE;
        }
    }

    public void release() {
        if (mediaPlayer != null) {
            try {
                mediaPlayer.release();
            } catch (Exception e) {
                logger.warn(LOG_CODE, "release failed", e);
            }
            // Dropping the reference makes isInPlaybackState false and turns the guarded player
            // calls into no-ops until openVideo builds a new player.
            mediaPlayer = null;
        }
        currentState = State.IDLE;


    }

    public void setState(State state) {
        currentState = state;
    }

    public State getState() {
        return currentState;
    }

    public Uri getVideoUri() {
        return videoUri;
    }

    private void initPlayer() throws IllegalArgumentException, SecurityException, IllegalStateException,
            IOException {
        // A new MediaPlayer comes from the provider on every open; openVideo has already released
        // the previous one through resetAndRelease.
        mediaPlayer = mediaPlayerProvider.get();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setScreenOnWhilePlaying(true);
        if (videoUri != null) {
            mediaPlayer.setDataSource(context, videoUri);
        }
        // Clears the cached duration so getDuration reads the new media's length.
        duration = -1;
        mediaPlayer.setOnPreparedListener(preparedListener);
        mediaPlayer.setOnVideoSizeChangedListener(sizeChangedListener);
        mediaPlayer.setOnCompletionListener(completionListener);
        mediaPlayer.setOnErrorListener(errorListener);
        mediaPlayer.setOnBufferingUpdateListener(bufferingUpdateListener);

    }

    public void openVideo() {
        if (videoUri == null) {
            // Nothing to do here
            return;
        }
        /*
         * Tell music playback service to pause.
         */
        Intent intent = musicServiceIntentProvider.get();
        intent.putExtra("command", "pause");
        // Sent before the old player is torn down, whether or not the new one opens successfully.
        context.sendBroadcast(intent);

        // Leaves mediaPlayer null and the state IDLE before the new player is built.
        resetAndRelease();
        try {
            initPlayer();
            prepareAsync();

        } catch (Exception ex) {
            logger.warn(LOG_CODE, "Unable to open content: " + videoUri, ex);

            currentState = State.ERROR;
            // Any setup failure lands here, such as setDataSource throwing IOException for an
            // unreadable uri. The state becomes ERROR and the error listener is told.
            errorListener.onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            return;
        }

    }

    private void prepareAsync() {
        if (mediaPlayer != null) {
            try {
                mediaPlayer.prepareAsync();
                // PREPARING is set only after prepareAsync accepted the call. Readiness arrives
                // later through the prepared listener, and until the state moves on, start, pause
                // and getCurrentPosition do nothing.
                currentState = State.PREPARING;
            } catch (Exception e) {
                currentState = State.ERROR;
                logger.warn(LOG_CODE, "prepareAsync failed on : " + videoUri, e);
                errorListener.onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            }
        }
    }

    public MediaPlayer getPlayer() {
        return mediaPlayer;
    }

    public void setDisplay(SurfaceHolder holder) {
        if (mediaPlayer != null) {
            try {
                mediaPlayer.setDisplay(holder);
            } catch (Exception e) {
                logger.warn(LOG_CODE, "setDisplay failed", e);
            }
        }

    }

    public void resetAndRelease() {
        reset();
        release();
    }

    public void reset() {
        if (mediaPlayer != null) {
            try {
                mediaPlayer.reset();
                currentState = State.IDLE;

            } catch (Exception e) {
                logger.warn(LOG_CODE, "reset failed", e);
            }
        }
    }

    public void start() {
        // Ignored outside a playback state; a failure moves the state to ERROR and is reported.
        if (isInPlaybackState()) {
            try {
                mediaPlayer.start();
                currentState = State.PLAYING;
            } catch (Exception e) {
                currentState = State.ERROR;
                logger.warn(LOG_CODE, "start failed on : " + videoUri, e);
                errorListener.onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            }
        }

    }

    public boolean isPlaying() {
        boolean playing = false;
        if (mediaPlayer != null) {
            try {
                playing = mediaPlayer.isPlaying();
            } catch (Exception e) {
                logger.warn(LOG_CODE, "isPlaying() failed : " + videoUri, e);
            }
        }
        return playing;
    }

    public void releaseDisplay() {
        setDisplay(null);

    }

    public boolean isPaused() {
        // Reflects only the wrapper's state, not the player's, so it is true right after a
        // successful pause().
        return mediaPlayer != null && currentState == State.PAUSED;
    }

    public int pause() {
        int currentPosition = -1;

        // Returns -1 when nothing is playing; otherwise it returns the position in milliseconds
        // read right after pausing.
        if (isInPlaybackState() && mediaPlayer.isPlaying()) {
            try {
                mediaPlayer.pause();
                currentPosition = mediaPlayer.getCurrentPosition();
                currentState = State.PAUSED;
            } catch (Exception e) {
                currentState = State.ERROR;
                logger.warn(LOG_CODE, "paused failed on : " + videoUri, e);
                errorListener.onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            }
        }
        return currentPosition;
    }

    public int getCurrentPosition() {
        if (isInPlaybackState()) {
            return mediaPlayer.getCurrentPosition();
        } else {
            return 0;
        }
    }

    public void seekTo(int msec) {
        // A seek is attempted in any state once a player exists. Exceptions from MediaPlayer move
        // the state to ERROR.
        if (mediaPlayer != null) {
            try {
                mediaPlayer.seekTo(msec);
            } catch (Exception e) {
                currentState = State.ERROR;
                logger.warn(LOG_CODE, "seek failed : position : " + msec, e);
                errorListener.onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            }
        }
    }

    public boolean isInPlaybackState() {
        // PREPARED, PLAYING, PAUSED and PLAYBACK_COMPLETED count as playback states; IDLE,
        // PREPARING and ERROR do not.
        return (mediaPlayer != null && currentState != State.ERROR && currentState != State.IDLE && currentState != State.PREPARING);
    }

    /**
     * When media player has been prepared
     */
    public void setOnPreparedListener(MediaPlayer.OnPreparedListener preparedListener) {
        this.preparedListener = preparedListener;
    }

    /**
     * Video size has changed
     */
    public void setOnVideoSizeChangedListener(MediaPlayer.OnVideoSizeChangedListener listener) {
        sizeChangedListener = listener;
    }

    /**
     * When media has completed playback
     */
    public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
        completionListener = listener;
    }

    /**
     * Error listener - anything that goes wrong during playback
     */
    public void setOnErrorListener(MediaPlayer.OnErrorListener listener) {
        errorListener = listener;
    }

    /**
     * Buffering listener
     */
    public void
            setOnBufferingUpdateListener(MediaPlayer.OnBufferingUpdateListener bufferingUpdateListener) {
        this.bufferingUpdateListener = bufferingUpdateListener;
    }

}
