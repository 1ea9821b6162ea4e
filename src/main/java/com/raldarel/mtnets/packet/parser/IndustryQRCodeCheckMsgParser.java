/*
 * Decodes a code-check reply by reading the four-byte id at offsets 1-4; byte 0 counts toward the
 * 5-byte minimum but is not read.
 */
package com.raldarel.mtnets.packet.parser;

import com.raldarel.mtnets.packet.Message;
import com.raldarel.mtnets.packet.server.IndustryQRCodeCheckRspMsg;
import com.raldarel.mtnets.utils.ByteConvert;

/**
 * 检测校验码
 */
public class IndustryQRCodeCheckMsgParser extends AbstractMsgParser {

	@Override
	public Message Parser(byte[] data) {
		if (!dataMinLength(data, 5)) {
			return null;
		}

		IndustryQRCodeCheckRspMsg rspMsg = new IndustryQRCodeCheckRspMsg();
		rspMsg.setId(ByteConvert.byteArrayToInt(data, 1));

		return rspMsg;
	}

}
