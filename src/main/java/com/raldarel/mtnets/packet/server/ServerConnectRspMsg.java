/*
 * Holds only a status byte, set and read through a plain getter and setter.
 */
package com.raldarel.mtnets.packet.server;

import com.raldarel.mtnets.packet.ResponseMessage;

/**
 * Long-connection confirmation (20).
 */
public class ServerConnectRspMsg extends ResponseMessage {
	private byte status;

	public byte getStatus() {
		return status;
	}

	public void setStatus(byte status) {
		this.status = status;
	}
}
