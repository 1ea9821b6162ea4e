/*
 * Decodes a blacklist removal reply, with the status at byte 0 and the target user id in bytes 1
 * to 4. A null body or one under 5 bytes gives null, and later bytes are ignored.
 */
package com.raldarel.mtnets.packet.parser;

import com.raldarel.mtnets.packet.Message;
import com.raldarel.mtnets.packet.server.BlackListRemoveRspMsg;
import com.raldarel.mtnets.utils.ByteConvert;

/**
 * 移出黑名单
 */
public class BlackListRemoveMsgParser extends AbstractMsgParser {

	// status(1) + userId(4)
	private static final int MIN_LEN = 1 + 4;

	@Override
	public Message Parser(byte[] data) {
		if (!dataMinLength(data, MIN_LEN)) {
			return null;
		}

		BlackListRemoveRspMsg rspMsg = new BlackListRemoveRspMsg();
		rspMsg.setStatus(data[0]);
		rspMsg.setDestUserId(ByteConvert.byteArrayToInt(data, 1));

		return rspMsg;
	}
}
