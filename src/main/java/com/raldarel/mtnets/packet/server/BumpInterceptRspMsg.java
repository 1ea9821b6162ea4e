/*
 * Holds one bump-intercept notice for a user, with a type and an event code. Each value passes
 * through its accessors unchecked.
 */
package com.raldarel.mtnets.packet.server;

import com.raldarel.mtnets.packet.ResponseMessage;

/**
 * Bump intercepted (305).
 */
public class BumpInterceptRspMsg extends ResponseMessage {
	private int userId;
	/**
	 * type and event are single bytes, so each holds a value from -128 to 127.
	 */
	private byte type;
	private byte event;

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public byte getType() {
		return type;
	}

	public void setType(byte type) {
		this.type = type;
	}

	public byte getEvent() {
		return event;
	}

	public void setEvent(byte event) {
		this.event = event;
	}
}
