/*
 * Plays a queue of media ids as content with pre-roll and cue-point mid-roll adverts in between,
 * and fires events to registered listeners at each step. Control runs from next(), previous() and
 * the public play and add methods into loadAndPlayMedia. That method loads and prepares the media
 * on a background task, then hands it to playMediaOrAd on the main thread, which starts a
 * pre-roll, begins the mid-roll chain for cue points at position zero, or plays a stream. The
 * completion, error, click and touch listeners feed back into next(), the mid-roll chain or the ad
 * click-through. The fields playingAd, currentAdType, mediaPausedForAd, triggeredCuePoints and
 * pausedPosition are shared state: they decide whether a completion or a skip ends an ad or
 * content, and where content resumes.
 */
package elbebex.android.player;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.util.TimingLogger;
import android.view.MotionEvent;
import android.view.View;

import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.google.inject.name.Named;

import java.util.List;

import elbebex.android.ConfigurationModule;
import elbebex.android.advertising.AdvertisingManager;
import elbebex.android.advertising.model.AdvertMediaProxy;
import elbebex.android.enums.AdvertisementType;
import elbebex.android.enums.EventType;
import elbebex.android.enums.MediaType;
import elbebex.android.event.AdEvent;
import elbebex.android.event.ErrorEvent;
import elbebex.android.event.Event;
import elbebex.android.event.EventDispatcher;
import elbebex.android.event.IEventListener;
import elbebex.android.event.MediaEvent;
import elbebex.android.event.SeekEvent;
import elbebex.android.exception.ElbebexHTTPException;
import elbebex.android.exception.ElbebexPlayerException;
import elbebex.android.media.MediaManager;
import elbebex.android.media.cuepoint.CuePointProcessor;
import elbebex.android.model.CuePoint;
import elbebex.android.model.IMediaFile;
import elbebex.android.model.Media;
import elbebex.android.model.Playlist;
import elbebex.android.model.Progress;
import elbebex.android.player.control.IElbebexPlayerControl;
import elbebex.android.player.control.IPlayerController;
import elbebex.android.player.util.AdProgressView;
import elbebex.android.player.util.INotificationView;
import elbebex.android.util.DateTimeHelper;
import elbebex.android.util.ICallback;
import elbebex.android.util.ImageUtils;
import elbebex.android.util.Logger;

@Singleton
public class ElbebexPlayer extends VideoView implements IElbebexPlayerControl {
    private static final String LOG_CODE="ElbebexPlayer";
    /**
     * The public volume scale runs from 0 to this value; setMediaPlayerVolume maps it onto the
     * MediaPlayer's 0.0 to 1.0 gain.
     */
    private static final int MAX_VOLUME=100;
    private static final int DEFAULT_VOLUME=100;
    private MediaManager mediaManager;
    private AdvertisingManager advertisingManager;
    private IMediaQueue mediaQueue;
    private EventDispatcher eventDispatcher;
    private ImageUtils imageUtils;
    private Logger logger;
    private MediaProgressThread mediaProgressThread;
    private IPlayerController playerController;
    /**
     * Each navigation call resets this log, and the load path adds splits to it, so one load is
     * measured from the user action to the prepared player.
     */
    private TimingLogger timingLogger;
    private INotificationView<String> messageView;
    private Context context;
    private boolean playingAd; // is playing ad
    /**
     * Type of the ad being played; read only while playingAd is set, so that a finished, skipped
     * or clicked mid-roll goes back to the content and a pre-roll goes on to its media.
     */
    private AdvertisementType currentAdType;
    private boolean autoPlay; // if paused when adding media, should it auto play

    /**
     * Stream chosen for the current content, set by playMediaFile and selectMediaFile; also handed
     * to the ad manager when a mid-roll is fetched.
     */
    private IMediaFile currentMediaFile;
    /**
     * Underlying player captured in the prepared listener; null until the first prepare, so a
     * volume change before then is only stored.
     */
    private android.media.MediaPlayer mediaPlayer;
    /**
     * Last non-zero volume, kept so that unmute can restore it after mute drops currentVolume to
     * 0.
     */
    private int previousVolume=DEFAULT_VOLUME;
    private int currentVolume=DEFAULT_VOLUME;

    /**
     * Message shown while an ad loads; the media prefix below is followed by the media title when
     * content loads or resumes.
     */
    @Inject @Named("player.message.ad.loading")
    private String loadingAdvertMsg;
    @Inject @Named("player.message.media.loading.prefix")
    private String loadingMediaMsgPrefix;
    @Inject @Named("player.message.media.buffer.prefix")
    private String bufferMsgPrefix;
    @Inject @Named("player.prefetch.next.media.stream")
    private boolean prefetchNextMediaStream;

    private boolean adClickThroughExecuted; // indicates weather ad click through executed or not.
    /**
     * Cue points whose mid-rolls are being played; each step of the mid-roll chain reads it, and
     * resumeAfterMidRollAd clears it.
     */
    private List<CuePoint> triggeredCuePoints;
    private CuePointProcessor cuePointProcessor;
    /**
     * Content position returned by pauseForMidRollAd, used to resume the content once the
     * mid-rolls are done.
     */
    private int pausedPosition;
    /**
     * True only when a mid-roll actually paused running content; it decides whether the content
     * resumes at pausedPosition or is started afresh.
     */
    private boolean mediaPausedForAd;
    private DateTimeHelper dateTimeHelper;

    /**
     * Wires the listeners that drive the play loop and attaches the controller and the message and
     * ad-progress views to this view. It then starts the progress thread with this player set on
     * it. The three switches are passed to the VideoView superclass as given.
     */
    @Inject
    ElbebexPlayer(MediaManager mediaManager,
                  IMediaQueue mediaQueue,
                  EventDispatcher eventDispatcher,
                  AdvertisingManager advertisingManager,
                  Logger logger,
                  Context context,
                  IPlayerController playerController ,
                  INotificationView<String> bufferingView,
                  AdProgressView adProgressView,
                  ImageUtils imageUtils,
                  MediaProgressThread mediaProgressThread,
                  CuePointProcessor cuePointProcessor,
                  @Named("player.message.media.buffer.prefix") String bufferMsgPrefix,
                  ConfigurationModule.VideoPlayerProvider videoPlayerProvider,
                  @Named("player.use_seperate_playerfor_ads") boolean useSeperatePlayerForAds,
                  @Named("player.release_media_player_on_mid_roll") boolean releaseMediaPlayerOnMidRoll,
                  DateTimeHelper dateTimeHelper,
                  TimingLogger timingLogger) {
        super(context, videoPlayerProvider, useSeperatePlayerForAds,releaseMediaPlayerOnMidRoll);
        this.context = context;
        this.mediaManager  = mediaManager;
        this.mediaQueue = mediaQueue;
        this.eventDispatcher  = eventDispatcher;
        this.advertisingManager = advertisingManager;
        this.logger = logger;
        this.imageUtils = imageUtils;
        this.timingLogger = timingLogger;
        this.cuePointProcessor = cuePointProcessor;
        this.dateTimeHelper = dateTimeHelper;

        setOnCompletionListener(new OnCompletionListener());
        setOnPreparedListener(new OnPreparedListener());
        setOnClickListener(new OnClickListener());
        setOnTouchListener(new OnTouchListener());
        setOnErrorListener(new OnErrorListener());
        setPlayerController(playerController);
        setMessageView(bufferingView);
        adProgressView.setAnchorView(this);

        this.mediaProgressThread  = mediaProgressThread;
        this.mediaProgressThread.setPlayer(this);
        this.mediaProgressThread.start();
    }

    private void setMessageView(INotificationView<String> bufferingView){
        messageView= bufferingView;
        messageView.setAnchorView(this);
    }

    INotificationView<String> getMessageView(){
        return messageView;
    }

    /**
     * Besides storing the controller, gives it this player to control and this view as its anchor.
     * The show, hide and toggle methods below call it without a null check, so it must be set.
     */
    public void setPlayerController(IPlayerController playerController){
        this.playerController = playerController;
        this.playerController.setMediaPlayer(this);
        this.playerController.setAnchorView(this);
    }

    public void setAutoPlay(boolean autoPlay){
        this.autoPlay = autoPlay;
    }

    public void enableRepeatMode(boolean enable){
        if(playerController !=null){
            playerController.enableRepeatMode(enable);
        }
    }

    public void enableShuffleMode(boolean enable){
        if(playerController!=null){
            playerController.enableShuffleMode(enable);
        }
    }

    public boolean isAutoPlay(){
        return autoPlay;
    }

    /**
     * Before the player is prepared the superclass reports 0 or less, so the duration from the
     * media's own metadata is used instead; with no current media the raw value is returned.
     */
    public int getDuration(){
        int duration = super.getDuration();
        if(duration<=0){
            Media media = getCurrentMedia();
            if(media!=null){
                duration = media.getDurationInMillis();
            }
        }
        return duration;
    }

    /**
     * With autoPlay on and nothing playing, next() starts the first newly queued item; otherwise
     * the ids wait in the queue.
     */
    public void addToQueue(Long...mediaIds){
        mediaQueue.add(mediaIds);
        if(autoPlay && !isPlaying()){
            next();
        }
    }

    public void removeFromQueue(Long mediaId){
        mediaQueue.remove(mediaId);
    }

    /**
     * Replaces the queue: stops playback, clears the queue, enqueues the ids and starts the first
     * one through next().
     */
    public void play(Long...mediaIds){
        stop();
        mediaQueue.clear();
        mediaQueue.add(mediaIds);
        next();
    }

    /**
     * Loading is asynchronous: the queue is cleared at once, but the playlist is queued and
     * started only when the callback brings a non-empty media list. A null or empty result just
     * hides the loading message.
     */
    public void playPlaylist(long playlistId) throws ElbebexPlayerException {
        stop(); // stop current
        mediaQueue.clear();
        messageView.show();
        getPlaylist(playlistId, new ICallback<Playlist>() {
            @Override
            public void execute(Playlist result) {
                messageView.hide();
                if(result != null && result.getMediaList() != null && !result.getMediaList().isEmpty()){
                    mediaQueue.addPlaylist(result);
                    next();
                }
            }
        });
    }

    /**
     * Ends whatever is current and moves on. A finished event for the current ad or media is fired
     * when the queue has a current item. A mid-roll then returns to the mid-roll chain, a pre-roll
     * hands over to its own media, and only content advances the queue. The completion and error
     * listeners call this as well as users do.
     */
    public void next(){
        // Every navigation starts a fresh timing log, so the splits added along the load path are
        // measured from here.
        timingLogger.reset(Logger.TIMING_LOG,"next()");
        long currentMediaId = mediaQueue.getCurrentMediaId();
        if(currentMediaId>0){
            if(playingAd){
                eventDispatcher.fireEvent(new AdEvent(EventType.AD_PLAY_FINISHED));
            }
            else{
                eventDispatcher.fireEvent(new MediaEvent(EventType.MEDIA_PLAY_FINISHED,getCurrentMedia(),mediaQueue.getPlaylistForMedia(currentMediaId)));
            }
        }
        if(playingAd && currentAdType == AdvertisementType.MID_ROLL){
            // A skipped or failed mid-roll goes on as a completed one does: the ad is held, and
            // the next mid-roll for the cue points plays or the paused content resumes.
            super.pause();
            playingAd = false;
            playMidRoll();
            return;
        }
        if(playingAd){
            // After an ad the current media, already loaded and prepared, plays (or its next
            // pre-roll): preparing it again would reload its ad config and restart its ad counts.
            playMediaOrAd(getCurrentMedia(),mediaQueue.getCurrentIndex());
            return;
        }
        long mediaId = mediaQueue.getNextMediaId();
        if(mediaId>0){
            loadAndPlayMedia(mediaId,mediaQueue.getCurrentIndex());
        }
        else{
            // The queue is exhausted, so nothing is loaded and only the loading message is
            // cleared.
            messageView.hide();
        }
    }

    /**
     * Fires the same finished event as next(), then loads the previous queued media. It has no ad
     * branch, so a playing ad is replaced by the previous content directly. At the start of the
     * queue it does nothing more.
     */
    public void previous(){
        timingLogger.reset(Logger.TIMING_LOG,"previous()");
        long currentMediaId = mediaQueue.getCurrentMediaId();
        if(currentMediaId>0){
            if(playingAd){
                eventDispatcher.fireEvent(new AdEvent(EventType.AD_PLAY_FINISHED));
            }
            else{
                eventDispatcher.fireEvent(new MediaEvent(EventType.MEDIA_PLAY_FINISHED,getCurrentMedia(),mediaQueue.getPlaylistForMedia(currentMediaId)));
            }
        }

        long prevMediaId= mediaQueue.getPrevMediaId();
        if(prevMediaId>0){
            loadAndPlayMedia(prevMediaId,mediaQueue.getCurrentIndex());
        }
    }

    public void  seek(int durationInSeconds){
          // Converts seconds to milliseconds, for example 90 to 90000, through the overridden
          // seekTo, so a SEEK_EVENT is fired.
          seekTo(durationInSeconds*1000);
    }

    /**
     * Takes a percentage of the duration: for example "25%" of 200000 ms gives seekTo(50000).
     * Values outside 0 to 100 are ignored, and text that does not parse as a number is caught and
     * logged.
     */
    public void seek(String seekPercentage){
        seekPercentage = seekPercentage.trim();
        // Strips everything but digits, dots and the sign, so "25%" becomes "25" and "-10%" "-10".
        seekPercentage = seekPercentage.replaceAll("[^0-9.-]","");
        try{
            double percentage = Double.parseDouble(seekPercentage);
            if(percentage>=0 && percentage<=100){
                int duration = getDuration();
                int seekPositionInMSec = (int)(duration*percentage/100);
                seekTo(seekPositionInMSec);
            }
        }
        catch (Exception ex){
            logger.warn(this.getClass().getSimpleName(),ex.getMessage(),ex);
        }
    }

    /**
     * Runs the slow part off the main thread. The media comes from the queue's map when it is
     * already there, otherwise from the API, and prepareToPlayMedia fires the prepare events. Any
     * failure yields null, and onPostExecute, on the main thread, then skips to next() so the
     * queue does not stall.
     */
    private void loadAndPlayMedia(final long mediaId,final int mediaIndex){
        if(isPlaying()){
            stop();
            timingLogger.addSplit("current media stopped");
        }
        
        // Shown before loading starts; playMediaFile later replaces it with the title message.
        messageView.show();
        AsyncTask<Void, Void, Media> asyncTask = new AsyncTask<Void, Void, Media>(){
            @Override
            protected Media doInBackground(Void... params) {
                Media media  = mediaQueue.getMedia(mediaId);
                if(media==null){
                    media = loadMedia(mediaId);
                }
                if(media!=null){
                    try{
                       prepareToPlayMedia(media);
                    }
                    catch (ElbebexPlayerException ex){
                      media = null;
                    }
                }
                return media;
            }

            @Override
            protected void onPostExecute(Media media) {
               if(media!=null){
                    playMediaOrAd(media,mediaIndex);
               }
                else{
                    next();
                }
            }
        };

        // From Honeycomb on, execute() runs tasks one at a time, so the thread pool is requested
        // explicitly; earlier releases offer only execute().
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB){
            asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        else{
            asyncTask.execute();
        }
    }

    public Media getCurrentMedia(){
        return mediaQueue.getCurrentMedia();
    }

    /**
     * Null when no media is current; otherwise whatever the queue maps the media id to.
     */
    public Playlist getCurrentPlaylist(){
       Media media = getCurrentMedia();
       Playlist result = null;
       if(media!=null){
           result = mediaQueue.getPlaylistForMedia(media.getId());
       }
        return result;
    }

    public int getQueueIndex(){
        return  mediaQueue.getCurrentIndex();
    }

    /**
     * Returns the position as whole seconds, as formatted time and as a truncated percentage
     * string: at 45999 ms of 180000 ms, time is 45 and percent is "25".
     */
    public Progress getProgress(){
        int timeInMillis = getCurrentPosition();
        int time = timeInMillis/1000; // convert to seconds
        double perc =   ((double)timeInMillis*100 /getDuration()) ;
        String percent = Integer.toString((int)perc);
        return new Progress(time,dateTimeHelper.getFormattedTime(time),percent);
    }

    public boolean isRepeat(){
        return mediaQueue.isRepeat();
    }

    public void setRepeat(boolean status){
        mediaQueue.setRepeat(status);
    }

    public void shuffle(){
        mediaQueue.shuffle();
    }

    /**
     * Wraps a manager failure with the playlist id in its message; the playlist itself arrives
     * through the callback, not as a return value.
     */
    public void getPlaylist(long playlistId, ICallback<Playlist> callback) throws ElbebexPlayerException {
        try{
            mediaManager.getPlaylist(playlistId,callback);
        }
        catch (ElbebexPlayerException ex){
            throw new ElbebexPlayerException("Failed to load playlist "+ playlistId,ex);
        }
    }
    /**
     * Ignores null or empty playlists; with autoPlay on and nothing playing, the new items start
     * at once.
     */
    public void addPlaylist(Playlist playlist){
       if(playlist!=null && playlist.getMediaList()!=null && !playlist.getMediaList().isEmpty()){
           mediaQueue.addPlaylist(playlist);
           if(autoPlay && !isPlaying()){
               next();
           }
       }
    }

    /**
     * Fetches by id and passes the callback's result to the overload above, which does the empty
     * check.
     */
    public void addPlaylist(long playlistId) throws  ElbebexPlayerException{
        messageView.show();
        getPlaylist(playlistId, new ICallback<Playlist>() {
            @Override
            public void execute(Playlist result) {
                messageView.hide();
                addPlaylist(result);
            }
        });
    }
    /* This method start playing current media */
    private void playMediaOrAd(final Media media, final int mediaIndex){
        // A pending pre-roll for this queue position plays first; when the ad manager returns
        // none, the media goes on as if none were pending. Cue points at position 0 run the
        // mid-roll chain before the content. Since nothing was paused, resumeAfterMidRollAd then
        // starts the media.
        if(advertisingManager.isPreRollPending(mediaIndex)){
            timingLogger.addSplit("advertisingManager.isPreRollPending = true");
            logger.debug(LOG_CODE,"Pre Roll Pending, mediaIndex = {0}, Media Id = {1}",mediaIndex,media.getId());
            IMediaFile advert = advertisingManager.getNextAd();
            if(advert!=null){
                timingLogger.addSplit("ad content found");
                playAdvertisement(advert,AdvertisementType.PRE_ROLL);
            }
            else{
                List<CuePoint> cuePoints = cuePointProcessor.getApplicableCuePoints(media,0);
                if(cuePoints!=null && !cuePoints.isEmpty()){
                    cuePointsTriggered(cuePoints);
                }
                else{
                    playMediaFile(media,mediaIndex);
                }
            }
        }
        else{
            timingLogger.addSplit("advertisingManager.isPreRollPending = false");
            List<CuePoint> cuePoints = cuePointProcessor.getApplicableCuePoints(media,0);
            if(cuePoints!=null && !cuePoints.isEmpty()){
                cuePointsTriggered(cuePoints);
            }
            else{
                playMediaFile(media,mediaIndex);
            }
        }
    }

    /**
     * Resets the ad flags, since content is now current, and asks the manager for a playable
     * stream. The queued event carries the media's own duration and position 0. super.start()
     * bypasses the overridden start, which would call next() when no index is current. With no
     * stream, an error is fired and next() skips the media.
     */
    private void playMediaFile(Media media, int mediaIndex){
        playingAd  = false;
        mediaPausedForAd = false;
        IMediaFile mediaFile =  mediaManager.getMediaUrl(media);
        if(mediaFile!=null){
            currentMediaFile = mediaFile;
            logger.debug(LOG_CODE,"Prepare to play media, url = {0} : br = {1}, [{2}x{3}]",mediaFile.getSource(),mediaFile.getBitrate(),mediaFile.getWidth(),mediaFile.getHeight());

            loadMediaSource(mediaFile.getSource());
            timingLogger.addSplit("set video source");
            logger.debug(LOG_CODE,"Prepare to play media, mediaIndex = {0}, Media Id = {1}",mediaIndex,media.getId());
            eventDispatcher.fireEvent(new MediaEvent(EventType.MEDIA_PLAY_QUEUED,media,mediaQueue.getPlaylistForMedia(media.getId()),mediaFile,media.getDurationInMillis(),0));
            timingLogger.addSplit("fired event MEDIA_PLAY_QUEUED");
            if(media.getMediaType() == MediaType.AUDIO){
                // if media is audio, set album art as background image
                loadBackgroundImage(media);
            }
            else{
                // setBackground exists only from Jelly Bean; older releases use
                // setBackgroundDrawable. Clearing the background removes album art left by an
                // earlier audio item.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
                    setBackground(null);
                }
                else{
                    setBackgroundDrawable(null);
                }
            }
            messageView.show(loadingMediaMsgPrefix+media.getTitle());
            super.start();
        }
        else{
            eventDispatcher.fireEvent(new ErrorEvent(EventType.ERROR,"media not supported. media id : "+ (media!=null? media.getId():"null")));
            next();
        }
    }

    /**
     * A mid-roll pauses content that is playing and remembers its position so the content can
     * resume; a pre-roll stops playback outright. The controller is hidden while the ad runs.
     * playingAd and currentAdType, set last, are what the completion, click and next() paths route
     * on.
     */
    private void playAdvertisement(IMediaFile advert, AdvertisementType adType){
        logger.debug(LOG_CODE,"Prepare to play Ad, url = {0} : br = {1}, [{2}x{3}]",advert.getSource(),advert.getBitrate(),advert.getWidth(),advert.getHeight());
        if(adType == AdvertisementType.MID_ROLL){
            // ad could stop current media to be played, it should be paused and continued when ad finishes
            if(isPlaying()){
                 pausedPosition = pauseForMidRollAd();
                 mediaPausedForAd = true;
            }
        }
        else{
            stop();
            timingLogger.addSplit("stopped current playback");
        }

        loadAdSource(advert.getSource());
        timingLogger.addSplit("set video source");
        eventDispatcher.fireEvent(new AdEvent(EventType.AD_PLAY_QUEUED,advert));
        timingLogger.addSplit("fired event AD_PLAY_QUEUED");
        hidePlayerController();
        messageView.show(loadingAdvertMsg);
        super.start();
        playingAd = true;
        currentAdType = adType;
    }

    /**
     * Loads album art on a background task: first a fixed cropped size under the media's image
     * path, then the media's default image if that request fails. If both fail, the background is
     * left unchanged. The bitmap is applied on the main thread.
     */
    private void loadBackgroundImage(Media media){
        AsyncTask<Media, Void, Bitmap> asyncTask = new AsyncTask<Media, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Media... params) {
                Media media = params[0];
                Bitmap bitmap = null;
                String imageUrl = media.getImagePath() + "/cropped/400x225.jpg";
                try{
                    bitmap = imageUtils.loadImage(imageUrl);
                }
                catch (ElbebexHTTPException ex){
                    logger.info(LOG_CODE,"Loading image "+ imageUrl + " falied, trying to load default image");
                    if(media.getDefaultImage()!=null){
                        try{
                            bitmap = imageUtils.loadImage(media.getDefaultImage().getUrl());
                        }
                        catch (ElbebexHTTPException e){
                            logger.warn(LOG_CODE,"Loading default image "+ media.getDefaultImage().getUrl() + " falied");
                        }
                    }
                }
                return  bitmap;
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                if(bitmap!=null){
                    Drawable drawable = new BitmapDrawable(context.getResources(),bitmap);
                    if(drawable!=null){
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
                            setBackground(drawable);
                        }
                        else{
                            setBackgroundDrawable(drawable);
                        }
                    }
                }
            }
        };
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB){
            asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,media);
        }
        else{
            asyncTask.execute(media);
        }
    }

    /**
     * Same as start(), so with nothing selected the queue begins.
     */
    public void play(){
         start();
    }

    /**
     * A current index below 0 means no item has been selected yet, so the queue is started through
     * next() instead of starting an unloaded player.
     */
    @Override
    public void start() {
        if(mediaQueue.getCurrentIndex()<0){
            next();
        }
        else{
            super.start();
        }
    }

    /**
     * Only stops the underlying playback; the queue and its position are kept.
     */
    public void stop(){
        super.stopPlayback();
    }

    /**
     * Fires MEDIA_PAUSED with the position at the moment of pausing; with no current media the
     * event is skipped, but the pause still happens.
     */
    @Override
    public void pause() {
        super.pause();
        Media media = getCurrentMedia();
        Playlist playlist = null;
        if(media!=null){
            playlist =  mediaQueue.getPlaylistForMedia(media.getId());
            eventDispatcher.fireEvent(new MediaEvent(EventType.MEDIA_PAUSED,media,playlist,getDuration(),getCurrentPosition()));
        }
    }

    /**
     * Starts the queue when nothing is selected but items are waiting. Otherwise it resumes only
     * if not already playing, so repeated calls fire MEDIA_RESUMED once.
     */
    @Override
    public void resume() {
        if(mediaQueue.getCurrentIndex()<0 && mediaQueue.getSize()>0){
            next();
        }
        else{
            if(!isPlaying()){
                super.start();
                Media media = getCurrentMedia();
                if(media!=null){
                    Playlist playlist =  mediaQueue.getPlaylistForMedia(media.getId());
                    eventDispatcher.fireEvent(new MediaEvent(EventType.MEDIA_RESUMED,media,playlist,getDuration(),getCurrentPosition()));
                }
            }
        }
    }

    /**
     * Unlike resume(), this does not restart an ad whose click-through was opened. That flag, set
     * in loadAdClickThrough, sends a mid-roll straight back to the content and a pre-roll on to
     * its media through next(). Every other case starts playback and fires MEDIA_RESUMED even if
     * already playing.
     */
    public void restart(){
        if(mediaQueue.getCurrentIndex()<0 && mediaQueue.getSize()>0){
            next();
        }
        else if(adClickThroughExecuted && playingAd ){
            adClickThroughExecuted = false;
            if(currentAdType == AdvertisementType.MID_ROLL){
                resumeAfterMidRollAd();
            }
            else{
               next();
            }
        }
        else{
            super.start();
            Media media = getCurrentMedia();
            if(media!=null){
                Playlist playlist =  mediaQueue.getPlaylistForMedia(media.getId());
                eventDispatcher.fireEvent(new MediaEvent(EventType.MEDIA_RESUMED,media,playlist,getDuration(),getCurrentPosition()));
            }
        }
    }

    /**
     * The old position is read before seeking so that the SEEK_EVENT carries both ends and the
     * duration.
     */
    @Override
    public void seekTo(int newPositionInMSec) {
        int currentPosition = getCurrentPosition();
        super.seekTo(newPositionInMSec);
        eventDispatcher.fireEvent(new SeekEvent(EventType.SEEK_EVENT,currentPosition,newPositionInMSec,getDuration()));
    }

    /**
     * Any exception from the superclass is logged and reported as not playing, so callers such as
     * next() and addToQueue never see it.
     */
    @Override
    public boolean isPlaying() {
        boolean result = false;
        try{
            result = super.isPlaying();
        }
        catch (Exception e)
        {
            logger.warn(LOG_CODE,e.getMessage(),e);
        }
        return result;
    }

    public int getMaxVolume(){
        return MAX_VOLUME;
    }

    public int getCurrentVolume(){
        return  currentVolume;
    }

    /**
     * Zero or below counts as muted; mute() sets exactly 0.
     */
    public boolean isMuted(){
        return currentVolume<=0;
    }

    /**
     * Restores previousVolume: after mute from 60 this is 60, because the mute did not overwrite
     * it. Failures are logged, not thrown.
     */
    public void unmute(){
        try{
            setMediaPlayerVolume(previousVolume);
            Media media = getCurrentMedia();
            if(media!=null){
                Playlist playlist =  mediaQueue.getPlaylistForMedia(media.getId());
                eventDispatcher.fireEvent(new MediaEvent(EventType.MEDIA_UNMUTE,media,playlist,getDuration(),getCurrentPosition()));
            }
        }
        catch (Exception ex){
            logger.warn(LOG_CODE,"Exception thrown in unmute",ex);
        }
    }

    public void mute(){
        try{
            setMediaPlayerVolume(0);
            Media media = getCurrentMedia();
            Playlist playlist = null;
            if(media!=null){
                playlist =  mediaQueue.getPlaylistForMedia(media.getId());
                eventDispatcher.fireEvent(new MediaEvent(EventType.MEDIA_MUTE,media,playlist,getDuration(),getCurrentPosition()));
            }
        }
        catch (Exception ex){
            logger.warn(LOG_CODE,"Exception thrown in mute",ex);
        }
    }

    public void setVolume(int volume){
        try{
            setMediaPlayerVolume(volume);
            Media media = getCurrentMedia();
            Playlist playlist = null;
            if(media!=null){
                playlist =  mediaQueue.getPlaylistForMedia(media.getId());
                eventDispatcher.fireEvent(new MediaEvent(EventType.MEDIA_VOLUME_CHANGED,media,playlist,getDuration(),getCurrentPosition()));
            }
        }
        catch (Exception ex){
            logger.warn(LOG_CODE,"Exception while setting volume to " + volume,ex);
        }
    }

    /**
     * Clamps to 100 and maps the volume v onto a logarithmic gain, 1 - ln(100 - v)/ln(100): 90
     * gives 0.5, 50 gives about 0.15, and 0 gives 0. The value 100 is set to 1 directly because
     * ln(0) is not finite.
     */
    private void setMediaPlayerVolume(int volume) throws  Exception{
        if(volume>MAX_VOLUME){
            volume = MAX_VOLUME;
        }

        float mpVolume;
        if(volume == MAX_VOLUME){
            mpVolume= 1;
        }
        else{
            mpVolume=  (float) (1 - (Math.log(MAX_VOLUME - volume) / Math.log(MAX_VOLUME)));
        }

        // A mute to 0 never overwrites previousVolume, so a later unmute still has the last
        // audible level.
        if(currentVolume>0){
            previousVolume = currentVolume;
        }
        currentVolume = volume;
        // Stored first: before a player is prepared, the prepared listener applies it later.
        if(mediaPlayer!=null){
            mediaPlayer.setVolume(mpVolume,mpVolume);
        }
    }

    public boolean hasNext(){
          return mediaQueue.hasNext();
    }

    public boolean hasPrevious(){
          return mediaQueue.hasPrevious();
    }

    public boolean isPlayingAd(){
         return playingAd;
    }

    /**
     * Only a non-blank URI is followed. The player pauses first and raises adClickThroughExecuted
     * for restart(). The browser intent carries FLAG_ACTIVITY_NEW_TASK because the view's context
     * need not be an Activity.
     */
    private void loadAdClickThrough(){
        Uri clickThroughUri = advertisingManager.getAdClickThroughUri();
        if(clickThroughUri!=null && clickThroughUri.toString()!=null && clickThroughUri.toString().trim().length()>0){
            logger.debug(LOG_CODE,"Ad Click Through Url = {0}",clickThroughUri.toString());
            pause();
            adClickThroughExecuted = true;
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, clickThroughUri);
            browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().startActivity(browserIntent);
            logger.debug(LOG_CODE,"Ad Click Through Called");
        }
        else{
            logger.debug(LOG_CODE,"Invalid Ad Click Through Url");
        }
    }

    public void setStartIndex(int startIndex){
        mediaQueue.setStartIndex(startIndex);
    }

    public void addListener(EventType  eventType,IEventListener eventListener){
        eventDispatcher.addListener(eventType,eventListener);
    }

    public void removeListener(EventType  eventType,IEventListener eventListener){
        eventDispatcher.removeListener(eventType, eventListener);
    }

    public void showPlayerController(){
        if(!playerController.isShowing()){
            playerController.show();
        }
    }

    public void hidePlayerController(){
        if(playerController.isShowing()){
            playerController.hide();
        }
    }

    public void togglePlayerController(){
        if(playerController.isShowing()){
            playerController.hide();
        }
        else{
            playerController.show();
        }
    }

    /**
     * The alternative streams come from the current media's SMIL data; the result is null when
     * there is no media or no SMIL.
     */
    public List<? extends IMediaFile> getAvailableMediaFiles(){
        Media media = getCurrentMedia();
        if(media!=null && media.getSmil()!=null){
            return media.getSmil().getMediaStreams();
        }
        else{
            return null;
        }
    }

    public IMediaFile getCurrentMediaFile(){
        return currentMediaFile;
    }

    /**
     * A positive bitrate becomes the manager's new cap. The stream switches only when the argument
     * is the same object as one returned by getAvailableMediaFiles, compared by reference.
     * Playback then stops, the new source is set, and the saved position is restored through the
     * overridden seekTo, which also fires SEEK_EVENT. Otherwise only the cap changes.
     */
    public void selectMediaFile(IMediaFile selectedMediaFile){
        long bitrate = selectedMediaFile.getBitrate();
        if(bitrate>0){
            setMaxBitrate((int)bitrate);
        }
        List<? extends IMediaFile> mediaFiles = getAvailableMediaFiles();
        if(mediaFiles!=null){
            for(IMediaFile iMediaFile:mediaFiles){
                if(iMediaFile == selectedMediaFile){
                    int position = super.getCurrentPosition();
                    stop();

                    // reset the stream url before assigning selected stream
                    setVideoURI(selectedMediaFile.getSource());
                    seekTo(position);
                    currentMediaFile = selectedMediaFile;
                    messageView.show("Selecting "+selectedMediaFile.getQualityDesc()+" kbps");
                    super.start();
                    break;
                }
            }
        }
    }

    public void setMaxBitrate(int maxBitrateInbps){
        mediaManager.setMaxBitrate(maxBitrateInbps);
    }

    public void clearQueue(){
        mediaQueue.clear();
    }

    public String getMediaTitle(){
        Media media = getCurrentMedia();
        return media!=null? media.getTitle() : null;
    }

    public String getArtistForCurrentMedia(){
        Media media = getCurrentMedia();
        return media!=null? mediaManager.getArtistName(media) : null;
    }

    /**
     * Stops the progress thread before the superclass tears down the view.
     */
    public void destroy(){
        mediaProgressThread.stopThread();
        super.destroy();
    }

    /**
     * On success the media is also stored in the queue's map for later lookups. On failure an
     * ERROR event is fired and null is returned, which loadAndPlayMedia treats as a skip.
     */
    private Media loadMedia(long mediaId){
        Media media = null;
        try{
            media  = mediaManager.getMedia(mediaId);
            timingLogger.addSplit("Media Loaded from API");
            mediaQueue.putMediaToMap(media);
        }
        catch (Exception ex){
            logger.error(LOG_CODE,"Player error : "+ex.getMessage(),ex);
            eventDispatcher.fireEvent(new ErrorEvent(EventType.ERROR,ex.getMessage(),ex));
        }
        return media;
    }

    /**
     * Runs inside the background task, so these events fire off the main thread.
     * PREPARE_TO_PLAY_NEXT_PLAYLIST fires only for the first media of a queued playlist, and
     * PREPARE_TO_PLAY_NEXT_MEDIA always follows with the chosen stream. Any exception becomes an
     * ERROR event and an ElbebexPlayerException.
     */
    private void prepareToPlayMedia(Media media) throws  ElbebexPlayerException {
       try{
           Playlist playlist = mediaQueue.getPlaylistForMedia(media.getId());
           timingLogger.addSplit("get playlist from queue");
           IMediaFile mediaFile =  mediaManager.getMediaUrl(media);
           if(playlist!=null && mediaQueue.isFirstMediaOfPlaylist(media.getId())){
               eventDispatcher.fireEvent(new MediaEvent(EventType.PREPARE_TO_PLAY_NEXT_PLAYLIST,null,playlist));
               timingLogger.addSplit("fired event PREPARE_TO_PLAY_NEXT_PLAYLIST");
           }
           eventDispatcher.fireEvent(new MediaEvent(EventType.PREPARE_TO_PLAY_NEXT_MEDIA,media,playlist,mediaFile));
           timingLogger.addSplit("fired event PREPARE_TO_PLAY_NEXT_MEDIA");
       }
       catch (Exception ex){
           logger.error(LOG_CODE,"Player error : "+ex.getMessage(),ex);
           eventDispatcher.fireEvent(new ErrorEvent(EventType.ERROR,ex.getMessage(),ex));
           throw  new ElbebexPlayerException(ex.getMessage(),ex);
       }
    }

    /**
     * The end of playback drives the play loop. A finished mid-roll goes back to the mid-roll
     * chain. A finished pre-roll reaches next() with playingAd still set, so its media plays.
     * Finished content fires MEDIA_PLAY_COMPLETE, and next() then advances the queue.
     */
    private class OnCompletionListener implements android.media.MediaPlayer.OnCompletionListener{
        @Override
        public void onCompletion(android.media.MediaPlayer mp) {
            if(playingAd){
                eventDispatcher.fireEvent(new AdEvent(EventType.AD_PLAY_COMPLETE,advertisingManager.getCurrentPlayingAd()));
                if(currentAdType == AdvertisementType.MID_ROLL){
                    eventDispatcher.fireEvent(new AdEvent(EventType.AD_PLAY_FINISHED));
                    // Cleared so that resuming the content does not fire AD_PLAY_FINISHED again.
                    playingAd = false;
                    playMidRoll();
                }
                else{
                    next();
                }
            }
            else{
                Media media = getCurrentMedia();
                Playlist playlist = null;
                if(media!=null){
                    playlist =  mediaQueue.getPlaylistForMedia(media.getId());
                }
                eventDispatcher.fireEvent(new MediaEvent(EventType.MEDIA_PLAY_COMPLETE,media,playlist));
                next();
            }
        }
    }

    /**
     * Keeps the prepared MediaPlayer for volume control and applies the stored volume through
     * setVolume, which also fires MEDIA_VOLUME_CHANGED when media is current.
     */
    private class OnPreparedListener implements  android.media.MediaPlayer.OnPreparedListener{
        @Override
        public void onPrepared(android.media.MediaPlayer mp) {
            timingLogger.addSplit("media player initialised");
            mediaPlayer = mp;
            setVolume(currentVolume);
            eventDispatcher.fireEvent(new Event(EventType.MEDIA_PLAYER_INITIALISED));
            timingLogger.addSplit("fired event MEDIA_PLAYER_INITIALISED");
        }
    }

    /**
     * While an ad plays, a click reports AD_CLICKED and opens the click-through; otherwise it
     * toggles the controller and reports MEDIA_CLICKED.
     */
    private class OnClickListener implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            if(playingAd){
                eventDispatcher.fireEvent(new AdEvent(EventType.AD_CLICKED,advertisingManager.getCurrentPlayingAd(),getDuration(),getCurrentPosition()));
                loadAdClickThrough();
            }
            else{
                togglePlayerController();
                Media media = getCurrentMedia();
                Playlist playlist = null;
                if(media!=null){
                    playlist =  mediaQueue.getPlaylistForMedia(media.getId());
                    eventDispatcher.fireEvent(new MediaEvent(EventType.MEDIA_CLICKED,media,playlist,getDuration(),getCurrentPosition()));
                }
            }
        }
    }

    /**
     * Handles touches the same way as clicks; returning false leaves the touch unconsumed, so the
     * view's own touch handling still runs.
     */
    private class OnTouchListener implements View.OnTouchListener{
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if(playingAd){
                eventDispatcher.fireEvent(new AdEvent(EventType.AD_CLICKED,advertisingManager.getCurrentPlayingAd(),getDuration(),getCurrentPosition()));
                loadAdClickThrough();
            }
            else{
                togglePlayerController();
                Media media = getCurrentMedia();
                Playlist playlist = null;
                if(media!=null){
                    playlist =  mediaQueue.getPlaylistForMedia(media.getId());
                    eventDispatcher.fireEvent(new MediaEvent(EventType.MEDIA_CLICKED,media,playlist,getDuration(),getCurrentPosition()));
                }
            }
            return false;
        }
    }


    /**
     * Returning true marks the error as handled, so Android does not also call the completion
     * listener. next() then moves past the failed item, or during an ad treats the ad as ended.
     */
    private class OnErrorListener implements android.media.MediaPlayer.OnErrorListener{
        @Override
        public boolean onError(android.media.MediaPlayer mp, int what, int extra) {
           eventDispatcher.fireEvent(new ErrorEvent(EventType.ERROR,"Media Player Error. "+ what + ":"+extra));
           next(); // move on to the next media
           return true;
        }
      }

    /**
     * With player.prefetch.next.media.stream on, loads the next queued media in the background and
     * keeps it in the queue's map, so that loadAndPlayMedia takes it from there. A failure is only
     * logged: the media is loaded again, and reported, when its turn comes.
     */
    public void loadNextMedia(){
        final Long nextMediaId = mediaQueue.peekNext();
        if(prefetchNextMediaStream && nextMediaId>0 && mediaQueue.getMedia(nextMediaId)==null){
            AsyncTask<Void, Void, Void> asyncTask = new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    try{
                        mediaQueue.putMediaToMap(mediaManager.getMedia(nextMediaId));
                    }
                    catch (ElbebexPlayerException ex){
                        logger.warn(LOG_CODE,"Prefetching media "+nextMediaId+" failed",ex);
                    }
                    return null;
                }
            };
            asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Stores the cue points as the current mid-roll set and starts the chain when the list is
     * non-empty; an empty list still replaces the stored set.
     */
    public void cuePointsTriggered(List<CuePoint> cuePoints) {
        triggeredCuePoints = cuePoints;
        if(!cuePoints.isEmpty()){
            playMidRoll();
        }
    }

    /**
     * One step of the mid-roll chain. While the ad manager reports mid-rolls pending for the
     * stored cue points, the next one is fetched in the background and played, and the completion
     * listener and next() return here after each. A fetch that fails or returns nothing fires
     * AD_PLAY_FINISHED and the pending check runs again. Once none are pending the content
     * resumes; with no stored cue points nothing happens.
     */
    protected void playMidRoll(){
        if(triggeredCuePoints!=null && !triggeredCuePoints.isEmpty()){
            boolean midRollsPending =  advertisingManager.isMidRollPending(triggeredCuePoints);
            if(midRollsPending){
                AsyncTask<Void, Void, AdvertMediaProxy> asyncTask =  new AsyncTask<Void, Void, AdvertMediaProxy>() {
                    @Override
                    protected AdvertMediaProxy doInBackground(Void... params) {
                        AdvertMediaProxy advert = null;
                        try{
                            advert =  advertisingManager.getNextMidRoll(getCurrentMedia(),getCurrentPlaylist(),getCurrentMediaFile(),triggeredCuePoints);
                        }catch (Exception e){
                            logger.error(LOG_CODE,"loading Mid roll ad failed.",e);
                        }
                        return advert;
                    }

                    @Override
                    protected void onPostExecute(AdvertMediaProxy advert) {
                        if (advert != null) {
                            playAdvertisement(advert, AdvertisementType.MID_ROLL);
                        } else {
                            eventDispatcher.fireEvent(new AdEvent(EventType.AD_PLAY_FINISHED));
                            playMidRoll();
                        }
                    }
                };

                if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB){
                    asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
                else{
                    asyncTask.execute();
                }
            }
            else{
                resumeAfterMidRollAd();
            }
        }
    }

    /**
     * Ends the mid-roll chain. Content that an ad paused resumes at pausedPosition and fires
     * MEDIA_RESUMED. When nothing was paused, for example cue points at position 0 handled before
     * the media started, the current media is started afresh unless it is already playing.
     */
    private void resumeAfterMidRollAd(){
        triggeredCuePoints = null;
        if(playingAd){
            playingAd = false;
            eventDispatcher.fireEvent(new AdEvent(EventType.AD_PLAY_FINISHED));
        }
        if(mediaPausedForAd){
            mediaPausedForAd = false;
            resumeAfterMidRollAd(pausedPosition);
            Media media = getCurrentMedia();
            if(media!=null){
                messageView.show(loadingMediaMsgPrefix + media.getTitle());
                Playlist playlist =  mediaQueue.getPlaylistForMedia(media.getId());
                eventDispatcher.fireEvent(new MediaEvent(EventType.MEDIA_RESUMED,media,playlist,getDuration(),getCurrentPosition()));
            }
            else{
                messageView.show();
            }
        }
        else{
            mediaPausedForAd = false;
            if(!isPlayingMedia()){
               playMediaFile(mediaQueue.getCurrentMedia(),mediaQueue.getCurrentIndex());
            }
        }
    }
}
