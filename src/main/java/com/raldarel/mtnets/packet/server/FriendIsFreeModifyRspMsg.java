/*
 * Holds the outcome of changing the do-not-disturb setting for one friend or group. Values are
 * stored and returned unchanged.
 */
package com.raldarel.mtnets.packet.server;

import com.raldarel.mtnets.packet.ResponseMessage;

/**
 * Do-not-disturb setting reply (1642).
 */
public class FriendIsFreeModifyRspMsg extends ResponseMessage {
	private byte status;
	/**
	 * A String id, unlike the int user ids in the friend add and delete replies.
	 */
	private String uid;
	private byte isFree;
	/**
	 * A byte flag here, while ChatRspMsg keeps isRoom as a boolean.
	 */
	private byte isRoom;

	public byte getStatus() {
		return status;
	}

	public void setStatus(byte status) {
		this.status = status;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public byte getIsFree() {
		return isFree;
	}

	public void setIsFree(byte isFree) {
		this.isFree = isFree;
	}

	public byte getIsRoom() {
		return isRoom;
	}

	public void setIsRoom(byte isRoom) {
		this.isRoom = isRoom;
	}
}
