/*
 * Request that opens the long-lived connection; the command alone carries it, so the body and
 * toString are empty.
 */
package com.raldarel.mtnets.packet.client;

import com.raldarel.mtnets.packet.RequestMessage;

/**
 * 长连接建立请求(空消息体)
 */
public class ServerConnectReqMsg extends RequestMessage {

	@Override
	public byte[] toByteArray() {
		return new byte[0];
	}

	@Override
	public String toString() {
		return "";
	}
}
