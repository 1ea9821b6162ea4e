/*
 * Request whose body is exactly the ByteConvert encoding of the user id, copied into a new array
 * of the same length; toString prints userId:<id>.
 */
package com.raldarel.mtnets.packet.client;

import com.raldarel.mtnets.packet.RequestMessage;
import com.raldarel.mtnets.utils.ByteConvert;
import com.raldarel.mtnets.utils.ByteUtil;

/**
 * 黑名单操作
 */
public class BlackListAddReqMsg extends RequestMessage {
	/** 用户id */
	private int userId;
	
	public BlackListAddReqMsg(int userId) {
		this.userId = userId;
	}

	@Override
	public byte[] toByteArray() {
		byte[] userIdByte = ByteConvert.intToByteArray(userId);
		byte[] temp = new byte[userIdByte.length];
		ByteUtil.copyArray(temp, 0, userIdByte);
		return temp;
	}

	@Override
	public String toString() {
		return new StringBuffer().append("userId:").append(userId).toString();
	}
	
}
