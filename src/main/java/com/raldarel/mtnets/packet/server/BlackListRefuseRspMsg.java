/*
 * Pairs a refused message's content id with the receiving user's id. Both are plain fields whose
 * accessors store and return values unchanged.
 */
package com.raldarel.mtnets.packet.server;

import com.raldarel.mtnets.packet.ResponseMessage;

/**
 * A chat message refused by the receiver's blacklist (303).
 */
public class BlackListRefuseRspMsg extends ResponseMessage {
	private int destUserId;
	/**
	 * A long, like contentId in ChatSendSuccessRspMsg, so the two can be compared directly.
	 */
	private long contentId;

	public int getDestUserId() {
		return destUserId;
	}

	public void setDestUserId(int destUserId) {
		this.destUserId = destUserId;
	}

	public long getContentId() {
		return contentId;
	}

	public void setContentId(long contentId) {
		this.contentId = contentId;
	}
}
