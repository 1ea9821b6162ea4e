/*
 * Decodes a pin-to-top change reply: a status byte, a one-byte uid length, the uid, a four-byte
 * top value and a room flag byte.
 */
package com.raldarel.mtnets.packet.parser;

import com.raldarel.mtnets.packet.Message;
import com.raldarel.mtnets.packet.server.FriendIsTopModifyRspMsg;
import com.raldarel.mtnets.utils.ByteConvert;

/**
 * 朋友置顶修改
 */
public class FriendIsTopModifyMsgParser extends AbstractMsgParser {

	@Override
	public Message Parser(byte[] data) {
		int i = 0;
		if (!dataMinLength(data, 7)) {
			return null;
		}
		byte status = data[i++];
		int uIdlen = data[i++];
		// 7 counts the status byte, the length byte, the four-byte top value and the room byte; a
		// 5-byte uid needs 12 bytes, with the top value at 7-10 and the room flag at 11.
		if (uIdlen < 0 || !dataMinLength(data, uIdlen + 7)) {
			return null;
		}
		String uId = ByteConvert.fromByte(data, i, uIdlen);
		i += uIdlen;
		int isTop = ByteConvert.byteArrayToInt(data, i);
		i += 4;
		byte isRoom = data[i++];
		FriendIsTopModifyRspMsg rspMsg = new FriendIsTopModifyRspMsg();
		rspMsg.setStatus(status);
		rspMsg.setUid(uId);
		rspMsg.setIsTop(isTop);
		rspMsg.setIsRoom(isRoom);
		return rspMsg;
	}
}
