/*
 * Room information request. The body is a fixed 7 bytes: roomId (4), version (2), response (1).
 */
package com.raldarel.mtnets.packet.client;

import com.raldarel.mtnets.packet.RequestMessage;
import com.raldarel.mtnets.utils.ByteConvert;

import java.nio.ByteBuffer;

/**
 * 房间信息请求: roomId(4), version(2), response(1).
 */
public class RoomInfoReqMsg extends RequestMessage {

	private int roomId;
	private short version;
	private byte response;

	public RoomInfoReqMsg(int roomId, short version, byte response) {
		this.roomId = roomId;
		this.version = version;
		this.response = response;
	}

	@Override
	public byte[] toByteArray() {
		// response is put as a raw byte after the converted fields, so it is the last byte of the
		// 7.
		return ByteBuffer.allocate(4 + 2 + 1).put(ByteConvert.intToByteArray(roomId))
				.put(ByteConvert.shortToByteArray(version)).put(response).array();
	}

	@Override
	public String toString() {
		return new StringBuffer().append("roomId:").append(roomId).append(" version:").append(version)
				.append(" response:").append(response).toString();
	}
}
