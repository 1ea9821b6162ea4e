/*
 * Carries one page of blacklisted users together with a long startId. The list is stored and
 * returned by reference, so the caller and this object share it.
 */
package com.raldarel.mtnets.packet.server;

import com.raldarel.mtnets.data.bean.UserInfo;
import com.raldarel.mtnets.packet.ResponseMessage;

import java.util.List;

/**
 * One page of the blacklist (410).
 */
public class BlacklistSyncRspMsg extends ResponseMessage {
	private long startId;
	/**
	 * Null until setUserList is called.
	 */
	private List<UserInfo> userList;

	public long getStartId() {
		return startId;
	}

	public void setStartId(long startId) {
		this.startId = startId;
	}

	public List<UserInfo> getUserList() {
		return userList;
	}

	public void setUserList(List<UserInfo> userList) {
		this.userList = userList;
	}
}
