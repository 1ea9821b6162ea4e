/*
 * Holds one page of received friend requests and is the base of FriendRequsetYetRspMsg. Both
 * replies therefore share these fields, and any change to them affects both.
 */
package com.raldarel.mtnets.packet.server;

import com.raldarel.mtnets.data.bean.FriendRequest;
import com.raldarel.mtnets.packet.ResponseMessage;

import java.util.List;

/**
 * One page of received friend requests (1648).
 */
public class FriendRequsetSyncRspMsg extends ResponseMessage {
	private long startId;
	private List<FriendRequest> userList;

	public long getStartId() {
		return startId;
	}

	public void setStartId(long startId) {
		this.startId = startId;
	}

	public List<FriendRequest> getUserList() {
		return userList;
	}

	public void setUserList(List<FriendRequest> userList) {
		this.userList = userList;
	}
}
