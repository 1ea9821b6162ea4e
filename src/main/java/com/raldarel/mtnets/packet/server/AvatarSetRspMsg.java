/*
 * Mutable holder for one decoded avatar-setting reply. Each setter stores its argument as given
 * and each getter returns it, with no validation.
 */
package com.raldarel.mtnets.packet.server;

import com.raldarel.mtnets.packet.ResponseMessage;

/**
 * Avatar setting reply (502).
 */
public class AvatarSetRspMsg extends ResponseMessage {
	private byte status;
	private byte type;
	/**
	 * Stays null until setAvatar is called.
	 */
	private String avatar;

	public byte getStatus() {
		return status;
	}

	public void setStatus(byte status) {
		this.status = status;
	}

	public byte getType() {
		return type;
	}

	public void setType(byte type) {
		this.type = type;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
}
