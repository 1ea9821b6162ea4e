/*
 * Holds the outcome of accepting one friend request, keyed by an int user id. The accessors apply
 * no checks.
 */
package com.raldarel.mtnets.packet.server;

import com.raldarel.mtnets.packet.ResponseMessage;

/**
 * Accept-friend reply (418).
 */
public class FriendAddPassedRspMsg extends ResponseMessage {
	private byte status;
	private int userId;

	public byte getStatus() {
		return status;
	}

	public void setStatus(byte status) {
		this.status = status;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}
}
