package com.raldarel.mtnets.packet.server;

import com.raldarel.mtnets.packet.ResponseMessage;

/**
 * QR code check reply (1626): id 0 or less means expired.
 */
public class IndustryQRCodeCheckRspMsg extends ResponseMessage {
	private int id;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}
}
