/*
 * Create-room body: a short holding the length of the encoded user id list, then those bytes; the
 * array reserves exactly two bytes for the short.
 */
package com.raldarel.mtnets.packet.client;

import com.raldarel.mtnets.packet.RequestMessage;
import com.raldarel.mtnets.utils.ByteConvert;
import com.raldarel.mtnets.utils.ByteUtil;

/**
 * 创建聊天房间
 */
public class ChatRmCreateReqMsg extends RequestMessage {
	/** 用户列表*/
	private String userids;

	public ChatRmCreateReqMsg(String userids) {
		this.userids = userids;
	}

	@Override
	public byte[] toByteArray() {
		byte[] useridsByte = ByteConvert.stringToByteArray(userids);
		// The cast keeps the low sixteen bits; a list that encodes to 5 bytes gives a 7-byte body.
		short useridsByteLen = (short) useridsByte.length;
		byte[] data = new byte[2 + useridsByte.length];
		ByteUtil.copyArray(data, 0, ByteConvert.shortToByteArray(useridsByteLen));
		int offset = 2;
		ByteUtil.copyArray(data, 2, useridsByte);
		offset += useridsByte.length;
		return data;
	}

	@Override
	public String toString() {
		return new StringBuffer().append("userids:").append(userids).toString();
	}
	
}
