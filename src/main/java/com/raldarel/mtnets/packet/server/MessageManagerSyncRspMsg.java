/*
 * Carries one page of message settings as MessageManager entries, with a long startId. The list
 * reference is stored and returned as given.
 */
package com.raldarel.mtnets.packet.server;

import com.raldarel.mtnets.data.bean.MessageManager;
import com.raldarel.mtnets.packet.ResponseMessage;

import java.util.List;

/**
 * One page of message settings (1644).
 */
public class MessageManagerSyncRspMsg extends ResponseMessage {
	private long startId;
	/**
	 * Null until setMessageManagerList is called.
	 */
	private List<MessageManager> messageManagerList;

	public long getStartId() {
		return startId;
	}

	public void setStartId(long startId) {
		this.startId = startId;
	}

	public List<MessageManager> getMessageManagerList() {
		return messageManagerList;
	}

	public void setMessageManagerList(List<MessageManager> messageManagerList) {
		this.messageManagerList = messageManagerList;
	}
}
