/*
 * Request to sync the user's own profile; the command alone carries it, so the body and toString
 * are empty.
 */
package com.raldarel.mtnets.packet.client;

import com.raldarel.mtnets.packet.RequestMessage;

/**
 * 同步自己的资料(空消息体)
 */
public class SettingSyncReqMsg extends RequestMessage {

	@Override
	public byte[] toByteArray() {
		return new byte[0];
	}

	@Override
	public String toString() {
		return "";
	}
}
