/*
 * Serializes an account deletion request body into 4 userId bytes, one length byte, then the
 * clientId bytes.
 */
package com.raldarel.mtnets.packet.client;

import com.raldarel.mtnets.packet.DefaultEncryptMessage;
import com.raldarel.mtnets.packet.RequestMessage;
import com.raldarel.mtnets.utils.ByteConvert;

import java.nio.ByteBuffer;

/**
 * 注销账号请求: the body of LogoutReqMsg, userId(4) then clientId behind a length byte.
 */
public class WrittenOffReqMsg extends RequestMessage implements DefaultEncryptMessage {

	private int userId;
	private String clientId;

	public WrittenOffReqMsg(int userId, String clientId) {
		this.userId = userId;
		this.clientId = clientId;
	}

	@Override
	public byte[] toByteArray() {
		// The clientId bytes are converted once so that the same array gives both the buffer size
		// and the length byte.
		byte[] b = ByteConvert.stringToByteArray(clientId);
		// The cast keeps only the low 8 bits of the length. For example, a 5-byte clientId gives a
		// 10-byte body (4 + 1 + 5) with length byte 5.
		return ByteBuffer.allocate(4 + 1 + b.length).put(ByteConvert.intToByteArray(userId))
				.put((byte) b.length).put(b).array();
	}

	@Override
	public String toString() {
		return new StringBuffer().append("userId:").append(userId).append(" clientId:").append(clientId).toString();
	}
}
