/*
 * Decodes a friend-deletion reply into the status byte at offset 0 and the four-byte target user
 * id at offsets 1-4, and returns null below 5 bytes.
 */
package com.raldarel.mtnets.packet.parser;

import com.raldarel.mtnets.packet.Message;
import com.raldarel.mtnets.packet.server.FriendDeleteRspMsg;
import com.raldarel.mtnets.utils.ByteConvert;

/**
 * 删除好友
 */
public class FriendDeleteMsgParser extends AbstractMsgParser {

	@Override
	public Message Parser(byte[] data) {
		if (!dataMinLength(data, 5)) {
			return null;
		}
		FriendDeleteRspMsg rspMsg = new FriendDeleteRspMsg();
		rspMsg.setStatus(data[0]);
		rspMsg.setDestUserId(ByteConvert.byteArrayToInt(data, 1));

		return rspMsg;
	}

}
