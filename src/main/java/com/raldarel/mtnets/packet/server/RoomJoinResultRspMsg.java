/*
 * Holds the result of joining one room: the status, the room's activity state and a live address.
 * Values pass through the accessors unchanged.
 */
package com.raldarel.mtnets.packet.server;

import com.raldarel.mtnets.packet.ResponseMessage;

/**
 * Room join result (702).
 */
public class RoomJoinResultRspMsg extends ResponseMessage {
	private int roomId;
	private byte status;
	/**
	 * A byte, matching actStatus in RoomInfoRspMsg.
	 */
	private byte actStatus;
	/**
	 * Null until setLiveUrl is called.
	 */
	private String liveUrl;

	public int getRoomId() {
		return roomId;
	}

	public void setRoomId(int roomId) {
		this.roomId = roomId;
	}

	public byte getStatus() {
		return status;
	}

	public void setStatus(byte status) {
		this.status = status;
	}

	public byte getActStatus() {
		return actStatus;
	}

	public void setActStatus(byte actStatus) {
		this.actStatus = actStatus;
	}

	public String getLiveUrl() {
		return liveUrl;
	}

	public void setLiveUrl(String liveUrl) {
		this.liveUrl = liveUrl;
	}
}
