package com.raldarel.mtnets.packet.parser;

import com.raldarel.mtnets.packet.server.ChatRmCreateRspMsg;
import com.raldarel.mtnets.packet.server.ChatRmStatusRspMsg;

/**
 * 创建群聊: status byte, then the room id behind a length byte.
 */
public class ChatRmCreateMsgParser extends ChatRmStatusMsgParser {

	@Override
	protected ChatRmStatusRspMsg newMessage() {
		return new ChatRmCreateRspMsg();
	}
}
