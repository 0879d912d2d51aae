/*
 * Describes a media-related player event by the media, its playlist, the specific media file, and
 * a total duration and current position. Each of the four constructors funnels into the
 * six-argument one. Whatever a caller leaves out becomes null for the objects and -1 for the two
 * numbers, so listeners must check for those before use. Every field has a setter, so an instance
 * can be changed after construction.
 */
package elbebex.android.event;

import java.text.MessageFormat;

import elbebex.android.enums.EventType;
import elbebex.android.model.IMediaFile;
import elbebex.android.model.Media;
import elbebex.android.model.Playlist;

/**
 * Generated when something media related happens within the player.
 * 
 * 
 */
public class MediaEvent extends Event {

	private Media media;
	private Playlist playlist;
	private IMediaFile mediaFile;
	private int totalDuration = -1;
	private int currentPosition = -1;

	public MediaEvent(EventType event, Media media, Playlist playlist, IMediaFile mediaFile,
			int totalDuration, int currentPosition) {
		super(event);
		this.media = media;
		this.playlist = playlist;
		this.mediaFile = mediaFile;
		this.totalDuration = totalDuration;
		this.currentPosition = currentPosition;
	}

	/**
	 * For events where timing is known but no particular file applies; mediaFile stays null.
	 */
	public MediaEvent(EventType event, Media media, Playlist playlist, int totalDuration, int currentPosition) {
		this(event, media, playlist, null, totalDuration, currentPosition);
	}

	/**
	 * For events where a file is known but timing is not; both numbers become -1.
	 */
	public MediaEvent(EventType event, Media media, Playlist playlist, IMediaFile mediaFile) {
		this(event, media, playlist, mediaFile, -1, -1);
	}

	public MediaEvent(EventType event, Media media, Playlist playlist) {
		this(event, media, playlist, null, -1, -1);
	}

	public Media getMedia() {
		return media;
	}

	public void setMedia(Media media) {
		this.media = media;
	}

	public Playlist getPlaylist() {
		return playlist;
	}

	public void setPlaylist(Playlist playlist) {
		this.playlist = playlist;
	}

	public IMediaFile getMediaFile() {
		return mediaFile;
	}

	public void setMediaFile(IMediaFile mediaFile) {
		this.mediaFile = mediaFile;
	}

	/**
	 * Total duration of the current media.
	 * 
	 * @return total duration
	 */
	public int getTotalDuration() {
		return totalDuration;
	}

	public void setTotalDuration(int totalDuration) {
		this.totalDuration = totalDuration;
	}

	/**
	 * Current position of the media.
	 * 
	 * @return current position
	 */
	public int getCurrentPosition() {
		return currentPosition;
	}

	public void setCurrentPosition(int currentPosition) {
		this.currentPosition = currentPosition;
	}

	/**
	 * Media and playlist are reduced to their ids, and an absent one prints as -1. A media with id
	 * 42 and no playlist gives "media=42, playlist=-1". A null file prints as an empty string.
	 */
	public String toString() {
		return MessageFormat.format(
				"MediaEvent [{0}, media={1}, playlist={2}, mediaFile={3}, totalDuration={4}, currentPosition={5}]",
				event, media != null ? media.getId() : -1, playlist != null ? playlist.getId() : -1,
				mediaFile != null ? mediaFile.getSource() : "", totalDuration, currentPosition);
	}
	
	
}
