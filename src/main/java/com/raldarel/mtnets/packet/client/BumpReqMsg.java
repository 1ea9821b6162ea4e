/*
 * Request whose body is the one status byte given to the constructor; toString prints it as a
 * signed decimal.
 */
package com.raldarel.mtnets.packet.client;

import com.raldarel.mtnets.packet.RequestMessage;

/**
 * 上传用户当前bump状态
 */
public class BumpReqMsg extends RequestMessage {
	/** bump状态 */
	private byte status;
	
	/**
	 * 上传当前用户bump状态
	 * @param status bump状态
	 */
	public BumpReqMsg(byte status) {
		this.status = status;
	}

	@Override
	public byte[] toByteArray() {
		byte[] temp = new byte[1];
		temp[0] = status;
		return temp;
	}

	@Override
	public String toString() {
		return new StringBuffer().append("status:").append(status).toString();
	}
}
