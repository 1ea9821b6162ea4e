/*
 * Builds a WrittenOffRspMsg from a reply payload, or returns null when dataMinLength rejects the
 * payload against MIN_LEN.
 */
package com.raldarel.mtnets.packet.parser;

import com.raldarel.mtnets.packet.Message;
import com.raldarel.mtnets.packet.server.WrittenOffRspMsg;

/**
 * 注销
 */
public class WrittenOfffMsgParser extends AbstractMsgParser {

	private static final int MIN_LEN = 1;

	@Override
	public Message Parser(byte[] data) {
		if (!dataMinLength(data, MIN_LEN)) {
			return null;
		}

		WrittenOffRspMsg rspMsg = new WrittenOffRspMsg();
		// Only data[0] is read, so any bytes after the first are ignored.
		rspMsg.setStatus(data[0]);

		return rspMsg;
	}
}
