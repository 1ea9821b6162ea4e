/*
 * Carries one page of recommended friends as UserInfo entries. The list reference is stored and
 * returned unchanged.
 */
package com.raldarel.mtnets.packet.server;

import com.raldarel.mtnets.data.bean.UserInfo;
import com.raldarel.mtnets.packet.ResponseMessage;

import java.util.List;

/**
 * One page of recommended friends (1638).
 */
public class RecomendFriendRspMsg extends ResponseMessage {
	/**
	 * An int, while the other paged replies such as FriendSyncRspMsg keep startId as a long.
	 */
	private int startId;
	private List<UserInfo> userList;

	public int getStartId() {
		return startId;
	}

	public void setStartId(int startId) {
		this.startId = startId;
	}

	public List<UserInfo> getUserList() {
		return userList;
	}

	public void setUserList(List<UserInfo> userList) {
		this.userList = userList;
	}
}
