/*
 * Holds only a status byte, set and read through a plain getter and setter.
 */
package com.raldarel.mtnets.packet.server;

import com.raldarel.mtnets.packet.ResponseMessage;

/**
 * Own profile sync reply (506).
 */
public class SettingSyncRspMsg extends ResponseMessage {
	private byte status;

	public byte getStatus() {
		return status;
	}

	public void setStatus(byte status) {
		this.status = status;
	}
}
