/*
 * Friend-recommendation request filtered by area and classification. Its fields are set through
 * setters and stay 0 when a setter is never called. The body is always 12 bytes.
 */
package com.raldarel.mtnets.packet.client;

import com.raldarel.mtnets.packet.RequestMessage;
import com.raldarel.mtnets.utils.ByteConvert;

import java.nio.ByteBuffer;

/**
 * 推荐好友: area(4), classify(4), startId(4).
 */
public class RecomendFreindReqMsg extends RequestMessage {

	private int area;
	private int classify;
	private int startId;

	public void setArea(int area) {
		this.area = area;
	}

	public void setClassify(int classify) {
		this.classify = classify;
	}

	public void setStartId(int startId) {
		this.startId = startId;
	}

	@Override
	public byte[] toByteArray() {
		// The order on the wire is area, classify, startId, whatever order the setters were called
		// in.
		return ByteBuffer.allocate(4 + 4 + 4).put(ByteConvert.intToByteArray(area))
				.put(ByteConvert.intToByteArray(classify)).put(ByteConvert.intToByteArray(startId)).array();
	}

	@Override
	public String toString() {
		return new StringBuffer().append("area:").append(area).append(" classify:").append(classify)
				.append(" startId:").append(startId).toString();
	}
}
