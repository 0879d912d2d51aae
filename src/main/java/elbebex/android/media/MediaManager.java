/*
 * Loads media items and playlists through the injected DAO and chooses which stream of a media
 * item to play. getMedia fetches synchronously, in a fixed order: the media, then its cue points
 * (only when the media says it has them), then its SMIL stream info, whose streams are sorted by
 * ascending bitrate before being attached. Each fetch adds a split to the shared TimingLogger.
 * getPlaylist runs the DAO call on an AsyncCallbackTask built with the caller's callback and
 * yields null on failure. getMediaUrl and getArtistName read only what getMedia attached or what
 * the DAO returned.
 */
package elbebex.android.media;

import android.os.AsyncTask;
import android.os.Build;
import android.util.TimingLogger;

import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.google.inject.name.Named;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import elbebex.android.dao.ElbebexDao;
import elbebex.android.exception.ElbebexPlayerException;
import elbebex.android.model.CuePoint;
import elbebex.android.model.IMediaFile;
import elbebex.android.model.Media;
import elbebex.android.model.MediaSmilInfo;
import elbebex.android.model.Playlist;
import elbebex.android.model.Tag;
import elbebex.android.util.AsyncCallbackTask;
import elbebex.android.util.ICallback;
import elbebex.android.util.Logger;
import elbebex.android.util.MediaFileFinder;

/**
 * Manages loading of media and playlists
 */
@Singleton
public class MediaManager {
	private static final String LOG_CODE = "MediaManager";

	/**
	 * Orders files by ascending bitrate, so after the sort in getMedia the lowest-bitrate stream
	 * sits at index 0, which is the one getMediaUrl falls back to.
	 */
	private Comparator<IMediaFile> mediaFileComparator = new Comparator<IMediaFile>() {		
		public int compare(IMediaFile o1, IMediaFile o2) {
			return Long.compare(o1.getBitrate(), o2.getBitrate());
		}
	};
	
	private final ElbebexDao elbebexDao;
	private final MediaFileFinder mediaFileFinder;
	/**
	 * Both stay null unless the configured tag splits into exactly two parts; while either is
	 * null, getArtistName returns null.
	 */
	private String artistTagNs;
	private String artistTagPredicate;
	private Logger logger;
	private TimingLogger timingLogger;

	@Inject
	public MediaManager(ElbebexDao elbebexDao, MediaFileFinder mediaFileFinder, Logger logger, 
			@Named("media.artist.tag") String artistTag, TimingLogger timingLogger) {
		this.elbebexDao = elbebexDao;
		this.mediaFileFinder = mediaFileFinder;
		this.logger = logger;
		this.timingLogger = timingLogger;
		setArtistTagName(artistTag);
	}

	/**
	 * Example: "dc:creator" gives namespace "dc" and predicate "creator"; "a:b:c" or "creator" has
	 * the wrong number of parts and leaves both fields unchanged, as does "dc:", because split
	 * drops the trailing empty string.
	 */
	void setArtistTagName(String artistTag) {
		if(artistTag != null) {
			String[] arr = artistTag.split(":");
			if(arr.length == 2) {
				this.artistTagNs = arr[0];
				this.artistTagPredicate = arr[1];
			}
		}		
	}

	/**
	 * Get Media
	 * @param mediaId
	 * @return
	 * @throws ElbebexPlayerException
	 */
	public Media getMedia(long mediaId) throws ElbebexPlayerException {
		try {
			// Any exception in this block is logged and rethrown wrapped, including a
			// NullPointerException if the DAO returns no media.
			Media media = this.elbebexDao.getMedia(mediaId);
			this.timingLogger.addSplit("load /rest/media/<id>");
			// Cue points must be initialised after the media is loaded, because percentage
			// triggers are converted using the media's duration.
			if(media.isCuePointsExist()) {
				List<CuePoint> cuePoints = this.elbebexDao.getCuePoints(mediaId);
				this.timingLogger.addSplit("load /rest/media/<id>/cuepoints");
				media.initialiseCuePoints(cuePoints);
			}
			
			MediaSmilInfo mediaSmilInfo = this.elbebexDao.getMediaSmilInfo(mediaId);
			this.timingLogger.addSplit("load /rest/media/<id>/smil");
			if(mediaSmilInfo != null) {
				if(mediaSmilInfo.getMediaStreams() != null) {
					// Sorts the DAO's list in place, so the media holds its streams in ascending
					// bitrate order.
					Collections.sort(mediaSmilInfo.getMediaStreams(), this.mediaFileComparator);
					this.logger.debug(LOG_CODE, "media files = {0}", mediaSmilInfo.getMediaStreams());
				}
				media.setSmil(mediaSmilInfo);
			}
			return media;
		} catch(Exception e) {
			this.logger.error(LOG_CODE, e.getMessage(), e);
			throw new ElbebexPlayerException(e.getMessage(), e);
		}
	}
	
	/**
	 * Get Playlist asynchronously, passing the result to the callback
	 * @param playlistId
	 * @param callback
	 * @throws ElbebexPlayerException
	 */
	public void getPlaylist(final long playlistId, final ICallback<Playlist> callback) throws ElbebexPlayerException {
		AsyncCallbackTask<Playlist> asyncTask = new AsyncCallbackTask<Playlist>(callback) {
			@Override
			protected Playlist doInBackground(Void... arg0) {
				Playlist playlist;
				try {
					// Failures are logged and never reach the caller; the task result is then
					// null.
					playlist = MediaManager.this.elbebexDao.getPlaylist(playlistId);
				} catch (Exception e) {
					MediaManager.this.logger.error(LOG_CODE, e.getMessage(), e);
					playlist = null;
				}
				return playlist;
			}			
		};
		
		// From Honeycomb on, execute() runs tasks one at a time on a single background thread, so
		// the thread pool executor is named to let this load run alongside other tasks.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			asyncTask.execute();
		}		
	}
	
	/**
	 * Get Media URL with optimum bitrate
	 * @param media
	 * @return
	 */
	public IMediaFile getMediaUrl(Media media) {
		IMediaFile mediaFile = null;
		if(media.getSmil() != null && 
				media.getSmil().getMediaStreams() != null && 
				!media.getSmil().getMediaStreams().isEmpty()) {
			mediaFile = this.mediaFileFinder.getOptimumMediaFile(media.getSmil().getMediaStreams());
			// When the finder picks nothing, the first stream is used, which is the lowest bitrate
			// after getMedia's sort; with no SMIL info or no streams the result is null.
			if(mediaFile == null) {
				mediaFile = media.getSmil().getMediaStreams().get(0);
			}
		}
		return mediaFile;
	}
	
	/**
	 * Sets the maximum bitrate used when choosing a media file.
	 * @param maxBitrate
	 */
	public void setMaxBitrate(int maxBitrate) {
		this.mediaFileFinder.setMaxBitrate(maxBitrate);
	}
	
	/**
	 * Returns Artist Name for media
	 * @param media
	 * @return
	 */
	public String getArtistName(Media media) {
		if(this.artistTagNs != null && this.artistTagPredicate != null && media.getTags() != null) {
			for(Tag tag : media.getTags()) {
				// The first tag matching both namespace and predicate, compared case-sensitively,
				// supplies the name.
				if(tag.getNs().equals(this.artistTagNs) && tag.getPredicate().equals(this.artistTagPredicate)) {
					return tag.getValue();
				}
			}
		}		
		return null;
	}
	
	String getArtistTagNs() {
		return artistTagNs;
	}

	String getArtistTagPredicate() {
		return artistTagPredicate;
	}	
}
