/*
 * Decodes a send-result reply into a ChatSendSuccessRspMsg with a status byte, a content id and a
 * chat-log id, or returns null when the data is too short.
 */
package com.raldarel.mtnets.packet.parser;

import com.raldarel.mtnets.packet.Message;
import com.raldarel.mtnets.packet.server.ChatSendSuccessRspMsg;
import com.raldarel.mtnets.utils.ByteConvert;

/**
 * 发送消息响应
 */
public class ChatSendSuccessMsgParser extends AbstractMsgParser {

	@Override
	public Message Parser(byte[] data) {
		// 17 = 1 status byte + 8 bytes for the content id at offset 1 + 8 bytes for the chat-log
		// id at offset 9.
		if (!dataMinLength(data, 17)) {
			return null;
		}
		ChatSendSuccessRspMsg rspMsg = new ChatSendSuccessRspMsg();
		rspMsg.setStatus(data[0]);
		rspMsg.setContentId(ByteConvert.byteArrayToLong(data, 1));
		rspMsg.setChatlogId(ByteConvert.byteArrayToLong(data, 9));
		return rspMsg;
	}

}
