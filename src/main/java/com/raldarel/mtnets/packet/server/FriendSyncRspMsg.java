/*
 * Carries one page of the friend list, with a type byte and a long startId. The list is stored by
 * reference, not copied.
 */
package com.raldarel.mtnets.packet.server;

import com.raldarel.mtnets.data.bean.UserInfo;
import com.raldarel.mtnets.packet.ResponseMessage;

import java.util.List;

/**
 * One page of the friend list (402).
 */
public class FriendSyncRspMsg extends ResponseMessage {
	/**
	 * Stored as given; this class reads no meaning from it.
	 */
	private byte type;
	private long startId;
	private List<UserInfo> userList;

	public byte getType() {
		return type;
	}

	public void setType(byte type) {
		this.type = type;
	}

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
