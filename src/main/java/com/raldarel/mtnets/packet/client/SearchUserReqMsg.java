/*
 * User search request: the start id and count, the key with a one-byte length prefix, then two
 * type bytes.
 */
package com.raldarel.mtnets.packet.client;

import com.raldarel.mtnets.packet.RequestMessage;
import com.raldarel.mtnets.utils.ByteConvert;

import java.nio.ByteBuffer;

/**
 * 搜索用户: startId(8), num(1), key behind a length byte, type(1), searchType(1).
 */
public class SearchUserReqMsg extends RequestMessage {

	private long startId;
	private byte num;
	private String key;
	private byte type;
	private byte searchType;

	public SearchUserReqMsg(long startId, byte num, String key, byte type, byte searchType) {
		this.startId = startId;
		this.num = num;
		this.key = key;
		this.type = type;
		this.searchType = searchType;
	}

	@Override
	public byte[] toByteArray() {
		byte[] b = ByteConvert.stringToByteArray(key);
		// The fixed part is 8+1+1+1+1 = 12 bytes, and the key's length byte comes between num and
		// the key. For example, a 5-byte key gives 17 bytes.
		return ByteBuffer.allocate(8 + 1 + 1 + b.length + 1 + 1).put(ByteConvert.longToByteArray(startId))
				.put(num).put((byte) b.length).put(b).put(type).put(searchType).array();
	}

	@Override
	public String toString() {
		return new StringBuffer().append("startId:").append(startId).append(" num:").append(num).append(" key:")
				.append(key).append(" type:").append(type).append(" searchType:").append(searchType).toString();
	}
}
