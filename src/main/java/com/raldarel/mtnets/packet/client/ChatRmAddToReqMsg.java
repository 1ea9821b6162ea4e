/*
 * Join-room body of one length byte followed by the encoded room id; a 5-byte room id gives a
 * 6-byte array whose first byte is 5. toString prints roomId:<id>.
 */
package com.raldarel.mtnets.packet.client;

import com.raldarel.mtnets.packet.RequestMessage;
import com.raldarel.mtnets.utils.ByteConvert;
import com.raldarel.mtnets.utils.ByteUtil;

/**
 * 聊天加入房间
 */
public class ChatRmAddToReqMsg extends RequestMessage {
	/** 房间 id */
	private String roomId;

	public ChatRmAddToReqMsg(String roomId) {
		this.roomId = roomId;
	}

	@Override
	public byte[] toByteArray() {
		byte[] roomIdByte = ByteConvert.stringToByteArray(roomId);
		byte[] data = new byte[1 + roomIdByte.length];
		data[0] = (byte) roomIdByte.length;
		ByteUtil.copyArray(data, 1, roomIdByte);
		int offset = roomIdByte.length;
		return data;
	}

	@Override
	public String toString() {
		return new StringBuffer().append("roomId:").append(roomId).toString();
	}
}
