/*
 * Receipt for a received chat message. The body is a fixed 6 bytes: the 2-byte dbId, then the
 * 4-byte id.
 */
package com.raldarel.mtnets.packet.client;

import com.raldarel.mtnets.packet.RequestMessage;
import com.raldarel.mtnets.utils.ByteConvert;

import java.nio.ByteBuffer;

/**
 * 聊天消息收到回执: dbId(2), chatlogId(4).
 */
public class ReceiveChatReqMsg extends RequestMessage {

	private short dbId;
	private int id;

	public ReceiveChatReqMsg(short dbId, int id) {
		this.dbId = dbId;
		this.id = id;
	}

	@Override
	public byte[] toByteArray() {
		// dbId comes first; swapping the two puts would shift every field the server reads.
		return ByteBuffer.allocate(2 + 4).put(ByteConvert.shortToByteArray(dbId))
				.put(ByteConvert.intToByteArray(id)).array();
	}

	@Override
	public String toString() {
		return new StringBuffer().append("dbId:").append(dbId).append(" id:").append(id).toString();
	}
}
