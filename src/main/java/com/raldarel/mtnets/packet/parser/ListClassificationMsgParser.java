/*
 * Decodes the category list reply. A 2-byte length, read as unsigned, is followed by that many
 * bytes of text, which are set as the classification.
 */
package com.raldarel.mtnets.packet.parser;

import com.raldarel.mtnets.packet.Message;
import com.raldarel.mtnets.packet.server.ListClassificationRspMsg;
import com.raldarel.mtnets.utils.ByteConvert;

/**
 * 行业分类列表: the categories' JSON behind a 2-byte length.
 */
public class ListClassificationMsgParser extends AbstractMsgParser {

	@Override
	public Message Parser(byte[] data) {
		if (!dataMinLength(data, 2)) {
			return null;
		}
		int len = abs(ByteConvert.byteArrayToShort(data, 0));
		// For example, length 300 needs at least 302 bytes. Shorter bodies give null.
		if (!dataMinLength(data, 2 + len)) {
			return null;
		}
		ListClassificationRspMsg rspMsg = new ListClassificationRspMsg();
		rspMsg.setClassification(ByteConvert.fromByte(data, 2, len));
		return rspMsg;
	}
}
