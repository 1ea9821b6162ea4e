/*
 * Request with an empty body: toByteArray returns a zero-length array and toString an empty
 * string.
 */
package com.raldarel.mtnets.packet.client;

import com.raldarel.mtnets.packet.RequestMessage;

/**
 * 获取bump状态信息(空消息体)
 */
public class BumpStatusReqMsg extends RequestMessage {
	
	
	@Override
	public byte[] toByteArray() {
		return new byte[0];
	}

	@Override
	public String toString() {
		return "";
	}
}
