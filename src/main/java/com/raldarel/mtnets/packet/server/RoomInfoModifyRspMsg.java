/*
 * Holds the outcome of modifying one room's info, keyed by an int room id. The accessors apply no
 * checks.
 */
package com.raldarel.mtnets.packet.server;

import com.raldarel.mtnets.packet.ResponseMessage;

/**
 * Room info modify reply (710).
 */
public class RoomInfoModifyRspMsg extends ResponseMessage {
	private byte status;
	private int roomId;

	public byte getStatus() {
		return status;
	}

	public void setStatus(byte status) {
		this.status = status;
	}

	public int getRoomId() {
		return roomId;
	}

	public void setRoomId(int roomId) {
		this.roomId = roomId;
	}
}
