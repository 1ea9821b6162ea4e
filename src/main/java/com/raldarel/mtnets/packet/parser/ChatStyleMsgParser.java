/*
 * Decodes a chat message into a ChatRspMsg by moving the cursor i through fixed fields and three
 * length-prefixed strings, and returns null as soon as a length check fails. Before each string is
 * read, the required size is checked again as 29 plus every string length read so far, so the
 * bound grows with the packet. A destination id of the form chatroom@N marks the message as a room
 * message and stores N as the room id.
 */
package com.raldarel.mtnets.packet.parser;

import com.raldarel.mtnets.packet.Message;
import com.raldarel.mtnets.packet.server.ChatRspMsg;
import com.raldarel.mtnets.utils.ByteConvert;

/**
 * 聊天
 */
public class ChatStyleMsgParser extends AbstractMsgParser {

	@Override
	public Message Parser(byte[] data) {
		int i = 0;
		// 29 is the fixed base length; each later check adds the variable lengths read so far.
		if (!dataMinLength(data, 29)) {
			return null;
		}
		ChatRspMsg rspMsg = new ChatRspMsg();
		rspMsg.setDbId(ByteConvert.byteArrayToShort(data));
		i += 2;
		rspMsg.setChatlogId(ByteConvert.byteArrayToInt(data, i));
		i += 4;
		// The destination id length is the single byte at offset 6, and the id starts at offset 7,
		// which is why the next read pre-increments i.
		int destUserIdLen = abs(data[i]);
		if (destUserIdLen < 0 || !dataMinLength(data, 29 + destUserIdLen)) {
			return null;
		}
		String destUserId = ByteConvert.fromByte(data, ++i, destUserIdLen);
		// Example: "chatroom@123" splits into ["chatroom", "123"] and gives room id 123. An id
		// with a second '@' yields three parts and is not marked as a room. A non-numeric part
		// after '@' makes Integer.parseInt throw.
		if (destUserId.contains("chatroom@")) {
			String res[] = destUserId.split("@");
			if (res.length == 2) {
				int destId = Integer.parseInt(res[1]);
				rspMsg.setChatRoomId(destId);
				rspMsg.setIsRoom(true);
			}
		}
		i += destUserIdLen;

		rspMsg.setSourceUserId(ByteConvert.byteArrayToInt(data, i));
		i += 4;
		rspMsg.setContentType(data[i++]);
		rspMsg.setStyle(data[i++]);// 编码类型
		rspMsg.setTime(ByteConvert.byteArrayToLong(data, i));
		i += 8;
		rspMsg.setPlayTime(ByteConvert.byteArrayToInt(data, i));
		i += 4;
		// With a 12-byte destination id, the source user is at 19-22, content type at 23, style at
		// 24, time at 25-32, play time at 33-36, and this two-byte content length at 37-38, with
		// content from 39.
		int contentLen = abs(ByteConvert.byteArrayToShort(data, i));
		i += 2;
		if (contentLen < 0 || !dataMinLength(data, 29 + destUserIdLen + contentLen)) {
			return null;
		}
		rspMsg.setContent(ByteConvert.fromByte(data, i, contentLen));
		i += contentLen;
		// The extra-data length follows the content directly, and extra data is the last field
		// read, so any bytes after it are ignored.
		int dataLen = abs(ByteConvert.byteArrayToShort(data, i));
		i += 2;
		if (dataLen < 0 || !dataMinLength(data, 29 + destUserIdLen + contentLen + dataLen)) {
			return null;
		}
		rspMsg.setExtraData(ByteConvert.fromByte(data, i, dataLen));

		return rspMsg;
	}

}
