/*
 * Holds one bump reply and is also the base of BumpStatusRspMsg, so any field added or changed
 * here changes that reply as well.
 */
package com.raldarel.mtnets.packet.server;

import com.raldarel.mtnets.packet.ResponseMessage;

/**
 * Bump reply (904).
 */
public class BumpRspMsg extends ResponseMessage {
	private byte status;
	private int days;
	private int coin;
	/**
	 * Same byte width as event in BumpInterceptRspMsg.
	 */
	private byte event;

	public byte getStatus() {
		return status;
	}

	public void setStatus(byte status) {
		this.status = status;
	}

	public int getDays() {
		return days;
	}

	public void setDays(int days) {
		this.days = days;
	}

	public int getCoin() {
		return coin;
	}

	public void setCoin(int coin) {
		this.coin = coin;
	}

	public byte getEvent() {
		return event;
	}

	public void setEvent(byte event) {
		this.event = event;
	}
}
