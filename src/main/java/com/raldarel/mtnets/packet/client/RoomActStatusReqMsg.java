/*
 * Request for the activity status of several rooms: the ids are written back to back with no
 * count.
 */
package com.raldarel.mtnets.packet.client;

import com.raldarel.mtnets.packet.RequestMessage;
import com.raldarel.mtnets.utils.ByteConvert;

import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * 房间活动状态: the room ids, 4 bytes each.
 */
public class RoomActStatusReqMsg extends RequestMessage {

	/**
	 * The array is kept without copying, so changes the caller makes before toByteArray are sent.
	 */
	private int[] ids;

	public RoomActStatusReqMsg(int[] ids) {
		this.ids = ids;
	}

	@Override
	public byte[] toByteArray() {
		// 4 bytes per id, e.g. three ids give 12 bytes; an empty array gives an empty body.
		ByteBuffer buf = ByteBuffer.allocate(4 * ids.length);
		for (int id : ids) {
			buf.put(ByteConvert.intToByteArray(id));
		}
		return buf.array();
	}

	@Override
	public String toString() {
		return new StringBuffer().append("ids:").append(Arrays.toString(ids)).toString();
	}
}
