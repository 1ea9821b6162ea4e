/*
 * Decodes a user-not-found reply. Bytes 0 and 1 hold the command it answers, byte 2 the account
 * type, then come the account and a data text, each behind a 1-byte unsigned length.
 */
package com.raldarel.mtnets.packet.parser;

import com.raldarel.mtnets.packet.Message;
import com.raldarel.mtnets.packet.server.UserInexistenceRspMsg;
import com.raldarel.mtnets.utils.ByteConvert;

/**
 * 用户不存在: the command it answers, the account type, then account and data each behind a
 * length byte.
 */
public class UserInexistenceMsgParser extends AbstractMsgParser {

	// destCommand(2) + accountType(1) + accountLen(1) + dataLen(1)
	private static final int MIN_LEN = 2 + 1 + 1 + 1;

	@Override
	public Message Parser(byte[] data) {
		if (!dataMinLength(data, MIN_LEN)) {
			return null;
		}
		// index starts at 3, which is the account length byte.
		int index = 3;
		int accountLen = abs(data[index++]);
		if (!dataMinLength(data, MIN_LEN + accountLen)) {
			return null;
		}
		String account = ByteConvert.fromByte(data, index, accountLen);
		index += accountLen;
		int dataLen = abs(data[index++]);
		// For example, lengths 6 and 4 need 5 + 6 + 4 = 15 bytes. The data length byte is at index
		// 10 and the data is read from index 11.
		if (!dataMinLength(data, MIN_LEN + accountLen + dataLen)) {
			return null;
		}

		UserInexistenceRspMsg rspMsg = new UserInexistenceRspMsg();
		rspMsg.setDestCommand(ByteConvert.byteArrayToShort(data, 0));
		rspMsg.setAccountType(data[2]);
		rspMsg.setAccount(account);
		rspMsg.setData(ByteConvert.fromByte(data, index, dataLen));

		return rspMsg;
	}
}
