/*
 * Holds the outcome of changing one friend's remark, keyed by a String uid. The accessors apply no
 * checks.
 */
package com.raldarel.mtnets.packet.server;

import com.raldarel.mtnets.packet.ResponseMessage;

/**
 * Friend remark reply (1636).
 */
public class FriendRemarkModifyRspMsg extends ResponseMessage {
	private byte status;
	private String uid;
	/**
	 * Null until setRemark is called.
	 */
	private String remark;

	public byte getStatus() {
		return status;
	}

	public void setStatus(byte status) {
		this.status = status;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}
}
