package com.raldarel.mtnets.packet.parser;

import com.raldarel.mtnets.packet.Message;
import com.raldarel.mtnets.packet.server.ChatRmStatusRspMsg;
import com.raldarel.mtnets.utils.ByteConvert;

/**
 * A group reply: status byte, then the room id behind a length byte.
 */
public abstract class ChatRmStatusMsgParser extends AbstractMsgParser {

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

		ChatRmStatusRspMsg rspMsg = newMessage();
		rspMsg.setStatus(data[0]);
		rspMsg.setRoomId(ByteConvert.fromByte(data, MIN_LEN, roomIdLen));

		return rspMsg;
	}

	/** The reply's own message class, which its handler reads. */
	protected abstract ChatRmStatusRspMsg newMessage();
}
