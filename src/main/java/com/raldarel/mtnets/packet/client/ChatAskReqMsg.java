/*
 * Ask request whose body is only the encoded visitor cookie id, with no length prefix; toString
 * returns the id itself, which is null until the setter runs.
 */
package com.raldarel.mtnets.packet.client;

import com.raldarel.mtnets.packet.RequestMessage;
import com.raldarel.mtnets.utils.ByteConvert;

/**
 * 聊天ask请求消息结构
 *
 */
public class ChatAskReqMsg extends RequestMessage{
	/**cookieID(客户端)*/
	private String visitorCookieID;
	@Override
	public String toString() {
		return visitorCookieID;
	}
	
	public String getVisitorCookieID() {
		return visitorCookieID;
	}
	public void setVisitorCookieID(String visitorCookieID) {
		this.visitorCookieID = visitorCookieID;
	}
	@Override
	public byte[] toByteArray() {
		return ByteConvert.stringToByteArray(getVisitorCookieID());
	}
	
}
