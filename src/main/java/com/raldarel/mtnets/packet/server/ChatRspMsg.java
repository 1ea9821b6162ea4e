/*
 * Holds the fields of one incoming chat message. Every setter stores its argument as given and
 * every getter returns it, with no checks or conversion between fields.
 */
package com.raldarel.mtnets.packet.server;

import com.raldarel.mtnets.packet.ResponseMessage;

/**
 * An incoming chat message (102, 110).
 */
public class ChatRspMsg extends ResponseMessage {
	/**
	 * A short, so it holds -32768 to 32767.
	 */
	private short dbId;
	/**
	 * An int here, while ChatSendSuccessRspMsg keeps chatlogId as a long.
	 */
	private int chatlogId;
	private int chatRoomId;
	/**
	 * A boolean, read through getIsRoom and written through setIsRoom.
	 */
	private boolean isRoom;
	private int sourceUserId;
	private byte contentType;
	private byte style;
	private long time;
	private int playTime;
	private String content;
	/**
	 * Null until setExtraData is called, as content is until setContent.
	 */
	private String extraData;

	public short getDbId() {
		return dbId;
	}

	public void setDbId(short dbId) {
		this.dbId = dbId;
	}

	public int getChatlogId() {
		return chatlogId;
	}

	public void setChatlogId(int chatlogId) {
		this.chatlogId = chatlogId;
	}

	/**
	 * Returns chatRoomId. Callers read it as getCharRoomId and write it with setChatRoomId, so
	 * both names must be searched when renaming.
	 */
	public int getCharRoomId() {
		return chatRoomId;
	}

	public void setChatRoomId(int chatRoomId) {
		this.chatRoomId = chatRoomId;
	}

	public boolean getIsRoom() {
		return isRoom;
	}

	public void setIsRoom(boolean isRoom) {
		this.isRoom = isRoom;
	}

	public int getSourceUserId() {
		return sourceUserId;
	}

	public void setSourceUserId(int sourceUserId) {
		this.sourceUserId = sourceUserId;
	}

	public byte getContentType() {
		return contentType;
	}

	public void setContentType(byte contentType) {
		this.contentType = contentType;
	}

	public byte getStyle() {
		return style;
	}

	public void setStyle(byte style) {
		this.style = style;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public int getPlayTime() {
		return playTime;
	}

	public void setPlayTime(int playTime) {
		this.playTime = playTime;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getExtraData() {
		return extraData;
	}

	public void setExtraData(String extraData) {
		this.extraData = extraData;
	}
}
