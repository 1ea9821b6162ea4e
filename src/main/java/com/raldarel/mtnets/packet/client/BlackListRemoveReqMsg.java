/*
 * Request carrying one user id. The body holds nothing but that int's ByteConvert encoding, copied
 * into a fresh array of equal length, so its size is whatever intToByteArray returns.
 */
package com.raldarel.mtnets.packet.client;

import com.raldarel.mtnets.packet.RequestMessage;
import com.raldarel.mtnets.utils.ByteConvert;
import com.raldarel.mtnets.utils.ByteUtil;

/**
 * 黑名单操作/移除一个用户
 */
public class BlackListRemoveReqMsg extends RequestMessage {
	/** 用户id */
	private int userId;

	public BlackListRemoveReqMsg(int userId) {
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
