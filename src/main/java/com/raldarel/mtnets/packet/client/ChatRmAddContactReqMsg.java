/*
 * Room contact body: the flag byte, a one-byte room id length, then the room id bytes, in an array
 * of two plus the encoded length. A 2-byte room id gives a 4-byte body with 2 in its second byte.
 */
package com.raldarel.mtnets.packet.client;

import com.raldarel.mtnets.packet.RequestMessage;
import com.raldarel.mtnets.utils.ByteConvert;
import com.raldarel.mtnets.utils.ByteUtil;

/**
 * 聊天室增加和删除联系人
 */
public class ChatRmAddContactReqMsg extends RequestMessage {
	/** 房间 id */
	private String roomid;
	/** 用户 id */
	private int userid;
	/** 标识 */
	private byte flag;

	public ChatRmAddContactReqMsg(String roomid, byte flag) {
		this.roomid = roomid;
		this.flag = flag;
	}

	@Override
	public byte[] toByteArray() {
		byte[] roomidByte = ByteConvert.stringToByteArray(roomid);
		byte[] data = new byte[2 + roomidByte.length];
		data[0] = flag;
		data[1] = (byte) roomidByte.length;
		ByteUtil.copyArray(data, 2, roomidByte);
		int offset = roomidByte.length;
		return data;
	}

	@Override
	public String toString() {
		return new StringBuffer().append(" roomid:").append(roomid).append(" usreid:").append(userid).append(" flag:")
				.append(flag).toString();
	}

}
