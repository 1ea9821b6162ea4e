/*
 * Decodes an inviter-binding reply into the status byte and the four-byte inviter id at offsets
 * 1-4, or returns null below 5 bytes.
 */
package com.raldarel.mtnets.packet.parser;

import com.raldarel.mtnets.packet.Message;
import com.raldarel.mtnets.packet.server.InviterRspMsg;
import com.raldarel.mtnets.utils.ByteConvert;

/**
 * 绑定上下级关系
 */
public class InviterMsgParser extends AbstractMsgParser {

	@Override
	public Message Parser(byte[] data) {
		if (!dataMinLength(data, 5)) {
			return null;
		}

		InviterRspMsg rspMsg = new InviterRspMsg();
		rspMsg.setStatus(data[0]);
		rspMsg.setInviterId(ByteConvert.byteArrayToInt(data, 1));

		return rspMsg;
	}

}
