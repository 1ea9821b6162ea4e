package com.raldarel.mtnets.packet.server;

import com.raldarel.mtnets.packet.ResponseMessage;

/**
 * Group invite/remove reply: 0/1 invite failed/done, 2/3 remove failed/done (1612).
 */
public class ChatRmInviteRspMsg extends ResponseMessage {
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
