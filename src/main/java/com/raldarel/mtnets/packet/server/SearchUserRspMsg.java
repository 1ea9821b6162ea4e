/*
 * Holds one decoded page of a user search reply: a type byte, a key string, a start id and the
 * users found, each with a plain getter and setter.
 */
package com.raldarel.mtnets.packet.server;

import com.raldarel.mtnets.data.bean.UserInfo;
import com.raldarel.mtnets.packet.ResponseMessage;

import java.util.List;

/**
 * One page of a user search (1102).
 */
public class SearchUserRspMsg extends ResponseMessage {
	private byte type;
	private String key;
	private long startId;
	/**
	 * The setter keeps the given list itself and the getter returns that same list, so changes
	 * made through either reference show in both.
	 */
	private List<UserInfo> userList;

	public byte getType() {
		return type;
	}

	public void setType(byte type) {
		this.type = type;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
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
