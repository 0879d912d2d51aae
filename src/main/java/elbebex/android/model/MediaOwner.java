package elbebex.android.model;

import com.thoughtworks.xstream.annotations.XStreamAlias;

/**
 * Object model for the owner of a media: the client that published it. Media reads it from its
 * "client" element; analytics reports its id as the owner id.
 */
@XStreamAlias(value = "client")
public class MediaOwner {

	private long id;
	private String alias;
	private String name;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getAlias() {
		return alias;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
