/*
 * Holds one group's details, all as Strings except the contact flag. Member ids stay one joined
 * string, so a reader must split it on commas to get single ids.
 */
package com.raldarel.mtnets.packet.server;

import com.raldarel.mtnets.packet.ResponseMessage;

/**
 * Group info (1602): member is the comma-separated member ids.
 */
public class ChatRmInfoRspMsg extends ResponseMessage {
	/**
	 * A String here, while the room replies such as RoomInfoRspMsg hold roomId as an int.
	 */
	private String roomId;
	private String name;
	private String member;
	private String masterId;
	/**
	 * An int, while ChatRmAddContactRspMsg keeps its contact flag in a byte. It is accessed as
	 * getIsContacat and setIsContacat.
	 */
	private int isContacat;

	public String getRoomId() {
		return roomId;
	}

	public void setRoomId(String roomId) {
		this.roomId = roomId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMember() {
		return member;
	}

	public void setMember(String member) {
		this.member = member;
	}

	public String getMasterId() {
		return masterId;
	}

	public void setMasterId(String masterId) {
		this.masterId = masterId;
	}

	public int getIsContacat() {
		return isContacat;
	}

	public void setIsContacat(int isContacat) {
		this.isContacat = isContacat;
	}
}
