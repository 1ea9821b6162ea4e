/*
 * Room contact sync body: the type byte, then the start id's long encoding, then the count's int
 * encoding, in an array sized 1 plus both encodings. toString shows startId and num but not type.
 */
package com.raldarel.mtnets.packet.client;

import com.raldarel.mtnets.packet.RequestMessage;
import com.raldarel.mtnets.utils.ByteConvert;
import com.raldarel.mtnets.utils.ByteUtil;

/**
 * 同步聊天室联系人
 */
public class ChatRmContactSyncReqMsg extends RequestMessage {
	/** 类型 */
	private byte type;
	/** 开始同步的id */
	private long startId;
	/** 需要同步数 */
	private int num;
	
	public ChatRmContactSyncReqMsg(byte type, long startId, int num) {
		this.type = type;
		this.startId = startId;
		this.num = num;
	}

	@Override
	public byte[] toByteArray() {
		byte[] startIdByte = ByteConvert.longToByteArray(startId);
		byte[] numByte = ByteConvert.intToByteArray(num);
		byte[] temp = new byte[1 + startIdByte.length + numByte.length];
		int offset = 0;
		temp[offset] = type;
		offset += 1;
		// With 8-byte long and 4-byte int encodings, the start id fills bytes 1 to 8 and num bytes
		// 9 to 12.
		ByteUtil.copyArray(temp, offset, startIdByte);
		offset += startIdByte.length;
		ByteUtil.copyArray(temp, offset, numByte);
		return temp;
	}

	@Override
	public String toString() {
		return new StringBuffer().append("startId:").append(startId)
								 .append("num:").append(num)
								 .toString();
	}

}
