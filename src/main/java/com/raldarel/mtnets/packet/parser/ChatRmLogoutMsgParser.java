package com.raldarel.mtnets.packet.parser;

import com.raldarel.mtnets.packet.server.ChatRmLogoutRspMsg;
import com.raldarel.mtnets.packet.server.ChatRmStatusRspMsg;

/**
 * 退出群聊: status byte, then the room id behind a length byte.
 */
public class ChatRmLogoutMsgParser extends ChatRmStatusMsgParser {

	@Override
	protected ChatRmStatusRspMsg newMessage() {
		return new ChatRmLogoutRspMsg();
	}
}
