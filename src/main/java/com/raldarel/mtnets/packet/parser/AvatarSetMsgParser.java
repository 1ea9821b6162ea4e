/*
 * Decodes an avatar set reply into an AvatarSetRspMsg. Byte 0 is the status, byte 1 the type and
 * byte 2 the unsigned url length, followed by the url text.
 */
package com.raldarel.mtnets.packet.parser;

import com.raldarel.mtnets.packet.Message;
import com.raldarel.mtnets.packet.server.AvatarSetRspMsg;
import com.raldarel.mtnets.utils.ByteConvert;

/**
 * 头像设置: status, type, then the avatar url behind a length byte.
 */
public class AvatarSetMsgParser extends AbstractMsgParser {

	// status(1) + type(1) + avatarLen(1)
	private static final int MIN_LEN = 3;

	@Override
	public Message Parser(byte[] data) {
		if (!dataMinLength(data, MIN_LEN)) {
			return null;
		}
		int avatarLen = abs(data[2]);
		// For example, length byte 20 needs at least 23 bytes. Shorter bodies give null, and any
		// trailing bytes are ignored.
		if (!dataMinLength(data, MIN_LEN + avatarLen)) {
			return null;
		}

		AvatarSetRspMsg rspMsg = new AvatarSetRspMsg();
		rspMsg.setStatus(data[0]);
		rspMsg.setType(data[1]);
		rspMsg.setAvatar(ByteConvert.fromByte(data, MIN_LEN, avatarLen));

		return rspMsg;
	}
}
