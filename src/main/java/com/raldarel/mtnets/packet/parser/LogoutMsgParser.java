/*
 * Decodes a logout reply into a LogoutRspMsg holding the status from its first byte, and returns
 * null when dataMinLength rejects one byte.
 */
package com.raldarel.mtnets.packet.parser;

import com.raldarel.mtnets.packet.Message;
import com.raldarel.mtnets.packet.server.LogoutRspMsg;

/**
 * 登出
 */
public class LogoutMsgParser extends AbstractMsgParser {

	private static final int MIN_LEN = 1;

	@Override
	public Message Parser(byte[] data) {
		if (!dataMinLength(data, MIN_LEN)) {
			return null;
		}

		LogoutRspMsg rspMsg = new LogoutRspMsg();
		rspMsg.setStatus(data[0]);

		return rspMsg;
	}
}
