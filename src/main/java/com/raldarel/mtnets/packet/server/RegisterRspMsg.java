/*
 * Holds a register reply's status, token, key, password and address. Setters store values as
 * given, and for the key array that means its reference.
 */
package com.raldarel.mtnets.packet.server;

import com.raldarel.mtnets.packet.ResponseMessage;

/**
 * Register reply (5).
 */
public class RegisterRspMsg extends ResponseMessage {
	private byte status;
	private int tokenUserId;
	/**
	 * A short, so it ranges from -32768 to 32767.
	 */
	private short tokenCode;
	/**
	 * Kept by reference, so a later change to the array by a caller shows through getDesKey.
	 */
	private byte[] desKey;
	/**
	 * Null until setPassword is called.
	 */
	private String password;
	private String ip;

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

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}
}
