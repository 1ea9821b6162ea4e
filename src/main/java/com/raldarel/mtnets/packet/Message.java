/*
 * Base of every packet: it holds the command, the token user id, the user and random parts of the
 * message id, and an extras array, while each subclass builds its own body in toByteArray.
 */
package com.raldarel.mtnets.packet;

public abstract class Message {
	/** 消息类型 */
	private int command;
	/** 收发消息时用户的token字段 */
	private int toKenUserId;
	/** 收发消息的时候的用户id */
	private int msgIdUserId;
	/** 收发消息时,的随机id */
	private int msgIdRndId;

	private byte[] extras;

	public int getCommand() {
		return command;
	}

	public void setCommand(int command) {
		this.command = command;
	}

	public int getToKenUserId() {
		return toKenUserId;
	}

	public void setToKenUserId(int toKenUserId) {
		this.toKenUserId = toKenUserId;
	}

	public int getMsgIdUserId() {
		return msgIdUserId;
	}

	public void setMsgIdUserId(int msgIdUserId) {
		this.msgIdUserId = msgIdUserId;
	}

	public int getMsgIdRndId() {
		return msgIdRndId;
	}

	public void setMsgIdRndId(int msgIdRndId) {
		this.msgIdRndId = msgIdRndId;
	}

	public byte[] getExtras() {
		return extras;
	}

	public void setExtras(byte[] extras) {
		this.extras = extras;
	}

	@SuppressWarnings("unchecked")
	public <T> T getMessage() {
		return (T) this;
	}

	public abstract byte[] toByteArray();
}
