/*
 * Holds the outcome of one blacklist add for a single target user. Values are set and read through
 * plain accessors with no checks.
 */
package com.raldarel.mtnets.packet.server;

import com.raldarel.mtnets.packet.ResponseMessage;

/**
 * Blacklist-add reply (412).
 */
public class BlackListAddRspMsg extends ResponseMessage {
	private byte status;
	private int destUserId;

	public byte getStatus() {
		return status;
	}

	public void setStatus(byte status) {
		this.status = status;
	}

	public int getDestUserId() {
		return destUserId;
	}

	public void setDestUserId(int destUserId) {
		this.destUserId = destUserId;
	}
}
