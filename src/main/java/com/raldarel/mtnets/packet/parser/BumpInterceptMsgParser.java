/*
 * Decodes a bump intercept reply: user id in bytes 0 to 3, type at byte 4 and event at byte 5.
 * Bodies under 6 bytes give null, and extra bytes are ignored.
 */
package com.raldarel.mtnets.packet.parser;

import com.raldarel.mtnets.packet.Message;
import com.raldarel.mtnets.packet.server.BumpInterceptRspMsg;
import com.raldarel.mtnets.utils.ByteConvert;

/**
 * 碰一碰拦截
 */
public class BumpInterceptMsgParser extends AbstractMsgParser {

	// userId(4) + type(1) + event(1)
	private static final int MIN_LEN = 4 + 1 + 1;

	@Override
	public Message Parser(byte[] data) {
		if (!dataMinLength(data, MIN_LEN)) {
			return null;
		}

		BumpInterceptRspMsg rspMsg = new BumpInterceptRspMsg();
		rspMsg.setUserId(ByteConvert.byteArrayToInt(data, 0));
		rspMsg.setType(data[4]);
		rspMsg.setEvent(data[5]);

		return rspMsg;
	}
}
