/*
 * Sync request whose body is the start id's long encoding followed by the count's int encoding, in
 * an array sized to both together.
 */
package com.raldarel.mtnets.packet.client;

import com.raldarel.mtnets.packet.RequestMessage;
import com.raldarel.mtnets.utils.ByteConvert;
import com.raldarel.mtnets.utils.ByteUtil;

/**
 * 同步黑名单,根据用户最后收的一条黑名单入库id之后加num个id去同步
 */
public class BlacklistSyncReqMsg extends RequestMessage {
	/** 最后一个收到的一个黑名单同步 */
	private long startId;
	/** 需要同步数 */
	private int num;
	
	public BlacklistSyncReqMsg(long startId, int num) {
		this.startId = startId;
		this.num = num;
	}
	
	@Override
	public byte[] toByteArray() {
		byte[] startIdByte = ByteConvert.longToByteArray(startId);
		byte[] numByte = ByteConvert.intToByteArray(num);
		byte[] temp = new byte[startIdByte.length + numByte.length];
		int offset = 0;
		ByteUtil.copyArray(temp, 0, startIdByte);
		offset += startIdByte.length;
		// num is copied right after the start id, so with an 8-byte long encoding it begins at
		// offset 8.
		ByteUtil.copyArray(temp, offset, numByte);
		return temp;
	}

	@Override
	public String toString() {
		// No separator precedes num, so startId 5 and num 10 print as startId:5num:10.
		return new StringBuffer().append("startId:").append(startId)
								 .append("num:").append(num)
								 .toString();
	}


}
