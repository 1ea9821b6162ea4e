package com.raldarel.mtnets.packet.parser;

import com.raldarel.mtnets.packet.Message;
import com.raldarel.mtnets.packet.server.ChatRmLogoutRspMsg;
import com.raldarel.mtnets.utils.ByteConvert;

/**
 * 退出群聊: status byte, then the room id behind a length byte.
 */
public class ChatRmLogoutMsgParser extends AbstractMsgParser {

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

		ChatRmLogoutRspMsg rspMsg = new ChatRmLogoutRspMsg();
		rspMsg.setStatus(data[0]);
		rspMsg.setRoomId(ByteConvert.fromByte(data, MIN_LEN, roomIdLen));

		return rspMsg;
	}
}
