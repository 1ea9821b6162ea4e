/*
 * Holds the member list of one group, keyed by a String room id. The list is kept by reference,
 * with no copy.
 */
package com.raldarel.mtnets.packet.server;

import com.raldarel.mtnets.data.bean.UserInfo;
import com.raldarel.mtnets.packet.ResponseMessage;

import java.util.List;

/**
 * Group members (1614).
 */
public class ChatRmMemberInfoRspMsg extends ResponseMessage {
	private String roomId;
	/**
	 * Null until setRoomMemberList is called.
	 */
	private List<UserInfo> roomMemberList;

	public String getRoomId() {
		return roomId;
	}

	public void setRoomId(String roomId) {
		this.roomId = roomId;
	}

	public List<UserInfo> getRoomMemberList() {
		return roomMemberList;
	}

	public void setRoomMemberList(List<UserInfo> roomMemberList) {
		this.roomMemberList = roomMemberList;
	}
}
