/*
 * Room chat message: room, message id, type byte, then the content with a 2-byte length prefix.
 */
package com.raldarel.mtnets.packet.client;

import com.raldarel.mtnets.packet.RequestMessage;
import com.raldarel.mtnets.utils.ByteConvert;

import java.nio.ByteBuffer;

/**
 * 房间聊天: roomId(4), id(8), type(1), content behind a 2-byte length.
 */
public class RoomChatReqMsg extends RequestMessage {

	private int roomId;
	private long id;
	private byte type;
	private String content;

	public RoomChatReqMsg(int roomId, long id, byte type, String content) {
		this.roomId = roomId;
		this.id = id;
		this.type = type;
		this.content = content;
	}

	@Override
	public byte[] toByteArray() {
		byte[] b = ByteConvert.stringToByteArray(content);
		// The fixed part is 4+8+1+2 = 15 bytes, so 10 bytes of content make 25. The short cast
		// keeps only 16 bits of the length.
		return ByteBuffer.allocate(4 + 8 + 1 + 2 + b.length).put(ByteConvert.intToByteArray(roomId))
				.put(ByteConvert.longToByteArray(id)).put(type)
				.put(ByteConvert.shortToByteArray((short) b.length)).put(b).array();
	}

	@Override
	public String toString() {
		return new StringBuffer().append("roomId:").append(roomId).append(" id:").append(id).append(" type:")
				.append(type).append(" content:").append(content).toString();
	}
}
