package com.raldarel.mtnets.packet.server;

import com.raldarel.mtnets.packet.ResponseMessage;

/**
 * Card favourite reply (1656): status 1 when the card is kept.
 */
public class FavoriteWebShareRspMsg extends ResponseMessage {
	private byte status;

	public byte getStatus() {
		return status;
	}

	public void setStatus(byte status) {
		this.status = status;
	}
}
