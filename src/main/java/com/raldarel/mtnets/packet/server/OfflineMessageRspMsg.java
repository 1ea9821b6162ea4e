/*
 * Carries one page of offline messages with two long start ids. The list is held by reference, so
 * the caller and this object share it.
 */
package com.raldarel.mtnets.packet.server;

import com.raldarel.mtnets.data.bean.OfflineMessageList;
import com.raldarel.mtnets.packet.ResponseMessage;

import java.util.List;

/**
 * One page of offline messages (106).
 */
public class OfflineMessageRspMsg extends ResponseMessage {
	private long startId;
	/**
	 * Kept separately from startId; this class neither compares the two nor derives one from the
	 * other.
	 */
	private long unRecListStartId;
	/**
	 * Null until setOfflineMessageLists is called.
	 */
	private List<OfflineMessageList> offlineMessageLists;

	public long getStartId() {
		return startId;
	}

	public void setStartId(long startId) {
		this.startId = startId;
	}

	public long getUnRecListStartId() {
		return unRecListStartId;
	}

	public void setUnRecListStartId(long unRecListStartId) {
		this.unRecListStartId = unRecListStartId;
	}

	public List<OfflineMessageList> getOfflineMessageLists() {
		return offlineMessageLists;
	}

	public void setOfflineMessageLists(List<OfflineMessageList> offlineMessageLists) {
		this.offlineMessageLists = offlineMessageLists;
	}
}
