package elbebex.android.model;

import com.thoughtworks.xstream.annotations.XStreamAlias;

/**
 * Object model for one name/value property of a cue point, read by XStream from "property".
 * CuePoint.getCuePointProperties turns them into the parameters of a mid-roll's ad URL.
 */
@XStreamAlias(value = "property")
public class CuePointProperty {

	private String name;
	private String value;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
