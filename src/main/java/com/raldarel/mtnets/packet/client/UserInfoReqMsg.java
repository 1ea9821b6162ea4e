/*
 * Builds the 7-byte body of a user profile request: userId as 4 bytes, version as 2 bytes, then
 * the response byte, in that order.
 */
package com.raldarel.mtnets.packet.client;

import com.raldarel.mtnets.packet.RequestMessage;
import com.raldarel.mtnets.utils.ByteConvert;

import java.nio.ByteBuffer;

/**
 * 用户资料请求: userId(4), version(2), response(1).
 */
public class UserInfoReqMsg extends RequestMessage {

	private int userId;
	private short version;
	private byte response;

	public UserInfoReqMsg(int userId, short version, byte response) {
		this.userId = userId;
		this.version = version;
		this.response = response;
	}

	@Override
	public byte[] toByteArray() {
		// The buffer is sized exactly 4 + 2 + 1, so the converters must return 4 and 2 bytes; a
		// longer array would make put throw BufferOverflowException.
		return ByteBuffer.allocate(4 + 2 + 1).put(ByteConvert.intToByteArray(userId))
				.put(ByteConvert.shortToByteArray(version)).put(response).array();
	}

	@Override
	public String toString() {
		return new StringBuffer().append("userId:").append(userId).append(" version:").append(version)
				.append(" response:").append(response).toString();
	}
}
