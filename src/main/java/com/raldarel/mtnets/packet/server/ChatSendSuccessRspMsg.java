/*
 * Carries the receipt for one sent chat message. Its status and two long ids are stored and
 * returned unchanged.
 */
package com.raldarel.mtnets.packet.server;

import com.raldarel.mtnets.packet.ResponseMessage;

/**
 * Receipt of a sent chat message (104).
 */
public class ChatSendSuccessRspMsg extends ResponseMessage {
	private byte status;
	private long contentId;
	/**
	 * A long here, while ChatRspMsg holds chatlogId as an int. Moving a value from there to here
	 * widens it without loss, but moving one back can lose its high bits.
	 */
	private long chatlogId;

	public byte getStatus() {
		return status;
	}

	public void setStatus(byte status) {
		this.status = status;
	}

	public long getContentId() {
		return contentId;
	}

	public void setContentId(long contentId) {
		this.contentId = contentId;
	}

	public long getChatlogId() {
		return chatlogId;
	}

	public void setChatlogId(long chatlogId) {
		this.chatlogId = chatlogId;
	}
}
