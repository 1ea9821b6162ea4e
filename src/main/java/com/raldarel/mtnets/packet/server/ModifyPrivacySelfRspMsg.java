/*
 * Holds the outcome of changing the user's own privacy setting as two bytes, stored and returned
 * unchanged.
 */
package com.raldarel.mtnets.packet.server;

import com.raldarel.mtnets.packet.ResponseMessage;

/**
 * Privacy setting reply (1662).
 */
public class ModifyPrivacySelfRspMsg extends ResponseMessage {
	private byte status;
	private byte privacy;

	public byte getStatus() {
		return status;
	}

	public void setStatus(byte status) {
		this.status = status;
	}

	public byte getPrivacy() {
		return privacy;
	}

	public void setPrivacy(byte privacy) {
		this.privacy = privacy;
	}
}
