package elbebex.android.player;

import com.google.inject.ImplementedBy;

import elbebex.android.model.Media;
import elbebex.android.model.Playlist;

/**
 * Interface for the MediaQueue
 */
@ImplementedBy(MediaQueue.class)
public interface IMediaQueue {

	/**
	 * Add a list of MediaIds to the MediaQueue
	 * 
	 * @param ids
	 */
	public void add(Long... ids);

	/**
	 * Add a MediaId to the MediaQueue at a given index
	 * 
	 * @param index
	 * @param id
	 */
	public void add(int index, Long id);

	/**
	 * Remove a MediaId from the MediaQueue
	 * 
	 * @param id
	 */
	public void remove(Long id);

	/**
	 * Get the MediaId of the next Media item in the MediaQueue, moving along
	 * the MediaQueue.
	 * 
	 * @return
	 */
	public Long getNextMediaId();

	/**
	 * See what the next item in the MediaQueue is, without moving along the
	 * MediaQueue
	 * 
	 * @return
	 */
	public Long peekNext();

	/**
	 * Get the size of the MediaQueue
	 * 
	 * @return
	 */
	public int getSize();

	/**
	 * Clear the MediaQueue
	 */
	public void clear();

	/**
	 * Get the previous item in the MediaQueue.
	 * 
	 * @return
	 */
	public Long getPrevMediaId();

	/**
	 * Get the index of the current item being played
	 */
	public int getCurrentIndex();

	/**
	 * Add Medias to the MediaQueue
	 * 
	 * @param media
	 */
	public void add(Media... media);

	/**
	 * Get the media for a given media id
	 * 
	 */
	public Media getMedia(Long id);

	/**
	 * Put a Media into the media map
	 */
	public void putMediaToMap(Media media);

	/**
	 * Get the currently playing media
	 * 
	 * @return
	 */
	public Media getCurrentMedia();

	/**
	 * Get the currently playing contentId
	 * 
	 * @return
	 */
	public long getCurrentMediaId();

	/**
	 * Add a Playlist to the MediaQueue
	 * 
	 * @param playlist
	 */
	public void addPlaylist(Playlist playlist);

	/**
	 * Find out is the current Media item is the first in a Playlist
	 * 
	 * @param id
	 * @return true if the current Media is first in a Playlist
	 */
	public boolean isFirstMediaOfPlaylist(long id);

	/**
	 * Find out which Playlist the current Media came from
	 * 
	 * @param mediaId
	 * @return the Playlist which a Media item came from
	 */
	public Playlist getPlaylistForMedia(long mediaId);

	/**
	 * Are there any MediaIds left in the MediaQueue
	 * 
	 * @return true if there is a next Media
	 */
	public boolean hasNext();

	/**
	 * Are there any MediaIds before the index current index being played?
	 * 
	 * @return true if there is a previous MediaId
	 */
	public boolean hasPrevious();

	/**
	 * Is the repeat flag set?
	 * 
	 * @return true if set, otherwise false
	 */
	public boolean isRepeat();

	/**
	 * Set the repeat flag
	 * 
	 * @param repeatFlag
	 */
	public void setRepeat(boolean repeatFlag);

	/**
	 * Shuffle the MediaQueue
	 */
	public void shuffle();

	/**
	 * Set the index to start the MediaQueue from
	 * 
	 * @param startIndex
	 */
	public void setStartIndex(int startIndex);
}
