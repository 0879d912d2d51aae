/*
 * Declares the controls a player UI can use beyond MediaPlayerControl's play, pause and seek:
 * moving through a playlist, registering event listeners by EventType, choosing a media file and
 * reading metadata, setting volume and mute, repeat and shuffle, and checking whether an ad is
 * playing.
 */
package elbebex.android.player.control;

import android.widget.MediaController;

import java.util.List;

import elbebex.android.enums.EventType;
import elbebex.android.event.IEventListener;
import elbebex.android.model.IMediaFile;
import elbebex.android.model.Media;

public interface IElbebexPlayerControl extends MediaController.MediaPlayerControl {

	public void next();

	public void previous();

	public boolean hasNext();

	public boolean hasPrevious();

	/**
	 * Listeners are registered per EventType, and removeListener takes the same type pair.
	 */
	public void addListener(EventType type, IEventListener listener);

	public void removeListener(EventType type, IEventListener listener);

	public List<? extends IMediaFile> getAvailableMediaFiles();

	public void selectMediaFile(IMediaFile mediaFile);

	public IMediaFile getCurrentMediaFile();

	public String getMediaTitle();

	public String getArtistForCurrentMedia();

	public int getMaxVolume();

	public int getCurrentVolume();

	public void setVolume(int volume);

	public void unmute();

	public void mute();

	public boolean isRepeat();

	public void setRepeat(boolean repeat);

	public void shuffle();

	public boolean isMuted();

	public boolean isPlayingAd();

	public Media getCurrentMedia();

	public void resume();
}
