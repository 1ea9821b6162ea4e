/*
 * Decodes a do-not-disturb change reply: a status byte, a one-byte uid length, the uid string,
 * then one byte each for the free flag and the room flag.
 */
package com.raldarel.mtnets.packet.parser;

import com.raldarel.mtnets.packet.Message;
import com.raldarel.mtnets.packet.server.FriendIsFreeModifyRspMsg;
import com.raldarel.mtnets.utils.ByteConvert;

/**
 * 朋友是否免打扰设置
 */
public class FriendIsFreeModifyMsgParser extends AbstractMsgParser {

	@Override
	public Message Parser(byte[] data) {
		int i = 0;
		if (!dataMinLength(data, 4)) {
			return null;
		}
		byte status = data[i++];
		int uIdlen = data[i++];
		// 4 counts the status, length, free and room bytes; a 6-byte uid needs 10 bytes, with
		// isFree at 8 and isRoom at 9. A negative signed length returns null.
		if (uIdlen < 0 || !dataMinLength(data, uIdlen + 4)) {
			return null;
		}
		String uId = ByteConvert.fromByte(data, i, uIdlen);
		i += uIdlen;
		byte isFree = data[i++];
		byte isRoom = data[i++];
		FriendIsFreeModifyRspMsg rspMsg = new FriendIsFreeModifyRspMsg();
		rspMsg.setStatus(status);
		rspMsg.setUid(uId);
		rspMsg.setIsFree(isFree);
		rspMsg.setIsRoom(isRoom);
		return rspMsg;
	}
}
