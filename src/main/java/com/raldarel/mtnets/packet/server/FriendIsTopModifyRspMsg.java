/*
 * Holds the outcome of changing the pin setting for one friend or group. Values are stored and
 * returned unchanged.
 */
package com.raldarel.mtnets.packet.server;

import com.raldarel.mtnets.packet.ResponseMessage;

/**
 * Pin setting reply (1640).
 */
public class FriendIsTopModifyRspMsg extends ResponseMessage {
	private byte status;
	private String uid;
	/**
	 * An int, while FriendIsFreeModifyRspMsg keeps isFree as a byte.
	 */
	private int isTop;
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

	public int getIsTop() {
		return isTop;
	}

	public void setIsTop(int isTop) {
		this.isTop = isTop;
	}

	public byte getIsRoom() {
		return isRoom;
	}

	public void setIsRoom(byte isRoom) {
		this.isRoom = isRoom;
	}
}
