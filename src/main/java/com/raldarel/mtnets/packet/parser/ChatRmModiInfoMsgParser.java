package com.raldarel.mtnets.packet.parser;

import com.raldarel.mtnets.packet.server.ChatRmModiInfoRspMsg;
import com.raldarel.mtnets.packet.server.ChatRmStatusRspMsg;

/**
 * 群聊改名: status byte, then the room id behind a length byte.
 */
public class ChatRmModiInfoMsgParser extends ChatRmStatusMsgParser {

	@Override
	protected ChatRmStatusRspMsg newMessage() {
		return new ChatRmModiInfoRspMsg();
	}
}
