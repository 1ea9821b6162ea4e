package com.raldarel.mtnets.packet.parser;

import com.raldarel.mtnets.packet.Message;
import com.raldarel.mtnets.packet.server.ChatRmModiInfoRspMsg;
import com.raldarel.mtnets.utils.ByteConvert;

/**
 * 群聊改名: status byte, then the room id behind a length byte.
 */
public class ChatRmModiInfoMsgParser extends AbstractMsgParser {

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

		ChatRmModiInfoRspMsg rspMsg = new ChatRmModiInfoRspMsg();
		rspMsg.setStatus(data[0]);
		rspMsg.setRoomId(ByteConvert.fromByte(data, MIN_LEN, roomIdLen));

		return rspMsg;
	}
}
