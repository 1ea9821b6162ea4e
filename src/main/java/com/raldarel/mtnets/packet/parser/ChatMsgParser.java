/*
 * Decodes a chat message into a ChatRspMsg by moving the index i through the body: db id, chat log
 * id, the destination id text, source user id, content type, time and play time, then content and
 * extra data, each behind a 2-byte length. Each variable length is checked against MIN_LEN plus
 * the lengths read so far before it is used, and any shortfall returns null.
 */
package com.raldarel.mtnets.packet.parser;

import com.raldarel.mtnets.packet.Message;
import com.raldarel.mtnets.packet.server.ChatRspMsg;
import com.raldarel.mtnets.utils.ByteConvert;

/**
 * 聊天（无编码类型）: the layout of ChatStyleMsgParser without the style byte.
 */
public class ChatMsgParser extends AbstractMsgParser {

	/** dbId 2, chatlogId 4, dest length 1, srcUserId 4, contentType 1, time 8, playTime 4, two 2-byte lengths. */
	private static final int MIN_LEN = 28;

	@Override
	public Message Parser(byte[] data) {
		int i = 0;
		if (!dataMinLength(data, MIN_LEN)) {
			return null;
		}
		ChatRspMsg rspMsg = new ChatRspMsg();
		rspMsg.setDbId(ByteConvert.byteArrayToShort(data));
		i += 2;
		rspMsg.setChatlogId(ByteConvert.byteArrayToInt(data, i));
		i += 4;
		int destUserIdLen = abs(data[i++]);
		if (!dataMinLength(data, MIN_LEN + destUserIdLen)) {
			return null;
		}
		String destUserId = ByteConvert.fromByte(data, i, destUserIdLen);
		// A destination such as "chatroom@57" splits into two parts, which marks the message as a
		// room with id 57. A non-numeric part after @ makes parseInt throw NumberFormatException.
		if (destUserId.contains("chatroom@")) {
			String res[] = destUserId.split("@");
			if (res.length == 2) {
				rspMsg.setChatRoomId(Integer.parseInt(res[1]));
				rspMsg.setIsRoom(true);
			}
		}
		i += destUserIdLen;
		rspMsg.setSourceUserId(ByteConvert.byteArrayToInt(data, i));
		i += 4;
		rspMsg.setContentType(data[i++]);
		rspMsg.setTime(ByteConvert.byteArrayToLong(data, i));
		i += 8;
		rspMsg.setPlayTime(ByteConvert.byteArrayToInt(data, i));
		i += 4;
		// abs reads the 2-byte length as unsigned, so 0xFFFF is 65535, not -1.
		int contentLen = abs(ByteConvert.byteArrayToShort(data, i));
		i += 2;
		if (!dataMinLength(data, MIN_LEN + destUserIdLen + contentLen)) {
			return null;
		}
		rspMsg.setContent(ByteConvert.fromByte(data, i, contentLen));
		i += contentLen;
		int dataLen = abs(ByteConvert.byteArrayToShort(data, i));
		i += 2;
		// MIN_LEN already counts both 2-byte length fields, so adding the three text lengths gives
		// the full body size.
		if (!dataMinLength(data, MIN_LEN + destUserIdLen + contentLen + dataLen)) {
			return null;
		}
		rspMsg.setExtraData(ByteConvert.fromByte(data, i, dataLen));
		return rspMsg;
	}

}
