/*
 * Holds the outcome of setting a room's logo, with the room id and the resulting avatar address.
 * The accessors apply no checks.
 */
package com.raldarel.mtnets.packet.server;

import com.raldarel.mtnets.packet.ResponseMessage;

/**
 * Room logo setting reply (708).
 */
public class RoomLogoSettingRspMsg extends ResponseMessage {
	private byte status;
	private int roomId;
	/**
	 * Null until setAvatarUrl is called; this class does not parse it.
	 */
	private String avatarUrl;

	public byte getStatus() {
		return status;
	}

	public void setStatus(byte status) {
		this.status = status;
	}

	public int getRoomId() {
		return roomId;
	}

	public void setRoomId(int roomId) {
		this.roomId = roomId;
	}

	public String getAvatarUrl() {
		return avatarUrl;
	}

	public void setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
	}
}
