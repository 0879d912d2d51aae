/*
 * Models a media item read by XStream from a "media" element; cue points and SMIL stream info are
 * left out of the XML and attached later by MediaManager.getMedia. initialiseCuePoints drops cue
 * points without a command, numbers the rest within each command type and computes their
 * millisecond positions from the duration, which must already be set. getCuePointPositions then
 * returns those positions in list order, and CuePointProcessor reads the same list.
 */
package elbebex.android.model;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamOmitField;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import elbebex.android.enums.CuePointComamndType;
import elbebex.android.enums.MediaType;

/**
 * Object model for Media
 */
@XStreamAlias(value = "media")
public class Media {

	private long id;
	private MediaType mediaType;
	private String title;
	private String description;
	private boolean cuePointsExist;
	private String imagePath;
	/**
	 * Held in seconds, as getDurationInMillis multiplies it by 1000.
	 */
	private double duration;
	
	@XStreamAlias(value ="defaultImage")
	private Image defaultImage;
	
	/**
	 * The "client" element is read into this owner field.
	 */
	@XStreamAlias(value ="client")
	private MediaOwner owner;

	private List<Tag> tags;
	
	private AdvertisingConfig advertisingConfig;
	
	/**
	 * Null until initialiseCuePoints receives a non-empty list; there is no setter.
	 */
	@XStreamOmitField
	private List<CuePoint> cuePoints;

	@XStreamOmitField
	private MediaSmilInfo smil;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public MediaType getMediaType() {
		return mediaType;
	}

	public void setMediaType(MediaType mediaType) {
		this.mediaType = mediaType;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public List<Tag> getTags() {
		return tags;
	}

	public void setTags(List<Tag> tags) {
		this.tags = tags;
	}

	public boolean isCuePointsExist() {
		return cuePointsExist;
	}

	public void setCuePointsExist(boolean cuePointsExist) {
		this.cuePointsExist = cuePointsExist;
	}

	public List<CuePoint> getCuePoints() {
		return cuePoints;
	}

	public void setSmil(MediaSmilInfo mediaSmilInfo) {
		this.smil = mediaSmilInfo;
	}

	public MediaSmilInfo getSmil() {
		return this.smil;
	}

	public AdvertisingConfig getAdvertisingConfig() {
		return advertisingConfig;
	}

	public void setAdvertisingConfig(AdvertisingConfig advertisingConfig) {
		this.advertisingConfig = advertisingConfig;
	}

	public MediaOwner getOwner() {
		return owner;
	}

	public void setOwner(MediaOwner owner) {
		this.owner = owner;
	}

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public Image getDefaultImage() {
		return defaultImage;
	}

	public void setDefaultImage(Image defaultImage) {
		this.defaultImage = defaultImage;
	}
	
	public double getDuration() {
		return duration;
	}

	public void setDuration(double duration) {
		this.duration = duration;
	}
	
	/**
	 * Returns media duration in milliseconds
	 * @return
	 */
	public int getDurationInMillis() {
		// Example: 12.3456 s gives 12345 ms, truncated. Durations beyond the int range clamp to
		// Integer.MAX_VALUE under Java's double-to-int conversion.
		return (int)(this.duration * 1000);
	}
	
	/**
	 * Returns Array of cue point positions as milliseconds
	 * @return
	 */
	public int[] getCuePointPositions() {
		// Returns null, not an empty array, when there are no cue points; a cue point with an
		// unconverted trigger contributes -1.
		int[] positions = null;
		if(this.cuePoints != null && !this.cuePoints.isEmpty()) {
			positions = new int[this.cuePoints.size()];
			int i = 0;
			for(CuePoint cuePoint:this.cuePoints) {
				positions[i++] = cuePoint.getTriggerValueInMillis();
			}
		}
		return positions;
	} 
	
	public void initialiseCuePoints(List<CuePoint> cuePoints) {
		// A null or empty list leaves the existing cue points untouched.
		if(cuePoints != null && !cuePoints.isEmpty()) {
			int durationInMillis = getDurationInMillis();
			HashMap<CuePointComamndType, Integer> indexByCommandTypeMap = new HashMap<CuePointComamndType, Integer>();
			
			// Every command type is seeded with 0 so the lookup below never unboxes null.
			for(CuePointComamndType commandType : CuePointComamndType.values()) {
				indexByCommandTypeMap.put(commandType, 0);
			}

			// Replaces any previous list. Input order is kept, and the given CuePoint objects are
			// changed in place rather than copied.
			this.cuePoints = new ArrayList<CuePoint>(cuePoints.size());
			for(CuePoint cuePoint : cuePoints) {
				if(cuePoint.getCommand() != null) {
					// Example: commands X, Y, X receive indices 0, 0 and 1.
					int indexByCommandType = indexByCommandTypeMap.get(cuePoint.getCommand());
					cuePoint.setIndexByCommandType(indexByCommandType);
					indexByCommandTypeMap.put(cuePoint.getCommand(), indexByCommandType + 1);
					cuePoint.calculateTriggerValueInMillis(durationInMillis);
					this.cuePoints.add(cuePoint);
				}
			}
		}
	}
}
