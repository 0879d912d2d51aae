package elbebex.android.model;

import com.thoughtworks.xstream.annotations.XStreamAlias;

/**
 * Object model for the advertising config of an application, a playlist or a media, read by
 * XStream from "advertisingConfig". The url names the ad server's VAST document and may hold
 * {tokens} that UrlTokenReplacer fills; the policy decides when ads play.
 */
@XStreamAlias(value = "advertisingConfig")
public class AdvertisingConfig {

	private Long id;
	private String url;
	private AdvertisingPolicy advertisingPolicy;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public AdvertisingPolicy getAdvertisingPolicy() {
		return advertisingPolicy;
	}

	public void setAdvertisingPolicy(AdvertisingPolicy advertisingPolicy) {
		this.advertisingPolicy = advertisingPolicy;
	}
}
