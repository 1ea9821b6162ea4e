/*
 * Decodes a reply to saving the profile. Only the status in byte 0 goes into a SettingSaveRspMsg,
 * and a null or empty body gives null.
 */
package com.raldarel.mtnets.packet.parser;

import com.raldarel.mtnets.packet.Message;
import com.raldarel.mtnets.packet.server.SettingSaveRspMsg;

/**
 * 资料保存
 */
public class SettingSaveMsgParser extends AbstractMsgParser {

	private static final int MIN_LEN = 1;

	@Override
	public Message Parser(byte[] data) {
		if (!dataMinLength(data, MIN_LEN)) {
			return null;
		}

		SettingSaveRspMsg rspMsg = new SettingSaveRspMsg();
		rspMsg.setStatus(data[0]);

		return rspMsg;
	}
}
