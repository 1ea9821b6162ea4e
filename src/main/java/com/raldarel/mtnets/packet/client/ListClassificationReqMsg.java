/*
 * Request for the industry list; the command says it all, so the body and toString are empty.
 */
package com.raldarel.mtnets.packet.client;

import com.raldarel.mtnets.packet.RequestMessage;

/**
 * 行业分类列表请求(空消息体)
 */
public class ListClassificationReqMsg extends RequestMessage {

	@Override
	public byte[] toByteArray() {
		return new byte[0];
	}

	@Override
	public String toString() {
		return "";
	}
}
