package com.raldarel.mtnets.packet.server;

import com.raldarel.mtnets.packet.ResponseMessage;

/**
 * A group reply of a status and the room id (1604, 1606, 1608, 1610, 1612).
 */
public abstract class ChatRmStatusRspMsg extends ResponseMessage {
	private byte status;
	private String roomId;

	public byte getStatus() {
		return status;
	}

	public void setStatus(byte status) {
		this.status = status;
	}

	public String getRoomId() {
		return roomId;
	}

	public void setRoomId(String roomId) {
		this.roomId = roomId;
	}
}
