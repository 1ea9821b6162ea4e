/*
 * Holds one room chat message: the room, the sender, the category, the time and the text. Every
 * value is stored and returned unchanged.
 */
package com.raldarel.mtnets.packet.server;

import com.raldarel.mtnets.packet.ResponseMessage;

/**
 * A room chat message (705).
 */
public class RoomChatRspMsg extends ResponseMessage {
	/**
	 * An int, like roomId in the other room replies.
	 */
	private int roomId;
	private int roomChatUserId;
	private byte chatCategory;
	/**
	 * A long; this class applies no unit or conversion to it.
	 */
	private long time;
	/**
	 * srcName and content are null until their setters are called.
	 */
	private String srcName;
	private String content;

	public int getRoomId() {
		return roomId;
	}

	public void setRoomId(int roomId) {
		this.roomId = roomId;
	}

	public int getRoomChatUserId() {
		return roomChatUserId;
	}

	public void setRoomChatUserId(int roomChatUserId) {
		this.roomChatUserId = roomChatUserId;
	}

	public byte getChatCategory() {
		return chatCategory;
	}

	public void setChatCategory(byte chatCategory) {
		this.chatCategory = chatCategory;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public String getSrcName() {
		return srcName;
	}

	public void setSrcName(String srcName) {
		this.srcName = srcName;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
