package elbebex.android.model;

import com.thoughtworks.xstream.annotations.XStreamAlias;

/**
 * Object model for an image of a media (its default image), read by XStream from "image" or from
 * the element of the field that holds it.
 */
@XStreamAlias(value = "image")
public class Image {

	private long id;
	/**
	 * Full URL of the image file.
	 */
	private String url;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
