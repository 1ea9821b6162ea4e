/*
 * Decodes the long connection acknowledgement. The status in byte 0 goes into a
 * ServerConnectRspMsg, and a null or empty body gives null.
 */
package com.raldarel.mtnets.packet.parser;

import com.raldarel.mtnets.packet.Message;
import com.raldarel.mtnets.packet.server.ServerConnectRspMsg;

/**
 * 长连接确认
 */
public class ServerConnectMsgParser extends AbstractMsgParser {

	private static final int MIN_LEN = 1;

	@Override
	public Message Parser(byte[] data) {
		if (!dataMinLength(data, MIN_LEN)) {
			return null;
		}

		ServerConnectRspMsg rspMsg = new ServerConnectRspMsg();
		rspMsg.setStatus(data[0]);

		return rspMsg;
	}
}
