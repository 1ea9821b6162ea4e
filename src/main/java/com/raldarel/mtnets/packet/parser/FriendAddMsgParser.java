/*
 * Decodes a friend-request reply: a status byte, a four-byte target user id, an account type byte,
 * a one-byte account length, then the account string from offset 7.
 */
package com.raldarel.mtnets.packet.parser;

import com.raldarel.mtnets.packet.Message;
import com.raldarel.mtnets.packet.server.FriendAddRspMsg;
import com.raldarel.mtnets.utils.ByteConvert;

/**
 * 申请好友
 */
public class FriendAddMsgParser extends AbstractMsgParser {
	/**
	 * Covers the fixed fields up to and including the account length byte at offset 6.
	 */
	private static final int MIN_LEN = 7;

	@Override
	public Message Parser(byte[] data) {
		if (!dataMinLength(data, MIN_LEN)) {
			return null;
		}

		int index = 0;
		FriendAddRspMsg rspMsg = new FriendAddRspMsg();
		rspMsg.setStatus(data[index++]);
		rspMsg.setDestUserId(ByteConvert.byteArrayToInt(data, index));
		index += 4;
		rspMsg.setAccountType(data[index++]);
		int accountLen = abs(data[index++]);
		// Example: an account length of 11 requires 18 bytes, with the account at offsets 7-17.
		if (!dataMinLength(data, accountLen + MIN_LEN)) {
			return null;
		}
		rspMsg.setAccount(ByteConvert.fromByte(data, index, accountLen));

		return rspMsg;
	}
}
