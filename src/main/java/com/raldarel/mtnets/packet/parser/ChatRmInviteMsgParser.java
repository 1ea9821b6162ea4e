package com.raldarel.mtnets.packet.parser;

import com.raldarel.mtnets.packet.server.ChatRmInviteRspMsg;
import com.raldarel.mtnets.packet.server.ChatRmStatusRspMsg;

/**
 * 群聊邀请/踢人: status byte, then the room id behind a length byte.
 */
public class ChatRmInviteMsgParser extends ChatRmStatusMsgParser {

	@Override
	protected ChatRmStatusRspMsg newMessage() {
		return new ChatRmInviteRspMsg();
	}
}
