package elbebex.android.model;

import com.thoughtworks.xstream.annotations.XStreamAlias;

/**
 * Object model for the Elbebex application that the SDK signs in to, read by XStream from
 * "application" (alone, or inside "session"). Its alias names it to analytics, and its
 * advertising config is the default one for every playlist and media.
 */
@XStreamAlias(value = "application")
public class Application {

	private long id;
	private String alias;
	private String name;
	private AdvertisingConfig advertisingConfig;
	private ApplicationConfig applicationConfig;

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

	public AdvertisingConfig getAdvertisingConfig() {
		return advertisingConfig;
	}

	public void setAdvertisingConfig(AdvertisingConfig advertisingConfig) {
		this.advertisingConfig = advertisingConfig;
	}

	public ApplicationConfig getApplicationConfig() {
		return applicationConfig;
	}

	public void setApplicationConfig(ApplicationConfig applicationConfig) {
		this.applicationConfig = applicationConfig;
	}
}
