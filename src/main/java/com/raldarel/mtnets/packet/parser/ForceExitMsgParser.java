/*
 * Decodes a forced-exit notice made of a type byte, a one-byte description length and the
 * description text, and returns null when the bytes fall short.
 */
package com.raldarel.mtnets.packet.parser;

import com.raldarel.mtnets.packet.Message;
import com.raldarel.mtnets.packet.server.ForceExitRspMsg;
import com.raldarel.mtnets.utils.ByteConvert;

/**
 * 退出信息
 */
public class ForceExitMsgParser extends AbstractMsgParser {
	private static final int MIN_LEN = 2;

	@Override
	public Message Parser(byte[] data) {
		if (!dataMinLength(data, MIN_LEN)) {
			return null;
		}
		int descLen = data[1];
		// The length byte is signed, so stored values above 127 read as negative and are rejected;
		// for example, descLen 20 needs at least 22 bytes.
		if (descLen < 0 || !dataMinLength(data, descLen + MIN_LEN)) {
			return null;
		}

		int index = 0;
		ForceExitRspMsg rspMsg = new ForceExitRspMsg();
		rspMsg.setType(data[index++]);
		// 跳过描述长度字节
		rspMsg.setDescription(ByteConvert.fromByte(data, ++index, descLen));

		return rspMsg;
	}
}
