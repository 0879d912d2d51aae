package elbebex.android.model;

import com.thoughtworks.xstream.annotations.XStreamAlias;

/**
 * Object model for an encoding profile, read by XStream from "encodingProfile" or from the
 * element of the field that holds it (ApplicationConfig.defaultEncodingProfile).
 */
@XStreamAlias(value = "encodingProfile")
public class EncodingProfile {

	private long id;
	private String name;
	/**
	 * In bits per second, as the SMIL streams give it.
	 */
	private long bitrate;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public long getBitrate() {
		return bitrate;
	}

	public void setBitrate(long bitrate) {
		this.bitrate = bitrate;
	}
}
