/*
 * Holds a notice that the user was kicked out of a room, naming the room and its master. Values
 * are stored and returned unchanged.
 */
package com.raldarel.mtnets.packet.server;

import com.raldarel.mtnets.packet.ResponseMessage;

/**
 * Kicked out of a room (715).
 */
public class RoomKickOutRspMsg extends ResponseMessage {
	private int roomId;
	/**
	 * An int here, while RoomInfoRspMsg holds masterId as a String.
	 */
	private int masterId;
	private String masterName;

	public int getRoomId() {
		return roomId;
	}

	public void setRoomId(int roomId) {
		this.roomId = roomId;
	}

	public int getMasterId() {
		return masterId;
	}

	public void setMasterId(int masterId) {
		this.masterId = masterId;
	}

	public String getMasterName() {
		return masterName;
	}

	public void setMasterName(String masterName) {
		this.masterName = masterName;
	}
}
