/*
 * Keeps the ordered play queue of media ids, a cursor into it, and side maps from ids to Media
 * objects and to the playlists that supplied them. Callers fill the queue with ids, Media or whole
 * playlist trees. They then walk it with getNextMediaId and getPrevMediaId, which move the cursor
 * and announce the result through the event dispatcher. Most list and cursor access runs under one
 * reentrant lock, and change events are fired after the lock is released. A start index set before
 * playback makes the first forward step jump straight to it.
 */
package elbebex.android.player;

import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

import elbebex.android.enums.EventType;
import elbebex.android.event.ErrorEvent;
import elbebex.android.event.EventDispatcher;
import elbebex.android.event.MediaQueueEvent;
import elbebex.android.model.Media;
import elbebex.android.model.Playlist;
import elbebex.android.util.Logger;

@Singleton
public class MediaQueue implements IMediaQueue {

    private static final String LOG_CODE = "MediaQueue";

    /**
     * Queue order of media ids; an id may appear more than once, and every index-based method
     * reads positions from this list.
     */
    private List<Long> mediaIdList;
    /**
     * Filled only by putMediaToMap, since add(Media...) and addPlaylist queue ids without storing
     * anything here.
     */
    private Map<Long, Media> mediaMap;
    private Map<Long, Playlist> playlistMap;
    //key : mediaId, value: playlistId
    private Map<Long, Long> mediaPlaylistMap;

    /**
     * Index of the item last returned by a step; -1 means nothing is selected yet, so the next
     * forward step lands on index 0 or on a pending startIndex.
     */
    private int currentIndex = -1;
    private EventDispatcher eventDispatcher;
    private Logger logger;
    private boolean repeat;
    private ReentrantLock lock = new ReentrantLock();

    /**
     * One-shot start position, read only while currentIndex is negative; getNextMediaId consumes
     * it by resetting it to -1.
     */
    private int startIndex = -1;

    @Inject
    public MediaQueue(EventDispatcher eventDispatcher, Logger logger) {
        mediaIdList = new LinkedList<Long>();
        mediaMap = new HashMap<Long, Media>();
        playlistMap = new HashMap<Long, Playlist>();
        mediaPlaylistMap = new HashMap<Long, Long>();
        this.eventDispatcher = eventDispatcher;
        this.logger = logger;
    }

    public void add(Long... mediaId) {
        try {
            lock.lock();
            mediaIdList.addAll(Arrays.<Long> asList(mediaId));
        } finally {
            lock.unlock();
            // The event is fired in the finally block, so it goes out with the current size even
            // when the insert throws.
            eventDispatcher.fireEvent(new MediaQueueEvent(EventType.MEDIA_QUEUE_CHANGED, mediaIdList.size()));
        }
    }

    public void add(int index, Long mediaId) {
        try {
            lock.lock();
            // index must lie between 0 and the current size inclusive, or the list throws
            // IndexOutOfBoundsException. currentIndex is not shifted, so inserting at or before it
            // moves the item it pointed to.
            mediaIdList.add(index, mediaId);
        } finally {
            lock.unlock();
            eventDispatcher.fireEvent(new MediaQueueEvent(EventType.MEDIA_QUEUE_CHANGED, mediaIdList.size()));
        }
    }

    public void remove(Long mediaId) {
        try {
            lock.lock();
            // Because the argument is a Long object, this removes the first equal id rather than
            // the element at an index; currentIndex is left unchanged.
            mediaIdList.remove(mediaId);
        } finally {
            lock.unlock();
            eventDispatcher.fireEvent(new MediaQueueEvent(EventType.MEDIA_QUEUE_CHANGED, mediaIdList.size()));
        }
    }

    public Long getNextMediaId() {
        Long mediaId = -1L;
        try {
            lock.lock();
            // First step with a pending start index: use it if it is in range, otherwise fall back
            // to index 0. For example, with three ids and startIndex 5 the cursor goes to 0. The
            // start index is cleared either way.
            if (currentIndex < 0 && startIndex >= 0) {
                if (startIndex <= mediaIdList.size() - 1) {
                    currentIndex = startIndex;
                    mediaId = mediaIdList.get(currentIndex);
                } else if (!mediaIdList.isEmpty()) {
                    currentIndex = 0;
                    mediaId = mediaIdList.get(currentIndex);
                }
                startIndex = -1;
            } else if (currentIndex < mediaIdList.size() - 1) {
                currentIndex += 1;
                mediaId = mediaIdList.get(currentIndex);
            } else if (repeat && !(mediaIdList.isEmpty())) {
                currentIndex = 0;
                mediaId = mediaIdList.get(currentIndex);
            }

            return mediaId;
        } finally {
            lock.unlock();
            // Only positive ids count as found. A -1 with the cursor on the last index means the
            // end was reached, for example cursor 2 in a three-item queue without repeat. An empty
            // queue also matches, since -1 equals size - 1. Any other -1 is sent as an error
            // event.
            if (mediaId > 0) {
                eventDispatcher.fireEvent(new MediaQueueEvent(EventType.MEDIA_QUEUE_INDEX_CHANGED,
                        mediaIdList.size(), currentIndex, mediaId));
            } else if (currentIndex == mediaIdList.size() - 1) {
                eventDispatcher.fireEvent(new MediaQueueEvent(EventType.MEDIA_QUEUE_FINISHED, mediaIdList.size()));
            } else {
                eventDispatcher.fireEvent(new ErrorEvent(EventType.ERROR, "Invalid media id found, media id : "
                        + mediaId));
            }
        }
    }

    /**
     * Follows the branch order of getNextMediaId without moving the cursor, consuming startIndex
     * or firing an event, so while nothing changes in between it returns the id the next forward
     * step would return.
     */
    public Long peekNext() {

        Long mediaId = -1L;
        int curIndex = getCurrentIndex();
        if (curIndex < 0 && startIndex >= 0) {
            if (startIndex <= mediaIdList.size() - 1) {
                mediaId = mediaIdList.get(startIndex);
            } else if (!mediaIdList.isEmpty()) {
                mediaId = mediaIdList.get(0);
            }
        } else if (curIndex < mediaIdList.size() - 1) {
            mediaId = mediaIdList.get(curIndex + 1);
        } else if (repeat && !(mediaIdList.isEmpty())) {
            mediaId = mediaIdList.get(0);
        }

        return mediaId;
    }

    public int getSize() {
        try {
            lock.lock();
            return mediaIdList.size();
        } finally {
            lock.unlock();
        }
    }

    public void clear() {
        try {
            lock.lock();
            mediaIdList.clear();
            // The cursor is reset so the next forward step starts over; startIndex, repeat and
            // both maps are kept.
            currentIndex = -1;
        } finally {
            lock.unlock();
            eventDispatcher.fireEvent(new MediaQueueEvent(EventType.MEDIA_QUEUE_CHANGED, mediaIdList.size()));
        }
    }

    public Long getPrevMediaId() {
        Long mediaId = -1L;
        try {
            lock.lock();
            // Step back: for example, cursor 2 goes to 1. From index 0 or an unset cursor, repeat
            // wraps to the last item. Without repeat the cursor becomes -1 and -1 is returned,
            // which the finally block reports as an error event.
            if (currentIndex > 0 && mediaIdList.size() > 0) {
                currentIndex -= 1;
                mediaId = mediaIdList.get(currentIndex);
            } else if (mediaIdList.size() > 0) {
                if (repeat) {
                    currentIndex = mediaIdList.size() - 1;
                    mediaId = mediaIdList.get(currentIndex);
                } else {
                    currentIndex = -1;
                    mediaId = -1L;
                }
            } else {
                currentIndex = -1;
            }

            return mediaId;
        } finally {
            lock.unlock();
            if (mediaId > 0) {
                eventDispatcher.fireEvent(new MediaQueueEvent(EventType.MEDIA_QUEUE_INDEX_CHANGED,
                        mediaIdList.size(), currentIndex, mediaId));
            } else {
                eventDispatcher.fireEvent(new ErrorEvent(EventType.ERROR, "Invalid media id found, media id : "
                        + mediaId));
            }
        }
    }

    public int getCurrentIndex() {
        try {
            lock.lock();
            return currentIndex;
        } finally {
            lock.unlock();
        }
    }

    @Override
    public void add(Media... mediaList) {
        try {
            lock.lock();
            for (Media m : mediaList) {
                // Only ids are queued; getMedia and getCurrentMedia find a Media only after
                // putMediaToMap has stored it.
                mediaIdList.add(m.getId());
            }
        } finally {
            lock.unlock();
            eventDispatcher.fireEvent(new MediaQueueEvent(EventType.MEDIA_QUEUE_CHANGED, mediaIdList.size()));
        }
    }

    @Override
    public Media getMedia(Long mediaId) {
        try {
            lock.lock();
            return mediaMap.get(mediaId);
        } finally {
            lock.unlock();
        }

    }

    @Override
    public void putMediaToMap(Media media) {
        try {
            lock.lock();
            mediaMap.put(media.getId(), media);
        } finally {
            lock.unlock();
        }
    }

    @Override
    public Media getCurrentMedia() {
        try {
            lock.lock();
            // The range check covers both an unset cursor and a cursor left past the end by
            // remove.
            if (currentIndex >= 0 && mediaIdList.size() > currentIndex) {
                return mediaMap.get(mediaIdList.get(currentIndex));
            } else {
                return null;
            }
        } finally {
            lock.unlock();
        }
    }

    @Override
    public long getCurrentMediaId() {
        try {
            lock.lock();
            if (currentIndex >= 0 && mediaIdList.size() > currentIndex) {
                return mediaIdList.get(currentIndex);
            } else {
                return -1l;
            }
        } finally {
            lock.unlock();
        }
    }

    public void addPlaylist(Playlist playlist) {
        try {
            lock.lock();
            addPlaylistWithChildLists(playlist);
        } finally {
            lock.unlock();
            eventDispatcher.fireEvent(new MediaQueueEvent(EventType.MEDIA_QUEUE_CHANGED, mediaIdList.size()));
        }
    }

    /**
     * Depth-first: a playlist's own media are queued in list order before those of its children.
     * This runs under the lock taken by addPlaylist. If a media id occurs in several playlists,
     * the playlist added last wins in mediaPlaylistMap.
     */
    private void addPlaylistWithChildLists(Playlist playlist) {
        playlistMap.put(playlist.getId(), playlist);
        if (playlist.getMediaList() != null) {
            for (Media media : playlist.getMediaList().toArray(new Media[] {})) {
                mediaIdList.add(media.getId());
                mediaPlaylistMap.put(media.getId(), playlist.getId());
            }
        }
        if (playlist.getChildPlaylists() != null) {
            for (Playlist childPlaylist : playlist.getChildPlaylists()) {
                addPlaylistWithChildLists(childPlaylist);
            }
        }

    }

    public boolean isFirstMediaOfPlaylist(long mediaId) {
        Playlist playlist = getPlaylistForMedia(mediaId);
        if (playlist != null) {
            // True only when the id is the first entry of the playlist that last claimed it in
            // mediaPlaylistMap.
            return playlist.getMediaList().get(0).getId() == mediaId;
        }
        return false;

    }

    public Playlist getPlaylistForMedia(long mediaId) {
        try {
            lock.lock();
            Playlist playlist = null;
            Long playlistId = mediaPlaylistMap.get(mediaId);
            if (playlistId != null) {
                playlist = playlistMap.get(playlistId);
            }
            return playlist;
        } finally {
            lock.unlock();
        }
    }

    public boolean hasNext() {
        try {
            lock.lock();
            // With repeat, any non-empty queue has a next item. Otherwise an item must exist after
            // the cursor: cursor -1 in a one-item queue gives true, and cursor 0 gives false.
            return !mediaIdList.isEmpty() && (repeat || mediaIdList.size() > currentIndex + 1);
        } finally {
            lock.unlock();
        }
    }

    public boolean hasPrevious() {
        try {
            lock.lock();
            return !mediaIdList.isEmpty() && (repeat || currentIndex > 0);
        } finally {
            lock.unlock();
        }
    }

    public boolean isRepeat() {
        return repeat;
    }

    public void setRepeat(boolean repeat) {
        this.repeat = repeat;
    }

    /*
     * set the current media for playing as first, after shuffling
     */
    @Override
    public void shuffle() {
        try {
            lock.lock();
            // With a current item, the list is shuffled and then rotated until that item's id is
            // at the front, so the cursor can be set to 0 and the playing item stays selected. For
            // example, current 7 in a list shuffled to [9,5,7] rotates to [5,7,9] and then to
            // [7,9,5]. If the id occurs more than once, the first copy reached stops the loop.
            if (currentIndex >= 0 && currentIndex < mediaIdList.size()) {
                long currentMediaId = mediaIdList.get(currentIndex);
                Collections.shuffle(mediaIdList);
                long mediaId;
                while (true) {
                    mediaId = mediaIdList.get(0);
                    if (mediaId == currentMediaId) {
                        break;
                    } else {
                        mediaIdList.remove(0);
                        mediaIdList.add(mediaId);
                    }
                }
                currentIndex = 0;
            } else if (mediaIdList != null && mediaIdList.size() > 0) {
                Collections.shuffle(mediaIdList);
                currentIndex = -1;
            }
        } finally {
            lock.unlock();
            logger.debug(LOG_CODE, "Media Queue Shuffled. {0}", mediaIdList);
        }

    }

    public void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
    }
}
