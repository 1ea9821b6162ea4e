/*
 * Holds a login reply's status, token, key, address and profile flags. Setters store values as
 * given, and for the key array that means its reference.
 */
package com.raldarel.mtnets.packet.server;

import com.raldarel.mtnets.packet.ResponseMessage;

/**
 * Login reply (3).
 */
public class LoginRspMsg extends ResponseMessage {
	private byte status;
	private int tokenUserId;
	/**
	 * A short, so the code ranges from -32768 to 32767.
	 */
	private short tokenCode;
	/**
	 * The array is kept by reference. A caller that changes it after setDesKey or getDesKey
	 * changes the value held here.
	 */
	private byte[] desKey;
	private String ip;
	private byte type;
	private String nickname;
	/**
	 * A byte flag; it is stored and returned unchanged.
	 */
	private byte isBindMember;

	public byte getStatus() {
		return status;
	}

	public void setStatus(byte status) {
		this.status = status;
	}

	public int getTokenUserId() {
		return tokenUserId;
	}

	public void setTokenUserId(int tokenUserId) {
		this.tokenUserId = tokenUserId;
	}

	public short getTokenCode() {
		return tokenCode;
	}

	public void setTokenCode(short tokenCode) {
		this.tokenCode = tokenCode;
	}

	public byte[] getDesKey() {
		return desKey;
	}

	public void setDesKey(byte[] desKey) {
		this.desKey = desKey;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public byte getType() {
		return type;
	}

	public void setType(byte type) {
		this.type = type;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public byte getIsBindMember() {
		return isBindMember;
	}

	public void setIsBindMember(byte isBindMember) {
		this.isBindMember = isBindMember;
	}
}
