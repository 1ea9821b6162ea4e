/*
 * Holds one string field, ip, read and set through plain accessors, with no format check.
 */
package com.raldarel.mtnets.packet.server;

import com.raldarel.mtnets.packet.ResponseMessage;

/**
 * Address of the long-connection server (18).
 */
public class ServerInfoRspMsg extends ResponseMessage {
	private String ip;

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}
}
