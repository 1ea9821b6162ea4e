/*
 * Request to join a room; the body is just the 4-byte room id.
 */
package com.raldarel.mtnets.packet.client;

import com.raldarel.mtnets.packet.RequestMessage;
import com.raldarel.mtnets.utils.ByteConvert;

/**
 * 加入房间: roomId(4).
 */
public class RoomJoinReqMsg extends RequestMessage {

	private int roomId;

	public RoomJoinReqMsg(int roomId) {
		this.roomId = roomId;
	}

	@Override
	public byte[] toByteArray() {
		// The converted int is the whole body, so no buffer is needed.
		return ByteConvert.intToByteArray(roomId);
	}

	@Override
	public String toString() {
		return new StringBuffer().append("roomId:").append(roomId).toString();
	}
}
