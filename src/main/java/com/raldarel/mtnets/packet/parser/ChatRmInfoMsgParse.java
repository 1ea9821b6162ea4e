/*
 * Decodes a group info reply into a ChatRmInfoRspMsg by moving index through the room id (1-byte
 * length), name (1-byte length), member ids (2-byte length), master id (1-byte length) and a final
 * contact flag.
 */
package com.raldarel.mtnets.packet.parser;

import com.raldarel.mtnets.packet.Message;
import com.raldarel.mtnets.packet.server.ChatRmInfoRspMsg;
import com.raldarel.mtnets.utils.ByteConvert;

/**
 * 群聊信息: room id (1-byte length), name (1), member ids (2), master id (1), contact flag.
 */
public class ChatRmInfoMsgParse extends AbstractMsgParser {

	// roomIdLen(1) + nameLen(1) + memberLen(2) + masterIdLen(1) + isContact(1)
	private static final int MIN_LEN = 1 + 1 + 2 + 1 + 1;

	@Override
	public Message Parser(byte[] data) {
		if (!dataMinLength(data, MIN_LEN)) {
			return null;
		}
		ChatRmInfoRspMsg rspMsg = new ChatRmInfoRspMsg();
		int index = 0;
		int roomIdLen = abs(data[index++]);
		// MIN_LEN already covers all four length fields and the flag, so each check adds only the
		// text lengths read so far. Any shortfall returns null.
		if (!dataMinLength(data, MIN_LEN + roomIdLen)) {
			return null;
		}
		rspMsg.setRoomId(ByteConvert.fromByte(data, index, roomIdLen));
		index += roomIdLen;

		int nameLen = abs(data[index++]);
		if (!dataMinLength(data, MIN_LEN + roomIdLen + nameLen)) {
			return null;
		}
		rspMsg.setName(ByteConvert.fromByte(data, index, nameLen));
		index += nameLen;

		// The 2-byte member length is read as unsigned, from 0 to 65535.
		int memberLen = abs(ByteConvert.byteArrayToShort(data, index));
		index += 2;
		if (!dataMinLength(data, MIN_LEN + roomIdLen + nameLen + memberLen)) {
			return null;
		}
		rspMsg.setMember(ByteConvert.fromByte(data, index, memberLen));
		index += memberLen;

		int masterIdLen = abs(data[index++]);
		if (!dataMinLength(data, MIN_LEN + roomIdLen + nameLen + memberLen + masterIdLen)) {
			return null;
		}
		rspMsg.setMasterId(ByteConvert.fromByte(data, index, masterIdLen));
		index += masterIdLen;

		// When all lengths are zero, the body is exactly 6 bytes and the flag is byte 5.
		rspMsg.setIsContacat(data[index]);
		return rspMsg;
	}
}
