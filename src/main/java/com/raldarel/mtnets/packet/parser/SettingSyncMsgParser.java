/*
 * Decodes a profile sync reply. Only the status in byte 0 goes into a SettingSyncRspMsg, and a
 * null or empty body gives null.
 */
package com.raldarel.mtnets.packet.parser;

import com.raldarel.mtnets.packet.Message;
import com.raldarel.mtnets.packet.server.SettingSyncRspMsg;

/**
 * 资料同步
 */
public class SettingSyncMsgParser extends AbstractMsgParser {

	private static final int MIN_LEN = 1;

	@Override
	public Message Parser(byte[] data) {
		if (!dataMinLength(data, MIN_LEN)) {
			return null;
		}

		SettingSyncRspMsg rspMsg = new SettingSyncRspMsg();
		rspMsg.setStatus(data[0]);

		return rspMsg;
	}
}
