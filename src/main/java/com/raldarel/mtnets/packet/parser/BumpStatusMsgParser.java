package com.raldarel.mtnets.packet.parser;

import com.raldarel.mtnets.packet.server.BumpRspMsg;
import com.raldarel.mtnets.packet.server.BumpStatusRspMsg;

/**
 * 碰一碰状态: the same layout as the bump reply.
 */
public class BumpStatusMsgParser extends BumpMsgParser {

	@Override
	protected BumpRspMsg newMessage() {
		return new BumpStatusRspMsg();
	}
}
