package com.raldarel.mtnets.packet.parser;

import com.raldarel.mtnets.packet.Message;
import com.raldarel.mtnets.packet.server.SearchRoomRspMsg;
import com.raldarel.mtnets.utils.ByteConvert;

/**
 * 房间搜索: the head of the reply (type, key, startId), as in SearchUserMsgParser. No handler reads
 * the rooms, so they are not parsed.
 */
public class SearchRoomMsgParser extends AbstractMsgParser {

	// type(1) + keyLen(1) + startId(8)
	private static final int MIN_LEN = 1 + 1 + 8;

	@Override
	public Message Parser(byte[] data) {
		if (!dataMinLength(data, MIN_LEN)) {
			return null;
		}
		int keyLen = abs(data[1]);
		if (!dataMinLength(data, MIN_LEN + keyLen)) {
			return null;
		}

		SearchRoomRspMsg rspMsg = new SearchRoomRspMsg();
		rspMsg.setType(data[0]);
		rspMsg.setKey(ByteConvert.fromByte(data, 2, keyLen));
		rspMsg.setStartId(ByteConvert.byteArrayToLong(data, 2 + keyLen));

		return rspMsg;
	}
}
