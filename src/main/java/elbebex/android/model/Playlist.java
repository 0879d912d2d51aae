/*
 * Models a playlist read by XStream from a "playlist" element, holding its media, tags,
 * advertising config and nested child playlists of the same type. parentPlaylist is left out of
 * the XML, so it stays null unless setParentPlaylist is called after loading; nothing in this
 * class links children back to their parent.
 */
package elbebex.android.model;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamOmitField;

import java.util.List;

/**
 * Object model for Playlist
 */
@XStreamAlias(value = "playlist")
public class Playlist {

	private long id;
	private String title;
    private String description;
    private boolean syndicated;
	/**
	 * Null rather than empty when the XML carries no media list.
	 */
	private List<Media> mediaList;
	private List<Tag> tags;

	/**
	 * Each child playlist is a full Playlist read from the same element structure, so nesting can
	 * go to any depth.
	 */
	@XStreamAlias(value ="childPlaylists")
	private List<Playlist> childPlaylists;

	private AdvertisingConfig advertisingConfig;

	/**
	 * Omitted from XML, so it is null after deserialization until a caller assigns it.
	 */
	@XStreamOmitField
	private Playlist parentPlaylist;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public List<Media> getMediaList() {
		return mediaList;
	}

	public void setMediaList(List<Media> mediaList) {
		this.mediaList = mediaList;
	}

	public List<Tag> getTags() {
		return tags;
	}

	public void setTags(List<Tag> tags) {
		this.tags = tags;
	}
	
	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public boolean isSyndicated() {
		return syndicated;
	}

	public void setSyndicated(boolean syndicated) {
		this.syndicated = syndicated;
	}
	
	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public AdvertisingConfig getAdvertisingConfig() {
		return advertisingConfig;
	}

	public void setAdvertisingConfig(AdvertisingConfig advertisingConfig) {
		this.advertisingConfig = advertisingConfig;
	}

	public List<Playlist> getChildPlaylists() {
		return childPlaylists;
	}

	public void setChildPlaylists(List<Playlist> childPlaylists) {
		this.childPlaylists = childPlaylists;
	}

	public Playlist getParentPlaylist() {
		return parentPlaylist;
	}

	public void setParentPlaylist(Playlist parentPlaylist) {
		this.parentPlaylist = parentPlaylist;
	}
	
	
}
