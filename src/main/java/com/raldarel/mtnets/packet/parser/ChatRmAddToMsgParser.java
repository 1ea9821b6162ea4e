package com.raldarel.mtnets.packet.parser;

import com.raldarel.mtnets.packet.Message;
import com.raldarel.mtnets.packet.server.ChatRmAddToRspMsg;
import com.raldarel.mtnets.utils.ByteConvert;

/**
 * 加入群聊: status byte, then the room id behind a length byte.
 */
public class ChatRmAddToMsgParser extends AbstractMsgParser {

	private static final int MIN_LEN = 2;

	@Override
	public Message Parser(byte[] data) {
		if (!dataMinLength(data, MIN_LEN)) {
			return null;
		}
		int roomIdLen = abs(data[1]);
		if (!dataMinLength(data, MIN_LEN + roomIdLen)) {
			return null;
		}

		ChatRmAddToRspMsg rspMsg = new ChatRmAddToRspMsg();
		rspMsg.setStatus(data[0]);
		rspMsg.setRoomId(ByteConvert.fromByte(data, MIN_LEN, roomIdLen));

		return rspMsg;
	}
}
