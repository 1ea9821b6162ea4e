/*
 * Decodes a login reply: a status byte, a four-byte token user id, a two-byte token code, an
 * eight-byte key at 7-14, a length-prefixed IP, a type byte, a length-prefixed nickname and an
 * optional trailing bind flag.
 */
package com.raldarel.mtnets.packet.parser;

import com.raldarel.mtnets.packet.Message;
import com.raldarel.mtnets.packet.server.LoginRspMsg;
import com.raldarel.mtnets.utils.ByteConvert;
import com.raldarel.mtnets.utils.ByteUtil;

/**
 * 登陆
 */
public class LoginMsgParser extends AbstractMsgParser {

	/**
	 * 18 bytes hold every fixed field, including both length bytes, when the IP and the nickname
	 * are empty.
	 */
	private static final int MIN_LEN = 18;

	@Override
	public Message Parser(byte[] data) {
		if (!dataMinLength(data, MIN_LEN)) {
			return null;
		}
		LoginRspMsg rspMsg = new LoginRspMsg();
		rspMsg.setStatus(data[0]);
		rspMsg.setTokenUserId(ByteConvert.byteArrayToInt(data, 1));
		rspMsg.setTokenCode(ByteConvert.byteArrayToShort(data, 5));
		byte[] keyBytes = new byte[8];
		ByteUtil.copyArray(keyBytes, 0, data, 7, 8);
		rspMsg.setDesKey(keyBytes);
		int iPLen = abs(data[15]);
		if (!dataMinLength(data, MIN_LEN + iPLen)) {
			return null;
		}
		rspMsg.setIp(ByteConvert.fromByte(data, 16, iPLen));
		rspMsg.setType(data[16 + iPLen]);

		// Example: with a 9-byte IP, the type is at 25, this length at 26 and the nickname from
		// 27; the bind flag is read only if a byte exists after the nickname.
		int index = 17 + iPLen;
		int naLen = abs(data[index]);
		if (!dataMinLength(data, MIN_LEN + iPLen + naLen)) {
			return null;
		}
		rspMsg.setNickname(ByteConvert.fromByte(data, 18 + iPLen, naLen));

		index = 18 + iPLen + naLen;
		// The bind flag is optional, and when that byte is absent isBindMember is never set.
		if (dataMinLength(data, index + 1)) {
			rspMsg.setIsBindMember(data[index]);
		}

		return rspMsg;
	}

}
