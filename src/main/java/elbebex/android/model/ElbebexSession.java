package elbebex.android.model;

import com.thoughtworks.xstream.annotations.XStreamAlias;

/**
 * Object model for the session of the signed-in client, read by XStream from "session". The
 * token in the same answer is read by AuthSAXHandler and is not kept here. The application is
 * present when the session was asked for with includeApplication=true.
 */
@XStreamAlias(value = "session")
public class ElbebexSession {

	private long clientId;
	private String clientAlias;
	private String applicationAlias;
	/**
	 * The address the server saw the request come from.
	 */
	private String ipAddress;
	private Application application;

	public long getClientId() {
		return clientId;
	}

	public void setClientId(long clientId) {
		this.clientId = clientId;
	}

	public String getClientAlias() {
		return clientAlias;
	}

	public void setClientAlias(String clientAlias) {
		this.clientAlias = clientAlias;
	}

	public String getApplicationAlias() {
		return applicationAlias;
	}

	public void setApplicationAlias(String applicationAlias) {
		this.applicationAlias = applicationAlias;
	}

	public String getIpAddress() {
		return ipAddress;
	}

	public void setIpAddress(String ipAddress) {
		this.ipAddress = ipAddress;
	}

	public Application getApplication() {
		return application;
	}

	public void setApplication(Application application) {
		this.application = application;
	}
}
