/*
 * Carries one page of the user's groups as ChatRoomInfo entries, with a long startId. The list
 * reference is stored and returned as given, not copied.
 */
package com.raldarel.mtnets.packet.server;

import com.raldarel.mtnets.data.bean.ChatRoomInfo;
import com.raldarel.mtnets.packet.ResponseMessage;

import java.util.List;

/**
 * The user's groups (1624).
 */
public class ChatRmContactSyncRspMsg extends ResponseMessage {
	private long startId;
	/**
	 * Null until setChatRoomInfosList is called.
	 */
	private List<ChatRoomInfo> chatRoomInfosList;

	public long getStartId() {
		return startId;
	}

	public void setStartId(long startId) {
		this.startId = startId;
	}

	public List<ChatRoomInfo> getChatRoomInfosList() {
		return chatRoomInfosList;
	}

	public void setChatRoomInfosList(List<ChatRoomInfo> chatRoomInfosList) {
		this.chatRoomInfosList = chatRoomInfosList;
	}
}
