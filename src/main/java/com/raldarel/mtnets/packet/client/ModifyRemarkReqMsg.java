/*
 * Request to change a friend's remark: two strings, each with a one-byte length prefix.
 */
package com.raldarel.mtnets.packet.client;

import com.raldarel.mtnets.packet.RequestMessage;
import com.raldarel.mtnets.utils.ByteConvert;

import java.nio.ByteBuffer;

/**
 * 修改好友备注: the user id, then the remark, each behind a length byte.
 */
public class ModifyRemarkReqMsg extends RequestMessage {

	private String remark;
	private String userId;

	public ModifyRemarkReqMsg(String remark, String userId) {
		this.remark = remark;
		this.userId = userId;
	}

	@Override
	public byte[] toByteArray() {
		// userId is written first even though the constructor takes remark first, so the wire
		// order does not follow the argument order.
		byte[] b1 = ByteConvert.stringToByteArray(userId);
		byte[] b2 = ByteConvert.stringToByteArray(remark);
		// For example, a 4-byte id and a 6-byte remark give 1+4+1+6 = 12 bytes. Each cast keeps
		// only the low 8 bits of the length.
		return ByteBuffer.allocate(1 + b1.length + 1 + b2.length).put((byte) b1.length).put(b1)
				.put((byte) b2.length).put(b2).array();
	}

	@Override
	public String toString() {
		return new StringBuffer().append("userId:").append(userId).append(" remark:").append(remark).toString();
	}
}
