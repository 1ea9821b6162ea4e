/*
 * Carries the activity status of several rooms as a list of RoomInfo entries, held by reference.
 */
package com.raldarel.mtnets.packet.server;

import com.raldarel.mtnets.data.bean.RoomInfo;
import com.raldarel.mtnets.packet.ResponseMessage;

import java.util.List;

/**
 * Activity status of rooms (719).
 */
public class RoomActStatusRspMsg extends ResponseMessage {
	private List<RoomInfo> roomList;

	public List<RoomInfo> getRoomList() {
		return roomList;
	}

	public void setRoomList(List<RoomInfo> roomList) {
		this.roomList = roomList;
	}
}
