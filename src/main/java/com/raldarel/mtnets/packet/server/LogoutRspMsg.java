/*
 * Holds the single status byte of a logout reply.
 */
package com.raldarel.mtnets.packet.server;

import com.raldarel.mtnets.packet.ResponseMessage;

/**
 * Logout reply (11).
 */
public class LogoutRspMsg extends ResponseMessage {
	private byte status;

	public byte getStatus() {
		return status;
	}

	public void setStatus(byte status) {
		this.status = status;
	}
}
