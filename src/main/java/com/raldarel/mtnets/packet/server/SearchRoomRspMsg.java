/*
 * Holds three plain fields of a room search reply, a type byte, a key string and a start id;
 * unlike the user search reply, it carries no result list.
 */
package com.raldarel.mtnets.packet.server;

import com.raldarel.mtnets.packet.ResponseMessage;

/**
 * Head of a room search reply (1104).
 */
public class SearchRoomRspMsg extends ResponseMessage {
	private byte type;
	private String key;
	private long startId;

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
}
