package com.raldarel.mtnets.packet.parser;

import com.raldarel.mtnets.packet.Message;
import com.raldarel.mtnets.packet.server.BumpRspMsg;
import com.raldarel.mtnets.utils.ByteConvert;

/**
 * 碰一碰
 */
public class BumpMsgParser extends AbstractMsgParser {

	// status(1) + days(4) + coin(4) + event(1)
	private static final int MIN_LEN = 1 + 4 + 4 + 1;

	@Override
	public Message Parser(byte[] data) {
		if (!dataMinLength(data, MIN_LEN)) {
			return null;
		}

		BumpRspMsg rspMsg = newMessage();
		rspMsg.setStatus(data[0]);
		rspMsg.setDays(ByteConvert.byteArrayToInt(data, 1));
		rspMsg.setCoin(ByteConvert.byteArrayToInt(data, 5));
		rspMsg.setEvent(data[9]);

		return rspMsg;
	}

	/** The message the reply fills; the status reply (906) has its own class. */
	protected BumpRspMsg newMessage() {
		return new BumpRspMsg();
	}
}
