/*
 * Decodes a notice that a message was refused: the dest user id is in bytes 0 to 3 and the content
 * id in bytes 4 to 11. A null body or one under 12 bytes gives null.
 */
package com.raldarel.mtnets.packet.parser;

import com.raldarel.mtnets.packet.Message;
import com.raldarel.mtnets.packet.server.BlackListRefuseRspMsg;
import com.raldarel.mtnets.utils.ByteConvert;

/**
 * 被对方拉黑，消息被拒收
 */
public class BlackListRefuseMsgParser extends AbstractMsgParser {

	// destUserId(4) + contentId(8)
	private static final int MIN_LEN = 4 + 8;

	@Override
	public Message Parser(byte[] data) {
		if (!dataMinLength(data, MIN_LEN)) {
			return null;
		}

		BlackListRefuseRspMsg rspMsg = new BlackListRefuseRspMsg();
		rspMsg.setDestUserId(ByteConvert.byteArrayToInt(data, 0));
		rspMsg.setContentId(ByteConvert.byteArrayToLong(data, 4));

		return rspMsg;
	}
}
