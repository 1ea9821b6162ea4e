/*
 * Holds the fields of a room member reply: a room id, a start id and a list of users, each read
 * and set through a plain getter and setter.
 */
package com.raldarel.mtnets.packet.server;

import com.raldarel.mtnets.data.bean.UserInfo;
import com.raldarel.mtnets.packet.ResponseMessage;

import java.util.List;

/**
 * One page of room members (714).
 */
public class RoomMemberRspMsg extends ResponseMessage {
	private int roomId;
	private long startId;
	/**
	 * The setter keeps the given list itself and the getter returns that same list, so no copy is
	 * made.
	 */
	private List<UserInfo> roomMemberList;

	public int getRoomId() {
		return roomId;
	}

	public void setRoomId(int roomId) {
		this.roomId = roomId;
	}

	public long getStartId() {
		return startId;
	}

	public void setStartId(long startId) {
		this.startId = startId;
	}

	public List<UserInfo> getRoomMemberList() {
		return roomMemberList;
	}

	public void setRoomMemberList(List<UserInfo> roomMemberList) {
		this.roomMemberList = roomMemberList;
	}
}
