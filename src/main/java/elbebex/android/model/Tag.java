package elbebex.android.model;

import com.thoughtworks.xstream.annotations.XStreamAlias;

/**
 * Object model for a machine tag of a media or playlist, read by XStream from "tag". A tag has a
 * namespace, a predicate and a value, written "ns:predicate=value" (for example
 * "music:artist=The Band").
 */
@XStreamAlias(value = "tag")
public class Tag {

	private String ns;
	private String predicate;
	private String value;

	public String getNs() {
		return ns;
	}

	public void setNs(String ns) {
		this.ns = ns;
	}

	public String getPredicate() {
		return predicate;
	}

	public void setPredicate(String predicate) {
		this.predicate = predicate;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	/**
	 * Returns the whole tag as "ns:predicate=value". A tag without a namespace is its value alone,
	 * and one without a predicate is "ns=value".
	 * @return
	 */
	public String getTag() {
		StringBuilder sb = new StringBuilder();
		if (ns != null && ns.length() > 0) {
			sb.append(ns);
			if (predicate != null && predicate.length() > 0) {
				sb.append(':').append(predicate);
			}
			sb.append('=');
		}
		if (value != null) {
			sb.append(value);
		}
		return sb.toString();
	}
}
