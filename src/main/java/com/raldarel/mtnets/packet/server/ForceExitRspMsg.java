/*
 * Carries the reason for a forced exit as a type byte plus a description string, both unchecked.
 */
package com.raldarel.mtnets.packet.server;

import com.raldarel.mtnets.packet.ResponseMessage;

/**
 * Forced exit (15): 1 another login, 2 codec error.
 */
public class ForceExitRspMsg extends ResponseMessage {
	/**
	 * Values other than 1 and 2 are stored as given.
	 */
	private byte type;
	private String description;

	public byte getType() {
		return type;
	}

	public void setType(byte type) {
		this.type = type;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
