/*
 * Holds a forced-update notice as three Strings: a version, an install address and a description.
 * Each is stored and returned unchanged.
 */
package com.raldarel.mtnets.packet.server;

import com.raldarel.mtnets.packet.ResponseMessage;

/**
 * Forced update notice (14).
 */
public class ForceUpdateRspMsg extends ResponseMessage {
	private String version;
	/**
	 * Null until setInstallUrl is called; this class does not parse or check it.
	 */
	private String installUrl;
	private String description;

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getInstallUrl() {
		return installUrl;
	}

	public void setInstallUrl(String installUrl) {
		this.installUrl = installUrl;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
