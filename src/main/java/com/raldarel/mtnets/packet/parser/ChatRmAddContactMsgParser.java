/*
 * Decodes a reply to saving a group chat to contacts: the status at byte 0, the room id length at
 * byte 1, the room id text, then the contact flag right after it.
 */
package com.raldarel.mtnets.packet.parser;

import com.raldarel.mtnets.packet.Message;
import com.raldarel.mtnets.packet.server.ChatRmAddContactRspMsg;
import com.raldarel.mtnets.utils.ByteConvert;

/**
 * 群聊保存到通讯录: status, room id behind a length byte, then the contact flag.
 */
public class ChatRmAddContactMsgParser extends AbstractMsgParser {

	// status(1) + roomIdLen(1) + isContact(1)
	private static final int MIN_LEN = 3;

	@Override
	public Message Parser(byte[] data) {
		if (!dataMinLength(data, MIN_LEN)) {
			return null;
		}
		int roomIdLen = abs(data[1]);
		// MIN_LEN counts the flag byte. With room id length 8, the body needs 11 bytes and the
		// flag is read at index 10.
		if (!dataMinLength(data, MIN_LEN + roomIdLen)) {
			return null;
		}

		ChatRmAddContactRspMsg rspMsg = new ChatRmAddContactRspMsg();
		rspMsg.setStatus(data[0]);
		rspMsg.setRoomId(ByteConvert.fromByte(data, 2, roomIdLen));
		rspMsg.setIsConatact(data[2 + roomIdLen]);

		return rspMsg;
	}
}
