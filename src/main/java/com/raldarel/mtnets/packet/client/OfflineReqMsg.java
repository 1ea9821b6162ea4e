/*
 * Request for offline messages. The body is a fixed 16 bytes: startId, then recStartId.
 */
package com.raldarel.mtnets.packet.client;

import com.raldarel.mtnets.packet.RequestMessage;
import com.raldarel.mtnets.utils.ByteConvert;

import java.nio.ByteBuffer;

/**
 * 离线消息请求: startId(8), recStartId(8).
 */
public class OfflineReqMsg extends RequestMessage {

	private long startId;
	private long recStartId;

	public OfflineReqMsg(long startId, long recStartId) {
		this.startId = startId;
		this.recStartId = recStartId;
	}

	@Override
	public byte[] toByteArray() {
		// The buffer is sized for 8 bytes from each longToByteArray call; a longer array would
		// overflow it.
		return ByteBuffer.allocate(8 + 8).put(ByteConvert.longToByteArray(startId))
				.put(ByteConvert.longToByteArray(recStartId)).array();
	}

	@Override
	public String toString() {
		return new StringBuffer().append("startId:").append(startId).append(" recStartId:").append(recStartId)
				.toString();
	}
}
