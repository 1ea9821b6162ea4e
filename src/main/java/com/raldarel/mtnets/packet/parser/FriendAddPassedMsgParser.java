/*
 * Decodes an accepted-friend reply into the status byte at offset 0 and the four-byte user id at
 * offsets 1-4, and returns null below 5 bytes.
 */
package com.raldarel.mtnets.packet.parser;

import com.raldarel.mtnets.packet.Message;
import com.raldarel.mtnets.packet.server.FriendAddPassedRspMsg;
import com.raldarel.mtnets.utils.ByteConvert;

/**
 * 同意添加好友
 */
public class FriendAddPassedMsgParser extends AbstractMsgParser {

	@Override
	public Message Parser(byte[] data) {
		if (!dataMinLength(data, 5)) {
			return null;
		}
		FriendAddPassedRspMsg rspMsg = new FriendAddPassedRspMsg();
		rspMsg.setStatus(data[0]);
		rspMsg.setUserId(ByteConvert.byteArrayToInt(data, 1));

		return rspMsg;
	}

}
