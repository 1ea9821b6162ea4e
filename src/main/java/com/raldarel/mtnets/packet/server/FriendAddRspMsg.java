/*
 * Holds the outcome of one add-friend request: the status, the target user and the account used to
 * find them. Every value passes through the accessors unchanged.
 */
package com.raldarel.mtnets.packet.server;

import com.raldarel.mtnets.packet.ResponseMessage;

/**
 * Add-friend reply (406): 0 failed, 1 sent, 2 no such user.
 */
public class FriendAddRspMsg extends ResponseMessage {
	/**
	 * Stored as sent, so a value outside 0, 1 and 2 is kept as well.
	 */
	private byte status;
	private int destUserId;
	/**
	 * A byte kept apart from account; nothing in this class checks that the two agree.
	 */
	private byte accountType;
	private String account;

	public byte getStatus() {
		return status;
	}

	public void setStatus(byte status) {
		this.status = status;
	}

	public int getDestUserId() {
		return destUserId;
	}

	public void setDestUserId(int destUserId) {
		this.destUserId = destUserId;
	}

	public byte getAccountType() {
		return accountType;
	}

	public void setAccountType(byte accountType) {
		this.accountType = accountType;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}
}
