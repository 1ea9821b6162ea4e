/*
 * Request body that carries a favourited share card's JSON as one string with a length prefix.
 */
package com.raldarel.mtnets.packet.client;

import com.raldarel.mtnets.packet.RequestMessage;
import com.raldarel.mtnets.utils.ByteConvert;

import java.nio.ByteBuffer;

/**
 * 收藏分享卡片: the card's JSON behind a 2-byte length.
 */
public class FavoriteWebShareReqMsg extends RequestMessage {

	private String content;

	public FavoriteWebShareReqMsg(String content) {
		this.content = content;
	}

	@Override
	public byte[] toByteArray() {
		byte[] b = ByteConvert.stringToByteArray(content);
		// putShort writes the length big-endian. It counts encoded bytes, not chars. The cast
		// keeps 16 bits, so the prefix reads correctly only up to 32767 bytes when read as signed.
		return ByteBuffer.allocate(2 + b.length).putShort((short) b.length).put(b).array();
	}

	@Override
	public String toString() {
		return new StringBuffer().append("content:").append(content).toString();
	}
}
