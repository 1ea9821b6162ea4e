/*
 * Turns any non-null heartbeat payload, even an empty one, into a new HeartRspMsg without reading
 * it, and returns null for null input.
 */
package com.raldarel.mtnets.packet.parser;

import com.raldarel.mtnets.packet.Message;
import com.raldarel.mtnets.packet.server.HeartRspMsg;

/**
 * 心跳包
 */
public class HeartMsgParser extends AbstractMsgParser {

	@Override
	public Message Parser(byte[] data) {
		if (data == null) {
			return null;
		}

		return new HeartRspMsg();
	}

}
