/*
 * Holds the fields of a user-not-found reply: a short destCommand, an account type byte, an
 * account string and a free data string, each with a plain getter and setter.
 */
package com.raldarel.mtnets.packet.server;

import com.raldarel.mtnets.packet.ResponseMessage;

/**
 * A request named a user that does not exist (304).
 */
public class UserInexistenceRspMsg extends ResponseMessage {
	private short destCommand;
	/**
	 * A raw byte; this class gives its codes no meaning.
	 */
	private byte accountType;
	private String account;
	private String data;

	public short getDestCommand() {
		return destCommand;
	}

	public void setDestCommand(short destCommand) {
		this.destCommand = destCommand;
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

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}
}
