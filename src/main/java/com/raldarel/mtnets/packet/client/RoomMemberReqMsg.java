/*
 * Paged room member request. The body is a fixed 16 bytes: roomId, startId, then num.
 */
package com.raldarel.mtnets.packet.client;

import com.raldarel.mtnets.packet.RequestMessage;
import com.raldarel.mtnets.utils.ByteConvert;

import java.nio.ByteBuffer;

/**
 * 房间成员列表: roomId(4), startId(8), num(4).
 */
public class RoomMemberReqMsg extends RequestMessage {

	private int roomId;
	private long startId;
	private int num;

	public RoomMemberReqMsg(int roomId, long startId, int num) {
		this.roomId = roomId;
		this.startId = startId;
		this.num = num;
	}

	@Override
	public byte[] toByteArray() {
		// 4+8+4 bytes; startId is the only 8-byte field, in the middle.
		return ByteBuffer.allocate(4 + 8 + 4).put(ByteConvert.intToByteArray(roomId))
				.put(ByteConvert.longToByteArray(startId)).put(ByteConvert.intToByteArray(num)).array();
	}

	@Override
	public String toString() {
		return new StringBuffer().append("roomId:").append(roomId).append(" startId:").append(startId)
				.append(" num:").append(num).toString();
	}
}
