/*
 * Request to change a room's name and description, given after the room id. The name has a
 * one-byte length prefix and the description a two-byte one.
 */
package com.raldarel.mtnets.packet.client;

import com.raldarel.mtnets.packet.RequestMessage;
import com.raldarel.mtnets.utils.ByteConvert;

import java.nio.ByteBuffer;

/**
 * 房间信息修改: roomId(4), name behind a length byte, description behind a 2-byte length.
 */
public class RoomInfoModifyReqMsg extends RequestMessage {

	private int roomId;
	private String name;
	private String description;

	public RoomInfoModifyReqMsg(int roomId, String name, String description) {
		this.roomId = roomId;
		this.name = name;
		this.description = description;
	}

	@Override
	public byte[] toByteArray() {
		byte[] b1 = ByteConvert.stringToByteArray(name);
		byte[] b2 = ByteConvert.stringToByteArray(description);
		// For example, a 6-byte name and a 20-byte description give 4+1+6+2+20 = 33 bytes. The
		// name's length fits one byte and the description's fits a short.
		return ByteBuffer.allocate(4 + 1 + b1.length + 2 + b2.length).put(ByteConvert.intToByteArray(roomId))
				.put((byte) b1.length).put(b1).put(ByteConvert.shortToByteArray((short) b2.length)).put(b2)
				.array();
	}

	@Override
	public String toString() {
		return new StringBuffer().append("roomId:").append(roomId).append(" name:").append(name)
				.append(" description:").append(description).toString();
	}
}
