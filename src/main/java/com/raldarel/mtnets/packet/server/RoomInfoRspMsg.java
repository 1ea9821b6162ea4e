/*
 * Holds one room's full description: counts, activity, owner, addresses, text and time. Each
 * setter stores its argument as given and each getter returns it, with no checks tying the fields
 * together.
 */
package com.raldarel.mtnets.packet.server;

import com.raldarel.mtnets.packet.ResponseMessage;

/**
 * Room info (712).
 */
public class RoomInfoRspMsg extends ResponseMessage {
	private int roomId;
	/**
	 * A short, so it ranges from -32768 to 32767.
	 */
	private short version;
	private int categoryId;
	/**
	 * currentNum and maxNum are independent ints; nothing here keeps currentNum at or below
	 * maxNum.
	 */
	private int currentNum;
	private int maxNum;
	/**
	 * A byte, the same width as actStatus in RoomJoinResultRspMsg.
	 */
	private byte actStatus;
	private int actorId;
	/**
	 * A String, while RoomKickOutRspMsg holds masterId as an int.
	 */
	private String masterId;
	private String name;
	/**
	 * liveUrl, avatar and description stay null until their setters are called.
	 */
	private String liveUrl;
	private String avatar;
	private String description;
	/**
	 * A long; this class applies no unit or conversion to it.
	 */
	private long time;

	public int getRoomId() {
		return roomId;
	}

	public void setRoomId(int roomId) {
		this.roomId = roomId;
	}

	public short getVersion() {
		return version;
	}

	public void setVersion(short version) {
		this.version = version;
	}

	public int getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(int categoryId) {
		this.categoryId = categoryId;
	}

	public int getCurrentNum() {
		return currentNum;
	}

	public void setCurrentNum(int currentNum) {
		this.currentNum = currentNum;
	}

	public int getMaxNum() {
		return maxNum;
	}

	public void setMaxNum(int maxNum) {
		this.maxNum = maxNum;
	}

	public byte getActStatus() {
		return actStatus;
	}

	public void setActStatus(byte actStatus) {
		this.actStatus = actStatus;
	}

	public int getActorId() {
		return actorId;
	}

	public void setActorId(int actorId) {
		this.actorId = actorId;
	}

	public String getMasterId() {
		return masterId;
	}

	public void setMasterId(String masterId) {
		this.masterId = masterId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLiveUrl() {
		return liveUrl;
	}

	public void setLiveUrl(String liveUrl) {
		this.liveUrl = liveUrl;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}
}
