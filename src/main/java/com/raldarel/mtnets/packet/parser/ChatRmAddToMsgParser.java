package com.raldarel.mtnets.packet.parser;

import com.raldarel.mtnets.packet.server.ChatRmAddToRspMsg;
import com.raldarel.mtnets.packet.server.ChatRmStatusRspMsg;

/**
 * 加入群聊: status byte, then the room id behind a length byte.
 */
public class ChatRmAddToMsgParser extends ChatRmStatusMsgParser {

	@Override
	protected ChatRmStatusRspMsg newMessage() {
		return new ChatRmAddToRspMsg();
	}
}
