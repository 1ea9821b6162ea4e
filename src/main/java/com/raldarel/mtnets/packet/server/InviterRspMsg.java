/*
 * Holds the outcome of setting an inviter, with the inviter's int id. Values pass through the
 * accessors unchanged.
 */
package com.raldarel.mtnets.packet.server;

import com.raldarel.mtnets.packet.ResponseMessage;

/**
 * Inviter setting reply (527).
 */
public class InviterRspMsg extends ResponseMessage {
	private byte status;
	private int inviterId;

	public byte getStatus() {
		return status;
	}

	public void setStatus(byte status) {
		this.status = status;
	}

	public int getInviterId() {
		return inviterId;
	}

	public void setInviterId(int inviterId) {
		this.inviterId = inviterId;
	}
}
