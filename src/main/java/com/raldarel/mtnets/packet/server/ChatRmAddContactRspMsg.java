/*
 * Reports the outcome of setting a group's contact flag, keyed by a String room id. Values pass
 * through the accessors unchecked.
 */
package com.raldarel.mtnets.packet.server;

import com.raldarel.mtnets.packet.ResponseMessage;

/**
 * Group contact flag reply (1620).
 */
public class ChatRmAddContactRspMsg extends ResponseMessage {
	private byte status;
	private String roomId;
	/**
	 * Read and written through getIsConatact and setIsConatact, spelled as the field is.
	 */
	private byte isConatact;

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

	public byte getIsConatact() {
		return isConatact;
	}

	public void setIsConatact(byte isConatact) {
		this.isConatact = isConatact;
	}
}
