package elbebex.android.analytics;

import elbebex.android.model.Application;
import elbebex.android.model.IMediaFile;
import elbebex.android.model.Media;

/**
 * Implementation of {@link AnalyticsData} for media analytics.  
 */

public class AnalyticsMediaData extends AnalyticsData {

	private Media media;
	/**
	 * -1 when the media event had no playlist, as set by AnalyticsManager.
	 */
	private long playlistId;
	private IMediaFile mediaFile;
	
	/**
	 * Default constructor.
	 * 
	 * @param media
	 * @param playlistId
	 * @param mediaFile
	 * @param application
	 * @param clientId
	 * @param timeout
	 */
	public AnalyticsMediaData(Media media, long playlistId, IMediaFile mediaFile, Application application, 
			long clientId, int timeout) {
		// AnalyticsManager passes the event's total duration minus its current position as
		// timeout. For example, 120 and 30 give 90.
		super(application, clientId, timeout);
		this.media = media;
		this.playlistId = playlistId;
		// The fields are stored as given and stay mutable through the setters below.
		this.mediaFile = mediaFile;
	}
	
	/**
	 * @return the media
	 */
	public Media getMedia() {
		return media;
	}
	
	/**
	 * Sets the {@link AnalyticsMediaData#media} for this instance of {@link AnalyticsMediaData}
	 * 
	 * @param media
	 */
	public void setMedia(Media media) {
		this.media = media;
	}
	
	/**
	 * @return the playlistId
	 */
	public long getPlaylistId() {
		return playlistId;
	}
	
	/**
	 * Sets the {@link AnalyticsMediaData#playlistId} for this instance of {@link AnalyticsMediaData}
	 * 
	 * @param playlistId
	 */
	public void setPlaylistId(long playlistId) {
		this.playlistId = playlistId;
	}	
	
	/**
	 * @return the mediaFile
	 */
	public IMediaFile getMediaFile() {
		return mediaFile;
	}

	/**
	 * Sets the {@link AnalyticsMediaData#mediaFile} for this instance of {@link AnalyticsMediaData}
	 * @param mediaFile
	 */
	public void setMediaFile(IMediaFile mediaFile) {
		this.mediaFile = mediaFile;
	}
	
}
